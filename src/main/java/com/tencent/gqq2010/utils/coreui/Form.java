/*
 * A ConfigDialog whose getBundle returns the inherited bundle field as it stands.
 */
package com.tencent.gqq2010.utils.coreui;

import android.content.Context;
import android.os.Bundle;

public class Form extends ConfigDialog {
	private int counter = 0;
	private StringBuffer buffer = new StringBuffer();

	public Form(Context context) {
		super(context);
	}

	@Override
	public Bundle getBundle() {
		return bundle;
	}

}
