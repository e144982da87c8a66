package com.tencent.qzone.datamodel.resmodel;

/**
 * Blocks on the shared queue and passes each task to taskHandler; a false result calls neither
 * onLoaded nor onError.
 */
public class ResLoaderCustomer
  implements Runnable
{
  public volatile boolean running = true;
  protected ResLoadListener listener = null;
  protected Taskhandler taskHandler = null;
  protected CacheHandler cacheHandler = null;

  public ResLoaderCustomer(ResLoadListener paramResLoadListener)
  {
    this.listener = paramResLoadListener;
  }

  @Override
  public void run()
  {
    // Clearing running stops the loop only after the current take returns.
    while (this.running)
    {
      ResLoader localResLoader = ResLoader.getInstance();
      ResTask localResTask = null;
      try
      {
        localResTask = localResLoader.takeTask();
        if ((this.taskHandler != null) && (this.taskHandler.handleTask(localResTask)))
          this.listener.onLoaded(localResTask);
      }
      catch (Exception localException)
      {
        // also receives I/O errors rethrown by the task handler
        this.listener.onError(localResTask, localException);
      }
    }
  }
}
