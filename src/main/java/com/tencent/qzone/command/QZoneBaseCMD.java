/*
 * Base for commands that report back through an Android Handler.
 */
package com.tencent.qzone.command;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/*
* Qzone基础命令对象,次对象只用于定义Qzone Command的基本行为
* 
*/
public abstract class QZoneBaseCMD {
    protected Handler handler = null;

    /**
     * Posts the bundle as the obj of a what=0 message; does nothing when either the bundle or the
     * handler is null.
     */
    protected void sendBundle(Bundle bundle) {
        if (bundle != null && handler != null) {
            Message msg = handler.obtainMessage(0, bundle);
            handler.sendMessage(msg);

        }
    }

    protected void setHandler(Handler handler) {
        this.handler = handler;
    }
}
