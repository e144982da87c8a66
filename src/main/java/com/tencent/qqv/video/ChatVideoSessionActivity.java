/*
 * Runs the full-screen video call screen. onCreate sizes the frames from the display, registers
 * with the shared controller and a headset receiver, adds the local preview and remote surfaces,
 * and starts InitThread to begin the preview and then accept or place the call. Remote frames come
 * in through enqueueFrame, are queued, and are drawn by DrawRemoteThread at most one per call.
 * Device turns rotate the placeholder pictures in quarter turns, and volume keys and headset
 * plugging are passed on to the controller's audio settings. Pausing ends the call, and onDestroy
 * unregisters everything and drops the views and bitmaps.
 */
package com.tencent.qqv.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.gqq2010.core.im.QQ;
import com.tencent.qqv.MainActivity;
import com.tencent.qqv.QQMessageHandler;
import com.tencent.qqv.R;
import com.tencent.qqv.UICore;
import com.tencent.qqv.ui.MapBackground;
import com.tencent.qqv.video.impl.QVideoController;
import com.tencent.qqv.video.impl.VideoChatSettings;
import com.tencent.qqv.widget.QqDialog;
import com.tencent.qzone.util.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

public class ChatVideoSessionActivity extends Activity {

    /**
     * Static so that the nested InitThread can read it. It is set from the "UID" extra in onCreate
     * and is 0 if that extra is missing.
     */
    static long peerUin = 0;

    /**
     * frameWidth and frameHeight hold the remote frame's outer size, and pipWidth_ and pipHeight_
     * hold the local frame's outer size; layoutViews sets all four.
     */
    private int frameWidth;
    private int pipWidth_;
    private int frameHeight;
    private int pipHeight_;

    /**
     * The local camera preview sits in localContainer, and the peer's video is drawn on
     * surfaceViewB inside remoteContainer.
     */
    VideoPreviewSurfaceView surfaceViewA;
    SurfaceViewB surfaceViewB;

    FrameLayout localContainer;

    LinearLayout topRightPanel;

    LinearLayout bottomLeftPanel;
    LinearLayout bottomRightPanel;

    TextView statusText;
    TextView hintText;
    ImageView overlayView;
    ImageView backgroundView;
    ImageView logoView;
    private ImageView mainImage;
    private ImageView thumbA;
    private ImageView thumbB;
    private ImageView thumbC;
    private RelativeLayout rootLayout;

    private FrameLayout remoteContainer;

    /**
     * A blank RGB_565 bitmap at the video size. InitThread creates it, and it is the only bitmap
     * onDestroy recycles.
     */
    Bitmap defaultBitmap = null;
    /**
     * rotateMainImage reads altBitmapA and altBitmapB, and rotateThumbs reads the three thumbnail
     * bitmaps. While the bitmaps they check are null, those methods do nothing.
     */
    Bitmap altBitmapA = null;
    Bitmap altBitmapB = null;
    Bitmap thumbBitmapA = null;
    Bitmap thumbBitmapB = null;
    Bitmap thumbBitmapC = null;

    /**
     * Non-zero while a quit dialog is showing, so pressing Back again does not open a second one.
     * DismissListener sets it back to 0.
     */
    int quitDialogCount = 0;
    boolean soloEnabled = false;
    /**
     * Picks altBitmapA instead of altBitmapB for mainImage. setupAudioRouting also passes it as
     * the input-mute flag.
     */
    boolean useAltBitmap = false;

    /**
     * Remote frames waiting to be drawn, oldest first. Vector synchronizes each add and remove.
     */
    Vector frameQueue = new Vector();
    private OrientationEventListener orientationListener = null;
    /**
     * Data of the frame most recently taken off the queue, kept even when it is too short to draw.
     */
    byte[] lastFrame = null;
    int rotationOffset = 0;
    /**
     * The last quarter-turn orientation seen; a reading equal to it is ignored. Because it starts
     * at 270, a first reading of 270 turns nothing.
     */
    int lastRotation = 270;
    private BroadcastsHandler headsetReceiver = null;
    AudioManager audioManager = null;

