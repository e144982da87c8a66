/*
 * Feeds an expandable contact list. groups holds TreeNode headers, and children is a parallel list
 * whose entry at each group position is that group's list of buddy records. Group rows show the
 * node text plus an "[online/total]" count. Child rows show an avatar, a status icon, a nickname
 * colored by VIP and status flags, and the signature. Colors are read once at construction from
 * the skin context, with fallbacks to the app's own resources. setPendingRecord marks one buddy
 * whose row starts a text blink the next time it is bound. contactActivity must be assigned before
 * any child row is built, because getChildView reads its listener and selection fields.
 */
package com.tencent.qqv.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gqq2010.TreeNode;
import com.tencent.gqq2010.core.im.BuddyRecord;
import com.tencent.gqq2010.core.im.CommonBuddyRecord;
import com.tencent.qqv.BackgroundCustomizatonController;
import com.tencent.qqv.ContactListActivity;
import com.tencent.qqv.ResProvider;
import com.tencent.qqv.SkinActivity;
import com.tencent.qqv.UICore;
import com.tencent.wxplatform.R;

import java.util.List;

public class FriendExpandableListAdapter extends BaseExpandableListAdapter
{
	private Context                  context                   = null;
	/**
	 * Context of the active skin, obtained from the SkinActivity; color lookups try it first.
	 */
	private Context                  skinActivity              = null;
	private LayoutInflater           inflater                  ;

	private List                     groups                    ;
	private int                      groupLayoutRes            ;
	private int                      groupTextRes              ;
	private int[]                    groupIds                  ;

	private List                     children                  ;
	private int                      childLayoutRes            ;
	private int                      childTextRes              ;
	/**
	 * Passed to bindChildView, which reads them in the order avatar image, status icon, nickname
	 * text, signature text, so the array needs at least four entries.
	 */
	private int[]                    childIds                  ;

	/**
	 * ARGB colors filled by loadColors; normalColor is used for buddies that are not online, and
	 * for online buddies that are neither VIP nor flagged.
	 */
	int                              goldenColor               ;
	int                              redColor                  ;
	int                              normalColor               ;

	public ContactListActivity contactActivity            ;

	/**
	 * Buddy whose row should blink when next bound; it is cleared once the blink starts, so each
	 * setPendingRecord call yields at most one blink.
	 */
	private BuddyRecord              pendingRecord             = null;

	private Animation                blinkAnimation            = null;

	/**
	 * Created on the first blink and reused for every later one, rebound to whichever nickname
	 * view is blinking.
	 */
	TextBlinkController              textBlinker               = null;

	public FriendExpandableListAdapter(Context ctx, List grps, int viewRes, int[] grpIds, List chids, int viewRes2,
			int[] chldIds)
	{
		// Uses each layout resource as its text resource too.
		this(ctx, grps, viewRes, viewRes, grpIds, chids, viewRes2, viewRes2, chldIds);
	}

	public FriendExpandableListAdapter(Context ctx, List grps, int grpViewRes, int grpTextViewRes, int[] grpIds,
			List chids, int chldViewRes, int chldTextViewRes, int[] chldIds)
	{
		context = ctx;

		// The cast requires ctx to be a SkinActivity; any other Context throws ClassCastException
		// here.
		skinActivity = ((SkinActivity) context).getSkinContext();		
		groups = grps;
		groupLayoutRes = grpViewRes;
		groupTextRes = grpTextViewRes;
		groupIds = grpIds;
		children = chids;
		childLayoutRes = chldViewRes;
		childTextRes = chldTextViewRes;
		childIds = chldIds;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		blinkAnimation = AnimationUtils.loadAnimation(context, R.anim.text_color_blink);

		// Must run after skinActivity is set, since every color lookup starts from it.
		loadColors();
	}

