/*
 * Holds a ProfileDAO obtained at construction and declares no methods.
 */
package com.tencent.qzone.datamodel.cache;

import com.tencent.qzone.database.ProfileDAO;

public class ProfileCatch
{
  static ProfileCatch instance = null;
  ProfileDAO profileDao = ProfileDAO.getInstance();
}
