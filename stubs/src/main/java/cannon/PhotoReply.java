/*
 * Stand-in for the maker's generated social-space data struct (outside library, not available):
 * a reply to a photo comment. Public fields, read and written by JceStruct.
 */
package cannon;

import com.qq.taf.jce.JceStruct;

public class PhotoReply extends JceStruct {
	public int replyId;
	public int time;
	public int pubDate;
	public String content;
	public String nickname;
	public long uin;

	public PhotoReply() {
	}
}
