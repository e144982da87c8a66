/*
 * Static helpers in front of the caches. loadBitmap tries the in-memory ImageCache first and, on a
 * miss, decodes the file that FileCache maps the URL to. The portrait methods read and write URLs
 * keyed by a positive id through PortraitUrlCatch.
 */
package com.tencent.qzone.datamodel.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.qzone.util.ImageUtil;

public class CacheManager
{
  public static Bitmap loadBitmap(String url, boolean cacheable)
  {
    Bitmap bitmap;
    if (url == null)
    {
      bitmap = null;
    }
    else
    {
      bitmap = ImageCache.getInstance().getBitmap(url);
      if (bitmap == null)
      {
        try
        {
          String path = FileCache.getCachePath(url);
          // Only cacheable loads decode with BitmapFactory and store the result in memory; the
          // other branch returns a bitmap that is decoded from the file again on every later call.
          if (cacheable)
            bitmap = BitmapFactory.decodeFile(path);
          else
            bitmap = ImageUtil.decodeBitmap(path);
          if ((bitmap != null) && (cacheable))
          {
            ImageCache.getInstance().putBitmap(url, bitmap);
          }
        }
        catch (Exception e)
        {
          // a failed decode leaves the result as it is
        }
      }
    }
    return bitmap;
  }

  public static String getPortraitUrl(long id)
  {
    String url;
    if (id <= 0L)
      url = null;
    else
      url = PortraitUrlCatch.getInstance().getUrl(id);
    return url;
  }

  public static void putPortraitUrl(long id, String url)
  {
    if (id > 0L)
      PortraitUrlCatch.getInstance().putUrl(id, url);
  }
}
