/*
 * Highlights a blog comment row while it has focus, by swapping the background of the row's
 * inflated content view between the platform list-selector drawable and transparency.
 */
package com.tencent.qzone.view;

import android.view.View;

class BlogCommentFocusListener implements View.OnFocusChangeListener
{
    final QZoneBlogFeedView blogView;
    final BlogCommentItemView item;

    BlogCommentFocusListener(BlogCommentItemView item, QZoneBlogFeedView blogView)
    {
        this.item = item;
        this.blogView = blogView;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        if(hasFocus)
        {
            this.item.contentView.setBackgroundDrawable(item.context.getResources().getDrawable(android.R.drawable.list_selector_background));
        }
        else
        {
            // Losing focus clears the highlight, so only the focused row shows it.
            this.item.contentView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        }
    }
}
