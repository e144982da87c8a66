/*
 * Maps resource URLs to files on external storage and writes downloaded streams into them.
 * getCachePath gives the location, and saveStream copies an input stream there, creating parent
 * directories as needed. CacheManager later decodes from the same path, so both sides depend on
 * this one mapping.
 */
package com.tencent.qzone.datamodel.cache;

import android.os.Environment;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileCache
{
  public static final String fileUrlPrefix = "file:" + File.separator + File.separator;
  public static final String sdcardBaseDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "Tencent" + File.separator + "QQ" + File.separator;
  public static final String qzoneDir = "Qzone" + File.separator;
  public static final String fileCacheDir = "FileCache" + File.separator;
  /**
   * Computed once at class load from the external storage directory, so a later change of that
   * directory is not picked up.
   */
  public static final String cacheRoot = sdcardBaseDir + qzoneDir + fileCacheDir;

  public static String getCachePath(String url)
  {
    String path;
    // Network URLs become cacheRoot plus the URL's decimal String hash code, which may be
    // negative, giving a file name such as -12345; file URLs are used unchanged and anything else
    // yields null.
    if (URLUtil.isNetworkUrl(url))
      path = cacheRoot + url.hashCode();
    else if (URLUtil.isFileUrl(url))
      path = url;
    else
      path = null;
    return path;
  }

  public static boolean saveStream(String url, InputStream in)
  {
    String path = getCachePath(url);
    byte[] buffer = new byte[5120];
    FileOutputStream out = null;
    try
    {
      File file = new File(path);
      if (!file.exists())
        if (!file.getParentFile().exists())
        {
          if (file.getParentFile().mkdirs())
            file.createNewFile();
        }
        else
          file.createNewFile();
      out = new FileOutputStream(file);
      // Copies in 5120-byte chunks until read returns -1; the input stream is never closed here,
      // so the caller keeps ownership of it.
      for (int count = in.read(buffer); count != -1; count = in.read(buffer))
        out.write(buffer, 0, count);
      out.flush();
    }
    catch (Exception e)
    {
      if (out != null)
      {
        try
        {
          out.close();
        }
        catch (IOException ignored)
        {
        }
      }
      // drop the partly written file
      File file = new File(path);
      if (file.exists())
        file.delete();
      return false;
    }
    catch (Throwable t)
    {
      if (out != null)
      {
        try
        {
          out.close();
        }
        catch (IOException ignored)
        {
        }
      }
      throw t;
    }
    if (out != null)
    {
      try
      {
        out.close();
      }
      catch (IOException ignored)
      {
      }
    }
    return true;
  }
}
