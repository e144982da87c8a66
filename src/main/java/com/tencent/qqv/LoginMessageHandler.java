/*
 * Handles two account messages for the login screen. 0x000D puts the given account into the
 * account field. 0x000E deletes a saved account: the same index is removed from the four parallel
 * lists, which must stay aligned, and the account is forgotten in the user data store. The field
 * is then refilled with the first remaining account and the inputs are refreshed.
 */
package com.tencent.qqv;

import android.os.Handler;
import android.os.Message;
import android.widget.CheckBox;
import android.widget.EditText;

import com.tencent.gqq2010.core.im.QQ;

class LoginMessageHandler extends Handler {

	final LoginActivity activity;

	LoginMessageHandler(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0x000D:
			String account = (String) msg.obj;
			// A null account leaves the screen unchanged.
			if (null != account) {
				EditText tempAccountEditText = (EditText) activity
						.findViewById(R.id.accountEdit);
				tempAccountEditText.setText(account);
				tempAccountEditText.requestFocus();
				tempAccountEditText.setSelection(account.length());
				CheckBox rmbPwdBox = (CheckBox) activity.rootView
						.findViewById(R.id.rememberpwdBox);
				// The password field is emptied unless remember-password is checked.
				if (!rmbPwdBox.isChecked()) {
					EditText tempPasswordEditText = (EditText) activity
							.findViewById(R.id.passwordEdit);
					tempPasswordEditText.setText("");
				}
			}
			break;
		case 0x000E:
			// One index from accountList is used for all four lists, and msg.obj must be a numeric
			// account string because it is parsed with Long.parseLong.
			if (activity.accountList.size() > 0) {
				int id = activity.accountList.indexOf(msg.obj);
				activity.accountList.removeElementAt(id);
				activity.passwordList.removeElementAt(id);
				activity.autoLoginList.removeElementAt(id);
				activity.savePwdList.removeElementAt(id);
				// The user data store forgets it too, so a reopened login screen does not list it.
				QQ.getUserData().removeAccount(Long.parseLong((String) msg.obj), false, null);
				// accountCount is decremented in step with the lists, and the later checks rely on
				// it.
				activity.accountCount--;
				EditText tempAccountEditText = (EditText) activity
						.findViewById(R.id.accountEdit);
				// The fields are cleared only when the deleted account is the one being shown.
				if (tempAccountEditText.getText().toString()
						.equals(msg.obj)) {
					tempAccountEditText.setText("");
					EditText tempPasswordEditText = (EditText) activity
							.findViewById(R.id.passwordEdit);
					tempPasswordEditText.setText("");
				}
				// E.g. deleting one of three accounts leaves two, and the account now at index 0
				// is shown with its text selected.
				if (activity.accountCount > 0) {
					String tempAccount = (String) activity.accountList
							.elementAt(0);
					if (tempAccount != null) {
						tempAccountEditText = (EditText) activity
								.findViewById(R.id.accountEdit);
						tempAccountEditText.setText(tempAccount);
						tempAccountEditText.requestFocus();
						tempAccountEditText.selectAll();
					}
				}
				// The dropdown follows the lists, also when no account is left.
				activity.refreshInputs();
			}
			// This check also runs when the list was already empty, so the clear button ends up
			// disabled whenever no account remains.
			if (activity.accountCount == 0) {
				if (activity.clearButton != null) {
					activity.clearButton.setEnabled(false);
				}
			}
			break;
		default:
			break;
		}
	}

}
