/*
 * Empty class with only a package-private no-argument constructor.
 */
package com.tencent.qzone.datamodel;

public class QZone
{
  QZone()
  {
  }
}
