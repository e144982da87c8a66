/*
 * Loader that downloads a task's URL over HTTP and writes the stream into the file cache, acting
 * as its own task handler and cache handler. ResLoaderCustomer.run calls handleTask for each
 * dequeued task. A true result means the file was saved, and the listener is then told the task
 * loaded.
 */
package com.tencent.qzone.datamodel.resmodel;

import com.tencent.qzone.datamodel.cache.FileCache;
import com.tencent.qzone.network.http.Http;

import java.io.IOException;
import java.io.InputStream;

public class BitmapLoaderCustomer extends ResLoaderCustomer
  implements CacheHandler, Taskhandler
{
  private static String tag = "BitmapLoaderCustomer";

  public BitmapLoaderCustomer(ResLoadListener listener)
  {
    super(listener);
    this.taskHandler = this;
    this.cacheHandler = this;
  }

  @Override
  public boolean handleTask(ResTask task)
  {
    InputStream in = null;
    boolean saved = true;
    try
    {
      in = Http.openStream(task.getUrl());
      if (this.cacheHandler != null)
      {
        // the cacheable flag does not decide whether the stream is saved
        if (task.isCacheable()) {}
        if (!this.cacheHandler.saveToCache(task.getUrl(), in))
          saved = false;
      }
    }
    catch (Exception e)
    {
      // A failed open or save is reported only as false, so the run loop calls neither listener
      // method.
      saved = false;
    }
    catch (Throwable t)
    {
    }
    if (in != null)
    {
      try
      {
        in.close();
      }
      catch (IOException e)
      {
        // T is inferred as an unchecked type at this call, so the original IOException escapes
        // without a throws clause.
        throw sneakyThrow(e);
      }
    }
    return saved;
  }

  @Override
  public boolean saveToCache(String url, InputStream in)
  {
    return FileCache.saveStream(url, in);
  }

  // rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
  {
    throw (T)t;
  }
}
