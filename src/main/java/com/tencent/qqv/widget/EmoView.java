/*
 * An emoticon panel with a row of tab buttons over a ViewFlipper, one tab per page. Each page is a
 * vertical LinearLayout with a WorkSpaceView of items at child 0 and a dot row at child 1, holding
 * one dot per item. addPageWithTab builds pages and tabs and fills them, while getItemCount,
 * getItemView and removeItem index into that structure by page and item. Tapping a tab or calling
 * updateTabs shows the matching page and disables its button to mark it selected.
 */
package com.tencent.qqv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.tencent.qqv.R;
import com.tencent.qqv.UICore;

import java.util.ArrayList;
import java.util.List;

public class EmoView extends LinearLayout implements View.OnClickListener {
	private LinearLayout tabBar;
	private ViewFlipper flipper;
	private int defaultImage = R.drawable.banner_dot2;
	private int imageRes = defaultImage;
	/**
	 * Static, so one value is shared by every EmoView; updateTabs uses it to restore that
	 * selection.
	 */
	private static int selectedIndex = 0;
	
	private List items;
	
	public EmoView(Context context) {
		this(context, null);
	}

	public EmoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPadding(0, 0, 0, 0);
		items = new ArrayList();
		View emoview = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.tips_common_emoticon, null);
		addView(emoview, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		tabBar = (LinearLayout) emoview.findViewById(R.id.emo_label);
		flipper = (ViewFlipper) emoview.findViewById(R.id.emo_flipper);
		setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * The dot uses imageRes, falling back to defaultImage if loading throws. A clicked dot starts
	 * disabled, which addPageWithTab asks for only on a page's first item. The row is INVISIBLE
	 * with one dot or fewer, so it keeps its height.
	 */
	private void addDot(LinearLayout dotbar, boolean clicked) {
		ImageView img = new ImageView(getContext());
		LinearLayout.LayoutParams lytp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lytp.setMargins(10, 0, 10, 0);
		img.setLayoutParams(lytp);
		try {
			img.setImageDrawable(getContext().getResources().getDrawable(imageRes));
			if (clicked)
				img.setEnabled(false);
		} catch (Exception e) {
			img.setImageResource(defaultImage);
		}
		dotbar.addView(img);
		dotbar.setVisibility(dotbar.getChildCount() <= 1 ? View.INVISIBLE
				: View.VISIBLE);
	}

	
	public int getItemCount(int page){
		// The page at that index must exist; a missing page gives null and the call fails with a
		// NullPointerException.
		return  ((WorkSpaceView)((LinearLayout) (flipper.getChildAt(page))).getChildAt(0)).getChildCount();
	}
   
	
	public void updateTabs() {
		for (int i = 0; i < tabBar.getChildCount(); i++) {
			Button tabButton = (Button) tabBar.getChildAt(i);
			// Unlike onClick, this leaves selectedIndex unchanged and only brings the buttons and
			// the flipper in line with it.
			if ( selectedIndex != i) {
				tabButton.setEnabled(true);
			} else {
				flipper.setDisplayedChild(i);
				tabButton.setEnabled(false);
			}
		}
	}

	/**
	 * Item n and dot n are removed together, keeping the dot count equal to the item count. After
	 * removing item 3 the WorkSpaceView moves to screen 2; removing item 0 leaves the screen as it
	 * is.
	 */
	public void removeItem(int pageNum,int itemNum){
		LinearLayout layout = (LinearLayout) flipper.getChildAt(pageNum);
		WorkSpaceView activeView =  ((WorkSpaceView)layout.getChildAt(0));
		activeView.removeViewAt(itemNum);

		LinearLayout dotbar = (LinearLayout)layout.getChildAt(1);
		dotbar.removeViewAt(itemNum);
		dotbar.setVisibility( (dotbar.getChildCount() <= 1)?View.INVISIBLE:View.VISIBLE);
		
		if(itemNum>0){
		   activeView.setCurrentScreen(itemNum-1);
		}
	}
	
	public void addPageWithTab(View view, int index, String tab,boolean bold) {
		WorkSpaceView activeView = null;
		LinearLayout dotbar = null;
		boolean addbar = false;
		// Any index at or past the page count appends one page at the end. The flipper padding is
		// reset for each new page, so the last page's bold flag decides it: top 4 when bold, 12
		// otherwise.
		if (index >= flipper.getChildCount()) {
		   if (bold) {
			   flipper.setPadding(14, 4, 14, 0);
		    }else{
		       flipper.setPadding(14, 12, 14, 0);
		   }
		    LinearLayout parent = new LinearLayout(getContext());
			parent.setOrientation(LinearLayout.VERTICAL);
			parent.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			dotbar = new LinearLayout(getContext());
			activeView = new WorkSpaceView(getContext());
			activeView.setIndicatorListener(new EmoIndicatorListener(this, dotbar));
		
			activeView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			LinearLayout.LayoutParams ws_lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			parent.addView(activeView, ws_lp);
			LinearLayout.LayoutParams lp_dot = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT); 
			dotbar.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL); 
			dotbar.setPadding(0, 5, 0, 5);
			
			dotbar.setLayoutParams(lp_dot);
			parent.addView(dotbar);
			flipper.addView(parent, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));

			Button tabButton = (Button) (((LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.tips_common_emoticon_tab, null));
			tabButton.setText(tab);
			// Bold tabs get 20px of top padding, and other tabs get none.
			if (bold)
			  tabButton.setPadding(0, 20, 0, 0);
            else
            	tabButton.setPadding(0, 0, 0, 0); 
			tabButton.setOnClickListener(this);
			tabButton.setGravity(Gravity.CENTER);
			// Only the first two tabs get their own backgrounds; later tabs keep the one from the
			// inflated layout.
			if (index ==0){
				 tabButton.setBackgroundResource(R.drawable.tab_face);
			}else if(index ==1){
				 tabButton.setBackgroundResource(R.drawable.tab_face3);
			}	
			// The first tab added starts disabled, marking it as the selected one.
			if (tabBar.getChildCount() == 0) {
				   tabButton.setEnabled(false);
			}
			LinearLayout.LayoutParams lp_Btn = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp_Btn.weight = 1;
			tabBar.addView(tabButton, lp_Btn);
			
			addbar = true; 
		} else {
			ViewGroup vg = (ViewGroup) flipper.getChildAt(index);
			activeView = (WorkSpaceView) vg.getChildAt(0);
			dotbar = (LinearLayout)vg.getChildAt(1);
		}
		activeView.addView(view);
		addDot(dotbar, addbar);
	}

	
	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	public View getItemView(int pageNum,int itemNum){
		LinearLayout layout = (LinearLayout) flipper.getChildAt(pageNum);
		WorkSpaceView activeView =  ((WorkSpaceView)layout.getChildAt(0));
		return activeView.getChildAt(itemNum);
	}

	public int getPageCount(){
		return flipper.getChildCount();
	}
	
	@Override
	public void onClick(View view) {
		UICore.performClickFeedback(view);
		for (int i = 0; i < tabBar.getChildCount(); i++) {
			Button tabButton = (Button) tabBar.getChildAt(i);
			if (tabButton != view) {
				tabButton.setEnabled(true);
			} else {
				flipper.setDisplayedChild(i);
				selectedIndex = i;
				tabButton.setEnabled(false);
			}
		}
	}
}
