/*
 * Process-wide bitmap cache, held as a lazily created singleton. Values are soft references, so
 * the memory manager may drop a bitmap under pressure, and getBitmap then returns null as on a
 * miss.
 */
package com.tencent.qzone.datamodel.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class ImageCache extends ResCache
{
  private static BitmapFactory.Options decodeOptions = null;
  private static volatile ImageCache instance;
  private Map cache = null;

  private ImageCache()
  {
    // Wrapped for synchronized access; the keys are held weakly, so an entry can also vanish once
    // nothing else references its key string.
    this.cache = Collections.synchronizedMap(new WeakHashMap());
  }

  public static ImageCache getInstance()
  {
    if (instance == null)
    {
      synchronized (ImageCache.class)
      {
        if (instance == null)
          instance = new ImageCache();
      }
    }
    return instance;
  }

  public Bitmap getBitmap(String key)
  {
    SoftReference ref = (SoftReference)getCache().get(key);
    return ref != null ? (Bitmap)ref.get() : null;
  }

  protected Map getCache()
  {
    return this.cache;
  }

  public boolean putBitmap(String key, Object bitmap)
  {
    // Once the map holds four entries, the next put empties it first, so it never holds more than
    // four.
    if (getCache().size() > 3)
      getCache().clear();
    getCache().put(key, new SoftReference(bitmap));
    return true;
  }
}
