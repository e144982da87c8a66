/*
 * A process-wide singleton that switches the client between status 20, which it handles as
 * offline, and the other statuses, logs back in with a saved account's flags, and binds the
 * background service for auto-login. Callers first supply a context and handler through init or
 * setContext. changeStatusTo passes to changeStatus, which either changes the status directly,
 * logs in through findAccount and login, or starts going offline with a wait dialog and
 * callbackHandler. While a switch is in progress, messages go to callbackHandler, and
 * syncConnection hands them back to the init handler. Dialog references are kept so they can be
 * dismissed later.
 */
package com.tencent.qqv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.tencent.gqq2010.core.im.PhoneStatusReceiver;
import com.tencent.gqq2010.core.im.QQ;
import com.tencent.log.UploadDataHandle;
import com.tencent.qqv.widget.QqDialog;
import com.tencent.qqv.widget.QqToast;

public class OffLineModeController {
	private static OffLineModeController instance = null;
	/**
	 * Static, so its value does not depend on which instance reads it.
	 */
	private static boolean offlineFlag = false;
	private Context appContext;
	private boolean serviceBound = false;
	/**
	 * Set only when leaving status 20 through a login.
	 */
	short status;//要切换的状态

	Handler uiHandler = new Handler();
	Context context;//显示对话框的容器
	private StatusChangeListener listener;//状态切换的监听器
    
    Handler handler;//状态切换后接收通知的handler

	private long uin;
	boolean reconnect;
	boolean offline = false;
	private String account;
	int loginFlags;
	boolean loggingIn = false;
	private OffLineModeServiceConnection serviceConnection = null;
	/**
	 * Set for statuses 10, 30 and 40 and returned by getStatus.
	 */
	private short pendingStatus;//处于等待状态
	Object lock = new Object();
	Dialog dialog; 
	long lastOfflineTime = 0;
	private PhoneStatusReceiver statusReceiver;//网络状态监听器
	private Handler callbackHandler = new OffLineModeHandler(this);//状态通知handler
	
	private OffLineModeController() {
    }

    /**
     * Created on the first call and reused after that; no locking is done here.
     */
    public static OffLineModeController getInstance() {
    	if(instance==null){
    		instance = new OffLineModeController();	
    	}
        return instance;
    }
	//--------------------Public Methods---------------------
    public void setContext(Context mContext){
    	context = mContext;
    }
	/**
	 * Supplies the context used for dialogs, toasts and login, and the handler that
	 * notifyStatusChanged posts to and syncConnection restores.
	 */
	public void init(Context scontext, Handler mHandler) {
		context = scontext;//显示对话框的容器
		handler = mHandler;
	}

	public void changeStatusWithContext(Context mContext, short status,
			boolean reconnect, StatusChangeListener listener) {
		this.changeStatus(mContext, status, reconnect, listener,true);
	}
	
	public void updateTextColor(View v,int id,SkinActivity sA)
	{	
		// While online the view is enabled and uses the skin's item color, otherwise it is
		// disabled and uses the disable color; when no text view is found, only the view's state
		// changes.
		if (isOnline()) {
			v.setClickable(true);
			v.setEnabled(true);
			TextView tv = (TextView) v.findViewById(id);
			if (tv != null)
				tv.setTextColor(sA.getItemColor());
			
		} else {
			v.setClickable(false);
			v.setEnabled(false);
			TextView tv = (TextView) v.findViewById(id);
			if (tv != null)
				tv.setTextColor(sA.getDisableColor());
		}
	}

	public void changeStatusTo(short status, boolean reconnect,
			StatusChangeListener listener) {
		this.changeStatus(context, status, reconnect, listener,true);
	}
	
	public void changeStatusTo(short status, boolean reconnect,
			StatusChangeListener listener,boolean isNeedLogin) {
		this.changeStatus(context, status, reconnect, listener,isNeedLogin);
	}

	public void setOffline(boolean offline) {
		this.offline = offline;
	}
	
