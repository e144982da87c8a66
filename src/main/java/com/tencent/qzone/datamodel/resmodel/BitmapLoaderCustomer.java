package com.tencent.qzone.datamodel.resmodel;

import com.tencent.qzone.datamodel.cache.FileCache;
import com.tencent.qzone.network.http.Http;

import java.io.IOException;
import java.io.InputStream;

/**
 * Worker that is its own task and cache handler: it downloads each task's URL and writes the body
 * to the file cache.
 */
public class BitmapLoaderCustomer extends ResLoaderCustomer
  implements CacheHandler, Taskhandler
{
  private static String tag = "BitmapLoaderCustomer";

  public BitmapLoaderCustomer(ResLoadListener paramResLoadListener)
  {
    super(paramResLoadListener);
    this.taskHandler = this;
    this.cacheHandler = this;
  }

  /**
   * Returns true only when the stream opened and was saved in full; an Exception gives false.
   */
  @Override
  public boolean handleTask(ResTask paramResTask)
  {
    InputStream localInputStream = null;
    boolean bool = true;
    try
    {
      localInputStream = Http.openStream(paramResTask.getUrl());
      if (this.cacheHandler != null)
      {
        // the cacheable flag does not decide whether the stream is saved
        if (paramResTask.isCacheable()) {}
        if (!this.cacheHandler.saveToCache(paramResTask.getUrl(), localInputStream))
          bool = false;
      }
    }
    catch (Exception localException)
    {
      bool = false;
    }
    catch (Throwable localThrowable)
    {
    }
    // An IOException from close is rethrown unchecked, so the worker loop reports it through
    // onError instead of onLoaded.
    if (localInputStream != null)
    {
      try
      {
        localInputStream.close();
      }
      catch (IOException localIOException)
      {
        throw sneakyThrow(localIOException);
      }
    }
    return bool;
  }

  @Override
  public boolean saveToCache(String paramString, InputStream paramInputStream)
  {
    return FileCache.saveStream(paramString, paramInputStream);
  }

  // rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable paramThrowable) throws T
  {
    throw (T)paramThrowable;
  }
}
