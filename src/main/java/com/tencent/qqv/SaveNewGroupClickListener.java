/*
 * Renames the activity's selected group to the text in renameInput. The field is cleared and an
 * empty entry becomes a single space. A name already used by another group is rejected with a
 * toast; otherwise the QQ core updates the name and dialog 2 is shown.
 */
package com.tencent.qqv;

import android.view.View;

class SaveNewGroupClickListener implements View.OnClickListener {
    final FriendGroupManagerListActivity owner;
    
    SaveNewGroupClickListener(final FriendGroupManagerListActivity owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(final View view) {
        String s = this.owner.renameInput.getText().toString();
        this.owner.renameInput.setText("");
        if (s.length() == 0) {
            s = " ";
        }
        if (s == null || s.length() < 0) {
            return;
        }
        for (int i = 0; i < this.owner.groups.size(); ++i) {
            if (((GroupData) this.owner.groups.get(i)).name.equals(s)) {
                // If the name matches the selected group's own current name, the method returns
                // quietly, so an unchanged name makes no update call.
                if (this.owner.selectedGroup.groupId == ((GroupData) this.owner.groups.get(i)).groupId) {
                    return;
                }
                QqActivity.showToast(this.owner, 1, "分组已存在！");
                return;
            }
        }
        final int groupId = this.owner.selectedGroup.groupId;
        UICore.getQQ().updateGroupName(groupId, s);
        this.owner.showDialog(2);
    }
}
