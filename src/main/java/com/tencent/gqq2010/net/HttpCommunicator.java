/*
 * Runs HTTP requests for queued message objects on a pool of worker threads and reports their
 * progress, errors and data to each message's processor. The constructor builds the workers and
 * loads persisted flags and a stored token, start2 starts the workers, and enqueue adds messages
 * to msgQueue under lock and wakes any waiters. executeRequest, given a worker, opens the
 * connection (direct or through the platform's default proxy), follows redirects, then reads the
 * body into memory, in chunks, or into the message's own stream. Success or repeated failure feeds
 * a persisted flag through saveCacheFlag and updateCacheFlag.
 */
package com.tencent.gqq2010.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.util.Log;

import com.tencent.gqq2010.DefaultSetting;
import com.tencent.gqq2010.data.CollectiveDataManager;
import com.tencent.gqq2010.data.RmsSeed;
import com.tencent.gqq2010.utils.QLog;
import com.tencent.log.UploadDataHandle;
import com.tencent.qqv.UICore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.URL;
import java.util.Enumeration;
import java.util.Timer;
import java.util.Vector;

public class HttpCommunicator {
	/**
	 * Count of minimum-priority workers; two more at normal priority are always added, so every
	 * loop over workers runs to threadCount + 2.
	 */
	private final int threadCount;
	/**
	 * enqueue refuses new messages once msgQueue holds this many.
	 */
	private final int queueLimit;
	private CommWorker[] workers;
	/**
	 * Zero-length array used only as a monitor for msgQueue, msgSeq and priorityCount, and for
	 * notifyAll wake-ups.
	 */
	int[] lock = new int[0];

	/**
	 * Incremented under lock before use, so the first message id handed out is 1.
	 */
	private int msgSeq = 0;
	Vector msgQueue;
	// number of priority messages queued at the front of msgQueue
	volatile int priorityCount;
	/**
	 * Set by start2 and checked between body reads; when it is false, an in-progress read throws
	 * and ends in the error path.
	 */
	volatile boolean running;
	private boolean closed;

	private boolean cacheFlag;

	private boolean keepAliveSaved;

	private volatile boolean sessionStarted;

	/**
	 * Incremented on every executeRequest call, including the background re-run for WAP content.
	 */
	private volatile int requestCount;

	private boolean wapOnly;
	private boolean wapOnlyCached;
	/**
	 * Selects which persisted flag isCacheEnabled reports: wapOnly when true, cacheFlag otherwise.
	 */
	public volatile boolean useAlt;
	public boolean cacheEnabled;

	private String baseUrl = "";
	private String storedToken = "";
	private QCookieHandler cookieHandler = QCookieHolder.getInstance();

	private byte mode = 0;

	private String versionTag = "QQ2010_Beta1";
	private boolean tokenLoaded;

	public HttpCommunicator(int threadCount, int queueLimit) {
		msgQueue = new Vector();
		setBaseUrl(DefaultSetting.getUserAgent());
		this.running = false;
		this.closed = false;
		this.keepAliveSaved = false;
		this.sessionStarted = false;
		this.requestCount = 0;

		this.threadCount = threadCount;
		this.queueLimit = queueLimit;

		priorityCount = 0;

		// two extra workers run at normal priority, the rest at minimum priority
		int highThreads = 2;
		// For example threadCount 3 gives five workers: indices 0–1 at NORM_PRIORITY, 2–4 at
		// MIN_PRIORITY.
		workers = new CommWorker[threadCount + highThreads];

		for (int i = 0; i < highThreads; ++i) {
			workers[i] = new CommWorker(this);
			workers[i].setPriority(Thread.NORM_PRIORITY);
		}
		for (int i = highThreads; i < threadCount + highThreads; ++i) {
			workers[i] = new CommWorker(this);
			workers[i].setPriority(Thread.MIN_PRIORITY);
		}

		this.cacheFlag = CollectiveDataManager.getBoolean(RmsSeed.CACHE_FLAG);
		this.wapOnly = CollectiveDataManager.getBoolean(RmsSeed.WAP_ONLY);
		this.wapOnlyCached = wapOnly;
		// tokenLoaded becomes true only if reading the stored chars does not throw; a null result
		// leaves storedToken empty but still counts as loaded.
		try {
			char[] tokens = CollectiveDataManager.getChars(RmsSeed.STORED_TOKEN);
			if (tokens != null)
				this.storedToken = new String(tokens);
			tokenLoaded = true;
		} catch (Exception ignored) {
		} 
		// These statics are initialized when the class loads, before any constructor runs, so the
		// stored values replace the defaults 0 and 1, and every new instance overwrites them
		// again.
		rmsValueP = CollectiveDataManager.getLong(RmsSeed.RMS_VALUE_P);
		rmsValueQ = CollectiveDataManager.getLong(RmsSeed.RMS_VALUE_Q);
	}

