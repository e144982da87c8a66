package com.tencent.qqv.ui;

import android.util.SparseArray;
import android.view.View;

/**
 * The views ChatHeaderGallery made, kept by adapter position so scrolling reuses them.
 */
class RecycleBin
{
  final ChatHeaderGallery gallery;
  private final SparseArray views = new SparseArray();

  RecycleBin(ChatHeaderGallery gallery)
  {
    this.gallery = gallery;
  }

  View get(int position)
  {
    return (View)views.get(position);
  }

  void put(int position, View view)
  {
    views.put(position, view);
  }

  void clear()
  {
    views.clear();
  }
}
