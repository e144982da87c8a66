/*
 * Reads and writes portrait URLs keyed by id through the singleton ProtraitUrlDAO. It keeps no
 * in-memory copy, so each getUrl is a DAO query and each putUrl a DAO save.
 */
package com.tencent.qzone.datamodel.cache;

import com.tencent.qzone.database.ProtraitUrlDAO;
import com.tencent.qzone.database.ProtraitUrlData;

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

  public String getUrl(long id)
  {
    ProtraitUrlData data = (ProtraitUrlData)this.cardDao.query(id);
    return data == null ? null : data.url;
  }

  public void putUrl(long id, String url)
  {
    // Negative ids and null URLs are ignored; id zero passes here, although CacheManager only
    // forwards positive ids.
    if ((id < 0L) || (url == null))
      return;
    ProtraitUrlData data = new ProtraitUrlData();
    data.id = id;
    data.url = url;
    this.cardDao.save(data);
  }
}
