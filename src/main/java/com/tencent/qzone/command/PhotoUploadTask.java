/*
 * Uploads one photo for the command, titled with the current time in whole seconds since the
 * epoch.
 */
package com.tencent.qzone.command;

/*
 * 照片上传线程,标题取上传时间
 */
class PhotoUploadTask implements Runnable {
    final QZonePhotoUploadCMD cmd;

    PhotoUploadTask(QZonePhotoUploadCMD cmd) {
        this.cmd = cmd;
    }

    public void run() {
        String title = String.valueOf(System.currentTimeMillis() / 1000);
        // filePath wins when set; fileUri is used only when filePath is null.
        if (cmd.filePath != null)
            cmd.uploadFile(cmd.filePath, title, cmd.extraInfo1, cmd.extraInfo2);
        else
            cmd.uploadPhoto(cmd.fileUri, title, cmd.extraInfo1, cmd.extraInfo2);
    }
}
