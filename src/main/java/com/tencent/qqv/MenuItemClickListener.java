package com.tencent.qqv;

import android.view.View;
import android.widget.AdapterView;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final QqMenuActivity.MenuDialog dialog;
    
    MenuItemClickListener(QqMenuActivity.MenuDialog dialog) {
        this.dialog = dialog;
    }

    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        this.dialog.cancel();
        if (((MenuEntry) ((QqMenuActivity)this.dialog.owner).menuItems.get(position))
                .getMenuItem().isEnabled()) {
            this.dialog.owner.onOptionsItemSelected(((MenuEntry) ((QqMenuActivity)this.dialog.owner).menuItems
                    .get(position)).getMenuItem());
            if (UICore.getQQ().isOnline()) {
                this.dialog.handleMenuItem(((MenuEntry) ((QqMenuActivity)this.dialog.owner).menuItems
                        .get(position)).getMenuItem());
            } else {
                UICore.getQQ().setOnline(true);
            }
        }
    }

}
