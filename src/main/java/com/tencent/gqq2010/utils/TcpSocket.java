/*
 * Runs a TCP client on two threads. run connects, starts a TcpSocketWriter, then polls and reads
 * incoming bytes for SocketDataListener.onDataReceived, while the writer drains sendQueue. Both
 * threads share connected, stopped, sendQueue and the streams; while disconnected they wait on
 * this object for up to 10 seconds, and connect wakes them with notifyAll. Failures reach the
 * listener as onError codes: 40 for connect, 41 for reading, 42 for writing and 80 for a
 * SecurityException. Byte counts collect in static counters and move into running totals in
 * batches above 3000.
 */
package com.tencent.gqq2010.utils;

import com.tencent.log.UploadDataHandle;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;

/**
 * 
 * TCP socket类
 * 
 * 
 */
public class TcpSocket implements Runnable {

	private String url;

	public int port;

	public int mode;

	SocketDataListener listener;
	private Socket socket = null;
	private InputStream inputStream = null;

	OutputStream outputStream = null;

	boolean connected;

	boolean stopped;

	private int errorCount = 0;

	/**
	 * Buffers wait here in order; the writer removes the head only after a successful flush, so a
	 * failed write leaves that buffer queued.
	 */
	Vector sendQueue = new Vector();

	private Thread runThread = null;

	private Thread readThread = null;

	/**
	 * Holds the TcpSocketWriter task, which run creates only while this is null.
	 */
	private Runnable readTask;

	private static long totalReceived = 0L;

	private static long totalSent = 0L;
	 
	private static long recvBytes = 0L;
	 
	static long sendBytes = 0L;
	 
	/**
	 * 关闭数据流
	 */
	final void closeStreams() {
		// connected is cleared first so both loops stop using the streams; after close has set
		// stopped, the queue is emptied and notify wakes the writer so it can see stopped and
		// exit.
		connected = false;
		// 关闭输出数据流
		if (outputStream != null) {
			try {
				outputStream.close();
				synchronized (this) {
					outputStream = null;
				}
			} catch (Exception e) {
			}
		}
		// 关闭输入数据流
		if (inputStream != null) {
			try {
				inputStream.close();
				synchronized (this) {
					inputStream = null;
				}
			} catch (Exception e) {
			}
		}
		// 关闭socket
		if (socket != null) {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}

		// 移除所有消息队列元素
		if (stopped) {
			synchronized (sendQueue) {
				sendQueue.removeAllElements();
				sendQueue.notify();
			}
		}
	}

	/**
	 * 启动写线程
	 */
	private void startReadThread() {
		this.readTask = new TcpSocketWriter(this);
		this.readThread = new Thread(this.readTask);
		this.readThread.start();
	}

	/**
	 * 	统计接受到的字节数
	 */
	private static void accumulateReceived() {
		totalReceived += recvBytes;
		recvBytes = 0L;
	}
	
	/**
	 * 	统计发送出去的字节数
	 */
	static void accumulateSent() {
		totalSent += sendBytes;
		sendBytes = 0L;
	}

	/**
	 * tcp构造函数
	 */
	public TcpSocket() {
		// 创建一个新的线程
		runThread = new Thread(this);
	}

	/**
	 * 连接socket
	 * 
	 */
	public void open() {
		// The first call starts runThread, which connects by itself; later calls while that thread
		// is alive reconnect directly when disconnected.
		if (runThread.isAlive()) {
			// 线程已经启动
			if (!(isConnected())) {
				connect();
			}
		} else {
			runThread.start();
		}
	}

	public void setUrl(String address) {
		url = address;
	}

	/**
	 * 初始化
	 * 
	 */
	public void init(String url, int port, int mode,
			SocketDataListener dataListen) {
		try {
			// 设置socket地址
			setUrl(url);
			// 指定连接的端口
			this.port = port;
			this.mode = mode;
			// 指定socket消息接受callback
			listener = dataListen;
		} catch (IllegalArgumentException e) {
		}
	}

	/**
	 * 写入数据(数据加入队列)
	 * 
	 * @param value
	 */
	public void send(byte[] value) {
		enqueue(value, true);
	}

	/**
	 * 将buffer加入
	 * 
	 * @param buffer
	 * @param isNotify
	 */
	public void enqueue(byte[] buffer, boolean isNotify) {
		// 越界错误
		if ((buffer == null) || (buffer.length > 65533)) {
			// Null buffers and buffers over 65533 bytes are dropped silently.
			return;
		}
		synchronized (sendQueue) {
			// 加入发送队列中
			this.sendQueue.addElement(buffer);
			// With isNotify false, a writer waiting on an empty queue only sees the buffer at its
			// next wakeup, up to 10 seconds later.
			if (isNotify) {
				this.sendQueue.notify();
			}
		}
	}

	/**
	 * 返回连接状态
	 * 
	 * @return
	 */
	public boolean isConnected() {
		return this.connected;
	}

