package com.tencent.qqv.widget;

/**
 * 切换tab时的回调
 */
public interface CustomedTabWidget$ISwitchTabItemCB {
	/**
	 * index is the chosen tab's child position within CustomedTabWidget.
	 */
	public void onTabSwitch(int index);
}
