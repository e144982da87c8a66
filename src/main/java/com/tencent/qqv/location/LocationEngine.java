/*
 * Gathers one location reading from three sources: the serving cell and its neighbour cell IDs, a
 * Wi-Fi scan, and network/GPS location updates. start() resets state through stop(), reads the
 * cell at once, starts the scan and the location updates, then posts messageId to the handler
 * after the timeout. The scan results reach WifiScanReceiver and the fix reaches
 * LocationUpdateListener, which write this object's package-private fields directly. Each of those
 * two reports through the callback only when the other source is no longer pending (the receiver
 * always reports when oneShot is false). stopAndNotify() ends whatever is still running and
 * reports from the cell data alone.
 */
package com.tencent.qqv.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 定位引擎。
 * 包括获取基站定位信息，wifi定位信息,gps定位信息。
 */
public class LocationEngine {
	
	// 下列坐标数值使用微度表示 如：116.41455 对应 116414550
	private Context context = null;
	/**
	 * Receives the result codes: 1 or 3 when a usable cell was read, 0 or 2 when none was (see
	 * stopAndNotify, WifiScanReceiver and LocationUpdateListener).
	 */
	LocationNotification callback = null;
	Handler handler = null; // 主逻辑线程的Handler 
	/**
	 * The same ID is posted as the delayed timeout in start() and removed whenever a result is
	 * reported, so the handler gets it only if nothing was reported first.
	 */
	int messageId = 0; // Handler使用的消息ID
	/**
	 * lac and cid stay 0 when no cell was read, and the result checks treat lac 0, cid 0 or cid -1
	 * as "no usable cell"; altitude gets the same factor of 1,000,000 as the coordinates.
	 */
	int mcc, mnc, lac, cid, latitude, longitude, altitude;
	List wifiResults = null;
	WifiManager wifiManager = null;
	BroadcastReceiver scanReceiver = null;

	/**
	 * True from startScan() until the receiver handles the results or stopAndNotify() unregisters
	 * it; LocationUpdateListener reports only when this is false.
	 */
	boolean wifiScanning = false;
	/**
	 * When false, WifiScanReceiver switches Wi-Fi off again after reading the results.
	 */
	boolean wifiWasEnabled;

	private TelephonyManager telephonyManager = null;
	LocationManager locationManager = null;
	LocationListener locationListener = null;

	/**
	 * True while updates are requested; it stops startLocating() from registering twice and tells
	 * the Wi-Fi receiver whether a fix is still pending.
	 */
	boolean locating = false;
	/**
	 * With oneShot set, the Wi-Fi receiver waits for the location fix before reporting; without
	 * it, the receiver reports as soon as scan results arrive.
	 */
	boolean oneShot = false;
	/**
	 * Neighbour cell IDs, appended by readCellInfo() and cleared only in stop(); getCellIds()
	 * hands out this same list.
	 */
	private List cellIds = null;

	public LocationEngine(Context context, LocationNotification callback,
			Handler handler, int messageId) {
		wifiResults = new ArrayList();
		this.cellIds = new ArrayList();
		this.context = context;
		this.callback = callback;
		this.handler = handler;
		this.messageId = messageId;

		mcc = 0;
		mnc = 0;
		lac = 0;
		cid = 0;
		latitude = 0;
		longitude = 0;
		altitude = 0; ///海拔值
	}