    /**
     * The stream that volume keys and solo mode act on; onCreate sets it to 3, which is
     * AudioManager.STREAM_MUSIC.
     */
    private int streamType = 0;
    /**
     * This thread is never started; enqueueFrame calls its run() directly.
     */
    private Thread drawRemoteThread = new DrawRemoteThread(this);
    Handler uiHandler = new Handler();
    /**
     * resetTimeout posts it three minutes ahead, and onDestroy removes it.
     */
    Runnable timeoutTask = new VideoSessionPromptRunnable(this);

    Handler delayHandler = new Handler();

    /**
     * onDestroy removes it from delayHandler.
     */
    Runnable dismissTask = new VideoSessionHideRunnable(this);

    /**
     * onResume installs it as the UI message handler, and onPause puts the main screen's handler
     * back.
     */
    final QQMessageHandler messageHandler = new VideoSessionMessageHandler(this, this);

    /**
     * Needs API level 4 or higher; on anything lower, onCreate finishes at once.
     */
    public static boolean isSdkSupported() {
        return getSdkVersion() >= 4 ? true : false;
    }

    public static int getSdkVersion() {
        // Build.VERSION.SDK holds the API level as a string.
        return Integer.parseInt(Build.VERSION.SDK);
    }

    /**
     * Each call turns the stored source bitmap, not the one already shown, so repeated calls do
     * not add up.
     */
    private void rotateMainImage(int rotation) {
        if (altBitmapB == null) {
            return;
        }
        if (altBitmapB == null) {
            return;
        }

        if (useAltBitmap) {
            mainImage.setImageBitmap(ImageUtil.rotate(altBitmapA, rotation));
        } else {
            mainImage.setImageBitmap(ImageUtil.rotate(altBitmapB, rotation));
        }


        mainImage.postInvalidate();

    }

    private void rotateThumbs(int rotation) {
        if (thumbA == null) {
            return;
        }
        if (thumbBitmapC == null) {
            return;
        }
        if (thumbBitmapB == null) {
            return;
        }

        thumbA.setImageBitmap(ImageUtil.rotate(thumbBitmapA, rotation));
        // At 90 and 180 degrees thumbB shows thumbBitmapC and thumbC shows thumbBitmapB; at 0 and
        // 270 each shows its own bitmap.
        if (180 == rotation || 90 == rotation) {
            thumbB.setImageBitmap(ImageUtil.rotate(thumbBitmapC, rotation));
            thumbC.setImageBitmap(ImageUtil.rotate(thumbBitmapB, rotation));
        } else {

            thumbB.setImageBitmap(ImageUtil.rotate(thumbBitmapB, rotation));
            thumbC.setImageBitmap(ImageUtil.rotate(thumbBitmapC, rotation));
        }
        thumbA.postInvalidate();
        thumbB.postInvalidate();
        thumbC.postInvalidate();
    }

    /**
     * Turns a device orientation of 0, 90, 180 or 270 into a picture rotation. Both branches equal
     * (270 − offset) mod 360, so 0 gives 270, 90 gives 180, 180 gives (180 + 270) % 360 = 90, and
     * 270 gives 0.
     */
    final void setRotation(int offset) {
        if (offset == lastRotation) {
            return;
        }

        lastRotation = offset;

        int rotation = 0;

        if (0 == offset || 180 == offset) {
            rotation = (offset + 270) % 360;
        } else {
            rotation = (offset + 90) % 360;
        }

        rotateMainImage(rotation);
        rotateThumbs(rotation);
    }

    /**
     * Creates the listener only once. InitThread calls this, and disableOrientationListener or
     * onDestroy turns the listener off again.
     */
    final void enableOrientationListener() {
        if (null == orientationListener) {
            orientationListener = new OrientationListener(this, this, SensorManager.SENSOR_DELAY_UI);
        }

        if (null != orientationListener) {
            orientationListener.enable();
        }
    }

