/*
 * List item click handler that acts only in mode 0, where it highlights the tapped row and moves
 * to that row's group. In other modes it only requests click feedback.
 */
package com.tencent.qqv;

import android.view.View;
import android.widget.AdapterView;

class GroupItemClickListener implements AdapterView.OnItemClickListener {
    final FriendGroupManagerListActivity owner;
    
    GroupItemClickListener(final FriendGroupManagerListActivity owner) {
        this.owner = owner;
    }
    
    @Override
    public void onItemClick(final AdapterView adapterView, final View view, final int n, final long n2) {
        // Feedback is requested with a null view and before the mode check, so it happens in every
        // mode.
        UICore.performClickFeedback((View) null);
        if (this.owner.mode == 0) {
            // The clicked row becomes selectedGroup first (its tag is the group index).
            this.owner.highlightItem(view);
            this.owner.moveToGroup(this.owner.selectedGroup.groupId);
        }
    }
}
