/*
 * Feeds the engine cell, Wi-Fi and location state through Robolectric shadows and reads the result
 * code it hands its callback. Each test gets a new engine whose callback stores the code in result
 * and whose handler runs on the main looper, so the looper must be idled before result is checked.
 * The first test supplies every source and checks the parsed values; the second stops the engine
 * early with and without a cell.
 */
package com.tencent.qqv.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Locating the device for a mood: cell, Wi-Fi scan and a GPS/network fix, or the timeout. */
@RunWith(RobolectricTestRunner.class)
public class LocationEngineTest {
    Context ctx;
    /**
     * -1 until the callback fires; the tests see 0, 1 and 3.
     */
    int result = -1;
    LocationEngine engine;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        engine = new LocationEngine(ctx, r -> result = r, new Handler(Looper.getMainLooper()), 2007);
    }

    /**
     * Sets a GSM cell with the given LAC and CID and operator 46000, whose first three digits give
     * the MCC 460 checked later.
     */
    void cell(int lac, int cid) {
        GsmCellLocation loc = new GsmCellLocation();
        loc.setLacAndCid(lac, cid);
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCellLocation(loc);
        shadowOf(tm).setNetworkOperator("46000");
    }

    @Test
    public void cellWifiAndFixGiveResult3() {
        cell(4321, 8765);
        WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        ScanResult ap = new ScanResult();
        ap.SSID = "office";
        ap.BSSID = "00:11:22:33:44:55";
        ap.level = -50;
        shadowOf(wm).setScanResults(Arrays.asList(ap));
        engine.start(5, true);
        // The scan-results broadcast lets the engine read the single access point set above.
        ctx.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(-1, result); // the GPS/network fix is still awaited
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        // With cell, scan and fix all in, the code is 3; longitude 116.4 degrees reads back as
        // 116400000, degrees times one million.
        assertEquals(3, result);
        assertEquals(460, engine.getMcc());
        assertEquals(4321, engine.getLac());
        assertEquals(8765, engine.getCid());
        assertEquals(116400000, engine.getLongitude());
        assertEquals(1, engine.getWifiResults().size());
        assertEquals("00:11:22:33:44:55", ((WifiInfo) engine.getWifiResults().get(0)).getBssid());
    }

    @Test
    public void timeoutReportsByCell() {
        // With no cell, stopping before a fix returns false and reports 0; after cell(1, 2) the
        // same stop returns true and reports 1.
        engine.start(5, true);
        assertEquals(false, engine.stopAndNotify());
        assertEquals(0, result);
        cell(1, 2);
        engine.start(5, true);
        assertEquals(true, engine.stopAndNotify());
        assertEquals(1, result);
    }
}
