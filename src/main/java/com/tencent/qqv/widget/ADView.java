/*
 * Shows a paged banner from the tips_ad layout, with a ViewFlipper holding the pages. Each page is
 * a RelativeLayout that has a WorkSpaceView for the items at child 0 and a row of dots laid over
 * its bottom edge at child 1. addItem either opens a new page or appends to an existing one, and
 * it adds one dot for each item. Each page's AdIndicatorListener is tied to its own dot row.
 * clearAll drops every page, and the loaded flag is only stored for callers.
 */
package com.tencent.qqv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.tencent.qqv.R;

public class ADView extends LinearLayout {
	private int defaultImage = R.drawable.banner_dot2;
	private int imageRes = defaultImage;
	private ViewFlipper flipper;
	private boolean loaded = false;

	/**
	 * Only the attribute constructor inflates the layout and sets flipper; with this one, clearAll
	 * and addItem would meet a null flipper.
	 */
	public ADView(Context context) {
		super(context);
	}

	public ADView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPadding(0, 0, 0, 0);
		View adview = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.tips_ad, null);
		addView(adview, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		flipper = (ViewFlipper) adview.findViewById(R.id.ad_flipper);
		setOrientation(LinearLayout.VERTICAL);
	}


	/**
	 * The dot uses imageRes, and if loading that drawable throws, defaultImage is used instead. A
	 * clicked dot starts disabled, and addItem asks for this only on a page's first item.
	 */
	private void addDot(LinearLayout dotbar, boolean clicked) // 添加一个小圆点
	{
		ImageView img = new ImageView(getContext());
		LinearLayout.LayoutParams lytp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lytp.setMargins(10, 0, 10, 0);
		img.setLayoutParams(lytp);
		try {
			img.setImageDrawable(getContext().getResources().getDrawable(
					imageRes));
			if (clicked)
				img.setEnabled(false);
		} catch (Exception e) {
			img.setImageResource(defaultImage);
		}
		dotbar.addView(img);
		// With one dot, for example after a page's first item, the row is INVISIBLE and still
		// keeps its space; from two dots on it shows.
		dotbar
				.setVisibility(dotbar.getChildCount() <= 1 ? View.INVISIBLE
						: View.VISIBLE); // 当小圆点的数目<=1时小圆点不显示
	}

	public void clearAll() {
		// Only the first page is read; with no pages rl is null and nothing is cleared.
		RelativeLayout rl=(RelativeLayout) (flipper.getChildAt(0));
		if (rl!=null) {
			((WorkSpaceView)rl.getChildAt(0)).removeAllViews();
		    flipper.removeAllViews();
		}
	}

	public void addItem(View view, int index) {
		WorkSpaceView activeView = null;
		LinearLayout dotbar = null;
		boolean addbar = false;
		// Any index at or past the page count appends one new page at the end, so index 5 with two
		// pages creates page 2, not page 5.
		if (index >= flipper.getChildCount()) {
			flipper.setPadding(0, 0, 0, 0);
			RelativeLayout parent = new RelativeLayout(getContext());
			parent.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			dotbar = new LinearLayout(getContext());
			activeView = new WorkSpaceView(getContext());
			activeView.setAdMode();
			activeView.setIndicatorListener(new AdIndicatorListener(this, dotbar));

			activeView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			LinearLayout.LayoutParams ws_lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The fixed id lets lp_dot align the dot row to the bottom of the WorkSpaceView inside
			// the RelativeLayout.
			activeView.setId(100000);
			parent.addView(activeView, ws_lp);
			RelativeLayout.LayoutParams lp_dot = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp_dot.addRule(RelativeLayout.ALIGN_BOTTOM, 100000);
			dotbar.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			dotbar.setPadding(0, 0, 0, 0);
			dotbar.setLayoutParams(lp_dot);
			parent.addView(dotbar);
			flipper.addView(parent, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, // 设置全屏
					LinearLayout.LayoutParams.FILL_PARENT));
			addbar = true;
		} else {
			ViewGroup vg = (ViewGroup) flipper.getChildAt(index);
			activeView = (WorkSpaceView) vg.getChildAt(0);
			dotbar = (LinearLayout) vg.getChildAt(1);
		}
		activeView.addView(view);
		addDot(dotbar, addbar); // 添加一个小圆点
	}

	public void setLoaded(boolean flag) {
		loaded = flag;
	}
	public boolean isLoaded(){
		return loaded;
	}
}
