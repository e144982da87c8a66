/*
 * Asks a location server to turn the device's position into an address, and keeps the last result
 * for callers. queryAddress stores the caller's Handler, turns the Wi-Fi BSSIDs into numbers and
 * sends a type-409 command. encodeRequest builds an encrypted request from the Bundle's GPS and
 * cell values plus those numbers. onResponse decrypts the reply, stores the address and signals
 * the Handler with 2008 on success or 2009 on failure. The instance is a lazily created singleton
 * that onClear discards.
 */
package com.tencent.qzone.datamodel;

import android.os.Bundle;
import android.os.Handler;

import cannon.GPSPoint;
import cannon.GSMCell;

import com.qq.jce.wup.UniAttribute;
import com.qq.jce.wup.UniPacket;
import com.tencent.qqv.jutil.crypto.Cryptor;
import com.tencent.qqv.location.WifiInfo;
import com.tencent.qzone.QZoneContant;
import com.tencent.qzone.command.QZoneNetCMD;

import java.util.ArrayList;
import java.util.List;

public class QZoneLbsData extends QZoneBaseData
{
	static QZoneLbsData instance = null;
	
	/**
	 * Creates the shared instance on first use; after onClear, the next call builds a fresh object
	 * with an empty address.
	 */
	public static QZoneLbsData getInstance()
	{
	    if (instance == null)
	    {
	        instance = new QZoneLbsData();
	    }
	    
	    return instance;
	}
	
	public String getAddress()
	{
	    return address;
	}
	
	
	/**
	 * Handler from the latest queryAddress call; a later call replaces it, so only the newest
	 * caller is signalled.
	 */
	Handler handler;
	/**
	 * BSSIDs as numbers, refilled by each queryAddress and read by encodeRequest for the maclist
	 * field.
	 */
	private ArrayList macAddresses = new ArrayList();
	private ArrayList wifiList = new ArrayList();
	private String address = "";
	
	public void queryAddress(Bundle param, List cells, List wifiList,Handler handler){
	    param.putInt("QZ_requestTyPe", 409);
	    // Old numbers are dropped first so a request never carries addresses from an earlier scan.
	    macAddresses.clear();
	    this.wifiList.clear();
	    this.handler = handler;
	    for (int i = 0; i < wifiList.size(); i++) {
            WifiInfo info = (WifiInfo) wifiList.get(i);
            // Colons are stripped and the rest is parsed as base 16, so 00:1a:2b:3c:4d:5e becomes
            // 001a2b3c4d5e, the Long 112394521950; a BSSID that isn't hex throws
            // NumberFormatException here, before anything is sent.
            String hex = info.getBssid().replaceAll(":", "");
            macAddresses.add(Long.valueOf(hex, 16));
        }
	    new QZoneNetCMD(param, this).send();
	}
	
	@Override
    public void onResponse(Bundle param, byte[] response, int nResponseLen) {
	    // Any exception, such as a failed decode or a missing field, is caught silently, and the
	    // Handler then gets no message at all.
	    try
        {
	    	UniPacket jsonPkg = new UniPacket();
	    	jsonPkg.setEncodeName("utf8");
	        jsonPkg.decode(response);  
	        if (param != null)
	        {
	            // A failing iRet on the outer packet reports 2009 and returns before the body is
	            // decrypted.
	            if (!super.isSuccessCode(((Integer)jsonPkg.get("iRet")).intValue()))
	            {
	            	if(handler != null)handler.sendEmptyMessage(2009); 
	                return;
	            }
	            
	            UniAttribute jsonData = new UniAttribute();
	            jsonData.setEncodeName("utf8");
	            Cryptor cry = new Cryptor();
	            // The body arrives encrypted under the cannon key, with the same
	            // QZoneContant.encodedBytes key that encodeRequest encrypts with.
	            byte[] retData = cry.decrypt((byte[])jsonPkg.get("cannon"), QZoneContant.encodedBytes);
	            jsonData.decode(retData);
	             
	            switch (param.getInt("QZ_requestTyPe"))
	            {
	                case 409: // 查询地址
	                	int ret = (Integer)jsonData.get("ret");
	                	// A negative ret leaves address unchanged and reports the failure (2009).
	                	if(ret >= 0)
	                	{
	                		address = (String)jsonData.get("address");
	                		if(handler != null)handler.sendEmptyMessage(2008); 
	                	}
	                	else if(handler != null)handler.sendEmptyMessage(2009);
	                default:
	                {
	                    break;
	                }
	            }
	        }
        }
        catch (Exception e)
        {
        }
	}
	
	@Override
	public void onClear() {
	    instance = null;
	}
	
	@Override
    public byte[] encodeRequest(Bundle param)
    {
	    byte[] returnDatas = null;
	    try
	    {
	        // Nothing is built unless the base class accepts the request as pending; otherwise
	        // null is returned.
	        if (super.addPending(param))
	        {
	            // 包头
	        	QZoneCheckData checkData = QZoneCheckData.getInstance();
	            // The session uin and sid are copied into param as well as into the packet header.
	            param.putLong("QZ_new_uin", checkData.getUin());
	            param.putString("QZ_sid", checkData.getSid());
	            
	            UniPacket sq = new UniPacket();
	            sq.setEncodeName("utf8");
	            sq.put("uin", checkData.getUin());
	            sq.put("sid", checkData.getSid());
	            sq.put("version", Integer.valueOf("1091030"));
	            
	            // 包体
	            UniAttribute jsonElement = new UniAttribute();
	            int cmd = param.getInt("QZ_requestTyPe");
	            switch (cmd)
	            {
	                case 409:
	                {
	                    sq.setServantName("LBSServer");
	                    sq.setFuncName("queryAddr");
	                    
	                    jsonElement.setEncodeName("utf8");
	                    jsonElement.put("uin", checkData.getUin());
	                    
	                    GPSPoint gps = new GPSPoint();
	                    // Keys absent from the Bundle read as 0, so a missing coordinate or cell
	                    // value is sent as 0.
	                    gps.alt = param.getInt("alt");
	                    gps.lat = param.getInt("lat");
	                    gps.lon = param.getInt("lon");
	                    jsonElement.put("gps", gps);
	                    
	                    GSMCell gsm = new GSMCell();
	                    gsm.cellId = param.getInt("cellid");
	                    gsm.lac = param.getInt("lac");
	                    // mcc and mnc are narrowed to short, so values outside -32768..32767 wrap.
	                    gsm.mcc = (short)param.getInt("mcc");
	                    gsm.mnc = (short)param.getInt("mnc");
	                    jsonElement.put("gsm", gsm);
	                    
	                    // maclist is left out when no BSSIDs were given, rather than sent as an
	                    // empty list.
	                    if (macAddresses != null && macAddresses.size() > 0)
	                    {
	                        jsonElement.put("maclist", macAddresses);
	                    }
	                    
	                    Cryptor cry = new Cryptor();
	                    
	                    sq.put("cannon", cry.encrypt(jsonElement.encode(), QZoneContant.encodedBytes));
	                    returnDatas = sq.encode();
	                    break;
	                }
	                default:
	                {
	                    break;
	                }
	            }
	            
	           
	        }
	    }
	    catch (Exception error)
	    {
	    }
	    
	    // Null when the request was not accepted, the type is not 409, or encoding threw.
	    return returnDatas;
    }
	
	public void clearAddress(){
	    address = "";
	}

}
