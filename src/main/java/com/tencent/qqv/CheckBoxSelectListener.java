package com.tencent.qqv;

import android.view.View;

import com.tencent.qqv.widget.MyCheckBox;

class CheckBoxSelectListener implements View.OnClickListener {
    final CheckBoxInitRunnable initializer;
    final MyCheckBox[] boxes;
    
    CheckBoxSelectListener(CheckBoxInitRunnable initializer, MyCheckBox[] boxes) {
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
        this.initializer.activity.fontSizeIndex = selected;
    }
}
