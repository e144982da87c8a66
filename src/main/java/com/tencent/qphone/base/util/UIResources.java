/*
 * Looks up resources by name in the given context's own package and returns the view, drawable,
 * layout or string. A name that does not resolve gives id 0, and every getter then returns null
 * instead of throwing.
 */
package com.tencent.qphone.base.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

public class UIResources
{
  private final Context ctx;
  private final String packageName;
  private final Resources res;

  public UIResources(Context context)
  {
    ctx = context;
    res = context.getResources();
    packageName = ctx.getPackageName();
  }

  /**
   * Null can mean either that the id name does not exist or that the view tree has no view with
   * that id.
   */
  public View findViewById(View view, String name)
  {
    int id = res.getIdentifier(name, "id", packageName);
    if (id == 0) {
      return null;
    }
    return view.findViewById(id);
  }

  public Drawable getDrawable(String name)
  {
    int resId = getResId(name, "drawable");
    if (resId == 0) {
      return null;
    }
    return res.getDrawable(resId);
  }

  public View getLayout(String name)
  {
    int resId = getResId(name, "layout");
    if (resId != 0) {
      return View.inflate(ctx, resId, null);
    }
    return null;
  }

  /**
   * Returns 0 when no resource of that name and type exists.
   */
  public int getResId(String name, String type)
  {
    return res.getIdentifier(name, type, packageName);
  }

  public String getString(String name)
  {
    int resId = getResId(name, "string");
    if (resId == 0) {
      return null;
    }
    return res.getString(resId);
  }
}
