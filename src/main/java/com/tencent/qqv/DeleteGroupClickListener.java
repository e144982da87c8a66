/*
 * Click handler that removes the activity's currently selected group through the QQ core and then
 * shows dialog 2; with no selection it only gives feedback.
 */
package com.tencent.qqv;

import android.view.View;

class DeleteGroupClickListener implements View.OnClickListener {
    final FriendGroupManagerListActivity owner;
    
    DeleteGroupClickListener(final FriendGroupManagerListActivity owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(final View view) {
        // Feedback comes before the selection check, so it happens even when nothing is removed.
        UICore.performClickFeedback(view);
        if (this.owner.selectedGroup != null) {
            UICore.getQQ().removeGroup(this.owner.selectedGroup.groupId);
            this.owner.showDialog(2);
        }
    }
}
