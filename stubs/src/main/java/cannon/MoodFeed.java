/*
 * Stand-in for the maker's generated social-space data struct (outside library, not available):
 * the mood part of a feed. Public fields, read and written by JceStruct.
 */
package cannon;

import com.qq.taf.jce.JceStruct;

import java.util.List;

public class MoodFeed extends JceStruct {
	public int type;
	public int subType;
	public int kind;
	public int commentTime;
	public int status;
	public String content;
	public String moodId;
	public String description;
	public String moodOwnerName;
	public String commenterName;
	public String photoUrl;
	public String summary;
	public String commentId;
	public long moodOwnerUin;
	public long commentUin;
	public List replies;

	public MoodFeed() {
	}

	public long getOwnerUin() {
		return moodOwnerUin;
	}

	public long getSourceUin() {
		return moodOwnerUin;
	}
}
