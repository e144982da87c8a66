package com.tencent.qqv;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ListView;

/**
 * Shows the options menu as the app's own context-menu dialog (a list of icon and title rows)
 * once a screen has switched it on with setOptionsMenuEnabled(true).
 */
public class QqMenuActivity extends SkinActivity {
    /** The entries (MenuEntry) of the menu being shown. */
    List menuItems = new ArrayList();
    /** The skin's context; its "menuTextStyle" styles the rows. */
    Context menuContext;
    private boolean optionsMenuEnabled;
    private MenuDialog menuDialog;

    /** The menu dialog: one row per visible item of the options menu. */
    static class MenuDialog extends Dialog {
        final Activity owner;

        MenuDialog(QqMenuActivity owner) {
            super(owner);
            this.owner = owner;
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            ListView list = new ListView(owner);
            list.setAdapter(new MenuAdapter(this));
            list.setOnItemClickListener(new MenuItemClickListener(this));
            setContentView(list);
            setCanceledOnTouchOutside(true);
            setOnKeyListener(new MenuKeyListener(owner));
        }

        /** An item with a submenu opens the submenu in the same dialog; exit and log out go to UICore. */
        void handleMenuItem(MenuItem item) {
            Activity screen = this.owner.getParent() != null ? this.owner.getParent() : this.owner;
            if (item.hasSubMenu()) {
                ((QqMenuActivity) this.owner).showMenu(item.getSubMenu());
            } else if (item.getItemId() == R.id.menu_exit) {
                UICore.getInstance().showExitDialog(screen);
            } else if (item.getItemId() == R.id.menu_logout) {
                UICore.getInstance().logout(screen);
            }
        }
    }

    public void setOptionsMenuEnabled(boolean enabled) {
        this.optionsMenuEnabled = enabled;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (this.optionsMenuEnabled && menu != null) {
            onPrepareOptionsMenu(menu);
            showMenu(menu);
            return false;
        }
        return super.onMenuOpened(featureId, menu);
    }

    void showMenu(Menu menu) {
        this.menuItems.clear();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                this.menuItems.add(new MenuEntry(this, item));
            }
        }
        if (this.menuItems.isEmpty()) {
            return;
        }
        this.menuContext = getSkinContext();
        if (this.menuDialog != null && this.menuDialog.isShowing()) {
            this.menuDialog.dismiss();
        }
        this.menuDialog = new MenuDialog(this);
        this.menuDialog.show();
    }

    @Override
    protected void onDestroy() {
        if (this.menuDialog != null && this.menuDialog.isShowing()) {
            this.menuDialog.dismiss();
        }
        super.onDestroy();
    }
}
