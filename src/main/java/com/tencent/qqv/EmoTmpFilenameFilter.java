/*
 * File-name filter that accepts every entry except one named exactly "emo.tmp"; neither the
 * directory nor the stored activity is consulted.
 */
package com.tencent.qqv;

import java.io.File;
import java.io.FilenameFilter;

class EmoTmpFilenameFilter implements FilenameFilter {
    final ChatWindowsActivity activity;

    EmoTmpFilenameFilter(ChatWindowsActivity activity) {
        this.activity = activity;
    }

    public boolean accept(File dir, String name) {
        return !"emo.tmp".equals(name);
    }
}
