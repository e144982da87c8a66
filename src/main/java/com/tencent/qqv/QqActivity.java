package com.tencent.qqv;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qqv.widget.QqDialog;
import com.tencent.qqv.widget.QqToast;

/**
 * Base of the app's screens: title bar and content building, toasts and notices, the restore
 * check, the back key inside the main tabs and the own options menu.
 */
public class QqActivity extends QqMenuActivity {
    /** Subclasses clear it before super.onCreate to keep the own options menu off. */
    protected boolean enabled = true;
    /** Subclasses clear it before super.onCreate when the screen is not an app page of its own. */
    protected boolean initialized = true;

    /** type 0 success, 1 failure, 2 warning; other values a plain toast. */
    public static void showToast(Activity activity, int type, String text) {
        Toast toast;
        switch (type) {
        case 0:
            toast = QqToast.makeSuccessText(activity, text, Toast.LENGTH_SHORT);
            break;
        case 1:
            toast = QqToast.makeErrorText(activity, text, Toast.LENGTH_SHORT);
            break;
        case 2:
            toast = QqToast.makeWarningText(activity, text, Toast.LENGTH_SHORT);
            break;
        default:
            toast = QqToast.makeText(activity, text, Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /** A one-button notice dialog; type is its icon (0 information, 1 error, 2 warning). */
    public static void showNotice(Activity activity, int type, String text) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new QqDialog(activity, R.string.ui_common_info, type, text, activity.getString(R.string.btn_ok), null).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (this.initialized) {
            UICore.getInstance().setCurrentActivity(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.initialized) {
            UICore.getInstance().setCurrentActivity(this);
        }
        UICore.getInstance().setForeground(this, true);
    }

    @Override
    public void setOptionsMenuEnabled(boolean enabled) {
        super.setOptionsMenuEnabled(enabled && this.enabled);
    }

    /** True when the process was restarted and this screen hands over to the restore. */
    protected boolean tryRestore(Bundle savedInstanceState) {
        return RestoreManager.getInstance().restartQq(this, savedInstanceState);
    }

    /** The title bar of a page. */
    public View createTitleView(String title) {
        TextView view = new TextView(this);
        view.setText(title);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF2A5CAA);
        view.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    /**
     * A page of title, body and bottom stacked vertically. Each int is the part's height when its
     * view is given, or the layout to inflate when the view is null (-1 and no view: no part). The
     * body takes the room left.
     */
    public View createContentView(int titleLayout, View title, int bodyLayout, View body, int bottomLayout, View bottom) {
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        addPart(page, titleLayout, title, false);
        addPart(page, bodyLayout, body, true);
        addPart(page, bottomLayout, bottom, false);
        return page;
    }

    private void addPart(LinearLayout page, int size, View part, boolean fill) {
        if (part == null) {
            if (size == -1 || size == 0) {
                return;
            }
            part = getLayoutInflater().inflate(size, page, false);
            size = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (part.getParent() != null) {
            ((ViewGroup) part.getParent()).removeView(part);
        }
        LinearLayout.LayoutParams lp = fill
                ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        size == -1 ? ViewGroup.LayoutParams.WRAP_CONTENT : size);
        page.addView(part, lp);
    }

    /**
     * The back key in a screen of the main tabs sends the app to the background instead of
     * closing the tab. Returns true when it did.
     */
    /** True when this screen sits in the main screen's tabs (back then leaves the app). */
    protected boolean hasMainParent() {
        return getParent() instanceof MainActivity;
    }

    protected boolean moveTaskToBackIfMain() {
        if (hasMainParent()) {
            getParent().moveTaskToBack(true);
            return true;
        }
        return false;
    }

    /** The main tabs offer log out and exit in their menu, the login screen exit. */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (hasMainParent() && menu.findItem(R.id.menu_logout) == null) {
            menu.add(0, R.id.menu_logout, 100, R.string.menu_logout);
        }
        if ((hasMainParent() || this instanceof LoginActivity) && menu.findItem(R.id.menu_exit) == null) {
            menu.add(0, R.id.menu_exit, 101, R.string.update_exit);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && moveTaskToBackIfMain()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** A setting that the main screen shows changed: its header and lists refresh. */
    protected void onSettingsChanged() {
        Handler h = MainActivity.getMessageHandler();
        if (h != null) {
            h.sendEmptyMessage(36864);
        }
    }

    /** Drops the menu entries held for the own options menu. */
    protected void cleanup() {
        this.menuItems.clear();
    }
}
