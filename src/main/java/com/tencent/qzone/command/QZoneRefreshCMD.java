/*
 * send packs a refresh request into a bundle of message type 203, carrying the refresh type given
 * at construction, and passes it to sendBundle.
 */
package com.tencent.qzone.command;

import android.os.Bundle;
import android.os.Handler;

/*
 * Qzone刷新命令对象(203),数据模型通知界面按类型刷新
 */
public class QZoneRefreshCMD extends QZoneBaseCMD {
    int refreshType;

    public QZoneRefreshCMD(Handler handler, int refreshType) {
        setHandler(handler);
        this.refreshType = refreshType;
    }

    public void send() {
        Bundle bundle = new Bundle();
        bundle.putInt("QZ_messageType", 203);
        bundle.putInt("QZ_refreshType", refreshType);
        sendBundle(bundle);
    }
}
