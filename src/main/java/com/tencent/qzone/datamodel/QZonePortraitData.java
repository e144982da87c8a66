/*
 * Looks up portrait image URLs by uin and loads the images for display. requestPortraits builds a
 * comma-separated, deduplicated uin list and sends a batch request (type 5). encodeRequest wraps
 * that list, or a single uin for type 6, into an encrypted packet. onResponse or onServiceResponse
 * parse the returned uin|url pairs into CacheManager and notify observers with 303. getPortrait
 * reads a cached URL and asks ResLoader for the bitmap with this object as notifier, and the
 * isReadHead preference gates both getPortrait and the 303 sent from onLoaded.
 */
package com.tencent.qzone.datamodel;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.qq.jce.wup.UniAttribute;
import com.qq.jce.wup.UniPacket;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qqv.jutil.crypto.Cryptor;
import com.tencent.qzone.QZoneContant;
import com.tencent.qzone.command.QZoneNetCMD;
import com.tencent.qzone.datamodel.cache.CacheManager;
import com.tencent.qzone.datamodel.resmodel.ResLoader;
import com.tencent.qzone.datamodel.resmodel.ResNotifier;
import com.tencent.qzone.datamodel.resmodel.ResTask;

import java.util.ArrayList;

public class QZonePortraitData extends QZoneBaseData implements ResNotifier {
	static QZonePortraitData instance = null;
	public static QZonePortraitData getInstance()
	{
	    if (instance == null)
	    {
	        instance = new QZonePortraitData();
	    }
	    
	    return instance;
	} 
	
	@Override
    public void onClear() {
	    instance = null;
    }
	
	String url = null;
	
	/**
	 * Taken lazily from the observer and then kept; while no observer is set, each call tries
	 * again and reports false.
	 */
	SharedPreferences preferences = null;
	private boolean isHeadReadEnabled()
	{
		if(preferences == null)
		{
			UIDataObserver observer = (UIDataObserver)getObserver();
			if(observer == null)
			{
				return false;
			}
			preferences = observer.getPreferences();
		}
		// A missing isReadHead key counts as enabled.
		return preferences == null ? false : preferences.getBoolean("isReadHead", true);
	}
	
	/**
	 * Null when portraits are turned off or no URL is cached for uin, for instance before a batch
	 * reply has arrived.
	 */
	public Bitmap getPortrait(long uin)
	{
		Bitmap bm = null;
		
		if(isHeadReadEnabled())
		{
			String portraitUrl = CacheManager.getPortraitUrl(uin);
			if(portraitUrl != null)
			{
				// This object is passed as the ResNotifier, so onLoaded and onError are the
				// callbacks for this load.
				bm = ResLoader.getInstance().getBitmapNotify(portraitUrl, this);
			}
		}
		return bm;
	}
 
