/*
 * Copies every change in the password field into activity.password. It clears passwordEdited
 * unless the change was flagged through suppressPasswordEvent.
 */
package com.tencent.qqv;

import android.text.Editable;
import android.text.TextWatcher;

class LoginPasswordTextWatcher implements TextWatcher {

	final LoginActivity activity;
	
	LoginPasswordTextWatcher(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}
 
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String password = activity.passwordEdit.getText().toString();
		  if (password != null){
			  activity.password = password;
		  }
		  
		  // The flag exempts exactly one change: the first event after it is set only resets the
		  // flag and leaves passwordEdited as it was.
		  if (activity.suppressPasswordEvent){
			  activity.suppressPasswordEvent = false;
		  }else{
			  activity.passwordEdited = false;
		  }
	}
}
