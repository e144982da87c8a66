/*
 * Acts as a LayoutInflater factory that builds each inflated view itself and then restyles it from
 * a separately installed skin package. On the first inflation it loads that package's resources
 * and, when needed, parses the package's styles XML into a static map from style name to item
 * values. Each created view first gets the theme-level default style for its widget class. Then
 * every resource-valued attribute in its layout XML is re-resolved by name against the skin
 * package and applied over the app's own resource. If the skin package is missing or skinning
 * throws, null is returned, so the inflater creates the view itself.
 */
package com.tencent.qqv;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.gqq2010.core.im.QQ;
import com.tencent.gqq2010.utils.QLog;
import com.tencent.qqv.widget.WidgetUtil;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 换肤实现：在xml解析的时候拦截所有的View，用外部皮肤包的资源替换。
 * */
public class SkinFactory implements LayoutInflater.Factory {

	/**
	 * Shared by all instances. Maps a style name to a map from item name to value, where drawable
	 * references are stored as Integer ids in the skin package and everything else as String. It
	 * is rebuilt only when null or when the "skin_changed" preference is set.
	 */
	private static HashMap styleMap;
	/**
	 * Context and window of the most recent onCreateView call. loadDrawable, applyDefaultStyle and
	 * applyAttributes read these fields, so they must be set before those helpers run.
	 */
	private Context context;
	private Window window;
	/**
	 * Resources of the skin package, loaded lazily on first inflation. The field stays null, and
	 * the lookup is retried on every call, while the package is not installed.
	 */
	private Resources skinResources;
	private final String skinPackage;
	/**
	 * Tried in this order for unqualified tag names; "android.view." lets a plain View tag
	 * resolve. applyDefaultStyle also uses these prefixes to strip or detect framework widget
	 * packages.
	 */
	private static final String[] widgetPackagePrefixes = { "android.widget.", "android.webkit.", "android.view." };

	public SkinFactory(String skinPackage) {
		this.skinPackage = skinPackage;
	}

	/**
	 * Maps an app resource id to the same-named resource in the skin package. Color resources are
	 * matched by the entry name after the last slash of the full name, so "pkg:color/bg_grey"
	 * gives "bg_grey". For file resources the string value is the file path, e.g.
	 * "res/drawable-hdpi/icon.png"; the text between the matched directory and the first dot,
	 * "icon", is looked up as a skin drawable. Returns null when nothing matches or a lookup
	 * throws NotFoundException.
	 */
	@SuppressWarnings("deprecation")
	private Drawable loadDrawable(int resid) {
		Drawable background = null;
		try {
			String bname = context.getResources().getString(resid);
			String fullname = context.getResources().getResourceName(resid);
			if (fullname.contains("color/")) {
				String color = fullname.substring(fullname.lastIndexOf("/") + 1);

				// A missing skin color gives id 0, and getColor(0) throws NotFoundException, which
				// ends in a null result.
				int id = skinResources.getIdentifier(color, "color", skinPackage);
				int c = skinResources.getColor(id);
				background = new ColorDrawable(c);
			} else {
				// Only these four directory names are recognized, so a path under any other
				// qualifier, such as drawable-mdpi, yields null. Directories are tried in order,
				// and the first one whose name resolves in the skin wins.
				String[] drawableDirs = { "drawable/", "drawable-hdpi/","drawable-land/", "drawable-land-hdpi/" };
				for (String dir : drawableDirs) {
					int idx = bname.indexOf(dir);
					if (idx != -1) {
						// The first dot in the whole path ends the name, so "icon.9.png" also
						// gives "icon".
						int idx2 = bname.indexOf('.');
						if (idx2 != -1) {
							String drawableName = bname.substring(idx + dir.length(), idx2);
							QLog.log("res", bname);
							int id = skinResources.getIdentifier(drawableName, "drawable", skinPackage);
							if (id > 0) {
								background = skinResources.getDrawable(id);
								break;
							}
						}
					}
				}
			}
		} catch (Resources.NotFoundException e) {
		}

		return background;
	}

