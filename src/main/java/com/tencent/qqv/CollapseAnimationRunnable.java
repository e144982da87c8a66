package com.tencent.qqv;

class CollapseAnimationRunnable implements Runnable {
    final QQBrowserActivity activity;
    
    CollapseAnimationRunnable(QQBrowserActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if ("collapse".equals(this.activity.reloadButton.getTag())) {
          this.activity.reloadButton.setTag(null); // reset tag to enable reload button.
          this.activity.reloadButton.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.bar_reload));
        }
      
        this.activity.panelAnimation.setAnimationListener(this.activity);
        this.activity.panel.startAnimation(this.activity.panelAnimation);
    }
}
