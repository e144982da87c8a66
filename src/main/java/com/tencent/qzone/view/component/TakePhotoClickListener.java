/*
 * Click listener that starts the camera through its UploadPhotoDialog, passing true so the dialog
 * dismisses itself before capture starts.
 */
package com.tencent.qzone.view.component;

import android.view.View;

class TakePhotoClickListener
    implements android.view.View.OnClickListener
{

    final UploadPhotoDialog dialog;

    TakePhotoClickListener(UploadPhotoDialog uploadPhotoDialog)
    {
       dialog=uploadPhotoDialog;
    }

    public void onClick(View view)
    {
    	dialog.openCamera(true);
    }
}
