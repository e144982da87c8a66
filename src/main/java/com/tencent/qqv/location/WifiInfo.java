/*
 * Holds one Wi-Fi scan result: SSID, BSSID and signal level. Its ordering is by level, descending,
 * so sorting a list of these puts the strongest access point first.
 */
package com.tencent.qqv.location;

/**
 * Wifi信息
 */
public class WifiInfo implements Comparable {
    private String ssid;
    private String bssid;
    private int level;

    /**
     * 构造方法
     */
    public WifiInfo(String ssid, String bssid, int level) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.level = level;
    }

    public String getBssid() {
        return this.bssid;
    }

    public int getLevel() {
        return this.level;
    }

    public int compareTo(Object o) {
        WifiInfo wi;
        int rv;
        
        wi = (WifiInfo) o;

        // For example, level -40 against -70 gives -1, so the stronger -40 sorts first.
        if (this.getLevel() < wi.getLevel()) {
            rv = 1;
        } else if (this.getLevel() > wi.getLevel()) {
            rv = -1;
        } else {
            rv = 0;
        }

        return rv;
    }
}
