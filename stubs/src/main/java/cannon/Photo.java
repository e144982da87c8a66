/*
 * Stand-in for the maker's generated social-space data struct (outside library, not available):
 * a photo in an album. Public fields, read and written by JceStruct.
 */
package cannon;

import com.qq.taf.jce.JceStruct;

public class Photo extends JceStruct {
	public String albumId;
	public String albumName;
	public String desc;
	public String remark;
	public String photoId;
	public long uin;

	public Photo() {
	}
}
