/*
 * A popup listing primary and secondary item vectors, placed at a given x, y and width from the
 * screen's top-left. The content view is created in onCreate and cleared and rebuilt in every
 * onStart, so items changed between showings appear the next time. A touch-down outside the window
 * clears UICore's active view and cancels the popup; the search key is swallowed.
 */
package com.tencent.qqv.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.qqv.UICore;

import java.util.Vector;

public class SaveAccountDialog extends AlertDialog {

	private int x;

	private int y;

	private int width;

	/**
	 * Display density, read once in the constructor.
	 */
	float density;
	private Context context = null;

	Vector secondaryItems = null;

	Handler handler = null;

	private SaveAccountContentView contentView = null;

	Vector primaryItems = null;

	public SaveAccountDialog(Context context, Vector primaryItems,
			Vector secondItems, int x, int y, int width, Handler handler) {
		super(context);
		this.primaryItems = primaryItems;
		this.secondaryItems = secondItems;
		this.context = context;
		this.x = x;
		this.y = y;
		this.width = width;
		this.handler = handler;
		density = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Coordinates are relative to the window: x is outside when below 0 or above the decor width.
	 * For width 300, x of 300 is inside and 301 is outside.
	 */
	private boolean isOutsideTouch(MotionEvent event) {
		int offsetX = (int) event.getX();
		int offsetY = (int) event.getY();

		View parentView = getWindow().getDecorView();
		parentView.invalidate();
		boolean isOutTouch = offsetX < 0 || offsetY < 0
				|| offsetX > (parentView.getWidth() + 0)
				|| offsetY > (parentView.getHeight() + 0);

		return isOutTouch;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = new SaveAccountContentView(this, context);
		Window window = getWindow();
		window.setContentView(contentView);
		getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// These params replace the layout set just above, fixing width and offset with top-left
		// gravity.
		WindowManager.LayoutParams p = new WindowManager.LayoutParams(width,
				WindowManager.LayoutParams.WRAP_CONTENT, x, y,
				WindowManager.LayoutParams.TYPE_APPLICATION, 0, -1);
		p.gravity = Gravity.LEFT | Gravity.TOP;
		getWindow().setAttributes(p);
		getWindow().setBackgroundDrawableResource(2130837885);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true only for the search key; every other key returns false without calling
		// super.
		boolean handleFlag = false;
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			handleFlag = true;
		}
		return handleFlag;
	}

	@Override
	protected void onStart() {
		super.onStart();
		contentView.removeAllViews();
		contentView.buildItems();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (isOutsideTouch(event)) {
				// The active view is cleared before cancelling, and the event is reported as
				// handled.
				UICore.setActiveView((View) null);
				this.cancel();
				ret = true;
			}
		}
		return ret;
	}
}
