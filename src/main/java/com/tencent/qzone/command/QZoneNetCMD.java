/*
 * Connects a QZoneBaseData model to the network layer: send encodes the params through the model
 * and starts a QZoneNetTask with this object as listener, and the listener callbacks send errors,
 * responses and completion back to that same model.
 */
package com.tencent.qzone.command;

import android.os.Bundle;

import com.tencent.qzone.datamodel.QZoneBaseData;
import com.tencent.qzone.network.QZoneNetListener;
import com.tencent.qzone.network.QZoneNetTask;

/*
* Qzone网络命令对象,次对象为网络请求统一请求接口。
* 
*/
public class QZoneNetCMD extends QZoneBaseCMD implements QZoneNetListener {

    Bundle params = null;
    QZoneBaseData data = null;

    public QZoneNetCMD(Bundle params, QZoneBaseData data) {
        this.params = params;
        this.data = data;
    }

    /*
     * 命令执行方法
     */
    public void send() {
        if (params != null) {
            try {
                byte[] bt = data.encodeRequest(params);
                // A null or empty encoded request starts no task and reports nothing.
                if (bt != null && bt.length != 0) {
                    QZoneNetTask task = new QZoneNetTask();
                    task.setRequestData(bt);
                    task.setListener(this);
                    if (data != null && data.getObserver() != null)
                        {}
                    task.setBundle(params);
                    task.start();
                }
            } catch (Exception e) {
                // Any exception while encoding or starting the task becomes error -10000 on the
                // model's observer, if one is set.
                if (data.getObserver() != null)
                    data.getObserver().notifyObserverErrorWithMessage(-10000, "网络请求失败!");
            }
        }
    }

    @Override
    public void onNetError(int errCode, String errMsg, int cmd) {
    	if (data != null){
    		// Command 31 skips the user-facing error message, but onSendRequest still runs for
    		// every command.
    		if(cmd != 31)
    			data.notifyObserverErrorWithMessage(-100000, "网络错误，请稍后重试");
    		data.onSendRequest(params);
    	}
    }

    @Override
    public void onNetResponse(byte [] buffer,int len) {
        if (data != null)
            data.onResponse(params, buffer, len);
    }

    @Override
	public void onNetStart() {
    }
    
    @Override
    public void onNetFinish(Bundle bodyData) {
        // The bundle handed back by the task tells the model which pending request to drop.
        if (data != null)
            data.removePending(bodyData);
    }

    @Override
	public void onNetCancel() {
    }

}
