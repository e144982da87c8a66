/*
 * Runs the screen shown while a login is in progress. It reads the account, password and option
 * flags from the launching intent, packs the options into a status bit mask and asks the QQ core
 * to log in. Results arrive later as messages on the activity's Handler, which onResume hands to
 * UICore. Message 1 means success and moves on to MainActivity; message 2 carries an error type
 * that picks one of several QqDialog layouts, each with its own button listeners. Cancel paths end
 * in registerInstance, which returns to LoginActivity once UICore is no longer active.
 */
package com.tencent.qqv;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.gqq2010.core.im.QQ;
import com.tencent.log.ExceptionHandler;
import com.tencent.log.UploadDataHandle;
import com.tencent.qqv.widget.QqDialog;

public class LoginProcessActivity extends QqActivity implements
        Handler.Callback {
    private String uin;
    private String pwd;
    /**
     * Option flags copied from the intent extras in onCreate; login packs them into the status
     * mask and copies all but autoLogin into UICore.loginOptions.
     */
    private boolean savePwdChecked;
    private boolean autoLogin;
    private boolean invisibleChecked;
    private boolean quietChecked;
    private boolean openVibraChecked;
    private boolean receiveGroupMsgChecked;
    /**
     * Whichever error dialog is currently up; each new error replaces it, and onDestroy and
     * showCancelPopProcessProgressDialog dismiss it.
     */
    Dialog loginDialog;
    private ServiceConnection serviceConnection;
    private Handler handler;
    /**
     * Message for dialog 0, set by login just before showDialog(0).
     */
    private String errorMessage;

    /** Lets the retry listener start a new login attempt. */
    static void startLogin(LoginProcessActivity activity, boolean isReLogin) {
        activity.login(isReLogin);
    }

    private void showErrorDialog(String msg) {
        // Single-button dialog whose confirm button gets a retry listener; handleMessage uses it
        // for any error type it does not handle specially.
        this.loginDialog = new QqDialog(this, 2131296293, 1, msg,
                getResources().getString(2131296267), null);

        this.loginDialog.show();
        ((QqDialog) this.loginDialog)
                .setPositiveButtonListener(new LoginProcessRetryListener(this));
    }

    private void login(boolean isReLogin) {
        // Null credentials mean there is nothing to log in with, so the activity closes instead of
        // trying. For example, an instance started with the retry extra never fills these fields.
        if ((this.uin == null) || (this.pwd == null)) {
            finish();
            return;
        }

        // Empty strings keep this screen open with a toast instead of closing it.
        if ((this.uin.length() == 0) || (this.pwd.length() == 0)) {
            UICore.showToast("帐号或密码不能为空");
            return;
        }
        // Each checked option ORs in one bit. For example, save password and invisible checked
        // with group messages off gives 0x4 | 0x2 | 0x1 = 0x7.
        short webStatus = 0;

        if (this.savePwdChecked) {
            webStatus = (short) (webStatus | 0x4);
        }
        if (this.autoLogin) {
            webStatus = (short) (webStatus | 0x400);
        }
        if (this.invisibleChecked) {
            webStatus = (short) (webStatus | 0x2);
        }
        if (this.quietChecked) {
            webStatus = (short) (webStatus | 0x8);
        }
        // The 0x1 bit is set when receiving group messages is off, so the mask with nothing
        // checked is 0x1, not 0.
        if (this.receiveGroupMsgChecked) {
            webStatus = (short) (webStatus | 0x0);
        } else {
            webStatus = (short) (webStatus | 0x1);
        }

        if (this.openVibraChecked) {
            webStatus = (short) (webStatus | 0x10);
        }
        // Server address and context are set on the core before loginWithUin is called.
        UICore.getQQ().setServer(
                UICore.getInstance().serverHost,
                UICore.getInstance().serverPort);

        QQ.setContext(UICore.getInstance().context);

        // uin must parse as a decimal long, or Long.parseLong throws a NumberFormatException out
        // of this method.
        int ret = UICore.getQQ().loginWithUin(Long.parseLong(this.uin),
                this.pwd, webStatus);
        // Index order is save password, invisible, quiet, receive group messages, vibrate.
        UICore.getInstance().loginOptions = new boolean[] {
                this.savePwdChecked, this.invisibleChecked,
                this.quietChecked, this.receiveGroupMsgChecked,
                this.openVibraChecked };
        // Only return codes -1 and -2 raise an immediate error dialog; any other value leaves the
        // screen waiting for a result message.
        if ((ret == -2) || (ret == -1)) {
            this.errorMessage = getResources().getString(2131296569);
            showDialog(0);
        }
    }

    final void registerInstance() {
        // Locking QQ.intBuffer makes the active-state check and cancelLogin one step against other
        // code that locks the same object.
        synchronized (QQ.intBuffer) {
            // While UICore is still active nothing happens and this screen stays up.
            if (!UICore.getInstance().isActive()) {
                UICore.getQQ().cancelLogin();
                Intent intent = new Intent(this,
                        LoginActivity.class);

                intent.setFlags(67108864);
                startActivity(intent);
                finish();
            }

            return;
        }

    }

    /**
     * Runs once message 1 reports success. It marks the app online and logged in, broadcasts
     * android.qq.logonindicate, runs any pending task, opens MainActivity and then closes this
     * screen.
     */
    private void loadConfiguration() {
        OffLineModeController.getInstance().setOffline(false);

        UICore.getInstance().loggedIn = true;
        if (UICore.getInstance() != null) {
            UICore.getInstance().onLoginStateChanged(true);
        }

        Intent intent = new Intent();
        intent.setAction("android.qq.logonindicate");

        sendBroadcast(intent);
        if (UICore.getInstance().hasPendingTask()) {
            UICore.getInstance().runPendingTask(this, true);
        }

        startActivity(new Intent(this, MainActivity.class));

        // The service connection is released before finish; unbindLoginService does nothing when
        // no connection is held.
        unbindLoginService();

        finish();
    }

    /**
     * After the login was cancelled from an error dialog: the dialog goes, and with show false the
     * progress screen closes too, back to the login screen.
     */
    void showCancelPopProcessProgressDialog(boolean show) {
        if (this.loginDialog != null) {
            this.loginDialog.dismiss();
        }
        if (!show) {
            registerInstance();
        }
    }

    private void unbindLoginService() {
        if (this.serviceConnection != null) {
            // Any exception from unbindService, such as one for a connection that is not bound, is
            // ignored, and the field is cleared either way.
            try {
                unbindService(this.serviceConnection);
            } catch (Exception e) {
            }
            this.serviceConnection = null;
        }
    }

    @Override
    protected boolean moveTaskToBackIfMain() {
        // Returns true after calling registerInstance, which leaves this screen only when UICore
        // is no longer active.
        registerInstance();
        return true;
    }

    /**
     * Handles what codes 0, 1, 2 and 4 and returns true for them. Any other code returns false, so
     * the Handler falls through to its own handleMessage.
     */
    public boolean handleMessage(Message msg) {
        boolean result = false;
        switch (msg.what) {
        case 0:
            TextView tv = (TextView) findViewById(2131558758);
            // The status text is only updated while its view is visible.
            if (tv.isShown()) {
                tv.setText((String) msg.obj);
            }
            result = true;
            break;
        case 4:
            UICore.getInstance().handleMessage(msg);
            result = true;
            break;
        case 1:
            UploadDataHandle.record("load_time:"
                    + UploadDataHandle.getLoadTime(), true);
            // Success is recorded with the load time and own uin before loadConfiguration, which
            // finishes this activity.
            UploadDataHandle.setUin(QQ.getSelfUin());
            ExceptionHandler.record("0 sucess:" + QQ.getSelfUin(),
                    true);
            loadConfiguration();
            result = true;
            break;
        case 2:
            String errorText = msg.getData().getString("msg");
            int errorType = msg.getData().getInt("errorType");

            // The error type picks the dialog. Type 13 gets cancel and back listeners; 40 to 42
            // get LoginProcessWirelessListener and LoginProcessCloseListener; 80 and 162 get a
            // secure-scan or server-message dialog; anything else gets the retry dialog.
            if (errorType == 13) {
                this.loginDialog = new QqDialog(this,
                        2131296401, 0, errorText,
                        getResources().getString(2131296297),
                        getResources().getString(2131296266));

                ((QqDialog) this.loginDialog)
                        .setPositiveButtonListener(new LoginProcessCancelListener(this));

                ((QqDialog) this.loginDialog)
                        .setNegativeButtonListener(new LoginProcessBackListener(this));

                ((QqDialog) this.loginDialog)
                        .requestButtonFocus(((QqDialog) this.loginDialog)
                                .getNegativeButton());
                // Focus is on the negative button, so the back listener is the default choice.
                this.loginDialog.show();
            } else if ((errorType == 40)
                    || (errorType == 41)
                    || (errorType == 42)) {
                this.loginDialog = new QqDialog(this,
                        2131296402, 1, errorText,
                        getResources().getString(2131296298),
                        getResources().getString(2131296266));

                this.loginDialog.show();
                ((QqDialog) this.loginDialog)
                        .setPositiveButtonListener(new LoginProcessWirelessListener(
                                this));

                ((QqDialog) this.loginDialog)
                        .setNegativeButtonListener(new LoginProcessCloseListener(this));

                ((QqDialog) this.loginDialog)
                        .requestButtonFocus(((QqDialog) this.loginDialog)
                                .getNegativeButton());
            } else if ((errorType == 80)
                    || (errorType == 162)) {
                // With bSecure set, a two-button dialog with LoginProcessSecureScanListener is
                // shown; a missing srvMsg falls back to a resource string.
                if (msg.getData().getBoolean("bSecure")) {
                    String strMsg = msg.getData().getString(
                            "srvMsg");

                    if (strMsg == null) {
                        strMsg = getResources().getString(
                                2131296645);
                    } else {
                        strMsg = msg.getData().getString(
                                "srvMsg");
                    }

                    QqDialog dialog = new QqDialog(this,
                            2131296644, 2, strMsg,
                            getResources().getString(
                                    2131296647),
                            getResources().getString(
                                    2131296646));

                    dialog.setPositiveButtonListener(new LoginProcessSecureScanListener(this));

                    dialog.setNegativeButtonListener(new LoginProcessDismissListener(this));

                    // The dialog is kept in loginDialog so onDestroy and the cancel path can
                    // dismiss it.
                    this.loginDialog = dialog;

                    dialog.show();
                } else {
                    // Without bSecure, a server message is shown as is with
                    // LoginProcessActionListener; otherwise errorText is shown with
                    // LoginProcessOkListener. Both branches set LoginActivity.loginFailed.
                    String reason = msg.getData().getString("srvMsg");

                    if (reason != null) {
                        this.loginDialog = new QqDialog(this,
                                2131296293, 1,
                                msg.getData().getString(
                                        "srvMsg"),
                                getResources().getString(
                                        2131296267), null);

                        LoginActivity.loginFailed = true;

                        this.loginDialog.show();
                        ((QqDialog) this.loginDialog)
                                .setPositiveButtonListener(new LoginProcessActionListener(
                                        this));

                        ((QqDialog) this.loginDialog)
                                .requestButtonFocus(((QqDialog) this.loginDialog)
                                        .getConfirmButton());
                    } else {
                        this.loginDialog = new QqDialog(this,
                                2131296400, 1, errorText,
                                getResources().getString(
                                        2131296267), null);

                        LoginActivity.loginFailed = true;

                        this.loginDialog.show();
                        ((QqDialog) this.loginDialog)
                                .setPositiveButtonListener(new LoginProcessOkListener(
                                        this));

                        ((QqDialog) this.loginDialog)
                                .requestButtonFocus(((QqDialog) this.loginDialog)
                                        .getConfirmButton());
                    }

                }

            } else {
                showErrorDialog(errorText);
            }

            result = true;
            break;
        }

        return result;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler is created first, so the status message posted below reaches handleMessage.
        this.handler = new Handler(this);

        View contentView = createContentView(-1, null, 2130903126, null, -1, null);

        setContentView(contentView);

        new ProgressAnimationHandler(contentView).sendEmptyMessage(0);

        // Message 0 goes through handleMessage to set the status text; it is queued, so it runs
        // after onCreate returns.
        Message msg = Message.obtain(this.handler, 0, "正在登录...");

        this.handler.sendMessage(msg);

        ((Button) findViewById(2131558759))
                .setOnClickListener(new LoginProcessClickListener(this));

        // Missing extras become an empty Bundle, so retry reads false and uin reads null, and
        // login then finishes the activity.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        UICore.getInstance().setCurrentActivity(this);
        if (extras.getBoolean("refreshList")) {
            UICore.getQQ().refreshContacts();
        }
        // With retry set, no fields are read and no login starts here.
        if (!extras.getBoolean("retry")) {
            this.uin = extras.getString("uin");
            this.pwd = extras.getString("pwd");
            this.savePwdChecked = extras.getBoolean("savepwdIsChecked");
            this.autoLogin = extras.getBoolean("isAutoLogin");
            this.invisibleChecked = extras
                    .getBoolean("invisibleIsChecked");
            this.quietChecked = extras.getBoolean("quiteIsChecked");
            this.receiveGroupMsgChecked = extras
                    .getBoolean("receivegroupmsgIsChecked");
            this.openVibraChecked = extras
                    .getBoolean("openvibraIsChecked");
            login(false);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog dialog = null;
        switch (id) {
        // Id 0 is requested by login; its text comes from errorMessage, which login sets just
        // before showDialog(0).
        case 0:
            dialog = new AlertDialog.Builder(this)
                    .setIcon(17301543)
                    .setTitle(" ")
                    .setMessage(this.errorMessage)
                    .setPositiveButton(
                            2131296294,
                            new LoginProcessDialogListener(this))
                    .create();
            break;
        default:
            // Any other id yields no dialog and drops the loginDialog reference.
            this.loginDialog = null;
        }

        return dialog;
    }

    protected void onDestroy() {
        if (this.loginDialog != null) {
            this.loginDialog.dismiss();
        }

        // Pending status-text messages are removed before the handler is dropped.
        this.handler.removeMessages(0);
        this.handler = null;

        super.onDestroy();
    }

    public void onResume() {
        super.onResume();
        // This activity's handler is handed to UICore on every resume.
        UICore.setMessageHandler(this.handler);
        UICore.currentScreen = 9;
    }

    protected void onStop() {
        super.onStop();
    }
}
