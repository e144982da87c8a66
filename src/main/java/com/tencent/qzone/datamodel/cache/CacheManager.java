package com.tencent.qzone.datamodel.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.qzone.util.ImageUtil;

public class CacheManager
{
  /**
   * Memory cache first, then the file cache; a null key returns null and touches neither.
   */
  public static Bitmap loadBitmap(String paramString, boolean paramBoolean)
  {
    Bitmap localBitmap;
    if (paramString == null)
    {
      localBitmap = null;
    }
    else
    {
      localBitmap = ImageCache.getInstance().getBitmap(paramString);
      if (localBitmap == null)
      {
        try
        {
          String str = FileCache.getCachePath(paramString);
          if (paramBoolean)
            localBitmap = BitmapFactory.decodeFile(str);
          else
            localBitmap = ImageUtil.decodeBitmap(str);
          // Only bitmaps decoded with the flag set are put in the memory cache; the other decode
          // path never fills it.
          if ((localBitmap != null) && (paramBoolean))
          {
            ImageCache localImageCache = ImageCache.getInstance();
            localImageCache.putBitmap(paramString, localBitmap);
          }
        }
        catch (Exception localException)
        {
          // a failed decode leaves the result as it is
        }
      }
    }
    return localBitmap;
  }

  public static String getPortraitUrl(long paramLong)
  {
    String str;
    // Ids of zero or below never reach the store and give null.
    if (paramLong <= 0L)
      str = null;
    else
      str = PortraitUrlCatch.getInstance().getUrl(paramLong);
    return str;
  }

  public static void putPortraitUrl(long paramLong, String paramString)
  {
    if (paramLong > 0L)
      PortraitUrlCatch.getInstance().putUrl(paramLong, paramString);
  }
}
