package com.tencent.qzone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cannon.PhotoReply;

import java.util.ArrayList;
import java.util.List;

/**
 * Row adapter for the replies of a single comment; rows can never be selected.
 */
class PhotoCmtAdapter extends BaseAdapter
{
	final QZonePhotoReplyActivity	activity;
	/**
	 * Keeps its own copy of the items, so later changes to the caller's list are not seen until
	 * the next setReplies.
	 */
	List<PhotoReply> replies = new ArrayList<PhotoReply>();
	
	Context context;
	
	public PhotoCmtAdapter(QZonePhotoReplyActivity activity, Context context)
	{
		this.activity = activity;
		this.context = context;
	}
	
	
	
	public void setReplies(List remoteReplies) {
		// A null list changes nothing. An empty list clears the rows but leaves the count text as
		// it was.
		if (remoteReplies != null) {
			replies.clear();
			
			for (PhotoReply reply : (List<PhotoReply>) remoteReplies) {
				replies.add(reply);
			}
			
			int count = replies.size();
			if (count != 0) {
				activity.replyCountText.setVisibility(View.VISIBLE);
				// For example, 3 replies give "共有3条回复".
				activity.replyCountText.setText("共有" + count + "条回复");
			}
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount()
	{
		
		return replies.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		
		return replies.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		
		// Every row reports id 0, so ids cannot tell replies apart.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		
		ViewGroup contanier = null;
		// Only newly inflated rows get a holder; recycled rows reuse the one in their tag.
		if (convertView == null) {
			contanier = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.qzone_photo_reply_cmt_item_view, null);
        	contanier.setTag(new PhotoReplyHolder(activity, contanier));
        } else {
        	contanier = (ViewGroup) convertView;
        }
		
		PhotoReply reply = (PhotoReply) getItem(position);
		
		PhotoReplyHolder holder = (PhotoReplyHolder) contanier.getTag();
		holder.bind(reply);
		
		
		
		
		
		return contanier;
	}
	
	@Override
	public boolean isEnabled(int position)
	{
		
		return false;
	}
}
