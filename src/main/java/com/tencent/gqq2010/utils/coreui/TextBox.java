/*
 * A ConfigDialog that can be built from a title and content, kept in the inherited fields, and
 * that returns the inherited bundle.
 */
package com.tencent.gqq2010.utils.coreui;

import android.content.Context;
import android.os.Bundle;

import com.tencent.gqq2010.core.config.struct.ADMsg;
import com.tencent.gqq2010.core.im.QQ;

public class TextBox extends ConfigDialog {

	public TextBox(Context context) {
		super(context);
	}
	
    /**
     * maxSize is not stored, and the context comes from QQ.getContext() rather than from the
     * caller.
     */
    public TextBox(String title, String content, int maxSize) {
    	super(QQ.getContext());
    	this.title=title;
    	this.content=content;
	}

	@Override
	public Bundle getBundle() {
		return bundle;
	}

	public void onMessage(ADMsg msg) {

	}
	
	public void onCommand(Command cmd){
		
	}
}