    /**
     * Sizes everything from the display. The margin is 5/160 of the height, the remote area is 4:3
     * and takes 7/10 of the free width, the local area is 4:3 and fills the width that is left,
     * and three panels sit below the local frame. It looks views up by id, so it needs the content
     * view set first.
     */
    private void layoutViews() {
        float dpi = getResources().getDisplayMetrics().density;
        Display display = getWindowManager().getDefaultDisplay();

        topRightPanel = (LinearLayout) findViewById(R.id.VideoSessionAreaRight);
        bottomLeftPanel = (LinearLayout) findViewById(R.id.VideoSessionAreaLow);
        bottomRightPanel = (LinearLayout) findViewById(R.id.VideoSessionAreaLowRight);
        backgroundView = (ImageView) findViewById(R.id.VideoSessionAreaHigh);
        overlayView = (ImageView) findViewById(R.id.VideoSessionAreaHighFront);
        logoView = (ImageView) findViewById(R.id.VideoSessionQQLogo);
        mainImage = (ImageView) findViewById(R.id.multi_surfaceViewAnimation);
        thumbA = (ImageView) findViewById(R.id.VideoSessionSurfaceViewThumbA);

        thumbB = (ImageView) findViewById(R.id.VideoSessionSurfaceViewThumbB);

        thumbC = (ImageView) findViewById(R.id.VideoSessionSurfaceViewThumbC);

        statusText = (TextView) findViewById(R.id.VideoSessionTextViewStatus);

        hintText = (TextView) findViewById(R.id.VideoSessionTextViewMessageHint);

        rootLayout = (RelativeLayout) findViewById(R.id.VideoSessionAreaHighLayer);
        Bitmap back = BitmapFactory.decodeResource(getResources(), R.drawable.qav_maskbaseboard);
        rootLayout.setBackgroundDrawable(new MapBackground(back));
        remoteContainer = (FrameLayout) findViewById(R.id.VideoSessionAreaHighFrontSurfaceView1);
        localContainer = (FrameLayout) findViewById(R.id.VideoSessionAreaHighFrontSurfaceView2);
        // 3dp of padding rounded to pixels: at density 1.5, 3 × 1.5 + 0.5 gives 5.
        int frameMargin = (int) (3.0F * dpi + 0.5F);

        RelativeLayout remoteContainerParent = (RelativeLayout) findViewById(R.id.VideoSessionAreaHighFrontSurfaceView);

        RelativeLayout localContainerParent = (RelativeLayout) findViewById(R.id.VideoSessionAreaHighFrontSurfaceView0);

        // On an 800×480 display the margin is 5 × 480 / 160 = 15. w removes three margins across
        // (left, between the frames, right), giving 755, and h removes two (top and bottom),
        // giving 450.
        int screenMargin = (5 * display.getHeight()) / 160;
        int w = display.getWidth() - screenMargin * 3;
        int h = display.getHeight() - screenMargin * 2;

        // 远程相框内容区大小
        RelativeLayout.LayoutParams lp;
        lp = (RelativeLayout.LayoutParams) remoteContainer.getLayoutParams();
        // The remote area is 7/10 of w at 4:3, here 528×396. If that is taller than h, the height
        // becomes h and the width goes back to 4:3.
        lp.width = (w * 7) / 10;
        lp.height = (lp.width * 3) / 4;
        if (lp.height > h) {
            lp.height = h;
            lp.width = (4 * h) / 3;
        }

        remoteContainer.setLayoutParams(lp);

        // 远程相框
        remoteContainerParent.setPadding(frameMargin, frameMargin, frameMargin,
                frameMargin);
        RelativeLayout.LayoutParams frameLp = (RelativeLayout.LayoutParams) remoteContainerParent.getLayoutParams();
        frameLp.width = lp.width + 2 * frameMargin;
        frameLp.height = lp.height + 2 * frameMargin;
        // Equal top and bottom margins center the frame vertically: (480 − 406) / 2 = 37. The same
        // value becomes the local frame's top margin.
        int verticalMargin = (display.getHeight() - frameLp.height) / 2;
        frameLp.topMargin = verticalMargin;
        frameLp.bottomMargin = verticalMargin;
        frameLp.leftMargin = screenMargin;
        frameLp.rightMargin = screenMargin;
        remoteContainerParent.setLayoutParams(frameLp);

        // With padding 5, the remote frame is 538×406 in the example.
        frameHeight = frameLp.height;
        frameWidth = frameLp.width;

        // 遮罩
        RelativeLayout.LayoutParams maskLp = (RelativeLayout.LayoutParams) backgroundView.getLayoutParams();
        maskLp.width = lp.width;
        maskLp.height = lp.height;
        backgroundView.setBackgroundResource(R.drawable.qav_frame_frdcurve);
        backgroundView.setLayoutParams(maskLp);


        // 本地相框内容区大小
        RelativeLayout.LayoutParams localLp = (RelativeLayout.LayoutParams) localContainer.getLayoutParams();
        // The local area takes the free width left over, less its own padding, at 4:3: 755 − 538 −
        // 10 = 207 wide and 155 high, so its frame is 217×165.
        localLp.width = w - frameWidth - 2 * frameMargin;
        localLp.height = (localLp.width * 3) / 4;
        localContainer.setLayoutParams(localLp);

        // overlay
        RelativeLayout.LayoutParams overlayLp = (RelativeLayout.LayoutParams) overlayView.getLayoutParams();
        overlayLp.width = localLp.width;
        overlayLp.height = localLp.height;

        overlayView.setBackgroundResource(R.drawable.qav_frame_frdshadow);
        overlayView.setLayoutParams(overlayLp);
        overlayView.setVisibility(RelativeLayout.INVISIBLE);


        hintText.setVisibility(RelativeLayout.INVISIBLE);

        // 本地窗口窗框
        localContainerParent.setPadding(frameMargin, frameMargin, frameMargin,
                frameMargin);
        lp = (RelativeLayout.LayoutParams) localContainerParent.getLayoutParams();
        lp.width = localLp.width + 2 * frameMargin;
        lp.height = localLp.height + 2 * frameMargin;
        lp.topMargin = verticalMargin;
        lp.rightMargin = screenMargin;
        lp.bottomMargin = screenMargin;
        lp.leftMargin = 0;
        localContainerParent.setLayoutParams(lp);

        final int pipHeight = lp.height;
        final int pipWidth = lp.width;
        pipHeight_ = pipHeight;
        pipWidth_ = pipWidth;

        // 辅助
        final int lowHeahtPx = frameHeight - pipHeight - (screenMargin * 2);
        lp = (RelativeLayout.LayoutParams) topRightPanel.getLayoutParams();
        lp.width = pipWidth;
        lp.height = (lowHeahtPx * 1) / 2;
        lp.bottomMargin = verticalMargin;
        lp.rightMargin = screenMargin;
        lp.leftMargin = 0;
        topRightPanel.setLayoutParams(lp);

        lp = (RelativeLayout.LayoutParams) bottomLeftPanel.getLayoutParams();
        // The two lower panels share the local frame's width, with one margin between them: (217 −
        // 15) / 2 = 101 each.
        lp.width = (pipWidth - 1 * screenMargin) / 2;
        lp.height = (lowHeahtPx * 1) / 2;
        lp.rightMargin = screenMargin;
        lp.bottomMargin = screenMargin;
        lp.leftMargin = 0;
        bottomLeftPanel.setLayoutParams(lp);

        lp = (RelativeLayout.LayoutParams) bottomRightPanel.getLayoutParams();
        lp.width = (pipWidth - 1 * screenMargin) / 2;
        lp.height = (lowHeahtPx * 1) / 2;
        lp.rightMargin = screenMargin;
        lp.bottomMargin = screenMargin;
        lp.leftMargin = 0;
        bottomRightPanel.setLayoutParams(lp);

        // thumbA is half the local frame's width less two margins, 108 − 30 = 78. thumbB and
        // thumbC are squares of a quarter of that width less one margin, 54 − 15 = 39.
        int radius = pipWidth / 2;
        int ballRad = pipWidth / 4;

        LinearLayout.LayoutParams thumbLp;
        thumbLp = (LinearLayout.LayoutParams) thumbA.getLayoutParams();

        thumbLp.width = radius - screenMargin * 2;
        thumbA.setLayoutParams(thumbLp);

        thumbLp = (LinearLayout.LayoutParams) thumbB.getLayoutParams();
        thumbLp.width = ballRad - screenMargin;
        thumbLp.height = thumbLp.width;
        thumbB.setLayoutParams(thumbLp);

        thumbLp = (LinearLayout.LayoutParams) thumbC.getLayoutParams();
        thumbLp.width = ballRad - screenMargin;
        thumbLp.height = thumbLp.width;
        thumbC.setLayoutParams(thumbLp);
    }

