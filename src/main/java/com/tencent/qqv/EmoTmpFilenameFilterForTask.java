/*
 * FilenameFilter that rejects only emo.tmp, so SaveEmoticonTask's 30-file limit does not count its
 * staging file.
 */
package com.tencent.qqv;

import java.io.File;
import java.io.FilenameFilter;

class EmoTmpFilenameFilterForTask implements FilenameFilter
{
  final SaveEmoticonTask task;

  EmoTmpFilenameFilterForTask(SaveEmoticonTask task)
  {
    this.task = task;
  }

  public boolean accept(File file, String name)
  {
    return !"emo.tmp".equals(name);
  }
}
