/*
 * Gives file-backed stores their paths and file handling. Paths are built from the external
 * storage root, Qzone/DataFileAccessNew6/, the logged-in uin and a caller key. A ".index" or
 * ".data" suffix is added for type 0 or 1, and each file exists as ".A" and ".B" twins. openFile
 * opens the current twin, openOrCreateFile hands out an empty other twin, and deleteStaleCopy
 * removes the older of the two, so writers can rebuild a file beside the original and then swap.
 * Also provides little-endian 4-byte integer helpers.
 */
package com.tencent.qzone.datamodel.DataFileAccess;

import android.os.Environment;

import com.tencent.qzone.datamodel.QZoneCheckData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

public abstract class BaseAccess {
    static final String rootDir = Environment.getExternalStorageDirectory().getPath() + File.separator
	    + "ExampleCo" + File.separator + "QQ" + File.separator;
    static final String qzoneSubDir = "Qzone" + File.separator;
    static final String qqzoneSubDir = "QQzone" + File.separator;
    static final String dataFileDir = "DataFileAccessNew6" + File.separator;

    /**
     * Stores the low 32 bits of num little-endian at vp and returns vp + 4; for example 0x01020304
     * becomes bytes 04 03 02 01.
     */
    int writeInt(long num, byte bytes[], int vp) {
	bytes[vp++] = (byte) (0x00FF & num);
	bytes[vp++] = (byte) (0x00FF & (num >> 8));
	bytes[vp++] = (byte) (0x00FF & (num >> 16));
	bytes[vp++] = (byte) (0x00FF & (num >> 24));
	return vp;
    }

    /**
     * Inverse of writeInt: each byte is shifted into 0..255 and then weighted. For example 04 03
     * 02 01 gives 4 + 3*256 + 2*65536 + 1*16777216 = 16909060, and a top byte of 128 or more wraps
     * the int negative.
     */
    int readInt(byte data[], int vp) {
	int i1 = 0;
	int i2 = 0;
	int i3 = 0;
	int i4 = 0;

	i1 = data[vp++];

	if (i1 < 0)
	    i1 += 256;
	i2 = data[vp++];
	if (i2 < 0)
	    i2 += 256;
	i3 = data[vp++];
	if (i3 < 0)
	    i3 += 256;
	i4 = data[vp++];
	if (i4 < 0)
	    i4 += 256;

	int result = i1 + i2 * 256 + i3 * 65536 + i4 * (16777216);
	return result;
    }

    /**
     * When .A exists, .B is deleted, recreated and returned empty. Otherwise .A is opened in "rw"
     * mode, which creates it if absent. Any failure yields null.
     */
    RandomAccessFile openOrCreateFile(String fileKey, int type) {

	RandomAccessFile raf = null;
	String filepath = getBasePath(fileKey);

	if (type == 0) {
	    filepath += ".index";
	}

	if (type == 1) {
	    filepath += ".data";
	}

	try {
	    String fn = filepath + ".A";
	    File filea = new File(fn);
	    if (filea.exists()) {
		fn = filepath + ".B";
		File fileb = new File(fn);
		if (fileb.exists()) {
		    fileb.delete();
		}
		if (!fileb.exists()) {
		    // Missing parent directories are created first; the file is created only if mkdirs
		    // succeeds.
		    if (!fileb.getParentFile().exists()) {
			if (fileb.getParentFile().mkdirs()) {
			    fileb.createNewFile();
			}
		    } else {
			fileb.createNewFile();
		    }
		}
	    }

            raf = new RandomAccessFile(fn, "rw");
	} catch (FileNotFoundException e) {
	    raf = null;
	} catch (Exception e) {
	    raf = null;
	} catch (Throwable e) {
	    raf = null;
	}

	return raf;
    }
    /**
     * Prefers .A; if it is absent it falls back to .B, creating an empty one if needed. Returns
     * null on any failure.
     */
    RandomAccessFile openFile(String fileKey, int type, boolean readonly) {

	RandomAccessFile raf = null;
	String filepath = getBasePath(fileKey);

	if (type == 0) {
	    filepath += ".index";
	}

	if (type == 1) {
	    filepath += ".data";
	}

	try {
	    String fn = filepath + ".A";
	    File filea = new File(fn);
	    if (!filea.exists()) {
		fn = filepath + ".B";
		File fileb = new File(fn);
		if (!fileb.exists()) {
		    
		    if (!fileb.getParentFile().exists()) {
			if (fileb.getParentFile().mkdirs()) {
			    fileb.createNewFile();
			}
		    } else {
			fileb.createNewFile();
		    }
		}
	    }

            raf = new RandomAccessFile(fn, "rw");
	} catch (FileNotFoundException e) {
	    raf = null;
	} catch (Exception e) {
	    raf = null;
	} catch (Throwable e) {
	    raf = null;
	}

	return raf;
    }
    /**
     * The path depends on the current QZoneCheckData uin, so each logged-in account gets its own
     * directory.
     */
    String getBasePath(String fileKey) {
        QZoneCheckData checkData = QZoneCheckData.getInstance();
        String path = rootDir + qzoneSubDir + dataFileDir + checkData.getUin()
                + File.separator + fileKey;
        return path;
    }

    /**
     * Exceptions from close are swallowed.
     */
    void closeQuietly(RandomAccessFile raf) {
	try {
	    raf.close();
	} catch (FileNotFoundException e) {

	} catch (Exception e) {

	}
    }
    /**
     * Removes both twins of both the index and the data file for the key.
     */
    public void deleteFiles(String fileKey) {

	String path = getBasePath(fileKey);
	String fp = path + ".index";
	String fn = fp + ".A";
	File f = new File(fn);
	if (f.exists()) {
	    f.delete();
	}

	fn = fp + ".B";
	f = new File(fn);
	if (f.exists()) {
	    f.delete();
	}

	path = getBasePath(fileKey);
	fp = path + ".data";
	fn = fp + ".A";
	f = new File(fn);
	if (f.exists()) {
	    f.delete();
	}

	fn = fp + ".B";
	f = new File(fn);
	if (f.exists()) {
	    f.delete();
	}
    }
    /**
     * Acts only when both twins exist and deletes the one with the older modification time; on
     * equal times, .A is deleted.
     */
    public void deleteStaleCopy(String fileKey, int type) {
	String filepath = getBasePath(fileKey);

	if (type == 0) {
	    filepath += ".index";
	}

	if (type == 1) {
	    filepath += ".data";
	}

	String fn1 = filepath + ".A";
	String fn2 = filepath + ".B";

	File f1 = new File(fn1);
	File f2 = new File(fn2);

	if (f1.exists() && f2.exists()) {
	    if (f1.lastModified() > f2.lastModified()) {
		f2.delete();
	    } else {
		f1.delete();
	    }
	}
    }

}
