/*
 * UI-thread step that finishes saving an emoticon by renaming the staging file to its target name.
 * A success toast, lowered by 60 density units, follows.
 */
package com.tencent.qqv;

import android.widget.Toast;

import com.tencent.qqv.widget.QqToast;

import java.io.File;

class RenameEmoticonRunnable implements Runnable {
    final File sourceFile;
    final File targetFile;
    final SaveEmoticonTask owner;
    
    RenameEmoticonRunnable(final SaveEmoticonTask owner, final File sourceFile, final File targetFile) {
        this.owner = owner;
        this.sourceFile = sourceFile;
        this.targetFile = targetFile;
    }
    
    @Override
    public void run() {
        // The success toast is shown only when renameTo succeeds.
        if (!this.sourceFile.renameTo(this.targetFile)) {
            // When the rename fails, the file stays under its staging name and no toast appears.
            return;
        }
        final Toast toast = QqToast.makeSuccessText(this.owner.looker, "成功添加为自定义表情!", 0);
        toast.setGravity(toast.getGravity(), toast.getXOffset(), (int)(60.0f * this.owner.looker.density) + toast.getYOffset());
        toast.show();
    }
}
