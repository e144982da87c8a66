/*
 * Hosts the social-space screens inside a tab of the parent MainActivity and shows one content
 * view at a time, chosen by a view name. showView picks or lazily builds the view for a name and
 * makes it the content. It hands the view a Message whose what code selects its mode, then shows
 * the title the view returns. showViewWithBack and handleBack keep a back stack of these views.
 * The eight data singletons report to one shared dataObserver, which is attached in onResume and
 * the first onTabChanged and detached in onPause. handleMessage and handleActivityResult turn
 * handler messages and camera, gallery and publish results into view switches, dialogs and
 * refreshes.
 */
package com.tencent.qzone;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;

import com.tencent.qqv.BackgroundCustomizatonController;
import com.tencent.qqv.MainActivity;
import com.tencent.qqv.ResProvider;
import com.tencent.qqv.UICore;
import com.tencent.qqv.widget.QqToast;
import com.tencent.qzone.command.QZonePrograssCMD;
import com.tencent.qzone.command.QZoneRefreshCMD;
import com.tencent.qzone.database.ProfileDAO;
import com.tencent.qzone.database.ProtraitUrlDAO;
import com.tencent.qzone.datamodel.DataObserver;
import com.tencent.qzone.datamodel.QZAlbumData;
import com.tencent.qzone.datamodel.QZMoodData;
import com.tencent.qzone.datamodel.QZoneBlogData;
import com.tencent.qzone.datamodel.QZoneCheckData;
import com.tencent.qzone.datamodel.QZoneFeedData;
import com.tencent.qzone.datamodel.QZoneMessageData;
import com.tencent.qzone.datamodel.QZonePortraitData;
import com.tencent.qzone.datamodel.QZoneUserInfoData;
import com.tencent.qzone.datamodel.resmodel.ResLoader;
import com.tencent.qzone.view.QZoneBaseView;
import com.tencent.qzone.view.QZoneBlogFeedView;
import com.tencent.qzone.view.QZoneFeedCommentView;
import com.tencent.qzone.view.QZoneFeedListView;
import com.tencent.qzone.view.component.UploadPhotoDialog;
import com.tencent.qzone.view.model.ProfileModel;

public class QZoneActivity extends QZoneBaseActivity implements TabHost.OnTabChangeListener {

    ImageButton leftButton;
    ImageButton rightButton;
    ImageButton homeButton;
    ImageButton sendButton;
    ImageView iconView;
    EditText inputEdit;

    public InputMethodManager keyboardManager = null;
    public Dialog dialog = null;
    public String pageName = null;
    public UploadPhotoDialog uploadPhotoDialog;

    /**
     * Parent tab host, set only by the first onTabChanged call; showView, onPause and onResume
     * dereference it, so they rely on that call having happened.
     */
    private MainActivity mainActivity = null;
    /**
     * Views are cached here, built lazily by showView, released and nulled by onBackgroundChanged
     * when not shown; feedCommentView serves six different view names, each selected by its own
     * what code.
     */
    private QZoneFeedListView feedListView = null;
    private QZoneBlogFeedView blogFeedView = null;
    private QZoneFeedCommentView feedCommentView = null;
    private QZoneFeedCommentView feedCommentViewAlt = null;

    /**
     * Points all eight data singletons at the same dataObserver; onPause detaches exactly these
     * eight with null, so both lists must change together.
     */
    private void registerDataObservers() {
        QZoneCheckData.getInstance().setObserver(dataObserver);
        QZoneFeedData.getInstance().setObserver(dataObserver);
        QZAlbumData.getInstance().setObserver(dataObserver);
        QZoneBlogData.getInstance().setObserver(dataObserver);
        QZonePortraitData.getInstance().setObserver(dataObserver);
        QZMoodData.getInstance().setObserver(dataObserver);
        QZoneMessageData.getInstance().setObserver(dataObserver);
        QZoneUserInfoData.getInstance().setObserver(dataObserver);
    }

