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
  public static final String cacheRoot = sdcardBaseDir + qzoneDir + fileCacheDir;

  /**
   * Network URLs map to cacheRoot plus the URL's hashCode, so equal hash codes share one file and
   * a negative hash gives a name starting with a minus sign. File URLs are returned unchanged;
   * anything else gives null.
   */
  public static String getCachePath(String paramString)
  {
    String str1 = cacheRoot;
    String str2;
    if (URLUtil.isNetworkUrl(paramString))
      str2 = str1 + paramString.hashCode();
    else if (URLUtil.isFileUrl(paramString))
      str2 = paramString;
    else
      str2 = null;
    return str2;
  }

  /**
   * Copies the stream into the cache file in 5120-byte chunks. Any Exception closes the output,
   * deletes the file and returns false. The input stream is left open for the caller.
   */
  public static boolean saveStream(String paramString, InputStream paramInputStream)
  {
    String str = getCachePath(paramString);
    byte[] arrayOfByte = new byte[5120];
    FileOutputStream localFileOutputStream = null;
    try
    {
      File localFile = new File(str);
      // Parent directories are created first; if mkdirs fails, opening the output stream then
      // fails and the catch returns false.
      if (!localFile.exists())
        if (!localFile.getParentFile().exists())
        {
          if (localFile.getParentFile().mkdirs())
            localFile.createNewFile();
        }
        else
          localFile.createNewFile();
      localFileOutputStream = new FileOutputStream(localFile);
      // A read may fill less than the buffer, so each write uses the count actually read; -1 marks
      // end of stream.
      for (int i = paramInputStream.read(arrayOfByte); i != -1; i = paramInputStream.read(arrayOfByte))
        localFileOutputStream.write(arrayOfByte, 0, i);
      localFileOutputStream.flush();
    }
    catch (Exception localException)
    {
      if (localFileOutputStream != null)
      {
        try
        {
          localFileOutputStream.close();
        }
        catch (IOException localIOException2)
        {
        }
      }
      // drop the partly written file
      File localFile1 = new File(str);
      if (localFile1.exists())
        localFile1.delete();
      return false;
    }
    catch (Throwable localThrowable)
    {
      // Errors that are not Exceptions close the output and propagate without deleting the file.
      if (localFileOutputStream != null)
      {
        try
        {
          localFileOutputStream.close();
        }
        catch (IOException localIOException1)
        {
        }
      }
      throw localThrowable;
    }
    if (localFileOutputStream != null)
    {
      try
      {
        localFileOutputStream.close();
      }
      catch (IOException localIOException3)
      {
      }
    }
    return true;
  }
}
