/*
 * Stand-in for the maker's generated social-space data struct (outside library, not available):
 * a comment on a blog. Public fields, read and written by JceStruct.
 */
package cannon;

import com.qq.taf.jce.JceStruct;

import java.util.List;

public class BlogComment extends JceStruct {
	public int blogId;
	public int commentId;
	public int pubTime;
	public int pubDate;
	public String content;
	public String nickname;
	public long uin;
	public List replies;

	public BlogComment() {
	}
}
