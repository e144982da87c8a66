package com.tencent.qzone.datamodel.cache;

import com.tencent.qzone.database.ProtraitUrlDAO;
import com.tencent.qzone.database.ProtraitUrlData;

/**
 * Reads and writes portrait URLs by id through ProtraitUrlDAO.
 */
public class PortraitUrlCatch
{
  ProtraitUrlDAO cardDao;
  static PortraitUrlCatch instance = null;

  private PortraitUrlCatch()
  {
    this.cardDao = ProtraitUrlDAO.getInstance();
  }

  public static PortraitUrlCatch getInstance()
  {
    if (instance == null)
      instance = new PortraitUrlCatch();
    return instance;
  }

  public String getUrl(long paramLong)
  {
    ProtraitUrlData localProtraitUrlData = (ProtraitUrlData)this.cardDao.query(paramLong);
    // No stored row gives null.
    return localProtraitUrlData == null ? null : localProtraitUrlData.url;
  }

  public void putUrl(long paramLong, String paramString)
  {
    // Negative ids and null URLs are ignored; zero passes here, though CacheManager filters it
    // first.
    if ((paramLong < 0L) || (paramString == null))
      return;
    ProtraitUrlData localProtraitUrlData = new ProtraitUrlData();
    localProtraitUrlData.id = paramLong;
    localProtraitUrlData.url = paramString;
    this.cardDao.save(localProtraitUrlData);
  }
}
