/*
 * Stand-in for the maker's generated social-space data struct (outside library, not available):
 * the guest-board part of a feed. Public fields, read and written by JceStruct.
 */
package cannon;

import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public class MessageFeed extends JceStruct {
	public int type;
	public int pubDate;
	public int messageId;
	public long spaceUin;
	public String content;
	public ArrayList replies;

	public MessageFeed() {
	}

	public ArrayList getReplies() {
		return replies;
	}
}
