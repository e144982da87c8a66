package com.tencent.gqq2010.data;

/**
 * Keys of the values CollectiveDataManager stores. The fixed keys are small; UIN_LIST and UIN_SEQ
 * are bases to which a uin is added, placed so the three ranges do not meet.
 */
public class RmsSeed {
	public static final int CACHE_FLAG = 1;
	public static final int WAP_ONLY = 2;
	public static final int STORED_TOKEN = 3;
	public static final int RMS_VALUE_P = 4;
	public static final int RMS_VALUE_Q = 5;
	public static final int CLIENT_ID = 6;
	public static final int wifiMode = 7;
	public static final int wifiUpgrade = 8;
	public static final int upgradeVersionName = 9;
	public static final int upgradeTimestamp = 10;
	public static final int updateInfo = 11;
	public static final int UIN_LIST = 1 << 30;
	public static final int UIN_SEQ = -(1 << 30);
}