    /**
     * Calls the controller's startSession; the only caller here is resetTimeout.
     */
    private void stopVideo() {
        QQ.qVideoController.startSession();
    }

    final void resetTimeout() {
        stopVideo();

        // Removing the task first leaves at most one pending, so each call restarts the
        // three-minute (180000 ms) countdown.
        uiHandler.removeCallbacks(timeoutTask);
        uiHandler.postDelayed(timeoutTask, 3 * 60 * 1000);
    }

    /**
     * Called for the Back key.
     */
    final void showQuitDialog() {
        if (quitDialogCount == 0) {

            quitDialogCount++;
            QqDialog dialog = new QqDialog(ChatVideoSessionActivity.this,
                    2131296635, 0, getResources().getText(
                    R.string.sure_quit_video_session).toString(),
                    getResources().getText(R.string.sure_button_name)
                            .toString(), getResources().getText(
                    R.string.wait_a_minute_string).toString());
            // If show throws, the failure is logged and no listeners are attached.
            try {
                dialog.show();
            } catch (Exception ex) {
                Log.d("don", "quitdialog");
                return;
            }

            // The dismiss listener resets quitDialogCount. The negative button gets an empty
            // listener and the positive button a hang-up listener.
            dialog.setOnDismissListener(new DismissListener(this));
            dialog.setNegativeButtonListener(new VideoSessionEmptyClickListener(this));
            dialog.setPositiveButtonListener(new VideoSessionHangupClickListener(this));
        }
    }

