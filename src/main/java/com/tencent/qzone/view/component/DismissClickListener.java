/*
 * Click listener that dismisses the UploadPhotoDialog it was built with; that dialog uses it for
 * its cancel button.
 */
package com.tencent.qzone.view.component;

import android.view.View;

class DismissClickListener implements View.OnClickListener
{

    final UploadPhotoDialog dialog;

    DismissClickListener(UploadPhotoDialog uploadPhotoDialog)
    {
         dialog=uploadPhotoDialog;
    }

    public void onClick(View view)
    {
    	dialog.dismiss();
    }
}
