/*
 * Runs the chat screen, made of a message list, a text input with a paged emoticon panel (built-in
 * and custom image pages), a flash button for other chats waiting in buddyList, and a bottom bar
 * shown while a video request is pending. A static ChatHeader holds the current chat and its
 * messages. The activity switches chats through it and gets its callbacks (current chat changed,
 * header mode, list updates, incoming file messages), which refresh the list adapter and the
 * buttons. initPage builds the whole view tree and must run after the window feature is requested.
 * onConfigurationChanged reruns it in restoring mode, then puts back the draft, the cursor and the
 * chat. Picked pictures and files return through onActivityResult, which sends them to a preview
 * screen or to sending.
 */
package com.tencent.qqv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gqq2010.core.comm.FileMsg;
import com.tencent.gqq2010.core.im.BuddyRecord;
import com.tencent.gqq2010.core.im.CommonBuddyRecord;
import com.tencent.gqq2010.core.im.MsgRecord;
import com.tencent.gqq2010.core.im.QGroupInfoRecord;
import com.tencent.gqq2010.core.im.QQ;
import com.tencent.gqq2010.core.im.ReservedBuddyRecord;
import com.tencent.gqq2010.utils.QLog;
import com.tencent.qqv.data.ChatMsgListAdapter;
import com.tencent.qqv.data.EmoWindowAdapter;
import com.tencent.qqv.ui.ChatEditText;
import com.tencent.qqv.ui.ChatHeader;
import com.tencent.qqv.ui.EmoWindow;
import com.tencent.qqv.ui.MessageListView;
import com.tencent.qqv.ui.SendRevFileDataModel;
import com.tencent.qqv.video.ChatVideoSessionActivity;
import com.tencent.qqv.video.impl.QVideoController;
import com.tencent.qqv.widget.EmoView;
import com.tencent.qqv.widget.QqDialog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class ChatWindowsActivity extends QqActivity implements ChatEditText.ChatEditTextObserver, ChatHeader.ChatHeaderObserver, MessageListView.ChatListViewObserver {
    /**
     * Height change, in dp, that onSizeChanged needs before it posts anything; it is scaled by
     * density, so 150 at density 2.0 becomes 300 px.
     */
    private static final int BORDER_THRESHOLD = 150;
    /**
     * Columns of a built-in emoticon page in landscape; such a page holds four rows of them, 36
     * cells.
     */
    private static final int EMO_GRID_NUMBER = 9;
    /**
     * True while the input is in input-method mode and false after a return to normal;
     * onInputFocusChanged reads it to decide whether a focus gain on non-empty input closes the
     * keyboard.
     */
    boolean inputMethodstate2 = false;

    /**
     * Static, so every instance sees the same value; startVideoChat sets it when the session
     * activity starts and onChatIdle clears it.
     */
    public static boolean videoActive;
    /**
     * Token read once in onCreate and passed with every message and bundle sent from this screen.
     */
    private String sessionKey;

    GestureDetector gestureDetector;

    private SharedPreferences replyPrefs;
    public static ClipboardManager clipboardManager;
    ImageView emoSwitchButton;
    ImageView flashButton;
    EmoView emoView;
    ChatEditText inputEdit;
    private View inputPanel;
    private ImageView imageButton;
    private ImageButton bottomToggleButton;
    boolean isEnterSend;
    DisplayMetrics displayMetrics;

    /**
     * Chat named by the starting intent or by the pending id; initPage uses it only for the first
     * switchChat, after which chatHeader tracks the current chat.
     */
    long chatId;
    int chatType;

    Drawable.Callback backgroundView;
    ChatMsgListAdapter msgAdapter;
    private MessageListView msgListView;

    private TextView hintText;
    private Button leftButton;
    private Button rightButton;
    private ImageView fileButton;

    private ImageView photoButton;
    private ImageView emoteButton;
    Button sendButton;

    View emoContainer;
    Map recordMap = new HashMap();
    
    private LinearLayout bottomBar;

    /**
     * Target for messages 101 and 102 from onSizeChanged; it is also handed to ChatHeader,
     * OffLineModeController and UICore as their message target.
     */
    private Handler uiHandler = new ChatMessageHandler(this);
    /**
     * Carries message 0 for the flash button; updateFlashButton removes any queued one before it
     * queues another, so at most one waits.
     */
    private Handler flashHandler = new ChatFlashHandler(this);
    /**
     * Records of other chats behind the flash button; null until syncRecordIds runs, and kept when
     * initPage is rerun in restoring mode.
     */
    Vector buddyList = null;
    /**
     * Static, so it survives a page rebuild; refreshMsgList compares it with the current chat to
     * decide whether to jump to the newest message, and onDestroy resets it to 0.
     */
    private static long lastChatId = 0L;
    boolean pendingRefresh = true;
    /**
     * Set from the "picPath" result extra in onActivityResult and passed to createSendMessage by
     * sendContent.
     */
    String picPath;
    File[] emoFiles;
    /**
     * When true, onSizeChanged ignores the next size change that passes its 72 px check, then
     * clears the flag.
     */
    boolean suppressKeyboardEvent = false;
    private View.OnClickListener flashOnListener = null;
    private View.OnClickListener flashOffListener = null;
    InputMethodManager inputMethodManager = null;
    float density = 1.0f;
    /**
     * Which panel sits under the list; the back key, focus changes and the toggle button read it
     * to decide what to close.
     */
    ChatBottomMode bottomMode = ChatBottomMode.NORMAL;
    /**
     * -1 until updateBottomPanel first caches getOrientation(); onConfigurationChanged overwrites
     * it with each new orientation.
     */
    private int lastOrientation = -1;
    /**
     * At most one lock is referenced here, because acquireWifiLock releases the previous one
     * before it creates another.
     */
    WifiManager.WifiLock wifiLock = null;
    /**
     * Static and shared by every instance; only the instance that ChatHeader reports as its owner
     * releases it in onDestroy.
     */
    static ChatHeader chatHeader = null;

    /**
     * Process-wide singletons for file transfer: the action builds send messages and the handler
     * dispatches or resends them.
     */
    private static final SendRevFileAction sendRevFileAction = SendRevFileAction.getInstance();
    private static final SendRevFileHandler sendRevFileHandler = SendRevFileHandler.getInstance();

    public Activity getActivity2() {
        return this;
    }

    /**
     * Offline prompt built entirely from string resources; it is passed to OffLineModeController
     * to show.
     */
    final void showOffLineTip() {
        OffLineModeController.getInstance().showPromptByRes(this, 2131296520, getText(2131296519).toString(), false, 2131296521, 2131296266);
    }

    /**
     * Takes a full Wi-Fi lock only when the active network has type 1, the platform's Wi-Fi type;
     * with no active network or another type nothing is locked. It returns true in every case, so
     * startVideoChat never stops here.
     */
    private boolean acquireWifiLock() {
        NetworkInfo networkInfo = registerInstance();
        if (networkInfo != null) {
            if (networkInfo.getType() == 1) {
                WifiManager wifiManager = (WifiManager) getSystemService("wifi");
                if (wifiManager != null) {
                    // Releasing first keeps a second call from dropping the reference to a lock
                    // that is still held.
                    releaseWifiLock();
                    this.wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "video wifi lock");
                    this.wifiLock.acquire();
                }
            }
        }
        return true;
    }

    /**
     * Callable with no lock present; release runs only for a held lock, and the field is cleared
     * either way.
     */
    private void releaseWifiLock() {
        if (this.wifiLock != null) {
            if (this.wifiLock.isHeld()) {
                this.wifiLock.release();
            }
            this.wifiLock = null;
        }
    }

    private void showVideoBusyDialog() {
        QqDialog mAlterDialog = new QqDialog(this, 2131296633, 0, getString(2131296634), getString(2131296627), null);
        mAlterDialog.show();
    }

    final void showVideoErrorDialog() {
        QqDialog mAlterDialog = new QqDialog(this, 2131296642, 0, getString(2131296643), getString(2131296267), null);
        mAlterDialog.show();
    }

    /**
     * Returns false and shows the busy dialog when ChatVideoSessionActivity reports the SDK
     * unsupported; otherwise the video start may go on.
     */
    private boolean checkVideoSession() {
        if (!ChatVideoSessionActivity.isSdkSupported()) {
            showVideoBusyDialog();
            return false;
        }
        return true;
    }

    /**
     * Closes the emotion panel when it is open; in any other mode the activity finishes.
     */
    final void finishIfNotHandled() {
        if (!loadConfiguration()) {
            finish();
        }
    }

    /**
     * Shows the bar on its colour resource and dims the file button for as long as the bar is
     * visible.
     */
    private void showBottomBar() {
        bottomBar.setBackgroundColor(getResources().getColor(2131165226));
        bottomBar.setVisibility(View.VISIBLE);
        updateFileButton(false);
    }

    /**
     * INVISIBLE keeps the bar's layout space, unlike GONE; the file button is re-enabled only if
     * updateFileButton's video and group checks also allow it.
     */
    public final void hideBottomBar() {
        bottomBar.setVisibility(View.INVISIBLE);
        updateFileButton(true);
    }

    /**
     * Only the tab selected in emoView is refreshed: tab 0 holds built-in pages, tab 1 custom
     * ones. The walk stops at the first page lacking a grid or adapter, so later pages are left
     * alone.
     */
    final void refreshEmoAdapters() {
        EmoWindowAdapter emoAdapter;
        PhotoGridAdapter adapter;
        GridView gridView;
        if (emoView != null) {
            switch (emoView.getSelectedIndex()) {
                case 0:
                    for (int i = 0; i < emoView.getItemCount(0); i++) {
                        gridView = (GridView) emoView.getItemView(0, i);
                        if (gridView == null || (emoAdapter = (EmoWindowAdapter) gridView.getAdapter()) == null) {
                            break;
                        }
                        emoAdapter.notifyDataSetChanged();
                    }
                    return;
                case 1:
                    for (int i = 0; i < emoView.getItemCount(1); i++) {
                        gridView = (GridView) emoView.getItemView(1, i);
                        if (gridView == null || (adapter = (PhotoGridAdapter) gridView.getAdapter()) == null) {
                            break;
                        }
                        adapter.notifyDataSetChanged();
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Reloads the header's messages into the adapter, then decides scrolling as described below
     * and sets the bottom bar from the header's pending-video state.
     */
    final void refreshMsgList() {
        msgAdapter.setData(chatHeader.getMsgList(), chatHeader);
        long sender = chatHeader.getCurrentId();
        // The list is always told of the new data, but it only scrolls to the newest message when
        // it is empty, already at the bottom, or showing a different chat. Otherwise the reading
        // position is kept.
        msgAdapter.notifyDataSetChanged();
        if (msgListView.getChildCount() == 0 || msgListView.isAtBottom() || lastChatId != sender) {
            msgListView.setSelection(msgAdapter.getCount() - 1);
        }
        // Remembering the chat means the next refresh of the same chat keeps the reading position
        // unless the list is empty or at its end.
        lastChatId = sender;
        if (chatHeader.isVideoPending() == true) {
            showBottomBar();
        }  else {
            hideBottomBar();
        }
    }

    private void refreshMessages() {
        refreshMsgList();
    }

    /**
     * A null list, not yet loaded, counts as having entries. With entries the button gets
     * flashOnListener and flash message 0 is queued after 500 ms. With an empty list it shows a
     * fixed icon, gets flashOffListener, and any queued flash message is dropped.
     */
    final void updateFlashButton() {
        if (buddyList == null || buddyList.size() != 0) {
            flashHandler.removeMessages(0);
            flashButton.setOnClickListener(flashOnListener);
            flashHandler.sendEmptyMessageDelayed(0, 500);
            return;
        }
        TypedValue typedValue = new TypedValue();
        getActivity2().getTheme().resolveAttribute(2130771975, typedValue, true);
        flashButton.setPadding(0, 0, 0, 0);
        flashButton.setImageDrawable(getResources().getDrawable(2130837524));
        flashButton.setOnClickListener(flashOffListener);
        QLog.log("xd", "noflash");
        flashHandler.removeMessages(0);
    }

    /**
     * Works on a clone, so removals here leave the list from getUnreadList untouched.
     */
    private void loadRecordList() {
        buddyList = (Vector) UICore.getQQ().getUnreadList().clone();
        // Walking from the end keeps the indexes of unvisited entries valid while records with uin
        // 10000 are removed.
        for (int i = buddyList.size() - 1; i >= 0; i--) 
        {
        	CommonBuddyRecord record = (CommonBuddyRecord) buddyList.elementAt(i);
        	if (record.getUin() == 10000L)
        	{
        		buddyList.remove(record);
        	}
        }
        
        ReservedBuddyRecord reservedRecord = UICore.getQQ().getReservedBuddy();
        // The reserved record is appended once per message it holds; three messages add it three
        // times, zero add nothing.
        for(int i = reservedRecord.getMsgCount(); i > 0; i--) {
            buddyList.add(reservedRecord);
        }
    }

    /**
     * Rebuilds buddyList, then registers each entry's id with chatHeader. Group records register
     * their group uin and all others their uin.
     */
    private void syncRecordIds() {
        loadRecordList();
        Iterator iterator = buddyList.iterator();
        while (iterator.hasNext()) {
            CommonBuddyRecord record = (CommonBuddyRecord) iterator.next();
            long id = record instanceof QGroupInfoRecord ? ((QGroupInfoRecord) record).getGroupUin() : record.getUin();
            chatHeader.addRecordId(id);
        }
    }

    /**
     * Clears any adapter and child views before attaching the new adapter, so nothing from an
     * earlier build stays. Transcript mode 1 is the platform's normal mode, which scrolls to new
     * rows only when the list is already at its end.
     */
    private void initMsgListView() {
        msgListView = (MessageListView) findViewById(2131558560);
        msgAdapter = new ChatMsgListAdapter(this, getSkinContext(), false, backgroundView);
        msgListView.setTranscriptMode(1);
        msgListView.setAdapter(null);
        msgListView.removeAllViewsInLayout();
        msgListView.setAdapter(msgAdapter);
        msgListView.setObserver(this);
        msgListView.setOnTouchListener(new ChatTouchListener(this));
        msgListView.setOnItemClickListener(new ChatItemClickListener(this));
    }

    /**
     * Passes removeInput true only while the emotion panel is open. updateBottomPanel may reset
     * the mode to NORMAL, and NORMAL then becomes INPUTMETHOD; EMOTION or INPUTMETHOD left in
     * place stay as they are.
     */
    final void switchToInputMode() {
        updateBottomPanel(false, bottomMode == ChatBottomMode.EMOTION);
        inputMethodstate2 = true;
        if (bottomMode == ChatBottomMode.NORMAL) {
            bottomMode = ChatBottomMode.INPUTMETHOD;
        }
        TypedValue typedValue = new TypedValue();
        getActivity2().getTheme().resolveAttribute(2130771974, typedValue, true);
    }

    final void showEmoView() {
        emoView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the title and input panel again, then resets the mode, the switch icon, the input's
     * clickable and focusable state and the emoticon container background.
     */
    final void switchToNormalMode() {
        updateBottomPanel(true, false);
        inputMethodstate2 = false;
        bottomMode = ChatBottomMode.NORMAL;
        emoSwitchButton.setImageDrawable(getResources().getDrawable(2130837596));
        inputEdit.setClickable(true);
        inputEdit.setFocusable(true);
        emoContainer.setBackgroundDrawable(null);
    }

    /**
     * Disabled buttons are drawn at alpha 100 of 255 and enabled ones fully opaque; clickability
     * changes with them.
     */
    private void setButtonEnabled(ImageView button, boolean enable) {
        button.setClickable(enable);
        if (!enable) {
            button.setAlpha(100);
        } else {
            button.setAlpha(255);
        }
    }

    /**
     * Lists the custom emoticon folder for the own uin on the sd card and rebuilds tab 1 of
     * emoView from it. An IOException or a null listing leaves the panel unchanged.
     */
    private void loadCustomEmoFiles() {
        int maxPage;
        QQApplication app = (QQApplication) getApplication();
        try {
            emoFiles = app.getSdcardFile("Tencent/QQ/" + QQ.getSelfUin() + "/emo/", false, false).listFiles(new EmoTmpFilenameFilter(this));
            if (emoFiles != null) {
                // Pages have 4 columns in portrait and 5 otherwise, three rows each. Example,
                // portrait with 30 files: preview 12 and pages 30/12+1 = 3; pages 0 and 1 get 12
                // cells and the last gets (30 % 12)+1 = 7.
                int count = 4;
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    count = 5;
                }
                int preview = count * 3;
                int pages = (emoFiles.length / preview) + 1;
                int startIndex = 0;
                // startIndex starts at the number of custom pages already present, or 0 when
                // emoView has at most one page. The removal below then lowers it to pages-1, so
                // earlier pages are kept, the last needed page is always rebuilt, and pages past
                // the new count go.
                if (emoView.getPageCount() > 1) {
                    startIndex = emoView.getItemCount(1);
                }
                // Drop pages that are no longer needed
                while (startIndex > pages - 1) {
                    startIndex--;
                    emoView.removeItem(1, startIndex);
                }
                while (startIndex < pages) {
                    GridView gridView = (GridView) getLayoutInflater().inflate(2130903088, null);
                    gridView.setNumColumns(count);
                    if (startIndex == pages - 1) {
                        maxPage = (emoFiles.length % preview) + 1;
                    } else {
                        maxPage = preview;
                    }
                    PhotoGridAdapter adapter = new PhotoGridAdapter(this, startIndex, maxPage, preview);
                    gridView.setOnItemClickListener(new ImageItemClickListener(this, adapter));
                    gridView.setOnFocusChangeListener(new InputFocusChangeListener(this, adapter));
                    gridView.setOnItemSelectedListener(new SelectionChangeListener(this, adapter));
                    gridView.setAdapter(adapter);
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        emoView.addPageWithTab(gridView, 1, "自定义表情", false);
                    } else {
                        emoView.addPageWithTab(gridView, 1, "自定义\n表情\n", true);
                    }
                    startIndex++;
                    // For every page except the last, maxPage equals preview, so this only changes
                    // preview after the last page is built, when the loop ends.
                    preview = maxPage;
                }
                // Every custom page is notified, including the ones kept from an earlier build, so
                // they pick up the new file list.
                for (int i = 0; i < emoView.getItemCount(1); i++) {
                    ((BaseAdapter) ((GridView) emoView.getItemView(1, i)).getAdapter()).notifyDataSetChanged();
                }
                emoView.updateTabs();
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * The title and input panel stay visible, and the mode returns to NORMAL, when inputMethod is
     * true, or when removeInput is false outside portrait. Otherwise both are hidden and the mode
     * keeps its value. Example: in portrait switchToInputMode passes inputMethod false and hides
     * them; in landscape with the emotion panel closed it passes (false, false) and they stay.
     */
    final void updateBottomPanel(boolean inputMethod, boolean removeInput) {
        if (lastOrientation == -1) {
            lastOrientation = getOrientation();
        }
        if (inputMethod || !(removeInput || lastOrientation == Configuration.ORIENTATION_PORTRAIT)) {
            if (chatHeader != null) {
                chatHeader.showTitle();
            }
            if (inputPanel != null) {
                inputPanel.setVisibility(View.VISIBLE);
            }
            bottomMode = ChatBottomMode.NORMAL;
            return;
        }
        if (chatHeader != null) {
            chatHeader.hideTitle();
        }
        if (inputPanel != null) {
            inputPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Needs the views from findViews. Both flash listeners are created here and kept in fields so
     * updateFlashButton can swap them; the button starts with the off listener.
     */
    private void bindListeners() {
        bottomToggleButton.setOnClickListener(new NormalModeClickListener(this));
        flashOnListener = new RemoveLastClickListener(this);
        flashOffListener = new FinishClickListener(this);
        flashButton.setOnClickListener(flashOffListener);
        imageButton.setOnClickListener(new ChatHistoryClickListener(this));
        fileButton.setOnClickListener(new ChatInputClickListener(this));
        emoteButton.setOnClickListener(new PhotoButtonListener(this));
        photoButton.setOnClickListener(new EmoteButtonListener(this));
    }

    /**
     * Type 5 is the only group type; it decides group-only menu titles, group sending and a
     * permanently dimmed file button.
     */
    public static boolean isGroupType(int type) {
        return type == 5;
    }

    /**
     * Types 0, 1, 2, 6 and 10 match; every other value returns false.
     */
    public static boolean isTempChatType(int type) {
        return type == 1 || type == 2 || type == 0 || type == 10 || type == 6;
    }

    /**
     * Returns the video controller's answer for this uin, or -1 when no controller exists;
     * startVideoChat goes on only when the answer is 0.
     */
    private int findBuddyIndex(long sender){
        if(QQ.qVideoController != null){
            return QQ.qVideoController.queryBuddyVideo(sender);
        }
        return -1;
    }

    /**
     * With the cursor at or past the end the text is appended. Otherwise the text is rebuilt with
     * the emoticon inserted and the cursor is placed after it. Example: "hello" with the cursor at
     * 2 and a 3-character emoticon text leaves the cursor at 5.
     */
    void insertEmoText(int emoIndex) {
        String emoText = EmoWindow.toEmoText(EmoWindow.getEmoCode(emoIndex));
        int cursor = inputEdit.getSelectionStart();
        if (cursor >= inputEdit.length()) {
            inputEdit.append(emoText);
            return;
        }

        StringBuilder originalText = new StringBuilder(inputEdit.getText());
        originalText.insert(cursor, emoText);
        inputEdit.setText(originalText.toString());
        inputEdit.setSelection(emoText.length() + cursor);
    }

    /**
     * Portrait pages hold 24 cells in 6 columns, landscape pages 36 in 9. The page count rounds
     * up: 107/24 gives 4 full pages plus one for the remaining 11, so 5 in portrait; landscape has
     * 2 full pages plus one of 35. The send and switch buttons get their listeners here too, so
     * findViews must have run.
     */
    private void setupEmoWindows() {
        int gridPreviews;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            gridPreviews = 24;
        } else {
            gridPreviews = EMO_GRID_NUMBER * 4;
        }
        // 107 built-in emoticons spread over as many pages as needed
        int PAGECOUNT = (int) (107 / (gridPreviews * 1.0d));
        if (107 % gridPreviews != 0) {
            PAGECOUNT++;
        }
        int gridPreviewsTemp = gridPreviews;
        float density = getResources().getDisplayMetrics().density;
        for (int i = 1; i <= PAGECOUNT; i++) {
        	GridView gridView = (GridView) getLayoutInflater().inflate(2130903088, null);
            // Screens with density above 1.0 get 10 px of vertical spacing between rows.
            if (density > 1.0f) {
                gridView.setVerticalSpacing(10);
            }
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            	gridView.setNumColumns(6);
            } else {
            	gridView.setNumColumns(EMO_GRID_NUMBER);
            }
            
            // Only the last page is cut to the remainder; every earlier page keeps the full count.
            if (i == PAGECOUNT) {
                gridPreviewsTemp = 107 % gridPreviewsTemp;
            }
            EmoWindowAdapter adapter = new EmoWindowAdapter(getBaseContext(), i, gridPreviewsTemp, gridPreviews);
            gridView.setAdapter(adapter);
            gridView.setOnFocusChangeListener(new EmoFocusChangeListener(this, adapter));
            gridView.setOnItemSelectedListener(new EmoWindowSelectListener(this, adapter));
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                emoView.addPageWithTab(gridView, 0, "系统表情", false);
            } else {
                emoView.addPageWithTab(gridView, 0, "系统\n表情", true);
            }
            // The click listener gets the 1-based page number and the full page size along with
            // the page's adapter.
            gridView.setOnItemClickListener(new EmoItemClickListener(this, i, gridPreviews, adapter));
        }
        sendButton.setOnClickListener(new SendClickListener(this));
        emoSwitchButton.setOnClickListener(new BottomModeToggleListener(this));
    }

    /**
     * The hint text and the two buttons' listeners are set on every build. Only a fresh build
     * hides the bottom bar and re-enables the file button through updateFileButton's checks; a
     * restoring build leaves them to onConfigurationChanged.
     */
    private void setupEmptyState(boolean restoring) {
        hintText.setText(2131296600);
        leftButton.setOnClickListener(new VideoSessionClickListener(this));
        rightButton.setOnClickListener(new ChatClickListener(this));
        if (!restoring) {
            hideBottomBar();
            if (!chatHeader.isVideoPending())
            {
            	bottomBar.setVisibility(View.INVISIBLE);
            	updateFileButton(true);
            }
            
        }
       
    }

    private void initGestureDetector() {
        gestureDetector = new GestureDetector(new ChatSwipeGestureListener(this));
    }

    /**
     * Opens the history screen for the current chat, passing its id as "uid" and its chat type as
     * "type".
     */
    final void openChatHistory() {
        Intent chatHisIntent = new Intent(this, ChatHistory.class);
        long chatUin = chatHeader.getCurrentId();
        int chatType = chatHeader.getChatType();
        chatHisIntent.putExtra("uid", chatUin);
        chatHisIntent.putExtra("type", chatType);
        startActivity(chatHisIntent);
    }

    /**
     * Makes this activity the observer of the edit, so its focus and size callbacks arrive here;
     * it needs inputEdit from findViews.
     */
    private void setupInputListeners() {
        inputEdit.setObserver(this);
        inputEdit.addTextChangedListener(new EmoticonTextWatcher(this));
        inputEdit.setOnLongClickListener(new InputLongClickListener(this));
        inputEdit.setOnFocusChangeListener(new InputFocusListener(this));
    }

    /**
     * Removes every entry matching the id, with group records compared by group uin and others by
     * uin. Stepping i back rechecks the entry that slid into the freed slot. Example: [A,B,B,C]
     * with B removes both copies and leaves [A,C].
     */
    private void removeRecord(long sCTypedId) {
        for (int i = 0; i < buddyList.size(); i++) {
            CommonBuddyRecord record = (CommonBuddyRecord) buddyList.elementAt(i);
            if (record instanceof QGroupInfoRecord) {
                if (((QGroupInfoRecord) record).getGroupUin() == sCTypedId) {
                    QLog.log("remove", String.valueOf(sCTypedId));
                    buddyList.remove(i);
                    i--;
                }
            } else if (record.getUin() == sCTypedId) {
                QLog.log("remove", String.valueOf(sCTypedId));
                buddyList.remove(i);
                i--;
            }
        }
    }

    /**
     * Must run before setupEmoWindows, bindListeners and setupInputListeners, which attach
     * listeners to the views found here.
     */
    private void findViews() {
        flashButton = (ImageView) findViewById(2131558472);
        inputEdit = (ChatEditText) findViewById(2131558569);
        
        inputEdit.clearFocus();
        
        sendButton = (Button) findViewById(2131558570);
        inputPanel = findViewById(2131558573);
        imageButton = (ImageView) findViewById(2131558577);
        photoButton = (ImageView) findViewById(2131558575);
        emoteButton = (ImageView) findViewById(2131558574);

        fileButton = (ImageView) findViewById(2131558576);

        bottomToggleButton = (ImageButton) findViewById(2131558578);
        emoSwitchButton = (ImageView) findViewById(2131558568);
        emoView = (EmoView) findViewById(2131558572);
        emoContainer = findViewById(2131558567);
        inputMethodManager = (InputMethodManager) getSystemService("input_method");
        hintText = (TextView) findViewById(2131558564);
        leftButton = (Button) findViewById(2131558565);
        rightButton = (Button) findViewById(2131558566);
        bottomBar = (LinearLayout) findViewById(2131558561);

    }

    /**
     * The file button is dimmed only while the bar is VISIBLE; INVISIBLE and GONE both re-enable
     * it, subject to updateFileButton's checks.
     */
    public void setBottomBarVisibility(int visibility) {
        bottomBar.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            updateFileButton(false);
        } else{
            updateFileButton(true);
        }
    }

    @Override
    public void setBackgroundAlpha(ViewGroup group, int level) {
        super.setBackgroundAlpha(group, level);
        BackgroundCustomizatonController.getInstance(this).applyToViewTree((ViewGroup) inputPanel, 166);
    }

    @Override
    public void onHeaderModeChanged(ChatHeader.ChatHeaderMode mode) {
        // The skin may provide its own message list background
        switch (mode) {
            case SINGLE_MODE:
            case CLOSEINPUT_MODE:
                {
                    int identifier = getSkinContext().getResources()
                            .getIdentifier("chat_msg_item_mid", "drawable", getSkinContext().getPackageName());
                    if (identifier == 0) {
                        msgListView.setBackgroundResource(2130837611);
                        break;
                    }
                    msgListView.setBackgroundDrawable(getSkinContext().getResources().getDrawable(identifier));
                    break;
                }
            case DOUBLE_MODE:
            case MULTI_MODE:
            case INPUTTING_MODE:
                {
                    int identifier = getSkinContext().getResources()
                            .getIdentifier("chat_msg_item_mid", "drawable", getSkinContext().getPackageName());
                    if (identifier == 0) {
                        msgListView.setBackgroundResource(2130837611);
                        break;
                    }
                    msgListView.setBackgroundDrawable(getSkinContext().getResources().getDrawable(identifier));
                    break;
                }
            default:
                break;
        }
        BackgroundCustomizatonController controller = BackgroundCustomizatonController.getInstance(this);
        if (msgListView.getBackground() != null) {
            controller.applyToViewTree(msgListView, 127);
        }
    }

    /**
     * Casts the current record to QGroupInfoRecord, so the current chat must be a group. A join
     * state of 0 is set to 1 with a toast before the bundle is sent with empty text. A null bundle
     * does nothing.
     */
    public void sendBundleToGroup(Bundle data) {
        if (data != null) {
        	CommonBuddyRecord record = chatHeader.getBuddyRecord();
        	if(((QGroupInfoRecord)record).getJoinState() == 0){
        		UICore.getQQ().setGroupJoinState((QGroupInfoRecord)record, (byte) 1);
        		showToast(this, 0,getResources().getString(2131296529));
        	}
            chatHeader.sendBundle(sessionKey, "", data);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (h < 72 || oldh < 72) {
            return;
        }
        if (oldh != 0 && !suppressKeyboardEvent) {
            if (h > oldh && h - oldh > ((int) ((BORDER_THRESHOLD * this.density) + 0.5f))) {
                uiHandler.sendEmptyMessage(101);
            }
            if (h < oldh && oldh - h > ((int) ((BORDER_THRESHOLD * this.density) + 0.5f))) {
                uiHandler.sendEmptyMessage(102);
            }
        }
        this.suppressKeyboardEvent = false;
    }

    /**
     * Sends with empty text, so a null bundle makes sendContent return without doing anything.
     */
    public void sendAttachment(Bundle extras) {
        sendContent("", extras);
    }

    /**
     * Returns early only when there is no text and no extras. Otherwise the header sends the text
     * plus any attachment models, and the list jumps to its last row.
     */
    public void sendContent(String content, Bundle extras) {
        if ((content == null || content.length() <= 0) && extras == null) {
            return;
        }
        SendRevFileDataModel[] viewSet = null;
        if (extras != null) {
        	
            String photoPath = extras.getString("picPath");
            String previewPath = extras.getString("previewPath");
            long sender = extras.getLong("revUni", 0);
            // One model per send, built from the decoded preview image at "previewPath".
            viewSet = new SendRevFileDataModel[1]; 
                  
            viewSet[0] = new SendRevFileDataModel(BitmapFactory.decodeFile(previewPath));
            
            // A file message is created and dispatched only when "revUni" equals the current chat;
            // otherwise the model carries just the preview bitmap.
            if(sender == chatHeader.getCurrentId()){
            	FileMsg fileMsg = sendRevFileAction.createSendMessage(chatHeader.getCurrentId(), photoPath,picPath);
            	if(fileMsg != null){
            		QLog.log("****************ChatWindowActivity************* Send File");
            		fileMsg.fileExtra = previewPath;
            		viewSet[0].bindFileMsg(fileMsg);
            		sendRevFileHandler.dispatchFileMessage(fileMsg);
            		
            	}
            }
           
        }
        // The input is cleared only for sends without an attachment, so a draft typed before
        // picking a picture stays.
        if (viewSet == null) {
            inputEdit.setText("");
        }
        chatHeader.sendMessage(sessionKey, content, viewSet);
        msgAdapter.notifyDataSetChanged();
        msgListView.setSelection(msgAdapter.getCount() - 1);
    }

    /**
     * Builds the screen from scratch: layout, views, emoticon pages and listeners. It then binds
     * the shared ChatHeader to this activity and uiHandler. With restoring false it switches to
     * chatId and chatType; with true the caller does the switch.
     */
    public void initPage(boolean restoring) {
        setContentView(2130903070);
        backgroundView = findViewById(2131558523);
       
        
        initGestureDetector();
        findViews();
        setupEmoWindows();
        bindListeners();
        setupInputListeners();
        chatHeader = ChatHeader.getInstance(this, getSkinContext());
        

        chatHeader.init();
        chatHeader.setHandler(uiHandler);
        chatHeader.setObserver(this);
        
        // Loaded only on the first build; a rebuild from onConfigurationChanged keeps the current
        // list.
        if (buddyList == null) {
            syncRecordIds();
        }
        initMsgListView();
        QLog.log("size", "after "+String.valueOf(buddyList.size()));
        
        if (!restoring) {
            chatHeader.switchChat(chatId, chatType);
        }
        setupEmptyState(restoring);

        // The engine is told which record is shown after any switch above, so it sees the current
        // chat.
        UICore.getQQ().setChatRecord(chatHeader.getBuddyRecord());
        
        // Only BuddyRecord chats are reported, and only while not offline; their online flag picks
        // which callback runs.
        if(!OffLineModeController.getInstance().isOffline())
        {
	        CommonBuddyRecord record = chatHeader.getBuddyRecord();
	        if (record instanceof BuddyRecord) 
	        {
	        	if(((BuddyRecord)record).isOnline()){
	        		UICore.getQQ().onBuddyOnline(record);
	        	} else {
	        		UICore.getQQ().onBuddyOffline(record);
	        	}
	        	
	        }
        }

    }
    
    /**
     * Appends the reserved record and re-evaluates the flash button, which starts flashing because
     * the list is then non-empty.
     */
    public void addReservedRecord() {
        buddyList.add(UICore.getQQ().getReservedBuddy());
        updateFlashButton();
    }

    /**
     * Needs both the SDK check and acquireWifiLock to pass. Buddy chats query buddy video and
     * other chats group video for the current uin.
     */
    public void startVideoChat(boolean isBuddy) {
        if (checkVideoSession() && acquireWifiLock()) {
        	long sessionUin = chatHeader.getCurrentId();
        	int result = -1;
        	if(isBuddy){
        		result = findBuddyIndex(sessionUin);
        	} else {
        		result = findGroupIndex(sessionUin);
        	}
        	
        	// Any non-zero answer, including -1 when no controller exists, sends a text message to
        	// the chat and drops the Wi-Fi lock instead of opening the session.
        	if(result != 0) {
        		QVideoController.sendTextMessage(sessionUin, getString(2131296641));
        		releaseWifiLock();
        		return;
        	}
        	
            videoActive = true;
            Intent intent = new Intent(this, ChatVideoSessionActivity.class);
            intent.putExtra("UID", sessionUin);
            // Request code 20 makes onActivityResult clear the fullscreen flag and release the
            // Wi-Fi lock when the session ends.
            startActivityForResult(intent, 20);
            chatHeader.onVideoStarted();
        }
    }
    
    private int findGroupIndex(long sender) {
		if(QQ.qVideoController != null)
        {
        	return QQ.qVideoController.queryGroupVideo(sender);
        }
        return -1;
	}

	/**
	 * Enabled only when flag is true, no video is pending and the chat is not a group; every other
	 * case dims it, so group chats never enable it.
	 */
	public void updateFileButton(boolean flag) {
        if( flag == true && !chatHeader.isVideoPending() && !isGroupType(chatHeader.getChatType())){
        	setButtonEnabled(fileButton, true);
        } else{
        	setButtonEnabled(fileButton, false);
        	
        }
    }

    @Override
    public void onCurrentChanged(long sCTypedId) {
        QLog.log("xd", "onCurChanged");
        if (isGroupType(chatHeader.getChatType())) {
            photoButton.setClickable(true);
            updateFileButton(false);
        } else {
            photoButton.setClickable(true);
            updateFileButton(true);
        }
        refreshMessages();
        removeRecord(sCTypedId);
        updateFlashButton();
    }

    /**
     * Acts on the current chat rather than sUid: marks it active, shows the bottom bar and redraws
     * it.
     */
    public void onContactUpdated(long sUid) {
        chatHeader.setActive(chatHeader.getCurrentId(), true);
        showBottomBar();
        bottomBar.invalidate();
    }

    /**
     * Only in EMOTION mode is the toggle clicked and true returned; any other mode returns false
     * so finishIfNotHandled and the back key fall through.
     */
    public boolean loadConfiguration() {
        if (bottomMode == ChatBottomMode.EMOTION) {
            bottomToggleButton.performClick();
            return true;
        }
        return false;
    }

    /**
     * Closes either the emotion panel or the input-method state through the toggle button; in
     * NORMAL nothing happens.
     */
    public void closeBottomPanel() {
        if (bottomMode == ChatBottomMode.EMOTION || bottomMode == ChatBottomMode.INPUTMETHOD) {
            bottomToggleButton.performClick();
        }
    }

    /**
     * Does nothing once onDestroy has cleared inputMethodManager.
     */
    public void hideKeyboard() {
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }
    }

    @Override
    public void onInputFocusChanged(boolean hasFocus, boolean isEmptyInput) {
        if (hasFocus) {
            if (bottomMode == ChatBottomMode.NORMAL) {
                TypedValue typedValue = new TypedValue();
                getActivity2().getTheme().resolveAttribute(2130771974, typedValue, true);
                updateBottomPanel(false, false);
                inputMethodstate2 = true;
                bottomMode = ChatBottomMode.INPUTMETHOD;
                emoSwitchButton.setImageDrawable(getResources().getDrawable(2130837596));
                inputEdit.setClickable(true);
                inputEdit.setFocusable(true);
                inputMethodManager.showSoftInput(inputEdit, 0);
            } else if (bottomMode == ChatBottomMode.EMOTION) {
                emoSwitchButton.performClick();
            } else if (inputMethodstate2 && !isEmptyInput) {
                inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                updateBottomPanel(true, false);
                inputMethodstate2 = false;
                bottomMode = ChatBottomMode.NORMAL;
                emoSwitchButton.setImageDrawable(getResources().getDrawable(2130837596));
                inputEdit.setClickable(true);
                inputEdit.setFocusable(true);
                emoContainer.setBackgroundDrawable(null);
            }
            emoView.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter is notified only when more rows arrived or the changed row is on screen.
     * runOnUiThread is needed because adapter changes must happen on the UI thread.
     */
    public void onListUpdate(int row, boolean more) {
        int firstVisiblePosition = msgListView.getFirstVisiblePosition();
        int lastVisiblePosition = msgListView.getLastVisiblePosition();
        if (more || (row >= firstVisiblePosition && row <= lastVisiblePosition)) {
            runOnUiThread(new NotifyAdapterRunnable(this));
        }
    }

    /**
     * Clears both video flags, tells the header the video ended, deactivates the given chat and
     * hides the bottom bar.
     */
    public void onChatIdle(long sCTypedId) {
        videoActive = false;
        QVideoController.videoActive = false;
        if (chatHeader != null) {
            chatHeader.onVideoEnded();
        }
        chatHeader.setActive(sCTypedId, false);
        hideBottomBar();
    }

    /**
     * Builds attachment models only when a file message comes with time 3, one entry for the
     * single file name showing a placeholder image. The message record, if any, comes from the
     * file message itself.
     */
    public void onFileMsgReceived(int frienduintype, long f_uin, long uniqueSeq, String source, String message, long sendTime, int time, String fileName, FileMsg fileMsg) {
        SendRevFileDataModel[] viewSet = null;
        if (fileMsg != null && time == 3) {
            String[] spanStrArr = new String[]{fileName};
            viewSet = new SendRevFileDataModel[spanStrArr.length];
            for (int i = 0; i < viewSet.length; i++) {
                Bitmap bitMap = BitmapFactory.decodeResource(getResources(), 2130838003);
                viewSet[i] = new SendRevFileDataModel(bitMap);
                viewSet[i].bindFileMsg(fileMsg);
            }
        }
        MsgRecord msgRecord = null;
        if (fileMsg != null) {
            msgRecord = fileMsg.getMsgRecord();
        }
        if (chatHeader != null) {
        	boolean shouldAddBuddy = chatHeader.receiveMessage(f_uin, source, message, sendTime, viewSet, msgRecord, (short)time);
            // True means the message went into the current chat, whose list is told of the new
            // row (transcript mode 1 scrolls to it only when the list was at its end); it is read.
            if (shouldAddBuddy) {
                long curChatId = chatHeader.getCurrentId();
                UICore.getQQ().clearMessages(curChatId);
                msgAdapter.notifyDataSetChanged();
                lastChatId = curChatId;
            } else {
            	// The message is for another chat: move that buddy to the end of the flash list
            	removeRecord(f_uin);
            	// Type 0 appends the buddy record and type 2 the group info; any other type is
            	// only removed from the queue. Appending at the end moves the chat to the back.
            	if(frienduintype == 0){
                	buddyList.add(UICore.getQQ().findBuddy(f_uin));
            	} else if(frienduintype == 2) {
            		buddyList.add(UICore.getQQ().getGroupInfo(f_uin));
            	}
            	
            	QLog.log("remove", "add "+String.valueOf(f_uin));
            	updateFlashButton();
            }
        }
    }

    /**
     * Returns null when no network is active; acquireWifiLock checks for that.
     */
    public NetworkInfo registerInstance() {
        return ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
    }

    /**
     * Reports the adapter's hasPendingFile, and false before the adapter exists.
     */
    public boolean hasUnreadMessage() {
        if (msgAdapter != null) {
            return msgAdapter.hasPendingFile();
        }
        return false;
    }

    /**
     * True only when an adapter exists and its transfer status is above 0.
     */
    public boolean hasSendingMessage() {
        if (msgAdapter == null || msgAdapter.getTransferStatus() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * True only when an adapter exists with a running count above 0.
     */
    public boolean hasFailedMessage() {
        return msgAdapter != null && msgAdapter.getRunningCount() > 0;
    }

    /**
     * Asks the adapter, when present, to resume its transfers.
     */
    public void clearMsgSelection() {
        if (msgAdapter != null) {
            msgAdapter.resumeTransfers();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String previewPath;
        Uri uri = null;
        if (requestCode == 20) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            releaseWifiLock();
        } else if (resultCode == 0) {
            if (requestCode == 526) {
                loadCustomEmoFiles();
            }
        } else {
            boolean sendFilesSdcard = false;
            if (data != null) {
                uri = data.getData();
                if(uri != null){
                	previewPath = SendRevFileAction.getPathFromUri(ChatWindowsActivity.this, uri);
                	 
                    // Request 12345 opens ImageLooker with fromemo 2 under request 526, so its
                    // cancelled result reloads the custom pages.
                    if (requestCode == 12345){
                    	Intent intent = new Intent(ChatWindowsActivity.this, ImageLooker.class);
                    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    					intent.setData(uri);
    					intent.putExtra("path", previewPath);
    					intent.putExtra("revUni", chatHeader.getCurrentId());
    					intent.putExtra("fromemo", 2);
    					intent.putExtra("uinGroup", isGroupType(chatHeader.getChatType()));
						startActivityForResult(intent, 526);
						return;
                    } else {
                    	// The path is lower-cased first, so the case of the file name does not
                    	// affect the suffix match against the string-array resource.
                    	String checkPath = previewPath.toLowerCase();
                    	int extensionfalg = 1;
                    	String[] filekind = getResources().getStringArray(2131361800);
                    	
                    	// "emo" defaults to true, so the suffix check runs unless the caller set
                    	// it to false; a path matching no listed suffix gets a toast and stops.
                    	sendFilesSdcard = data.getBooleanExtra("emo", true);
                    	if(sendFilesSdcard){
                    		for (int i = 0; i < filekind.length; i++)
            				{
            					if (checkPath.endsWith(filekind[i]))
            					{
            						extensionfalg = 0;
            						break;
            					}
            				}
            				
            				// The File kind is unsupported
            				if (extensionfalg == 1)
            				{
            					showToast(ChatWindowsActivity.this, 6, getResources().getString(2131296611));
            					return;
            				}
                    	}
                    }
                }
				// "sendadd" replaces the flag read from "emo"; only a result carrying sendadd true
				// sends, and any other result opens the preview.
				sendFilesSdcard = data.getBooleanExtra("sendadd", false);
                // Kept in a field for sendContent to pass on when the file message is created.
                picPath = data.getStringExtra("picPath");
            }
            if (sendFilesSdcard) {
            	int reSendFileId = data.getIntExtra("reSendFileId", -1);
            	int reSendGroupPos = data.getIntExtra("reSendGroupPos", -1);
            	// Both extras default to -1. A resend by file id takes priority over a restart by
            	// group position, and with neither a new send starts.
            	if (reSendFileId != -1) {
            		QLog.log("---------============"+reSendFileId);
            		FileMsg fileMsg = msgAdapter.findFileMsg(reSendFileId);
            		QLog.log("fileMsg = ====== " + fileMsg);
            		if (fileMsg != null) {
						SendRevFileHandler.getInstance().sendFileMessage(this, fileMsg);
					}
            	}  else if(reSendGroupPos != -1) {
            		msgAdapter.startTransfer(reSendGroupPos);
            	}else {
            		if (isGroupType(chatHeader.getChatType())) {
            			// Group sends stop with a toast while not online; other chats send without
            			// this check.
            			if(!OffLineModeController.getInstance().isOnline()){
            				showToast(this, 1, this.getResources().getString(2131296357));
            				return;
            			}
            			Bundle extrasBundle = data.getExtras();
            			sendBundleToGroup(extrasBundle);
					}else {
						Bundle extrasBundle = data.getExtras();
						sendAttachment(extrasBundle);
					}
            	}
            } else {
                // ImageLooker starts under request 0. Its result comes back here, where a non-zero
                // result code with sendadd true sends. Without data, uri stays null.
                Intent intent = new Intent(ChatWindowsActivity.this, ImageLooker.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setData(uri);
                intent.putExtra("uinGroup", isGroupType(chatHeader.getChatType()));
                intent.putExtra("type", requestCode);
                intent.putExtra("senddel", true);
                intent.putExtra("revUni", chatHeader.getCurrentId());
                intent.putExtra("fromemo", 3);
                startActivityForResult(intent, 0);
            }
        }
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        lastOrientation = newConfig.orientation;

        long iUin = chatHeader.getCurrentId();
        int sessionType = chatHeader.getChatType();

        String editText = inputEdit.getText().toString();
        int selectedIndex = 0;
        EmoWindowAdapter adapter;
        PhotoGridAdapter photoAdapter ;
        GridView gridView;
        GridView gridView1 ;
        // The cursor is kept only when the edit is the input target; otherwise the keyboard is
        // hidden and -1 later skips the focus and selection restore.
        if (inputEdit.isInputMethodTarget()) {
            selectedIndex = inputEdit.getSelectionEnd();
        } else {
            hideKeyboard();
            selectedIndex = -1;
        }
        boolean isFocused = inputEdit.isFocused();
        boolean refocusPage = false;
        int emoTab = emoView.getSelectedIndex();
        // A highlighted page on the selected tab has its highlight turned off before the rebuild,
        // and refocusPage remembers to refocus the first page of that tab afterwards.
        switch (emoTab) {
            case 0:
                refocusPage = false;
                for (int i = 0; i < emoView.getItemCount(0); i++) {
                    gridView = (GridView) emoView.getItemView(0, i);
                    if (gridView == null) {
                        break;
                    }
                    adapter = (EmoWindowAdapter) gridView.getAdapter();
                    if (adapter == null) {
                        break;
                    } else if (adapter.isGifEnabled()) {
                        refocusPage = true;
                        adapter.setGifEnabled(false);
                        break;
                    }
                }
                break;
            case 1:
                refocusPage = false;
                for (int i = 0; i < emoView.getItemCount(1); i++) {
                    gridView1 = (GridView) emoView.getItemView(1, i);
                    if (gridView1 == null) {
                        break;
                    }
                    photoAdapter = (PhotoGridAdapter) gridView1.getAdapter();
                    if (photoAdapter == null) {
                        break;
                    } else if (photoAdapter.isSelectionEnabled()) {
                        refocusPage = true;
                        photoAdapter.setSelectionEnabled(false);
                        break;
                    }
                }
                break;
        }
        // Restoring mode keeps buddyList and skips the switch, which runs below with the saved
        // chat.
        initPage(true);
        inputEdit.setText(editText.toCharArray(), 0, editText.length());
        if (selectedIndex >= 0) {
            if (isFocused) {
                inputEdit.requestFocus();
            }
            inputEdit.setSelection(selectedIndex);
        }
        chatHeader.switchChat(iUin, sessionType);
        // The emoticon panel was just rebuilt, so EMOTION mode cannot carry over.
        if(bottomMode == ChatBottomMode.EMOTION){
        	bottomMode = ChatBottomMode.NORMAL;
        }
        loadCustomEmoFiles();
        if (refocusPage) {
            // The first page of the previously selected tab takes focus, and its grid comes from
            // the rebuilt emoView.
            gridView1 = (GridView) emoView.getItemView(emoTab, 0);
            if (gridView1 != null) {
                gridView1.requestFocus();
            }
        }
        // Same bar and file-button state as showBottomBar and hideBottomBar, based on the header's
        // pending video.
        if (chatHeader.isVideoPending() == true) {
        	bottomBar.setBackgroundColor(getResources().getColor(2131165226));
			bottomBar.setVisibility(View.VISIBLE);
			updateFileButton(false);
        } else {
        	bottomBar.setVisibility(View.INVISIBLE);
        	updateFileButton(true);
        }
        super.onConfigurationChanged(newConfig);

    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When tryRestore returns true nothing else here runs.
        if (!tryRestore(savedInstanceState)) {
            this.density = getResources().getDisplayMetrics().density;
            this.chatId = getIntent().getLongExtra("id", 0);
            this.chatType = getIntent().getIntExtra("type", 0);
            // With the extras removed, later reads of getIntent() return the defaults of 0.
            getIntent().removeExtra("id");
            getIntent().removeExtra("type");

            OffLineModeController.getInstance().init(this, this.uiHandler);

            // Falls back to the pending chat saved by onUserLeaveHint and resets it to 0, so it is
            // used only once.
            if (this.chatId == 0) {
                this.chatId = UICore.getInstance().pendingChatId;
                this.chatType = UICore.getInstance().pendingChatType;
                UICore.getInstance().pendingChatId = 0;
                UICore.getInstance().pendingChatType = 0; 
            }

            // Without any chat id the activity finishes before any page is built.
            if (this.chatId == 0) {
                finish();
            } else {
                UICore.getInstance().setCurrentContext(this);
                UICore.getQQ();
                UICore.uiState = 3;

                sessionKey = UICore.getQQ().getSessionToken();

                // The window feature has to be requested before initPage calls setContentView, as
                // the platform requires.
                requestWindowFeature(1);
                initPage(false);
                clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // isEnterSend comes from the private "replystatus" preferences and is read again
                // on every resume.
                replyPrefs = getSharedPreferences("replystatus", Context.MODE_PRIVATE);
                isEnterSend = replyPrefs.getBoolean("isEnterSend", false);
                displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.setOptionsMenuEnabled(true);
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(2131492864, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        lastChatId = 0;
        releaseWifiLock();
        if (msgAdapter != null) {
            msgAdapter.setPicStateListener(null);
        }
        if (buddyList != null) {
            buddyList.clear();
        }
        // Only the owning activity releases the shared header and clears the static field; a newer
        // instance that took over keeps it.
        if ((chatHeader != null) && (this == chatHeader.getOwner())) {
        	chatHeader.setObserver((ChatHeader.ChatHeaderObserver) null);
	        chatHeader.release();
	        chatHeader.attach(null, null);
	        chatHeader = null;
        }
        // Cleared only when it still points here, so a newer activity's context is kept.
        if (UICore.getInstance().getCurrentContext() == this) {
            UICore.getInstance().setCurrentContext((Context) null);
        }
        if (msgListView != null) {
            msgListView.setAdapter(null);
            msgListView.removeAllViewsInLayout();
            msgListView.setObserver(null);
        }
        if (emoView != null) {
            emoView.removeAllViewsInLayout();
            emoView = null;
        }
        if (inputEdit != null) {
            inputEdit.setObserver(null);
            inputEdit = null;
        }
        flashOnListener = null;
        flashOffListener = null;
        flashButton = null;
        photoButton = null;
        emoteButton = null;
        sendButton = null;
        inputPanel = null;
        imageButton = null;
        bottomToggleButton = null;
        emoSwitchButton = null;
        emoContainer = null;
        fileButton = null;
        inputMethodManager = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case 4:
                if (bottomBar.getVisibility() == 0) {
                    int status = chatHeader.getVideoState(true);
                    if (status != 0) {
                        chatHeader.replyVideoRequest(true, 1, true);
                    }
                } else if (!loadConfiguration()) {
                	updateBottomPanel(true, false);
                    break;
                }
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Makes this activity current again before switching. Unlike onCreate, it does not reset
        // the pending id and type.
        UICore.getInstance().setCurrentContext(this);
        UICore.uiState = 3;
        long chattedId = intent.getLongExtra("id", 0);
        int openedType = intent.getIntExtra("type", 0);

        // The chat comes from the intent, else from UICore's pending id and type.
        long chattingId = chattedId != 0 ? chattedId : UICore.getInstance().pendingChatId;
        int chattingType = chattedId != 0 ? openedType : UICore.getInstance().pendingChatType;
        chatHeader.switchChat(chattingId, chattingType);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        chatHeader.onMenuItem(item.getItemId());
        switch (item.getItemId()) {
            case 2131558415:
                Intent myIntent = new Intent(this, ContactManagerActivity.class);
                int c = chatHeader.getChatType();
                if (isGroupType(c)) { 
                    myIntent.putExtra("uin", ((QGroupInfoRecord) chatHeader.getBuddyRecord()).getGroupUin());
                } else {
                    myIntent.putExtra("uin", chatHeader.getCurrentId());
                }
                myIntent.putExtra("type", c);
                startActivity(myIntent);
                break;
            case 2131558948:
                chatHeader.clearMessages();
                break;
            case 2131558949:
                if (chatHeader.closeCurrentChat()) {
                    finish();
                    break;
                }
                break;
            case 2131558951:
            case 2131558953:
                if (hasUnreadMessage() || hasFailedMessage()) {
                    chatHeader.cancelTransfers();
                	UICore.getQQ().setTransferring(false);
                }
                closeOptionsMenu();
                return true;
            default:
                break;
        }
        closeOptionsMenu();
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	
    	// The title is reset every time the menu opens, so it follows the chat type after a
    	// switch.
    	if(isGroupType(chatHeader.getChatType()))
        	menu.findItem(R.id.menu_item_sendertalk).setTitle(getString(2131296447));
        else
        	menu.findItem(R.id.menu_item_sendertalk).setTitle(getString(2131296438));
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public void onResume() {

        super.onResume();
        isEnterSend = replyPrefs.getBoolean("isEnterSend", false);

        UICore.uiState = 3;
        msgAdapter.setPicStateListener(chatHeader.getPicStateListener());
        QLog.log("xd", "resume");
        onCurrentChanged(chatHeader.getCurrentId());
        UICore.setMessageHandler(uiHandler);
        // Copies the list as it is, without the uin filter and reserved entries of loadRecordList;
        // an empty list leaves buddyList untouched.
        if (UICore.getQQ().getUnreadList().size() > 0) {
        	Vector rec = UICore.getQQ().getUnreadList();
            buddyList.clear();
            buddyList.addAll(rec);
            updateFlashButton();
        }
        // A request that came before the chat was opened waits in the engine.
        if (QQ.qVideoController != null && QQ.qVideoController.hasRequestFrom(chatHeader.getCurrentId()))
            chatHeader.setActive(chatHeader.getCurrentId(), true);
        // Chooses the bottom bar after the check above, so a request found there shows it.
        if(chatHeader.isVideoPending() == true) {
			showBottomBar();
        } else {
        	hideBottomBar();
        }
        // Custom pages are rebuilt on each resume so files added elsewhere appear, then the
        // selected tab is notified.
        loadCustomEmoFiles();
        refreshEmoAdapters();
    }

    @Override
    public void onUserLeaveHint() {
        UICore.getInstance().pendingChatId = chatHeader.getCurrentId();
        UICore.getInstance().pendingChatType = chatHeader.getChatType();
        super.onUserLeaveHint();
    }

    /**
     * Three states for the area under the message list; modeInt holds 0, 1 and 2 in declaration
     * order.
     */
    public enum ChatBottomMode
      {
        NORMAL(0),
        INPUTMETHOD(1),
        EMOTION(2);
        
        final int modeInt; 
        
        private ChatBottomMode(int modeInt)
        {
          this.modeInt = modeInt;
        }
      }
}
