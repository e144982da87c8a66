/*
 * Base activity that reroutes resource lookups to a selected skin package and paints a user-chosen
 * wallpaper behind the content. onCreate records the instance in a static list, builds a
 * SkinEngine that reaches this activity only through a weak wrapper, and starts it; from then on
 * getResources() answers from the engine. onResume is the hub: it finishes while the app is
 * exiting, opens the login screen when one is pending, or else lets the engine recreate the
 * activity if the stored skin or background changed and reapplies the wallpaper. The wallpaper
 * drawable and its path are static, so every instance shares them, and loadWallpaper replaces the
 * drawable only for a new path.
 */
package com.tencent.qqv;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.tencent.gqq2010.utils.QLog;
import com.tencent.qqv.utils.CustWallPaperDrawable;
import com.tencent.qqv.utils.Tools;

import java.util.Stack;
import java.util.Vector;

public class SkinActivity extends Activity implements IBackgroundCustomizable, SkinEngine$SkinListener
{
	private Configuration configuration;

	protected SkinEngine skinEngine;
	
	public static final String SHARE_PREF_FILE = "QQSharePrefs";
	
	private static final String LOG_TAG_CUST_BG = "custbg";
	
	/**
	 * Snapshot of shouldKeepWindowBackground() taken in onCreate; setContentView calls the method
	 * again rather than reading this field.
	 */
	protected boolean keepWindowBackground;

	private boolean resumed;
	
    /**
     * Path of the drawable now held in wallpaperDrawable, shared by every instance; it starts
     * empty, and applyCustomBackground always passes a path with the storage folder prepended, so
     * its first load creates a drawable.
     */
    protected static String wallpaperPath = "";
    /**
     * Last full path this instance applied; loadWallpaper consults it only when a shared drawable
     * already exists.
     */
    protected String currentWallpaperPath = "";
    protected static CustWallPaperDrawable wallpaperDrawable = null;
    
    /**
     * when set, landscape mode is never enabled
     */
    protected boolean landscapeDisabled;
	
	/**
	 * Live instances in creation order; set back to null when the last one is destroyed, so
	 * getActivities() can return null.
	 */
	private static Vector activities;

	private void registerInstance()
	{
		if (activities == null) activities = new Vector();

		activities.add(this);
	}

	/**
	 * Reads through the overridden getResources(), so with a skin active the configuration comes
	 * from the engine's resources.
	 */
	private Configuration loadConfiguration()
	{
		Resources resources = getResources();
		configuration = resources.getConfiguration();

		return configuration;
	}

	public static Vector getActivities()
	{
		return activities;
	}

	@Override
	public Activity getActivity3()
	{
		return this;
	}

	@Override
	public void registerSkinReceiver(BroadcastReceiver receiver, IntentFilter intentFilter)
	{
		registerReceiver(receiver, intentFilter);
	}

	@Override
	public void unregisterSkinReceiver(BroadcastReceiver receiver)
	{
		unregisterReceiver(receiver);
	}

	/**
	 * Always true here; a subclass returning false makes setContentView drop the window
	 * background.
	 */
	public boolean shouldKeepWindowBackground()
	{
		return true;
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		// saved state is not restored here
	}

	@Override
	protected void onDestroy()
	{
		// Removing the last instance nulls the list, and registerInstance creates a fresh one on
		// the next onCreate.
		if (activities != null && activities.contains(this))
		{
			activities.remove(this);

			int size = activities.size();

			if (size <= 0)
			{
				activities = null;
			}
		}

		super.onDestroy();

		// release() unregisters the package-removal receiver and clears the engine's listener, so
		// no engine call may follow it.
		skinEngine.release();
		UICore.getInstance().onActivityDestroyed();
	}

	public void setSkin(String skinName)
	{
		// The engine writes the name to preferences and recreates this activity; the new
		// instance's engine reads the saved name.
		skinEngine.saveSkin(skinName);
	}

	public void resetSkin()
	{
		skinEngine.useDefaultSkin();
	}
	
	public String getSkinName()
	{
		return skinEngine.getSkinName();
	}

	@Override
	public void recreateActivity()
	{
		// Restarts the same class with the current saved state as intent extras; the state reaches
		// the new instance only through getIntent(), because onRestoreInstanceState ignores its
		// bundle.
		Intent intent = new Intent(this, getClass());
		Bundle bundle = new Bundle();
		onSaveInstanceState(bundle);
		intent.putExtras(bundle);

		finish();

		startActivity(intent);
	}

	@Override
	public void setContentView(int layoutResID)
	{
		super.setContentView(layoutResID);

		if (!shouldKeepWindowBackground()) getWindow().setBackgroundDrawable(null);
	}

