/*
 * Receives network and GPS fixes for LocationEngine and stores them in the engine as integers
 * scaled by 1,000,000. On the first fix while the engine is locating, it unregisters itself. If no
 * Wi-Fi scan is pending, it then reports 3 when a usable cell was read and 2 otherwise.
 */
package com.tencent.qqv.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

class LocationUpdateListener implements LocationListener {
    final LocationEngine engine;

    LocationUpdateListener(LocationEngine location) {
        engine = location;
    }

    public void onLocationChanged(Location loc) {
        // 经纬度以微度保存,如: 116.6565 对应 116656500
        engine.longitude = (int) (loc.getLongitude() * 1000000);
        engine.latitude = (int) (loc.getLatitude() * 1000000);
        // Altitude in metres is scaled the same way, e.g. 52.5 m becomes 52500000; above about
        // 2147 m the double-to-int cast saturates at Integer.MAX_VALUE.
        engine.altitude = (int) (loc.getAltitude() * 1000000);

        // Fixes that arrive after the engine stopped locating only overwrite the coordinates; only
        // the first one stops the updates and may report.
        if (engine.locating) {
            engine.locationManager.removeUpdates(engine.locationListener);
            engine.locationListener = null;
            engine.locating = false;
            // While a scan is still pending, the Wi-Fi receiver does the reporting once its
            // results arrive.
            if(!engine.wifiScanning) {
                    if(engine.lac != 0 && engine.cid != 0 && engine.cid != -1) {
                            engine.callback.onLocationResult(3);
                            engine.handler.removeMessages(engine.messageId);
                    }else {
                            engine.callback.onLocationResult(2); 
                            engine.handler.removeMessages(engine.messageId);
                    }
            } 
        }
    }

    /**
     * Provider and status changes are ignored; only onLocationChanged() affects the engine.
     */
    public void onProviderDisabled(String provider) 
    {   return; 
    }
    public void onProviderEnabled(String provider) 
    {   return; 
    }
    public void onStatusChanged(String provider, int status, Bundle extras)
    {   return; 
    }
}
