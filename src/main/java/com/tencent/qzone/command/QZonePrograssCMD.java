/*
 * execute packs a show-or-hide request for a loading prompt into a bundle for sendBundle. It uses
 * message type 110 with the prompt text when show is set, otherwise 111 with no text.
 */
package com.tencent.qzone.command;

import android.os.Bundle;
import android.os.Handler;

/*
 * Qzone进度命令对象,显示(110)或取消(111)加载提示
 */
public class QZonePrograssCMD extends QZoneBaseCMD {
    boolean show;
    String text;

    public QZonePrograssCMD(Handler handler, boolean show, String text) {
        setHandler(handler);
        this.show = show;
        this.text = text;
    }

    public void execute() {
        Bundle bundle = new Bundle();
        if (show) {
            bundle.putInt("QZ_messageType", 110);
            bundle.putString("strShow", text);
        } else {
            bundle.putInt("QZ_messageType", 111);
        }
        sendBundle(bundle);
    }
}
