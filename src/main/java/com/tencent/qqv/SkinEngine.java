/*
 * Tracks the chosen skin package and custom background path for one activity, both read from the
 * QQSharePrefs preferences at construction. start() builds the SkinResources that
 * SkinActivity.getResources() returns, loads the skin package's resources and installs a
 * SkinFactory when a non-default skin is set, then registers a receiver for package removals.
 * checkSkinChanged compares the stored preferences with the construction-time snapshot and
 * recreates the activity when either differs, while saveSkin writes a new skin and recreates
 * directly. release() must be the last call, since it clears the listener every other method goes
 * through.
 */
package com.tencent.qqv;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class SkinEngine{

	static Drawable.ConstantState constantState;
	private SkinResources skinResources;
	String skinName = "default";
	private SkinPackageRemovedReceiver packageRemovedReceiver;
	private static int previousSkinId = -1;
	private static int currentSkinId = -1;
	SkinEngine$WeakSkinListener listener;
	protected String backgroundPath= "";

	public SkinEngine(SkinEngine$WeakSkinListener listener)
	{
		this.listener = listener;		
		SharedPreferences sharedPreferences = listener.getActivity3().getSharedPreferences("QQSharePrefs", Context.MODE_PRIVATE);

		// Read once here; later preference changes are detected by checkSkinChanged rather than
		// reflected in this field.
		skinName = sharedPreferences.getString("skin", "default");
		backgroundPath= sharedPreferences.getString("cust_bg_img_full_path", "");
	}

	private void resetSkinPreference()
	{
		SharedPreferences sharedPreferences = listener.getActivity3().getSharedPreferences("QQSharePrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("skin", "default");
		editor.commit();
	}

	public void useDefaultSkin()
	{
		// Field and preference are both set to default, so checkSkinChanged sees no difference and
		// nothing is recreated; unlike saveSkin this neither sets skin_changed nor restarts the
		// activity.
		skinName = "default";
		resetSkinPreference();
	}
	
	public void saveSkin(String skinName)
	{
		// skinName is left unchanged here; the recreated activity's new engine reads the saved
		// name.
		SharedPreferences sharedPreferences = listener.getActivity3().getSharedPreferences("QQSharePrefs", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("skin", skinName);
		editor.putBoolean("skin_changed", true);
		editor.commit();

		listener.recreateActivity();
	}

	public void start()
	{
		skinResources = new SkinResources(this);
		
		if (!skinName.equals("default"))
		{
			try
			{
				// skinName is treated as an installed package name; if that package is missing,
				// NameNotFoundException switches back to the default skin and no factory is
				// installed.
				skinResources.setSkinResources(listener.getActivity3().getPackageManager().getResourcesForApplication(skinName));

				listener.installLayoutFactory(new SkinFactory(skinName));
			}
			catch (PackageManager.NameNotFoundException e)
			{
				useDefaultSkin();
			}

			if (null == skinResources)
			{
				SharedPreferences sharedPreferences = listener.getActivity3().getSharedPreferences("QQSharePrefs", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("skin", "default");
				editor.commit();
			}
		}

		packageRemovedReceiver = new SkinPackageRemovedReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// ACTION_PACKAGE_REMOVED broadcasts carry a package: data URI, so the filter matches only
		// with that scheme added.
		intentFilter.addDataScheme("package");
		listener.registerSkinReceiver(packageRemovedReceiver, intentFilter);

	}

	public void release()
	{
		listener.unregisterSkinReceiver(packageRemovedReceiver);
		listener = null;
	}

	protected boolean isDefaultSkin()
	{
		return "default".equals(getSkinName());
	}

	public String getSkinName()
	{
		return skinName;
	}

	/**
	 * An installed skin older than the version the skin list offers (2, as in
	 * ThemeSettingActivity.getSkinStatus) has an update.
	 */
	public boolean hasSkinUpdate()
	{
		// Any exception, for example when the skin package is not installed, reports no update.
		try
		{
			return listener.getActivity3().getPackageManager().getPackageInfo(getSkinName(), 0).versionCode < 2;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public Context createSkinContext()
	{
		SharedPreferences sharedPreferences = listener.getActivity3().getSharedPreferences("QQSharePrefs", Context.MODE_PRIVATE);
		// Reads the preference afresh rather than skinName, so a skin saved by another activity is
		// already used here; if no package of that name is installed, the activity itself serves
		// as the context.
		String skin = sharedPreferences.getString("skin", "default");

		Context themeContext;

		try
		{
			themeContext = listener.getActivity3().createPackageContext(skin, 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			themeContext = listener.getActivity3();
		}
		
		return themeContext;
	}
	
	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
	}
	public void checkSkinChanged()
	{
		// Example: an engine built with skin default, after another activity saved a skin package,
		// recreates here; so does any change to cust_bg_img_full_path.
		SharedPreferences sharedPreferences  = listener.getActivity3().getSharedPreferences("QQSharePrefs", Context.MODE_PRIVATE);
		String skinPath = sharedPreferences.getString("skin", "default");
		String backPath = sharedPreferences.getString("cust_bg_img_full_path", "");
		/**
		 * 检查换肤或背景图片是否变化
		 */
		if (!skinPath.equals(getSkinName())|| !backgroundPath.equals(backPath))
		{
			listener.recreateActivity();
		}
	}

	public Resources getSkinResources() {
		// Null until start() runs.
		return skinResources;
	}

}
