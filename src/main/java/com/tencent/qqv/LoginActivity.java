package com.tencent.qqv;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.Vector;

/**
 * The login form: account and password, the accounts stored by the core (at most 3), the
 * remember-password, auto-login and invisible options. The login button hands the form to
 * LoginProcessActivity, which runs the login.
 */
public class LoginActivity extends QqActivity {
	/** Set when the server refused the last login; the stored password is then not filled in. */
	static boolean loginFailed = false;
	/** Set when a relogin from offline mode was refused; read like loginFailed. */
	static boolean flag = false;

	EditText accountEdit;
	EditText passwordEdit;
	// Parallel lists of the stored accounts: account text, password, auto-login, save-password.
	Vector accountList = new Vector();
	Vector passwordList = new Vector();
	Vector autoLoginList = new Vector();
	Vector savePwdList = new Vector();
	int accountCount = 0;
	boolean accountMatched = false;
	boolean suppressPasswordEvent = false;
	// True while the password field holds the stored password of cachedAccount untouched.
	boolean passwordEdited = false;
	String password = "";
	String cachedPassword = "";
	String cachedAccount = "";
	View clearButton;
	View rootView;
	Dialog progressDialog;
	Handler messageHandler = new LoginMessageHandler(this);
	Handler loginHandler = new LoginHandler(this);
	private LoginServiceConnection serviceConnection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = getLayoutInflater().inflate(R.layout.login, null);
		setContentView(rootView);
		setOptionsMenuEnabled(true);
		accountEdit = (EditText) findViewById(R.id.accountEdit);
		passwordEdit = (EditText) findViewById(R.id.passwordEdit);
		clearButton = findViewById(R.id.clearButton);

