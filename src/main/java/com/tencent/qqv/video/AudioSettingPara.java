/*
 * Integer mode codes for the audio engine's noise suppression, gain control, echo cancellation and
 * echo suppression. In the first three groups 0 means unchanged, and each group counts up by one.
 * The call screen uses NS_CONFERENCE, EC_CONFERENCE and AGC_ADAPTIVE_DIGITAL.
 */
package com.tencent.qqv.video;

public class AudioSettingPara {
	/**
	 * ANS 模式。
	 */
	public static final int NS_UNCHANGED = 0;
	public static final int NS_DEFAULT = 1;
	public static final int NS_CONFERENCE = 2;
	/**
	 * Codes 3 to 6 raise the suppression strength step by step, from low to very high.
	 */
	public static final int NS_LOW_SUPPRESSION = 3;
	public static final int NS_MODERATE_SUPPRESSION = 4;
	public static final int NS_HIGH_SUPPRESSION = 5;
	public static final int NS_VERY_HIGH_SUPPRESSION = 6;

	/**
	 * AGC 模式。
	 */
	public static final int AGC_UNCHANGED = 0;
	public static final int AGC_DEFAULT = 1;
	public static final int AGC_ADAPTIVE_ANALOG = 2;
	public static final int AGC_ADAPTIVE_DIGITAL = 3;
	public static final int AGC_FIXED_DIGITAL = 4;

	/**
	 * EC 模式。
	 */
	public static final int EC_UNCHANGED = 0;
	public static final int EC_DEFAULT = 1;
	public static final int EC_CONFERENCE = 2;
	public static final int EC_AEC = 3;
	public static final int EC_AES = 4;
	public static final int EC_AECM = 5;
	public static final int EC_NEC_IAD = 6;

	/**
	 * AES 模式。
	 */
	public static final int AES_DEFAULT = 0;
	/**
	 * In this group 0 is the default rather than unchanged, and the soft-transition variants
	 * follow the three plain levels.
	 */
	public static final int AES_NORMAL = 1;
	public static final int AES_HIGH = 2;
	public static final int AES_ATTENUATE = 3;
	public static final int AES_NORMAL_SOFT_TRANS = 4;
	public static final int AES_HIGH_SOFT_TRANS = 5;
	public static final int AES_ATTENUATE_SOFT_TRANS = 6;

}
