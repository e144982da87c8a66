package com.tencent.qzone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cannon.PhotoCmt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Backs the comment list with its own copy of the comments.
 */
public class QZonePhotoCommentActivity$PhotoCmtAdapter extends BaseAdapter
{
	List comments;
	final QZonePhotoCommentActivity activity;
	Context context;
	
	public QZonePhotoCommentActivity$PhotoCmtAdapter(QZonePhotoCommentActivity activity, Context ctx)
	{
		comments = new ArrayList();
		this.activity = activity;
		this.context = ctx;
	}
	
	public void setComments(List cmts)
	{
		// Null is ignored. Every element must be a PhotoCmt, or the cast throws. The count shows
		// only when non-zero; for example, 3 gives "共有3条评论". An empty list does not hide a count
		// already shown.
		if (cmts == null)
			return;
		comments.clear();
		Iterator it = cmts.iterator();
		
		while (it.hasNext())
		{
			comments.add((PhotoCmt)it.next());
		}
		int commentCount = comments.size();
		if (commentCount != 0)
		{
			this.activity.commentCountView.setVisibility(View.VISIBLE);
			this.activity.commentCountView.setText("共有" + commentCount + "条评论");
		}
		notifyDataSetChanged();
	}
	
	public int getCount() {
		return comments.size();
	}

	public Object getItem(int index) {
		return comments.get(index);
	}

	public long getItemId(int index) {
		// Every row has id 0.
		return 0;
	}

	public View getView(int index, View view, ViewGroup parent) {
		ViewGroup res;
		// Recycled rows keep their CommentViewHolder in the tag, so inflation happens once per row
		// view.
		if (view == null)
		{
			res = (ViewGroup)LayoutInflater.from(context).inflate(2130903072, null);
			CommentViewHolder holder = new CommentViewHolder(this.activity, res);
			res.setTag(holder);
		}
		else
			res = (ViewGroup)view;
		
		CommentViewHolder holder = (CommentViewHolder)res.getTag();
		PhotoCmt cmt = (PhotoCmt)this.getItem(index);
		holder.bindComment(cmt);
		
		return res;
	}
}
