package com.tencent.qqv;

class CollapseAnimationRunnable implements Runnable {
    final QQBrowserActivity activity;
    
    CollapseAnimationRunnable(QQBrowserActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if ("collapse".equals(this.activity.toggleButton.getTag())) {
          this.activity.toggleButton.setTag(null); // reset tag to enable reload button.
          this.activity.toggleButton.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.bar_reload));
        }
      
        this.activity.slideOutAnimation.setAnimationListener(this.activity);
        this.activity.adPanel.startAnimation(this.activity.slideOutAnimation);
    }
}
