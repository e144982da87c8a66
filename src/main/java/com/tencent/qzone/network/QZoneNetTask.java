package com.tencent.qzone.network;

import android.os.Bundle;

import com.tencent.qzone.network.http.Http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Sends one encoded request of the social space to its gateway as an HTTP POST, on a thread of its
 * own, and hands the reply body to the listener. The gateway is reached through the device's HTTP
 * proxy like every other host.
 * onNetFinish is always called, before the reply or the error, so the request is no longer pending
 * when its reply sends the next one.
 */
public class QZoneNetTask implements Runnable {
	static final String gatewayUrl = "http://wup.qzone.example/wup";

	private byte[] requestData = null;
	private QZoneNetListener listener = null;
	private Bundle bundle = null;

	public QZoneNetTask() {
	}

	public void setRequestData(byte[] requestData) {
		this.requestData = requestData;
	}

	public void setListener(QZoneNetListener listener) {
		this.listener = listener;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	public void start() {
		new Thread(this, "QZoneNetTask").start();
	}

	@Override
	public void run() {
		int cmd = (bundle != null) ? bundle.getInt("QZ_requestTyPe") : 0;
		byte[] body = null;
		int errCode = 0;
		String errMsg = null;
		if (listener != null)
			listener.onNetStart();
		HttpURLConnection con = null;
		try {
			con = Http.openConnection(gatewayUrl);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/octet-stream");
			con.setFixedLengthStreamingMode(requestData.length);
			OutputStream out = con.getOutputStream();
			out.write(requestData);
			out.close();
			errCode = con.getResponseCode();
			if (errCode == HttpURLConnection.HTTP_OK)
				body = readAll(con.getInputStream());
			else
				errMsg = "HTTP " + errCode;
		} catch (IOException e) {
			errCode = -1;
			errMsg = String.valueOf(e.getMessage());
		} finally {
			if (con != null)
				con.disconnect();
		}
		if (listener == null)
			return;
		listener.onNetFinish(bundle);
		if (body != null)
			listener.onNetResponse(body, body.length);
		else
			listener.onNetError(errCode, errMsg, cmd);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0)
			buf.write(b, 0, n);
		in.close();
		return buf.toByteArray();
	}
}