		accountEdit.addTextChangedListener(new LoginAccountTextWatcher(this));
		passwordEdit.addTextChangedListener(new LoginPasswordTextWatcher(this));
		accountEdit.setOnFocusChangeListener(new LoginAccountFocusListener(this));
		passwordEdit.setOnFocusChangeListener(new LoginPasswordFocusListener(this));
		accountEdit.setOnLongClickListener(new LoginLongClickListener(this));
		passwordEdit.setOnLongClickListener(new LoginInputLongClickListener(this));
		((AutoCompleteTextView) accountEdit).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				messageHandler.obtainMessage(0x000D, parent.getItemAtPosition(position)).sendToTarget();
			}
		});
		LoginCheckedChangeListener checkedListener = new LoginCheckedChangeListener(this);
		((CheckBox) findViewById(R.id.rememberpwdBox)).setOnCheckedChangeListener(checkedListener);
		((CheckBox) findViewById(R.id.autologinBox)).setOnCheckedChangeListener(checkedListener);
		((CheckBox) findViewById(R.id.invisibleBox)).setOnCheckedChangeListener(checkedListener);
		findViewById(R.id.loginButton).setOnClickListener(new LoginButtonClickListener(this));
		clearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UICore.performClickFeedback(v);
				String account = accountEdit.getText().toString();
				if (accountList.contains(account)) {
					messageHandler.obtainMessage(0x000E, account).sendToTarget();
				}
			}
		});
		findViewById(R.id.helpButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UICore.performClickFeedback(v);
				Intent intent = new Intent(LoginActivity.this, HelpActivity.class);
				intent.putExtra("ComeFrom", "LoginActivity");
				startActivity(intent);
			}
		});

		loadAccounts();
		if (accountCount > 0) {
			accountEdit.setText((String) accountList.elementAt(0));
		}
		refreshInputs();

		serviceConnection = new LoginServiceConnection(this);
		bindService(new Intent(this, QQService_2.class), serviceConnection, Context.BIND_AUTO_CREATE);

		String error = getIntent().getStringExtra("errorMsg");
		if (error != null) {
			QqActivity.showToast(this, 1, error);
		}
	}

	/** Reads the stored accounts of the core into the four lists. */
	private void loadAccounts() {
		long[] uins = new long[3];
		String[] passwords = new String[3];
		int[] flags = new int[3];
		UICore.getQQ().updateBuddyArray(uins, passwords, flags, new byte[3], new byte[3][], new short[3]);
		for (int i = 0; i < uins.length; i++) {
			if (uins[i] > 0 && !accountList.contains(String.valueOf(uins[i]))) {
				accountList.addElement(String.valueOf(uins[i]));
				passwordList.addElement(passwords[i] == null ? "" : passwords[i]);
				autoLoginList.addElement(Boolean.valueOf((flags[i] & 0x400) != 0));
				savePwdList.addElement(Boolean.valueOf((flags[i] & 0x4) != 0));
			}
		}
		accountCount = accountList.size();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After a refused login the password must be typed again.
		if (loginFailed || flag) {
			loginFailed = false;
			flag = false;
			passwordEdited = false;
			passwordEdit.setText("");
		}
	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (serviceConnection != null) {
			try {
				unbindService(serviceConnection);
			} catch (Exception e) {
			}
			serviceConnection = null;
		}
		super.onDestroy();
	}

	/** The suggestions of the account field follow the stored accounts; clearing needs one. */
	void refreshInputs() {
		((AutoCompleteTextView) accountEdit).setAdapter(new ArrayAdapter(this,
				android.R.layout.simple_dropdown_item_1line, new Vector(accountList)));
		clearButton.setEnabled(accountCount > 0);
	}

	/**
	 * Fills the password and options for the stored account at index; -1 (not stored) puts back
	 * the password typed for it.
	 */
	void upDateFiled(int index) {
		CheckBox rememberBox = (CheckBox) rootView.findViewById(R.id.rememberpwdBox);
		CheckBox autoLoginBox = (CheckBox) findViewById(R.id.autologinBox);
		suppressPasswordEvent = true;
		if (index >= 0 && ((Boolean) savePwdList.elementAt(index)).booleanValue()) {
			cachedAccount = (String) accountList.elementAt(index);
			cachedPassword = (String) passwordList.elementAt(index);
			passwordEdit.setText(cachedPassword);
			passwordEdited = true;
			rememberBox.setChecked(true);
			autoLoginBox.setChecked(((Boolean) autoLoginList.elementAt(index)).booleanValue());
		} else {
			passwordEdit.setText(password);
			passwordEdited = false;
			if (index >= 0) {
				rememberBox.setChecked(false);
				autoLoginBox.setChecked(false);
			}
		}
	}

	/**
	 * Hands the form to LoginProcessActivity. Until the core service is bound a progress dialog
	 * waits; its cancel button asks first (dialog 0).
	 */
	void submitLogin() {
		if (UICore.getService() == null) {
			if (progressDialog == null) {
				ProgressDialog dialog = new ProgressDialog(this);
				dialog.setMessage(getString(R.string.connect_wait));
				dialog.setCancelable(false);
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.btn_cancel),
						(DialogInterface.OnClickListener) null);
				progressDialog = dialog;
			}
			progressDialog.show();
			((AlertDialog) progressDialog).getButton(DialogInterface.BUTTON_NEGATIVE)
					.setOnClickListener(new LoginShowDialogListener(this));
			return;
		}
		String account = accountEdit.getText().toString().trim();
		String pwd = (passwordEdited && account.equals(cachedAccount)) ? cachedPassword
				: passwordEdit.getText().toString();
		Intent intent = new Intent(this, LoginProcessActivity.class);
		intent.putExtra("uin", account);
		intent.putExtra("pwd", pwd);
		intent.putExtra("savepwdIsChecked", ((CheckBox) rootView.findViewById(R.id.rememberpwdBox)).isChecked());
		intent.putExtra("isAutoLogin", ((CheckBox) findViewById(R.id.autologinBox)).isChecked());
		intent.putExtra("invisibleIsChecked", ((CheckBox) findViewById(R.id.invisibleBox)).isChecked());
		intent.putExtra("quiteIsChecked", false);
		intent.putExtra("receivegroupmsgIsChecked", true);
		intent.putExtra("openvibraIsChecked", true);
		startActivity(intent);
		finish();
	}

	/** LoginHandler's callback: the core service is bound, so a waiting login goes on. */
	void handleLoginMessage() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			submitLogin();
		}
	}

	/** Leaves the app from the login screen. */
	void exitLogin() {
		stopService(new Intent(this, QQService_2.class));
		finish();
	}

	/** Dialog 0 asks whether the waiting login is cancelled. */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id != 0) {
			return super.onCreateDialog(id);
		}
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.ui_common_info)
				.setMessage("取消登录？")
				.setPositiveButton(R.string.btn_ok, new LoginDialogConfirmListener(this))
				.setNegativeButton(R.string.btn_cancel, new LoginDialogCancelListener(this))
				.create();
		dialog.setOnCancelListener(new LoginCancelListener(this));
		return dialog;
	}
}
