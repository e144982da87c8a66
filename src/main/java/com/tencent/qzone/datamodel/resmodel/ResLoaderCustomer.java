/*
 * Loader thread body: it repeatedly blocks for the next task from the ResLoader singleton and
 * hands it to the task handler. It reports onLoaded when the handler returns true, or onError when
 * an exception escapes.
 */
package com.tencent.qzone.datamodel.resmodel;

public class ResLoaderCustomer
  implements Runnable
{
  public volatile boolean running = true;
  protected ResLoadListener listener = null;
  protected Taskhandler taskHandler = null;
  protected CacheHandler cacheHandler = null;

  public ResLoaderCustomer(ResLoadListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void run()
  {
    // running is volatile so another thread can stop the loop, but a thread blocked in takeTask
    // notices only after its next task arrives.
    while (this.running)
    {
      ResLoader loader = ResLoader.getInstance();
      ResTask task = null;
      try
      {
        task = loader.takeTask();
        if ((this.taskHandler != null) && (this.taskHandler.handleTask(task)))
          this.listener.onLoaded(task);
      }
      catch (Exception e)
      {
        // also receives I/O errors rethrown by the task handler
        this.listener.onError(task, e);
      }
    }
  }
}
