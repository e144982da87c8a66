/*
 * Builds a two-level emoticon panel list. Each group is a text header with exactly one child, a
 * GridView inflated from the smiles_panel layout and fed by that group's ListAdapter. The groups
 * list holds the header strings and the children list holds one adapter per group, matched by
 * index.
 */
package com.tencent.qqv.data;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.tencent.wxplatform.R;

import java.util.List;

public class ExpandableAdapter extends BaseExpandableListAdapter {

    private List groups;

    /**
     * One ListAdapter per group, at the same index as its header.
     */
    private List children;

    private Context context;

    private LayoutInflater inflater;

    public ExpandableAdapter(Context context, List groups, List children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    private TextView createGroupView(String s) {
        TextView textView = new TextView(context);
        // Height and left padding are raw pixels and are not scaled by density.
        textView.setHeight(30);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textView.setPadding(36, 0, 0, 0);
        textView.setText(s);
        return textView;
    }

    public Object getChild(int groupPosition, int childPosition) {
        // Returns the group's adapter; childPosition is ignored because each group has a single
        // child.
        return children.get(groupPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        // A new panel is inflated on every call; convertView is never reused.
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.smiles_panel, parent, false);
        GridView grid = (GridView) view.findViewById(R.id.grid);
        grid.setAdapter((ListAdapter)children.get(groupPosition));
        // The grid's id is set to its group index.
        grid.setId(groupPosition);
        return view;
    }

    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    public int getGroupCount() {
        return groups.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        // A new header view is created on every call; convertView is never reused.
        return createGroupView((String) groups.get(groupPosition));
    }

    public boolean hasStableIds() {
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

}
