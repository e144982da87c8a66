/*
 * Stand-in for the maker's generated social-space data struct (outside library, not available):
 * a GSM cell. Public fields, read and written by JceStruct.
 */
package cannon;

import com.qq.taf.jce.JceStruct;

public class GSMCell extends JceStruct {
	public int cellId;
	public int lac;
	public short mcc;
	public short mnc;

	public GSMCell() {
	}
}
