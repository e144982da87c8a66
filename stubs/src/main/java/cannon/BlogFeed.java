/*
 * Stand-in for the maker's generated social-space data struct (outside library, not available):
 * the blog part of a feed. Public fields, read and written by JceStruct.
 */
package cannon;

import com.qq.taf.jce.JceStruct;

public class BlogFeed extends JceStruct {
	public int type;
	public int blogId;
	public int kind;
	public int status;
	public String title;
	public String summary;
	public String authorName;

	public BlogFeed() {
	}
}
