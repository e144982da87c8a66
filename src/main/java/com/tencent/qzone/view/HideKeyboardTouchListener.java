/*
 * On any touch event, hides the soft keyboard through the comment view's input method manager,
 * using the touched view's window token.
 */
package com.tencent.qzone.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * 键盘打开后，点击界面时隐藏键盘
 */
class HideKeyboardTouchListener implements View.OnTouchListener {

    final QZoneFeedCommentView commentView;

    HideKeyboardTouchListener(QZoneFeedCommentView view) {
        this.commentView = view;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        this.commentView.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Returning false keeps the touch flowing to the view.
        return false;
    }
}
