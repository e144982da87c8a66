/*
 * Spinner selection listener that requests click feedback and passes the selected view to the
 * activity's highlightItem. When the selection is cleared, it does nothing.
 */
package com.tencent.qqv;

import android.view.View;
import android.widget.AdapterView;

class GroupSpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
    final FriendGroupManagerListActivity owner;
    
    GroupSpinnerSelectedListener(final FriendGroupManagerListActivity owner) {
        this.owner = owner;
    }
    
    @Override
    public void onItemSelected(final AdapterView adapterView, final View view, final int n, final long n2) {
        UICore.performClickFeedback((View) null);
        this.owner.highlightItem(view);
    }
    
    @Override
    public void onNothingSelected(final AdapterView adapterView) {
    }
}
