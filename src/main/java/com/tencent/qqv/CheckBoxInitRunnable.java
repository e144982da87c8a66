package com.tencent.qqv;

import android.widget.ListView;

import com.tencent.qqv.widget.MyCheckBox;

class CheckBoxInitRunnable implements Runnable {
    final SettingManagerActivity activity;
    final ListView listView;
    
    CheckBoxInitRunnable(SettingManagerActivity activity, ListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    public void run() {
        MyCheckBox[] checkBoxs = new MyCheckBox[this.listView.getChildCount()];
        for (int i = 0; i < checkBoxs.length; i++) {
            checkBoxs[i] = (MyCheckBox) this.listView.getChildAt(i).findViewById(R.id.qq_status_manager_status_check_box);
            checkBoxs[i].setOnClickListener(new CheckBoxSelectListener(this, checkBoxs));
        }
    }
}
