/*
 * An activity that lists one of three option sets, picked by the "type" extra, and returns the
 * tapped row's index as the result code. The "value" extra is set as the result first, so leaving
 * without a tap hands that value back.
 */
package com.tencent.qqv.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tencent.qqv.QqActivity;
import com.tencent.qqv.UICore;

public class ConditionItemActivity extends QqActivity implements AdapterView.OnItemClickListener {
    public static final String[] PROVINCES = new String[]{"江苏", "湖南", "广东", "四川", "辽宁", "湖北", "浙江", "河南", "河北", "北京", "吉林", "黑龙江", "安徽", "山东", "福建", "重庆", "上海", "江西", "陕西", "天津", "广西", "内蒙", "山西", "贵州", "云南", "香港", "新疆", "甘肃", "海南", "宁夏", "青海", "澳门", "台湾", "西藏"};
    public static final String[] AGE_RANGES = new String[]{"<16", "16-22", "22-30", "30-40", ">40"};
    public static final String[] GENDERS = new String[]{"男", "女"};
    private static final String[] TITLES = new String[]{"省份", "年龄", "性别"};
    /**
     * OPTION_SETS and TITLES share their indexes: 0 provinces, 1 age ranges, 2 genders; a type
     * outside 0..2 throws on array access.
     */
    private static final String[][] OPTION_SETS = new String[][]{PROVINCES, AGE_RANGES, GENDERS};
    private int type;
    private int value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is built only when tryRestore returns false.
        if (!tryRestore(savedInstanceState)) {
            Intent intent = getIntent();
            this.type = intent.getIntExtra("type", 0);
            this.value = intent.getIntExtra("value", 0);
            // Preset so that backing out returns the incoming value unchanged.
            setResult(this.value);
            ListView list = new ListView(this);
            list.setAdapter(new ArrayAdapter(this, 2130903154, 16908308, OPTION_SETS[this.type]));
            list.setOnItemClickListener(this);
            list.setDivider(getResources().getDrawable(2130837658));
            list.setDividerHeight(1);
            View titleView = createTitleView(TITLES[this.type]);
            setContentView(createContentView(-1, titleView, -1, list, -1, null));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UICore.performClickFeedback(view);
        // The result code is the row's index in the chosen array, for example 1 for the second
        // province.
        setResult(position);
        finish();
    }
}
