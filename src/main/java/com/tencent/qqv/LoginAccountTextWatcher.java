/*
 * After each edit of the account field, looks up the typed text in the activity's saved account
 * list. It updates the password state and the accountMatched flag, then passes the index (or -1
 * when absent) to upDateFiled.
 */
package com.tencent.qqv;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class LoginAccountTextWatcher implements TextWatcher {
	
	final LoginActivity activity;
	
	LoginAccountTextWatcher(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void afterTextChanged(Editable s) {

		  String account = activity.accountEdit.getText().toString();
		  
		  int accid = activity.accountList.indexOf(account);
		  
		  // accountMatched still holds the result for the previous text: moving away from a
		  // matched account clears the password and cached credentials, otherwise the password
		  // field's text is kept.
		  if (activity.accountMatched) {
				activity.password = "";
				activity.cachedPassword="";
				activity.cachedAccount="";
		  } else {
				EditText passwordEditText = (EditText)activity.findViewById(R.id.passwordEdit);
				activity.password = passwordEditText.getText().toString();
		  }
		  
		  if (accid >= 0) {
				activity.accountMatched = true;
		  } else {
				activity.accountMatched = false;
		  }
		  
		  activity.upDateFiled(accid);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

}
