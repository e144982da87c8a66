package com.tencent.qqv.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The rows of SaveAccountDialog: the primary items, then the secondary ones. A tapped row is
 * reported to the dialog's handler (what 0 = primary, 1 = secondary; arg1 = index) and closes
 * the dialog.
 */
class SaveAccountContentView extends LinearLayout implements View.OnClickListener {

	final SaveAccountDialog dialog;

	SaveAccountContentView(SaveAccountDialog dialog, Context context) {
		super(context);
		this.dialog = dialog;
		setOrientation(VERTICAL);
	}

	void buildItems() {
		addItems(dialog.primaryItems, 0);
		addItems(dialog.secondaryItems, 1);
	}

	private void addItems(java.util.Vector items, int kind) {
		if (items == null) {
			return;
		}
		for (int i = 0; i < items.size(); i++) {
			TextView row = new TextView(getContext());
			row.setText(String.valueOf(items.elementAt(i)));
			int pad = (int) (8 * dialog.density);
			row.setPadding(pad, pad, pad, pad);
			row.setTag(new int[] { kind, i });
			row.setOnClickListener(this);
			addView(row);
		}
	}

	public void onClick(View v) {
		int[] pos = (int[]) v.getTag();
		if (dialog.handler != null) {
			dialog.handler.obtainMessage(pos[0], pos[1], 0).sendToTarget();
		}
		dialog.dismiss();
	}
}
