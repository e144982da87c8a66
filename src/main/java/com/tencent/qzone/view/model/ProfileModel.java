/*
 * Wraps a Profile and turns its fields into labeled Chinese display strings. It also offers static
 * helpers that build page titles from a nickname. Name lookups go through QZoneUserInfoData and
 * fall back to the numeric id as text when no nickname is returned. The title builders append a
 * fixed label to the nickname and use the bare label when the nickname is null.
 */
package com.tencent.qzone.view.model;

import cannon.Profile;

import com.tencent.qzone.QZoneContant;
import com.tencent.qzone.datamodel.QZoneUserInfoData;
import com.tencent.qzone.view.util.DateUtil;

/**
 * 资料的界面模型
 * 
 */
public class ProfileModel {

	/**
	 * Every instance getter below reads this field, so a null profile makes each of them throw
	 * NullPointerException.
	 */
	private Profile profile;
	
	public ProfileModel(Profile profile) {
		super();
		this.profile = profile;
	}


	private static String ownSpaceSuffix = "的个人中心";
	private static String homeSuffix = "的个人主页";
	private static String albumLabel = "相册";
	private static String photoLabel = "相片";
	private static String saySuffix = "说";
	private static String diaryLabel = "日志";
	private static String guestbookSuffix = "的留言";
	private static String possessive = "的";
	private static String commentLabel = "评论";
	private static String guestbookCommentLabel = "留言评论";
	private static String diaryCommentLabel = "日志评论";
	private static String replyLabel = "评论";
	/**
	 * @return nickname for local user, or the uin if none is known
	 */
	public static String getOwnerName() {
		long ownerId = QZoneContant.getUin();
        String name = QZoneUserInfoData.getInstance().getNickname(ownerId); //nickname
        // A missing nickname is replaced by the uin in decimal, e.g. 12345 becomes "12345".
        if (name == null) {
        	name = ownerId + "";
        }
        return name;
	}
	
	public static String getUserName(long userId) {
		String userName = QZoneUserInfoData.getInstance().getNickname(userId); //nickname
        if (userName == null) {
        	userName = userId + "";
        } 
        return userName;
	}
	
	public static String buildPhotoTitle(String nickname) {
		if (nickname != null) {
			// For example, nickname "A" gives "A的相片", and null gives just "相片".
			return nickname + possessive + photoLabel;
		}
		else {
			return photoLabel;
		}
	}
	public static String buildCenterTitle() {
		return getOwnerName() + ownSpaceSuffix;
	}
	
	public static String buildSayTitle(String nickname) {
		if (nickname != null) {
			// There is no possessive here, so "A" yields "A说".
			return nickname + saySuffix;
		}
		else {
			return saySuffix;
		}
	}
	
	public static String buildDiaryTitle(String nickname) {
		if (nickname != null) {
			return nickname + possessive + diaryLabel;
		}
		else {
			return diaryLabel;
		}
	}
	
	public static String buildReplyTitle(String nickname) {
		if (nickname != null) {
			return nickname + possessive + commentLabel;
		}
		else {
			return commentLabel;
		}
	}
	
	public static String buildDiaryReplyTitle(String nickname) {
		if (nickname != null) {
			return nickname + possessive + diaryCommentLabel;
		}
		else {
			return diaryCommentLabel;
		}
	}
	
	public static String buildGuestbookReplyTitle(String nickname) {
		if (nickname != null) {
			// replyLabel holds the same text as commentLabel, so this returns the same strings as
			// buildReplyTitle.
			return nickname + possessive + replyLabel;
		}
		else {
			return replyLabel;
		}
	}


	/**
	 * @return the profile
	 */
	public Profile getProfile() {
		return profile;
	}
	public String getNickname() {
		return "昵称    " + getProfile().nickname;
	}
	
	public String getAge() {
		// The int cast makes age print as a plain integer.
		return "年龄    " + (int) getProfile().age;
	}
	public String getAddress() {
		// The three parts are joined with single spaces, and any null part shows up as the text
		// "null".
		return "居住    " + getProfile().province + " " +getProfile().city+" "+ getProfile().address;
	}
	
	public String getGender() {
		// Any nonzero gender shows as 男, and zero shows as 女.
		return "性别    " + (getProfile().gender != 0 ? "男" : "女");
	}
	
	public String getBirthday() {
		
		// birthday is taken as epoch seconds; multiplying by 1000L uses long arithmetic, so 86400
		// becomes 86400000 ms (one day after the epoch) without int overflow.
		return "生日    " + DateUtil.formatDate(getProfile().birthday*1000L);
	}
	/**
	 * 显示星座 
	 * @return
	 */
	
	public String getZodiac() {
		// The constellation is shown as its raw number, not as a sign name.
		return "星座    " + (int) getProfile().constellation;
	}


	public String getMarriage() {
		// Any nonzero marriage value shows as 已婚, and zero shows as 未婚.
		return "婚姻    " + (getProfile().marriage != 0 ? "已婚" : "未婚");
	}
	
}