	/**
	 * save the login flags of the current account
	 * */
	public void saveLoginInfo(){
		UICore.getQQ();
		uin = QQ.getSelfUin();
		// If the uin is not among the saved accounts, loginFlags keeps its previous value.
		findAccount(uin);
		
		// Decodes masks 4, 2, 8, 1 and 0x10 into loginOptions in that order; flags 0x0C give true,
		// false, true, false, false.
		boolean autoOpenNet = (loginFlags & 4) == 0 ? false : true;
		boolean autoLogin = (loginFlags & 2) == 0 ? false : true;
		boolean savePass = (loginFlags & 8) == 0 ? false : true;
		boolean saveHash = (loginFlags & 1) == 0 ? false : true;
		boolean syncMsg = (loginFlags & 0x10) == 0 ? false : true;
		
		UICore.getInstance().loginOptions = new boolean[] {autoOpenNet, autoLogin, savePass, saveHash,syncMsg};
	}
	
	/**
	   * show offline notice
	   * */
	public void showOfflineNotice(Activity activity){
		showPrompt(activity,2131296520,activity.getText(R.string.offline_notice).toString(),true);
		
	}
	
	public void showPrompt(Activity activity,int layout,String desText,boolean useExistLayout){
		showOfflineDialog(activity, layout, desText, useExistLayout,activity.getString(R.string.q_to_set), activity.getString(R.string.q_cancel));
	}

	public void showPromptByRes(Activity activity,int layout,String desText,boolean useExistLayout,int resID1,int resID2){
		showOfflineDialog(activity, layout, desText, useExistLayout,activity.getString(resID1), activity.getString(resID2));
	}

	protected void showMainPage(){
		showMainIfNeeded(context);
	}
	protected void dismissWaitDialog(){
		// loggingIn is cleared only when a wait dialog exists to dismiss.
		if(waitDialog != null){
			loggingIn = false;
			waitDialog.dismiss();
			waitDialog = null;	
		}
	}
	private OffLineDialog waitDialog = null;
	/**
	 * 显示等待对话框
	 * **/
	protected void showWaitDialog(){
		String waitStr = context.getResources().getString(
		R.string.connect_wait);
		// Needs context to be set; the dialog is kept in offlineDialog so dismissOfflineDialog or
		// dismissAllDialogs can close it, and cancelling it runs OffLineCancelListener.
		offlineDialog = new OffLineDialog(context,waitStr);		
		offlineDialog.show();	
		offlineDialog.setOnCancelListener(new OffLineCancelListener(this));
	}
	OffLineDialog offlineDialog = null;
	
	protected void dismissOfflineDialog(){
		if(offlineDialog != null){
			offlineDialog.dismiss();
			offlineDialog = null;	
		}
	}
	protected void showMainIfNeeded(Context mContext) {
		// Refreshes the main screen's login status only when MainActivity is in front and the app
		// is not in the background; the passed context is not used.
		if (MainActivity.isForeground) {
			if (!UICore.getInstance().inBackground) {
				MainActivity.updateLoginStatus();
			}
		}
	}
	public void showOfflineDialog(final  Activity activity,int layout ,String desText,boolean useExistLayout,String confirmButtonLable,String cancelButtonLable){
		// Only one prompt is kept: any earlier one is dismissed before the new one replaces it in
		// alertDialog.
		if(alertDialog != null){
			alertDialog.dismiss();
			alertDialog = null;
		}
		QqDialog qqDialog = new QqDialog(activity, layout, 2,desText, confirmButtonLable,cancelButtonLable);
		alertDialog = qqDialog;
		qqDialog.show();
		qqDialog.setPositiveButtonListener(new OffLineDialogConfirmClickListener(this,useExistLayout,activity));
		qqDialog.setNegativeButtonListener(new OffLinePopupDismissClickListener(this));
	}
	/**
	 * 提示对话框
	 * **/
	QqDialog alertDialog = null;
	/**
	 * 登录
	 * **/
	public boolean loginWithFlag(boolean isNeedLogin){
		return login(context,isNeedLogin);
	}
	public void setOfflineFlag(boolean flag){
		offlineFlag = flag;
	}

	public boolean isOffline() {
		return offline;
	}

	public boolean isOnline() {
		// Any status other than 20 counts as online.
		return UICore.getQQ().getStatus() != 20;
	}
	
