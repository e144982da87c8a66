/*
 * Sends a TcpSocket's queued buffers on their own thread until the socket is stopped. Each loop
 * waits on the owner for up to 10 seconds while disconnected, then writes and flushes the head of
 * sendQueue, removing it only after success. When the queue is empty it waits on the queue for up
 * to 10 seconds. A failed write closes the owner's streams and reports onError 42, and the buffer
 * stays queued.
 */
package com.tencent.gqq2010.utils;

import com.tencent.log.UploadDataHandle;

class TcpSocketWriter implements Runnable {
	final TcpSocket owner;

	TcpSocketWriter(TcpSocket tcpSocket) {
		this.owner = tcpSocket;
	}

	@Override
	public void run() {
		while (this.owner.stopped == false) {
			if (this.owner.connected == false) {
				// 锁定所属socket
				synchronized (this.owner) {
					try {
						// 线程进入等待状态
						this.owner.wait(10000L);
					} catch (InterruptedException e) {
					}
				}
			}
			if (!(this.owner.sendQueue.isEmpty())) {
				try {
					// 获取队首数据
					byte[] value = (byte[]) this.owner.sendQueue
							.elementAt(0);
					if (this.owner.stopped == true) {
						return;
					}
					// 上报数据量
					UploadDataHandle.recordTraffic(false, false, value.length);
					// 发送buffer中的数据
					this.owner.outputStream.write(value);
					// 发送完成
					this.owner.outputStream.flush();

					// 累加发送的字节数
					TcpSocket.sendBytes += value.length;

					if (TcpSocket.sendBytes > 3000L) {
						TcpSocket.accumulateSent();
					}
					// 发送成功移除消息队列
					this.owner.sendQueue.removeElement(value);
				} catch (Exception e) {
					// 关闭输入输出流
					this.owner.closeStreams();
					if (this.owner.listener != null) {
						// 发送失败
						this.owner.listener.onError(42,
								e.getMessage(), this.owner);
					}
				}
			}
			// 当消息队列为空时, 会进入等待状态
			synchronized (this.owner.sendQueue) {
				if (this.owner.sendQueue.size() == 0) {
					try {
						this.owner.sendQueue.wait(10000L);
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}
}
