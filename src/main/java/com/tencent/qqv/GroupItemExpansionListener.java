/*
 * Keeps two child views of a group row in step with MovableListView expansion. Collapsing hides
 * the first and shows the second; expanding shows both. Rows that lack either child are left
 * alone.
 */
package com.tencent.qqv;

import android.view.View;

import com.tencent.qqv.widget.MovableListView;

class GroupItemExpansionListener implements MovableListView.BeforeItemExpansionListener {
    final FriendGroupManagerListActivity owner;

    GroupItemExpansionListener(final FriendGroupManagerListActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onItemCollapse(final View view) {
        final View viewById = view.findViewById(2131558644);
        final View viewById2 = view.findViewById(2131558647);
        if (viewById == null || viewById2 == null) {
            return;
        }
        // 4 is View.INVISIBLE, which keeps the view's space in the layout, and 0 is View.VISIBLE.
        // This is the same default state that GroupListAdapter.getView sets.
        viewById.setVisibility(4);
        viewById2.setVisibility(0);
    }

    @Override
    public void onItemExpand(final View view) {
        if (view == null) {
            return;
        }
        final View viewById = view.findViewById(2131558644);
        final View viewById2 = view.findViewById(2131558647);
        if (viewById == null || viewById2 == null) {
            return;
        }
        viewById.setVisibility(0);
        viewById2.setVisibility(0);
    }
}
