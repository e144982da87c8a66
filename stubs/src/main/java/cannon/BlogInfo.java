/*
 * Stand-in for the maker's generated social-space data struct (outside library, not available):
 * a blog with its text. Public fields, read and written by JceStruct.
 */
package cannon;

import com.qq.taf.jce.JceStruct;

public class BlogInfo extends JceStruct {
	public int blogId;
	public int commentCount;
	public int pageCount;
	public int pubDate;
	public int readCount;
	public long uin;
	public String title;
	public String content;

	public BlogInfo() {
	}
}
