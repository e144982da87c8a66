/*
 * Stand-in for the maker's generated social-space data struct (outside library, not available):
 * a user profile. Public fields, read and written by JceStruct.
 */
package cannon;

import com.qq.taf.jce.JceStruct;

public class Profile extends JceStruct {
	public long uin;
	public String nickname;
	public String address;
	public String city;
	public int age;
	public int birthday;
	public int birthYear;
	public int gender;
	public int constellation;
	public int province;
	public int marriage;

	public Profile() {
	}
}
