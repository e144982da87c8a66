/*
 * Stand-in for the maker's generated social-space data struct (outside library, not available):
 * a mood (short post), or a comment or reply on one. Public fields, read and written by JceStruct.
 */
package cannon;

import com.qq.taf.jce.JceStruct;

public class Mood extends JceStruct {
	public String tid;
	public String id;
	public String moodId;
	public String content;
	public String nickname;
	public String imageUrl;
	public long uin;
	public int pubTime;
	public int replyCount;
	public int kind;

	public Mood() {
	}
}
