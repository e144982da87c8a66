/*
 * Plain holder for a 90 reply with no methods: numeric profile values first, then one length and
 * text pair for each profile text.
 */
package com.tencent.gqq2010.core.comm.struct;

/**
 * Reply to 90: nick (type 1), brief (type 2) or full profile (type 3) of targetUin.
 */
public class GetInfoEchoMsg extends ImMsg {
  /**
   * The profile's type says which of the fields below were filled; nothing in this class checks
   * it, so fields of the other types keep their defaults.
   */
  public short infoType;
  public short face;
  public short age;
  public short gender;
  public long targetUin;
  /**
   * These are single bytes stored as received, and no range is enforced here.
   */
  public byte bloodType;
  public byte zodiac;
  public byte animalSign;
  public byte firstMonth;
  public byte secondMonth;
  public byte extraFlag;
  /**
   * From here on, each text follows a short length field. That length is kept as a separate value
   * and is never recomputed from the string, so the two can differ if only one is set.
   */
  public short nickLength;
  public String nick;
  public short signLength;
  public String sign;
  public short countryLength;
  public String country;
  public short provinceLength;
  public String province;
  public short zipLength;
  public String zip;
  public short addressLength;
  public String address;
  public short phoneLength;
  public String phone;
  public short emailLength;
  public String email;
  public short occupationLength;
  public String occupation;
  public short homepageLength;
  public String homepage;
  public short mobileLength;
  public String mobile;
  public short realNameLength;
  public String realName;
  public short cityLength;
  public String city;
  public short schoolLength;
  public String school;
  public short descriptionLength;
  public String description;
  public short collegeLength;
  public String college;
  public short introLength;
  public String intro;
  public short homeLength;
  public String home;
  public short companyLength;
  public String company;
  public short titleLength;
  public String title;
  public short hobbyLength;
  public String hobby;
  public short extraLength;
  public String extra;
  public short remarkLength;
  public String remark;
  public short blogLength;
  public String blog;
}
