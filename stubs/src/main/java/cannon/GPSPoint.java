/*
 * Stand-in for the maker's generated social-space data struct (outside library, not available):
 * a GPS position. Public fields, read and written by JceStruct.
 */
package cannon;

import com.qq.taf.jce.JceStruct;

public class GPSPoint extends JceStruct {
	public int alt;
	public int lat;
	public int lon;

	public GPSPoint() {
	}
}
