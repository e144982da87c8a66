package com.tencent.qzone.datamodel.DataFileAccess;

import java.io.File;
import java.util.List;

/**
 * 留言列表缓存文件: the guest messages of a board, as the last list read from the server.
 */
public class MessageAccess extends RecordAccess {
	final String fileName = "MessageList";
	static MessageAccess instance = null;

	public static MessageAccess getInstance() {
		if (instance == null)
			instance = new MessageAccess();
		return instance;
	}

	public boolean saveMessages(List list, long uin) {
		return list != null && save(String.valueOf(uin) + File.separator + fileName, "list", list);
	}
}
