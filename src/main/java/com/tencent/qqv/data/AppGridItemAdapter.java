/*
 * Grid adapter that shows each Bundle in the holder's item list as a square cell with an icon and
 * a name. The icon is found when the cell is bound, by looking up the Bundle's "icon" string as a
 * drawable in this package. The cell size is scaled by the screen density, which is read once in
 * the constructor.
 */
package com.tencent.qqv.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class AppGridItemAdapter extends BaseAdapter
{
  /**
   * Pixels per dp; the 1.0 default is replaced in the constructor and used to size each cell.
   */
  private float density = 1.0F;
  private Context context;
  private PackageManager packageManager;
  private ItemListHolder model;

  public AppGridItemAdapter(Context context, ItemListHolder model)
  {
    this.context = context;
    this.model = model;
    this.packageManager = context.getPackageManager();
    this.density = context.getResources().getDisplayMetrics().density;
  }

  public Bundle getBundle(int position)
  {
    return (Bundle)this.model.items.get(position);
  }

  public int getCount()
  {
    return this.model.items.size();
  }

  public Object getItem(int position)
  {
    return getBundle(position);
  }

  /**
   * Every item reports id 0, so ids cannot tell items apart.
   */
  public long getItemId(int position)
  {
    return 0L;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    int layoutId = 2130903049;
    // A new view is inflated on every call and the recycled convertView is discarded, so each cell
    // is built fresh.
    convertView = LayoutInflater.from(this.context).inflate(layoutId, null);
    ImageView iconView = (ImageView)convertView.findViewById(2131558441);
    TextView nameView = (TextView)convertView.findViewById(2131558442);
    Bundle item = (Bundle)this.model.items.get(position);
    String iconName = item.getString("icon");
    iconView.setImageResource(this.context.getResources().getIdentifier(iconName, "drawable", this.context.getPackageName()));
    nameView.setText(item.getString("name"));
    // Square cell of 71dp
    int width = (int)(71.0F * this.density);
    int height = (int)(71.0F * this.density);
    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(width, height);
    convertView.setLayoutParams(layoutParams);
    return convertView;
  }
}
