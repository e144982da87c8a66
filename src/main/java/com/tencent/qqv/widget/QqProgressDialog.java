package com.tencent.qqv.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.qqv.DlHttpCmd;
import com.tencent.qqv.R;

/**
 * A download with a progress bar. startDownload runs DlHttpCmd on a worker thread; the result goes
 * to the Handler given to the constructor: what MSG_SUCCESS / MSG_FAILED, arg1 0 done, 801 failed,
 * 802 cancelled.
 */
public class QqProgressDialog extends QqDialog {
    public static final int MSG_SUCCESS = 1;
    public static final int MSG_FAILED = 2;
    /** Set by the cancel button; DlHttpCmd stops reading when it is. */
    public static volatile boolean cancelled;

    /** Written by DlHttpCmd: "nK/totalK" and the KB read so far. */
    public volatile String progressText = "";
    public volatile int progress;
    /** what 0: redraw the progress. */
    public Handler handler;

    private final Handler resultHandler;
    private final String body;
    private final TextView message;
    private final ProgressBar bar;
    private String savePath;

    public QqProgressDialog(Activity activity, String title, Handler resultHandler, int layoutId, int titleStrId, int type,
            String body, String firstBtn, String secondBtn, int sizeKb) {
        super(activity);
        if (title != null) {
            setTitle(title);
        } else {
            setTitle(titleStrId);
        }
        setDialogType(type);
        setCancelable(false);
        this.resultHandler = resultHandler;
        this.body = body == null ? "" : body;
        View content = activity.getLayoutInflater().inflate(layoutId, null);
        ((FrameLayout) findViewById(R.id.qq_dialog_content)).addView(content);
        this.bar = (ProgressBar) content.findViewById(R.id.progress);
        this.bar.setMax(sizeKb > 0 ? sizeKb : 100);
        this.message = (TextView) findViewById(R.id.qq_dialog_message);
        this.message.setVisibility(View.VISIBLE);
        this.message.setText(this.body);
        getConfirmButton().setText(firstBtn);
        getConfirmButton().setVisibility(firstBtn == null ? View.GONE : View.VISIBLE);
        getNegativeButton().setText(secondBtn);
        getNegativeButton().setVisibility(secondBtn == null ? View.GONE : View.VISIBLE);
        this.handler = new RedrawHandler(this);
        cancelled = false;
    }

    static class RedrawHandler extends Handler {
        final QqProgressDialog dialog;

        RedrawHandler(QqProgressDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void handleMessage(Message msg) {
            this.dialog.bar.setProgress(this.dialog.progress);
            this.dialog.message.setText(this.dialog.body + this.dialog.progressText);
        }
    }

    /** The listener of the cancel button (the first one); the download stops. */
    public void setCancelListener(View.OnClickListener listener) {
        setPositiveButtonListener(listener);
    }

    public void setSavePath(String path) {
        this.savePath = path;
    }

    /** Downloads url (sizeKb when the server gives no length) to the save path, off the UI thread. */
    public void startDownload(String url, int sizeKb) {
        cancelled = false;
        new DownloadThread(this, url, sizeKb).start();
    }

    static class DownloadThread extends Thread {
        final QqProgressDialog dialog;
        final String url;
        final int sizeKb;

        DownloadThread(QqProgressDialog dialog, String url, int sizeKb) {
            this.dialog = dialog;
            this.url = url;
            this.sizeKb = sizeKb;
        }

        @Override
        public void run() {
            DlHttpCmd cmd = new DlHttpCmd(this.dialog);
            cmd.fileSize = this.sizeKb;
            boolean ok = this.dialog.savePath == null ? cmd.download(this.url) : cmd.downloadToFile(this.url, this.dialog.savePath);
            Message msg = Message.obtain();
            msg.what = ok && !cancelled ? MSG_SUCCESS : MSG_FAILED;
            msg.arg1 = cancelled ? 802 : (ok ? 0 : 801);
            this.dialog.resultHandler.sendMessage(msg);
            this.dialog.handler.post(new DismissRunnable(this.dialog));
        }
    }

    static class DismissRunnable implements Runnable {
        final QqProgressDialog dialog;

        DismissRunnable(QqProgressDialog dialog) {
            this.dialog = dialog;
        }

        public void run() {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
        }
    }
}