	/**
	 * Applies the skin's "QQThemeDefault" style: its color window background goes to the window,
	 * and the style named by the theme's per-widget attribute is applied to the view. Expects
	 * styleMap to hold "QQThemeDefault" with an "android:windowBackground" entry.
	 */
	@SuppressWarnings("deprecation")
	private void applyDefaultStyle(View view) {
		HashMap ts = (HashMap) styleMap.get("QQThemeDefault");

		// The window is only set when the context was an Activity. The same color drawable is
		// handed to BackgroundCustomizatonController and also set as the window background.
		if (window != null) {
			String windowBackground = (String) ts.get("android:windowBackground");
			if (windowBackground.contains("color/")) {
				String color = windowBackground.substring(windowBackground.lastIndexOf("/") + 1);
				int id = skinResources.getIdentifier(color, "color", skinPackage);
				BackgroundCustomizatonController bg = BackgroundCustomizatonController.getInstance((Activity)context);
				ColorDrawable dw = new ColorDrawable(skinResources.getColor(id));
				bg.applyDrawable(dw, 0x7f);
				window.setBackgroundDrawable(dw);
			}
		}

		// Strips the framework package, so "android.widget.ImageView" becomes "ImageView"; classes
		// from other packages keep their dots.
		String className = view.getClass().getName().replaceFirst(widgetPackagePrefixes[0], "").replace(widgetPackagePrefixes[1], "");

		// 如果是自定义View，那么要向上找到系统控件父类的名称，才能正确获取到style
		if (className.indexOf('.') != -1) {
			// Walks up the superclass chain until it reaches a class whose package plus '.' equals
			// one of the prefixes; a custom class extending ListView thus resolves to "ListView".
			// If the chain ends first, the dotted name stays and no style will be found.
			boolean find = false;
			Class c = view.getClass();
			do {
				c = c.getSuperclass();
				if (null == c) {
					break;
				}

				for (String wp : widgetPackagePrefixes) {
					if (wp.equals(c.getPackage().getName() + '.')) {
						find = true;
						break;
					}
				}

				if (find) {
					className = c.getSimpleName();
					break;
				}
			} while (true);
		}
		// Lowercases the first letter to build the theme attribute name, so "ImageView" looks up
		// "android:imageViewStyle"; adding 32 maps ASCII uppercase to lowercase. A missing entry
		// leaves the view unstyled.
		char c = className.charAt(0);
		String styleName = (String) ts.get("android:" + className.replace(c, (char) (c + 32)) + "Style");
		if (styleName != null) {
			applyStyle(styleName, view);
		}
	}

	/**
	 * Setting a background drawable can replace the view's padding with the drawable's own, so the
	 * four paddings are saved first and restored afterwards.
	 */
	private void setBackgroundKeepPadding(View view, Drawable background) {
		int l = view.getPaddingLeft();
		int t = view.getPaddingTop();
		int r = view.getPaddingRight();
		int b = view.getPaddingBottom();
		view.setBackgroundDrawable(background);
		view.setPadding(l, t, r, b);
	}

	@SuppressWarnings("deprecation")
	private void applyAttributes(View view, AttributeSet attrs) {
		for (int idx = 0; idx < attrs.getAttributeCount(); idx++) {

			String name = attrs.getAttributeName(idx);
			String value = attrs.getAttributeValue(idx);
			QLog.log(name + " : " + value);
			// 如果是资源ID，那么去皮肤包里面读取
			if (value.length() > 0) {
				int id = 0;
				switch (value.charAt(0)) {
				case '@':
					break;
				case '?':
					// A style given as a theme attribute, "?attr/name", is looked up as "name" in
					// the skin's default theme map to get the style to apply; any other '?' style
					// value is ignored.
					if ("style".equals(name)) {
						if (value.contains("attr/")) {
							value = value.substring(1).replace("attr/", "");
							HashMap default_ts = (HashMap) styleMap.get("QQThemeDefault");
							value = (String) default_ts.get(value);
							applyStyle(value, view);
						}
						continue;
					}
					// 主题属性引用，通过当前主题解析出资源ID
					try {
						// A value that is not a number leaves id at 0.
						id = Integer.parseInt(value.substring(1));
					} catch (Exception e) {
					}
					TypedValue typedValue = new TypedValue();
					context.getTheme().resolveAttribute(id, typedValue, true);
					id = typedValue.resourceId;
					break;
				default:
					continue;
				}

				// Assumes the "@style/" text form and cuts that prefix to get the styleMap key.
				if ("style".equals(name)) {
					// @style/xxxxx
					value = value.substring("@style/".length());
					applyStyle(value, view);
				} else {
					// Reached for '@' values; for '?' values the theme has already supplied the
					// id.
					if (0 == id) {
						// 非引用的方式
						// @2131232232
						try {
							id = Integer.parseInt(value.substring(1));
						} catch (Exception e) {
						}
					}

					// Null when the skin has no matching resource, in which case the attribute
					// keeps the app's value.
					Drawable background = loadDrawable(id);
					if (null != background) {
						// The list cache hint only changes when the attribute points at a color
						// that the skin also defines; it then takes that skin color.
						if ("cacheColorHint".equals(name) && view instanceof ListView) {
							String fullname = context.getResources().getResourceName(id);
							if (fullname.contains("color/")) {
								String color = fullname.substring(fullname.lastIndexOf("/") + 1);
								int colorId = skinResources.getIdentifier(color, "color", skinPackage);
								int c = skinResources.getColor(colorId);
								((ListView) view).setCacheColorHint(c);
							}
						}

						if ("background".equals(name)) {
							setBackgroundKeepPadding(view, background);
						} else if ("divider".equals(name)) {
							// When the skin divider is set, the divider height is forced to 1
							// pixel.
							if (view instanceof ListView) {
								((ListView) view).setDivider(background);
								((ListView) view).setDividerHeight(1);
							}
						} else if ("childDivider".equals(name)) {
							if (view instanceof ExpandableListView) {
								((ExpandableListView) view).setChildDivider(background);
								((ExpandableListView) view).setDividerHeight(1);
							}
						} else if ("groupIndicator".equals(name)) {
							((ExpandableListView) view).setGroupIndicator(background);
						} else if ("childDivider".equals(name)) {
							((ExpandableListView) view).setChildDivider(background);
						} else if ("src".equals(name) && view instanceof android.widget.ImageView) {
							((ImageView) view).setImageDrawable(background);
						} else if ("progressDrawable".equals(name)) {
							// The skin drawable is wrapped by WidgetUtil.toProgressDrawable before
							// being set as the progress drawable.
							Drawable bg = WidgetUtil.toProgressDrawable(background, false, null);
							((ProgressBar) view).setProgressDrawable(bg);
						} else if ("listSelector".equals(name)) {
							((AbsListView) view).setSelector(background);
						} else if ("drawableRight".equals(name)) {
							((TextView) view).setCompoundDrawablesWithIntrinsicBounds(null, null, background, null);
						}
					}
				}
			}
		}
	}

