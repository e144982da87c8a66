/*
 * execute packs a view switch into a bundle of message type 202 and passes it to sendBundle. The
 * bundle holds the view name, an optional parameter bundle and whether going back is allowed. The
 * two shorter constructors set canBack to true.
 */
package com.tencent.qzone.command;

import android.os.Bundle;
import android.os.Handler;

/*
 * Qzone视图切换命令对象(202),由QZoneActivity.showViewWithBack处理
 */
public class QZoneShiftViewCMD extends QZoneBaseCMD {
    String viewName;
    Bundle para;
    boolean canBack;

    public QZoneShiftViewCMD(String viewName, Handler handler) {
        this(viewName, null, handler, true);
    }

    public QZoneShiftViewCMD(String viewName, Bundle para, Handler handler) {
        this(viewName, para, handler, true);
    }

    public QZoneShiftViewCMD(String viewName, Bundle para, Handler handler, boolean canBack) {
        setHandler(handler);
        this.viewName = viewName;
        this.para = para;
        this.canBack = canBack;
    }

    public void execute() {
        Bundle bundle = new Bundle();
        bundle.putInt("QZ_messageType", 202);
        bundle.putString("QZ_ViewName", viewName);
        // When para is null, a null entry is stored under QZ_para_1.
        bundle.putBundle("QZ_para_1", para);
        bundle.putBoolean("QZ_VIEW_CANBACK", canBack);
        sendBundle(bundle);
    }
}
