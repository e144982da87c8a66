package com.tencent.qqv;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

/**
 * Takes a picture to send: the camera writes camera.jpg on external storage, and the result
 * (request 1) goes to ImageLooker as type 1, which reads that file.
 */
class PhotoButtonListener implements View.OnClickListener {
    final ChatWindowsActivity activity;

    PhotoButtonListener(ChatWindowsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        UICore.performClickFeedback(view);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "camera.jpg")));
        this.activity.startActivityForResult(intent, 1);
    }
}