	@Override
    public byte[] encodeRequest(Bundle param)
    {
	    byte[] returnDatas = null;
	    try
	    {
	        // Nothing is built unless the base class accepts the request as pending; unknown types
	        // return null.
	        if (super.addPending(param))
	        {
	        	UniPacket jsonPkg = new UniPacket();
	        	jsonPkg.setEncodeName("utf8");
	            // 包头
	         	jsonPkg.put("uin", QZoneCheckData.getInstance().getUin());
	         	jsonPkg.put("sid", QZoneCheckData.getInstance().getSid());
            	jsonPkg.put("version", Integer.valueOf("1091030"));
            	
            	UniAttribute jsonData = new UniAttribute();
            	Cryptor cry = new Cryptor();
            	
                int cmd = param.getInt("QZ_requestTyPe");
                switch (cmd)
                {
                    case 5: // 批量更新Protrait地址
                    {
                    	jsonPkg.setServantName("QzoneServer");
                    	jsonPkg.setFuncName("getUserPortraitBatch");
                    	jsonData.setEncodeName("utf8");
                    	
                    	// Type 5 sends the comma-separated list built by requestPortraits; type 6
                    	// sends one numeric uin.
                    	jsonData.put("uinlist", (String)param.getString("QZ_para_1"));
                    	
                    	byte[] encBytes = jsonData.encode();
                    	jsonPkg.put("cannon", cry.encrypt(encBytes, QZoneContant.encodedBytes));
                        returnDatas = jsonPkg.encode();
                        break;
                    }
                    case 6: // 单个更新Protrait地址
                    {
                    	jsonPkg.setServantName("QzoneServer");
                    	jsonPkg.setFuncName("getUserPortrait");
                    	jsonData.setEncodeName("utf8");
                    	
                    	jsonData.put("uin", (Long)param.getLong("QZ_para_1"));
                    	
                    	byte[] encBytes = jsonData.encode();
                    	jsonPkg.put("cannon", cry.encrypt(encBytes, QZoneContant.encodedBytes));
                        returnDatas = jsonPkg.encode();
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
        
        return returnDatas;
    }
	
	/**
	 * 发送请求批量取头像地址, 重复和无效的UIN会被跳过
	 * @param uins 要取头像的UIN列表
	 */
	public void requestPortraits(long[] uins)
	{
		String uinlist = null;
		for(int i=0;i<uins.length;i++)
		{
			int j = 0;
			// Non-positive uins are skipped, and the inner loop checks every earlier entry, so
			// each uin is listed once in first-seen order: {100, 0, 200, 100} yields 100,200.
			if(uins[i]>0)
			{
				for(; j < i; j++)
				{
					if(uins[i] == uins[j])  
					{//找到
						break;
					}
				}
				if(j == i)
				{//没找到
					if(uinlist == null)
					{
						uinlist = String.valueOf(uins[i]);
					}
					else
					{
						uinlist = uinlist + "," + String.valueOf(uins[i]);
					}
				}
			}
		}
		// When no uin survives the filtering, no request is sent.
		if(uinlist != null && uinlist.length() > 0)
		{
			QZoneCheckData checkData = QZoneCheckData.getInstance();
			Bundle param = new Bundle();
			param.putInt("QZ_requestTyPe", 5);
			param.putLong("QZ_new_uin", checkData.getUin());
			param.putString("QZ_sid", checkData.getSid());
			param.putString("QZ_para_1", uinlist);
			
	    	new QZoneNetCMD(param, this).send();
		}
	}
	
	@Override
	public boolean isSameRequest(Bundle firstMessage, Bundle lastMessage)
    {
        boolean bResult = false;
        if (firstMessage != null && lastMessage != null)
        {
            int cmd = firstMessage.getInt("QZ_requestTyPe");
            if (cmd == lastMessage.getInt("QZ_requestTyPe"))
            {
                // Batch requests are compared by their uin list string and single requests by the
                // uin; other types match whenever the types are equal.
                switch (cmd)
                {
                    case 5:
                    {
                    	bResult |= (equalsNullSafe(firstMessage.getString("QZ_para_1"), lastMessage.getString("QZ_para_1")));
                        break;
                    }
                    case 6:
                    {
                    	bResult |= (firstMessage.getLong("QZ_para_1") == lastMessage.getLong("QZ_para_1"));
                        break;
                    }
                    default:
                    {
                        bResult = true;
                        break;
                    }
                }
            }
        }
        return bResult;
    }

	@Override
	public void onError(ResTask resTask, Exception e) {
		
	}
	 
	@Override
	public boolean onLoaded(ResTask resTask) {
		if(isHeadReadEnabled())
		{//可以刷新
			// Each finished image load raises 303 unless portraits have been turned off in the
			// meantime.
			notifyObserver(303);
		}
		return true;
	}
	
	
	@Override
    public void onResponse(Bundle param, byte[] response, int nResponseLen)
    {  
		try
        {
			UniPacket  jsonPkg = new  UniPacket();
			jsonPkg.setEncodeName("utf8");
		    jsonPkg.decode(response);
			
		    if (param == null)
		    {
		        return;
		    }
			    
            if (!super.isSuccessCode(((Integer)jsonPkg.get("iRet")).intValue()))
            {
                return;
            }
			  
            UniAttribute jsonData = new UniAttribute();
            jsonData.setEncodeName("utf8");
            Cryptor cry = new Cryptor();
            byte[] retData = cry.decrypt((byte[])jsonPkg.get("cannon"), QZoneContant.encodedBytes);
            jsonData.decode(retData);
         
	        int cmd = param.getInt("QZ_requestTyPe");
			switch (cmd)
			{
				case 5:
				{
					int errorcode = (Integer)jsonData.get("ret"); 
					// Only ret 0 counts as success here; any other value goes to
					// dispatchErrorCode.
					if(errorcode == 0)
					{
						ArrayList purllist = (ArrayList)jsonData.get("purllist");
						if(purllist != null && purllist.size() != 0)
						{
							//每项格式：uin|url
	    					for(int i=0;i<purllist.size();i++)
	    					{
	    						String purl = (String)purllist.get(i);
	    						if(purl != null && purl.length() > 0)
	    						{
	    							// Each entry is split at its first '|', so 12345|abc stores
	    							// abc under uin 12345. pos > 0 rejects entries that start with
	    							// '|' or lack one. A non-numeric uin throws
	    							// NumberFormatException, which the outer catch swallows,
	    							// abandoning the rest of the list and the 303.
	    							int pos = purl.indexOf("|");
	    							if(pos > 0 && pos < purl.length())
	    							{
	    								long uin = Long.valueOf(purl.substring(0, pos));
	    								pos++;
	    								CacheManager.putPortraitUrl(uin, purl.substring(pos));
	    							}
	    						}
	    					} 
							// 303 is sent once, after the whole list, and only when the list was
							// non-empty.
							notifyObserver(303);
						}
					}
					else
					{
						dispatchErrorCode(errorcode);
					}
					break;
				}
				case 6:
				{
					int errorcode = (Integer)jsonData.get("ret");
			        if(errorcode == 0)
			        {//返回成功
				        String purl = (String)jsonData.get("purl");
			        	
			        	long uin[] = {param.getLong("QZ_para_1")};
	    				// The uin comes from the request, since the reply carries only the URL; a
	    				// non-positive uin or a null URL is dropped without notification.
	    				if(uin[0] > 0 && purl != null)
	    				{
	    					CacheManager.putPortraitUrl(uin[0], purl);
	    					notifyObserver(303);
	    				}
	    				
					}
			        else
			        {
			            dispatchErrorCode(errorcode);
			        }
			        break;
				} 
			}
        }
        catch(Exception ex)
        {
        } 
    } 

	/**
	 * Service-message counterpart of onResponse: resultCode 1000 is success, and otherwise
	 * getBusinessFailCode goes to dispatchErrorCode.
	 */
	@Override
    public void onServiceResponse(Bundle param, FromServiceMsg serviceMessage) { 
    	String serviceCmd = serviceMessage.serviceCmd; // 服务指令 
        Bundle extras  = serviceMessage.extraData;
        if ("QzoneService.FSgetUserPortrait".equals(serviceCmd)){//单个更新Protrait地址
        	if(serviceMessage.resultCode == 1000){
        		String purl = extras.getString("purl");
	        	// Here the uin is read from the request's uin key.
	        	long uin = param.getLong("uin");
				if(uin > 0 && purl != null)
				{
					CacheManager.putPortraitUrl(uin, purl);
					notifyObserver(303);
				}
        	}else{
        		int errorcode = serviceMessage.getBusinessFailCode();
        		dispatchErrorCode(errorcode);
        	}	
        }else if ("QzoneService.FSgetUserPortraitBatch".equals(serviceCmd)){//批量更新Protrait地址
        	if(serviceMessage.resultCode == 1000){
        		ArrayList purllist = extras.getStringArrayList("purllist");
        		if(purllist != null && purllist.size() != 0){
					//每项格式：uin|url
					for(int i=0;i<purllist.size();i++){
						String purl = (String)purllist.get(i);
						if(purl != null && purl.length() > 0)
						{
							int pos = purl.indexOf("|");
							if(pos > 0 && pos < purl.length())
							{
								// Same uin|url parsing as onResponse, but with no catch, so a
								// non-numeric uin throws out of this method.
								long uin = Long.valueOf(purl.substring(0, pos));
								pos++;
								CacheManager.putPortraitUrl(uin, purl.substring(pos));
							}
						}
					} 
					notifyObserver(303);
        		}
        	}else{
        		
        		int errorcode = serviceMessage.getBusinessFailCode();
        		dispatchErrorCode(errorcode);
        	}        	
        }
	}

	@Override
	public void clearCaches()
	{
	}
}