	/**
	 * 取得基站定位信息。
	 */
	private void readCellInfo() {
		GsmCellLocation loc;
		CdmaCellLocation cloc;

		// Fetched once and cached for later calls.
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
		}
		if (telephonyManager != null) {
			CellLocation cell = telephonyManager.getCellLocation();

			if (cell != null && cell instanceof GsmCellLocation) {
				loc = (GsmCellLocation) cell;
				lac = loc.getLac();
				cid = loc.getCid();
				String t = telephonyManager.getNetworkOperator();
				if (t != null &&  0!=t.length()) {
					mcc = Integer.parseInt(t.substring(0, 3));
					mnc = Integer.parseInt(t.substring(3));
				}

				List cells = telephonyManager.getNeighboringCellInfo();
				if (cells != null) {
					Iterator it = cells.iterator();

					while (it.hasNext()) {
						NeighboringCellInfo info = (NeighboringCellInfo) it
								.next();

						// Appended, not replaced, so the list holds one run's neighbours only
						// because start() calls stop() first.
						cellIds.add(info.getCid());
					}
				}
			} else if (cell != null && cell instanceof CdmaCellLocation) {
				cloc = (CdmaCellLocation) cell;
				// This system ID survives only when the operator string is empty; otherwise mnc is
				// replaced by that string's two digits below.
				mnc = cloc.getSystemId();
				cid = cloc.getBaseStationId();
				lac = cloc.getNetworkId();
				String t = telephonyManager.getNetworkOperator();
				if (t != null && t.length() != 0) {
					mcc = Integer.parseInt(t.substring(0, 3));
					// substring(3, 5) takes exactly two digits, so an operator string shorter than
					// five characters throws StringIndexOutOfBoundsException.
					mnc = Integer.parseInt(t.substring(3, 5));
				}

				List cells = telephonyManager.getNeighboringCellInfo();
				if (cells != null) {
					Iterator it = cells.iterator();

					while (it.hasNext()) {
						NeighboringCellInfo info = (NeighboringCellInfo) it
								.next();
						cellIds.add(info.getCid());
					}
				}

			}
		}
	}

	/**
	 * 扫描wifi
	 */
	private void scanWifi() {
		IntentFilter i;

		if (wifiManager == null) {
			wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
		}
  		
		// A scan is started only when Wi-Fi is already on; otherwise wifiScanning stays false and
		// the location listener may report on its own.
		if (wifiManager.isWifiEnabled()) {
			// Registered once per scan; the receiver and stopAndNotify() unregister it and null
			// the field, so the next scan registers a fresh one.
			if (scanReceiver == null) {
				i = new IntentFilter();
				i.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
				scanReceiver = new WifiScanReceiver(this);
				context.registerReceiver(scanReceiver, i);
			}
			if (wifiManager != null) {
				if (!wifiManager.isWifiEnabled()) {
					wifiWasEnabled = false;
					wifiManager.setWifiEnabled(true);
				} else {
					wifiWasEnabled = true;
				}
				// The scan is asynchronous: results come back as SCAN_RESULTS_AVAILABLE_ACTION to
				// WifiScanReceiver.
				wifiManager.startScan();
				wifiScanning = true;
			}
		}
	}

	public  int getMcc() {
		return mcc;
	}

	public  int getMnc() {
		return mnc;
	}

	public  int getLac() {
		return lac;
	}

	public  int getCid() {
		return cid;
	}

	public int getLatitude() {
		return latitude;
	}

	public int getAltitude() {
		return altitude;
	}

	public int getLongitude() {
		return longitude;
	}

 
	/**
	 * One listener serves both providers, so the first fix from either one ends the request in
	 * LocationUpdateListener; the locating flag makes repeat calls do nothing.
	 */
	private void startLocating(int timeoutSecs) {
		if (!locating) {
			if (locationManager == null) {
				locationManager = (LocationManager) context
						.getSystemService(Context.LOCATION_SERVICE);
			}
			if (locationManager != null) {
				if (locationListener == null) {
					locationListener = new LocationUpdateListener(this);
				}
 
				// Updates at most every 2000 ms and only after moving 100 m.
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
						2000, 100, locationListener); 	//基站定位
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
						2000, 100, locationListener); 	//gps定位
 				locating = true;
			}
		}
	}

	/**
	 * 返回wifi扫描结果
	 */
	public List getWifiResults() {
		// The live list that WifiScanReceiver clears and refills; stop() does not clear it, so the
		// previous scan's entries stay until new results arrive.
		return wifiResults;
	}

	/**
	 * 获取定位的基站信息ID
	 */
	public List getCellIds() {
		return cellIds;
	}

	/**
	 * 停止当前定位
	 */
	public void stop() {
		// Removes location updates, cancels the pending timeout and zeroes every reading; the
		// Wi-Fi receiver and wifiScanning are left as they are.
		if (locating) {
			if (locationManager != null) {
				locationManager.removeUpdates(locationListener);
				locationListener = null;
			}
			locating = false;
		}
		if (handler != null) {
			handler.removeMessages(messageId);
		}
		mcc = 0;
		mnc = 0;
		lac = 0;
		cid = 0;
		latitude = 0;
		longitude = 0;
		altitude = 0; ///海拔值
		oneShot = false;
		cellIds.clear();
	}

	/**
	 * 开始当前定位
	 */
	public void start(int timeoutSecs, boolean oneShot) {
		// stop() runs first so updates and a pending timeout from an earlier run are cleared and
		// the readings start at zero.
		stop();
		this.oneShot = oneShot;
		readCellInfo(); ////基站定位
		scanWifi();  ///wifi定位
		startLocating(timeoutSecs); ///gps和网络定位
		if (handler != null) {
			// The timeout is in seconds; for example timeoutSecs 30 posts the message after 30000
			// ms.
			handler.sendEmptyMessageDelayed(messageId, timeoutSecs*1000);
		}
	}

	/**
	 * True when either the GPS or the network provider is enabled; it uses its own LocationManager
	 * lookup, not the cached field.
	 */
	public boolean isLocationEnabled() { 
		boolean enabled = false;
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager != null) {
			if (locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER)
					|| locationManager
							.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				enabled = true;
			}
		}
		return enabled;
	}

	/**
	 * 停止定位并通知定位结果
	 */
	public boolean stopAndNotify() {
		// Ends both pending sources, then reports 1 and returns true when a usable cell was read,
		// otherwise reports 0 and returns false; callback and handler must be non-null here.
		boolean success = true;
		if (locating) {
			locationManager.removeUpdates(locationListener);
			locationListener = null;
			locating = false;
		}
		if (wifiScanning) {
			context.unregisterReceiver(scanReceiver);
			scanReceiver = null;
			wifiScanning = false;
		}

		// For example lac 4120 with cid -1 counts as no cell, giving result 0 and false.
		if (lac != 0 && cid != 0 && cid != -1) {
			callback.onLocationResult(1);
			handler.removeMessages(messageId);
		} else {
			callback.onLocationResult(0);
			handler.removeMessages(messageId);
			success = false;
		}

		return success;
	}
}
