package com.tencent.qqv.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Fixed five rows: header, three choices, profile link. Row order must match the positions handled
 * in onAuthorityItemClick.
 */
public class RequestAuthorition$AuthoritionListAdapter extends BaseAdapter {
    final RequestAuthorition host;

    private final int itemCount = 5;

    private Context context = null;

    private LayoutInflater inflater = null;

    public RequestAuthorition$AuthoritionListAdapter(RequestAuthorition host,
            Context context) {
        this.host = host;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    public int getCount() {
        return itemCount;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * The header row can't be clicked or selected.
     */
    public boolean isEnabled(int position) {
        if (position == 0) {
            return false;
        } else {
            return super.isEnabled(position);
        }
    }

    /**
     * The recycled view is never reused; each call inflates a new row. A position outside 0 to 4
     * returns null.
     */
    public View getView(int pos, View convert, ViewGroup parent) {
        View convertView = null;
        switch (pos) {
        case 0:
            convertView = inflater.inflate(2130903160,
                    parent, false);
            convertView.setFocusableInTouchMode(true);
            ImageView iv = (ImageView) convertView
                    .findViewById(2131558421);
            TextView tv = (TextView) convertView
                    .findViewById(2131558462);
            // Needs the "senderName" and "senderUin" extras, e.g. "A" and 10001 give
            // "A(10001)请求添加您为好友".
            tv
                    .setText(host.getIntent().getExtras().getString("senderName")
                            + "("
                            + host.getIntent().getExtras().getLong("senderUin")
                            + ")" + "请求添加您为好友");

            break;
        case 1:
        case 2:
        case 3:
            String itemStr[] = { "同意", "同意并添加对方为好友", "拒绝" };
            convertView = inflater.inflate(2130903154, parent, false);

             tv = (TextView) convertView
                    .findViewById(android.R.id.text1);
            // Rows 1 to 3 map to array slots 0 to 2.
            tv.setText(itemStr[pos - 1]);
            break;
        case 4:
            convertView = inflater.inflate(2130903155, parent, false);
            TextView clickText = (TextView) convertView
                    .findViewById(2131558420);
            clickText.setText("查看对方资料");
            break;

        }
        return convertView;
    }

}
