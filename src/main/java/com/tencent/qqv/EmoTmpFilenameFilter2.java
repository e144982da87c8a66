/*
 * FilenameFilter that accepts every file name except emo.tmp, the staging file that
 * SaveEmoticonTask writes into.
 */
package com.tencent.qqv;

import java.io.File;
import java.io.FilenameFilter;

class EmoTmpFilenameFilter2 implements FilenameFilter {
    final ImageLooker looker;
    
    EmoTmpFilenameFilter2(final ImageLooker looker) {
        this.looker = looker;
    }
    
    public boolean accept(final File file, final String s) {
        return !"emo.tmp".equals(s);
    }
}
