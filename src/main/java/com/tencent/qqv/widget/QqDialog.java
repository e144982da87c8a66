/*
 * Builds every dialog from one frame layout: title, icon, message, a content FrameLayout and two
 * buttons. Each constructor chains to the package-private QqDialog(Context), which finds these
 * views, wires both buttons to a ButtonClickListener and hides the message and buttons. Later
 * steps fill in what a given dialog needs. Listeners are kept on the dialog rather than on the
 * buttons, so they can be set or replaced after construction and are read only when a button is
 * clicked. QqDialogBuilder assembles the same frame from resource ids and a custom view.
 */
package com.tencent.qqv.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqv.R;

/**
 * The app's dialog: an icon and title, a message or a custom body, and up to two buttons. A
 * button runs its listener and then dismisses the dialog (subclasses may override dismiss()).
 */
public class QqDialog extends Dialog {
    private TextView titleView;
    private ImageView iconView;
    private Button firstButton;
    private Button secondButton;
    /**
     * ButtonClickListener reads these on each click; null means the button only dismisses.
     */
    private View.OnClickListener firstListener;
    private View.OnClickListener secondListener;

    /**
     * @param type 0 information, 1 error, 2 warning: the title icon
     * @param secondBtn null for a dialog with one button
     */
    public QqDialog(Context context, int titleStrId, int type, String message, String firstBtn, String secondBtn) {
        // The base constructor already hid the message and both buttons; the lines below show only
        // the parts given non-null text.
        this(context);
        setTitle(titleStrId);
        setDialogType(type);
        TextView msg = (TextView) findViewById(R.id.qq_dialog_message);
        msg.setText(message);
        // GONE rather than INVISIBLE, so a missing message takes no space.
        msg.setVisibility(message == null ? View.GONE : View.VISIBLE);
        setButtonText(this.firstButton, firstBtn);
        setButtonText(this.secondButton, secondBtn);
    }