	private void parseStyles(String pkg) {
		int id = skinResources.getIdentifier("styles", "xml", pkg);
		XmlResourceParser xmlResourceParser = skinResources.getXml(id);
		try {
			String name;
			// Replaced before parsing, so a reparse after a skin change drops the previous skin's
			// styles.
			styleMap = new HashMap();
			HashMap ts = null;
			while (true) {
				int eventType = xmlResourceParser.next();
				// 1 is XmlPullParser.END_DOCUMENT.
				if (eventType == 1) {
					break;
				}

				name = xmlResourceParser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("style".equals(name)) {
						ts = new HashMap();
						String parent = xmlResourceParser.getAttributeValue(0);
						styleMap.put(parent, ts);
					} else if ("item".equals(name)) {
						String key = xmlResourceParser.getAttributeValue(0);
						// nextText reads the item's text and moves the parser to its end tag.
						String v = xmlResourceParser.nextText();
						if (v.startsWith("@drawable/")) {
							ts.put(key, skinResources.getIdentifier(v.substring("@drawable/".length()), "drawable", pkg));
						} else if (v.startsWith("@style/")) {
							ts.put(key, v.substring("@style/".length()));
						} else {
							ts.put(key, v);
						}
					}
					break;
				}
			}

		} catch (XmlPullParserException e) {
		} catch (IOException e) {
		} finally {
			xmlResourceParser.close();
		}
	}

	/**
	 * Applies one parsed style to a view; unknown style names do nothing. Backgrounds come from a
	 * skin drawable id or a "#" color. TextViews also get text color, size and highlight color,
	 * CompoundButtons their button drawable, and ListViews their divider and selector. A
	 * NotFoundException stops the remaining steps but keeps those already applied; other
	 * exceptions, such as a bad color string, reach onCreateView.
	 */
	private void applyStyle(String style, View view) {
		HashMap ts = (HashMap) styleMap.get(style);
		try {
			if (ts != null) {
				Drawable background = null;
				Object value = ts.get("android:background");
				if (value instanceof Integer) {
					Integer backgroundId = (Integer) value;
					if ((backgroundId != null && backgroundId.intValue() > 0)) {
						background = skinResources.getDrawable(backgroundId.intValue());
					}
				} else if (value instanceof String) {
					String c = (String) value;
					if (c != null && c.startsWith("#")) {
						background = new ColorDrawable(Color.parseColor(c));
					}
				}
				if (background != null) {
					setBackgroundKeepPadding(view, background);
				}

				if (view instanceof TextView) {
					TextView t = (TextView) view;
					String color = (String) ts.get("android:textColor");
					if (color != null) {
						if (color.startsWith("#")) {
							t.setTextColor(Color.parseColor(color));
						} else if (color.startsWith("@color/")) {
							String colorKey = color.substring("@color/".length());
							// Only these four color names are read from the skin, as color state
							// lists; other "@color/" text colors keep the app's value.
							if ("@color/emo_tab_color".equals(color) || "@color/qq_checkbox_text_color".equals(color) || "@color/qqbtn_text_color".equals(color) || "@color/qqmenu_text_color".equals(color)) {
								int colorStateId = skinResources.getIdentifier(colorKey, "color", skinPackage);
								if (colorStateId > 0) {
									t.setTextColor(skinResources.getColorStateList(colorStateId));
								} else {
									int colorId = skinResources.getIdentifier(colorKey, "color", skinPackage);
									if (colorStateId > 0) {
										t.setTextColor(skinResources.getColor(colorId));
									}
								}
							}
						}
					}
					String size = (String) ts.get("android:textSize");
					if (size != null) {
						// Only numbers with "sp" or "dp" are applied; "16sp" gives 16 scaled
						// pixels. Other units are ignored.
						if (size.indexOf("sp") != -1) {
							t.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.valueOf(size.replace("sp", ""))
									.floatValue());
						} else if (size.indexOf("dp") != -1) {
							t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(size.replace("dp", ""))
									.floatValue());
						}
					}
					String textColorHighlight = (String) ts.get("android:textColorHighlight");
					if (textColorHighlight != null) {
						if (textColorHighlight.startsWith("#")) {
							t.setHighlightColor(Color.parseColor(textColorHighlight));
						}
					}
				}

				if (view instanceof CompoundButton) {
					// Only Integer values count, meaning items that were "@drawable/" references
					// when parsed.
					Integer btId = ts.get("android:button") instanceof Integer ? (Integer) ts.get("android:button") : null;
					if ((btId != null && btId.intValue() > 0)) {
						Drawable d = skinResources.getDrawable(btId.intValue());
						if (d != null) {
							((CompoundButton) view).setButtonDrawable(d);
						}
					}
				} else if (!(view instanceof EditText) && !(view instanceof CompoundButton) && !(view instanceof Button)
						&& view instanceof ListView) {
					Integer devider = ts.get("android:divider") instanceof Integer ? (Integer) ts.get("android:divider") : null;
					if ((devider != null && devider.intValue() > 0)) {
						Drawable d = skinResources.getDrawable(devider.intValue());
						if (d != null) {
							((ListView) view).setDivider(d);
						}
					}
					Integer selector = ts.get("android:listSelector") instanceof Integer ? (Integer) ts.get("android:listSelector") : null;
					if ((selector != null && selector.intValue() > 0)) {
						Drawable d = skinResources.getDrawable(selector.intValue());
						if (d != null) {
							((ListView) view).setSelector(d);
						}
					}
				}
			}
		} catch (Resources.NotFoundException e) {
		}
	}

	/**
	 * Tries each framework prefix in order, so "TextView" gives "android.widget.TextView". A
	 * ClassNotFoundException moves on to the next prefix, and null means no prefix matched.
	 */
	View createViewFromPrefixes(LayoutInflater factory, String str, AttributeSet attrs) {
		for (String prefix : widgetPackagePrefixes) {
			try {
				View view = factory.createView(str, prefix, attrs);
				if (view != null) {
					return view;
				}
			} catch (ClassNotFoundException e) {

			}
		}
		return null;
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		// If the skin package is not installed, this lookup repeats on each call and every view is
		// left to the default inflater.
		if (skinResources == null) {
			try {
				skinResources = context.getPackageManager().getResourcesForApplication(skinPackage);
				SharedPreferences prefs = context.getSharedPreferences("QQSharePrefs", Context.MODE_PRIVATE);
				boolean skinChnaged = prefs.getBoolean("skin_changed", false);
				// styleMap is static, so later factories reuse the parsed map unless a skin change
				// was flagged; the flag is cleared once the styles are reparsed.
				if (styleMap == null || skinChnaged) {
					parseStyles(skinPackage);
					prefs.edit().putBoolean("skin_changed", false).commit();
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}

		if (skinResources != null) {
			// Stored for the helper methods, which read these fields instead of taking parameters.
			this.context = context;
			if (context instanceof Activity) {
				window = ((Activity) context).getWindow();
			}

			LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View view = null;
			// Dotted tag names are full class names and are created directly; failures fall
			// through to the prefix search.
			if (-1 != name.indexOf('.')) {
				try {
					view = factory.createView(name, null, attrs);
				} catch (InflateException e) {

				} catch (ClassNotFoundException e) {

				}
			}

			if (null == view) {
				view = createViewFromPrefixes(factory, name, attrs);
			}

			if (null != view) {
				try {
					// The default style is applied first, so explicit layout attributes come after
					// it and override it.
					applyDefaultStyle(view);
					applyAttributes(view, attrs);
				} catch (Exception e) {
					// Any failure while skinning resets QQ.unreadCount and returns null, so the
					// view is inflated again without the skin.
					QQ.unreadCount=0;
					return null;
				}
			}
			return view;
		} else {
			return null;
		}
	}
}
