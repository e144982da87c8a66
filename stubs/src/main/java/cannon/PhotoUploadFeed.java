/*
 * Stand-in for the maker's generated social-space data struct (outside library, not available):
 * the photo-upload part of a feed. Public fields, read and written by JceStruct.
 */
package cannon;

import com.qq.taf.jce.JceStruct;

public class PhotoUploadFeed extends JceStruct {
	public String photoUrl;
	public String photoId;
	public String albumId;

	public PhotoUploadFeed() {
	}
}