	/**
	 * 连接服务端
	 * 
	 * @return
	 */
	public boolean connect() {
		// failed stays 1 for argument, I/O and other errors, so onError 40 follows. A
		// SecurityException reports 80 and clears failed, so connect returns false without a 40.
		int failed = 1;
		boolean result = false;
		if ((this.url != null) && (this.url.length() <= 0)) {
		}
		String message = null;
		boolean succeeded;
		try {
			// 端口号
			String port;
			// ip地址
			String ip;
			// 查找端口符号
			int end = this.url.indexOf(':', 9);
			// 如果没有找到: 则端口号为0
			if (end < 0) {
				// 起始地址
				ip = this.url.substring(9);
				port = "0";
			} else {
				// 解析出ip
				ip = this.url.substring(9, end);
				// 解析出端口
				port = this.url.substring(end + 1);
			}
			QLog.debug("Connect URL", new StringBuilder().append(ip).append(":")
					.append(port).toString());
			// 创建socket地址
			InetSocketAddress sockAddress = new InetSocketAddress(ip,
					Integer.parseInt(port));
			// 创建socket通讯
			this.socket = new Socket();
			// 连接远程服务器
			this.socket.connect(sockAddress);
			// 获取输出数据流
			this.outputStream = this.socket.getOutputStream();
			// 获取输入流
			this.inputStream = this.socket.getInputStream();
			this.connected = true;

			// 连接成功, 继续发送数据
			synchronized (this) {
				notifyAll();
			}

			// Wakes the writer blocked on an empty queue so that buffers queued while disconnected
			// go out.
			synchronized (this.sendQueue) {
				this.sendQueue.notify();
				succeeded = true;
				failed = 0;
			}
		} catch (SecurityException e) {
			if (this.listener != null) {
				// socket发送拒绝
				this.listener.onError(80, null, this);
			}
			// 获取异常信息
			message = e.getMessage();
			failed = 0;
			succeeded = false;
		} catch (IllegalArgumentException e) {
			message = e.getMessage();
			succeeded = false;
		} catch (IOException e) {
			message = e.getMessage();
			succeeded = false;
		} catch (Exception e) {
			message = e.getMessage();
			succeeded = false;
		}
		if (failed != 0) {
			if (this.listener != null)
				// 连接失败
				this.listener.onError(40, message, this);
		} else {
			result = succeeded;
		}
		return result;
	}

	/**
	 * 关闭socket
	 */
	public void close() {
		this.stopped = true;
		closeStreams();
	}

	/**
	 * 可用的数值
	 * 
	 * @return
	 * @throws IOException
	 */
	public int available() throws IOException {
		// Consecutive failures are counted, and a success resets the count. The 21st failure
		// resets it and throws IOException from finally, which overrides the return; run treats
		// that as the end of the stream.
		int len = 0;
		try {
			// 获取输入流大小
			if (this.inputStream != null) {
				len = this.inputStream.available();
				// 错误次数
				this.errorCount = 0;
			} else {
				len = 0;
			}
		} catch (Throwable t) {
			this.errorCount += 1;
			// 返回输入流的长度
			return len;
		} finally {
			if (this.errorCount > 20) {
				this.errorCount = 0;
				throw new IOException();
			}
		}
		return len;
	}

	/**
	 * 关闭socket连接
	 */
	public void dispose() {
		// 设置回调null
		this.listener = null;
		// 清空队列
		this.sendQueue.removeAllElements();
		// 关闭socket
		close();
	}

	/**
	 * 线程执行方法
	 */
	@Override
	public void run() {
		// 连接是否成功
		if (this.connect()) {
			// 启动写线程
			if (this.readTask == null) {
				// Only created while readTask is null, so one writer thread serves the socket.
				this.startReadThread();
			}

			String errorMessage = "123";

			boolean isEnd = false;

			while (this.stopped == false) {
				try {
					if (this.connected == false) {
						synchronized (this) {
							this.wait(10000L);
						}
					}
					// Polls available every 200 ms until bytes arrive or the connection drops.
					int len = 0;
					// 等待输入流中有可读数据
					while (this.connected) {
						len = this.available();
						if (len == 0) {
							Thread.sleep(200L);
						} else {
							break;
						}
					}
					if (!this.connected) {
						continue;
					}
					// 读取字节数据
					byte[] buffer = new byte[len];
					// The buffer is sized to the available count, so one read returns at most that
					// many bytes.
					int readLen = this.inputStream.read(buffer);
					recvBytes += readLen;
					if (recvBytes > 3000L) {
						accumulateReceived();
					}
					if (this.stopped) {
						return;
					}
					UploadDataHandle.recordTraffic(false, true, readLen);
					// 数据回调
					if (this.listener != null) {
						// 收取到buffer
						this.listener.onDataReceived(buffer, readLen, this);
					}
				} catch (InterruptedException e) {
				} catch (EOFException e) {

					isEnd = true;
					errorMessage = e.toString();
				} catch (IOException e) {

					isEnd = true;
					errorMessage = e.toString();
				} catch (Exception e) {
					isEnd = true;
					errorMessage = e.toString();
				}

				if (isEnd) {
					this.closeStreams();

					if (this.listener != null)
						// 获取数据失败
						this.listener.onError(41, errorMessage, this);
				}

			}

		}
	}
}
