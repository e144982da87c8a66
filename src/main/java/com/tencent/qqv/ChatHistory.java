/*
 * Shows the saved chat history of one buddy or group as 15-record pages in a message list, and
 * lets the user export it to a text file on external storage or delete it. onCreate reads the uid
 * and chat type from the intent. initPaging finds the buddy or group record and works out the page
 * count, loadPage fills items with rows for the current page, and refreshList hands items to the
 * adapter. Paging starts at the highest page number, and each later query is anchored on the time
 * of a record in the current messages page, so pages are reached one step at a time. Export has
 * two steps: confirmExport puts the file name into exportName, and exportHistory writes every
 * message in batches of 200 under that name.
 */
package com.tencent.qqv;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gqq2010.core.comm.FileMsg;
import com.tencent.gqq2010.core.im.CommonBuddyRecord;
import com.tencent.gqq2010.core.im.MsgRecord;
import com.tencent.gqq2010.core.im.QQ;
import com.tencent.gqq2010.utils.QLog;
import com.tencent.qqv.data.ChatMsgListAdapter;
import com.tencent.qqv.ui.EmoWindow;
import com.tencent.qqv.ui.GroupPicDataModel;
import com.tencent.qqv.ui.MessageItem;
import com.tencent.qqv.ui.MessageListView;
import com.tencent.qqv.ui.SendRevFileDataModel;
import com.tencent.qqv.widget.QqDialog;
import com.tencent.qzone.util.ImageUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Vector;

public class ChatHistory extends QqActivity {
  /**
   * Root layout view, held as a Drawable.Callback and passed to the adapter, so it must be found
   * before initList runs.
   */
  private Drawable.Callback contentView;

  /**
   * Uid of the buddy or group whose history is shown; -1 when the intent has no "uid" extra.
   */
  long buddyUid;

  /**
   * Chat type from the intent; only temp-chat and group types get a record in initPaging, and any
   * other value leaves the history empty.
   */
  int chatType;

  /**
   * Buddy or group record set in initPaging and used for message counts and queries in paging and
   * export; stays null for other chat types.
   */
  CommonBuddyRecord record;

  private ImageView prevButton;

  private ImageView nextButton;

  private ImageView firstButton;

  private ImageView lastButton;

  private TextView pageText;

  private MessageListView listView;

  private ChatMsgListAdapter adapter;

  /**
   * True from the end of onCreate until onDestroy.
   */
  private boolean created = false;

  /**
   * Number of pages of up to 15 records, counting a short remainder page; set to 1 when there are
   * no messages.
   */
  private int pageCount = 0;

  /**
   * 1-based number of the page on screen; it starts at pageCount, so the first page shown is the
   * highest-numbered one.
   */
  private int currentPage = -1;

  /**
   * Total stored message count; zero or less selects the placeholder layout in loadPage.
   */
  private int msgCount = 0;

  /**
   * Size of the page loaded first: the remainder msgCount % 15, or 15 when the count divides
   * evenly.
   */
  private int pageSize = 0;

  /**
   * Export directory under external storage, used by both confirmExport and exportHistory.
   */
  private static final String chatDir = Environment
      .getExternalStorageDirectory().getPath()
      + "/Tencent/QQ/Chat/";

  /**
   * Records of the current page as returned by queryMessages; their first and last times anchor
   * the next page query, and the first record names the export file.
   */
  private Vector messages = null;

  /**
   * Rows in display order (date headers, message rows, padding rows), rebuilt by each loadPage.
   */
  private Vector items = new Vector();

  /**
   * Export file name set in confirmExport and read in exportHistory, so the name must be chosen
   * before anything is written.
   */
  private StringBuffer exportName = new StringBuffer();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Window features must be requested before setContentView adds content.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    Intent intent = this.getIntent();
    buddyUid = intent.getLongExtra("uid", -1);
    chatType = intent.getIntExtra("type", -1);

    setContentView(R.layout.chat_history);

