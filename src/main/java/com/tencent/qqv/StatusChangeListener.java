/*
 * Callback with one no-argument notification that a status has changed.
 */
package com.tencent.qqv;

public interface StatusChangeListener {
	
	public void onStatusChanged();
	
}
