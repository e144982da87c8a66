package com.tencent.qqv;

import android.view.View;

import com.tencent.qqv.widget.MyCheckBox;

class CheckBoxClickListener implements View.OnClickListener {
    final CheckBoxListInitializer initializer;
    final MyCheckBox[] boxes;
    
    CheckBoxClickListener(CheckBoxListInitializer initializer, MyCheckBox[] paramArrayOfShort) {
        this.initializer = initializer;
        this.boxes = paramArrayOfShort;
    }
    
    public void onClick(View paramView) {
        UICore.performClickFeedback(paramView);
        int selected = 0;
        for (int i = 0; i < this.boxes.length; i++) {
            if (paramView == this.boxes[i]) {
                this.boxes[i].setChecked(true);
                selected = i;
            } else {
                this.boxes[i].setChecked(false);
            }
        }
        int[] arrayOfInt = { 10, 30, 40, 20 };
        short i = UICore.getQQ().getStatus();
        SettingManagerActivity.selectedIndex = selected;
        if (SettingManagerActivity.currentDialog != null) {
            SettingManagerActivity.currentDialog.dismiss();
        }
        if (((i != 20 && arrayOfInt[selected] == 20) || (i == 20 && arrayOfInt[selected] != 20))
                || ((i == 20) && (arrayOfInt[selected] != 20))) {
            if ((this.initializer.context instanceof SettingManagerActivity))
                ((SettingManagerActivity) this.initializer.context).finish();
        }
    }
}
