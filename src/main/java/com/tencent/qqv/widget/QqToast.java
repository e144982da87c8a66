/*
 * Builds the app's toasts. makeText hands straight to the platform Toast, while the three icon
 * variants differ only in the system drawable they pass to makeIconText. makeIconText builds a
 * custom TextView with white text, a dark background and the icon on its left, and sets it as the
 * toast's view. Callers still call show() on the returned Toast.
 */
package com.tencent.qqv.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The app's toasts: plain, or with an icon telling success, error or warning.
 */
public class QqToast {
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeSuccessText(Context context, String text, int duration) {
        return makeIconText(context, text, duration, android.R.drawable.checkbox_on_background);
    }

    public static Toast makeErrorText(Context context, String text, int duration) {
        return makeIconText(context, text, duration, android.R.drawable.ic_delete);
    }

    public static Toast makeWarningText(Context context, String text, int duration) {
        return makeIconText(context, text, duration, android.R.drawable.ic_dialog_alert);
    }

    private static Toast makeIconText(Context context, String text, int duration, int icon) {
        Toast toast = new Toast(context);
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        // The 0xCC alpha byte makes the background partly see-through rather than opaque.
        view.setBackgroundColor(0xCC333333);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(16, 12, 16, 12);
        view.setCompoundDrawablePadding(8);
        // Only the left slot gets a drawable; a zero in the other slots leaves them empty.
        view.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        toast.setView(view);
        toast.setDuration(duration);
        return toast;
    }
}
