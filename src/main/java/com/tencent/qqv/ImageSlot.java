/*
 * Holder for one image loaded by an ImageLooker: its bitmap or GIF drawable, source path, scale
 * and pixel size.
 */
package com.tencent.qqv;

import android.graphics.Bitmap;

import com.tencent.graphics.GIFDrawable;

class ImageSlot
{
  public Bitmap bitmap;
  public GIFDrawable gifDrawable;
  public String path;
  public float scale;
  public int width;
  public int height;
  final ImageLooker looker;

  ImageSlot(ImageLooker looker)
  {
    this.looker = looker;
  }
}
