/*
 * Downloads a URL over HTTP into a local file while reporting progress through a QqProgressDialog.
 * downloadToFile opens the connection via openConnection3, streams the body in 1024-byte reads
 * into the file, and sets the dialog's progress text and value, posting message 0 to its handler
 * on every third read. Status is left in public fields such as connection and responseCode. The
 * boolean result is true only when the kilobytes received reached the expected total.
 */
package com.tencent.qqv;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.tencent.qqv.widget.QqProgressDialog;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

/**
 *  描述： http下载
 */

public class DlHttpCmd
{
	
	public HttpURLConnection connection = null;
	/**
	 * Starts as 400 and is replaced once a response code is read.
	 */
	public int responseCode = HttpURLConnection.HTTP_BAD_REQUEST;
	public String errorMessage = null;
	public DataInputStream inputStream = null;
	public String statusText = null;
	/**下载进度框*/
	private QqProgressDialog m_pdialog = null;
	
	
	/**超时时间*/
	private int m_TimeOut = 15 * 1000;
	
	/**
	 * Expected size in kilobytes, used as the total when the response has no Content-Length.
	 */
	public int fileSize = 0;
	

	/**构造函数*/
	public DlHttpCmd(QqProgressDialog progressDialog)
	{
		m_pdialog = progressDialog;
	}

	/**
	 * 打开连接，移动网络下有默认代理时使用代理
	 */
	private HttpURLConnection openConnection3(String url_str)throws
	IOException
	{
		
		ConnectivityManager  conn = (ConnectivityManager)UICore.getInstance().getContext().
		getSystemService(Context.CONNECTIVITY_SERVICE);;
		NetworkInfo info = conn.getActiveNetworkInfo();
		int netType;
		// No active network counts as mobile, so the default proxy can still be used.
		if(info == null)
			netType = ConnectivityManager.TYPE_MOBILE;
		else
			netType = info.getType();
		
		String proxyAddr = Proxy.getDefaultHost();
		int proxyPort = Proxy.getDefaultPort();
		HttpURLConnection m_connection = null;
		// The proxy is used only when a default host is set, its port is not -1 and the network is
		// mobile.
		if ( proxyAddr != null && proxyPort != -1
				&& netType == ConnectivityManager.TYPE_MOBILE )
		{
			//使用代理连接
		    java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, 
		    		new InetSocketAddress(proxyAddr, proxyPort));
			m_connection = (HttpURLConnection)
			(new URL(url_str)).openConnection(proxy);
		}
		else
		{
			m_connection = (HttpURLConnection) 
			(new URL(url_str)).openConnection();
		}
		return m_connection;
	}


	/**
	 * 下载文件
	 */
	public boolean download(String url)
	{
		// Writes to the path held in ThemeSettingActivity.currentSkinName.
		return downloadToFile(url, ThemeSettingActivity.currentSkinName);
	}
	
	/**
	 * 下载文件
	 */
	public boolean downloadToFile(String url, String filename)
	{		
	   boolean ret =false;   		
	  try
	   {
		  connection = openConnection3(url);		
	      connection.setConnectTimeout(m_TimeOut);
		 	      
	      if (null != connection) 
	      {
	    	  connection.setRequestMethod("GET");
	    	  connection.setDoInput(true);
	    	  
	    	  responseCode = connection.getResponseCode();
	    	  if(HttpURLConnection.HTTP_OK == responseCode)
	    	  {
	    		  int contentLength = connection.getContentLength();
	    		  int len;
	    		  //Content－Length不存在时
	    		  if(contentLength < 0)
	    		  {
	    			  len = fileSize;
	    		  }
	    		  else
	    		  {
	    			  // Whole kilobytes, rounded down: 5000 bytes gives 4, so ret becomes true
	    			  // once 4096 bytes have arrived.
	    			  len = contentLength/1024;
	    		  }
	    		  String info = len+"K";//总长度    		  
	    		 
	    		  
	    		  File file = new File(filename);
	    		  if (file.exists()) {
						file.delete();
	    		  }
	    		  file.createNewFile();
	    		  
	    		  FileOutputStream fos = new FileOutputStream(filename);
	    		  try {
	    		  
	    		  int tempLen = 0;
	    		  int readbytes = 0;
	    		  byte[] buffer = new byte[1024]; 
	    		  
	    		  int loopNum = 0;
	    		  do{
	    			  readbytes = connection.getInputStream().read(buffer);
	    			 
	    			  if(readbytes == -1)
	    				  break;
	    			  // The static cancelled flag is checked after each read; breaking out here
	    			  // leads to the file being deleted after it is closed.
	    			  if(QqProgressDialog.cancelled)
	    				  break;
	    			  tempLen += readbytes;
	    			  fos.write(buffer, 0, readbytes);
	    			  //num 当前长度
	    			  int num = tempLen/1024;
	    			  m_pdialog.progressText = num+"K/"+info;
	    			  //告诉进度条 
	    			  m_pdialog.progress = num;
	    			  // Progress is posted on reads 0, 3, 6 and so on, to limit handler messages.
	    			  if(loopNum % 3 == 0)
	    			  {
		    			  //发送消息改变进度   
		    			  m_pdialog.handler.sendEmptyMessage(0);
	    			  }
	    			  loopNum++;
	    			  
	    			  if(num >= len)
	    			  {
	    				  //下载完毕
	    				  ret = true;
	    			  }	    			  
	    		  }while(true);
	    		  } catch (IOException e) {
	    			  // On a read or write failure the stream is closed, the partial file deleted
	    			  // and the exception rethrown to the outer catch.
	    			  try {
	    				  fos.close();
	    			  } finally {
	    				  file.delete();
	    			  }
	    			  throw e;
	    		  }
	    		 
	    		  fos.close();
	    		  if(QqProgressDialog.cancelled)
	    		  {
	    			  if (file.exists()) {
	    					file.delete();
	    			  }
	    		  }	
	    	  }	    	  	    	  
	      }
	   } catch(IOException ioe)
	   {	  
				   
		// Any IOException, from connecting or from the rethrow above, makes the result false.
		ret = false;
	   }
	   
	  return ret;
	}
}