    /**
     * Returns null for a null name without touching any state. Names are matched
     * case-insensitively, so "MessageView" selects the same branch as "messageview". For a name no
     * branch matches, the tab widget still ends up hidden and the previous currentView is prepared
     * and returned. Example: "photocommentview" reuses or builds feedCommentView, sets what to
     * 3035, and shows the title that getMessageText returns for that message.
     */
    public QZoneBaseView showView(String viewName, Bundle bundle, Boolean refresh)
    {
        if(viewName==null)
        {
            return null;
        }
        String title = "";
        releaseData();
        // Carries the caller's bundle into getMessageText for every branch except the feed list,
        // which gets its bundle through a handler message instead.
        Message msg = Message.obtain();
        if(bundle!=null)
        {
            msg.setData(bundle);
        }
        UICore.setMessageHandler(MainActivity.getMessageHandler());
        // 8 is View.GONE; every branch starts with the tab bar hidden and only the feed list
        // branch sets it back to View.VISIBLE (0).
        mainActivity.getTabWidget().setVisibility(8);
        if(viewName.compareToIgnoreCase(QZoneContant.feedListClassName)==0)
        {
            mainActivity.getTabWidget().setVisibility(0);
            mainActivity.restoreTabContent();
            if(null == feedListView)
            {
                feedListView = new QZoneFeedListView(this,handler);
            }
            currentView = feedListView;
            setContentView(currentView.getContainer());
            // Unlike the other branches, the feed list gets its data asynchronously: a 313 message
            // goes through the handler, and handleMessage case 313 later passes it to
            // currentView.getMessageText. So the view is already current when the message arrives.
            Message feedMessage = handler.obtainMessage();
            if (bundle != null) {
                feedMessage.setData(bundle);
            }
            feedMessage.what = 313;
            handler.sendMessage(feedMessage);
            title = ProfileModel.buildCenterTitle();
        }
        else if(viewName.compareToIgnoreCase(QZoneContant.blogFeedClassName)==0)
        {
            if(null==blogFeedView)
            {
                blogFeedView = new QZoneBlogFeedView(this,handler);
            }
            blogFeedView.attach(this);
            currentView = blogFeedView;
            setContentView(currentView.getContainer());
            // msg.what is still 0 here, the value Message.obtain gives, so the blog view receives
            // a what of 0 plus the bundle.
            title=currentView.getMessageText(msg);
        }
        else if(viewName.compareToIgnoreCase(QZoneContant.feedCommentClassName)==0)
        {
            if(null==feedCommentView)
            {
                feedCommentView = new QZoneFeedCommentView(this,handler);
            }
            // With a bundle, the portrait is always reset: set to the "photo" bitmap, or to null
            // so a reused view does not keep the previous photo. Without a bundle the old portrait
            // stays.
            if(bundle!=null)
            {
                Bitmap photo = (Bitmap)bundle.getParcelable("photo");
                if(photo != null)
                {
                    feedCommentView.setPortrait(photo);
                }
                else
                {
                    feedCommentView.setPortrait(null);
                }
            }
            currentView = feedCommentView;
            setContentView(currentView.getContainer());
            msg.what = 307;
            title = feedCommentView.getMessageText(msg);
        }
        else if(viewName.compareToIgnoreCase(QZoneContant.feedCommentMessageAction)==0)
        {
            if(null==feedCommentView)
            {
                feedCommentView = new QZoneFeedCommentView(this,handler);
            }
            currentView = feedCommentView;
            setContentView(currentView.getContainer());
            msg.what = 309;
            title = feedCommentView.getMessageText(msg);
        }
        else if(viewName.compareToIgnoreCase("blogcommentview")==0)
        {
            if(null==feedCommentView)
            {
                feedCommentView = new QZoneFeedCommentView(this,handler);
            }
            currentView = feedCommentView;
            setContentView(currentView.getContainer());
            msg.what = 3032;
            title = feedCommentView.getMessageText(msg);
        }
        else if(viewName.compareToIgnoreCase("messageview")==0)
        {
            if(null==feedCommentView)
            {
                feedCommentView = new QZoneFeedCommentView(this,handler);
            }
            currentView = feedCommentView;
            setContentView(currentView.getContainer());
            msg.what = 3033;
            title = feedCommentView.getMessageText(msg);
        }
        else if(viewName.compareToIgnoreCase("moodcommentreplyview")==0)
        {
            if(null==feedCommentView)
            {
                feedCommentView = new QZoneFeedCommentView(this,handler);
            }
            currentView = feedCommentView;
            setContentView(currentView.getContainer());
            msg.what = 3034;
            title = feedCommentView.getMessageText(msg);
        }
        else if(viewName.compareToIgnoreCase("photocommentview")==0)
        {
            if(null==feedCommentView)
            {
                feedCommentView = new QZoneFeedCommentView(this,handler);
            }
            currentView = feedCommentView;
            setContentView(currentView.getContainer());
            msg.what = 3035;
            title = feedCommentView.getMessageText(msg);
        }
        if(currentView!=null)
        {
            currentView.prepare();
        }
        // A null or empty title leaves whatever title was shown before.
        if(title!=null&&title.length()!=0)
        {
            showTitle(title);
        }
        getWindow().getDecorView().requestFocus();
        return currentView;
    }

