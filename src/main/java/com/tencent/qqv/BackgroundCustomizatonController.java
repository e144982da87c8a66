package com.tencent.qqv;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.gqq2010.core.im.QQ;
import com.tencent.qqv.utils.CustWallPaperDrawable;
import com.tencent.qqv.utils.Tools;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * The custom chat background: an image the user picked, copied under Tencent/QQ/cust_bg/ and
 * named in pref QQSharePrefs/cust_bg_img_full_path (relative to that folder). While one is set,
 * the screens draw it behind their views and make their own backgrounds translucent.
 */
public class BackgroundCustomizatonController
{
  private static final String PREFS = "QQSharePrefs";
  private static final String KEY_PATH = "cust_bg_img_full_path";
  private static final String DIR = "/Tencent/QQ/cust_bg/";
  private static final WeakHashMap controllers = new WeakHashMap();
  /** The background name that the last save replaced. */
  private static String previousName = "";

  private final Activity activity;

  private BackgroundCustomizatonController(Activity activity)
  {
    this.activity = activity;
  }

  public static synchronized BackgroundCustomizatonController getInstance(Activity activity)
  {
    WeakReference ref = (WeakReference)controllers.get(activity);
    BackgroundCustomizatonController controller = ref == null ? null : (BackgroundCustomizatonController)ref.get();
    if (controller == null)
    {
      controller = new BackgroundCustomizatonController(activity);
      if (activity != null)
        controllers.put(activity, new WeakReference(controller));
    }
    return controller;
  }

  private static SharedPreferences prefs()
  {
    return QQ.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }

  private static String getStorageDir()
  {
    String dir = Tools.getStorageDir(QQ.getContext(), DIR);
    return dir.endsWith("/") ? dir : dir + "/";
  }

  /** Back to the skin's own background. */
  public static void clearBackground()
  {
    previousName = prefs().getString(KEY_PATH, "");
    prefs().edit().putString(KEY_PATH, "").commit();
  }

  /** Where a background image of that name is kept. */
  public static String getCustomImagePath(String name)
  {
    return getStorageDir() + name;
  }

  /** Makes the image of that name (in the background folder) the background. */
  public static void saveBackgroundPath(String name)
  {
    previousName = prefs().getString(KEY_PATH, "");
    prefs().edit().putString(KEY_PATH, name).commit();
  }

  public boolean hasCustomBackground()
  {
    if (QQ.getContext() == null)
      return false;
    String name = getCurrentPath();
    return name.length() > 0 && new File(getCustomImagePath(name)).exists();
  }

  /** The name of the background now set ("" for none). */
  public String getCurrentPath()
  {
    return prefs().getString(KEY_PATH, "");
  }

  public String getPreviousPath()
  {
    return previousName;
  }

  /** With a custom background, the drawable gets the alpha (0..255) so the image shows through. */
  public void applyDrawable(Drawable drawable, int alpha)
  {
    if (drawable != null && hasCustomBackground())
      drawable.setAlpha(alpha);
  }

  /** applyDrawable for the backgrounds of the group and of all views inside it. */
  public void applyToViewTree(ViewGroup group, int alpha)
  {
    if (group == null || !hasCustomBackground())
      return;
    applyDrawable(group.getBackground(), alpha);
    for (int i = 0; i < group.getChildCount(); i++)
    {
      View child = group.getChildAt(i);
      if (child instanceof ViewGroup)
        applyToViewTree((ViewGroup)child, alpha);
      else
        applyDrawable(child.getBackground(), alpha);
    }
  }

  /** Sizes the wallpaper drawable to the screen of the activity. */
  public void setDrawableBounds(Drawable drawable)
  {
    if (drawable == null || activity == null)
      return;
    Display display = activity.getWindowManager().getDefaultDisplay();
    Rect rect = new Rect(0, 0, display.getWidth(), display.getHeight());
    drawable.setBounds(rect);
    if (drawable instanceof CustWallPaperDrawable)
      ((CustWallPaperDrawable)drawable).setDstRect(rect);
  }
}