    contentView = findViewById(R.id.ChatHistory_RootLayout);
    prevButton = (ImageView) findViewById(R.id.ChatHistory_btn_prev);
    nextButton = (ImageView) findViewById(R.id.ChatHistory_btn_next);
    pageText = (TextView) findViewById(R.id.ChatHistory_tv_page_num);
    firstButton = (ImageView) findViewById(R.id.ChatHistory_btn_first);
    lastButton = (ImageView) findViewById(R.id.ChatHistory_btn_last);

    prevButton.setOnClickListener(new ChatHistoryPrevPageListener(this));
    nextButton.setOnClickListener(new ChatHistoryRefreshListener(this));
    firstButton.setOnClickListener(new ChatHistoryOpenListener(this));
    lastButton.setOnClickListener(new ChatHistoryCloseListener(this));

    // Order matters: initList creates the adapter, initPaging sets pageCount and currentPage,
    // loadPage builds items from them, and refreshList shows the items.
    initList();
    initPaging();
    loadPage(0);
    refreshList();
    pageText.setText(String.valueOf(currentPage) + "/"
        + String.valueOf(pageCount));
    // The start page is the highest, so there is no next page; previous is also disabled when that
    // page is page 1.
    nextButton.setClickable(false);
    if (currentPage == 1) {
      prevButton.setClickable(false);
    }
    created = true;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // Detaching and re-attaching the adapter drops rows built for the old configuration so they
    // are rebuilt; the same items are then passed back.
    listView.setAdapter(null);
    listView.removeAllViewsInLayout();
    listView.setAdapter(adapter);
    adapter.setData(items, null);
  }

  @Override
  protected void onResume() {
    adapter.notifyDataSetChanged();

    super.onResume();
  }

  @Override
  public void onDestroy() {
    created = false;

    super.onDestroy();
  }

  /**
   * 获得记录项对应的发送者的QQ号码.
   * 
   * @param record
   *          聊天记录项
   * @return 发送者的QQ号码
   */
  private long senderUin(MsgRecord record) {
    return record.getSenderUin();
  }

  /**
   * 判断号码是否为本人的QQ号码.
   * 
   * @param uin
   *          QQ号码
   * @return 是否为本人的QQ号码
   */
  private boolean isSelf(long uin) {
    UICore.getQQ();
    return QQ.getSelfUin() == uin;
  }

  /**
   * 获得消息内容.
   * 
   * @param record
   *          聊天记录项
   * @return 消息内容
   */
  private String messageText(MsgRecord record) {
    String msg = record.getContent();
    // Only non-empty content goes through EmoWindow.toDisplayText; offline records then get the
    // offline suffix appended.
    if (msg != null && msg.length() > 0) {
      msg = EmoWindow.toDisplayText(record.getContent());
    }
    if (record.isOffline()) {
      msg += this.getString(R.string.offline);
    }

    return msg;
  }

  /**
   * 将以毫秒为单位的时间格式化成"yyyy-MM-dd HH:mm:ss"的形式.
   * 
   * @param nowTimeMillis
   *          以毫秒为单位的时间
   * @return 格式化后的时间
   */
  private String formatTime(long nowTimeMillis) {
    // A new formatter per call; the millisecond time is formatted as "yyyy-MM-dd HH:mm:ss" in the
    // default time zone.
    SimpleDateFormat sfd = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE);
    sfd.applyPattern("yyyy-MM-dd HH:mm:ss");
    return sfd.format(nowTimeMillis);
  }

  /**
   * 将日期转换成显示文字，今天、昨天、前天分别显示为对应的文字，其余日期原样返回.
   * 
   * @param date
   *          格式为"yyyy年MM月dd日"的日期
   * @return 显示文字
   */
  private String dayLabel(String date) {
    SimpleDateFormat sfd = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE);
    sfd.applyPattern("yyyy\u5e74MM\u6708dd\u65e5");
    // Builds today, yesterday and the day before in the same pattern as the input, so an exact
    // string match picks the label; any other date is returned unchanged.
    Calendar calendar = Calendar.getInstance();
    String today = sfd.format(calendar.getTime());
    calendar.add(Calendar.DATE, -1);
    String yesterday = sfd.format(calendar.getTime());
    calendar.add(Calendar.DATE, -1);
    String dayBeforeYesterday = sfd.format(calendar.getTime());
    calendar.add(Calendar.DATE, 2);
    if (date.equals(today)) {
      date = "\u4eca\u5929";
    } else if (date.equals(yesterday)) {
      date = "\u6628\u5929";
    } else if (date.equals(dayBeforeYesterday)) {
      date = "\u524d\u5929";
    }

    return date;
  }

  /**
   * 获得记录项对应发送者的名字
   * 
   * @param record
   *          聊天记录项
   * @return 发送者名字
   */
  private String senderName(MsgRecord record) {
    String ret;
    // Own messages show the user's nickname; all others go through buddyName, whose result depends
    // on the chat type.
    if (isSelf(senderUin(record))) {
      UICore.getInstance();
      ret = UICore.getInstance().getSelfNickname();
    } else {
      ret = buddyName(record);
    }

    return ret;
  }

  /**
   * 获得记录项对应好友的名字.
   * 
   * @param record
   *          聊天记录项
   * @return 好友的名字
   */
  private String buddyName(MsgRecord record) {
    String ret = null;
    // Temp chats look the name up in the buddy list by sender uin, group chats use the name stored
    // with the record, and any other type returns null.
    if (ChatWindowsActivity.isTempChatType(chatType)) {
      UICore.getQQ();
      CommonBuddyRecord buddy = QQ.findBuddy(record.getSenderUin());
      ret = buddy.getName();
    } else if (ChatWindowsActivity.isGroupType(chatType)) {
      ret = record.getSenderName();
    }

    return ret;
  }

  /**
   * 显示导出结果.
   * 
   * @param result
   *          导出的执行结果
   */
  private void showExportResult(int result) {
    // Maps a result code from export preparation or writing to a toast: -4 and -3 share one
    // message, -2, -1 and 0 each have their own, and any other code shows a general failure
    // message.
    switch (result) {
    case -4:
    case -3:
      UICore.showToast("SD\u5361\u7a7a\u95f4\u4e0d\u591f\uff0c\u5bfc\u51fa\u5931\u8d25");
      break;
    case -2:
      UICore.showToast("SD\u5361\u65e0\u6cd5\u5199\u5165\uff0c\u5bfc\u51fa\u5931\u8d25");
      break;
    case -1:
      UICore.showToast("\u672a\u5b89\u88c5SD\u5361\uff0c\u5bfc\u51fa\u5931\u8d25");
      break;
    case 0:
      UICore.showToast("\u804a\u5929\u8bb0\u5f55\u5bfc\u51fa\u6210\u529f");
      break;
    default:
      UICore.showToast("\u804a\u5929\u8bb0\u5f55\u5bfc\u51fa\u5931\u8d25");
    }
  }

  /**
   * 保存当前聊天对象的聊天记录至SD卡中，每次读取200条写入文件.
   */
  void exportHistory(CommonBuddyRecord record) {
    StringBuffer exportBuf = new StringBuffer();
    String fileName = this.exportName.toString();
    int res = 0;
    int eachCount = 200;
    // Reads from this.record, not the parameter; the first batch is queried with zero time and
    // zero direction.
    Vector messages = this.record.queryMessages(1, eachCount, 0, 0);
    long lastMsgTime = 0;

    // A batch smaller than 200 ends the loop once it is written; for example batches of 200, 200
    // and 50 give three writes. An empty first batch writes nothing and res stays 0.
    while (messages.size() > 0) {
      for (int i = 0; i < messages.size(); ++i) {
        // Each message becomes "time  sender:" with the text on the next line, and every line ends
        // in CRLF.
        String line = formatTime(((MsgRecord) messages.get(i)).getTime())
            + "  "
            + senderName((MsgRecord) messages.get(i)) + ":\r\n"
            + messageText((MsgRecord) messages.get(i));
        exportBuf.append(line + "\r\n");
      }
      res = UICore.writeFile(chatDir, fileName, exportBuf.toString(), true);
      // Clearing the buffer after each write makes the next write carry only the new batch.
      exportBuf.delete(0, exportBuf.length());

      lastMsgTime = ((MsgRecord) messages.lastElement()).getTime();
      if (eachCount > messages.size()) {
        break;
      }
      // The next batch is anchored on the time of this batch's last record, with direction -1.
      messages = this.record.queryMessages(1, eachCount, lastMsgTime, -1);
    }

    showExportResult(res);
  }

  /**
   * 获得导出的文件名
   * 
   * @param record
   *          聊天记录项
   * 
   * @return 导出的文件名
   */
  private String exportFileName(MsgRecord record) {
    String fileName = "";

    // Temp chats name the file after the other party's uin: the receiver when the user sent the
    // record, otherwise the sender. Groups use buddyUid, and other types get an empty name.
    if (ChatWindowsActivity.isTempChatType(chatType)) {
      long senderUinName = 0;
      if (isSelf(senderUin(record))) {
        senderUinName = record.getReceiverUin();
      } else {
        senderUinName = record.getSenderUin();
      }
      fileName = senderUinName + ".txt";
    } else if (ChatWindowsActivity.isGroupType(chatType)) {
      fileName = buddyUid + ".txt";
    }

    return fileName;
  }

  /**
   * 弹出确认删除聊天记录的对话框.
   */
  final void confirmDelete() {
    String deleteText = "";
    
    // The prompt text depends on the chat type; other types get an empty prompt.
    if (ChatWindowsActivity.isTempChatType(chatType)) {
      deleteText = "\u786e\u8ba4\u5220\u9664\u8be5\u597d\u53cb\u7684\u804a\u5929\u8bb0\u5f55";
    } else if (ChatWindowsActivity.isGroupType(chatType)) {
      deleteText = "\u786e\u8ba4\u5220\u9664\u8be5\u7fa4\u7ec4\u804a\u5929\u8bb0\u5f55";
    }

    QqDialog dialog = new QqDialog(this, 2131296445, 0, deleteText,
        this.getString(R.string.yes), this.getString(2131296387));
    dialog.show();
    dialog.setPositiveButtonListener(new DeleteHistoryClickListener(this));
  }

  /**
   * 导出聊天记录.
   */
  final void confirmExport() {
    // Does nothing unless a non-empty page is loaded, since the name comes from its first record.
    if (messages != null && messages.size() > 0) {
      exportName.setLength(0);
      exportName.append(exportFileName((MsgRecord) messages.get(0)));
      String positiveText = this.getString(R.string.yes);
      String negativeText = this.getString(2131296295);
      int result = UICore.prepareExportFile(chatDir, exportName, ".txt");
      // A zero result goes on to the confirmation dialog showing chatDir plus the name; any other
      // result is reported through showExportResult without a dialog.
      if (result == 0) {
        QqDialog dialog = new QqDialog(this, 2131296465, 0,
            "\u786e\u8ba4\u804a\u5929\u8bb0\u5f55\u5bfc\u51fa\u5230" + chatDir
                + exportName.toString(), positiveText, negativeText);
        dialog.show();
        dialog.setPositiveButtonListener(new ChatHistorySyncListener(this));
      } else {
        showExportResult(result);
      }
    }
  }

  /**
   * 初始化列表.
   */
  private void initList() {
    listView = (MessageListView) findViewById(R.id.ChatHistory_lv_content);
    adapter = new ChatMsgListAdapter(this, getSkinContext(), true,
        contentView);
    adapter.setPaused(true);
    listView.setAdapter(adapter);
    listView.setSelector(R.drawable.aj_transparent);
  }

  /**
   * 初始化聊天记录的分页参数.
   */
  private void initPaging() {
    // Only temp-chat and group types get a record; other types return early with msgCount 0, which
    // sends loadPage to the placeholder layout.
    if (ChatWindowsActivity.isTempChatType(chatType)) {
      UICore.getQQ();
      record = QQ.findBuddy(buddyUid);
    } else if (ChatWindowsActivity.isGroupType(chatType)) {
      record = UICore.getQQ().getGroupInfo(buddyUid);
    } else {
      return;
    }

    msgCount = record.getMessageCount();
    // Example: 37 messages give pageSize 7 and pageCount 3; 30 messages leave remainder 0, so
    // pageSize becomes 15 and pageCount stays 2.
    pageSize = msgCount % 15;
    pageCount = msgCount / 15;
    if (pageSize != 0) {
      pageCount++;
    } else {
      pageSize = 15;
    }

    currentPage = pageCount;
  }

  /**
   * 加载页数据到listview
   */
  private void refreshList() {
    adapter.setData(items, null);
    adapter.notifyDataSetChanged();
    // Scrolls back to the top after the new page is set.
    listView.setSelection(0);
  }

  /**
   * 加载页数据.
   * 
   * @param pageType
   *          本次加载时的类型，0：刚进页面时初始加载 -1：上一页 1：下一页
   */
  private void loadPage(int pageType) {
    items.clear();
    // With no stored messages, seven placeholder rows are built (a header, a First row, four
    // Common rows and a Last row), and the first and last buttons are disabled.
    if (msgCount <= 0) {
      pageCount = 1;
      currentPage = 1;

      items.add(0, new MessageItem(MessageItem.Type.His_Date, "\u4eca\u5929",
          "", "", MessageItem.Position.Common));
      items.add(new MessageItem(MessageItem.Type.Self, "", "", "",
          MessageItem.Position.First));
      for (int i = 0; i < 4; i++) {
        items.add(new MessageItem(MessageItem.Type.Self, "", "", "",
            MessageItem.Position.Common));
      }
      items.add(new MessageItem(MessageItem.Type.Self, "", "", "",
          MessageItem.Position.Last));
      firstButton.setEnabled(false);
      lastButton.setEnabled(false);
    } else {
      SimpleDateFormat sfd;
      SimpleDateFormat timeFormat;
      sfd = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE);
      timeFormat = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE);
      sfd.applyPattern("yyyy\u5e74MM\u6708dd\u65e5");
      timeFormat.applyPattern("HH:mm:ss");

      // Count of records on this page; it shadows the field of the same name.
      int msgCount = 0;

      int sameDayCount = 0;
      // When currentPage is at or above pageCount, pageSize records are queried with zero time and
      // direction. Other pages query 15 records anchored on the last record for pageType -1 or the
      // first for pageType 1, with pageType as the direction. If messages is empty, it is kept as
      // it is.
      if (pageCount - currentPage + 1 <= 1) {
        messages = record.queryMessages(1, pageSize, 0, 0);
      } else {
        if (messages != null && messages.size() > 0) {
          long lastMsgTime = 0;
          if (pageType < 0) {
            lastMsgTime = ((MsgRecord) messages.lastElement()).getTime();
          } else if (pageType > 0) {
            lastMsgTime = ((MsgRecord) messages.firstElement()).getTime();
          }
          messages = record.queryMessages(1, 15, lastMsgTime, pageType);
        }
      }
      msgCount = messages.size();

      // The first record's date, or today for an empty page, seeds the grouping, so the first
      // record never opens a new group.
      String last = "";
      if (msgCount != 0) {
        last = sfd.format(((MsgRecord) messages.get(0)).getTime());
      } else {
        last = sfd.format(System.currentTimeMillis());
      }

      for (int i = 0; i < msgCount; i++) {
        MsgRecord record = (MsgRecord) messages.get(i);
        long recordTime = record.getTime();
        // A date change closes the group built so far: its topmost row becomes First (Single for a
        // lone record), and a header
        // with the closed group's date goes above it. Records are inserted at index 0, so the list
        // ends up in reverse of the order in messages.
        if (!last.equals(sfd.format(recordTime))) {
          if (items.size() != 0) {
            ((MessageItem) items.get(0)).setPosition(sameDayCount == 1 ? MessageItem.Position.Single
                : MessageItem.Position.First);
          }
          items.add(0, new MessageItem(MessageItem.Type.His_Date,
              dayLabel(last), "", "", MessageItem.Position.Common));
          // The new group's count restarts at 1; the first record of each group is added as Last
          // and later ones as Common, each placed above the one before.
          last = sfd.format(recordTime);
          sameDayCount = 1;
        } else {
          sameDayCount++;
        }
        
        String timeString = timeFormat.format(recordTime);

        // Type 3 records get one file data model per path; here the only path is record.path.
        if (record.getMsgType() == 3) {
          String[] filePath = new String[] { record.path };
          SendRevFileDataModel[] sendRevFileDataModel = new SendRevFileDataModel[filePath.length];
          for (int j = 0; j < sendRevFileDataModel.length; j++) {
            int optFlag = 0;
            int type = 6;
            String fileName = "";
            // Outgoing files start as type 6 with optFlag 0, and incoming ones as type 31 with
            // optFlag 1.
            boolean isSelf = record.isOutgoing();
            if (!isSelf) {
              optFlag = 1;
              type = 31;
            }

            String filePathTmp = filePath[j];
            // A path of at most two characters is read as a numeric type, so " 7" gives 7, and a
            // failed parse leaves 32 with an empty file name. Longer paths keep the record's file
            // type when it is positive and take the name after the last '/'.
            if (filePathTmp.length() <= 2) {
              type = 32;
              try {
                type = Integer.parseInt(filePathTmp.trim());
              } catch (Exception e1) {
              }
            } else {
              int fileType = record.getFileType();
              if (fileType > 0) {
                type = fileType;
              }
              fileName = filePathTmp.substring(filePathTmp.lastIndexOf("/") + 1);
            }
            try {
              // Special or photo types that have no message matching the file id in
              // SendRevFileAction are replaced by FileMsg.normalizeType.
              if (FileMsg.isSpecialOrPhotoType(type)
                  && SendRevFileAction.getInstance().findMessageById(isSelf, record.getFileId()) == null) {
                type = FileMsg.normalizeType(type);
              }
              FileMsg file = new FileMsg(optFlag, type, fileName, ImageUtil.getCachePath(),
                  filePath[j]);
              Bitmap bitmap = null;
              filePathTmp = "";

              if (fileName != "") {
                String info = filePath[j];
                // 表情图片直接使用原路径
                if (info.contains("/emo/")) {
                  filePathTmp = info;
                } else {
                  filePathTmp = SendRevFileAction.getThumbnailPath(file);
                }
                bitmap = BitmapFactory.decodeFile(filePathTmp);
              }
              // When no image was decoded, the file type's icon is used, or the default emotion
              // drawable when the icon id is not positive.
              if (bitmap == null) {
                int iconId = FileMsg.getFileIcon(type, isSelf);
                if (iconId <= 0) {
                  iconId = R.drawable.aj_emotion_default;
                }
                bitmap = BitmapFactory.decodeResource(getResources(), iconId);
              }

              sendRevFileDataModel[j] = new SendRevFileDataModel(bitmap);

              // The opposite uin is the receiver for outgoing files and the sender for incoming
              // ones; localPath is the path tried for the image, which is empty when there is no
              // file name.
              file.oppositeUin = isSelf ? record.getReceiverUin() : record.getSenderUin();
              file.localPath = filePathTmp;
              sendRevFileDataModel[j].bindFileMsg(file);
            } catch (IOException e) {
              QLog.logException(e);
            }
          }

          items.add(
              0,
              new MessageItem((isSelf(senderUin((MsgRecord) messages.get(i))) ? MessageItem.Type.Self
                  : MessageItem.Type.Buddy), (isSelf(senderUin(record)) ? UICore.getInstance()
                  .getSelfNickname() : buddyName(record)), record.getContent(), timeString,
                  sendRevFileDataModel, (MsgRecord) messages.get(i), (short) 0));
        } else if (record.getMsgType() == 4) {
          // Type 4 records carry a GroupPicDataModel filled from the record; the row takes the
          // same Last/Common position rule as a text row.
          GroupPicDataModel data = new GroupPicDataModel();
          data.loadFromRecord(record);
          items.add(
              0,
              new MessageItem((isSelf(senderUin(record)) ? MessageItem.Type.Self
                  : MessageItem.Type.Buddy), senderName(record),
                  ((MsgRecord) messages.get(i)).getContent(), timeString,
                  ((sameDayCount == 1) ? MessageItem.Position.Last
                      : MessageItem.Position.Common), data));
        } else {
          items.add(
              0,
              new MessageItem((isSelf(senderUin(record)) ? MessageItem.Type.Self
                  : MessageItem.Type.Buddy), senderName(record),
                  ((MsgRecord) messages.get(i)).getContent(), timeString,
                  ((sameDayCount == 1) ? MessageItem.Position.Last
                      : MessageItem.Position.Common)));
        }
      }

      // Closes the topmost group the same way a date change does (Single for one record, First
      // otherwise) before its date header goes on top.
      if (items.size() != 0) {
        if (sameDayCount == 1) {
          ((MessageItem) items.get(0)).setPosition(MessageItem.Position.Single);
        } else {
          ((MessageItem) items.get(0)).setPosition(MessageItem.Position.First);
        }
      }

      items.add(0, new MessageItem(MessageItem.Type.His_Date, dayLabel(last),
          "", "", MessageItem.Position.Common));

      // 补空分隔符
      if (msgCount < 8) {
        int padding = 0;
        // Header only: a First row, five Common rows and a Last row are added, eight rows in all.
        if (items.size() == 1) {
          padding = 5;
          items.add(new MessageItem(MessageItem.Type.Self, "", "", "",
              MessageItem.Position.First));
        } else if (items.size() == 2) {
          ((MessageItem) items.get(1)).setPosition(MessageItem.Position.First);
          // One record under the header becomes First, followed by four Common rows and a Last
          // row.
          padding = 4;
        } else {
          // Otherwise padding is 6 minus the size, so four rows get two Common rows before Last;
          // at six rows or more the loop adds none.
          padding = 6 - items.size();
          MessageItem item = (MessageItem) items.get(items.size() - 2);
          // The bottom row becomes Common so the padding continues its group, or First when the
          // row above it is a header.
          if (item.getType() != MessageItem.Type.His_Date) {
            item = (MessageItem) items.get(items.size() - 1);
            item.setPosition(MessageItem.Position.Common);
          } else {
            item = (MessageItem) items.get(items.size() - 1);
            item.setPosition(MessageItem.Position.First);
          }

          item = (MessageItem) items.get(items.size() - 1);
          // A header left at the bottom gets a First row under it so the padding rows have a
          // start.
          if (item.getType() == MessageItem.Type.His_Date) {
            items.add(new MessageItem(MessageItem.Type.Self, "", "", "",
                MessageItem.Position.First));
          }
        }
        for (int i = 0; i < padding; i++) {
          items.add(new MessageItem(MessageItem.Type.Self, "", "", "",
              MessageItem.Position.Common));
        }
        items.add(new MessageItem(MessageItem.Type.Self, "", "", "",
            MessageItem.Position.Last));
      }
    }
  }

  /**
   * 点击【上一页】按钮触发事件.
   */
  final void showPreviousPage() {
    // The page number drops before the check; reaching page 1 disables previous. The page loads
    // with direction -1, anchored on the last record of the current page.
    --currentPage;
    if (currentPage >= 1) {
      if (currentPage == 1) {
        prevButton.setClickable(false);
      }
      nextButton.setClickable(true);

      loadPage(-1);
      refreshList();

      pageText.setText(String.valueOf(currentPage) + "/"
          + String.valueOf(pageCount));
    }
  }

  /**
   * 点击【下一页】按钮触发事件.
   */
  final void showNextPage() {
    // The page number rises before the check; reaching pageCount disables next. The page loads
    // with direction 1, anchored on the first record of the current page.
    ++currentPage;
    if (currentPage <= pageCount) {
      if (currentPage == pageCount) {
        nextButton.setClickable(false);
      }
      prevButton.setClickable(true);

      loadPage(1);
      refreshList();

      pageText.setText(String.valueOf(currentPage) + "/"
          + String.valueOf(pageCount));
    }
  }
}
