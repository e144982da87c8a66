package com.tencent.qqv.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The contact pager of the layout: a WorkSpaceView whose XML children are its screens, with a
 * listener told the tab to switch to when the user swipes to another screen.
 */
public class Workspace extends WorkSpaceView {

	public interface OnScreenChangeListener {
		void switchTab(int screen);
	}

	private OnScreenChangeListener onScreenChangeListener;

	public Workspace(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScreenChangeListener(OnScreenChangeListener listener) {
		onScreenChangeListener = listener;
	}

	/**
	 * The screen shown first; nothing is told.
	 */
	public void setDefaultScreen(int screen) {
		OnScreenChangeListener listener = onScreenChangeListener;
		onScreenChangeListener = null;
		setCurrentScreen(screen);
		onScreenChangeListener = listener;
	}

	/**
	 * Puts the screen back in place after a size change, such as a rotation.
	 */
	public void refreshScreen(int screen) {
		requestLayout();
		setDefaultScreen(screen);
	}

	@Override
	protected void notifyScreenChanged(int screen) {
		super.notifyScreenChanged(screen);
		if (onScreenChangeListener != null)
			onScreenChangeListener.switchTab(screen);
	}
}
