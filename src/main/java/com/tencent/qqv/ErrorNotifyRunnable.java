package com.tencent.qqv;

class ErrorNotifyRunnable implements Runnable {
    final BasicUIHandler handler;
    final boolean flag;
    
    ErrorNotifyRunnable(BasicUIHandler handler, boolean flag) {
        this.handler = handler;
        this.flag = flag;
    }

    public void run() {
        if (!this.flag) {
            UICore.getInstance();
            UICore.showToast(R.string.qq_sync_fail);
        }
    }
}
