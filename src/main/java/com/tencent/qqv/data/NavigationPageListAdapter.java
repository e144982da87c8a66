/*
 * Builds a navigation page from the raw XML resource columns. Each column element becomes a group
 * whose header shows its name attribute. The column's item elements become Bundles holding name,
 * icon, url and session, collected in one ItemListHolder per column. Each group has a single
 * child: a GridView sized to fit the column's items four per row and backed by an
 * AppGridItemAdapter over that holder. Item clicks go to the listener given to
 * setOnItemClickListener, and grids built before that call get whatever listener was set then.
 * getGroup and getChild return DOM nodes, while the grids show the parsed Bundles.
 */
package com.tencent.qqv.data;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqv.BackgroundCustomizatonController;
import com.tencent.wxplatform.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NavigationPageListAdapter extends BaseExpandableListAdapter
{
	Activity               activity;
	private List           columns;
	/**
	 * The column elements; they give the group count and the header names.
	 */
	private NodeList       columnNodes;
	private AppGridItemAdapter gridAdapter;
	private float          density;

	private AdapterView.OnItemClickListener itemClickListener;
	/**
	 * Holder being filled for the current column; parseColumns adds it to columns after each
	 * column and then starts a new one.
	 */
	private ItemListHolder currentItems = new ItemListHolder();

	public NavigationPageListAdapter(Activity context)
	{
		activity = context;
		columns = new ArrayList();
		InputStream is = null;
		try
		{
			is = activity.getResources().openRawResource(R.raw.columns);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			/* Get document builder */
			DocumentBuilder builder = factory.newDocumentBuilder();
			/* Parse the XML-file */
			Document document = builder.parse(is);
			/* Get root-element of XML-file */
			Element rootElement = document.getDocumentElement();
			// getElementsByTagName matches all descendants, not only direct children.
			columnNodes = rootElement.getElementsByTagName("column");
			parseColumns(columnNodes);

			DisplayMetrics dm = activity.getResources().getDisplayMetrics();
			density = dm.density;

		}
		catch (Exception e)
		{
			// Any failure is printed and swallowed, and columns then holds only the columns parsed
			// so far.
			e.printStackTrace();
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}

	private void parseColumns(NodeList columns)
	{
		NodeList itemNodes;
		for (int i = 0; i < columns.getLength(); i++)
		{
			Element column = (Element) columns.item(i);

			itemNodes = column.getElementsByTagName("item");

			Bundle item;
			Node n;
			// These strings are declared per column, not per item. A missing attribute makes its
			// lookup throw, the catch skips that item's remaining reads, and the item keeps the
			// values read for the previous item in the same column.
			String name = "";
			String icon = "";
			String session = "";
			String url = "";			
			for (int j = 0; j < itemNodes.getLength(); j++)
			{
				n = itemNodes.item(j);
				try
				{
					name = n.getAttributes().getNamedItem("name").getNodeValue();
					icon = n.getAttributes().getNamedItem("icon").getNodeValue();
					// Items with this name do not read url and session.
					if(!name.equals("系统消息"))
					{
						url = n.getAttributes().getNamedItem("url").getNodeValue();
						session = n.getAttributes().getNamedItem("session").getNodeValue();
					}
					
				}
				catch(Exception e)
				{
					
				}														
				item = new Bundle();
				item.putString("name", name);
				item.putString("icon", icon);
				item.putString("url", url);
				item.putString("session", session);				
				currentItems.items.add(item);
			}
			this.columns.add(currentItems);
			currentItems = new ItemListHolder();
		}
	}

	/**
	 * Height in pixels for count rows of the grid. One row is 95 dp, and n rows take (88 - n) dp
	 * each; for example, 2 rows at density 1.5 give 2 * 86 * 1.5 = 258 px.
	 */
	public int columnHeight(int count)
	{
		float ret = 0;
		switch (count)
		{
			case 1:
				ret = 95*density;
				break;

			default:
				ret = 88 - count;
				ret = count * ret* density;
				break;
		}

		return (int)ret;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener itemListener)
	{
		itemClickListener = itemListener;
	}

	public Object getChild(int groupPosition, int childPosition)
	{
		Element column = (Element)columnNodes.item(groupPosition);
		NodeList items = column.getElementsByTagName("item");
		return items.item(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent)
	{

		View view = activity.getLayoutInflater().inflate(R.layout.nav_column_item_grid, null);

		BackgroundCustomizatonController bgCtrlNav = BackgroundCustomizatonController.getInstance(activity);
		Drawable draw = activity.getResources().getDrawable(R.drawable.buddy_item_bg);
		
		if (draw != null)
			bgCtrlNav.applyDrawable(draw, 127);

		view.setBackgroundDrawable(draw);

		GridView gv = (GridView) view.findViewById(R.id.nav_column_grid);

		int cnt = ((ItemListHolder) columns.get(groupPosition)).items.size();
		int height;
		// Four items per row, rounded up: 8 items give 2 rows, and 9 give 3.
		if (cnt % 4 == 0)
		{
			height = columnHeight(cnt / 4);
		}
		else
		{
			height = columnHeight(cnt / 4 + 1);
		}

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gv.getLayoutParams();
		layoutParams.height = height;
		gv.setLayoutParams(layoutParams);

		// A new adapter is built on each call; the field keeps only the last one.
		gridAdapter = new AppGridItemAdapter(activity, (ItemListHolder) columns.get(groupPosition));

		gv.setSelector(R.drawable.transparent_selector);
		gv.setAdapter(gridAdapter);
		// The grid id is the group position, so the shared click listener can tell which column
		// was tapped.
		gv.setId(groupPosition);
		gv.setOnItemClickListener(itemClickListener);

		return view;
	}

	public int getChildrenCount(int groupPosition)
	{
		// Each column is a single child row that holds the whole grid.
		return 1;
	}

	public Object getGroup(int groupPosition)
	{
		return columnNodes.item(groupPosition);
	}

	public int getGroupCount()
	{
		return columnNodes.getLength();
	}

	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		View view;
		if (convertView == null)
		{
			view = activity.getLayoutInflater().inflate(R.layout.contacts_list_group, null);
		}
		else
		{
			view = convertView;
		}
		
		TextView groupName = (TextView) view.findViewById(R.id.group_name);
		Node n = columnNodes.item(groupPosition);		
		// The header text is the column's name attribute.
		groupName.setText(n.getAttributes().getNamedItem("name").getNodeValue());

		BackgroundCustomizatonController bgCtrlNav = BackgroundCustomizatonController.getInstance(activity);
		Drawable adDraw = view.getBackground();
		if (adDraw != null)
		{
			bgCtrlNav.applyDrawable(adDraw, 127);
		}

		return view;
	}

	public boolean hasStableIds()
	{
		return true;
	}

	public boolean isChildSelectable(int arg0, int arg1)
	{
		return true;
	}
}
