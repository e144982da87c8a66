/*
 * Stand-in for the maker's generated social-space data struct (outside library, not available):
 * one feed row; data holds a UniAttribute with one sub-feed. Public fields, read and written by JceStruct.
 */
package cannon;

import com.qq.taf.jce.JceStruct;

public class QzoneFeed extends JceStruct {
	public byte appId;
	public int feedId;
	public long uin;
	public int time;
	public String typeName;
	public byte[] data;

	public QzoneFeed() {
	}
}
