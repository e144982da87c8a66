/*
 * Click handler that picks an exit path by the stored context's concrete type. A login screen
 * exits login, and a main screen logs out and exits. Any other context skips both.
 */
package com.tencent.qqv;

import android.content.Context;
import android.view.View;

class LoginOrMainClickListener implements View.OnClickListener {
    final UICore core;
    final Context context;
    final NonDismissableDialog listener;

    LoginOrMainClickListener(UICore core, Context context, NonDismissableDialog listener) {
        this.core = core;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if(this.context instanceof LoginActivity) {
            ((LoginActivity) this.context).exitLogin();
        } else if(this.context instanceof MainActivity) {
            ((MainActivity) this.context).logoutAndExit();
        }

        // Runs whatever the context type, so the dialog is closed through realDismiss even when
        // neither activity type matched.
        this.listener.realDismiss();
    }
}