    /**
     * Wraps the frame with its rotation and queues it, then draws the oldest queued frame on the
     * caller's own thread, so each call draws at most one frame.
     */
    public void enqueueFrame(byte[] frameData, int rotation) {
        synchronized (frameData) {

            VideoPreviewFrame frame = new VideoPreviewFrame(this, frameData, rotation);
            frameQueue.add(frame);
        }
        drawRemoteThread.run();
    }

    public void disableOrientationListener() {
        if (null != orientationListener) {
            orientationListener.disable();
        }
    }

    /**
     * Sets up call audio. It puts the call stream in solo, sets the mute flags from the current
     * volume, chooses speaker or earpiece by headset state, sets processing modes and volumes, and
     * hides the status views.
     */
    public void setupAudioRouting() {
        soloEnabled = true;

        audioManager.setStreamSolo(streamType, true);

        int max = audioManager.getStreamMaxVolume(streamType);
        int vol = (audioManager.getStreamVolume(streamType));
        QQ.qVideoController.setInputMute(useAltBitmap);
        // Output is muted exactly when the stream volume is 0.
        if (0 == vol) {
            QQ.qVideoController.setOutputMute(true);
        } else {
            QQ.qVideoController.setOutputMute(false);
        }


        java.lang.reflect.Method method = null;
        boolean headsetOn = false;
        // isWiredHeadsetOn is found by reflection. Any failure counts as no headset, which sends
        // sound to the loudspeaker.
        try {
            method = audioManager.getClass().getMethod("isWiredHeadsetOn");
            headsetOn = Boolean.parseBoolean(method.invoke(audioManager, (Object[]) null).toString());
        } catch (Exception e) {
            headsetOn = false;
        }

        if (headsetOn) {
            audioManager.setSpeakerphoneOn(false);
            QQ.qVideoController.setLoudspeakerStatus(false);
        } else {
            audioManager.setSpeakerphoneOn(true);
            QQ.qVideoController.setLoudspeakerStatus(true);
        }

        // The AGC call gets false together with the adaptive digital mode. Noise suppression and
        // echo cancellation both get true with their conference modes.
        QQ.qVideoController.setAgcStatus(false, AudioSettingPara.AGC_ADAPTIVE_DIGITAL);
        // 视频会话降噪强度
        QQ.qVideoController.setNoiseSuppression(true, AudioSettingPara.NS_CONFERENCE);
        // 视频会话回音消除设置
        QQ.qVideoController.setEchoCancelStatus(true, AudioSettingPara.EC_CONFERENCE);

        // Scales the stream volume to 0–255: 7 out of 15 gives 7 × 255 / 15 = 119. The mic is
        // fixed at 127.
        int volValue = vol * 255 / max;
        QQ.qVideoController.setSpeakerVolume(volValue);
        QQ.qVideoController.setMicVolume(127);

        backgroundView.setVisibility(View.INVISIBLE);
        statusText.setVisibility(View.INVISIBLE);
        overlayView.setVisibility(View.INVISIBLE);
        hintText.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Below API 4 the screen closes before any setup.
        if (!isSdkSupported()) {
            finish();
            return;
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the screen on and goes full screen with no title bar. requestWindowFeature must
        // come before setContentView.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.video_chat_video_session);
        layoutViews();

        peerUin = getIntent().getLongExtra("UID", 0);

        // Registers this screen with the shared controller; onDestroy clears it again.
        QQ.qVideoController.setChatActivity(this);
        headsetReceiver = new BroadcastsHandler(this);
        registerReceiver(headsetReceiver, new IntentFilter(
                Intent.ACTION_HEADSET_PLUG));

        // With no camera, it posts UI message 2, closes the call and finishes. onDestroy then runs
        // with no surfaces and no audioManager.
        if (!QQ.qVideoController.getCamera().isAvailable()) {
            QQ.qVideoController.postUiMessage(2, 0);
            QQ.qVideoController.closeCall(peerUin);
            finish();
            return;
        }

        FrameLayout localLayout = localContainer;
        FrameLayout remoteLayout = remoteContainer;

        surfaceViewA = new VideoPreviewSurfaceView(this);
        surfaceViewB = new SurfaceViewB(this);
        remoteLayout.addView(surfaceViewB);
        localLayout.addView(surfaceViewA);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // 3 is AudioManager.STREAM_MUSIC. setVolumeControlStream makes the hardware volume keys
        // act on it.
        streamType = 3;

        this.setVolumeControlStream(streamType);
        // Cleared before InitThread starts. InitThread returns early if the flag is set again
        // before it starts the preview.
        QVideoController.stopped = false;
        (new InitThread(this, localLayout, remoteLayout)).start();
    }

    @Override
    protected void onDestroy() {
        // audioManager is still null if onCreate returned at the camera check.
        if (null != audioManager) {
            audioManager.setStreamSolo(streamType, false);
        }
        QQ.qVideoController.setChatActivity(null);

        try {
            Log.d("doncat", "drawRemote-stop");
            // Any exception from stopping the draw thread is ignored, so the rest of the teardown
            // still runs.
            drawRemoteThread.stop();
            Log.d("doncat", "drawRemote-stopOK");
        } catch (Exception ex) {
        }

        if (null != orientationListener) {
            orientationListener.disable();
            orientationListener = null;
        }

        drawRemoteThread = null;

        // Once the queue is null, DrawRemoteThread.run returns at once.
        if (null != frameQueue) {
            frameQueue.clear();
            frameQueue = null;
        }
        if (null != headsetReceiver) {
            unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }

        uiHandler.removeCallbacks(timeoutTask);
        delayHandler.removeCallbacks(dismissTask);
        timeoutTask = null;
        dismissTask = null;
        uiHandler = null;
        delayHandler = null;

        if (null != logoView) {
            logoView.setVisibility(View.INVISIBLE);
        }

        // The surfaces are missing when onCreate returned early (no camera).
        if (null != surfaceViewA) {
            surfaceViewA.destroyDrawingCache();
            surfaceViewA.surfaceDestroyed(surfaceViewA.getHolder());
            surfaceViewA = null;

            surfaceViewB.destroyDrawingCache();
            surfaceViewB.surfaceDestroyed(surfaceViewB.getHolder());
            surfaceViewB = null;
        }
        rootLayout.setBackgroundDrawable(null);
        rootLayout = null;
        bottomLeftPanel = null;
        topRightPanel = null;
        backgroundView = null;
        logoView = null;
        mainImage = null;
        thumbA = null;
        thumbB = null;
        thumbC = null;

        altBitmapA = null;
        altBitmapB = null;
        thumbBitmapA = null;
        thumbBitmapB = null;
        thumbBitmapC = null;

        bottomRightPanel = null;
        statusText = null;
        hintText = null;

        lastFrame = null;

        // Only defaultBitmap is recycled; the other bitmap fields are just dropped.
        if (null != defaultBitmap) {
            defaultBitmap.recycle();
            defaultBitmap = null;
        }


        remoteContainer = null;
        localContainer = null;

        super.onDestroy();
    }

    /**
     * Moves the stream volume one step (flag 1 is AudioManager.FLAG_SHOW_UI). It then sends the
     * new volume, scaled to 0–255, to the controller and mutes output when the volume reaches 0.
     */
    private void adjustVolume(boolean isUp) {
        int max = audioManager.getStreamMaxVolume(streamType);
        int current = 0;
        if (isUp) {
            audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_RAISE, 1);
        } else {
            audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_LOWER, 1);
        }
        current = audioManager.getStreamVolume(streamType);
        QQ.qVideoController.setSpeakerVolume((current * 255 / max));

