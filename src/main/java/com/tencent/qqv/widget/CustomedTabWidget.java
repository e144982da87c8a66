/*
 * A tab bar whose children are the tabs, with an indicator bitmap drawn under the selected tab
 * that slides to a newly chosen one. Every layout pass puts the shared click listener on each
 * child and re-selects currentIndex. currentIndex starts at 1, so the second child is selected by
 * default. A tap or selectTab goes through moveIndicator, which notifies the ISwitchTabItemCB only
 * when the index changes. It then places the indicator at once or animates it through handler
 * messages in one-tenth steps.
 */
package com.tencent.qqv.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.qqv.R;
import com.tencent.qqv.UICore;

public class CustomedTabWidget extends LinearLayout {
	Paint paint = new Paint(); // 画笔
	Rect hitRect = new Rect(); 
	Rect indicatorRect = new Rect();
	float step;
	View selectedView;	
	BitmapDrawable indicator = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.tab_indicator));
	Activity activity;
	private int currentIndex = 1; // 保存默认的current Index
	CustomedTabWidget.ISwitchTabItemCB  listener;
	
	OnClickListener clickListener = new OnClickListener() {  // 添加单击事件
		@Override
		public void onClick(View v) {
			UICore.performClickFeedback(v);
			moveIndicator(v,selectedView);
		}
	};
	
	Handler handler = new Handler() {  // 逐步移动指示条
		@Override
		public void handleMessage(Message msg) {
			// Each message moves the rectangle by step while both edges are still short of the
			// target in that direction, then posts the next message. Once another step would reach
			// or pass the target, the rectangle snaps to the tab's edges and stops. For example,
			// from left 0 to 120 the step is 12. After nine moves left is 108, and 108 + 12 is not
			// below 120, so it snaps.
			if (indicatorRect.left + step < hitRect.left && indicatorRect.right + step < hitRect.right) {
				indicatorRect.offset((int) step, 0);
				invalidate();
				handler.sendEmptyMessage(0);
			} else if (indicatorRect.left + step > hitRect.left && indicatorRect.right + step > hitRect.right) {
				indicatorRect.offset((int) step, 0);
				invalidate();
				handler.sendEmptyMessage(0);
			} else {
				indicatorRect.set(hitRect.left, indicatorRect.top, hitRect.right, indicatorRect.bottom);
				invalidate();
			}
		}
	};
	
	public CustomedTabWidget(Context context) {
		this(context, null);
	}

	public CustomedTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void selectTab(int index) {
		View view = getChildAt(index);
		if (view != null) {
			view.setSelected(true);
		}
		moveIndicator(view, selectedView);
	}

	
	public void moveIndicator(View view, View selected) {
		if (view != null) {
			int index = indexOfChild(view);
			if (listener != null && index != currentIndex) {
				// 点中或点不同，先回调监听它的地方
				listener.onTabSwitch(index); // 监控tab的选择
			}
			currentIndex = index; // 重置index
			view.getHitRect(hitRect);
			hitRect.intersect(0, 0, 0, 2);
			// The first placement is not animated. It sits 4dp below the tab's hit rectangle, and
			// setActivity must be called before it because density is read from the activity.
			if (indicatorRect.isEmpty()) { // isEmpty用来判断是否为空
				float density = activity.getResources().getDisplayMetrics().density;
				int baseline = (int) (4 * density + 0.5f);
				indicatorRect.set(hitRect.left, hitRect.top + baseline, hitRect.right, hitRect.bottom + baseline);
				view.setSelected(true);
			} else {
				if (hitRect.left != indicatorRect.left || hitRect.right != indicatorRect.right) {
					// This is integer division, so a distance of 125 gives a step of 12.
					step = (hitRect.left - indicatorRect.left) / 10;  // 设置步长
					handler.sendEmptyMessage(0);
				}
			}
		}
		if (selectedView != null && selectedView != view) {
			selectedView.setSelected(false);
		}
		selectedView = view;
	}

	public void setSwitchListener(CustomedTabWidget.ISwitchTabItemCB l) {
		// Removing pending messages stops an indicator slide that is in progress.
		handler.removeMessages(0);
		listener = l;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		indicator.setBounds(indicatorRect);
		indicator.draw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int count = getChildCount(); // 获取子组件个数
		for (int i = 0; i < count; i++) {
			View v = getChildAt(i); // 获取子组件
			v.setOnClickListener(clickListener); //添加事件
		}
		selectTab(currentIndex);
	}

	/**
	 * 切换tab时的回调
	 */
	public interface ISwitchTabItemCB {
		public void onTabSwitch(int index);
	}
}
