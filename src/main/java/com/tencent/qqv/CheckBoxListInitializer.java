package com.tencent.qqv;

import android.content.Context;
import android.widget.ListView;

import com.tencent.qqv.widget.MyCheckBox;

final class CheckBoxListInitializer implements Runnable {
    final ListView listView;
    final Context context;
    
    CheckBoxListInitializer(ListView listView, Context context) {
        this.listView = listView;
        this.context = context;
    }

    public void run() {
        MyCheckBox[] checkBoxes = new MyCheckBox[this.listView.getChildCount()];
        for (int i = 0; i < checkBoxes.length; i++) {
            checkBoxes[i] = (MyCheckBox) this.listView.getChildAt(i).findViewById(R.id.qq_status_manager_status_check_box);
            checkBoxes[i].setOnClickListener(new CheckBoxClickListener(this, checkBoxes));
        }
    }
}
