/*
 * Stand-in for the maker's generated social-space data struct (outside library, not available):
 * an album of a user. Public fields, read and written by JceStruct.
 */
package cannon;

import com.qq.taf.jce.JceStruct;

public class Album extends JceStruct {
	public String albumId;
	public int privacy;
	public int total;

	public Album() {
	}
}