	public boolean isLoggingIn() {
		return loggingIn;
	}
	public void unbindService(){
		// appContext is set only by resumeLogin, so this does nothing otherwise, and clearing it
		// makes a second call do nothing.
		if(appContext!=null){
			appContext.unbindService(serviceConnection);
			statusReceiver  = null;
			appContext = null;
		}
	}
	public void reset() {
		unbindService();
		// Clearing serviceBound makes the next initAndBind initialize and load the config again.
		serviceBound = false;
	}
		
	public short getStatus(){
		return pendingStatus;
	}
	/**
	 * notify status changed
	 * */
	final void notifyStatusChanged(){
		// Requires the handler from init; message 36864 goes to that handler first, then the
		// listener from the last changeStatus call is told.
		Message m = handler.obtainMessage(36864);
		handler.sendMessage(m);
		if(listener != null){
			listener.onStatusChanged();
		}
	}
	public void refreshConnection() {
		UICore.setMessageHandler(callbackHandler);
	}
	public boolean isOfflineFlagSet(){
		// Calling getInstance here also creates the singleton when it is absent, so the stored
		// flag is what is returned.
		return (getInstance() != null)?offlineFlag:false;
	} 

	//----------------------------------Private Methods-----------------------------------------
	private void changeStatus(final Context mContext, final short newStatus, boolean reconnect,final StatusChangeListener listener,boolean isNeedLogin) {
		// The listener is stored even when nothing changes; the switch runs only when the
		// requested status differs from the current one.
		this.listener = listener;
		short current = UICore.getQQ().getStatus();	
		
		if(current != newStatus){
		this.reconnect = reconnect;
		switch (newStatus) {		
		case 10:
		case 30:
		case 40:
			pendingStatus = newStatus;//处于等待状态
			// Leaving status 20 needs a new login, so the client's own saved account and flags are
			// looked up and login runs; from any other status the client switches directly and
			// observers are notified.
			if(current==20){
				status = newStatus;
				UICore.getQQ();
				findAccount(QQ.getSelfUin());
				login(mContext,isNeedLogin);
				break;
			}
			UICore.getQQ().changeStatus(newStatus);
			notifyStatusChanged();
			break;
		case 20:// 离线
			// Going offline records the time, marks the controller offline and logging in, routes
			// messages to callbackHandler, stops the client services and shows the wait dialog;
			// the queued message 32768 is handled only after this call returns.
			UploadDataHandle.report("status_offline", true);
			UICore.getInstance().onLoginStateChanged(false);
			lastOfflineTime = System.currentTimeMillis();
			offline = true;
			loggingIn = true;
			UICore.setMessageHandler(callbackHandler);
			UICore.getQQ().stopServices();
			showWaitDialog();
			callbackHandler.sendEmptyMessage(32768);
			break;
		}
		}
	}
	/**
	 * Scans the three saved account slots for uin; on a match it keeps that account's name and
	 * flags, otherwise account stays empty, which makes login refuse with a toast.
	 */
	boolean findAccount(long uin) {
		boolean isExisted = false;
		this.account = "";
		String accounts[] = new String[3];
		long[] uins = new long[3];
		int[] flags = new int[3];
		byte[] types = new byte[3];
		byte[][] pass = new byte[3][];
		short[] faces = new short[3];
		fetchAccounts(accounts, uins, flags, types, pass, faces);
		for (int i = 0; i < uins.length; i++) {
			if (uins[i] == uin) {
				this.account = accounts[i];
				loginFlags = flags[i];
				isExisted = true;
				break;
			}
		}
		return isExisted;
	}
	private void fetchAccounts(String[] accounts, long[] uins,int[] flags, byte[] types, byte[][] pass, short[] faces) {
		// The arrays are filled in place by updateBuddyArray; its boolean result is not used.
		if (UICore.getQQ().updateBuddyArray(uins, accounts, flags, types, pass, faces)) {
		}
	}

