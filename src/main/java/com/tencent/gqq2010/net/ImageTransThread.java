/*
 * Transfers one group picture on its own thread, and run chooses upload or download from the
 * model's direction. A download fetches the first preview URL and follows a 302 through
 * rewriteUrl. On an IO error or an unexpected status it retries on the next host from rewriteUrl.
 * It writes the XOR-decoded body to the thumbnail path and reports progress and result to the
 * listener. An upload hands the file to a GroupPicSendController and waits on lock until finished
 * is true. Both paths set done when they end, so the listener and index must be set before start.
 */
package com.tencent.gqq2010.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;

import com.tencent.gqq2010.core.im.GroupPicSendController;
import com.tencent.gqq2010.core.im.QQ;
import com.tencent.gqq2010.core.im.QQManager;
import com.tencent.gqq2010.utils.FileSystemTool;
import com.tencent.gqq2010.utils.QLog;
import com.tencent.gqq2010.utils.QQInputStream;
import com.tencent.log.UploadDataHandle;
import com.tencent.qqv.UICore;
import com.tencent.qqv.ui.ChatHeader;
import com.tencent.qqv.ui.GroupPicDataModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

public class ImageTransThread extends Thread {
	private Context context;
	private GroupPicSendController sendController = null;
	/**
	 * Stays -1 until setIndex; together with taskId it identifies the row in every listener call
	 * and in the manager's lookups.
	 */
	int picIndex = -1;
	long taskId = -1;
	ChatHeader.UpdataGroupPicStateListener listener;
	/**
	 * Set by the manager before it interrupts the thread, so an interrupted transfer that was
	 * cancelled does not report a failure state.
	 */
	boolean cancelled = false;

	/**
	 * upload waits on lock until finished is true; the code that sets finished and notifies is not
	 * in this class.
	 */
	final Object lock = new Object();
	boolean finished = false;
	protected boolean done = false;// 标识线程的一次请求是否已经完成
	/**
	 * rewriteUrl sets this once it hands out the last fallback, so the next failure reports state
	 * 0 instead of retrying, which stops the recursion.
	 */
	private boolean useBackupHost = false;
	GroupPicDataModel model;
	/**
	 * Static, so one handler is shared by every transfer thread.
	 */
	static Handler handler;

	public static void setHandler(Handler handler) {
		ImageTransThread.handler = handler;
	}

	public ImageTransThread(Context cxt, GroupPicDataModel model) {
		this.context = cxt;
		this.model = model;
	}

