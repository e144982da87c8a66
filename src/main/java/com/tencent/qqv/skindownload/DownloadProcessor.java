/*
 * Runs the skin-configuration download on a background thread. It sends one HTTP GET with one
 * custom header, saves the body as skinconfig.xml in the app files directory, parses it with
 * SkinHandler into ThemeSettingActivity.skinList, and reports through DownloadHandler. With
 * parseFirst, an existing local copy is parsed first and success is posted at once; the download
 * runs only when that parse fails. handler and context are nulled when run() ends.
 */
package com.tencent.qqv.skindownload;

import android.content.Context;

import com.tencent.qqv.ThemeSettingActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProxySelector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class DownloadProcessor extends Thread {
	private DownloadHandler handler;
	private String url;
	private HttpGet httpGet = null;
	/**
	 * Set to true when a download begins.
	 */
	public static Boolean running = false;
	/**
	 * Response body handed from run() to saveDownloadedFile(); it stays null when the response has
	 * no entity.
	 */
	private InputStream inputStream;
	private String headerName;
	private String headerValue;
    private Boolean parseFirst = false;

	private Context context;
	
	// 构造函数：传递url网址，头域信息，以及下载之后的回调handler和context
	public DownloadProcessor(String url, String headerName, String headerValue,
			DownloadHandler handler, Context context,boolean parseFirst) {
		this.handler = handler;
		this.url = url;
        this.headerName = headerName;
		this.headerValue = headerValue;
		this.context = context;
        this.parseFirst = parseFirst;
	}

	// 创建HttpClient客户端
	private HttpClient createHttpClient() {
		// sets up parameters
		BasicHttpParams params = new BasicHttpParams();

		// registers the http scheme
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		
        SingleClientConnManager manager = new SingleClientConnManager(params,
				schemeRegistry);

        DefaultHttpClient client = new DefaultHttpClient(manager, params);
        // Goes through the proxy that the JVM's settings (http.proxyHost/http.proxyPort) name.
        client.setRoutePlanner(new ProxySelectorRoutePlanner(schemeRegistry, ProxySelector.getDefault()));
        return client;
	}
	
	// 把下载到的文件保存为skinconfig.xml到context目录下。
	
	private Boolean saveDownloadedFile() {
		// Copies inputStream into the file in 2048-byte chunks until read() returns -1, closing
		// both streams afterwards; any exception, including a null inputStream, makes it return
		// false.
		final String outPutFileName = "skinconfig.xml";
         
                Boolean success = true;
                OutputStream outputStream = null;
		File file = new File(context.getFilesDir(), outPutFileName);
                try {
                        outputStream = new FileOutputStream(file);
			long total = 0;
			int count;
			byte[] buf = new byte[2048];
			while ((count = inputStream.read(buf)) >= 0) {
				total += count;
				outputStream.write(buf, 0, count);
			}
		} catch (Exception ex) {
                        success = false;
		}finally{
                    try{
                        if (inputStream != null)
                                inputStream.close();
                        if (outputStream != null)
                                outputStream.close();
                    }catch(Exception ex){
                        success = false;
                    }
                }
		return success;
	}

    // 解析skinconfig.xml并更新皮肤列表
    public Boolean parseConfig(Context context){
        try{  
            this.context = context;
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // SkinHandler matches elements by their local name, which only a namespace-aware
            // parser reports.
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			SkinHandler handler = new SkinHandler();
			handler.setContext(this.context);
			reader.setContentHandler(handler);
			
			File file = new File(this.context.getFilesDir(), "skinconfig.xml");
			//如果文件不存在的话，返回失败
			if(!file.exists())
				return false;
			
			FileInputStream fis = new FileInputStream(file);
			try {
				reader.parse(new InputSource(fis));
			} finally {
				fis.close();
			}
			ThemeSettingActivity.skinList = handler.getItemSet().getItems();
			
		} catch (IOException e) {
			return false;
		} catch (SAXException e) {
			return false;
		} catch (ParserConfigurationException e) {
			return false;
		}
            catch(java.lang.Exception ex){
                return false;
            }
		return true;
    }

	@Override
	public void run() {
            try{
                if( parseFirst ){
                    Boolean needDownLoad = true;
                    needDownLoad = !parseConfig(this.context);

                    if( this.handler != null ){
                        // Success is posted even when the local parse failed, so that case can
                        // post a second message once the download finishes or fails.
                        handler.notifySuccess();
                    }

                    if( !needDownLoad )       {
                        return;
                    }
                }
                
			DownloadProcessor.running = true;
			HttpClient httpClient = createHttpClient();
			HttpContext httpContext = new BasicHttpContext();
			
			// 将要下载的网址
			httpGet = new HttpGet(url);
			httpGet.addHeader(headerName, headerValue);

            try {
				HttpResponse response = httpClient.execute(httpGet,
						httpContext);

				HttpEntity entity = null;
				HttpUriRequest realRequest = null;
				StatusLine status = null;

				status = response.getStatusLine();
				// A non-200 status ends up in notifyFailure() with the text "java.lang.Exception:
				// HTTP GET failed: " followed by the status line.
				if (status.getStatusCode() != HttpStatus.SC_OK) {
					throw new Exception("HTTP GET failed: " + status);
				}

				realRequest = (HttpUriRequest) httpContext
						.getAttribute(ExecutionContext.HTTP_REQUEST);
				entity = response.getEntity();
				if (entity != null) {
					inputStream = entity.getContent();
				}
				
				if(!saveDownloadedFile()) {
					throw new Exception("文件下载保存错误!");
				}
				
				// The new file is parsed before success is reported, so a saved but unparseable
				// file is reported as failure.
				if(!parseConfig(context)) {
					throw new Exception("xml文件解析错误!");
				}
				
				if (this.handler != null)
					handler.notifySuccess();
			} catch (Exception ex) {
				if (this.handler != null)
					handler.notifyFailure(ex.toString());
			} finally {
				httpGet = null;
				// Shutting down the manager releases the connection whether the request succeeded
				// or failed.
				httpClient.getConnectionManager().shutdown();
			}
        }finally{

		this.handler = null;
		this.context = null;
        }
	}
}
