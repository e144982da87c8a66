/*
 * Tracks the device's connectivity in static fields shared by every instance, and reacts to
 * connectivity broadcasts by pausing or resuming the client's polling, sync and video work. The
 * constructor seeds the fields from the active network. onReceive then compares each broadcast
 * with the recorded type and state before updating them.
 */
package com.tencent.gqq2010.core.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import com.tencent.gqq2010.utils.QLog;
import com.tencent.qqv.OffLineModeController;

public class NetworkInfoReceiver extends BroadcastReceiver{
	private static int networkType ;	
	private static String networkDescription;
	private static State networkState = State.UNKNOWN;
	
	/**
	 * Leaves the static fields unchanged when there is no active connected network.
	 */
	public NetworkInfoReceiver(Context context){
		ConnectivityManager conn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conn.getActiveNetworkInfo();
		if(networkInfo != null && networkInfo.isConnected()){
			networkType = networkInfo.getType();
			networkState = networkInfo.getState();
			networkDescription = networkInfo.getTypeName() + "#" + networkInfo.getSubtypeName() + "#" + networkInfo.getExtraInfo();			
		}
	}
	
	/**
	 * 获取网络链接状态
	 */
	public static State getNetworkState() {
		return networkState;
	}

	/**
	 * 设置网络链接状态
	 */
	public static void setNetworkState(State state) {
		// Setting SUSPENDED here makes the next CONNECTED broadcast take the resume path in
		// onReceive.
		networkState = state;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
			NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			if(networkInfo != null && networkInfo.isConnected()){
			}
			
			State state;
			if (networkInfo != null) {
				QLog.log("wdc", "onReceive" + networkInfo.toString(), true);
				String typeName = networkInfo.getTypeName();
				state = networkInfo.getState();
				//忽略mobile_mms
		         if(typeName.toLowerCase().contains("mobile_mms")){
		          	networkType = networkInfo.getType();
		          	return;
		          }
		          
			} else {
				state = State.UNKNOWN;
			}
			
			switch (state) {
			case CONNECTED:
				// Resuming skips the type and description update below; networkState is assigned
				// here and again after the switch.
				if(networkState == State.SUSPENDED) {
					//唤醒
					networkState = state;
					QQ.buddyController.resumeSync();
					break;
				}
				
				//网络类型变化时重新启用
				if(OffLineModeController.getInstance().isOnline()){
					// A changed network type re-enables polling only when already online; during
					// login, polling is turned off instead.
					if(networkInfo.getType() != networkType){
						QQ.pollController.setEnabled(true);	
					}
				}else if(OffLineModeController.getInstance().isLoggingIn()){
					QQ.pollController.setEnabled(false);
				}
				networkType = networkInfo.getType();
				networkDescription = networkInfo.getTypeName()
						+ "#" + networkInfo.getSubtypeName() + "#"
						+ networkInfo.getExtraInfo();	
				break;
			case UNKNOWN:
			case DISCONNECTED:
				// Only the loss of the recorded network type suspends work: if Wi-Fi was recorded
				// and a mobile network disconnects, nothing is suspended. A null info counts as a
				// match.
				if (OffLineModeController.getInstance().isOnline()
						&& (networkInfo == null || networkInfo.getType() == networkType)) {
					QQ.pollController.suspend();
					if (QQ.qVideoController != null && !QQ.qVideoController.isIdle())
						QQ.qVideoController.retry(1, 0L);
				}
				break;
			case DISCONNECTING:
				break;
			case SUSPENDED:
				break;
			}
			// DISCONNECTING and SUSPENDED also reach this line, so every state is recorded except
			// on the mobile_mms early return.
			networkState = state;
		}
	}
	
}
