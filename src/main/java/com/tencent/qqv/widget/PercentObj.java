/*
 * Turns one FileMsg into the status text shown for a file transfer. getStatusText picks a fixed
 * string for each state code, or a blank for states with no text. State 2 and unlisted states show
 * a sent/total kilobyte string while progress is visible. updateProgress writes a new state into
 * the wrapped FileMsg, and getStatusText reads it back from there. A blank is always a single
 * space.
 */
package com.tencent.qqv.widget;

import com.tencent.gqq2010.core.comm.FileMsg;
import com.tencent.gqq2010.core.im.BuddyRecord;
import com.tencent.gqq2010.core.im.QQ;
import com.tencent.qqv.UICore;

/**
 * <p> 与一条FileMsg对应，缓存其在界面上显示的信息。</p>
 */
public class PercentObj {
        
        /**
         * When false, states that would show progress show a blank instead.
         */
        private boolean progressVisible = true;
        
        /**
         * Cached file size text.
         */
        private String cachedSizeText;
        
        private FileMsg fileMsg;

        public static final String[] labels = { "发送", "接收" };
        private boolean offlineFile;
        
        public PercentObj(FileMsg fileMsg) {
                this.fileMsg = fileMsg;
                // The offline flag is looked up once, from the buddy's status at construction
                // time.
                offlineFile = isOfflineFile(fileMsg);
        }

        

        /**
         * Whole kilobytes of the file size, truncated, with sizes under 1 KB shown as 1. Examples:
         * 1500 bytes give 1KB, 500 or 0 give 1KB, and 5000 give 4KB. A size of -1024 or less gives
         * a negative count and a blank; a smaller negative size gives 0KB.
         */
        private String formatSize() {

                int kb = (int) fileMsg.fileSize/1024;
                String text = null;
                if (kb < 0)
                        text = " ";
                else {
                        if (kb == 0 && fileMsg.fileSize >= 0)
                                kb = 1;
                        text = "" + kb + "KB";
                        cachedSizeText = text;
                }

                return text;
        }
        
        /**
         * Truncated with no rounding up: 1023 sent bytes give 0KB.
         */
        private String formatDone() {
                return fileMsg.sentBytes / 1024 + "KB";
        }
        
        /**
         * For example, 2048 bytes sent of 10240 gives "2KB/10KB".
         */
        private String formatProgress() {
        	return formatDone() + "/" + formatSize();
        }

        public String getStatusText() {
                String statusText;
                // A sendOrRecv of -1 shows a blank whatever the state.
                if(fileMsg.sendOrRecv == -1){
                    statusText = " ";
                    return statusText;
                }
                // State 2 and any code not listed show progress, while 28 shows only the total
                // size. Codes that share a case, such as 9 and 10 or 20 to 24, share one text.
                switch (fileMsg.state) {

                case 0:
                        statusText = "等待好友接收...";
                        break;
                case 1:
                        statusText = "好友拒绝接收";
                        break;
                case 2:
                        statusText = isProgressVisible() ? formatProgress() : " ";
                        break;
                case 4:
                        statusText = " ";
                        break;
                case 5:
                        statusText = "好友已经取消接收此图片";
                        break;
                case 6:
                        statusText = " ";
                        break;
                case 7:
                        statusText = " ";
                        break;
                case 8:
                        statusText = "开始上传文件.";
                        break;
                case 9:
                case 10:
                        statusText = "好友无回应.";
                        break;
                case 12:
                        statusText = "好友已成功接收图片.";
                        break;
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                        statusText = " ";
                        break;
                case 25:
                        statusText = " ";
                        break;
                case 26:
                    statusText = "好友已取消发送";
                    break;
                case 27:
                        statusText = " ";
                        break;
                case 28:
                        statusText = formatSize();
                        break;
                case 29:
                        statusText = " ";
                        break;
                case 31:
                        statusText = " ";
                        break;
                   case 32:
                        statusText = "服务器未知错误";
                        break;
                   case 34:
                        statusText = "收到离线文件";
                        break;
                   case 36:
                        statusText = "发送链接错误";
                        break;
                   case 37:
                        statusText = "接收失败.";
                        break;
                   case 38:
                        statusText = "SD卡剩余空间不足";
                        break;
                   case 39:
                        statusText = "SD卡不存在或不可用";
                        break;
                        default:
                                statusText = isProgressVisible() ? formatProgress() : " ";
                                break;

                }
                return statusText;
        }

        /**
         * @param state
         */
        public void updateProgress(int state) {
                // Writes into the wrapped FileMsg itself; the new text appears on the next
                // getStatusText call.
                fileMsg.setState(state);
        }
        
        public void setProgressVisible(boolean yes) {
                progressVisible = yes;
        }
        
        /**
         * @param msg 
         * @return 
         */
        public boolean isOfflineFile(FileMsg msg) {
                // True only when a buddy is found for the opposite uin and its status is 30 or 10;
                // an unknown buddy gives false.
                UICore.getQQ();
                        BuddyRecord buddy = QQ.findBuddy(msg.oppositeUin);
                        if(buddy != null){
                                return buddy.getStatus() == 30 || buddy.getStatus() == 10;
                }        
                        return false;
        }

        public FileMsg getFileMsg(){
                return fileMsg;
        }
        
        public boolean isProgressVisible() {
                return progressVisible;
        }


        

}
