/*
 * Builds one blog comment row: it inflates a layout, keeps handles to its nick, text, date and
 * avatar views, and attaches click and focus listeners. BlogCommentClickListener reads the public
 * comment fields at tap time, so whoever fills the row must set them before it can be clicked.
 */
package com.tencent.qzone.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class BlogCommentItemView extends RelativeLayout
{
    final QZoneBlogFeedView blogView;
    
    public long uin;
    public int blogId;
    public int commentId;
    public String commentNick;
    public String commentText;
    public int commentPubDate;
    public long commentUin;
    Context context; 
    LayoutInflater inflater;
    View contentView;
    public TextView nickView;    
    public TextView textView;
    public TextView dateView;
    public ImageView avatarView;
    
    /**
     * Field initializers run after super(context) but before the constructor body, so this
     * listener already exists when the constructor attaches it.
     */
    View.OnClickListener clickListener = new BlogCommentClickListener(this);
    
    public BlogCommentItemView(QZoneBlogFeedView qZoneBlogFeedView, Context context)
    {        
        super(context);
        this.context = context;
        blogView = qZoneBlogFeedView;
        inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(2130903075, null);
        textView = (TextView)contentView.findViewById(2131558586);
        nickView = (TextView)contentView.findViewById(2131558585);
        dateView = (TextView)contentView.findViewById(2131558477);
        avatarView = (ImageView)contentView.findViewById(2131558584);
        addView(contentView, qZoneBlogFeedView.matchWrapParams); 
        setClickable(true);
        setOnClickListener(this.clickListener);
        setOnFocusChangeListener(new BlogCommentFocusListener(this, qZoneBlogFeedView));
    }       
}
