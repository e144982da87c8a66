/*
 * Callback through which the location classes report an integer result code from 0 to 3.
 */
package com.tencent.qqv.location;

/**
 * 定位结果回调接口
 */
public interface LocationNotification {
    public void onLocationResult(int result);
}
