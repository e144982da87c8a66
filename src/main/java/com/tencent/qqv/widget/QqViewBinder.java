package com.tencent.qqv.widget;

import android.view.View;
import android.widget.Checkable;
import android.widget.SimpleAdapter;
import android.widget.TextView;

/**
 * Binds a row's Boolean ("isChecked") as the check state of its view: checked for a Checkable,
 * a radio mark beside the text for a TextView. Other data take SimpleAdapter's binding.
 */
public class QqViewBinder implements SimpleAdapter.ViewBinder {
    public boolean setViewValue(View view, Object data, String textRepresentation) {
        if (!(data instanceof Boolean)) {
            return false;
        }
        boolean checked = ((Boolean) data).booleanValue();
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        } else if (view instanceof TextView) {
            ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    checked ? android.R.drawable.radiobutton_on_background : android.R.drawable.radiobutton_off_background, 0);
        }
        return true;
    }
}
