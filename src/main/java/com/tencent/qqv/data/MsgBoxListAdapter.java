/*
 * Supplies chat history rows. setMessages installs a Vector of MessageItem and a ChatHeader.
 * getView inflates a fresh message_item row for each position, gives it a controller-adjusted
 * bg_message background, and calls bindItem. bindItem fills name, content and time with styles
 * looked up by name in the skin package. Date separator items reuse the content view for the date
 * and hide the rest, while ordinary messages can also get a bubble background when bubbles are
 * enabled. The messages reference is assigned and read under lock, so a setMessages call waits
 * until any row being bound has finished.
 */
package com.tencent.qqv.data;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.qqv.BackgroundCustomizatonController;
import com.tencent.qqv.SkinActivity;
import com.tencent.qqv.ui.ChatHeader;
import com.tencent.qqv.ui.EmoWindow;
import com.tencent.qqv.ui.MessageItem;
import com.tencent.wxplatform.R;

import java.util.Vector;

// 聊天记录窗口
public class MsgBoxListAdapter extends BaseAdapter
{

	/**
	 * Guarded by lock in setMessages, getCount and bindItem.
	 */
	private Vector             messages          = null;
	private final Object       lock              = new Object();
	private int                selectedPosition  = -1;
	private Context            context           = null;
	private Context            skinContext       = null;
	private boolean            showBubbles       ;
	private LayoutInflater     inflater          ;
	private Rect               padding           = new Rect();
	private ChatHeader         header            = null;
	/**
	 * Screen density, handed with the callback to EmoWindow.toSpannable when converting title and
	 * content text.
	 */
	private float						 density						= 1;
	private Drawable.Callback 				 callback;
	public MsgBoxListAdapter(Context ctx, Context skinctx, boolean custBubble, Drawable.Callback callback)
	{
		context = ctx;
		// The skin context is taken from the activity, so ctx must be a SkinActivity.
		skinContext = ((SkinActivity) context).getSkinContext();
		showBubbles = custBubble;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		density = ctx.getResources().getDisplayMetrics().density;
		this.callback = callback;
	}

	private View inflateItem(ViewGroup p)
	{
		return inflater.inflate(R.layout.message_item, p, false);
	}

