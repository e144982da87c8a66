/*
 * Applies image-send progress and results to an ImageLooker. Each message carries a file path in
 * its data bundle and is dropped unless that path equals the looker's current imagePath. Message
 * code 0 updates the transfer bar from fileTransfered and fileSize. Codes 1 and 2 hide the bar,
 * restore the tool and bottom bars, and show a success or failure toast.
 */
package com.tencent.qqv;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.qqv.widget.QqToast;

class ImageSendHandler extends Handler {
    final ImageLooker looker;
    
    ImageSendHandler(final ImageLooker looker) {
        this.looker = looker;
    }
    
    public void handleMessage(final Message message) {
        final Bundle data = message.getData();
        final String string = data.getString("filePath");
        final String imagePath = this.looker.imagePath;
        // Matching on the path drops late messages from an earlier send once the looker has moved
        // to another image.
        if (!data.getString("filePath").equals(this.looker.imagePath)) {
            return;
        }
        switch (message.what) {
            case 1: {
                this.looker.transferBar.setVisibility(4);
                this.looker.showProgress = false;
                this.looker.toolBar.setVisibility(0);
                this.looker.bottomBar.setVisibility(0);
                // GIFs keep the controls layout hidden; only still images get it back.
                if (!this.looker.isGif) {
                    this.looker.controlsLayout.setVisibility(0);
                }
                QqToast.makeSuccessText(this.looker.getApplicationContext(), "图片发送成功", 0).show();
                break;
            }
            default: {
                break;
            }
            case 2: {
                this.looker.transferBar.setVisibility(4);
                this.looker.showProgress = false;
                this.looker.toolBar.setVisibility(0);
                this.looker.bottomBar.setVisibility(0);
                if (!this.looker.isGif) {
                    this.looker.controlsLayout.setVisibility(0);
                }
                QqToast.makeErrorText(this.looker.getApplicationContext(), "图片发送失败", 0).show();
                break;
            }
            case 0: {
                final long long1 = data.getLong("fileSize");
                final long long2 = data.getLong("fileTransfered");
                // The multiplication is done in long before dividing, e.g. max 100 with 512 of
                // 2048 bytes sent gives 100 × 512 / 2048 = 25.
                this.looker.transferBar.setProgress((int)(this.looker.transferBar.getMax() * data.getLong("fileTransfered") / data.getLong("fileSize")));
                break;
            }
        }
    }
}