	@Override
	public Resources getResources()
	{
		// Before onCreate builds the engine, lookups use the application's own resources;
		// afterwards they go to the engine, whose resources exist only once start() has run, which
		// onCreate does right after construction.
		if (skinEngine == null) return super.getResources();

		return skinEngine.getSkinResources();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{		
		registerInstance();

		super.onCreate(savedInstanceState);

		// The engine holds only a weak wrapper around this activity rather than the activity
		// itself.
		skinEngine = new SkinEngine(new SkinEngine$WeakSkinListener(this));
		
		QLog.appContext = QQApplication.getAppContext();
		
		keepWindowBackground = shouldKeepWindowBackground();
		
		skinEngine.start();
	}

	protected void updateOrientation()
	{
		// SCREEN_ORIENTATION_USER lets rotation follow the user's setting only when the app-wide
		// switch allows landscape and this activity has not opted out; otherwise portrait is
		// forced.
		if (UICore.getInstance().isLandscapeEnabled() && ! landscapeDisabled)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		this.setResumed(true);

		updateOrientation();

		// The branches are exclusive: an exiting app just finishes; a pending login opens
		// LoginActivity with FLAG_ACTIVITY_CLEAR_TOP and clears the flag so it fires once; only
		// otherwise is the skin checked, which may recreate this activity, and the wallpaper
		// reapplied.
		if (UICore.getInstance().isExiting())
		{
			finish();
		}
		else if (UICore.getInstance().loginRequired)
		{
			Intent intent = new Intent(this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if(UICore.getInstance().loginErrorMessage != null)
			{
				intent.putExtra("errorMsg", UICore.getInstance().loginErrorMessage);
			}
			startActivity(intent);
			UICore.getInstance().loginRequired = false;
		}
		else
		{
			skinEngine.checkSkinChanged();
			if(true == BackgroundCustomizatonController.getInstance(this).hasCustomBackground())
			{
				applyCustomBackground();
			}
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		this.setResumed(false);
		
	}

	@Override
	public void onContentChanged()
	{
		boolean hasCustomBackground= BackgroundCustomizatonController.getInstance(this).hasCustomBackground();
	    ViewGroup decorView = (ViewGroup)getWindow().getDecorView().findViewById(android.R.id.content);
	    if(decorView != null)
        {
            Drawable d = decorView.getBackground();
            // The wallpaper is reapplied only when the content frame does not already carry a
            // CustWallPaperDrawable, so repeated content changes do not reload it.
            if(d==null || !(d instanceof CustWallPaperDrawable))
            {
                if(true == hasCustomBackground)
                {
                	//本地自定义的背景	
                	applyCustomBackground();
                }
            }	
        }
	}
	
	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
	}
	
	public Context getSkinContext()
	{
		return skinEngine.createSkinContext();
	}
	
	//获取禁用字体颜色
	public int getDisableColor()
	{
		String disable = "disable";

		Context skinContext = getSkinContext();

		// getIdentifier returns 0 when the skin package defines no color of that name, and the
		// app's own color is used instead; getItemColor and getSignatureColor follow the same
		// pattern.
		int resId = skinContext .getResources().getIdentifier(disable, "color", skinContext .getPackageName());
		int color;

		if (0 == resId)
		{
			color = getResources().getColor(com.tencent.wxplatform.R.color.disable);
		}
		else
		{
			color = skinContext .getResources().getColor(resId);
		}

		return color;
	}

	//获取聊天列表文字颜色
	public int getItemColor()
	{
		String listItem = "item_color";

		Context skinContext = getSkinContext();

		int resId = skinContext.getResources().getIdentifier(listItem, "color", skinContext.getPackageName());
		int color;

		if (0 == resId)
		{
			color = getResources().getColor(com.tencent.wxplatform.R.color.item_color);
		}
		else
		{
			color = skinContext.getResources().getColor(resId);
		}

		return color;
	}
	
	public int getSignatureColor()
	{
		String ctrl_text = "signatrue_color";

		Context themeCtx = getSkinContext();

		int resId = themeCtx.getResources().getIdentifier(ctrl_text, "color", themeCtx.getPackageName());
		int color;

		if (0 == resId)
		{
			color = getResources().getColor(2131165223);
		}
		else
		{
			color = themeCtx.getResources().getColor(resId);
		}

		return color;
	}

	/************************************  自定义背景  ***************************************/
	public int getOrientation()
	{
		loadConfiguration();

	    return configuration.orientation;
	}
	
	public void applyCustomBackground()
	{
		ViewGroup decorView = (ViewGroup)getWindow().getDecorView().findViewById(android.R.id.content);
		if(decorView != null)
		{
			SharedPreferences settings = getSharedPreferences(SHARE_PREF_FILE,Context.MODE_PRIVATE);
			String backgroundPath= settings.getString("cust_bg_img_full_path", "");
			if(backgroundPath == null || "".equals(backgroundPath))
				return;
			// The preference holds a file name relative to the cust_bg folder; a missing slash is
			// added, so a base of /sdcard/Tencent/QQ/cust_bg and name bg.jpg give
			// /sdcard/Tencent/QQ/cust_bg/bg.jpg.
			String base = Tools.getStorageDir(this,"/Tencent/QQ/cust_bg/");
			if(!base.endsWith("/"))
				base+="/";
			backgroundPath= base + backgroundPath;
			//先清空背景图再重新setBackground
			decorView.setBackgroundDrawable(null);
			// loadWallpaper swaps the shared drawable only for a new path, so several activities
			// can show one drawable.
			loadWallpaper(backgroundPath);
			currentWallpaperPath= backgroundPath;
			
			Display display = getWindowManager().getDefaultDisplay();
			// The drawable is told to fill the whole display, not just the content frame.
			Rect dst = new Rect(0,0,display.getWidth(),display.getHeight());
			wallpaperDrawable.setDstRect(dst);
			// Dimming runs while the content frame has no background, so alpha 127, about half of
			// 255, lands on descendants' backgrounds and not on the wallpaper set next.
			setBackgroundAlpha(decorView, 127);
			decorView.setBackgroundDrawable(wallpaperDrawable);
		}	
	}

	public void onBackgroundChanged()
	{
		
	}
	
	public void setBackgroundAlpha(ViewGroup content, int alpha)
	{
		if(BackgroundCustomizatonController.getInstance(this).hasCustomBackground())
		{
			if(null == content) return;

			// Walks the tree depth-first with an explicit stack; children are pushed last to first
			// so they pop in index order, and ImageButtons are skipped so their backgrounds keep
			// full opacity.
			Stack<View> stack = new Stack<View>();
			stack.push(content);
			
			while(!stack.isEmpty())
			{
				View v=(View) stack.pop();
				if(v instanceof ImageButton)
				{
					continue;
				}else{
					if (null != v.getBackground())
					{
						v.getBackground().setAlpha(alpha);
					}
					if(v instanceof ListView)
					{
						if(null != ((ListView)v).getSelector())
						{
						}
						if(((ListView)v).getDivider() != null)
						{
						}
					}
					if(v instanceof ViewGroup)
					{
						ViewGroup g=(ViewGroup) v;
						for(int i=g.getChildCount()-1;i>=0;--i)
							stack.push(g.getChildAt(i));
					}				
				}
			}
		}
	}
	
	//屏幕方向改变时，加载背景
	protected void refreshBackground(Configuration config)
	{
		BackgroundCustomizatonController controller=BackgroundCustomizatonController.getInstance(this);
        if(true == controller.hasCustomBackground())
        {
            Display display = getWindowManager().getDefaultDisplay();
            Log.d(LOG_TAG_CUST_BG,"SkinActivity: "+config.orientation+"; display: "+display.toString());
            Log.d(LOG_TAG_CUST_BG,"before SkinActivity refresh... ");
            // After a configuration change the controller recomputes the wallpaper bounds for the
            // new display, then the frame is redrawn and descendant backgrounds dimmed again.
            controller.setDrawableBounds(wallpaperDrawable);
            ViewGroup decorView = (ViewGroup)getWindow().getDecorView().findViewById(android.R.id.content);
            decorView.invalidate();
            setBackgroundAlpha(decorView, 127);
        }
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		refreshBackground(newConfig);
	}

	@Override
	public void installLayoutFactory(LayoutInflater.Factory factory)
	{
		LayoutInflater inflater = getLayoutInflater();

		// LayoutInflater accepts a factory only once and throws if another is already set, so an
		// existing factory is kept.
		if (null == inflater.getFactory())
		{
			inflater.setFactory(factory);
		}
	}
	
	
	protected void loadWallpaper(String wallpaperPath)
	{
		// The static path is checked first: if activity A loaded x.jpg, activity B asking for
		// x.jpg returns here and shares A's drawable. Asking for y.jpg builds a new drawable and
		// updates the static path; instances still showing the old drawable keep it until they
		// reapply.
		if(wallpaperPath.equals(SkinActivity.wallpaperPath)) return;
		
		if(wallpaperDrawable == null)
		{	//基类为null，要初始化
			wallpaperDrawable= new CustWallPaperDrawable(wallpaperPath);
			SkinActivity.wallpaperPath= wallpaperPath;
		}else{
			if(currentWallpaperPath.equals(wallpaperPath))
			{
				return;
			}else{
				wallpaperDrawable= new CustWallPaperDrawable(wallpaperPath);
				SkinActivity.wallpaperPath= wallpaperPath;
				// Requests a collection so the replaced drawable can be reclaimed.
				System.gc();
			}
		}
	}

	/**
	 * Set true in onResume and false in onPause; isActivityResumed reports it.
	 */
	public synchronized void setResumed(boolean resumed)
	{
		this.resumed = resumed;
	}

	public boolean isActivityResumed()
	{
		return resumed;
	}

	@Override
	public void finish()
	{
		super.finish();
	}
}
