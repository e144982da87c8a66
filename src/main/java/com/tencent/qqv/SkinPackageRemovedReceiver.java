/*
 * Receiver for package removals that deletes app files whose names begin with the removed package
 * name, dots turned to underscores. When the removed package starts with the skin prefix and is
 * the saved skin, it resets the saved skin to "default", sets the skin_changed flag and opens a
 * tip screen.
 */
package com.tencent.qqv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.File;

class SkinPackageRemovedReceiver extends BroadcastReceiver {
    final SkinEngine engine;

    SkinPackageRemovedReceiver(SkinEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action delivered here is ignored.
        if("android.intent.action.PACKAGE_REMOVED".equals(intent.getAction())) {
            // For a package: data URI, the scheme-specific part is the bare package name.
            String packageName = intent.getData().getEncodedSchemeSpecificPart();
            // e.g. a.b.c becomes a_b_c, matching files such as a_b_c.png.
            String baseName = packageName.replace(".", "_");
            String filesDir = this.engine.listener.getActivity3().getFilesDir().getAbsolutePath();

            File[] files;
            int len;
            int i;
            File skin;
            // Delete files that belong to the removed package
            files = (new File(filesDir)).listFiles();
            len = files.length;

            for(i = 0; i < len; ++i) {
                skin = files[i];
                // Plain prefix match, so removing a.b also deletes files starting with a_b, such
                // as those of a.b.c.
                if(skin.getName().startsWith(baseName)) {
                    skin.delete();
                }
            }

            if(packageName.startsWith("qq.skin")) {
                SharedPreferences prefs = context.getSharedPreferences("QQSharePrefs", 0);
                String name = prefs.getString("skin", "default");
                // Case-insensitive; when another skin is in use, preferences stay untouched and no
                // tip is shown.
                if(name.equalsIgnoreCase(packageName)) {
                    // Both values are written in a single synchronous commit before the tip screen
                    // starts.
                    prefs.edit().putBoolean("skin_changed", true).putString("skin", "default").commit();
                    Intent tipIntent = new Intent(context, UsingSkinUninstallTipActivity.class);
                    context.startActivity(tipIntent);
                }
            }
        }

    }
}