	private static long rmsValueP = 0L;
	private static long rmsValueQ = 1L;
	private static String sharedText = "";
	private static byte[] zeroBytes = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	
	private HttpURLConnection openConnection5(HttpMsg msg, boolean cacheFlag)
			throws IOException {
		String urlStr = msg.getUrl();
		
		HttpURLConnection conn = null;
		
		String defaultHost = Proxy.getDefaultHost();
		int defaultPort = Proxy.getDefaultPort();
		ConnectivityManager connectManager = (ConnectivityManager) UICore.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo activeNetwork = connectManager.getActiveNetworkInfo();
        
        // A missing active network yields type 0, the same value ConnectivityManager uses for
        // mobile, so only that case can reach the proxy branch.
        int networkType = activeNetwork==null?0:activeNetwork.getType();
        QLog.info(
        		"activeNetworkInfo="+activeNetwork+
        		" connection .defaultPort:" + defaultHost
        		+ " defaultPort :" + defaultPort+" type:"+networkType);
		
        // Direct connection whenever there is no default proxy host or port, or the network type
        // is not 0; otherwise requests go through the default HTTP proxy.
        if(defaultHost == null || defaultPort == -1||networkType!=0){
        	
	        // 联网,如果是WIFI 网络,connectivity manager返回的类型是1
	        conn = (HttpURLConnection) (new URL(urlStr)).openConnection();
	        QLog.info("connection type is wifi");
	    }
	    // 移动网络,通过默认代理连接
	    else {
	        SocketAddress sockAddr = new InetSocketAddress(defaultHost, defaultPort);
	        java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, sockAddr);
	        conn = (HttpURLConnection) (new URL(urlStr)).openConnection(proxy);
	        QLog.info("connection type is mobile");
	    }
		// Copies every header stored on the message onto the request; this must happen before the
		// output stream or response code is requested.
		Enumeration keys = msg.headers.keys();
		String key;
		String value;
		
		while (keys.hasMoreElements()) {
			key = (String) keys.nextElement();
			value = (String) msg.headers.get(key);
			conn.setRequestProperty(key, value);
		}
		