	/**
	 * Retries by calling itself with a rewritten URL, so every retry runs inside the caller's try
	 * and the finally blocks of all levels run.
	 */
	private void download(String url) {
		String path = model.getThumbnailDir() + model.getFileName();
		String status = Environment.getExternalStorageState();
		// Only mounted external storage is used; otherwise the listener gets state 1 and nothing
		// is fetched.
		if (Environment.MEDIA_MOUNTED.equals(status)) {
			HttpURLConnection conn = null;
			FileOutputStream fos = null;
			try {
				try {
					// The short sleep lets an interrupt from removeTask surface as
					// InterruptedException before any connection is opened.
					Thread.sleep(10);
					conn = openConnection2(url);
				} catch (IOException e) {
					QLog.log("e = " + e.toString());
					if (useBackupHost) {
						if (listener != null)
							listener.onPicUploadState(picIndex, 0, taskId);
						return;
					}
					if (conn != null)
						conn.disconnect();
					String newUrl = rewriteUrl(url);
					// If the rewritten URL still names the group host, there is no fallback to
					// try, so the failure is reported.
					if (newUrl.contains("group.example")) {
						if (listener != null)
							listener.onPicUploadState(picIndex, 0, taskId);
						return;
					}
					download(newUrl);
					return;
				} catch (InterruptedException e) {
					QLog.log("e = " + e.toString());
					if (!cancelled)
						if (listener != null)
							listener.onPicUploadState(picIndex, 0, taskId);
					return;
				}
				try {
					conn.setConnectTimeout(30000);
					// Redirects are handled by hand so that the Location URL also passes through
					// rewriteUrl.
					conn.setInstanceFollowRedirects(false);
					if (conn == null) {

						if (listener != null) {
							listener.onPicUploadState(picIndex, 0, taskId);
						}

						return;
					}
					conn.setRequestMethod("GET");
					conn.setDoInput(true);
					int response = conn.getResponseCode();
					if (HttpURLConnection.HTTP_MOVED_TEMP == response) {
						String location = conn.getHeaderField("Location");// 取得重定向信息
						conn.disconnect();
						download(rewriteUrl(location));
						return;
					} else if (HttpURLConnection.HTTP_OK == response) {
						byte[] buf = new byte[1024];
						// 如果内容小于0则设置为0
						int count = conn.getContentLength();
						// An unknown length (-1) becomes 0, and a count of 0 later accepts any
						// number of bytes as success.
						if (count < 0) {
							count = 0;
						}
						// 判断sdcard剩余空间是否足够
						File fileTemp = new File(Environment.getExternalStorageDirectory().getPath());
						StatFs statfs = new StatFs(fileTemp.getPath());
						// This local done holds the block size and hides the field of the same
						// name inside this block.
						long done = statfs.getBlockSize();
						long avaiable = statfs.getAvailableBlocks();
						// Free space is block size times free blocks, for example 4096-byte blocks
						// with 10 free allows 40960 bytes; a larger body gives state 2.
						if (count > (done * avaiable)) {
							if (listener != null) {
								listener.onPicUploadState(picIndex, 2, taskId);
							}
							return;
						}
						File file = new File(path);
						if (file.exists()) {
							file.delete();
						}
						file.createNewFile();
						fos = new FileOutputStream(path);
						int len = 0;
						int encrpt = 0;
						int code;
						int tempCode = 0;
						int head = 4;
						int read = -1;
						// 首块数据前4个字节为头部，其第2个字节为密钥，其余数据逐字节与密钥异或
						while ((read = conn.getInputStream().read(buf)) != -1) {
							Thread.sleep(10);
							// len is 0 only for the first chunk, so the key is read once from byte
							// 1 of the body and reused for every later chunk.
							if (0 == len) {
								encrpt = buf[1];
								if (encrpt < 0) {
									// Turns the signed byte into 0..255, for example -2 becomes
									// 255 - 2 + 1 = 254.
									encrpt = 255 + encrpt + 1;
								}
								for (int i = head; i < read; i++) {
									if (buf[i] < 0) {
										// Same unsigned conversion: byte -1 becomes 255, and 255
										// XOR a key of 254 gives 1, which the cast stores back.
										code = buf[i] + 255;
										code++;
									} else {
										code = buf[i];
									}
									buf[i] = (byte) (code ^ encrpt);
								}
							} else {
								for (int i = 0; i < read; i++) {
									if (buf[i] < 0) {
										code = buf[i] + 255;
										code++;
									} else {
										code = buf[i];
									}
									buf[i] = (byte) (code ^ encrpt);
								}
							}

							if (0 == len) {
								// The 4 header bytes are dropped only from the first chunk, but
								// len counts them, so len is compared with the full
								// Content-Length.
								fos.write(buf, head, read - head);
							} else {
								fos.write(buf, 0, read);
							}
							len += read;// 每次读取的字节数累加，表示已经读取到了多少字节
							UploadDataHandle.recordTraffic(true, true, read);
							// Progress goes out on chunks 0, 3, 6 and so on, and once more with
							// count/count after the loop.
							if (tempCode % 3 == 0 && listener != null) {
								listener.onPicProgress(picIndex, len, count, taskId);
							}
							tempCode++;
						}
						fos.close();
						if (listener != null)
							listener.onPicProgress(picIndex, count, count, taskId);
						// Success means the raw byte total matched Content-Length, or the length
						// was unknown.
						if (len == count || count == 0) { // 成功下载
							if (listener != null) {
								listener.onPicResult(picIndex, taskId, null);
							}
							return;
						} else {
							if (listener != null)
								listener.onPicUploadState(picIndex, 0, taskId);
							return;
						}
					} else {
						// Any other status moves to the next host, unless the last fallback is
						// already in use.
						if (useBackupHost) {
							if (listener != null)
								listener.onPicUploadState(picIndex, 0, taskId);
							return;
						}
						conn.disconnect();
						download(rewriteUrl(url));
						return;
					}
				} catch (IOException e) {
					QLog.log("e = " + e.toString());
					if (useBackupHost) {
						if (listener != null)
							listener.onPicUploadState(picIndex, 0, taskId);
						return;
					}
					conn.disconnect();
					String newUrl = rewriteUrl(url);
					if (newUrl.contains("group.example")) {
						if (listener != null)
							listener.onPicUploadState(picIndex, 0, taskId);
						return;
					}
					download(newUrl);
					return;
				} catch (InterruptedException e) {
					QLog.log("e = " + e.toString());
					if (!cancelled)
						if (listener != null)
							listener.onPicUploadState(picIndex, 0, taskId);
					return;
				}
			} finally {
				// Runs on every return path; clearing listener means that once this thread has
				// reported, it reports nothing more.
				done = true;
				if (conn != null) {
					conn.disconnect();
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
					}
				}

				if (listener != null)
					listener = null;
			}
		} else {
			if (listener != null)
				listener.onPicUploadState(picIndex, 1, taskId);
			done = true;
		}
	}

	/**
	 * Steps through a fixed chain: the primary host name becomes the first numeric address, that
	 * address becomes the second one and marks the backup, and any other URL marks the backup
	 * without a change. For GIFs it cuts the URL at "size=", dropping that parameter and
	 * everything after it. It appends "&encodetype=1" only if it is missing, so repeated rewrites
	 * add it only once.
	 */
	private String rewriteUrl(String url) {
		if (url.contains("picstore.example")) {
			url = url.replace("picstore.example", "203.0.113.10");
		} else if (url.contains("203.0.113.10")) {
			url = url.replace("203.0.113.10", "203.0.113.11");
			useBackupHost = true;
		} else {
			useBackupHost = true;
		}
		if (url.contains(".gif")) {
			int offset = url.indexOf("size=");
			if (offset >= 0 && offset <= url.length()) {
				CharSequence cs = url.subSequence(0, offset);
				url = (String) cs;
			}
		}
		if (!url.contains("&encodetype=1")) {
			url = url + "&encodetype=1";
		}
		return url;
	}

	private HttpURLConnection openConnection2(String url) throws IOException {
		Context context = UICore.getInstance().getContext();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// No active network counts as mobile, so the system proxy can still apply.
		int type = ni == null ? ConnectivityManager.TYPE_MOBILE : ni.getType();
		String proxyHost = Proxy.getDefaultHost();
		int proxyPort = Proxy.getDefaultPort();
		HttpURLConnection conn;
		// 仅在移动网络且设置了系统代理时走代理
		if (proxyHost == null || proxyPort == -1 || type != ConnectivityManager.TYPE_MOBILE) {
			conn = (HttpURLConnection) new URL(url).openConnection();
		} else {
			java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
			conn = (HttpURLConnection) new URL(url).openConnection(proxy);
		}
		return conn;
	}

	/**
	 * Opens the file through FileSystemTool with mode 1 and passes its size and stream to sendPic.
	 * The element index is 1 for .gif names and 0 otherwise.
	 */
	private void upload() {
		sendController = new GroupPicSendController();
		sendController.init(QQManager.instance);
		sendController.setCallback(new SendCallback(this));
		String strDir = model.getThumbnailDir();
		String strName = model.getFileName();
		long groupCode = model.getGroupId();
		long fileLen;

		int fd = FileSystemTool.openFile(strName, strDir, 1, false);
		QQInputStream fis = new QQInputStream(fd);
		int fileElementIndex;
		fileLen = fis.getSize();
		if (strName.endsWith(".gif")) {
			fileElementIndex = 1;
		} else {
			fileElementIndex = 0;
		}

		try {
			Thread.sleep(10);
			sendController.sendPic(groupCode, QQ.getSelfUin(), fileLen, fis, fileElementIndex);
			// Wakes on a notify or every 20 seconds and returns only when finished is true; an
			// interrupt is the other way out.
			while (true) {
				synchronized (lock) {
					lock.wait(1000 * 20);
					if (finished)
						return;
				}
			}
		} catch (InterruptedException ex) {
			ex.printStackTrace();
			// Marks the controller aborted, and reports state 0 unless removeTask cancelled the
			// thread.
			sendController.aborted = true;
			if (!cancelled)
				if (listener != null)
					listener.onPicUploadState(picIndex, 0, taskId);
			return;
		} finally {
			done = true;
			if (fis != null) {
				fis.close2();
			}
		}
	}

	/** A new thread for the same picture, row, task and listener. */
	ImageTransThread copy() {
		// A Thread can be started only once, so a retry needs a new object; cancelled, done and
		// finished start fresh at false.
		ImageTransThread t = new ImageTransThread(this.context, this.model);
		t.picIndex = this.picIndex;
		t.taskId = this.taskId;
		t.listener = this.listener;
		return t;
	}

	public int getIndex() {
		return picIndex;
	}

	public void setIndex(int index) {
		picIndex = index;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

	public void setListener(ChatHeader.UpdataGroupPicStateListener listener) {
		this.listener = listener;
	}

	public void setCancelled(boolean b) {
		cancelled = b;
	}

	public long getTaskId() {
		return taskId;
	}

	@Override
	public void run() {
		// 方向为1时上传，否则下载
		if (model.getDirection() == 1) {
			upload();
		} else {
			String url = (String) model.getPreviewList().firstElement();
			download(url);
		}
	}
}
