package com.tencent.qqv;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * Picks a picture to send from the gallery; the result (request 0) goes to ImageLooker as type 0.
 */
class EmoteButtonListener implements View.OnClickListener {
    final ChatWindowsActivity activity;

    EmoteButtonListener(ChatWindowsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        UICore.performClickFeedback(view);
        this.activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 0);
    }
}
