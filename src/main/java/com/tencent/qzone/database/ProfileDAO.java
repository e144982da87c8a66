package com.tencent.qzone.database;

/**
 * The profile database, table "profile". Profiles themselves are cached by ProfileAccess.
 */
public class ProfileDAO extends BaseDAO {
	static ProfileDAO instance = null;

	public static synchronized ProfileDAO getInstance() {
		if (instance == null)
			instance = new ProfileDAO();
		return instance;
	}

	@Override
	String getCreateSql() {
		return "CREATE TABLE profile (uin INTEGER PRIMARY KEY, data BLOB)";
	}
}