    /**
     * dialog must be non-null when called (cases 2005 and 1001 of handleMessage reach here). The
     * keyboard is hidden only if the input method is active; flag 2 is HIDE_NOT_ALWAYS, and a null
     * view passes a null window token.
     */
    public void hideDialog(View view)
    {
        dialog.dismiss();
        if(inputMethodManager.isActive())
        {
            if(view==null)
            {
                inputMethodManager.hideSoftInputFromWindow(null,2);
            }
            else
            {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),2);
            }
        }
    }

    /**
     * After the base class applies its alpha, the feed list header is re-applied at 235. So with
     * applyCustomBackground the content root is at 127 but the header at 235. feedListView must be
     * non-null here.
     */
    @Override
    public void setBackgroundAlpha(ViewGroup group, int alpha) {
        super.setBackgroundAlpha(group, alpha);
        ViewGroup layout = feedListView.getHeaderLayout();
        BackgroundCustomizatonController controller = BackgroundCustomizatonController.getInstance(this);
        if(layout!=null)
        {
            controller.applyToViewTree(layout, 235);
        }
    }

    /**
     * resultCode 0 is RESULT_CANCELED and is consumed without action, as is the close code after
     * finish(). Only request 605 returns true. Requests 600 and 100 break out and return false,
     * which leaves further handling to the caller.
     */
    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent intent)
    {
        boolean handled = false;
        if (resultCode == 0) {
            handled = true;
        }
        // this result code asks the activity to close
        else if (resultCode == 464646) {
            finish();
            handled = true;
        }
        else
        {
            Bitmap bitmap;
            switch(requestCode)
            {
                case 600:
                    Intent cameraPublishIntent = new Intent(this, QZonePublishMoodActivity.class);
                    cameraPublishIntent.setFlags(0x4000000);
                    // A camera result without a URI falls back to the text in textBuffer, the
                    // buffer shared with uploadPhotoDialog in registerInstance. It is passed as a
                    // String under the same "uri" key.
                    Uri uri;
                    if(intent!=null)
                    {
                        uri = intent.getData();
                    }
                    else
                    {
                        uri = null;
                    }
                    if(uri!=null)
                    {
                        cameraPublishIntent.putExtra("uri",uri);
                    }
                    else
                    {
                        cameraPublishIntent.putExtra("uri",textBuffer.toString());
                    }
                    // Request code 100 makes the publish screen's result come back through case
                    // 100 below.
                    startActivityForResult(cameraPublishIntent,100);
                    new QZoneRefreshCMD(handler, 313).send();
                    break;
                case 605:
                    Intent galleryPublishIntent = new Intent(this, QZonePublishMoodActivity.class);
                    galleryPublishIntent.setFlags(0x4000000);
                    // intent must be non-null here. The image arrives either as a URI or as a
                    // Bitmap in the "data" extra, and both are put under the key "uri".
                    Uri galleryUri = intent.getData();
                    if(galleryUri!=null)
                    {
                        galleryPublishIntent.putExtra("uri",galleryUri);
                    }
                    else
                    {
                        bitmap = (Bitmap) intent.getExtras().get("data");
                        galleryPublishIntent.putExtra("uri",bitmap);
                    }
                    uploadPhotoDialog.dismiss();
                    startActivityForResult(galleryPublishIntent, 100);
                    new QZoneRefreshCMD(handler, 313).send();
                    return true;
                case 100:
                    // 1001 refreshes the feed; 1002 hands off to UICore. Any other publish result
                    // does nothing.
                    if(resultCode == 1001)
                    {
                        new QZoneRefreshCMD(handler, 313).send();
                    }
                    else if(resultCode == 1002)
                    {
                        UICore.getInstance().handlePublishResult();
                    }
                    break;
            }
            // Runs for every non-cancelled, non-close result except 605, including unmatched
            // request codes, whenever the view stack has no top.
            if((getTopView()==null))
            {
                showToast("拍摄照片出错,请重新拍摄");
            }
        }
        return handled;
    }

    /**
     * A what of 0 carries a Bundle in obj whose "QZ_messageType" picks the action: 202 navigates
     * to a named view, 203 refreshes the current one, and anything else goes to the base class.
     */
    @Override
    public boolean handleMessage(Message message)
    {
        boolean handled;
        switch (message.what)
        {
            case 0:
                Bundle actionMessage = (Bundle)message.obj;
                switch (actionMessage.getInt("QZ_messageType")) {
                    case 202:
                        String viewName = actionMessage.getString("QZ_ViewName");
                        Bundle bundle = actionMessage.getBundle("QZ_para_1");
                        Boolean canBack = actionMessage.getBoolean("QZ_VIEW_CANBACK");
                        cancelLoading();
                        showViewWithBack(viewName, bundle, canBack);
                        handled = true;
                        break;
                    case 203:
                        int refreshType = actionMessage.getInt("QZ_refreshType");
                        // Refresh type 903 only re-runs onResume on the feed list, and only when
                        // it is the current view; other views ignore it.
                        if(refreshType==903)
                        {
                            if(currentView!=null&&currentView.equals(feedListView))
                            {
                                currentView.onResume();
                            }
                            handled = true;
                        }
                        else
                        {
                            // Refresh codes are clamped to at least 300, e.g. 120 becomes 300
                            // while 450 passes unchanged. The whole action bundle is handed to the
                            // view as obj.
                            if(refreshType<300)
                            {
                                refreshType = 300;
                            }
                            cancelLoading();
                            if(currentView==null)
                            {
                                // With no current view the message is still reported as handled.
                                return true;
                            }
                            Message msg = Message.obtain();
                            msg.what = refreshType;
                            msg.obj = actionMessage;
                            String title = currentView.getMessageText(msg);
                            if(title!=null && title.length()!=0)
                            {
                                showTitle(title);
                            }
                            handled = true;
                        }
                        break;
                    default:
                        handled = super.handleMessage(message);
                        break;
                }
                break;
            case 313:
                if(currentView!=null)
                {
                    currentView.getMessageText(message);
                }
                handled = true;
                break;
            case 102:
                handleBack();
                handled = true;
                break;
            case 2006:
                // uploadPhotoDialog exists only after registerInstance, which runs at the end of
                // the first onTabChanged.
                uploadPhotoDialog.show();
                handled = true;
                break;
            case 2004:
                loadConfiguration();
                handled = true;
                break;
            case 2005:
                hideDialog(null);
                handled = true;
                break;
            case 601:
                QqToast.makeText(baseContext, "上传照片成功", 1).show();
                handled = true;
                break;
            case 602:
                QqToast.makeText(baseContext, "图片上传失败!", 1).show();
                handled = true;
                break;
            // Clears the text box and hides the dialog, using the box's window token to close the
            // keyboard.
            case 1001:
                inputEdit.setText("");
                hideDialog(inputEdit);
                handled = true;
                break;
            // 606 and 607 are consumed with no action so the base class does not see them.
            case 606:
                handled = true;
                break;
            case 607:
                handled = true;
                break;
            default:
                handled = super.handleMessage(message);
                break;
        }
        return handled;
    }

    @Override
    public void applyCustomBackground() {
        ViewGroup root = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        // The content root gets alpha 127; the override of setBackgroundAlpha then lifts the feed
        // list header to 235.
        setBackgroundAlpha(root, 127);
    }

    /**
     * With canBack false the new view replaces the top of the stack instead of adding to it: stack
     * [A, B] showing C gives [A, C], while canBack true gives [A, B, C]. A null view leaves the
     * stack as it was. For a name showView does not match, the current view comes back and is
     * pushed again.
     */
    public void showViewWithBack(String viewName, Bundle bundle, Boolean canBack)
    {
        QZoneBaseView view = showView(viewName, bundle, true);
        if(null != view)
        {
            if(!canBack && !isViewStackEmpty())
            {
                popView();
            }
            pushView(view);
        }
    }

    /**
     * Releases and drops every cached view except the one on screen, so showView builds it afresh
     * on next use; the current view is kept intact.
     */
    @Override
    public void onBackgroundChanged()
    {
        if(feedListView!=null&&currentView!=feedListView)
        {
            feedListView.release();
            feedListView = null;
        }
        if(blogFeedView!=null&&currentView!=blogFeedView)
        {
            blogFeedView.release();
            blogFeedView = null;
        }
        if(feedCommentView!=null&&currentView!=feedCommentView)
        {
            feedCommentView.release();
            feedCommentView = null;
        }
    }

    /**
     * The dialog shares textBuffer with handleActivityResult case 600, which reads it when the
     * camera returns no URI.
     */
    void registerInstance()
    {
        uploadPhotoDialog = new UploadPhotoDialog(this, textBuffer);
    }

    @Override
    public boolean shouldKeepWindowBackground()
    {
        return false;
    }

    /**
     * Uses request code 100, so the publish screen's result is routed through case 100 of
     * handleActivityResult.
     */
    public void loadConfiguration()
    {
        Intent intent = new Intent(this, QZonePublishMoodActivity.class);
        intent.addFlags(0x4040000);
        startActivityForResult(intent, 100);
    }

    /**
     * Empty hook called after super.onPause, for subclasses to extend.
     */
    protected void onPauseExtra() {
    }

    public void loadDefaultData()
    {
        refreshData();
    }

    /**
     * Does nothing while the current view has a menu open. With one view or none on the stack it
     * leaves for the home screen. Otherwise it pops and releases the top view and re-displays the
     * new top by passing its class name to showView without pushing it again.
     */
    public void handleBack()
    {
        if((currentView==null||!currentView.hasMenu()))
        {
            if(getViewStackSize()<=1)
            {
                goHome();
            }
            else
            {
                QZoneBaseView view = popView();
                boolean refresh = view.needsRefresh();
                view.release();
                showView(getTopView().getClass().getName(), null, refresh);
            }
        }
    }

    /**
     * Starts the launcher with MAIN/HOME; this activity is not finished.
     */
    protected void goHome() {
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        startActivity(intent);
    }

    /**
     * True only while the feed list is on screen and its progress indicator is showing.
     */
    @Override
    public boolean shouldShowToast() {
        if(null != currentView && null != feedListView && currentView.equals(feedListView) && feedListView.progressShowing)
            return true;
        else
            return false;
    }

    @Override
    protected boolean hasMainParent() {
        return (feedListView!=null&&currentView==feedListView);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        Display display = ((WindowManager)getSystemService("window")).getDefaultDisplay();
        display.getWidth();
        display.getHeight();
        super.onConfigurationChanged(configuration);
    }

    /**
     * ResProvider is initialised with this activity's resources right after the base setup, before
     * any view is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Resources res = getResources();
        ResProvider.init(res);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // getParent() must be a MainActivity; its tab bar height is passed on as the progress
        // value.
        int tabHeight = ((MainActivity)getParent()).getCustomTabWidget().getHeight();
        super.setProgressValue(tabHeight);
        super.setOptionsMenuEnabled(true);
        boolean result = super.onCreateOptionsMenu(menu);
        // Item id 11 in group 2 is the refresh entry handled by onOptionsItemSelected.
        menu.add(2, 11, 0, 2131296492).setIcon(2130837875);
        return result;
    }

    /**
     * Releases the current view and the feed list, clears the ResLoader cache and the base state,
     * then nulls the references before the base teardown.
     */
    @Override
    protected void onDestroy()
    {
        cancelLoading();
        if(currentView!=null)
        {
            currentView.release();
        }
        if(feedListView!=null)
        {
            feedListView.release();
            feedListView = null;
        }
        ResLoader.getInstance().clear();
        cleanup();
        rightButton = null;
        sendButton = null;
        homeButton = null;
        leftButton = null;
        pageName = null;
        inputEdit = null;
        iconView = null;
        dialog = null;
        mainActivity = null;
        blogFeedView = null;
        keyboardManager = null;
        feedCommentViewAlt = null;
        feedCommentView = null;
        uploadPhotoDialog = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = true;
        if(keyCode==KeyEvent.KEYCODE_BACK)
        {
            if(currentView==null||!currentView.handleKey(keyCode))
            {
                handleBack();
            }
        }
        else
        {
            handled = super.onKeyDown(keyCode,event);
        }
        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        boolean handled;
        switch(menuItem.getItemId())
        {
            // Refreshes the top of the view stack, which must be non-null here.
            case 11:
                QZoneBaseView top = getTopView();
                handled = true;
                top.refresh();
                break;
            default:
                handled = super.onOptionsItemSelected(menuItem);
                break;
        }
        return handled;
    }

    /**
     * A non-feed view is paused and the tab bar made visible again, undoing the hiding done in
     * showView. Then the same eight observers set in registerDataObservers are detached, so data
     * callbacks stop reaching this activity while it is paused.
     */
    @Override
    protected void onPause()
    {
        new QZonePrograssCMD(handler, false, "").execute();
        if(currentView!=null&&!currentView.equals(feedListView))
        {
            currentView.onPause();
            mainActivity.getTabWidget().setVisibility(0);
        }
        QZoneFeedData.getInstance().setMoodPosted(false);
        QZoneCheckData.getInstance().setObserver((DataObserver) null);
        QZoneFeedData.getInstance().setObserver((DataObserver) null);
        QZAlbumData.getInstance().setObserver((DataObserver) null);
        QZoneBlogData.getInstance().setObserver((DataObserver) null);
        QZonePortraitData.getInstance().setObserver((DataObserver) null);
        QZMoodData.getInstance().setObserver((DataObserver) null);
        QZoneMessageData.getInstance().setObserver((DataObserver) null);
        QZoneUserInfoData.getInstance().setObserver((DataObserver) null);
        super.onPause();
        onPauseExtra();
    }

    /**
     * Makes sure a feed list exists, re-prepares a non-feed current view and hides the tab bar to
     * match showView's non-feed branches. Then it re-attaches the observers that onPause removed.
     */
    @Override
    protected void onResume() {
        if(feedListView==null)
        {
            feedListView = new QZoneFeedListView(this,handler);
        }
        if(currentView!=null&&!currentView.equals(feedListView))
        {
            currentView.prepare();
            mainActivity.getTabWidget().setVisibility(8);
        }
        cancelLoading();
        registerDataObservers();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Only the first call does any work, since it sets mainActivity. It opens both DAOs, reloads
     * the data, shows a fresh feed list pushed on the stack and finally creates the upload dialog.
     */
    @Override
    public void onTabChanged(String tabId) {
        if (mainActivity == null) {
            mainActivity = (MainActivity)getParent();
            ProtraitUrlDAO.getInstance().init(getApplicationContext(), "PortraitUrl");
            ProfileDAO.getInstance().init(getApplicationContext(), "Profile");
            // The data is cleared before the observers are set, so the new data objects get them.
            // onResume built the feed list before this clear, so it is built again and takes the
            // IM session and its handler into the new data.
            loadDefaultData();
            registerDataObservers();
            feedListView = null;
            showViewWithBack(QZoneContant.feedListClassName, null, Boolean.valueOf(true));
            registerInstance();
        }
    }
}