	private boolean hasAccount(String[] accounts, long[] uins) {
		// Only the first saved slot is checked.
		boolean succ = (uins[0] > 0) && (accounts[0].length() > 0);
		return succ;
	}
	boolean login(Context mContext,boolean isNeedLogin) {	
		
		// Requires account from findAccount or resumeLogin; toasts use the context field, not
		// mContext.
		if (account.length() <= 0) {
			String str = context.getString(R.string.login_fail);
			QqToast.makeText(context, str, 1).show();
			return false;
		}
		loggingIn = true;
		UICore.setMessageHandler(callbackHandler);
		// The masks set client options before login; the loginOptions stored afterwards take masks
		// 4, 2, 8, 1 and 0x10 in that order, so flags 0x05 give true, false, false, true, false.
		boolean autoOpenNet = (loginFlags & 4) == 0 ? false : true;
		boolean downloadSystemMsg = (loginFlags & 2) == 0 ? false : true;
		boolean savePass = (loginFlags & 8) == 0 ? false : true;
		boolean autoLogin = (loginFlags & 1) == 0 ? false : true;
		boolean anonymousMsg = (loginFlags & 0x800) == 0 ? false : true;
		boolean notReceOfflinMsg = (loginFlags & 0x1000) == 0 ? false : true;
		boolean cutDownContactList = (loginFlags & 0x2000) == 0 ? false : true;
		boolean savehash = (loginFlags & 0x10) == 0 ? false : true;
		UICore.getQQ().setSavePass(savePass);
		UICore.getQQ().setAnonymousMsg(anonymousMsg);
		UICore.getQQ().setNotReceiveOfflineMsg(notReceOfflinMsg);
		UICore.getQQ().setCutDownContactList(cutDownContactList);
		UICore.getQQ().setSaveHash(savehash);
		
		UICore.getQQ().setLoginVerify(5, (short) 0);
		QQ.config.refresh();
		UICore.getQQ().setServer(UICore.getInstance().serverAddress, UICore.getInstance().serverIp);
		
		QQ.setConnectionParam(UICore.getInstance().channel);
		int ret = UICore.getQQ().loginWithUin(uin, account, (short) loginFlags);
		boolean flagsBck[] = new boolean[] { autoOpenNet, downloadSystemMsg,
				savePass, autoLogin, savehash };
		UICore.getInstance().loginOptions = flagsBck;
		// Both -1 and -2 from loginWithUin are reported as already logged in and return false; the
		// login options are already stored by then.
		if (ret == -2 || ret == -1) {
			String str = QQ.getContext().getResources().getString(R.string.already_logined);
			QqToast.makeText(context, str, 1).show();
			
			return false;
		}
		if(isNeedLogin)
		{
			showMainIfNeeded(mContext);
		}
		return true;
	}

	// if user didn't login ,try to auto login using existing info
	public void resumeLogin(Activity activity) {	 
    	String accounts[] = new String[3];
    	long[] uins = new long[3];
    	int[] flags = new int[3];
    	byte[] types = new byte[3];
    	byte[][] pass = new byte[3][];
		short[] faces = new short[3];
		fetchAccounts(accounts, uins, flags, types, pass, faces);
		// Auto-login is tried only when the first slot has a positive uin and a name and its flags
		// have mask 4 set; otherwise the login screen opens and this activity finishes.
		if (hasAccount(accounts,uins) && (flags[0] & 4) != 0){
			 offline = true;	

			 // Kept so bindLoginService and unbindService work on the application context rather
			 // than the activity.
			 appContext = activity.getApplicationContext();	
		     uin = uins[0];
		     account = accounts[0];
		     loginFlags = flags[0];
		     UICore.getQQ().setLoginInfo(uins[0], accounts[0], (short)flags[0]);
		     boolean isAutoStartNet = initAndBind(activity);   
		     // A refused bind falls back to the login screen.
		     if(isAutoStartNet){
		    	 QQ.setConnectionParam(UICore.getInstance().serverAddress);
		    	 QQ.setConnectionParam(UICore.getInstance().serverIp);
		     }
		     else{
		    	activity.startActivity(new Intent(activity,LoginActivity.class));
			 	activity.finish();
		     }
		}
		else
		{
	    	activity.startActivity(new Intent(activity,LoginActivity.class));
		 	activity.finish();
		}
		// Restored records are loaded for a RestoreActivity whichever branch ran.
		if(activity instanceof RestoreActivity){
			RestoreManager.getInstance().loadRestoredRecords();
		}
	}

	private boolean initAndBind(Activity activity) {	
		// initialize and loadConfig run once until reset clears serviceBound.
		if (!serviceBound) {
			UICore.getInstance().initialize();
			UICore.getInstance().loadConfig();
			serviceBound = true;	
		}		
		boolean isAutoStartNet = bindLoginService(activity);
		return isAutoStartNet;
	}
	
