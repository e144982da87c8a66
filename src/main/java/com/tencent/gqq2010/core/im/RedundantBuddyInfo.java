/*
 * Builds a profile card from a buddy record and a profile reply, either of which may be null. The
 * constructor first copies uin, nick and signature from the buddy, then update lays the reply over
 * them.
 */
package com.tencent.gqq2010.core.im;

import com.tencent.gqq2010.core.comm.struct.GetInfoEchoMsg;

/**
 * The profile card of a buddy: what the buddy record knows, completed by a full profile reply
 * (command 90, info type 3) when there is one.
 */
public class RedundantBuddyInfo {
	public long uin;
	public String nickname = "";
	public String signature = "";
	public int superQqLevel;
	public short gender;
	public String realName = "";
	public short age;
	public String country = "";
	public String province = "";
	public String city = "";
	public String description = "";
	public String occupation = "";
	public int zodiac;
	public String school = "";
	public String email = "";
	public int bloodType;
	public int constellation;
	public String mobile = "";

	public RedundantBuddyInfo(BuddyRecord buddy, GetInfoEchoMsg profile) {
		if (buddy != null) {
			this.uin = buddy.getUin();
			this.nickname = buddy.getNickName();
			this.signature = buddy.getSignature();
		}
		if (profile != null) {
			update(profile);
		}
	}

	/**
	 * Takes every field a profile reply carries.
	 */
	public void update(GetInfoEchoMsg p) {
		// A null or empty nick keeps the buddy's nick; a null signature keeps it too, but an empty
		// one clears it.
		if (p.nick != null && p.nick.length() > 0) {
			this.nickname = p.nick;
		}
		if (p.sign != null) {
			this.signature = p.sign;
		}
		// Any gender code other than 1 becomes 0.
		this.gender = (short) (p.gender == 1 ? 1 : 0);
		this.age = p.age;
		this.realName = text(p.realName);
		this.country = text(p.country);
		this.province = text(p.province);
		this.city = text(p.city);
		this.description = text(p.description);
		this.occupation = text(p.occupation);
		// Values outside 0..12 fall back to 0, e.g. 13 gives 0; the same rule maps animalSign into
		// constellation.
		this.zodiac = p.zodiac >= 0 && p.zodiac <= 12 ? p.zodiac : 0;
		this.school = text(p.school);
		this.email = text(p.email);
		this.bloodType = p.bloodType;
		this.constellation = p.animalSign >= 0 && p.animalSign <= 12 ? p.animalSign : 0;
		this.mobile = text(p.mobile);
	}

	/**
	 * Turns null into "", so the text fields never hold null.
	 */
	private static String text(String s) {
		return s == null ? "" : s;
	}
}
