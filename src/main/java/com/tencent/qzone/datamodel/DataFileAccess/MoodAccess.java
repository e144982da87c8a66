package com.tencent.qzone.datamodel.DataFileAccess;

import java.io.File;
import java.util.List;

/**
 * 说说列表缓存文件: the moods of a user, as the last list read from the server.
 */
public class MoodAccess extends RecordAccess {
	final String fileName = "MoodList";
	static MoodAccess instance = null;

	public static MoodAccess getInstance() {
		if (instance == null)
			instance = new MoodAccess();
		return instance;
	}

	public boolean saveMoodList(List list, long uin) {
		return list != null && save(String.valueOf(uin) + File.separator + fileName, "list", list);
	}
}
