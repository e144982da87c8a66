/*
 * A dialog for editing a text, opened with the given starting text. It spans the full width along
 * the bottom of the screen and closes on outside taps. The button and editor-action listeners both
 * receive this dialog, and the keyboard is raised by a runnable posted 200 ms after creation.
 */
package com.tencent.qqv.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.EditText;

public class NewSign extends AlertDialog {

	private String text;

	Handler handler;

	protected NewSign(Context context, String text) {
		super(context);
		this.text = text;
	}

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		
		setContentView(2130903133);
		
		// Width fills the parent and height wraps the content; with bottom-left gravity the window
		// sits along the bottom edge.
		WindowManager.LayoutParams p = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, 0, -1, WindowManager.LayoutParams.TYPE_APPLICATION,
				0, -1);
		p.gravity = Gravity.BOTTOM | Gravity.LEFT;
		getWindow().setAttributes(p);
		setCanceledOnTouchOutside(true);
		
		final EditText e = (EditText)(this.findViewById(2131558599));
		e.setText(text);
		findViewById(2131558431).setOnClickListener(new SignButtonListener(this,e));
		e.setOnEditorActionListener(new SignEditorActionListener(this));
		// Posted on a new Handler bound to the creating thread, so the runnable runs there after
		// the delay.
		new Handler().postDelayed(new ShowKeyboardRunnable(this,e), 200);		
	}

}
