package com.tencent.qzone.datamodel.DataFileAccess;

import java.io.File;
import java.util.List;

/**
 * 照片列表缓存文件: the photos of an album of a user, as the last list read from the server.
 */
public class PhotoListAccess extends RecordAccess {
	final String fileName = "PhotoList";
	static PhotoListAccess instance = null;

	public static PhotoListAccess getInstance() {
		if (instance == null)
			instance = new PhotoListAccess();
		return instance;
	}

	public boolean savePhotos(List photos, long uin, String key) {
		return photos != null && save(String.valueOf(uin) + File.separator + fileName + key, "list", photos);
	}
}
