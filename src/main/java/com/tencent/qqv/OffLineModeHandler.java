/*
 * Receives login and connection results for the offline-mode controller and updates the
 * controller's fields, UICore's login state and dialogs. Messages 1 and 63 mark the user logged
 * in, reinstall the controller's message handler in UICore, close the wait dialog and run any
 * pending task. Messages 62 and 64 start another login. Message 2 picks an error dialog by
 * errorType. Message 32768 clears the logging-in flag and closes the offline dialog. Dialog
 * buttons are listeners holding this handler, and they reach the controller through its field.
 */
package com.tencent.qqv;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.tencent.gqq2010.core.im.QQ;
import com.tencent.log.UploadDataHandle;
import com.tencent.qqv.widget.QqDialog;

class OffLineModeHandler extends Handler {
	
	final OffLineModeController controller;
	
	OffLineModeHandler(OffLineModeController controller){
		super();
		this.controller = controller;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		// Also broadcasts the android.qq.logonindicate action, re-applies the controller's saved
		// status to the core, and notifies status listeners.
		case 1: {

			UploadDataHandle.report("lite_login", true);
			controller.loggingIn = false;
			UICore.getInstance().loggedIn = true;
			UICore.getInstance().onLoginStateChanged(true);
			controller.offline = false;

			Intent intent = new Intent();
			intent.setAction("android.qq.logonindicate");
			controller.context.sendBroadcast(intent);

			UICore.getQQ().changeStatus(controller.status);

			UICore.setMessageHandler(controller.handler);
			
			controller.notifyStatusChanged();
			controller.dismissWaitDialog();
			controller.setOfflineFlag(false);

			// A pending task runs with true here but with false after message 63. With no pending
			// task nothing more is done.
			if (UICore.getInstance().hasPendingTask()) {
				UICore.getInstance().runPendingTask(((Activity) controller.context), true);
			} else  {
				if(controller.reconnect){
				}
			}
			break;
		}
		// Posts what 36864 to the controller's handler, a code MainActivityMessageHandler treats
		// as a main-view refresh. It then sets loggingIn and shows the main page.
		case 62: {
			if (controller.dialog != null) {
				controller.dialog.dismiss();
			}
			Message message1 = controller.handler.obtainMessage(36864);
			controller.handler.sendMessage(message1);
			controller.loggingIn = true;
			controller.showMainPage();
			break;
		}
		case 63: {
			if (controller.dialog != null) {
				controller.dialog.dismiss();
			}

			controller.loggingIn = false;
			UICore.getInstance().loggedIn = true;
			controller.offline = false;

			// Unlike case 1, the status is read back from the core rather than taken from the
			// controller. No broadcast or status-change notification is sent.
			controller.status = UICore.getQQ().getStatus();

			UICore.getQQ().changeStatus(controller.status);
			UICore.setMessageHandler(controller.handler);
			
			Message message1 = controller.handler.obtainMessage(36864);
			controller.handler.sendMessage(message1);
			
			controller.dismissWaitDialog();
			controller.setOfflineFlag(false);

			if (UICore.getInstance().hasPendingTask()) {
				UICore.getInstance().runPendingTask(((Activity) controller.context), false);
			}
			break;
		}
		// Saves the core's status, looks up the account for QQ.getSelfUin(), then logs in with the
		// flag set.
		case 64: {
			controller.status = UICore.getQQ().getStatus();
			controller.findAccount(QQ.getSelfUin());
			controller.loginWithFlag(true);
			break;
		}
		case 4: {
			UICore.getInstance().handleMessage(msg);
			break;
		}
		case 2: {
			String message = msg.getData().getString("msg");

			// Each dialog except the secure one is stored in controller.dialog, so that messages
			// 62 and 63 can dismiss it later.
			switch (msg.getData().getInt("errorType")) {
			// Retry resets the connection and logs in again, while close only syncs. Focus starts
			// on close.
			case 13: {
				QqDialog dialog = new QqDialog(controller.context,
						2131296401, 0,
						message, controller.context.getResources().getString(2131296297),
						controller.context.getResources().getString(2131296266));
				controller.dialog = dialog;

				dialog.setPositiveButtonListener(new RetryLoginClickListener(this));
				dialog.setNegativeButtonListener(new OffLineCloseClickListener(this));
				dialog.requestButtonFocus(dialog.getNegativeButton());
				dialog.show();
				break;
			}
			case 40:
			case 41:
			// The positive button syncs and opens NothingActivity, while the negative button only
			// syncs.
			case 42: {
				QqDialog dialog = new QqDialog(controller.context,
						2131296402, 1,
						message, controller.context.getResources().getString(2131296298),
						controller.context.getResources().getString(2131296266));
				controller.dialog = dialog;
				dialog.show();

				dialog.setPositiveButtonListener(new OffLineNothingClickListener(this));
				dialog.setNegativeButtonListener(new OffLineRelogCloseClickListener(this));
				dialog.requestButtonFocus(dialog.getNegativeButton());
				break;
			}
			case 80:
			case 162: {
				// With bSecure set, srvMsg is shown, or a resource default when srvMsg is null.
				// The dialog's button is handled by SecureScanClickListener.
				if (msg.getData().getBoolean("bSecure")) {
					String str = msg.getData().getString("srvMsg") == null
							? controller.context.getResources().getString(2131296645)
							: msg.getData().getString("srvMsg");
					QqDialog secureDialog = new QqDialog(controller.context, 2131296644, 2, str,
							controller.context.getResources().getString(2131296647),
							controller.context.getResources().getString(2131296646));

					secureDialog.setPositiveButtonListener(new SecureScanClickListener(this));

					secureDialog.show();
					break;
				}
				QqDialog dialog = new QqDialog(controller.context,
						2131296400, 1,
						message, controller.context.getResources().getString(2131296267), null);
				// Sets LoginActivity.flag before showing a one-button dialog whose button syncs
				// the connection.
				LoginActivity.flag = true;
				controller.dialog = dialog;
				dialog.show();

				dialog.setPositiveButtonListener(new OffLineLoginCloseClickListener(this));
				dialog.requestButtonFocus(dialog.getConfirmButton());
				break;
			}
			// Other error types get a one-button dialog whose button reinstalls the controller's
			// handler and closes the wait dialog.
			default: {
				QqDialog dialog = new QqDialog(controller.context,
						2131296293, 1,
						message, controller.context.getResources().getString(2131296267), null);
				controller.dialog = dialog;
				dialog.show();
				dialog.setPositiveButtonListener(new OffLineRetryClickListener(this));
				break;
			}
			}
			break;
		}
		case 32768: {

			controller.loggingIn = false;
			UICore.setMessageHandler(controller.handler);
			controller.notifyStatusChanged();
			controller.dismissOfflineDialog();
			// The reset toast appears only when the controller's reconnect flag is set.
			if (controller.reconnect)
				QqActivity.showToast((Activity) controller.context,
						0, controller.context.getString(R.string.habeen_reset));
			QQ.userData.setOnlineStatus((short) 20);
			break;
		}
		
		default:
			break;
		}

	}

}
