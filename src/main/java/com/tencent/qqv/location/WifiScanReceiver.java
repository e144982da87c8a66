/*
 * Handles the scan-results broadcast registered by LocationEngine.scanWifi(). It copies the
 * engine's WifiManager results into engine.wifiResults as WifiInfo objects, restores Wi-Fi if the
 * engine switched it on, unregisters itself and clears wifiScanning. Without oneShot it reports
 * straight away: 1 for a usable cell, 0 otherwise. With oneShot it reports 3 or 0 only once
 * location updates are no longer pending; otherwise LocationUpdateListener reports later.
 */
package com.tencent.qqv.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;

import java.util.List;

/**
 * WIFI扫描结果接受器
 */
class WifiScanReceiver extends BroadcastReceiver {
    final LocationEngine engine;

    /**
     * 构造方法
     */
    WifiScanReceiver(LocationEngine location) {
        engine = location;
    }

    /**
     * wifi扫描结果接受接口。 获取扫描到的bssid值和wifi名字。
     */
    public void onReceive(Context context, Intent intent) {
        List apl;
        WifiInfo inf;
        ScanResult sr;

        // Broadcasts received after the engine's scan ended do nothing.
        if (engine.wifiScanning) {
            apl = engine.wifiManager.getScanResults(); //WifiManager.SCAN_RESULTS_AVAILABLE_ACTION扫描结果
            // Cleared first so the list holds only this scan's access points.
            engine.wifiResults.clear();
            for (int i = 0; i < apl.size(); i ++) {
                sr = (ScanResult) apl.get(i);
                engine.wifiResults.add(new WifiInfo(sr.SSID, sr.BSSID, sr.level));
            }
            if (!engine.wifiWasEnabled) {
                engine.wifiManager.setWifiEnabled(false);
            }
            engine.wifiScanning = false;
            // Unregisters through the engine's reference and nulls it, so the next scanWifi()
            // registers a new receiver.
            context.unregisterReceiver(engine.scanReceiver);
            engine.scanReceiver = null;

            if(!engine.oneShot) {
                    if(engine.lac != 0 && engine.cid != 0 && engine.cid != -1) {
                            engine.callback.onLocationResult(1);
                            engine.handler.removeMessages(engine.messageId);
                    } else {

                        engine.callback.onLocationResult(0);
                        engine.handler.removeMessages(engine.messageId);
                    }
            } else {
                // While a fix is still pending no result is sent here; LocationUpdateListener
                // reports when the fix arrives, since wifiScanning is now false.
                if (!engine.locating) {
                        if(engine.lac != 0 && engine.cid != 0 && engine.cid != -1) {
                            engine.callback.onLocationResult(3);
                            engine.handler.removeMessages(engine.messageId);
                        }else {
                            engine.callback.onLocationResult(0);
                            engine.handler.removeMessages(engine.messageId);
                        }
                }
            }
        }
    }
}
