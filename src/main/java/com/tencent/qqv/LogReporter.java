/*
 * Sends one encrypted log line to a report URL as an HTTP POST and logs the server's reply. run
 * joins the QQ version and the constructor's strings, encrypts the result with Cryptor and
 * ConfigManager.cryptKey, and hex-encodes it into a form body. It then posts the body and reads
 * the reply only on status 200. The network calls block, so run belongs on a background thread.
 * Exceptions end the report quietly once the streams are closed.
 */
package com.tencent.qqv;

import com.tencent.gqq2010.DefaultSetting;
import com.tencent.gqq2010.core.config.ConfigManager;
import com.tencent.gqq2010.core.im.QQ;
import com.tencent.gqq2010.utils.PkgTools;
import com.tencent.gqq2010.utils.QLog;
import com.tencent.gqq2010.utils.encrypt.Cryptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class LogReporter implements Runnable {
    final UICore core;
    final String clientInfo;
    final String sessionInfo;
    final String reportUrl;

    LogReporter(UICore core, String clientInfo, String sessionInfo, String reportUrl) {
        this.core = core;
        this.clientInfo = clientInfo;
        this.sessionInfo = sessionInfo;
        this.reportUrl = reportUrl;
    }

    @Override
    public void run() {
        String clientInfo = "10004,|android|" + QQ.getVersion() + "|" + this.clientInfo + "|" + this.sessionInfo + "|" + this.sessionInfo;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            try {
                // The log line is encrypted and posted as a form field
                String form = "LOG=" + PkgTools.toHexString(new Cryptor().encrypt(clientInfo.getBytes("utf-8"), ConfigManager.cryptKey));
                HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(this.reportUrl).openConnection();
                httpURLConnection.setConnectTimeout(6000);
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setUseCaches(false);
                // setDoOutput together with POST sends the form in the request body, and
                // getOutputStream below opens the connection.
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Q-UA", DefaultSetting.getUserAgent());
                httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                outputStream = httpURLConnection.getOutputStream();
                outputStream.write(form.getBytes());
                outputStream.flush();
                // getResponseCode completes the request. Any other status skips reading and goes
                // straight to closing the streams.
                if (httpURLConnection.getResponseCode() == 200) {
                    inputStream = httpURLConnection.getInputStream();
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    byte[] chunk = new byte[1024];
                    int n;
                    // Copies the reply in 1 KB chunks until read returns -1, then logs it decoded
                    // with the platform charset.
                    while ((n = inputStream.read(chunk)) != -1) {
                        buffer.write(chunk, 0, n);
                    }
                    QLog.info("return code:" + new String(buffer.toByteArray()));
                }
            } catch (Exception e) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                        return;
                    } catch (IOException ignored) {
                        return;
                    }
                }
                return;
            }
        } catch (Throwable th) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
                throw th;
            }
            throw th;
        }
        // On the normal path, both streams are closed whether or not a 200 reply was read.
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException ignored) {
            }
        }
    }
}