	private void bindChildView(View view, CommonBuddyRecord record, int ids[])
	{
		ImageView itemHeader = (ImageView) view.findViewById(ids[0]);
		ImageView subIcon = (ImageView) view.findViewById(ids[1]);
		TextView txtView = (TextView) view.findViewById(ids[2]);
		TextView remarkView = (TextView) view.findViewById(ids[3]);

		BuddyRecord buddyRec = (BuddyRecord) record;
		boolean isDayTheme = "qq.skin.night_2011".equals(((SkinActivity) context).getSkinName()) ? false : true;
		
		txtView.setText(record.getNickName());

			if (buddyRec != null)
			{
				// A buddy counts as online unless its status is 20 or 0; the same test drives the
				// avatar, the name color and countOnlineBuddies.
				boolean isOnline = ((BuddyRecord) record).getStatus() == 20 || ((BuddyRecord) record).getStatus() == 0 ? false : true;
				if (itemHeader != null)
				{
					// Face indexes map to avatars in steps of three, e.g. face index 7 gives 7 / 3
					// + 1 = 3; the online flag and uin are passed along as well.
					itemHeader.setImageBitmap(ResProvider.getAvatar(record.getFaceIndex() / 3 + 1, isOnline, record.getUin()));
				}
				// The love-buddy icon takes precedence over the status-30 mobile icon; otherwise
				// the icon is cleared so a recycled row does not keep a previous buddy's icon.
				if (((BuddyRecord) record).isLoveBuddy())
				{
					subIcon.setImageResource(R.drawable.icon_love_buddy);
				}
				else if (((BuddyRecord) record).getStatus() == 30)
				{
					subIcon.setImageResource(R.drawable.icon_mobile);
				}
				else
				{
					subIcon.setImageBitmap(null);
				}

				long statusBits = buddyRec.getStatusFlags();
				int color = normalColor;
				// VIP takes precedence over the flag, so an online VIP with the 4 bit set is
				// golden, not red; buddies that are not online always get normalColor.
				if (isOnline)
				{
					if (buddyRec.isVip())
					{
						color = goldenColor;
					}
					else if ((4L & statusBits) != 0L)
					{
						color = redColor;
					}
				}

				txtView.setTextColor(color);



				// All three conditions plus a matching uin are needed. Rows are rebound on every
				// scroll, so clearing pendingRecord after the start keeps the blink from
				// restarting each time the row is redrawn.
				if (pendingRecord != null && UICore.getInstance().isBlinkEnabled() && pendingRecord.needsBlink())
				{					
					if (pendingRecord.getUin() == record.getUin())
					{		
						if(textBlinker == null)
						{
							textBlinker =  new TextBlinkController(this);			
						}
						// The shared controller is pointed at this row's nickname view, its count
						// is reset and its handler prepared, and stopBlink is called before
						// startBlink; keep this order when changing the blink.
						textBlinker.bindTextView(txtView);						
						textBlinker.resetBlinkCount();						
						textBlinker.initHandler();
						textBlinker.stopBlink();
						// The nickname view is tagged with its own view id from ids before the
						// blink starts.
						txtView.setTag(Integer.valueOf(ids[2]));						
						textBlinker.startBlink();						
						pendingRecord = null;
					}
				}

				if (remarkView != null)
				{
					remarkView.setText(((BuddyRecord) record).getSignature());
				}
			}
			else
			{
				itemHeader.setImageResource(R.drawable.unknow);
				subIcon.setImageBitmap(null);
				txtView.setText(record.getNickName());
				remarkView.setText("");
			}

	}

	private void loadColors()
	{
		// getIdentifier returns 0 when the skin package lacks the named color, which selects the
		// app's fallback; otherwise the id is resolved through the skin's resources.
		goldenColor = skinActivity.getResources().getIdentifier("qq_golden", "color", skinActivity.getPackageName());
		if (goldenColor == 0)
		{
			goldenColor = context.getResources().getColor(R.color.qq_golden); // 金色
		}
		else
		{
			goldenColor = skinActivity.getResources().getColor(goldenColor);
		}

		redColor = skinActivity.getResources().getIdentifier("qq_red", "color", skinActivity.getPackageName());
		if (redColor == 0)
		{
			redColor = context.getResources().getColor(R.color.qq_red); // 红色
		}
		else
		{
			redColor = skinActivity.getResources().getColor(redColor);
		}

		normalColor = skinActivity.getResources().getIdentifier("qq_normal", "color", skinActivity.getPackageName());
		if (normalColor == 0)
		{
			// As an ARGB int, -1 is 0xFFFFFFFF.
			normalColor = -1; // 白色
		}
		else
		{
			normalColor = skinActivity.getResources().getColor(normalColor);
		}

	}

	/**
	 * Drops the references so the adapter stops holding the activity and its data. children is
	 * also cleared, which empties the same list object the caller passed in. Adapter methods must
	 * not run after this, because they dereference the nulled fields.
	 */
	public void release()
	{
		context = null;
		skinActivity = null;
		groups = null;
		groupIds = null;

		if (children != null)
		{
			children.clear();
			children = null;
		}

		childIds = null;
		inflater = null;
		contactActivity = null;
	}

	public void setPendingRecord(BuddyRecord record)
	{
		pendingRecord = record;
	}

	public int groupSize()
	{
		return groups.size();
	}

	/**
	 * The number of buddy rows over all groups.
	 */
	public int getItemTotal()
	{
		// Sums getChildrenCount over every group; an empty group adds 0.
		int total = 0;
		for (int i = 0; i < getGroupCount(); i++)
			total += getChildrenCount(i);
		return total;
	}

	protected void finalize() throws Throwable
	{
		super.finalize();
	}

