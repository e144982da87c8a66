/*
 * Opens dialog 0 to create a group. If the activity already holds 14 or more groups, it shows a
 * toast from a string resource instead.
 */
package com.tencent.qqv;

import android.view.View;

class NewGroupButtonClickListener implements View.OnClickListener {
    final FriendGroupManagerListActivity owner;
    
    NewGroupButtonClickListener(final FriendGroupManagerListActivity owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(final View view) {
        UICore.performClickFeedback(view);
        // With 13 groups the dialog still opens, so the 14th group can be added but no more.
        if (this.owner.groups.size() >= 14) {
            QqActivity.showToast(this.owner, 1, this.owner.getResources().getString(2131296358));
            return;
        }
        this.owner.showDialog(0);
    }
}
