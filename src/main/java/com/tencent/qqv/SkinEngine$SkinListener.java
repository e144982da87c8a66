/*
 * Callbacks through which SkinEngine reaches its host activity, implemented by SkinActivity and
 * wrapped by the weak-reference forwarder the engine holds.
 */
package com.tencent.qqv;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.view.LayoutInflater;

public interface SkinEngine$SkinListener
{
	public Activity getActivity3();
	
	public void installLayoutFactory(LayoutInflater.Factory factory);

	public void recreateActivity();
	
	public void registerSkinReceiver(BroadcastReceiver receiver, IntentFilter intentFilter);
	
	public void unregisterSkinReceiver(BroadcastReceiver receiver);
}
