/*
 * Adapts two feed lists to an expandable list with two fixed groups: index 0 for selfFeeds and
 * index 1 for friendFeeds. getChildrenCount refreshes the has-more flags from QZoneFeedData and
 * adds one row when a group has more. getChildView reads those flags and returns a prebuilt header
 * for that last row, or a bound FeedItemView otherwise. activity must be set before children are
 * drawn, because rows are built and tinted with it.
 */
package com.tencent.qzone.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.tencent.qqv.BackgroundCustomizatonController;
import com.tencent.qzone.QZoneActivity;
import com.tencent.qzone.datamodel.QZoneFeedData;

import java.util.List;

class FeedListAdapter extends BaseExpandableListAdapter
{    
    /**
     * getChildrenCount calls size() without a null check, so both lists must be non-null, even
     * though getChild tolerates null.
     */
    private List groupData[] = new List[2];
    private String groupTitles[] = {"我的空间动态", "好友动态"};
    private boolean friendHasMore;
    private boolean selfHasMore;
    private View headerViews[] = new View[2];
    public TextView headerTexts[] = new TextView[2];
    final QZoneFeedListView listView;
    private int mode;
    public QZoneActivity activity;
    
    public FeedListAdapter(QZoneFeedListView li, List selfFeeds, List friendFeeds)
    {
        listView = li;        
        groupData[0] = selfFeeds;
        groupData[1] = friendFeeds;
        
        for(int i = 0; i < 2; i++)
        {
            headerViews[i] = listView.inflater.inflate(2130903093, null);
            headerTexts[i] = (TextView)headerViews[i].findViewById(2131558635);
        }
    }

    public void setMode(int m)
    {
        mode = m;
    }
    
    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        // Returns null past the end, which is the case for the extra header row: with 5 feeds and
        // more available, child 5 maps to no feed.
        if(groupData[groupPosition] != null && groupData[groupPosition].size() > childPosition)
            return groupData[groupPosition].get(childPosition);
        else
            return null;                                
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return 0;
    }
    
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, 
                View convertView,
                ViewGroup parent)
    {
        // the last row of a group that has more feeds shows the load-more header
        if(isLastChild && ((selfHasMore && groupPosition == 0) || (friendHasMore && groupPosition == 1)))
        {
            return headerViews[groupPosition];
        }
        else
        {
            FeedItemView view;
            // A convertView with this id is not treated as a FeedItemView, and a new row is built;
            // other recycled views are cast and reused.
            if(convertView == null || convertView.getId() == 2131558634)
            {
                view = new FeedItemView(listView, activity);
            }
            else
            {
                view = (FeedItemView)convertView;
            }
            
            // groupPosition is passed as bindFeed's flag, so only group 1 rows can show a comment
            // count.
            view.bindFeed((Feed)getChild(groupPosition, childPosition), groupPosition);
            BackgroundCustomizatonController bgCustomization = BackgroundCustomizatonController.getInstance(activity);
            
            // A fresh background drawable is fetched and tinted through
            // BackgroundCustomizatonController with 127 on every bind.
            Drawable oldDrawable = activity.getResources().getDrawable(2130837803);
            
            if(oldDrawable != null)
            {
                bgCustomization.applyDrawable(oldDrawable, 127);
            }
            
            view.setBackgroundDrawable(oldDrawable);            
            view.position = childPosition;
            return view;
        }
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // Example: 5 feeds with hasMoreFeedsFlag true gives 6 children, the sixth being the
        // header; with the flag false it stays 5.
        int ret = groupData[groupPosition].size();
        if(groupPosition == 0)
        {
            ret++;        
            // getChildView reads this stored flag, so the count and the header decision only agree
            // when this runs before the group's children are drawn.
            selfHasMore = QZoneFeedData.getInstance().hasMoreFeedsFlag();
            
            if(!selfHasMore)
                ret--;
        }
        else
        {
            ret++;
            friendHasMore = QZoneFeedData.getInstance().hasMoreFriendFeedsFlag();
            
            if(!friendHasMore)
                ret--;            
        }
        return ret;
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return null;
    }
    
    @Override
    public int getGroupCount()
    {
        return groupData.length;
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return 0;
    }
    
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {        
        if(convertView == null)
        {
            convertView = listView.inflater.inflate(2130903092, null);
        }
        TextView titleView = (TextView)convertView.findViewById(2131558435); 
        titleView.setText(groupTitles[groupPosition]);
        ((TextView)convertView.findViewById(2131558596)).setVisibility(View.GONE);
        
        BackgroundCustomizatonController bgCustomization = BackgroundCustomizatonController.getInstance(activity);
        // Unlike child rows, the group view tints its existing background, so a recycled group
        // view is tinted again on each call.
        Drawable oldDrawable = convertView.getBackground();
        
        if(oldDrawable != null)
        {
            bgCustomization.applyDrawable(oldDrawable, 127);
        }
        
        return convertView;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }   
}