        if (0 == current) {
            QQ.qVideoController.setOutputMute(true);
        } else {
            QQ.qVideoController.setOutputMute(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the quit dialog instead of finishing. Menu and Search are used up with no
        // action, and other keys get the default handling.
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                showQuitDialog();
                break;
            }
            case KeyEvent.KEYCODE_VOLUME_UP: {
                adjustVolume(true);
                break;
            }
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                adjustVolume(false);
                break;
            }
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_SEARCH:
                break;
            default: {
                handled = super.onKeyDown(keyCode, event);
            }

        }
        return handled;
    }

    @Override
    public void onPause() {
        // Leaving the screen ends the call: solo is released, then the call is closed and the
        // session ended for the peer.
        audioManager.setStreamSolo(streamType, false);
        QQ.qVideoController.closeCall(peerUin);
        QQ.qVideoController.endSession(peerUin, null);
        UICore.getInstance().setActivityActive(this, false);
        // The screen goes: its handler is handed back to the main screen's before the next
        // screen registers its own.
        UICore.setMessageHandler(MainActivity.getMessageHandler());
        super.onPause();
    }

    @Override
    public void onResume() {
        // Solo is turned back on when the screen returns; setupAudioRouting sets it as well.
        audioManager.setStreamSolo(streamType, true);
        // Messages 8 and 18 (images) come to this screen while it is in front.
        UICore.setMessageHandler(messageHandler);
        super.onResume();
    }

    /**
     * Prepares the call off the main thread: the placeholder for the remote picture, the camera
     * preview, the orientation listener and the 3-minute prompt, then accepts the peer's waiting
     * request or places the call.
     */
    static class InitThread extends Thread {
        final ChatVideoSessionActivity activity;
        final FrameLayout localLayout;
        final FrameLayout remoteLayout;

        InitThread(ChatVideoSessionActivity activity, FrameLayout localLayout, FrameLayout remoteLayout) {
            this.activity = activity;
            this.localLayout = localLayout;
            this.remoteLayout = remoteLayout;
        }

        @Override
        public void run() {
            // The placeholder is made before the stopped check, so it exists even when the call is
            // dropped here.
            activity.defaultBitmap = Bitmap.createBitmap(VideoChatSettings.getWidth(),
                    VideoChatSettings.getHeight(), Bitmap.Config.RGB_565);
            QVideoController controller = QQ.qVideoController;
            if (QVideoController.stopped) {
                return;
            }
            controller.getCamera().startPreview();
            activity.enableOrientationListener();
            activity.resetTimeout();
            // If the peer already sent a request, it is accepted. Otherwise a request is sent, and
            // a non-zero result posts UI message 21 with the peer id.
            if (controller.hasRequestFrom(peerUin)) {
                controller.acceptCall(peerUin);
            } else if (controller.requestVideo(peerUin) != 0) {
                controller.postUiMessage(21, peerUin);
            }
        }
    }

    /**
     * Draws the oldest queued remote frame (NV21 at the video size) turned by its rotation onto
     * the remote surface; run() is called once per frame.
     */
    static class DrawRemoteThread extends Thread {
        final ChatVideoSessionActivity activity;

        DrawRemoteThread(ChatVideoSessionActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            Vector queue = activity.frameQueue;
            if (queue == null || queue.isEmpty()) {
                return;
            }
            VideoPreviewFrame frame = (VideoPreviewFrame) queue.remove(0);
            activity.lastFrame = frame.data;
            int w = VideoChatSettings.getWidth();
            int h = VideoChatSettings.getHeight();
            // NV21 needs w × h × 3/2 bytes, so 320×240 needs 115200; shorter frames are dropped.
            if (frame.data.length < w * h * 3 / 2) {
                return;
            }
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // The frame goes through a quality-80 JPEG to become a Bitmap. It is then turned by
            // its rotation and stretched across the whole canvas.
            new YuvImage(frame.data, ImageFormat.NV21, w, h, null).compressToJpeg(new Rect(0, 0, w, h), 80, jpeg);
            Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size());
            SurfaceViewB view = activity.surfaceViewB;
            if (bitmap == null || view == null) {
                return;
            }
            bitmap = ImageUtil.rotate(bitmap, frame.rotation);
            Canvas canvas = view.getHolder().lockCanvas();
            // lockCanvas returns null while the surface is not ready, and the frame is skipped.
            if (canvas == null) {
                return;
            }
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            view.getHolder().unlockCanvasAndPost(canvas);
        }
    }

    /** The surface the peer's video is drawn on. */
    static class SurfaceViewB extends SurfaceView implements SurfaceHolder.Callback {
        /**
         * Registers itself as the holder callback. All three callbacks are empty, so drawing
         * relies on lockCanvas returning null when no surface exists.
         */
        SurfaceViewB(ChatVideoSessionActivity activity) {
            super(activity);
            getHolder().addCallback(this);
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        public void surfaceCreated(SurfaceHolder holder) {
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }

    /** Turns the pictures with the device, in quarter turns. */
    static class OrientationListener extends OrientationEventListener {
        final ChatVideoSessionActivity activity;

        OrientationListener(ChatVideoSessionActivity activity, Context context, int rate) {
            super(context, rate);
            this.activity = activity;
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (orientation != ORIENTATION_UNKNOWN) {
                // Rounds to the nearest quarter turn: 44 gives 0, 46 gives 90, and 350 gives (395
                // / 90) × 90 = 360, which mod 360 is 0.
                activity.setRotation((orientation + 45) / 90 * 90 % 360);
            }
        }
    }

    /** The quit dialog may be shown again once it is gone. */
    static class DismissListener implements DialogInterface.OnDismissListener {
        final ChatVideoSessionActivity activity;

        DismissListener(ChatVideoSessionActivity activity) {
            this.activity = activity;
        }

        public void onDismiss(DialogInterface dialog) {
            activity.quitDialogCount = 0;
        }
    }

    public static class BroadcastsHandler extends BroadcastReceiver {

    	final ChatVideoSessionActivity activity;

    	public BroadcastsHandler(ChatVideoSessionActivity owner) {
    		super();
    		activity = owner;
    	}

    	@Override
    	public void onReceive(Context context, Intent intent) {
    		String action = intent.getAction();
    		if (action.equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG)) {
    			// A state of 1 means plugged and moves sound off the loudspeaker; any other state
    			// moves it back on. Both the platform and the controller are told.
    			if (1 == intent.getIntExtra("state", 0)) {
    				activity.audioManager.setSpeakerphoneOn(false);
    				QQ.qVideoController.setLoudspeakerStatus(false);
    			} else {
    				activity.audioManager.setSpeakerphoneOn(true);
    				QQ.qVideoController.setLoudspeakerStatus(true);
    			}
    		}
    	}
    }
}
