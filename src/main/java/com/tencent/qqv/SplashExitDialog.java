/*
 * Alert dialog for the splash screen that overrides key presses and reads the activity's
 * cancelButton field.
 */
package com.tencent.qqv;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;

class SplashExitDialog extends AlertDialog {
    final SplashActivity activity;

    SplashExitDialog(SplashActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts true, so a search key press reports handled without reaching the base dialog.
        boolean handled = true;
        // The search key is swallowed; back acts like the cancel button
        if(keyCode != 84) {
            // With no cancel button set, back goes to the base dialog like any other key.
            if(keyCode == 4 && this.activity.cancelButton != null) {
                this.activity.cancelButton.performClick();
            } else {
                handled = super.onKeyDown(keyCode, event);
            }
        }

        return handled;
    }
}
