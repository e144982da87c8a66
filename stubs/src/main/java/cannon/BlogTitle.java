/*
 * Stand-in for the maker's generated social-space data struct (outside library, not available):
 * one row of a blog list. Public fields, read and written by JceStruct.
 */
package cannon;

import com.qq.taf.jce.JceStruct;

public class BlogTitle extends JceStruct {
	public int blogId;
	public int pubTime;

	public BlogTitle() {
	}
}
