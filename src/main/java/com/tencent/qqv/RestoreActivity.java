package com.tencent.qqv;

/**
 * The start screen shown when the process was killed and restarted: it runs the splash start, and
 * OffLineModeController.resumeLogin then loads the restored records.
 */
public class RestoreActivity extends SplashActivity {
}
