/*
 * Holds one skin entry's metadata and icon bitmap. The icon starts as a blank 44x44 bitmap.
 * loadIcon() first decodes a cached file in the app files directory, named after the last path
 * segment of the icon URL. Only when that yields null does it try each downDir prefix in turn. For
 * each prefix it decodes the response into the icon and writes the same bytes to the cache file,
 * stopping after the first prefix whose file is written. After loadIcon(), getIcon() can return
 * null if neither the cache nor any download produced an image.
 */
package com.tencent.qqv.skindownload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SkinlistItem {
	private Bitmap icon;
	private String iconUrl;

	private String size;
	private String fileName;
	private String packageName;
	private String downDir;
	private String title;
	

	public SkinlistItem() {
		
		// Placeholder so getIcon() returns a bitmap before loadIcon() runs.
		icon = Bitmap.createBitmap(44, 44, Bitmap.Config.ARGB_8888);
		
	}

	// 依次从以";"分隔的下载目录中下载图标，成功后保存到本地
	private void downloadIcon(Context context, String url) {
		
		// downDir is a ";"-separated list of prefixes and must be set first; for example
		// "dirA/;dirB/" with url "icons/x.png" tries "dirA/icons/x.png", then "dirB/icons/x.png",
		// and caches the image as "x.png".
		String[] urls = downDir.split(";");
		for(String tmpDownDir : urls){
		HttpURLConnection connection = null;
		InputStream inputStream = null;
		try {
			
			// Prefix and url are joined as they are, so any separator must already be in the
			// prefix.
			URL u = new URL(tmpDownDir + url);
			connection = (HttpURLConnection) u.openConnection(); 
			connection.setDoInput(true); 
			connection.connect(); 
			// Buffered and marked, so that the bytes decoded for the icon can be read again for the file.
			inputStream = new BufferedInputStream(connection.getInputStream());
			// The mark limit lets the whole body stay buffered, so reset() can replay the bytes
			// that decodeStream() consumed.
			inputStream.mark(Integer.MAX_VALUE);
			// decodeStream() returns null for data that isn't an image; the icon then becomes
			// null, and the bytes are still written to the file.
			icon = BitmapFactory.decodeStream(inputStream);
			// With no "/" in url, lastIndexOf gives -1 and the whole url becomes the file name.
			String strSaveFileName = url.substring(url.lastIndexOf("/") + 1);
			
			// 保存到本地文件
			File file = new File(context.getFilesDir(),
					strSaveFileName);
			
			OutputStream outputStream = null;
						try {
								outputStream = new FileOutputStream(file);
								byte[] buf = new byte[2048];

								long total = 0;
								int count;

								// Rewinds to the start of the body so the file receives every
								// byte, not just what the decoder left unread.
								inputStream.reset();
								while ((count = inputStream.read(buf)) >= 0) {
									total += count;
									outputStream.write(buf, 0, count);
								}
								inputStream.close();
								outputStream.close();
								// Leaves the loop only after a successful save; a failed write or
								// connection moves on to the next prefix.
								break;
						} catch (Exception ex) {
						} finally {
								if (outputStream != null) {
									try {
										outputStream.close();
									} catch (Exception e) {
									}
								}
						}
			} catch (Exception e) {
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (Exception e) {
					}
				}
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
	}
	
	/**
	 * decodeFile() returns null when the file is missing or can't be decoded, which loadIcon()
	 * takes as the signal to download.
	 */
	private void loadIconFromFile(Context context,String url) {
		String strSaveFileName = url.substring(url.lastIndexOf("/") + 1);
		File file = new File(context.getFilesDir(), strSaveFileName);
		icon = BitmapFactory.decodeFile(file.getAbsolutePath());
	}
	
	public  Bitmap getIcon(){
		
		return icon;
	}
	
	/**
	 * The cache is checked first, so the network is used only when no decodable file exists for
	 * this icon name.
	 */
	public void loadIcon(Context context ,String url){
		iconUrl = url;
		loadIconFromFile(context, iconUrl);
		if(icon == null)
			downloadIcon(context, iconUrl);
	}
	
	public void setSize(String size) {
		this.size = size;
	}

	public String getSize() {
		return size;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}
	
	public void setDownDir(String downDir) {
		this.downDir = downDir;
	}

	public String getDownDir() {
		return downDir;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
	
	/**
	 * Each field is prefixed with " : ", and null fields print as "null".
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(" : " + title);
		sb.append(" : " + downDir);
		sb.append(" : " + fileName);
		sb.append(" : " + size);
		sb.append(" : " + iconUrl);
		return sb.toString();
	}
}
