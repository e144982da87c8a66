/*
 * Checks the typed group name against the activity's existing groups. A duplicate is rejected with
 * a toast; otherwise the QQ core is asked to add the group and dialog 2 is shown.
 */
package com.tencent.qqv;

import android.view.View;
import android.widget.EditText;

class ConfirmNewGroupClickListener implements View.OnClickListener {
    final FriendGroupManagerListActivity activity;
    final EditText nameInput;
    
    ConfirmNewGroupClickListener(final FriendGroupManagerListActivity activity, final EditText nameInput) {
        this.activity = activity;
        this.nameInput = nameInput;
    }
    
    @Override
    public void onClick(final View view) {
        String s = this.nameInput.getText().toString();
        // An empty entry is treated as a single space, so a blank name is compared and added as "
        // ".
        if (s.length() == 0) {
            s = " ";
        }
        for (int i = 0; i < this.activity.groups.size(); ++i) {
            if (((GroupData) this.activity.groups.get(i)).name.equals(s)) {
                // The input is cleared on both the duplicate path and the success path, so the
                // field is empty on its next use.
                this.nameInput.setText("");
                QqActivity.showToast(this.activity, 1, "分组已存在！");
                return;
            }
        }
        this.nameInput.setText("");
        if (s == null || s.length() <= 0) {
            return;
        }
        UICore.getQQ().addGroup(s);
        this.activity.showDialog(2);
    }
}
