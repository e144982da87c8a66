/*
 * Caches one profile per uin through RecordAccess, encoded under the name "profile" in a file
 * "Profile" beneath that uin's directory.
 */
package com.tencent.qzone.datamodel.DataFileAccess;

import cannon.Profile;

import java.io.File;

/**
 * 用户资料缓存文件: one profile per uin.
 */
public class ProfileAccess extends RecordAccess {
	final String fileName = "Profile";
	static ProfileAccess instance = null;

	public static ProfileAccess getInstance() {
		if (instance == null)
			instance = new ProfileAccess();
		return instance;
	}

	public boolean saveProfile(Profile profile) {
		// A null profile gives false without opening a file; the uin inside the profile picks its
		// file.
		return profile != null && save(String.valueOf(profile.uin) + File.separator + fileName, "profile", profile);
	}

	/** The cached profile of uin, or null. */
	public Profile loadProfile(long uin) {
		return (Profile) load(String.valueOf(uin) + File.separator + fileName, "profile");
	}
}
