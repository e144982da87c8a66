package com.tencent.qzone.util;

import com.tencent.gqq2010.core.im.QQ;
import com.tencent.qzone.view.util.DateUtil;

/**
 * 文本输入的清理和资料字段的显示文字。
 */
public class StringUtil {

	/** Codes 1..12, from Aquarius to Capricorn as in the buddy profile; 0 is unset. */
	private static final String[] constellationNames = { "", "水瓶座", "双鱼座", "白羊座", "金牛座",
			"双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };

	/**
	 * Trims the input and drops control characters other than line breaks. Null stays null; blank
	 * input gives "".
	 */
	public static String filterText(String text) {
		if (text == null)
			return null;
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\n' || !Character.isISOControl(c))
				sb.append(c);
		}
		return sb.toString().trim();
	}

	/**
	 * Nonzero is male, zero female, as in the profile model.
	 */
	public static String getGenderName(int gender) {
		return gender != 0 ? "男" : "女";
	}

	/**
	 * The birthday is in seconds since the epoch; 0 (unset) gives "".
	 */
	public static String formatBirthday(int birthday) {
		if (birthday == 0)
			return "";
		return DateUtil.formatDate(birthday * 1000L);
	}

	public static String getConstellation(int constellation) {
		if (constellation < 0 || constellation >= constellationNames.length)
			return "";
		return constellationNames[constellation];
	}

	/**
	 * Codes start at 1 for the first entry of QQ.provinceNames; 0 or an unknown code gives "".
	 */
	public static String getProvinceName(int province) {
		if (province < 1 || province > QQ.provinceNames.length)
			return "";
		return QQ.provinceNames[province - 1];
	}
}
