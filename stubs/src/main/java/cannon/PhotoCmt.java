/*
 * Stand-in for the maker's generated social-space data struct (outside library, not available):
 * a comment on a photo. Public fields, read and written by JceStruct.
 */
package cannon;

import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public class PhotoCmt extends JceStruct {
	public String albumId;
	public int commentId;
	public String content;
	public String nickname;
	public int time;
	public int pubDate;
	public int replyCount;
	public long uin;
	public long ownerUin;
	public int replyToId;
	public ArrayList replies;

	public PhotoCmt() {
	}
}