		return conn;
	}

	private void notifyProcessor(HttpMsg msg, HttpMsg response, int what,
			boolean foreceBackground) {
		// In background mode the processor gets no status calls 1 and 2 from here.
		if (!foreceBackground)
			msg.getProcessor().handleStatus(msg, response, what);
	}

	final void executeRequest(HttpMsg msg, CommWorker worker,
			boolean foreceBackground) {
		Log.d("netdebug", "1msg.getUrl()= " + msg.getUrl());
		// Marks the message when its host contains "qq.com"; any failure while parsing the host is
		// ignored.
		if(msg!=null){
			try {
				String host = URI.getHost(msg.getUrl());
				if(host.indexOf("qq.com")>=0){
					msg.setQqDomain(true);
				}
			} catch (Exception e) {
			}
		}
		requestCount++;
		// Until the first success is recorded, each request may trigger the persisted flag
		// inversion in updateCacheFlag.
		if (!sessionStarted) {
			updateCacheFlag();
		}

		HttpMsg response = new HttpMsg(null, null, null);
		response.setMsgId(response.hashCode());
		response.tag = msg.tag;
		IProcessor prossor = msg.getProcessor();

		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		ByteArrayOutputStream buff = null;

		byte[] contents = null;
		boolean happenException = false;
		int errorCode = -1;
		String errmsg = "";
		// Local copy handed to saveCacheFlag when the request succeeds.
		boolean cacheFlag = this.cacheFlag;
		try {
			notifyProcessor(msg, null, 1, foreceBackground);
			int nRetry = 0;

			// Each pass opens a new connection; POST bodies are written before the response code
			// is read; a redirect rewrites the message and loops, any other code breaks out.
			while (true) {
				conn = openConnection5(msg, cacheFlag);
				if (msg.getRequestMethod().equals("POST")) {
					byte[] msgBytes = msg.getSendData();
					conn.setDoOutput(true);
					out = conn.getOutputStream();
					out.write(msgBytes);
					QLog.info("---------Connection successful.Start write data to connection");
					UploadDataHandle.recordTraffic(msg.isFileTransfer(), false, msgBytes.length);
				}

				try {
					// If this throws, errorCode keeps its previous value (-1 on the first pass),
					// which later falls into the generic error branch.
					errorCode = conn.getResponseCode();
				} catch (Exception e) {
					QLog.error("Get responseCode is error:\n"+e.getMessage());
				}
				// follow at most 16 redirects
				if ((errorCode == HttpURLConnection.HTTP_MOVED_TEMP || errorCode == HttpURLConnection.HTTP_MOVED_PERM)
						&& nRetry < 16) {
					String newUrl = conn.getHeaderField("Location");
					QCookieHandler cookieHandler = this.cookieHandler;
					if (cookieHandler != null) {
						// Cookies set by the redirect response are merged for the original URL and
						// sent on the next request.
						String newCookieValue = cookieHandler.readCookies(conn);
						String cookie = cookieHandler.addCookie(newCookieValue,
								msg.getOriginUrl());
						if ((cookie != null) && cookie.length() > 0) {
							msg.setHeader("Cookie", cookie);
						}
					}

					if (newUrl == null)
						throw new IOException("Redirect failed!");

					try {
						if (out != null) {
							out.close();
						}
						conn.disconnect();
						Thread.sleep(100);
					} catch (Throwable e) {
					}

					short type = URI.getSchemeType(newUrl);
					// Scheme type 5 is rejected with error code 400; any other scheme is resolved
					// against the original URL.
					if (type != 5) {

						newUrl = URI.resolve(newUrl, type, msg.getOriginUrl());
														
						msg.setHeader("Referer", msg.getOriginUrl());

						msg.setUrl(newUrl);
						// Switching to GET means a POST body is not sent again to the redirect
						// target.
						msg.setRequestMethod("GET");
					} else {
						errmsg = "不支持https协议！";
						response.setErrorString(errmsg);
						response.errorCode = 400;
						prossor.handleError(msg, response);
						return;
					}
					nRetry++;
				} else {
					break;
				}
			}
			notifyProcessor(msg, null, 2, foreceBackground);
			if (errorCode == HttpURLConnection.HTTP_OK || errorCode == HttpURLConnection.HTTP_PARTIAL) {
				String type = conn.getContentType();
				if (type == null) {
					type = "";
				} else {
					type = type.toLowerCase();
				}
				// WAP content reruns the whole request in background mode, where this branch
				// cannot match again, so the recursion is at most one level deep.
				if (!foreceBackground && msg.detectWap
						&& ((type.indexOf("text/vnd.wap.wml") != -1 || type
								.indexOf("application/vnd.wap.wmlc") != -1))) {
					executeRequest(msg, worker, true);
					return;
				}
				response.setHeader("Content-Type", type);
				response.setResponseCode(errorCode);
				// The accepted type is matched as a substring of the lower-cased Content-Type.
				if (msg.getAcceptContentType() != null && msg.getAcceptContentType().length() > 0
						&& type.indexOf(msg.getAcceptContentType()) == -1) {
					errmsg = "UNNeeded content type" + type;
					response.setErrorString(errmsg);
					prossor.handleError(msg, response);
					return;
				}

				String cache_control = conn
						.getHeaderField("cache-control");
				if (cache_control != null)
					response.setHeader("cache-control", cache_control);
				try {
					response.setHeader("last-modified", Long.toString(conn
							.getLastModified()));
				} catch (Throwable e) {
					response.setHeader("last-modified", Long.toString(0));
				}

				String tmp = conn.getHeaderField("User-ReturnCode");
				if (tmp != null)
					response.setHeader("User-ReturnCode", tmp);

				tmp = conn.getHeaderField("content-range");
				if (tmp != null)
					response.setHeader("content-range", tmp);
				tmp = conn.getHeaderField("Range");
				if (tmp != null)
					response.setHeader("Range", tmp);

				// A Set-Q-Cookie header takes precedence; otherwise cookies read by the handler
				// are exposed as Set-Cookie.
				tmp = conn.getHeaderField("Set-Q-Cookie");
				if (tmp != null)
					response.setHeader("Set-Cookie", tmp);
				else {
					QCookieHandler cookieHandler = this.cookieHandler;
					if (cookieHandler != null) {
						String value = cookieHandler.readCookies(conn);
						if (value != null && value.trim().length() > 0)

							response.setHeader("Set-Cookie", value);
					}
				}

				response.contentLength = conn.getContentLength();
				msg.contentLength = response.contentLength;
				// The processor's answer to status 3 decides whether the body is read at all; when
				// it declines, the response is delivered with no data.
				if (prossor.handleStatus(msg, response, 3)) {
					in = conn.getInputStream();
					OutputStream target = msg.getOutputStream();
					if (target == null) {
						byte[] tmpOutBytes = null;
						HttpMsg bigMsg = response.copy();
						buff = new ByteArrayOutputStream();
						byte[] tmpBuff = new byte[51200];
						boolean isFirstMsg = true;
						while (true) {
							int count = in.read(tmpBuff);

							if (count <= 0)
								break;
							// hand over the segment read in the previous pass
							if (msg.isIncremental() && tmpOutBytes != null
									&& tmpOutBytes.length > 0) {
								bigMsg.setData(tmpOutBytes);

								prossor.handleData(msg, bigMsg);
							}
							msg.receivedLength += count;

							// Closing or cancellation is noticed only after a read returns.
							if (!running || worker.canceled) {
								throw new IOException(
										"HttpCommunicator closed or msg caceled!");
							}
							if (msg.isIncremental()) {
								tmpOutBytes = new byte[count];
								System.arraycopy(tmpBuff, 0,
										tmpOutBytes, 0, count);
								bigMsg.contentLength = tmpBuff.length;
								msg.contentLength = tmpBuff.length;
								bigMsg = response.copy();
								if (isFirstMsg) {
									bigMsg.recvState = 1;
									isFirstMsg = false;
								} else {
									bigMsg.recvState = 2;
								}

							} else {
								buff.write(tmpBuff, 0, count);

							}
						}
						// Status 5 is reported here and again after cleanup, so this path sends it
						// twice.
						prossor.handleStatus(msg, null, 5);
						if (bigMsg.recvState == 1) {
							bigMsg.recvState = 4;
						} else {
							bigMsg.recvState = 3;
						}
						// deliver the last buffered segment
						if (msg.isIncremental() && tmpOutBytes != null
								&& tmpOutBytes.length > 0) {
							bigMsg.setData(tmpOutBytes);
							prossor.handleData(msg, bigMsg);
						}
						if (!msg.isIncremental()) {
							buff.flush();
							contents = buff.toByteArray();
							response.contentLength = contents.length;
							msg.contentLength = contents.length;
							UploadDataHandle.recordTraffic(msg.isFileTransfer(), true, contents.length);
						}
						else{
							UploadDataHandle.recordTraffic(msg.isFileTransfer(), true, msg.receivedLength);
						}
					} else {
						// Streams chunks of getBufferSize bytes straight into the caller's stream,
						// recording traffic per chunk; contents stays null here.
						byte[] bf = new byte[msg.getBufferSize()];
						int c = 0;
						int all = 0;
						while ((c = in.read(bf)) > 0) {
							if (running && !worker.canceled) {

								target.write(bf, 0, c);
								target.flush();
								all += c;
								msg.receivedLength += c;

								UploadDataHandle.recordTraffic(msg.isFileTransfer(), true, c);
							} else {
								throw new IOException(
										"HttpCommunicator closed or msg caceled!");
							}
						}
						msg.contentLength = all;
						response.contentLength = all;
					}
					response.setData(contents);
				}
			} else if (errorCode == 416) {
				response.errorCode = errorCode;
				prossor.handleError(msg, response);
				return;
			} else {
				happenException = true;
				errmsg = "Response code: " + errorCode + " " + conn.getResponseMessage();
			}

			prossor.handleStatus(msg, null, 4);
		} catch (IllegalArgumentException e) {
			happenException = true;
			errorCode = 0x01010002;
			errmsg = "IllegalArgumentException: " + e.getMessage();
		} catch (IOException e) {
			happenException = true;
			errorCode = 0x01000000;
			errmsg = "IOException: " + e.getMessage();
		} catch (SecurityException e) {
			happenException = true;
			errorCode = 0x01010003;
			errmsg = "SecurityException: " + e.getMessage();
		} catch (Throwable e) {
			happenException = true;
			errorCode = 0x01000000;
			errmsg = "Throwable: " + e.getMessage();
		} finally {
			if ((errmsg != null)) {
				if (buff != null) {
					try {
						buff.close();
					} catch (IOException ignored) {
					}
				}
			}
			// Runs on every exit, including the early returns, so streams and the connection are
			// released before the processor sees the result.
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
			if (conn != null)
				conn.disconnect();

		}

		prossor.handleStatus(msg, null, 5);

		if (happenException) {
			try {
				response.setErrorString(errmsg);
				response.errorCode = errorCode;
				prossor.handleError(msg, response);
			} catch (Throwable e) {
			}
		} else {
			// Only successful requests persist the flag and stop further inversions; incremental
			// messages already received all their data above.
			saveCacheFlag(cacheFlag);
			try {
				if (!msg.isIncremental()) {
					response.recvState = 4;
					prossor.handleData(msg, response);
				}

			} catch (Throwable e) {
			}
		}

	}

	/**
	 * Writes the flag to storage only the first time; later calls just update the in-memory value.
	 */
	private synchronized void saveCacheFlag(boolean cacheFlag) {
		if (!keepAliveSaved) {
			CollectiveDataManager.putBoolean(RmsSeed.CACHE_FLAG, cacheFlag);
		}
		keepAliveSaved = true;
		sessionStarted = true;
		this.cacheFlag = cacheFlag;
	}

	// after more than 6 requests without a success, store the inverted flag
	private synchronized void updateCacheFlag() {
		// A recorded success or a saved flag disables this; otherwise the 7th request flips the
		// stored flag once, since sessionStarted then stays true.
		if ((sessionStarted) || (keepAliveSaved))
			return;
		if (requestCount <= 6)
			return;
		boolean flag = this.cacheFlag;
		CollectiveDataManager.putBoolean(RmsSeed.CACHE_FLAG, !flag);
		this.sessionStarted = true;
	}

	public int enqueue(HttpMsg msg) {
		synchronized (lock) {
			// Returns -1 when closed or full; otherwise the new message id.
			if (closed || msgQueue.size() >= queueLimit) {
				return -1;
			}
			msg.setMsgId(++msgSeq);
			// Priority-5 messages go after earlier priority ones: with [P1, n1] and priorityCount
			// 1, P2 is inserted at index 1, giving [P1, P2, n1].
			if (msg.getPriority() == 5)
				msgQueue.insertElementAt(msg, priorityCount++);
			else
				msgQueue.addElement(msg);
			msg.getProcessor().handleStatus(msg, null, 0);
			lock.notifyAll();
			return msgSeq;
		}
	}

	public void start2() {
		// Can run only once; a second call throws IllegalStateException.
		if (closed || running) {
			throw new IllegalStateException(
					"HttpCommunicator already in using or disposed!");
		}
		running = true;
		for (int i = 0; i < threadCount + 2; ++i) {
			workers[i].start();
		}
	}

	public void cancelMsg(int msgid) {
		synchronized (lock) {
			HttpMsg msg = null;
			for (Enumeration e = msgQueue.elements(); e.hasMoreElements();) {
				msg = (HttpMsg) e.nextElement();
				// A queued match is removed, keeping priorityCount in step, and the method returns
				// without notifying or touching workers.
				if (msg.getMsgId() == msgid) {
					if (msg.getPriority() == 5)
						priorityCount--;
					msgQueue.removeElement(msg);
					return;
				}
			}
			lock.notifyAll();
		}

		// not queued any more: mark the worker handling it as canceled
		for (int i = 0; i < threadCount + 2; ++i) {
			if (workers[i].msgId == msgid) {
				workers[i].canceled = true;
				break;
			}
		}
	}

	public void scheduleSend(HttpMsg msg, long delay) {
		// Each call creates its own Timer to run MsgDelayTask after delay milliseconds.
		new Timer().schedule(new MsgDelayTask(this, msg), delay);
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public boolean isCacheEnabled() {
		return useAlt ? wapOnly : cacheFlag;
	}
}
