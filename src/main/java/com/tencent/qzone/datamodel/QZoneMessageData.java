/*
 * Loads and caches one user's guest-message board and posts messages and replies, using four
 * request types: 100 lists a page, 101 fetches one message, 102 adds a message and 103 adds a
 * reply. Requests are Bundles keyed by QZ_requestTyPe, and encodeRequest turns them into encrypted
 * packets. Results come back either through onResponse, which decrypts a packet, or through
 * onServiceResponse, which reads decoded service extras keyed by command name. Both paths update
 * the shared messages, currentMessage and total, save page 1 through MessageAccess, ask
 * QZonePortraitData for the authors' portraits and notify observers with numeric codes. getMessage
 * reads the caches and falls back to a type-101 request.
 */
package com.tencent.qzone.datamodel;

import android.os.Bundle;

import cannon.GuestMessage;

import com.qq.jce.wup.UniAttribute;
import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.JceInputStream;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qqv.jutil.crypto.Cryptor;
import com.tencent.qzone.QZoneContant;
import com.tencent.qzone.command.QZoneNetCMD;
import com.tencent.qzone.datamodel.DataFileAccess.MessageAccess;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QZoneMessageData extends QZoneBaseData
{
    private final String className = getClass().getSimpleName(); //类名
	
    // 单例对象
	static QZoneMessageData instance = null;
	
	public static QZoneMessageData getInstance()
	{
	    if (instance == null)
	    {
	        instance = new QZoneMessageData();
	    }
	    
	    return instance;
	}
	
	// 数据
	long currentUin = 0; // 对应的UIN
	
	int pageNum = 1; // 页号

	// 结果数据
	int total = 0; // 消息总数
	
	int pageSize  = 20;
	
	/**
	 * Pages accumulate here: page 1 replaces the list and later pages append to it.
	 */
	List messages = null; // 留言列表缓存
	GuestMessage currentMessage = null; // 单个当前消息缓存

	/**
	 * Only the single-message cache is cleared; the page list and total are kept.
	 */
	@Override
	public void clearCaches()
	{
	    currentMessage = null;
	}
	
	@Override
    public void onClear() {
	    instance = null;
    }
	
	/**
	 * 根据消息ID得到消息 
	 * 获取缓存消息,如果没有则请求
	 * @param uin 留言板对应的UIN
	 * @param msgid 消息ID
	 * @return 缓存的消息, 没有则为null
	 */
	public GuestMessage getMessage(long uin, int msgid)
	{
		GuestMessage message = null;
		
		// Switching boards clears both caches before the lookup, so messages of one uin are never
		// returned for another.
		if (currentUin != uin)
		{
			currentUin = uin;
			messages = null;
			currentMessage = null;
		}
		
		if (currentMessage != null && currentMessage.id == msgid)
		{
			message = currentMessage;
		}
		else if (messages != null)
		{
			// The scan has no break, so if ids repeat, the last matching entry wins.
			Iterator it = messages.iterator();
			while (it.hasNext())
			{
				GuestMessage temp = (GuestMessage)it.next();
				if (temp.getId() == msgid)
				{
					message = temp;
				}
			}
			
		}
		
		if (message == null)
		{// 没有取到缓存留言, 则发送请求
			requestMessage(uin, msgid);
		}

		// Returns null on a miss; the fetched message later lands in currentMessage and observers
		// get 309.
		return message;
	}
	
	/**
	 * 发送请求取所有头像
	 */
	public void requestPortraits(long currentUin)
	{
	    // One slot more than the list holds, for the board owner: 3 cached messages give 4 uins
	    // with the owner first. messages must already be non-null; repeated and non-positive uins
	    // are filtered by QZonePortraitData.requestPortraits.
	    long[] uins = new long[messages.size() + 1];
	    uins[0] = currentUin;
	    int count = 1;
	    Iterator it = messages.iterator();
        while (it.hasNext())
        {
            uins[count++] = ((GuestMessage)it.next()).uin;
        }
	    
	    QZonePortraitData.getInstance().requestPortraits(uins);
	}
	
	/** 
	 * 加回复的消息
	 * @param ownerid 管理者ID
	 * @param messageid 留言ID
	 * @param archive 是否公开
	 * @param content 回复的内容
	 */
	public void addMessageReply(long ownerid, int messageid, int archive, String content)
	{
	    Bundle param = new Bundle();
        param.putInt("QZ_requestTyPe", 103);
        param.putLong("ownerid", ownerid);
        param.putInt("messageid", messageid);
        param.putInt("archive", archive);
        param.putString("content", content); 
        new QZoneNetCMD(param, this).send();
	}
	
	/** 
     * 加回复的消息
     * @param ownerid 管理者ID
     * @param messageid 留言ID
     * @param content 回复的内容
     */
	public void addMessageReply(long ownerid, int messageid, String content)
    {
	    // archive defaults to 0.
	    addMessageReply(ownerid, messageid, 0, content);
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
                // Requests of different types never match. For 100 to 103 only the listed key
                // fields are compared, and any other type matches whenever the types are equal.
                switch (cmd)
                {
                    case 100: // 请求留言列表
                    {
                        bResult |= (firstMessage.getLong("uin") == lastMessage.getLong("uin") && firstMessage.getInt("pn") == lastMessage.getInt("pn"));
                        break;
                    }
                    case 101: // 取单个消息
                    {
                        bResult |= (firstMessage.getLong("uin") == lastMessage.getLong("uin") && firstMessage.getInt("msgid") == lastMessage.getInt("msgid"));
                        break;
                    }
                    case 102: // 发贴消息
                    {
                        bResult |= (firstMessage.getLong("ownerid") == lastMessage.getLong("ownerid") && firstMessage.getInt("msgid") == lastMessage.getInt("msgid") && equalsNullSafe(firstMessage.getString("content"), lastMessage.getString("content")));
                        break;
                    }
                    case 103: // 回复消息
                    {
                        bResult |= (firstMessage.getLong("ownerid") == lastMessage.getLong("ownerid") && firstMessage.getInt("messageid") == lastMessage.getInt("messageid") && equalsNullSafe(firstMessage.getString("content"), lastMessage.getString("content")));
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
    public void onSendRequest(Bundle bundle) {
        if (bundle != null)
        {
            // super.onSendRequest runs first; a page-list request then announces itself with 3080
            // before any reply arrives.
            super.onSendRequest(bundle);
            
            switch (bundle.getInt("QZ_requestTyPe"))
            {
                case 100: // 请求留言列表
                {
                    notifyObserver(3080);
                    break;
                }
                default:
                {
                    break;
                }
            }
        }
    
    }

	public void requestMessage(long uin, int msgid)
	{
	    Bundle param = new Bundle();
        param.putInt("QZ_requestTyPe", 101);
        param.putLong("uin", uin);
        param.putInt("msgid", msgid); 
        
        new QZoneNetCMD(param, this).send();
	}
	
	@Override
    public byte[] encodeRequest(Bundle param)
	{
		byte[] returnDatas = null;
		try
		{
			// Nothing is built unless the base class accepts the request as pending.
			if (super.addPending(param))
			{
				UniPacket sq = new UniPacket();
				QZoneCheckData checkData = QZoneCheckData.getInstance();
				//<包头>
				sq.put("uin", checkData.getUin());
	            sq.put("sid", checkData.getSid());
	            sq.setEncodeName("utf8");
	            sq.put("version", Integer.valueOf("1091030"));
	            sq.setServantName("MessageServer"); 
	            //<包体>
	            UniAttribute jsonElement = null;
	            
	            // Each type picks its own MessageServer function and body fields; an unknown type
	            // returns null straight away.
	            switch (param.getInt("QZ_requestTyPe"))
				{
	                case 100: // getMessageList
					{
					    sq.setFuncName("getMessageList"); 	
					    
					    jsonElement = new UniAttribute(); 
					    jsonElement.setEncodeName("utf8");
					    jsonElement.put("uin", param.getLong("uin"));        //登录者的UIN 
					    jsonElement.put("ps", param.getInt("ps"));          //页大小                 
					    jsonElement.put("pn", param.getInt("pn"));          //页号
						break;
					}
					case 101: // getMessage
					{
					    sq.setFuncName("getMessage"); 
                        
                        jsonElement = new UniAttribute(); 
                        jsonElement.setEncodeName("utf8");
                        jsonElement.put("uin", param.getLong("uin"));        //登录者的UIN 
                        jsonElement.put("msgid", param.getInt("msgid"));          //消息编号 
                                        
                        break;
					}
					case 102: // 添加留言
					{
					    sq.setFuncName("addMessage"); 
                        
					    jsonElement = new UniAttribute(); 
                        jsonElement.setEncodeName("utf8");
                        jsonElement.put("ownerid", param.getLong("ownerid"));        //所有者的UIN 
                        jsonElement.put("isshowsign", param.getBoolean("isshowsign"));          //是否显示签名                 
                        jsonElement.put("content", param.getString("content"));          //消息内容       
                                        
                        break;
					}
					case 103: // 回复留言
					{
					    sq.setFuncName("addMessageReply");  
                        
                        jsonElement = new UniAttribute(); 
                        jsonElement.setEncodeName("utf8");
                        jsonElement.put("ownerid", param.getLong("ownerid"));        //所有者QQ号 
                        jsonElement.put("messageid", param.getInt("messageid"));          //留言编号 
                        jsonElement.put("archive", param.getInt("archive"));            //是否公开 
                        jsonElement.put("content", param.getString("content"));  
                                        
                        break;
					}
					default:
					{
						return returnDatas;
					}
				}
	            
	            if (jsonElement != null)
	            {
	                Cryptor cry = new Cryptor();
	                // The body is encrypted under the cannon key with QZoneContant.encodedBytes,
	                // the same key onResponse decrypts with.
	                sq.put("cannon", cry.encrypt(jsonElement.encode(), QZoneContant.encodedBytes));
	                returnDatas = sq.encode(); 
	            }
			}
		} 
		catch (Exception exception)
		{
		}

		// Null if the request was not accepted, the type is unknown, or encoding threw.
		return returnDatas;
	}

	
	/**
	 * Synchronized, so replies handled here update messages, total and currentMessage one at a
	 * time; onServiceResponse is not synchronized.
	 */
	@Override
	public synchronized void onResponse(Bundle param, byte[] response, int nResponseLen)
    {	
		// Any exception, such as a missing field or a failed cast, ends handling silently with no
		// notification.
		try
        {
			UniPacket  jsonPkg = new  UniPacket();
			jsonPkg.setEncodeName("utf8");
		    jsonPkg.decode(response);
			
		    if (param == null)
		        return ;
            
            // A failing iRet on the outer packet returns without notifying anyone; only a failing
            // ret inside the decrypted body reaches the error branch below.
            if (!super.isSuccessCode(((Integer)jsonPkg.get("iRet")).intValue())){
            	return;
            }
			  
            UniAttribute jsonResponse = new UniAttribute();
            jsonResponse.setEncodeName("utf8");
 
            Cryptor cry = new Cryptor();
         
            byte[] retData = cry.decrypt((byte[])jsonPkg.get("cannon"), QZoneContant.encodedBytes);  
            jsonResponse.decode(retData); 
         
            //分解包体
	        int cmd = param.getInt("QZ_requestTyPe");
	        int ret = (Integer)jsonResponse.get("ret"); 
	        
	        if(ret >= 0)
	        {//返回成功;
	        	// currentUin is taken from the request's uin key before the type is examined.
	        	currentUin = param.getLong("uin"); // 留言板对应的UIN
				switch (cmd)
				{
					case 100: // 请求留言列表
					{
						total = (Integer)jsonResponse.get("total");
						// With no messages, page 1 resets the list to empty, while a later page
						// leaves the loaded pages alone; observers get 3082 either way.
						if(total <= 0)
    		            {//一条也没有
							if(param.getInt("pn") == 1){
								messages = new ArrayList();
							}
    		            }else{
    		            	// The first page replaces the cache and is saved through MessageAccess
    		            	// under the board uin. Later pages are appended in memory only, so
    		            	// messages must already hold page 1.
    		            	List responseMessages = (List)jsonResponse.get("messagelist"); // 请求到的留言列表
		    		    	if(param.getInt("pn") == 1)
		    		    	{//第一页
		    		    		messages = responseMessages;
		                        MessageAccess.getInstance().saveMessages(messages, param.getLong("uin")); 
		    		    	}
						    else
						    { //不是第一页
						        int count = responseMessages.size();
						    	for(int i = 0; i < count; i ++){
						    		messages.add(responseMessages.get(i));
                                }
						    }
						    
						    // Portraits are requested only when the page had messages.
						    requestPortraits(param.getLong("uin"));
    		            }
						
						notifyObserver(3082);
						break;
					}
					case 101: // 取单条留言
					{
						// The fresh copy replaces the first cached entry with the same id, so the
						// list shows the updated message, for example with a new reply.
						currentMessage = (GuestMessage)jsonResponse.get("message");
						
						if (currentMessage != null && messages != null)
						{
						    int count = messages.size();
						    for (int i = 0; i < count; i++)
						    {
						        GuestMessage m = (GuestMessage)messages.get(i);
								if(m.id == currentMessage.id)
								{
								    messages.set(i, currentMessage);
								    break;
								}
						    }
						}
						
						notifyObserver(309);
						break;
					}
					case 102: // 添加留言
					{
						QZoneFeedData.getInstance().setMoodPosted(true);
						notifyObserver(308);
						break;
					}
					case 103: // 添加留言回复
					{  
					    // After a reply succeeds, observers get 5001 and the message is fetched
					    // again by a type-101 request, which later raises 309 with the replies
					    // refreshed.
					    notifyObserverError(5001);
					    QZoneFeedData.getInstance().setMoodPosted(true);
						requestMessage(param.getLong("ownerid"), param.getInt("messageid"));
						break;
					}
				}
			}
			
			else
            {//没有返回成功;
                // A failed reply always reports 201 with its own text, whatever ret is.
                if(cmd == 103){
                	//回复留言
                	notifyObserverErrorWithMessage(201,"评论发表不成功!");
                }
                else
                {//除回复留言外
                	// -4 reports -10006 and stops there; dispatchErrorCode is not called for it.
                	if (ret == -4)
                	{
                		// 消息已经被删除了
                		notifyObserverWithMessage(-10006, "该条内容不存在");
						return;
                	}
                    // For a page-list request, -3 clears and saves an empty list before the code
                    // is dispatched.
                    if(cmd == 100 && ret == -3){
                        messages = new ArrayList();
                        MessageAccess.getInstance().saveMessages(messages, param.getLong("uin")); 
                    }
                    dispatchErrorCode(ret);
                }
            }
         
        }
        catch(Exception ex)
        {
        } 
    }
	
	/**
	 * Handles the same four operations when they arrive as service messages: resultCode 1000 means
	 * success, and otherwise getBusinessFailCode gives the error, which follows the same -4 and -3
	 * rules as onResponse. Unlike onResponse there is no catch, so a decoding error propagates to
	 * the caller.
	 */
	@Override
    public void onServiceResponse(Bundle param, FromServiceMsg serviceMessage) {
    	String serviceCmd = serviceMessage.serviceCmd; // 服务指令	
    	
        boolean succ = (serviceMessage.isSuccess());
        if(!succ){
        	
        }
        
        Bundle extras  = serviceMessage.extraData;
        int ret = serviceMessage.resultCode;
     
        if ("QzoneService.FSgetMessageList".equals(serviceCmd)){//获取留言板列表
        	if(ret == 1000){
        		total = extras.getInt("total");
	            if(total <= 0){//无任何留言
	            	if(param.getInt("pn") == 1){
						messages = new ArrayList();
					}
	            }else{ 
	            	List responseMessages = new ArrayList(); // 请求到的留言列表
	            	// messageBytes holds one serialized GuestMessage per entry, decoded in order.
	            	// If it is absent, the page is treated as empty: page 1 becomes an empty saved
	            	// list and a later page appends nothing.
	            	ArrayList<byte[]> messageBytes = (ArrayList<byte[]>)extras.getSerializable("messageBytes");
	            	if(messageBytes != null){
		            	for(int i = 0; i < messageBytes.size(); i ++){ 
		            		JceInputStream jis = new JceInputStream(messageBytes.get(i));
		            		GuestMessage message = new GuestMessage();
		            		message.readFrom(jis);
		            		responseMessages.add(message);
		            	}
	            	} 
	    	    	if(param.getInt("pn") == 1){//第一页
	    	    		messages = responseMessages;
	                    MessageAccess.getInstance().saveMessages(messages, param.getLong("uin")); 
	    	    	}else{  
				        int count = responseMessages.size();
				    	for(int i = 0; i < count; i ++){
				    		messages.add(responseMessages.get(i));
                        }
					}
				    requestPortraits(param.getLong("uin")); 
	            }	
				notifyObserver(3082);
        	}else{
        		int errorCode = serviceMessage.getBusinessFailCode();
	        	if(errorCode == -4){
	        		notifyObserverWithMessage(-10006, "该条内容不存在");
	        	}else{
		            if(errorCode == -3){
		                messages = new ArrayList();
		                MessageAccess.getInstance().saveMessages(messages, param.getLong("uin")); 
		            }
		            dispatchErrorCode(errorCode);
	        	}
        	}        	
        }else if ("QzoneService.FSgetMessage".equals(serviceCmd)){//获取留言板某条回复
        	if(ret == 1000){
        		currentMessage = new GuestMessage();
        		// A single GuestMessage is decoded from messageBytes and replaces its cached copy
        		// in the list, as in onResponse.
        		byte[] byteMsg = extras.getByteArray("messageBytes");
        		JceInputStream jis = new JceInputStream(byteMsg);
        		currentMessage.readFrom(jis);
 
        		if (currentMessage != null && messages != null){
				    int count = messages.size();
				    for (int i = 0; i < count; i++) {
				        GuestMessage temp = (GuestMessage)messages.get(i);
						if(temp.id == currentMessage.id){
						    messages.set(i, currentMessage);
						    break;
						}
				    }
				}
				
				notifyObserver(309);
        	}
        	else{ 
        		int errorCode = serviceMessage.getBusinessFailCode();
        		if(errorCode == -4){
	        		notifyObserverWithMessage(-10006, "该条内容不存在");
	        	}else{
	        		dispatchErrorCode(errorCode);
	        	}
        	}        	
        }else if ("QzoneService.FSaddMessage".equals(serviceCmd)){//发表留言
        	if(ret == 1000){
        		QZoneFeedData.getInstance().setMoodPosted(true);
        		notifyObserver(308);
        	}else{ 
        		int errorCode = serviceMessage.getBusinessFailCode();
        		if(errorCode == -4){
	        		notifyObserverWithMessage(-10006, "该条内容不存在");
	        	}else{
	        		dispatchErrorCode(errorCode);
	        	}
        	}        	
        }else if ("QzoneService.FSaddMessageReply".equals(serviceCmd)){//留言评论
        	// Same follow-up as onResponse: 5001, then a refetch of the replied message.
        	if(ret == 1000){
        		notifyObserverError(5001);
			    QZoneFeedData.getInstance().setMoodPosted(true);
				requestMessage(param.getLong("ownerid"), param.getInt("messageid"));
        	}else{
        		
        		int errorCode = serviceMessage.getBusinessFailCode();
        		if(errorCode == -4){
	        		notifyObserverWithMessage(-10006, "该条内容不存在");
	        	}else{
	        		
	        		dispatchErrorCode(errorCode);
	        	}
        	} 

        }
        
	}
}
