/*
 * Click listener that opens the gallery through its UploadPhotoDialog, passing true so the dialog
 * dismisses itself before the picker starts.
 */
package com.tencent.qzone.view.component;

import android.view.View;

class PickPhotoClickListener
    implements android.view.View.OnClickListener
{

    final UploadPhotoDialog dialog;

    PickPhotoClickListener(UploadPhotoDialog uploadPhotoDialog)
    {
        
    	dialog=uploadPhotoDialog;
    }

    public void onClick(View view)
    {
    	dialog.openGallery(true);
    }
}
