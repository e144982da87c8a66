/*
 * Holds where one group chat picture lives on disk, plus its transfer state. It is filled either
 * from an intent Bundle through loadFromBundle, which always marks it as sent, or from a stored
 * MsgRecord through loadFromRecord, which reads the direction from a ".rev" or ".send" suffix.
 * Both loaders split a name containing "/" into folder and file name. A bare name instead gets the
 * group uin as a prefix and is placed under the user's photo cache, with "thumbnail/" as the save
 * folder. getFullPath then joins saveDir and fileName, unless a preview path was set.
 */
package com.tencent.qqv.ui;

import android.os.Bundle;

import com.tencent.gqq2010.core.comm.FileMsg;
import com.tencent.gqq2010.core.im.MsgRecord;
import com.tencent.gqq2010.core.im.QGroupInfoRecord;
import com.tencent.gqq2010.core.im.QQ;

import java.io.File;
import java.util.Vector;

/**
 * 群图片聊天数据模型类
 */
public class GroupPicDataModel {

    /**
     * Read by MessageItem.hasPicContent: a non-empty list counts as picture content even without a
     * file name.
     */
    private Vector previewList;

    private String previewPath;

    private String thumbnailDir;

    private String saveDir;

    private String fileName;

    private long fileOffset;

    private long fileSize;

    private int index;

    private long revUniqueId; // 收到消息的uniqueid。

    private int direction; // 0 -> recv; 1 -> send;

    private int state; // transfer state: 1 queued again, 4 done, 5 failed (ChatHeader.setPicState)

    public GroupPicDataModel() {
        revUniqueId = 0;
        previewPath = null;
        index = 0;
    }

    /**
     * Returns rootDir + subPath as an absolute path ending in "/", so callers can append names
     * directly. The root is made first, then every missing level of the child.
     */
    private String ensureCacheDir(String subPath) {
        File file = new File(FileMsg.rootDir);
        if (file.isDirectory() == false) {
            file.mkdir();
        }
        file = new File(FileMsg.rootDir + subPath + "/");
        if (file.isDirectory() == false) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + "/";
    }

    public int getDirection() {
        return direction;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setFileSize(long fSize) {
        fileSize = fSize;
    }

    public void loadFromBundle(Bundle b) {
        if (b == null) {
            return;
        }
        String thumbDir;
        String saveDir;
        // Every bundle load marks the picture as sent (1); only loadFromRecord can yield a
        // received one.
        direction = 1;
        String fileName = b.getString("fileRealName");
        revUniqueId = b.getLong("revUni", 0);
        // Expects the bundle to carry "fileRealName"; the name is split at its last slash.
        int index = fileName.lastIndexOf("/");

        if (index != -1) {
            // For "/sdcard/p/a.gif", thumbDir becomes "/sdcard/p/" and fileName becomes "a.gif";
            // keeping index + 1 leaves the trailing slash so names can be appended directly.
            thumbDir = fileName.substring(0, index + 1);
            fileName = fileName.substring(index + 1);
            // previewPath is taken only for names ending in lowercase ".gif", and once set it
            // overrides getFullPath.
            if (fileName.endsWith(".gif")) {
                previewPath = b.getString("previewPath");
            }
            saveDir = thumbDir;
        } else {
            // A bare name is resolved through the group found by revUniqueId: group uin 12345 and
            // "p.jpg" give "12345_p.jpg", saved under <root><selfUin>/photo/thumbnail/.
            QGroupInfoRecord groupRec = QQ.instance.getGroupInfo(revUniqueId);
            thumbDir = ensureCacheDir(QQ.getSelfUin() + "/photo");
            fileName = groupRec.getGroupUin() + "_" + fileName;
            saveDir = thumbDir + "thumbnail/";
        }

        // setSaveDir makes only one folder level, so in the bare-name case it relies on
        // ensureCacheDir having made the photo folder first.
        setThumbnailDir(thumbDir);
        setSaveDir(saveDir);
        setFileName(fileName);
    }

    public void loadFromRecord(MsgRecord msgRecord) {
        setFileSize(msgRecord.getFileSize());

        String dirName;
        String saveDir;
        String fileName = msgRecord.content;
        // "a.jpg.rev" yields direction 0 and name "a.jpg"; replace removes every occurrence of the
        // marker, not only the one at the end.
        if (fileName.endsWith(".rev")) {
            direction = 0;
            fileName = fileName.replace(".rev", "");
            fileName = fileName.trim();
        } else if (fileName.endsWith(".send")) {
            direction = 1;
            fileName = fileName.replace(".send", "");
            fileName = fileName.trim();
        } else {
            // A name without a marker counts as sent and is kept whole.
            direction = 1;
        }

        int index = fileName.lastIndexOf("/");
        if (index != -1) {
            dirName = fileName.substring(0, index + 1);
            fileName = fileName.substring(index + 1);
            saveDir = dirName;
        } else {
            // Here the group uin comes from the record itself, not from revUniqueId.
            fileName = msgRecord.getGroupUin() + "_" + fileName;
            dirName = ensureCacheDir(QQ.getSelfUin() + "/photo");
            saveDir = dirName + "thumbnail/";
        }

        setThumbnailDir(dirName);
        setSaveDir(saveDir);
        setFileName(fileName);
    }

    public void setThumbnailDir(String thumbnailDir) {
        this.thumbnailDir = thumbnailDir;
    }

    public void setPreviewList(Vector previewList) {
        this.previewList = previewList;
    }

    public int getIndex() {
        return index;
    }

    public void setFileOffset(long fileOffset) {
        this.fileOffset = fileOffset;
    }

    public void setSaveDir(String saveDir) {
        // A single mkdir is used, so a missing parent leaves no folder, but the field is still
        // set.
        File file = new File(saveDir);
        if (file.isDirectory() == false)
            file.mkdir();
        this.saveDir = saveDir;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileOffset() {
        return fileOffset;
    }

    public String getThumbnailDir() {
        return thumbnailDir;
    }

    public String getFullPath() {
        if (previewPath != null) {
            return previewPath;
        }
        // Lowercase is used only for the extension test. Saving to "/p/thumbnail/" with "1_a.gif"
        // yields "/p/thumbnail/1_a.jpg".
        String path = fileName.toLowerCase();
        if (path.endsWith(".gif")) {
            path = saveDir + fileName.replace(".gif", ".jpg");
        } else {
            path = saveDir + fileName;
        }

        return path;
    }

    /** The folder the picture is saved in, ending in "/". */
    public String getDirPath() {
        return saveDir;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** 0 a received picture, 1 a sent one. */
    public int getTransferType() {
        return direction;
    }

    public String getFileName() {
        return fileName;
    }

    public Vector getPreviewList() {
        return previewList;
    }

    /**
     * Looks the group up by revUniqueId, which only loadFromBundle sets; until then it is 0.
     */
    public long getGroupId() {
        return QQ.instance.getGroupInfo(revUniqueId).getGroupUin();
    }
}
