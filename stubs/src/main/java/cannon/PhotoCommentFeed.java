/*
 * Stand-in for the maker's generated social-space data struct (outside library, not available):
 * the photo-comment part of a feed. Public fields, read and written by JceStruct.
 */
package cannon;

import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public class PhotoCommentFeed extends JceStruct {
	public String photoId;
	public String albumId;
	public String photoUrl;
	public String commentContent;
	public String content;
	public long albumUin;
	public long commentUin;
	public long uin;
	public int commentId;
	public int pubTime;
	public ArrayList replies;

	public PhotoCommentFeed() {
	}
}
