package com.tencent.gqq2010.core.config.struct;

import com.tencent.gqq2010.utils.encrypt.MD5;
import com.tencent.qphone.base.util.BaseApplication;

import java.io.File;
import java.util.Vector;

/**
 * One kind of configuration the config server sends (by type): its version and validity, and the
 * elements parsed from it. Pictures it names are kept under the app's files folder.
 */
public class BaseConf {
	public long version;
	public long startTime;
	public long endTime;
	private final short type;
	private boolean loaded;
	public final Vector elements = new Vector();
	/** Local files of pictures this configuration needs. */
	public final Vector paths = new Vector();

	public BaseConf(short type) {
		this.type = type;
	}

	public short getType() {
		return this.type;
	}

	public void clear() {
		this.elements.removeAllElements();
		this.paths.removeAllElements();
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public void addElement(Object element) {
		this.elements.addElement(element);
	}

	public void addPath(String path) {
		this.paths.addElement(path);
	}

	/** Where the picture at url is kept: files/conf/<kind>_<md5 of url>. */
	public String getLocalPath(String url, byte kind) {
		return localPath("conf", url, kind);
	}

	protected static String localPath(String folder, String url, byte kind) {
		File dir = new File(BaseApplication.getContext().getFilesDir(), folder);
		return new File(dir, kind + "_" + MD5.getMD5(url)).getPath();
	}
}
