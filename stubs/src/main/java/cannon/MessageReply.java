/*
 * Stand-in for the maker's generated social-space data struct (outside library, not available):
 * a reply to a guest-board message. Public fields, read and written by JceStruct.
 */
package cannon;

import com.qq.taf.jce.JceStruct;

public class MessageReply extends JceStruct {
	public long uin;
	public String content;
	public String nickname;
	public int pubDate;
	public int pubTime;
	public int time;

	public MessageReply() {
	}

	public String getContent() {
		return content;
	}

	public String getNickname() {
		return nickname;
	}
}