	public Object getChild(int groupPosition, int childPosition)
	{
		// children is indexed first by group position, then by child position.
		List c = (List) children.get(groupPosition);
		return c.get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition)
	{
		// Ids are plain positions within the group.
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent)
	{

		View childView;
		if (convertView == null)
		{
			// Inflated only when no recycled view is offered.
			childView = inflater.inflate(R.layout.contact_list_item_buddy, null);
		}
		else
		{
			childView = convertView;
		}

		// Binds only when both indices exist in the current lists; otherwise the view is returned
		// unbound. For example, group 2 requested while children holds two lists leaves the row as
		// it was.
		if (children.size() >= groupPosition + 1 && ((List) children.get(groupPosition)).size() >= childPosition + 1)
		{
			CommonBuddyRecord rec = (CommonBuddyRecord) (((List) children.get(groupPosition)).get(childPosition));
			bindChildView(childView, rec, childIds);

			// The view id carries the group position and the tag carries the bound record, so
			// click handlers can recover both from the view.
			childView.setId(groupPosition);
			Object tag = childView.getTag();
			if (tag == null)
			{
				childView.setTag(rec);
			}
			else
			{
				childView.setTag(rec);
			}

			childView.setPadding(0, 0, 0, 0);

			View moreFunctionView = (View) childView.findViewById(R.id.more_function);
			// Requires contactActivity to be set, since its footer listener is read here.
			moreFunctionView.setOnClickListener(contactActivity.footerClickListener);

			// Records the view of the currently selected buddy in the activity; because views are
			// recycled, the reference follows whichever row last bound that uin.
			if (rec.getUin() == contactActivity.selectedFriendUin)
			{
				contactActivity.selectedFriendView = childView;
			}

			childView.setPadding(0, 0, 0, 0);

			BackgroundCustomizatonController bgController;
			bgController = BackgroundCustomizatonController.getInstance((SkinActivity) context);
			// A drawable is fetched and passed through the controller for each row, then set as
			// the row background.
			Drawable draw = contactActivity.getResources().getDrawable(R.drawable.buddy_item_bg);
			if (draw != null)
				bgController.applyDrawable(draw, 52);

			childView.setBackgroundDrawable(draw);
		}
		
		return childView;
	}

	public int getChildrenCount(int groupPosition)
	{

		return ((List) children.get(groupPosition)).size();
	}

	public Object getGroup(int position)
	{
		Object o;
		// Reads synchronize on the groups list itself.
		synchronized (groups)
		{
			o = groups.get(position);
		}
		return o;
	}

	public int getGroupCount()
	{
		return groups.size();
	}

	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	// 统计组内非离线（状态不为 20 或 0）的好友数
	private int countOnlineBuddies(int groupPosition)
	{
		// Uses the same online test as bindChildView.
		List grp = ((List) children.get(groupPosition));

		int count = 0;

		for (Object obj : grp)
		{
			CommonBuddyRecord rec = (CommonBuddyRecord) obj;

			if (((BuddyRecord) rec).getStatus() == 20
					|| ((BuddyRecord) rec).getStatus() == 0)
			{
				continue;
			}

			count++;
		}

		return count;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{

		View groupView;
		if (convertView == null)
		{
			groupView = inflater.inflate(R.layout.contacts_list_group, null);
		}
		else
		{
			groupView = convertView;
		}

		// A position past the end is clamped to the last group.
		if (groupPosition >= groups.size())
		{
			groupPosition = groups.size() - 1;
		}
		TextView txtView = (TextView) groupView.findViewById(R.id.group_name);
		txtView.setText(((TreeNode) getGroup(groupPosition)).text);

		TextView snumView = (TextView) groupView.findViewById(R.id.snum);
		groupView.setVisibility(View.VISIBLE);
		txtView.setVisibility(View.VISIBLE);
		snumView.setVisibility(View.VISIBLE);

		// Group 0's total is the size of the friend list from UICore.getQQ(), or 0 when there is
		// no QQ object or its status is 20. Other groups use their own child count. The online
		// part always comes from the group's children list, so 3 online out of 10 children shows
		// "[3/10]".
		int gc = (groupPosition == 0) ? ((UICore.getQQ() != null) ? ((UICore.getQQ().getStatus() == 20) ? 0
				: (UICore.getQQ().getFriendList().size())) : 0) : (getChildrenCount(groupPosition));

		snumView.setText(String.format("[%d/%d]", countOnlineBuddies(groupPosition), gc));

		// The tag holds the group position as an Integer.
		groupView.setTag(Integer.valueOf(groupPosition));

		// 换肤
		BackgroundCustomizatonController bgController;
		bgController = BackgroundCustomizatonController.getInstance((SkinActivity) context);
		// Only a background already present in the group layout is passed to the controller, with
		// 77.
		Drawable adDraw = groupView.getBackground();
		if (adDraw != null)
			bgController.applyDrawable(adDraw, 77);

		return groupView;
	}

	public boolean hasStableIds()
	{
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}
}
