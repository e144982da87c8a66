/*
 * Stand-in for the maker's generated social-space data struct (outside library, not available):
 * a message on a guest board. Public fields, read and written by JceStruct.
 */
package cannon;

import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public class GuestMessage extends JceStruct {
	public int id;
	public int pubTime;
	public long uin;
	public String nickname;
	public String content;
	public ArrayList replies;

	public GuestMessage() {
	}

	public int getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public ArrayList getReplies() {
		return replies;
	}
}
