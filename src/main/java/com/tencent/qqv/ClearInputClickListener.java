/*
 * Click handler that empties the given group-name EditText, leaving the activity's group list and
 * dialogs untouched.
 */
package com.tencent.qqv;

import android.view.View;
import android.widget.EditText;

class ClearInputClickListener implements View.OnClickListener {
    final FriendGroupManagerListActivity activity;
    final EditText nameInput;
    
    ClearInputClickListener(final FriendGroupManagerListActivity activity, final EditText nameInput) {
        this.activity = activity;
        this.nameInput = nameInput;
    }
    
    @Override
    public void onClick(final View view) {
        this.nameInput.setText("");
    }
}
