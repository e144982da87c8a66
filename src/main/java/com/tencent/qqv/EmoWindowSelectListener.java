/*
 * Selection listener that makes the given EmoWindowAdapter redraw its views whenever an item is
 * selected; the selected position itself is not used.
 */
package com.tencent.qqv;

import android.view.View;
import android.widget.AdapterView;

import com.tencent.qqv.data.EmoWindowAdapter;

class EmoWindowSelectListener
  implements AdapterView.OnItemSelectedListener
{
  final EmoWindowAdapter adapter;
  final ChatWindowsActivity activity;

  EmoWindowSelectListener(ChatWindowsActivity activity, EmoWindowAdapter adapter)
  {
    this.activity = activity;
    this.adapter = adapter;
  }

  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    this.adapter.notifyDataSetChanged();
  }

  /**
   * Left empty, so clearing the selection leaves the adapter's views as they are.
   */
  public void onNothingSelected(AdapterView<?> parent)
  {
  }
}
