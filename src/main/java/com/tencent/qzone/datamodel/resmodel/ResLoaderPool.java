package com.tencent.qzone.datamodel.resmodel;

class ResLoaderPool
{
  private ResLoaderCustomer[] loaders;
  private ResLoadListener listener;

  public ResLoaderPool(int paramInt, ResLoadListener paramResLoadListener)
  {
    // The array holds BitmapLoaderCustomer, so storing another ResLoaderCustomer subtype throws
    // ArrayStoreException.
    this.loaders = new BitmapLoaderCustomer[paramInt];
    this.listener = paramResLoadListener;
  }

  /**
   * Starts one thread per slot; each call replaces the stored workers with new running ones.
   */
  public void startAll()
  {
    for (int i = 0; ; i++)
    {
      if (i >= this.loaders.length)
        return;
      this.loaders[i] = new BitmapLoaderCustomer(this.listener);
      Thread localThread = new Thread(this.loaders[i]);
      localThread.start();
    }
  }
}
