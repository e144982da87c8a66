/*
 * Adapter that shows a Vector of BuddyRecord entries as rows inflated from a given layout. getView
 * reuses a recycled row if one is passed in and inflates a new one otherwise. bindView then fills
 * the row through the four view ids supplied: avatar, badge, uin text and nickname.
 */
package com.tencent.qqv.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gqq2010.core.im.BuddyRecord;
import com.tencent.qqv.ResProvider;

import java.util.Vector;

public class BuddyListAdapter extends BaseAdapter
{
  /**
   * Held by reference, and getCount and getItem read it on every call.
   */
  private final Vector items;
  /**
   * Ids in the order avatar image, badge image, uin text, name text; at least four entries are
   * needed.
   */
  private int[] viewIds;
  private int layoutResId;
  private LayoutInflater inflater;

  public BuddyListAdapter(Context context, Vector items, int layoutResId, int[] viewIds)
  {
    this.items = items;
    this.layoutResId = layoutResId;
    this.viewIds = viewIds;
    this.inflater = ((LayoutInflater)context.getSystemService("layout_inflater"));
  }

  private void bindView(View view, BuddyRecord record, int[] ids)
  {
    // The record is stored as the row's tag, so it can be read back from the view.
    view.setTag(record);
    ImageView avatarView = (ImageView)view.findViewById(ids[0]);
    if (avatarView != null)
    {
      // Statuses 10 and 30 pass true to getAvatar. The face id is divided by 3 and then 1 is
      // added, so face ids 0 to 2 give 1 and 3 to 5 give 2.
      boolean bool = (record.getStatus() == 10) || (record.getStatus() == 30);
      avatarView.setImageBitmap(ResProvider.getAvatar(1 + record.getFaceId() / 3, bool, record.getUin()));
    }
    ImageView statusView = (ImageView)view.findViewById(ids[1]);
    // Status 30 shows an extra badge icon
    if (record.getStatus() == 30)
      ((ImageView)view.findViewById(ids[1])).setImageResource(2130838007);
    else
      ((ImageView)view.findViewById(ids[1])).setImageBitmap(null);
    TextView uinView = (TextView)view.findViewById(ids[2]);
    if (uinView != null)
    {
      String str = "" + record.getUin();
      uinView.setText(str);
    }
    TextView nameView = (TextView)view.findViewById(ids[3]);
    if (nameView != null)
      nameView.setText(record.getNickName());
  }

  public View newView(ViewGroup parent)
  {
    // Passing false means the parent only supplies layout params, and the list view attaches the
    // row itself.
    return this.inflater.inflate(this.layoutResId, parent, false);
  }

  protected void finalize()
    throws Throwable
  {
    super.finalize();
  }

  public int getCount()
  {
    return this.items.size();
  }

  public Object getItem(int position)
  {
    return this.items.elementAt(position);
  }

  public long getItemId(int position)
  {
    // The position serves as the row id.
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    if (convertView == null)
      convertView = newView(parent);
    BuddyRecord record = (BuddyRecord)this.items.elementAt(position);
    bindView(convertView, record, this.viewIds);
    return convertView;
  }
}
