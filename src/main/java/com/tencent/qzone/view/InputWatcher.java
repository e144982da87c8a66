package com.tencent.qzone.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * 输入框有内容时才可以发送
 */
class InputWatcher implements TextWatcher {

    final QZoneFeedCommentView commentView;

    InputWatcher(QZoneFeedCommentView view) {
        this.commentView = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        this.commentView.sendButton.setEnabled(!TextUtils.isEmpty(s));
    }
}
