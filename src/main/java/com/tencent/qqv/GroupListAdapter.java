/*
 * Shows the activity's groups list as rows and also handles clicks on each row and on two image
 * buttons inside it. In mode 0 a tap selects the group at the row's tagged position and moves to
 * it. In other modes the row at selectedPosition shows both buttons on its own background: one
 * button opens the rename dialog, the other opens the delete dialog, and any other tap highlights
 * the tapped row. Every clickable view carries its position as a tag, so onClick can map a view
 * back to groups.
 */
package com.tencent.qqv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class GroupListAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater inflater;
    final FriendGroupManagerListActivity owner;
    
    public GroupListAdapter(final FriendGroupManagerListActivity owner, final Context context) {
        this.owner = owner;
        this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
    }
    
    public int getCount() {
        return this.owner.groups.size();
    }
    
    public Object getItem(final int n) {
        return this.owner.groups.get(n);
    }
    
    /**
     * Ids are group ids rather than positions, which matches hasStableIds returning true.
     */
    public long getItemId(final int n) {
        return ((GroupData)this.owner.groups.get(n)).groupId;
    }
    
    public View getView(final int n, View inflate, final ViewGroup group) {
        // A recycled row keeps the visibility and listeners it had at its earlier position, so
        // each of them is reset below on every bind.
        if (inflate == null) {
            inflate = this.inflater.inflate(2130903097, (ViewGroup)null);
        }
        final TextView textView = (TextView)inflate.findViewById(2131558435);
        textView.setText((CharSequence)((GroupData)this.owner.groups.get(n)).name);
        final ImageView imageView = (ImageView)inflate.findViewById(2131558646);
        final ImageView imageView2 = (ImageView)inflate.findViewById(2131558645);
        imageView.setVisibility(4);
        imageView2.setVisibility(4);
        final View viewById = inflate.findViewById(2131558644);
        final View viewById2 = inflate.findViewById(2131558647);
        viewById.setVisibility(4);
        viewById2.setVisibility(0);
        // Backgrounds are set only outside mode 0. The selected row gets one drawable and all
        // other rows get another, e.g. with selectedPosition 2 only row 2 shows both buttons.
        if (this.owner.mode != 0) {
            if (this.owner.selectedPosition == n) {
                imageView.setVisibility(0);
                imageView2.setVisibility(0);
                inflate.setBackgroundDrawable(this.owner.getResources().getDrawable(2130837897));
            }
            else {
                inflate.setBackgroundDrawable(this.owner.getResources().getDrawable(2130838069));
            }
        }
        inflate.setVisibility(0);
        textView.setVisibility(0);
        inflate.setPadding(0, 0, 0, 0);
        // Tags are rewritten on every bind, so a recycled view never carries an old position into
        // onClick.
        imageView.setTag((Object)n);
        imageView.setOnClickListener((View.OnClickListener)this);
        imageView2.setTag((Object)n);
        imageView2.setOnClickListener((View.OnClickListener)this);
        inflate.setTag((Object)n);
        inflate.setOnClickListener((View.OnClickListener)this);
        return inflate;
    }
    
    public boolean hasStableIds() {
        return true;
    }
    
    @Override
    public void onClick(final View view) {
        if (view != null) {
            if (this.owner.mode == 0) {
                // In this mode the tapped view's own position tag picks the group, so any row or
                // button works.
                this.owner.selectedGroup = (GroupData)this.owner.groups.get((Integer)view.getTag());
                UICore.performClickFeedback(view);
                this.owner.moveToGroup(this.owner.selectedGroup.groupId);
            }
            else if (view.getId() == 2131558646) {
                // Outside mode 0 both buttons act on selectedPosition rather than on their tag.
                // They are visible only on the selected row, so the two agree.
                this.owner.selectedGroup = (GroupData)this.owner.groups.get(this.owner.selectedPosition);
                this.owner.showRenameDialog(this.owner.selectedGroup.groupId);
            }
            else if (view.getId() == 2131558645) {
                this.owner.selectedGroup = (GroupData)this.owner.groups.get(this.owner.selectedPosition);
                this.owner.showDeleteDialog(this.owner.selectedGroup.groupId);
            }
            else {
                // Any other view, such as the row itself, goes to highlightItem to change the
                // selection.
                this.owner.highlightItem(view);
            }
        }
    }
}
