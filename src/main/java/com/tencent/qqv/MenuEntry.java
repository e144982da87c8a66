package com.tencent.qqv;

import android.graphics.drawable.Drawable;
import android.view.MenuItem;

class MenuEntry {
    final QqMenuActivity activity;
    
    public MenuEntry(QqMenuActivity activity, MenuItem item) {
        this.activity = activity;
        this.menuItem = item;
    }

    private MenuItem menuItem;

    public String getTitle() {
        return this.menuItem.getTitle().toString();
    }

    public Drawable getIcon() {
        return this.menuItem.getIcon();
    }

    public MenuItem getMenuItem() {
        return this.menuItem;
    }
}
