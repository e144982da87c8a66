/*
 * Central image loader: a caller gets a bitmap at once from the memory or file cache, or else a
 * ResTask is queued for two background loader threads to download. Tasks pass through a pending
 * set that rejects repeated URLs and a priority queue that the loaders drain through takeTask.
 * Results come back through onLoaded and onError, which clear the pending entry, pass the event to
 * every registered ResNotifier and, on success, post a message to an optional Handler. Notifiers
 * receive events for all tasks, not only for the URL they were registered with.
 */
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

public class ResLoader
  implements ResLoadListener
{
  private static volatile ResLoader instance;
  private static ResLoaderPool loaderPool;
  /**
   * Soft reference, so a registered Handler can be collected, and load messages then stop being
   * posted.
   */
  private SoftReference handlerRef;
  /**
   * Holds tasks that are queued or in progress; because ResTask equality is by URL, a URL already
   * here is not queued again.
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

  private Bitmap loadBitmap(String url, boolean cacheable)
  {
    Bitmap bitmap = CacheManager.loadBitmap(url, cacheable);
    if (bitmap == null)
    {
      ResTask task = new ResTask(url);
      task.setCacheable(cacheable);
      enqueue(task);
    }
    return bitmap;
  }

  /**
   * Returns null without queuing anything when SDCardUtil reports no card; a file hit is decoded
   * with cacheable false, so it is not added to the memory cache.
   */
  private Bitmap loadCachedOrRequest(String url, boolean cacheable, Drawable.Callback callback)
  {
    Bitmap bitmap = null;
    if (SDCardUtil.isAvailable())
    {
      Bitmap cached = ImageCache.getInstance().getBitmap(url);
      if (cached != null)
      {
        bitmap = cached;
      }
      else
      {
        Bitmap fromFile = CacheManager.loadBitmap(url, false);
        if (fromFile == null)
        {
          ResTask task = new ResTask(url);
          task.imageView = null;
          task.callback = callback;
          task.setCacheable(cacheable);
          enqueue(task);
        }
        else
        {
          bitmap = fromFile;
        }
      }
    }
    return bitmap;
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
          // Started only after instance is set; the loader threads call getInstance in their loop
          // and receive this object.
          instance.startLoaders();
        }
      }
    }
    return instance;
  }

  private void notifyError(ResTask task, Exception e)
  {
    Enumeration elements = this.notifiers.elements();
    while (elements.hasMoreElements())
      ((ResNotifier)elements.nextElement()).onError(task, e);
  }

  private boolean removePendingTask(ResTask task)
  {
    return this.pendingTasks.remove(task);
  }

  private void notifyLoaded(ResTask task)
  {
    Enumeration elements = this.notifiers.elements();
    while (elements.hasMoreElements())
      ((ResNotifier)elements.nextElement()).onLoaded(task);
  }

  private boolean startLoaders()
  {
    loaderPool.startAll();
    return true;
  }

  /**
   * Synchronized so concurrent enqueue calls get distinct, increasing numbers, which feed each
   * task's priority.
   */
  private synchronized int nextSequence()
  {
    int current = this.taskSeq;
    this.taskSeq = (this.taskSeq + 1);
    return current;
  }

  /**
   * Same steps as loadCachedOrRequest; the context is not read.
   */
  public Bitmap loadImage(Context context, String url, boolean cacheable, Drawable.Callback callback)
  {
    Bitmap bitmap = null;
    if (SDCardUtil.isAvailable())
    {
      Bitmap cached = ImageCache.getInstance().getBitmap(url);
      if (cached != null)
      {
        bitmap = cached;
      }
      else
      {
        Bitmap fromFile = CacheManager.loadBitmap(url, false);
        if (fromFile == null)
        {
          ResTask task = new ResTask(url);
          task.imageView = null;
          task.callback = callback;
          task.setCacheable(cacheable);
          enqueue(task);
        }
        else
        {
          bitmap = fromFile;
        }
      }
    }
    return bitmap;
  }

  public Bitmap getBitmap(String url)
  {
    return getBitmapNotifyMode(url, null, true);
  }

  public Bitmap getBitmapNotify(String url, ResNotifier notifier)
  {
    return getBitmapNotifyMode(url, notifier, true);
  }

  public Bitmap getBitmapNotifyMode(String url, ResNotifier notifier, boolean cacheable)
  {
    Bitmap bitmap;
    // Null or empty URLs return null without touching either cache.
    if ((url != null) && (!url.equals("")))
    {
      bitmap = loadBitmap(url, cacheable);
      File cacheFile = new File(FileCache.getCachePath(url));
      // The notifier is registered only when no bitmap came back and no cached file exists, the
      // case in which a download is expected.
      if ((bitmap == null) && (!cacheFile.exists()))
        addNotifier(notifier);
    }
    else
    {
      bitmap = null;
    }
    return bitmap;
  }

  public void setHandler(Handler handler)
  {
    this.handlerRef = new SoftReference(handler);
  }

  public void removeNotifier(ResNotifier notifier)
  {
    this.notifiers.remove(notifier);
  }

  @Override
  public void onError(ResTask task, Exception e)
  {
    removePendingTask(task);
    notifyError(task, e);
  }

  @Override
  public boolean onLoaded(ResTask task)
  {
    // False when the task was no longer pending, for example after clear().
    boolean wasPending = removePendingTask(task);
    notifyLoaded(task);
    Handler handler;
    if (this.handlerRef == null)
      handler = null;
    else
      handler = (Handler)this.handlerRef.get();
    if (handler != null)
    {
      // tell the UI handler that the task has loaded
      Message msg = Message.obtain();
      msg.what = 303;
      msg.obj = task;
      handler.sendMessage(msg);
    }
    return wasPending;
  }

  public Bitmap loadScaledBitmap(Context context, String url, boolean cacheable, Drawable.Callback callback)
  {
    Bitmap bitmap = loadCachedOrRequest(url, cacheable, callback);
    if (bitmap != null)
    {
      // Scales by display density, so a 100x100 bitmap at density 2.0 becomes 200x200; null means
      // nothing is cached yet and a download may have been queued.
      float density = context.getResources().getDisplayMetrics().density;
      Matrix matrix = new Matrix();
      matrix.postScale(density, density);
      Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
      if (scaled != null)
        return scaled;
    }
    return null;
  }

  public ResTask takeTask()
    throws InterruptedException
  {
    return (ResTask)this.taskQueue.take();
  }

  public void addNotifier(ResNotifier notifier)
  {
    // Vector.contains uses equals, so registering the same notifier twice has no effect; null is
    // ignored.
    if ((notifier != null) && (!this.notifiers.contains(notifier)))
      this.notifiers.add(notifier);
  }

  public boolean enqueue(ResTask task)
  {
    // The pending set decides: a task whose URL is already pending is dropped and false is
    // returned, leaving the earlier task in place.
    boolean added = this.pendingTasks.add(task);
    if (added)
    {
      // The sequence is set before offer so that the priority is final when the queue orders the
      // task; later tasks get higher priorities and are taken first.
      task.setSequence(nextSequence());
      this.taskQueue.offer(task);
    }
    return added;
  }

  public void clear()
  {
    // Tasks already in the queue remain and still run; since they are no longer pending, the same
    // URLs can be queued again in the meantime.
    this.notifiers.removeAllElements();
    this.pendingTasks.clear();
    this.handlerRef = null;
  }
}