	private boolean bindLoginService(Activity activity) {
		
		if (serviceConnection == null) {
			serviceConnection = new OffLineModeServiceConnection(this);
		}
		// Any earlier binding is dropped first, and an exception from unbinding, such as for a
		// connection that was never bound, is ignored.
		try {
			if (UICore.getService() != null) {
				appContext.unbindService(serviceConnection);
			}
		} catch (Exception e) {			
		}
		UICore.setService((QQService_2)null);
		boolean ret = appContext.bindService(
				new Intent(appContext,
						QQService_2.class), serviceConnection,
				Context.BIND_AUTO_CREATE);
		// ServiceWaitThread starts only when bindService accepted the request.
		if (ret) {
			new ServiceWaitThread(this,activity).start();
		}
		return ret;
	}
	
	/**
	 * 同步连接状态并关闭等待对话框
	 * */
	public void syncConnection() {
		// Holds the QQ.intBuffer monitor while it stops an unconnected client, hands messages back
		// to the handler from init and closes the wait dialog.
		synchronized (QQ.intBuffer) {
			if (UICore.getQQ().isNotConnected()){
				UICore.getQQ().stopServices();
			}
			if(handler !=null ){
				UICore.setMessageHandler(handler);
			}
			dismissWaitDialog();
		}
	}
	public void dismissAllDialogs(){
		// Dismisses whichever dialogs are held but keeps the references.
		if(offlineDialog != null){
			offlineDialog.dismiss();
		}
		if(waitDialog != null){
			waitDialog.dismiss();
		}
		if(alertDialog != null){
			alertDialog.dismiss();
		}
		if(dialog != null){
			dialog.dismiss();
		}
		if(waitDialog != null){
			waitDialog.dismiss();
		}
	}
	
	/** 
	   * 释放对activity等对象的引用
	   * */
	public void clearReferences(){
		// After this, changeStatusTo, loginWithFlag and showWaitDialog need setContext or init
		// again, since they read context.
		context = null;//显示对话框的容器
		listener = null;//状态切换的监听器
		dialog = null;
	}
	
	/**
	 * 根据错误码提示用户
	 * @return 错误码是否被处理
	 */
	public boolean notifyStatusCode(int retCode) {
		// Builds the text as message, error_code label, '=' and the code: 1 uses the common
		// warning, 2 the login-expired text, and 10 to 15 and 40 to 42 the optional-error text, so
		// code 41 ends in "=41"; any other code shows nothing and returns false.
		boolean tag = true;
		StringBuffer buffer = new StringBuffer();
		switch (retCode) {
		case 1:
			buffer.append(
					QQ.getContext().getResources().getString(R.string.common_warning))
					.append(
							QQ.getContext().getResources().getString(R.string.error_code)).append(
					'=').append(retCode);
			break;
		case 2:
			buffer
					.append(
							QQ.getContext().getResources().getString(R.string.login_expired))
					.append(
									QQ.getContext().getResources().getString(R.string.error_code))
					.append('=').append(retCode);
			break;
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 40:
		case 41:
		case 42:
			buffer
					.append(
							QQ.getContext().getResources().getString(R.string.optional_error))
					.append(
									QQ.getContext().getResources().getString(R.string.error_code))
					.append('=').append(retCode);
			break;
		default:
			tag = false;
			break;
		}
		if (tag) {
			// 更新状态图标
			Message msg = MainActivity.getMessageHandler().obtainMessage(36864);
			MainActivity.getMessageHandler().sendMessage(msg);
			// Code 2 posts ReLoginPromptRunnable on callbackHandler; other codes show a notice in
			// the background or a toast otherwise, which needs context to be an Activity.
			if (retCode != 2) {
				if(UICore.getInstance().inBackground){
					UICore.getInstance().showNotice(buffer.toString());
				}else{
					QqActivity.showToast((Activity)context, 1, buffer
						.toString());
				}
			} else {
				ReLoginPromptRunnable clickable = new ReLoginPromptRunnable(this,buffer);			
				callbackHandler.post(clickable);
			}
		}
		return tag;
	}

}
