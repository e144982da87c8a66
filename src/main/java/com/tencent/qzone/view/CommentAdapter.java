/*
 * Feeds the comment list of a QZoneFeedCommentView from a raw list of CommentItem objects,
 * building one CommentItemView per row and filling it with converted emoticon text, time, name and
 * portrait. Rows cannot be tapped on the page types checked in isEnabled.
 */
package com.tencent.qzone.view;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.qqv.ui.EmoWindow;
import com.tencent.qzone.datamodel.QZonePortraitData;

import java.util.ArrayList;

/**
 * 评论列表的适配器
 */
class CommentAdapter extends BaseAdapter {

    ArrayList items;

    final QZoneFeedCommentView commentView;

    CommentAdapter(QZoneFeedCommentView view) {
        this.commentView = view;
    }

    /**
     * Replaces the list by reference and asks attached views to redraw; a null list yields zero
     * rows.
     */
    public void setItems(ArrayList aList) {
        this.items = aList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items == null ? 0 : this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are cast to CommentItemView, so convertView must come from this adapter.
        View view = convertView == null ? new CommentItemView(this.commentView.context) : convertView;
        CommentItem item = (CommentItem) this.items.get(position);
        CommentItemView holder = (CommentItemView) view;

        View topView = this.commentView.contentView.findViewById(R.id.feedcommentitem_content);
        // The converted text is also stored in the comment view's spannedContent field, which each
        // row overwrites; when conversion returns null the plain content is shown.
        this.commentView.spannedContent = EmoWindow.convertEmoText(this.commentView.handler, item.content, this.commentView.density, this.commentView.context, topView, false);
        holder.contentText.setText(this.commentView.spannedContent == null ? item.content : this.commentView.spannedContent);
        holder.timeText.setText(item.timeText);
        holder.nameText.setText(item.username);

        // 没有头像时显示默认头像
        Bitmap portrait = QZonePortraitData.getInstance().getPortrait(item.uin);
        if (portrait != null) {
            holder.avatar.setImageBitmap(portrait);
        } else {
            holder.avatar.setImageDrawable(this.commentView.context.getResources().getDrawable(R.drawable.qzone_com_portrait_default));
        }

        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Page types 309, 3034 and 3032 disable every row; other types fall back to BaseAdapter's
        // default.
        return this.commentView.pageType != 309 && this.commentView.pageType != 3034 && this.commentView.pageType != 3032 ? super.isEnabled(position) : false;
    }
}
