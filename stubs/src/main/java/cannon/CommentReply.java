/*
 * Stand-in for the maker's generated social-space data struct (outside library, not available):
 * a reply to a blog or photo comment. Public fields, read and written by JceStruct.
 */
package cannon;

import com.qq.taf.jce.JceStruct;

public class CommentReply extends JceStruct {
	public long uin;
	public String nickname;
	public String content;
	public int pubDate;
	public int pubTime;

	public CommentReply() {
	}
}
