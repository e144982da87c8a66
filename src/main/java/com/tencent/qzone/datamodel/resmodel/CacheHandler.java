/*
 * Callback that stores a downloaded stream under its URL and reports success.
 */
package com.tencent.qzone.datamodel.resmodel;

import java.io.InputStream;

public abstract interface CacheHandler
{
  public abstract boolean saveToCache(String url, InputStream in);
}
