/*
 * Size-change callback for the signature edit box. It records the box's current text into the
 * activity. Then, by how much height is left, it either hides two hint labels with a small bottom
 * padding or shows them with a larger one. It reads and writes the owning activity's fields
 * directly.
 */
package com.tencent.qqv;

import android.widget.TextView;

class SignatureSizeChangeListener implements SizeChangedEditText.OnSizeChangeListener {
    final SignatureSettingActivity activity;
    final TextView firstHintView;
    final TextView secondHintView;

    SignatureSizeChangeListener(SignatureSettingActivity activity, TextView firstHintView, TextView secondHintView) {
        this.activity = activity;
        this.firstHintView = firstHintView;
        this.secondHintView = secondHintView;
    }

    @Override
    public void onSizeChanged(int cw, int ch, int ow, int oh) {
        // Snapshots the text on every resize, so originalSignature holds whatever the box
        // contained at the latest size change.
        this.activity.originalSignature = this.activity.signatureEdit.getText().toString();
        // Takes off 25, the bottom padding used while hints show, plus the top padding; e.g.
        // height 100, top padding 10 and line height 20 leave 65, at least 40, so the hints show.
        int availableHeight = this.activity.signatureEdit.getHeight() - 25 - this.activity.signatureEdit.getPaddingTop();
        // Hide the hint views when fewer than two lines fit into the edit box
        if(availableHeight < 2 * this.activity.signatureEdit.getLineHeight()) {
            this.activity.signatureEdit.setPadding(this.activity.signatureEdit.getPaddingLeft(), this.activity.signatureEdit.getPaddingTop(), this.activity.signatureEdit.getPaddingRight(), 3);
            // 4 is View.INVISIBLE, so the labels keep their layout space; the else branch uses 0,
            // View.VISIBLE.
            this.firstHintView.setVisibility(4);
            this.secondHintView.setVisibility(4);
        } else {
            this.activity.signatureEdit.setPadding(this.activity.signatureEdit.getPaddingLeft(), this.activity.signatureEdit.getPaddingTop(), this.activity.signatureEdit.getPaddingRight(), 25);
            this.firstHintView.setVisibility(0);
            this.secondHintView.setVisibility(0);
        }
    }
}
