/*
 * An activity that adds nothing to QqActivity; onCreate only calls the superclass.
 */
package com.tencent.qqv.ui;

import android.os.Bundle;

import com.tencent.qqv.QqActivity;

public class QqViewActivity extends QqActivity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
