/*
 * Shows, for an ImageLooker, the same string-resource toast that SaveEmoticonTask uses for storage
 * errors, lowered by 60 density units.
 */
package com.tencent.qqv;

import android.widget.Toast;

import com.tencent.qqv.widget.QqToast;

class ShowPositionedToastRunnable implements Runnable {
    final ImageLooker looker;
    
    ShowPositionedToastRunnable(final ImageLooker looker) {
        this.looker = looker;
    }
    
    @Override
    public void run() {
        final Toast text = QqToast.makeText(this.looker, this.looker.getString(2131296257), 0);
        // The pixel shift is 60 times the density, e.g. 120 pixels at density 2.0.
        text.setGravity(text.getGravity(), text.getXOffset(), (int)(60.0f * this.looker.density) + text.getYOffset());
        text.show();
    }
}
