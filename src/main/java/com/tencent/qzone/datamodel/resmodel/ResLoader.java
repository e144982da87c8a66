package com.tencent.qzone.datamodel.resmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.tencent.qzone.datamodel.cache.CacheManager;
import com.tencent.qzone.datamodel.cache.FileCache;
import com.tencent.qzone.datamodel.cache.ImageCache;
import com.tencent.qzone.util.SDCardUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Singleton that queues image downloads, runs two worker threads, and passes results to registered
 * notifiers and an optional UI Handler.
 */
public class ResLoader
  implements ResLoadListener
{
  private static volatile ResLoader instance;
  private static ResLoaderPool loaderPool;
  private SoftReference handlerRef;
  /**
   * Tasks queued or in flight; ResTask.equals compares URLs only, so one URL is pending at most
   * once.
   */
  private Set pendingTasks;
  private PriorityBlockingQueue taskQueue;
  private int taskSeq = 0;
  private Vector notifiers = null;

  private ResLoader()
  {
    this.taskQueue = new PriorityBlockingQueue();
    this.pendingTasks = Collections.synchronizedSet(new HashSet());
    loaderPool = new ResLoaderPool(2, this);
    this.notifiers = new Vector(3);
    this.taskSeq = 0;
  }

  /**
   * On a cache miss queues a download and returns null; the result arrives later through
   * notifiers.
   */
  private Bitmap loadBitmap(String paramString, boolean paramBoolean)
  {
    Bitmap localBitmap = CacheManager.loadBitmap(paramString, paramBoolean);
    if (localBitmap == null)
    {
      ResTask localResTask = new ResTask(paramString);
      localResTask.setCacheable(paramBoolean);
      enqueue(localResTask);
    }
    return localBitmap;
  }

  /**
   * Returns null without queuing when the SD card is unavailable. The file decode passes false, so
   * it never fills the memory cache.
   */
  private Bitmap loadCachedOrRequest(String paramString, boolean paramBoolean, Drawable.Callback paramCallback)
  {
    Bitmap localBitmap1 = null;
    if (SDCardUtil.isAvailable())
    {
      Bitmap localBitmap2 = ImageCache.getInstance().getBitmap(paramString);
      if (localBitmap2 != null)
      {
        localBitmap1 = localBitmap2;
      }
      else
      {
        Bitmap localBitmap3 = CacheManager.loadBitmap(paramString, false);
        if (localBitmap3 == null)
        {
          ResTask localResTask = new ResTask(paramString);
          localResTask.imageView = null;
          localResTask.callback = paramCallback;
          localResTask.setCacheable(paramBoolean);
          enqueue(localResTask);
        }
        else
        {
          localBitmap1 = localBitmap3;
        }
      }
    }
    return localBitmap1;
  }

  public static ResLoader getInstance()
  {
    if (instance == null)
    {
      synchronized (ResLoader.class)
      {
        if (instance == null)
        {
          instance = new ResLoader();
          // Workers start after instance is set, so their getInstance calls return this object.
          instance.startLoaders();
        }
      }
    }
    return instance;
  }

  private void notifyError(ResTask paramResTask, Exception paramException)
  {
    Enumeration localEnumeration = this.notifiers.elements();
    while (localEnumeration.hasMoreElements())
      ((ResNotifier)localEnumeration.nextElement()).onError(paramResTask, paramException);
  }

  private boolean removePendingTask(ResTask paramResTask)
  {
    return this.pendingTasks.remove(paramResTask);
  }

  private void notifyLoaded(ResTask paramResTask)
  {
    Enumeration localEnumeration = this.notifiers.elements();
    while (localEnumeration.hasMoreElements())
      ((ResNotifier)localEnumeration.nextElement()).onLoaded(paramResTask);
  }

  private boolean startLoaders()
  {
    loaderPool.startAll();
    return true;
  }

  /**
   * Returns the current count, then increments; the first call returns 0. Synchronized because
   * enqueue runs on any thread.
   */
  private synchronized int nextSequence()
  {
    int i = this.taskSeq;
    int j = this.taskSeq;
    this.taskSeq = (j + 1);
    return i;
  }

  public Bitmap loadImage(Context paramContext, String paramString, boolean paramBoolean, Drawable.Callback paramCallback)
  {
    Bitmap localBitmap1 = null;
    if (SDCardUtil.isAvailable())
    {
      Bitmap localBitmap2 = ImageCache.getInstance().getBitmap(paramString);
      if (localBitmap2 != null)
      {
        localBitmap1 = localBitmap2;
      }
      else
      {
        Bitmap localBitmap3 = CacheManager.loadBitmap(paramString, false);
        if (localBitmap3 == null)
        {
          ResTask localResTask = new ResTask(paramString);
          localResTask.imageView = null;
          localResTask.callback = paramCallback;
          localResTask.setCacheable(paramBoolean);
          enqueue(localResTask);
        }
        else
        {
          localBitmap1 = localBitmap3;
        }
      }
    }
    return localBitmap1;
  }

  public Bitmap getBitmap(String paramString)
  {
    return getBitmapNotifyMode(paramString, null, true);
  }

  public Bitmap getBitmapNotify(String paramString, ResNotifier paramResNotifier)
  {
    return getBitmapNotifyMode(paramString, paramResNotifier, true);
  }

  /**
   * Null or empty URL gives null. The notifier is added only when no bitmap came back and no cache
   * file exists; it stays registered until removeNotifier or clear.
   */
  public Bitmap getBitmapNotifyMode(String paramString, ResNotifier paramResNotifier, boolean paramBoolean)
  {
    Bitmap localBitmap;
    if ((paramString != null) && (!paramString.equals("")))
    {
      localBitmap = loadBitmap(paramString, paramBoolean);
      String str = FileCache.getCachePath(paramString);
      File localFile = new File(str);
      if ((localBitmap == null) && (!localFile.exists()))
        addNotifier(paramResNotifier);
    }
    else
    {
      localBitmap = null;
    }
    return localBitmap;
  }

  /**
   * Soft reference: once the handler is collected, loaded messages stop.
   */
  public void setHandler(Handler paramHandler)
  {
    this.handlerRef = new SoftReference(paramHandler);
  }

  public void removeNotifier(ResNotifier paramResNotifier)
  {
    this.notifiers.remove(paramResNotifier);
  }

  /**
   * Runs on a worker thread. The task may be null when taking from the queue failed. Removing it
   * from pending lets the URL be queued again.
   */
  @Override
  public void onError(ResTask paramResTask, Exception paramException)
  {
    removePendingTask(paramResTask);
    notifyError(paramResTask, paramException);
  }

  /**
   * Runs on a worker thread, so notifiers are called there; only the Handler message reaches the
   * handler's thread. Returns whether the task was still pending, but notifies either way.
   */
  @Override
  public boolean onLoaded(ResTask paramResTask)
  {
    boolean bool = removePendingTask(paramResTask);
    notifyLoaded(paramResTask);
    Handler localHandler;
    if (this.handlerRef == null)
      localHandler = null;
    else
      localHandler = (Handler)this.handlerRef.get();
    if (localHandler != null)
    {
      // tell the UI handler that the task has loaded
      Message localMessage = Message.obtain();
      localMessage.what = 303;
      localMessage.obj = paramResTask;
      localHandler.sendMessage(localMessage);
    }
    return bool;
  }

  /**
   * Scales by display density: at density 1.5 a 100x80 bitmap becomes 150x120. Returns null while
   * nothing is cached.
   */
  public Bitmap loadScaledBitmap(Context paramContext, String paramString, boolean paramBoolean, Drawable.Callback paramCallback)
  {
    Bitmap localBitmap1 = loadCachedOrRequest(paramString, paramBoolean, paramCallback);
    if (localBitmap1 != null)
    {
      float f = paramContext.getResources().getDisplayMetrics().density;
      Matrix localMatrix = new Matrix();
      localMatrix.postScale(f, f);
      Bitmap localBitmap2 = Bitmap.createBitmap(localBitmap1, 0, 0, localBitmap1.getWidth(), localBitmap1.getHeight(), localMatrix, true);
      if (localBitmap2 != null)
        return localBitmap2;
    }
    return null;
  }

  /**
   * Blocks until a task is available.
   */
  public ResTask takeTask()
    throws InterruptedException
  {
    return (ResTask)this.taskQueue.take();
  }

  public void addNotifier(ResNotifier paramResNotifier)
  {
    if ((paramResNotifier != null) && (!this.notifiers.contains(paramResNotifier)))
      this.notifiers.add(paramResNotifier);
  }

  /**
   * A URL already pending is rejected and keeps its old place. The sequence is added to the
   * priority: the first task gets 10000, the next 10001, and 10001 is taken first, so newer
   * requests are served before older ones.
   */
  public boolean enqueue(ResTask paramResTask)
  {
    boolean bool = this.pendingTasks.add(paramResTask);
    if (bool)
    {
      paramResTask.setSequence(nextSequence());
      this.taskQueue.offer(paramResTask);
    }
    return bool;
  }

  /**
   * Queued tasks are kept and still download; their completion then finds nothing pending and no
   * handler.
   */
  public void clear()
  {
    this.notifiers.removeAllElements();
    this.pendingTasks.clear();
    this.handlerRef = null;
  }
}
