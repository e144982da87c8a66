/*
 * Starts the loader threads: startAll fills each slot with a new BitmapLoaderCustomer sharing one
 * listener and runs it on its own thread. ResLoader builds the pool with two slots.
 */
package com.tencent.qzone.datamodel.resmodel;

class ResLoaderPool
{
  private ResLoaderCustomer[] loaders;
  private ResLoadListener listener;

  public ResLoaderPool(int count, ResLoadListener listener)
  {
    this.loaders = new BitmapLoaderCustomer[count];
    this.listener = listener;
  }

  public void startAll()
  {
    for (int i = 0; ; i++)
    {
      if (i >= this.loaders.length)
        return;
      this.loaders[i] = new BitmapLoaderCustomer(this.listener);
      new Thread(this.loaders[i]).start();
    }
  }
}
