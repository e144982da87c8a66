/*
 * An activity that shows a group's details as a name and value list. onCreate reads the "uin" and
 * "groupid" extras, asks for the uin's info to be loaded, builds the list and shows a loading
 * toast. The handler from registerInstance is made once and installed as the UICore message
 * handler on every resume. loadConfiguration clears and rebuilds the rows from the current field
 * values each time it runs.
 */
package com.tencent.qqv.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gqq2010.utils.PkgTools;
import com.tencent.qqv.QqActivity;
import com.tencent.qqv.UICore;
import com.tencent.qqv.widget.IndefiniteLoadingToastUtils;
import com.tencent.qqv.widget.QqListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupInfo extends QqActivity implements View.OnClickListener {
    long mCreatorUin;
    IndefiniteLoadingToastUtils.Canceler mLoadingCanceler = null;
    String mNotice;
    Handler mHandler;
    String mIntro;
    String mGroupName;
    private View.OnClickListener mClickListener;
    long mGroupId;
    long mUin;

    /**
     * Each row is a map whose "name" and "value" keys match the keys given to InfoListAdapter.
     */
    private void addInfoRow(List data, String name, String value) {
        HashMap map = new HashMap();
        map.put("name", name);
        map.put("value", value);
        data.add(map);
    }

    final void loadConfiguration() {
        View view = findViewById(2131558722);
        ((TextView) view.findViewById(2131558462)).setText("群资料");
        LinearLayout group = (LinearLayout) view.findViewById(2131558724);
        LinearLayout.LayoutParams layoutPropery = new LinearLayout.LayoutParams(-1, -2);
        QqListView list = new QqListView(this);
        list.setDivider(getResources().getDrawable(2130837658));
        list.setFocusable(false);
        // Clearing the container first makes a repeated call replace the list instead of stacking
        // a second one.
        group.removeAllViews();
        group.addView(list, layoutPropery);
        List newData = new ArrayList();
        // A missing "groupid" extra leaves the id at -1, which is shown as is.
        addInfoRow(newData, "号码：", String.valueOf(this.mGroupId));
        addInfoRow(newData, "创建人：", String.valueOf(this.mCreatorUin));
        addInfoRow(newData, "名称：", this.mGroupName);
        addInfoRow(newData, "群内公告：", PkgTools.formatText(this.mNotice));
        addInfoRow(newData, "群的简介：", PkgTools.formatText(this.mIntro));
        InfoListAdapter adapter = new InfoListAdapter(this, this, newData, 2130903150, new String[]{"name", "value"}, new int[]{2131558462, 2131558613});
        // Detaching the old adapter and its views before setting the new one keeps stale rows from
        // showing.
        list.setAdapter(null);
        list.removeAllViewsInLayout();
        list.setAdapter(adapter);
    }

    @Override
    protected boolean moveTaskToBackIfMain() {
        // Back is routed to GroupInfoClickListener with a null view, and true is returned.
        this.mClickListener.onClick(null);
        return true;
    }

    public Handler registerInstance() {
        // Created once, so each resume installs the same handler.
        if (this.mHandler == null) {
            this.mHandler = new GroupInfoHandler(this);
        }
        return this.mHandler;
    }

    @Override
    public void onClick(View v) {
        UICore.performClickFeedback(v);
        // Only this view id closes the screen; other clicks only give click feedback.
        if (v.getId() == 2131558677) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mClickListener = new GroupInfoClickListener(this);
        View title = createTitleView("群资料");
        setContentView(createContentView(-1, title, 2130903113, null, -1, null));
        this.mUin = getIntent().getLongExtra("uin", -1L);
        this.mGroupId = getIntent().getLongExtra("groupid", -1L);
        // Info is requested only for a positive uin; a missing extra gives -1 and skips it.
        if (this.mUin > 0L) {
            UICore.getQQ().loadInfo(this.mUin);
        }
        loadConfiguration();
        // The canceler for the loading toast is kept in mLoadingCanceler.
        this.mLoadingCanceler = IndefiniteLoadingToastUtils.show(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        UICore.setMessageHandler(registerInstance());
    }
}
