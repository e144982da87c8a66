/*
 * Stand-in for the maker's generated social-space data struct (outside library, not available):
 * the blog-comment part of a feed. Public fields, read and written by JceStruct.
 */
package cannon;

import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public class CommentFeed extends JceStruct {
	public int type;
	public int kind;
	public int blogId;
	public int commentId;
	public int commentPubDate;
	public int status;
	public long blogUin;
	public long commentUin;
	public String title;
	public String commentContent;
	public String commentNick;
	public String imageUrl;
	public ArrayList replies;

	public CommentFeed() {
	}
}
