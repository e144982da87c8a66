/*
 * Forwards data-layer notifications to a UI Handler. Plain notifications are sent as
 * QZoneRefreshCMD commands carrying the type. Message notifications are posted directly with what
 * 500, or 501 for errors, the type in arg1 and the text as obj. Also exposes the context and
 * preferences given at construction.
 */
package com.tencent.qzone.datamodel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.tencent.qzone.command.QZoneRefreshCMD;

public class UIDataObserver implements DataObserver{
	private Handler handler=null;
	private SharedPreferences preferences = null;
	private Context context =null;
	public UIDataObserver(Handler handler,SharedPreferences preferences,Context context){
		this.handler = handler;
		this.preferences = preferences;
		this.context = context;
	}
	@Override
	public Context getContext(){
		return context;
	}
	@Override
	public void notifyObserver(int type) {
			(new QZoneRefreshCMD(handler,type)).send();
	}

	@Override
	public void notifyObserverWithMessage(int type, String message) {
		Message msg=handler.obtainMessage(500,type,0,message);
		handler.sendMessage(msg);	
	}
	
	public SharedPreferences getPreferences(){
		return preferences;
	}

	
	/**
	 * Sends the type as the message's what, with no arguments or payload.
	 */
	public void postEmptyMessage(int type){
		getHandler().sendEmptyMessage(type);
	}
	protected Handler getHandler(){
		return handler;
	}
	
	@Override
	public void notifyObserverErrorWithMessage(int type, String message){
		Message msg=handler.obtainMessage(501,type,0,message);
		handler.sendMessage(msg);	
	}

}