    /** A framed dialog with the given layout as body; editTextId gets the focus and keyboard. */
    public QqDialog(Context context, int layoutId, int editTextId) {
        this(context, layoutId);
        EditText edit = (EditText) findViewById(editTextId);
        if (edit != null) {
            edit.requestFocus();
            // This is set only when the id finds a view, so an unknown id leaves the keyboard
            // closed; an id of a non-EditText view fails the cast above.
            getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /** A framed dialog whose body is the given layout (0: none); its buttons are the layout's own. */
    public QqDialog(Context context, int layoutId) {
        this(context);
        if (layoutId != 0) {
            // attachToRoot is true, so the layout takes its params from the content FrameLayout
            // and its views are reached through this dialog's findViewById.
            getLayoutInflater().inflate(layoutId, (FrameLayout) findViewById(R.id.qq_dialog_content), true);
        }
    }

    /** The frame with title, message, body and buttons (QqDialogBuilder). */
    QqDialog(Context context) {
        super(context);
        // This must come before setContentView, because requesting a window feature after content
        // is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.qq_dialog);
        this.titleView = (TextView) findViewById(R.id.qq_dialog_title);
        this.iconView = (ImageView) findViewById(R.id.qq_dialog_icon);
        this.firstButton = (Button) findViewById(R.id.listbox_enquiry_item_text);
        this.secondButton = (Button) findViewById(R.id.qq_dialog_second_button);
        // true marks the first (positive) button, false the second.
        this.firstButton.setOnClickListener(new ButtonClickListener(this, true));
        this.secondButton.setOnClickListener(new ButtonClickListener(this, false));
        ((TextView) findViewById(R.id.qq_dialog_message)).setVisibility(View.GONE);
        setButtonText(this.firstButton, null);
        setButtonText(this.secondButton, null);
    }

    /**
     * Null text hides the button with GONE; any other text, empty included, shows it.
     */
    private static void setButtonText(Button b, String text) {
        if (b == null) {
            return;
        }
        b.setText(text);
        b.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    /** Runs the button's listener, then dismisses. */
    static class ButtonClickListener implements View.OnClickListener {
        final QqDialog dialog;
        final boolean first;

        ButtonClickListener(QqDialog dialog, boolean first) {
            this.dialog = dialog;
            this.first = first;
        }

        public void onClick(View v) {
            // The listener is looked up at click time, so a setter called after the dialog is
            // shown still takes effect.
            View.OnClickListener l = this.first ? this.dialog.firstListener : this.dialog.secondListener;
            if (l != null) {
                l.onClick(v);
            }
            // Dismiss runs after the listener returns, and also when there is none, so this path
            // never leaves the dialog open.
            this.dialog.dismiss();
        }
    }

    public void setPositiveButtonListener(View.OnClickListener listener) {
        this.firstListener = listener;
    }

    public void setNegativeButtonListener(View.OnClickListener listener) {
        this.secondListener = listener;
    }

    public Button getConfirmButton() {
        return this.firstButton;
    }

    public Button getNegativeButton() {
        return this.secondButton;
    }

    /** The button that has the focus when the dialog opens: the first one. */
    public Button getDefaultButton() {
        return this.firstButton;
    }

    public void requestButtonFocus(View button) {
        if (button != null) {
            // A button that is only focusable refuses focus in touch mode, so it is made focusable
            // in touch mode before requestFocus.
            button.setFocusableInTouchMode(true);
            button.requestFocus();
        }
    }

    /** false: the back key does not close the dialog. */
    public void setCancelEnabled(boolean enabled) {
        setCancelable(enabled);
    }

    public void setDialogType(int type) {
        if (this.iconView == null) {
            return;
        }
        // Any type other than 1 or 2, 0 included, gets the information icon.
        switch (type) {
        case 1:
            this.iconView.setImageResource(android.R.drawable.ic_delete);
            break;
        case 2:
            this.iconView.setImageResource(android.R.drawable.ic_dialog_alert);
            break;
        default:
            this.iconView.setImageResource(android.R.drawable.ic_dialog_info);
        }
    }

    @Override
    public void setTitle(int titleId) {
        if (this.titleView != null) {
            this.titleView.setText(titleId);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (this.titleView != null) {
            this.titleView.setText(title);
        }
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden through the focused view's window token before super.dismiss
        // removes the window; with no focused view, nothing is hidden.
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        super.dismiss();
    }

    /** Builds a framed QqDialog with a custom body. */
    public static class QqDialogBuilder {
        private final Context context;
        /**
         * Zero means unset: create then skips the title, uses the information icon, or hides that
         * button.
         */
        private int titleId;
        private int iconId;
        private View contentView;
        private int positiveText;
        private int negativeText;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;

        public QqDialogBuilder(Context context) {
            this.context = context;
        }

        public QqDialogBuilder setTitleAndIcon(int titleId, int iconId) {
            this.titleId = titleId;
            this.iconId = iconId;
            return this;
        }

        public QqDialogBuilder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public QqDialogBuilder setPositiveButton(int textId, View.OnClickListener listener) {
            this.positiveText = textId;
            this.positiveListener = listener;
            return this;
        }

        public QqDialogBuilder setNegativeButton(int textId, View.OnClickListener listener) {
            this.negativeText = textId;
            this.negativeListener = listener;
            return this;
        }

        public QqDialog create() {
            QqDialog dialog = new QqDialog(this.context);
            if (this.titleId != 0) {
                dialog.setTitle(this.titleId);
            }
            if (this.iconId != 0) {
                // An icon id takes precedence over a type; with none set, the information icon of
                // type 0 is used.
                dialog.iconView.setImageResource(this.iconId);
            } else {
                dialog.setDialogType(0);
            }
            if (this.contentView != null) {
                // A view still attached elsewhere is detached first, since addView throws for a
                // child that already has a parent.
                if (this.contentView.getParent() != null) {
                    ((ViewGroup) this.contentView.getParent()).removeView(this.contentView);
                }
                ((FrameLayout) dialog.findViewById(R.id.qq_dialog_content)).addView(this.contentView);
            }
            // String ids are resolved here with the builder's context; 0 becomes null, which hides
            // the button.
            setButtonText(dialog.firstButton, this.positiveText == 0 ? null : this.context.getString(this.positiveText));
            setButtonText(dialog.secondButton, this.negativeText == 0 ? null : this.context.getString(this.negativeText));
            // These go straight into the fields that the ButtonClickListeners read, as the public
            // setters would set them.
            dialog.firstListener = this.positiveListener;
            dialog.secondListener = this.negativeListener;
            return dialog;
        }
    }
}