	private void bindItem(View baseView, int pos)
	{
		TextView nameView = (TextView) baseView.findViewById(R.id.MessageItemName);
		TextView contentView = (TextView) baseView.findViewById(R.id.MessageItemContent);
		TextView date = (TextView) baseView.findViewById(R.id.MessageItemTime);
		View bubbles = baseView.findViewById(R.id.MessageItemBubbles);
		// Web and email links in the content become clickable.
		contentView.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
		
		synchronized (lock)
		{
			MessageItem.Type itemType = ((MessageItem) messages.get(pos)).getType();
			MessageItem.Position itemPos = ((MessageItem) messages.get(pos)).getPosition();
			String sname = ((MessageItem) messages.get(pos)).getTitle();
			String scontent = ((MessageItem) messages.get(pos)).getContent();
			if (sname != null && sname.length() > 0)
			{
				// A non-empty title gets a trailing space, and the name span below covers
				// sname.length() including it; for example, "Tom" becomes "Tom " with a span over
				// 0..4.
				sname += ' ';
			}

			SpannableString name = EmoWindow.toSpannable(sname, density,callback);
			SpannableString content = EmoWindow.toSpannable(scontent, density,callback);

			// getIdentifier returns 0 for a style the skin package lacks; the time span below is
			// added only when its id is non-zero.
			int selfStyleId = skinContext.getResources().getIdentifier("ChatSelfPreference", "style",
					skinContext.getPackageName());
			int msgStyleId = skinContext.getResources().getIdentifier("ChatMSGPreference", "style",
					skinContext.getPackageName());
			int buddyStyleId = skinContext.getResources().getIdentifier("ChatBuddyPreference", "style",
					skinContext.getPackageName());
			int dateStyleId = skinContext.getResources().getIdentifier("ChatDatePreference", "style",
					skinContext.getPackageName());
			int timeStyleId = skinContext.getResources().getIdentifier("ChatMSGTimePreference", "style",
					skinContext.getPackageName());
			switch (itemType)
			{
			// Self and Buddy rows differ only in the style applied to the name span.
			case Self:
				name.setSpan(new TextAppearanceSpan(skinContext, selfStyleId), 0, sname.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);				
				content.setSpan(new TextAppearanceSpan(skinContext, msgStyleId), 0, content.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				SpannableString timestr = new SpannableString(((MessageItem) messages.get(pos)).getTime());
				if(timeStyleId != 0)
				{
					timestr.setSpan(new TextAppearanceSpan(skinContext, timeStyleId), 0, timestr.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				date.setText(timestr);
				
				nameView.setText(name);
				contentView.setText(content);
				break;

			case Buddy:
				name.setSpan(new TextAppearanceSpan(skinContext, buddyStyleId), 0, sname.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				content.setSpan(new TextAppearanceSpan(skinContext, msgStyleId), 0, content.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				SpannableString timestr2 = new SpannableString(((MessageItem) messages.get(pos)).getTime());
				if(timeStyleId != 0)
				{
					timestr2.setSpan(new TextAppearanceSpan(skinContext, timeStyleId), 0, timestr2.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				date.setText(timestr2);
				
				nameView.setText(name);
				contentView.setText(content);
				break;

			// A date separator: the title is styled as a date and shown in the content view, the
			// name and time views are hidden, and both the row and bubble backgrounds are removed.
			case His_Date:
				baseView.setBackgroundDrawable(null);
				name.setSpan(new TextAppearanceSpan(skinContext, dateStyleId), 0, sname.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				contentView.setText(name);
				date.setVisibility(View.GONE);
				nameView.setVisibility(View.GONE);
				bubbles.setBackgroundDrawable(null);

				bubbles.setClickable(false);
				bubbles.setFocusable(false);
				break;

			default:
				break;
			}					
		
			// Date rows, and every row when bubbles are off, return here, before the bubble
			// background below is set.
			if ((itemType == MessageItem.Type.His_Date) || (!showBubbles))
			{
				return;
			}

			int bubbleId = 0;			
			// Every position case resolves the same drawable name, first from the skin package
			// and, when that is absent, from the app's resources.
			switch (itemPos)
			{
			case First:
				bubbleId = skinContext.getResources().getIdentifier("chat_msg_item_mid", "drawable", skinContext.getPackageName());
				if (bubbleId == 0)
				{
					baseView.setBackgroundResource(R.drawable.chat_msg_item_mid);
				}
				else
				{
					baseView.setBackgroundDrawable(skinContext.getResources().getDrawable(bubbleId));
				}
				break;

			case Common:
				bubbleId = skinContext.getResources().getIdentifier("chat_msg_item_mid", "drawable",
						skinContext.getPackageName());
				if (bubbleId == 0)
				{
					baseView.setBackgroundResource(R.drawable.chat_msg_item_mid);
				}
				else
				{
					baseView.setBackgroundDrawable(skinContext.getResources().getDrawable(bubbleId));
				}
				break;

			case Last:
				bubbleId = skinContext.getResources().getIdentifier("chat_msg_item_mid", "drawable",
						skinContext.getPackageName());
				if (bubbleId == 0)
				{
					baseView.setBackgroundResource(R.drawable.chat_msg_item_mid);
				}
				else
				{
					baseView.setBackgroundDrawable(skinContext.getResources().getDrawable(bubbleId));
				}
				break;

			case Single:
				bubbleId = skinContext.getResources().getIdentifier("chat_msg_item_mid", "drawable",
						skinContext.getPackageName());
				if (bubbleId == 0)
				{
					baseView.setBackgroundResource(R.drawable.chat_msg_item_mid);
				}
				else
				{
					baseView.setBackgroundDrawable(skinContext.getResources().getDrawable(bubbleId));
				}
				break;

			default:
				break;
			}
		}
	}

	public void setMessages(Vector m, ChatHeader h)
	{
		synchronized (lock)
		{
			messages = m;
		}
		// The header is stored outside the lock.
		header = h;
	}

	public int getCount()
	{
		synchronized (lock)
		{
			// Reports zero rows while no messages are set, so the list asks for no views.
			return (messages == null ? 0 : messages.size());
		}
	}

	public Object getItem(int postion)
	{
		return (messages == null ? null : messages.get(postion));
	}

	public long getItemId(int postion)
	{
		return postion;
	}

	public View getView(int postion, View convertView, ViewGroup parent)
	{
		
		View result = null;
		if (messages == null)
		{
			result = null;
		}

		else
		{
			// A new row is inflated on every call and convertView is not reused, so state that
			// bindItem sets on one row, such as hidden views, never carries into another.
			result = inflateItem(parent);
			
			BackgroundCustomizatonController bgCtrlMSGBox = BackgroundCustomizatonController.getInstance((SkinActivity)context);			
			// The background is fetched per row, adjusted by the controller with 127, and set
			// before bindItem, which may clear or replace it.
			Drawable draw =	context.getResources().getDrawable(R.drawable.bg_message);			
			bgCtrlMSGBox.applyDrawable(draw, 127); 

			result.setBackgroundDrawable(draw);
			bindItem(result, postion);
		}

		return result;
	}
}
