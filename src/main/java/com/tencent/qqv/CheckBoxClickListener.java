package com.tencent.qqv;

import android.view.View;

import com.tencent.qqv.widget.MyCheckBox;

class CheckBoxClickListener implements View.OnClickListener {
    final CheckBoxListInitializer initializer;
    final MyCheckBox[] boxes;
    
    CheckBoxClickListener(CheckBoxListInitializer initializer, MyCheckBox[] boxes) {
        this.initializer = initializer;
        this.boxes = boxes;
    }
    
    public void onClick(View view) {
        UICore.performClickFeedback(view);
        int selected = 0;
        for (int i = 0; i < this.boxes.length; i++) {
            if (view == this.boxes[i]) {
                this.boxes[i].setChecked(true);
                selected = i;
            } else {
                this.boxes[i].setChecked(false);
            }
        }
        int[] statuses = { 10, 30, 40, 20 };
        short status = UICore.getQQ().getStatus();
        SettingManagerActivity.selectedIndex = selected;
        if (SettingManagerActivity.currentDialog != null) {
            SettingManagerActivity.currentDialog.dismiss();
        }
        if (((status != 20 && statuses[selected] == 20) || (status == 20 && statuses[selected] != 20))
                || ((status == 20) && (statuses[selected] != 20))) {
            if ((this.initializer.context instanceof SettingManagerActivity))
                ((SettingManagerActivity) this.initializer.context).finish();
        }
    }
}
