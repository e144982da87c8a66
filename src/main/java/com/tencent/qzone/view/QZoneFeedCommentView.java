/*
 * Shows one posted item with its replies, a reply box and a few toolbar buttons, and fills them in
 * for several page kinds. Each kind is keyed by the integer code of the message that opens it. The
 * host calls getMessageText with a message: a page message clears the view and records pageType,
 * readArguments copies that page's bundle keys into fields, and the matching branch reads cached
 * data from the data singletons into the header and into replyList. That list is then handed to
 * the adapter. When nothing is cached the branch asks the data singleton for it and shows
 * progress, and a later message re-renders the same page from the fields already set.
 * handleMessage, handleKey and refresh all branch on the pageType and fields left by the last page
 * message, so one must arrive before they are used.
 */
package com.tencent.qzone.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cannon.CommentReply;
import cannon.GuestMessage;
import cannon.MessageFeed;
import cannon.MessageReply;
import cannon.Mood;
import cannon.PhotoCommentFeed;
import cannon.Profile;

import com.tencent.qqv.MainActivity;
import com.tencent.qqv.QQMessageHandler;
import com.tencent.qqv.QqActivity;
import com.tencent.qqv.UICore;
import com.tencent.qqv.ui.EmoWindow;
import com.tencent.qzone.QZoneBaseActivity;
import com.tencent.qzone.QZoneContant;
import com.tencent.qzone.command.QZonePrograssCMD;
import com.tencent.qzone.command.QZoneShiftViewCMD;
import com.tencent.qzone.datamodel.MoodWithComment;
import com.tencent.qzone.datamodel.QZAlbumData;
import com.tencent.qzone.datamodel.QZMoodData;
import com.tencent.qzone.datamodel.QZoneBlogData;
import com.tencent.qzone.datamodel.QZoneCheckData;
import com.tencent.qzone.datamodel.QZoneMessageData;
import com.tencent.qzone.datamodel.QZonePortraitData;
import com.tencent.qzone.datamodel.QZoneTempData;
import com.tencent.qzone.datamodel.QZoneUserInfoData;
import com.tencent.qzone.datamodel.resmodel.ResLoader;
import com.tencent.qzone.util.StringUtil;
import com.tencent.qzone.view.model.ProfileModel;
import com.tencent.qzone.view.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class QZoneFeedCommentView extends QZoneBaseView implements View.OnClickListener
{
    private LinearLayout footerLayout;
    private View headerView;
    EditText commentInput;
    Button sendButton;
    private LayoutInflater inflater;
    private ImageView avatarView;
    private long ownerUin;
    private TextView titleText;
    private TextView timeText;
    ViewGroup contentView;
    float density;
    private long messageUin;
    /**
     * Raw list of CommentItem, rebuilt on each render and given to the adapter; handleMessage also
     * uses its size to scroll to the last reply.
     */
    ArrayList replyList;
    boolean fromFeedList;
    QZMoodData moodData;
    protected String moodOwnerName;
    String moodUserName;
    QZoneMessageData messageData;
    private QZAlbumData albumData;
    QZoneBlogData blogData;
    long feedOwnerUin;
    String feedMoodId;
    long commentUin;
    String commentId;
    String moodText;
    int moodTime;
    InputMethodManager inputMethodManager;
    private String imageUrl;
    ListView listView;
    /**
     * Message code of the last page message; readArguments, getMessageText, handleKey and refresh
     * each branch on it, and unknown codes fall through to their default branches.
     */
    int pageType;
    ImageView actionView;
    /**
     * Captured in initViews before anything changes the image; onClick compares by identity
     * against this object, not by content.
     */
    Drawable defaultDrawable;
    /**
     * User whose profile fills nameText at the end of getMessageText; the profile part is skipped
     * unless this is positive.
     */
    long currentUin;
    long spaceUin;
    String moodId;
    private String contentText;
    private String userName;
    private String timeString;
    int messageId;
    private CommentAdapter adapter;
    SpannableString spannedContent;
    private String messageUserName;
    TextView commentCountText;
    TextView nameText;
    LinearLayout headerLayout;
    String displayName;
    PhotoCommentFeed tempCommentFeed;
    long blogUin;
    int blogId;
    int blogCommentId;
    String blogCommentNick;
    long blogCommentUin;
    String blogCommentText;
    int blogCommentTime;
    private boolean expanded = false;
    private Bitmap portraitBitmap = null;
    /**
     * pageSize and pageIndex are passed unchanged to removeCachedMood when a mood page is
     * rendered.
     */
    private int pageSize = 100;
    private int pageIndex = 1;
    /**
     * Emoticon-converted bundle text kept from a render where the mood was not cached, so the
     * later render with the cached mood shows it without converting again; prepare resets it.
     */
    private SpannableString cachedSpanned = null;
    /**
     * Built at field initialisation and attached to the list in initViews, which the constructor
     * calls after these initialisers run.
     */
    private AdapterView.OnItemClickListener itemClickListener = new CommentItemClickListener(this);
    /**
     * Registered with UICore on every getMessageText call and again in onPause.
     */
    public final QQMessageHandler messageHandler = new ImageMessageHandler(this, context);

    public QZoneFeedCommentView(Activity activity, Handler handler)
    {
        super(activity, handler);
        // "input_method" is the platform's input method service key; the manager hides the soft
        // keyboard in onClick.
        inputMethodManager = (InputMethodManager)activity.getSystemService("input_method");
        moodData = QZMoodData.getInstance();
        messageData = QZoneMessageData.getInstance();
        albumData = QZAlbumData.getInstance();
        blogData = QZoneBlogData.getInstance();
        replyList = new ArrayList();
        // Screen density, passed to every emoticon conversion.
        density = activity.getResources().getDisplayMetrics().density;
        // initViews needs the data singletons and replyList above, and the touch listener below
        // needs the list view that initViews creates.
        initViews(activity);
        listView.setOnTouchListener(new HideKeyboardTouchListener(this));
    }

    /**
     * Returns null when the reply's uin is 0, so callers must check before adding the result.
     */
    private CommentItem toReplyItem(MessageReply messageReply)
    {
        CommentItem commentItem = null;
        if (messageReply.uin != 0L)
        {
            commentItem = new CommentItem(this);
            commentItem.uin = messageReply.uin;
            commentItem.content = messageReply.getContent();
            commentItem.username = messageReply.getNickname();
            // Reply time is formatted as an absolute timestamp here, unlike the relative time used
            // for mood comments.
            commentItem.timeText = DateUtil.formatTimestamp(messageReply.pubTime);
        }
        return commentItem;
    }

    /**
     * Copies one comment into a list item and also records the parent mood id and owner uin, plus
     * this comment's own uin, id, text and time.
     */
    private CommentItem toMoodItem(Mood mood, String parentMoodId, long parentUin)
    {
        CommentItem commentItem = new CommentItem(this);
        commentItem.uin = mood.uin;
        commentItem.content = mood.content;
        commentItem.username = mood.nickname;
        // With a reply count above zero the relative time is followed by a space, the count and a
        // fixed suffix; with zero only the time is shown.
        if (mood.replyCount > 0)
        {
            // pubTime is in seconds and Date takes milliseconds, so 1500 seconds becomes 1,500,000
            // ms; the long cast comes first so the product cannot overflow int.
            commentItem.timeText = (new StringBuilder())
                .append(DateUtil.formatRelativeTime(new Date(1000L * (long)mood.pubTime)))
                .append(" ")
                .append(mood.replyCount)
                .append("\u6761\u56DE\u590D")
                .toString();
        } else
        {
            commentItem.timeText = DateUtil.formatRelativeTime(new Date(1000L * (long)mood.pubTime));
        }
        commentItem.buid = parentUin;
        commentItem.moodId = parentMoodId;
        commentItem.moodText = mood.content;
        commentItem.moodTime = mood.pubTime;
        commentItem.cmtUin = mood.uin;
        commentItem.commentId = mood.id;
        return commentItem;
    }

    /**
     * Takes the bitmap the loader returns immediately, passing a notifier bound to this url for
     * later delivery; a null result falls back to the bitmap given through setPortrait.
     */
    private void loadFeedImage(String url)
    {
        try
        {
            // The final false argument is passed as is to the loader.
            Bitmap bitmap = ResLoader.getInstance().getBitmapNotifyMode(url, new ImageLoadNotifier(this, url), false);
            if (bitmap != null)
            {
                ((ImageView)contentView.findViewById(2131558590)).setVisibility(0);
                ((ImageView)contentView.findViewById(2131558590)).setAdjustViewBounds(true);
                ((ImageView)contentView.findViewById(2131558590)).setImageBitmap(bitmap);
            } else
            {
                showScaledImage();
            }
        }
        catch (Exception exception)
        {
            // a failed image load leaves the view as it is
        }
    }

    /**
     * Fits portraitBitmap into the two dimension limits and stores the scaled copy back in the
     * field, so the same field holds the displayed image.
     */
    private void showScaledImage()
    {
        if (portraitBitmap == null)
        {
            return;
        }
        int width = portraitBitmap.getWidth();
        int height = portraitBitmap.getHeight();
        int maxWidth = context.getResources().getDimensionPixelSize(2131230731);
        int maxHeight = context.getResources().getDimensionPixelSize(2131230732);
        // Height is fitted to maxHeight and width follows the same factor, unless the width would
        // then exceed maxWidth, in which case width is fitted to maxWidth instead. A 200x100 bitmap
        // with maxHeight 150 and maxWidth of at least 300 gives scale 1.5 and becomes 300x150.
        float scale = (float)maxHeight / (float)height;
        // A 400x100 bitmap with maxHeight 150 and maxWidth 300 gives scale 1.5, but 300/400 = 0.75
        // is smaller, so it becomes 300 wide and 100*0.75 = 75 high.
        if ((float)maxWidth / (float)width < scale)
        {
            portraitBitmap = Bitmap.createScaledBitmap(portraitBitmap, maxWidth, (int)((float)height * ((float)maxWidth / (float)width)), false);
        } else
        {
            portraitBitmap = Bitmap.createScaledBitmap(portraitBitmap, (int)((float)width * scale), maxHeight, false);
        }
        ((ImageView)contentView.findViewById(2131558590)).setVisibility(0);
        ((ImageView)contentView.findViewById(2131558590)).setImageBitmap(portraitBitmap);
    }

    /**
     * Wraps the count between a fixed two-character prefix and a fixed suffix and colours only the
     * count; for "12" the blue span covers characters 2 to 4.
     */
    public SpannableString buildCommentCountText(String count)
    {
        String text = "\u5171\u6709".concat(count).concat("\u6761\u8BC4\u8BBA");
        SpannableString spannableString = new SpannableString(text);
        // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge does not take the
        // colour.
        spannableString.setSpan(new ForegroundColorSpan(Color.rgb(53, 126, 190)), "\u5171\u6709".length(), count.length() + "\u5171\u6709".length(), 33);
        return spannableString;
    }

    @Override
    public void prepare()
    {
        // Dropping the cached text makes the next mood render convert its content again rather
        // than reuse the previous page's text.
        cachedSpanned = null;
    }

    /**
     * Builds the whole view tree once; later renders only change the text, visibility and content
     * of these views.
     */
    protected void initViews(Activity activity)
    {
        inflater = LayoutInflater.from(context);
        contentView = (ViewGroup)inflater.inflate(2130903074, null);
        nameText = (TextView)contentView.findViewById(2131558465);
        // nameText is taken out of this layout and shown instead in the tab area through
        // getContainer.
        contentView.removeView(nameText);
        footerLayout = (LinearLayout)contentView.findViewById(2131558470);
        listView = (ListView)contentView.findViewById(2131558592);
        listView.setOnItemClickListener(itemClickListener);
        headerView = inflater.inflate(2130903073, null);
        commentCountText = (TextView)headerView.findViewById(2131558479);
        headerLayout = (LinearLayout)headerView.findViewById(2131558588);
        titleText = (TextView)headerView.findViewById(2131558589);
        timeText = (TextView)headerView.findViewById(2131558477);
        avatarView = (ImageView)headerView.findViewById(2131558587);
        // The header is added as not selectable, so list positions start after it; the scroll in
        // handleMessage adds getHeaderViewsCount for this reason.
        listView.addHeaderView(headerView, null, false);
        adapter = new CommentAdapter(this);
        listView.setAdapter(adapter);
        sendButton = (Button)contentView.findViewById(2131558469);
        // The send button starts disabled; the text watcher added below is attached to the input.
        sendButton.setEnabled(false);
        commentInput = (EditText)contentView.findViewById(2131558468);
        commentInput.addTextChangedListener(new InputWatcher(this));
        sendButton.setOnClickListener(new ReplyClickListener(this));
        ((ImageView)contentView.findViewById(2131558471)).setOnClickListener(this);
        actionView = (ImageView)contentView.findViewById(2131558472);
        defaultDrawable = actionView.getDrawable();
        actionView.setOnClickListener(this);
        ((ImageView)contentView.findViewById(2131558473)).setOnClickListener(this);
    }

    /**
     * The bitmap is only read by showScaledImage, which replaces it with its scaled copy.
     */
    public void setPortrait(Bitmap bitmap)
    {
        portraitBitmap = bitmap;
    }

    /**
     * Copies only the keys present in the bundle, so a missing key keeps the value from an earlier
     * message unless a default is written below; a null bundle changes nothing.
     */
    void readArguments(Bundle bundle)
    {
        // Runs for every message, not only page messages, so a refresh message's bundle can update
        // the current page's fields.
        if (bundle == null)
        {
            return;
        }
        // Branches on the pageType already recorded, so getMessageText must set it before calling
        // here.
        switch (pageType)
        {
        case 307:
            if (bundle.containsKey("feedkey"))
            {
                moodData.setFeedTid(bundle.getString("feedkey"));
            }
            if (bundle.containsKey("buid"))
            {
                currentUin = bundle.getLong("buid");
                ownerUin = currentUin;
            }
            if (bundle.containsKey("moodid"))
            {
                moodId = bundle.getString("moodid");
            }
            if (bundle.containsKey("MOOD_TEXT"))
            {
                contentText = bundle.getString("MOOD_TEXT");
            }
            if (bundle.containsKey("MOOD_USERNAME"))
            {
                userName = bundle.getString("MOOD_USERNAME");
            }
            // Checked after "MOOD_USERNAME", so when both keys are present this one sets userName.
            if (bundle.containsKey("moodusername"))
            {
                moodOwnerName = bundle.getString("moodusername");
                userName = moodOwnerName;
            }
            // Without a time key the time text is reset to empty rather than left from an earlier
            // page.
            if (bundle.containsKey("MOOD_TIME"))
            {
                timeString = DateUtil.formatTimestamp(bundle.getInt("MOOD_TIME"));
            } else
            {
                timeString = "";
            }
            break;

        case 309:
            // A missing key resets messageUin to 0, so getMessageText then compares 0 with the
            // logged-in uin.
            if (bundle.containsKey("messageuin"))
            {
                messageUin = bundle.getLong("messageuin");
            } else
            {
                messageUin = 0L;
            }
            if (bundle.containsKey("msgid"))
            {
                messageId = bundle.getInt("msgid");
            }
            if (bundle.containsKey("spaceUin"))
            {
                spaceUin = bundle.getLong("spaceUin");
            }
            if (bundle.containsKey("message"))
            {
                contentText = bundle.getString("message");
            }
            if (bundle.containsKey("messageUserName"))
            {
                userName = bundle.getString("messageUserName");
                messageUserName = bundle.getString("messageUserName");
            }
            if (bundle.containsKey("pubdate"))
            {
                timeString = DateUtil.formatTimestamp(bundle.getInt("pubdate"));
            }
            break;

        case 3032:
            if (bundle.containsKey("bloguin"))
            {
                blogUin = bundle.getLong("bloguin");
            }
            if (bundle.containsKey("blogid"))
            {
                blogId = bundle.getInt("blogid");
            }
            if (bundle.containsKey("blogcmtid"))
            {
                blogCommentId = bundle.getInt("blogcmtid");
            }
            if (bundle.containsKey("blogcmtnick"))
            {
                blogCommentNick = bundle.getString("blogcmtnick");
            }
            if (bundle.containsKey("blogcmt"))
            {
                blogCommentText = bundle.getString("blogcmt");
            }
            if (bundle.containsKey("blogcmtpubdate"))
            {
                blogCommentTime = bundle.getInt("blogcmtpubdate");
            }
            if (bundle.containsKey("blogcmtuin"))
            {
                blogCommentUin = bundle.getLong("blogcmtuin");
            }
            // Reset to false when absent, so the flag never carries over from an earlier blog
            // page.
            if (bundle.containsKey("isfromfeedlist"))
            {
                fromFeedList = bundle.getBoolean("isfromfeedlist");
            } else
            {
                fromFeedList = false;
            }
            break;

        case 3033:
            if (bundle.containsKey("messageuin"))
            {
                currentUin = bundle.getLong("messageuin");
            }
            // Reset to empty when absent, unlike the other kinds, which keep the previous name.
            if (bundle.containsKey("messageUserName"))
            {
                userName = bundle.getString("messageUserName");
            } else
            {
                userName = "";
            }
            if (bundle.containsKey("message"))
            {
                contentText = bundle.getString("message");
            }
            if (bundle.containsKey("pubdate"))
            {
                timeString = DateUtil.formatTimestamp(bundle.getInt("pubdate"));
            }
            break;

        case 3034:
            if (bundle.containsKey("buid"))
            {
                feedOwnerUin = bundle.getLong("buid");
            }
            if (bundle.containsKey("moodid"))
            {
                feedMoodId = bundle.getString("moodid");
            }
            if (bundle.containsKey("cmtuin"))
            {
                commentUin = bundle.getLong("cmtuin");
            }
            if (bundle.containsKey("cmtid"))
            {
                commentId = bundle.getString("cmtid");
            }
            if (bundle.containsKey("moodusername"))
            {
                moodOwnerName = bundle.getString("moodusername");
            }
            // "MOOD_TEXT" fills moodText, which the header shows, while "moodtext" fills
            // contentText, which handleKey passes back when leaving this page.
            if (bundle.containsKey("MOOD_TEXT"))
            {
                moodText = bundle.getString("MOOD_TEXT");
            }
            if (bundle.containsKey("moodtext"))
            {
                contentText = bundle.getString("moodtext");
            }
            if (bundle.containsKey("MOOD_USERNAME"))
            {
                moodUserName = bundle.getString("MOOD_USERNAME");
            }
            if (bundle.containsKey("MOOD_TIME"))
            {
                moodTime = bundle.getInt("MOOD_TIME");
            }
            if (bundle.containsKey("isfromfeedlist"))
            {
                fromFeedList = bundle.getBoolean("isfromfeedlist");
            } else
            {
                fromFeedList = false;
            }
            break;

        default:
            break;
        }
    }

    /**
     * When age, province and birthday are all zero the name area is left as it was, including any
     * placeholder set by getMessageText.
     */
    void showProfile(Profile profile)
    {
        if (profile.age == 0 && profile.province == 0 && profile.birthday == 0)
        {
            return;
        }
        // Builds the nickname on its own line, then gender, age, province and city on the next
        // line separated by two spaces; the age gets a fixed suffix.
        String nickname = profile.nickname;
        String province = StringUtil.getProvinceName(profile.province);
        String gender = StringUtil.getGenderName(profile.gender);
        String age = (new StringBuilder()).append(String.valueOf(profile.age)).append("\u5C81").toString();
        String city = profile.city;
        String text = (new StringBuilder()).append(nickname).append("\n").append(gender).append("  ").append(age).append("  ").append(province).append("  ").append(city).toString();
        SpannableString spannableString = new SpannableString(text);
        // StyleSpan(1) is bold; the nickname spans 0 to its length, so for "Ann" the bold, small
        // and blue spans cover 0 to 3 and the grey, large spans cover 3 to the end.
        spannableString.setSpan(new StyleSpan(1), 0, nickname.length(), 33);
        spannableString.setSpan(new AbsoluteSizeSpan(QZoneContant.smallTextSize), 0, nickname.length(), 33);
        spannableString.setSpan(new ForegroundColorSpan(Color.rgb(55, 116, 161)), 0, nickname.length(), 33);
        spannableString.setSpan(new ForegroundColorSpan(Color.rgb(117, 117, 117)), nickname.length(), spannableString.length(), 33);
        spannableString.setSpan(new AbsoluteSizeSpan(QZoneContant.largeTextSize), nickname.length(), spannableString.length(), 33);
        nameText.setText(spannableString);
    }

    /**
     * Only the back key, code 4, is handled; other keys return false so the caller deals with
     * them.
     */
    @Override
    public boolean handleKey(int keyCode)
    {
        boolean handled = true;
        if (keyCode != 4)
        {
            handled = false;
            return handled;
        }
        // Clears any half-typed reply before leaving, whichever branch runs.
        commentInput.setText(null);
        switch (pageType)
        {
        // From a blog comment page, back opens the blog view in brief mode with the blog id and
        // author, and shows progress until it loads.
        case 3032:
        {
            Bundle bundle = new Bundle();
            bundle.putInt("blogid", blogId);
            bundle.putLong("authorid", blogUin);
            bundle.putBoolean("isBrief", true);
            bundle.putString("title", blogCommentText);
            (new QZoneShiftViewCMD(QZoneContant.blogFeedClassName, bundle, handler, false)).execute();
            (new QZonePrograssCMD(handler, true, getString(2131296299))).execute();
            break;
        }
        // From a comment's reply page, back reopens the mood's comment page with its owner, mood
        // id and text, adding the owner name only when one was read.
        case 3034:
        {
            Bundle bundle = new Bundle();
            bundle.putLong("buid", feedOwnerUin);
            bundle.putString("moodid", feedMoodId);
            if (moodOwnerName != null)
            {
                bundle.putString("moodusername", moodOwnerName);
            }
            bundle.putString("MOOD_TEXT", contentText);
            (new QZoneShiftViewCMD(QZoneContant.feedCommentClassName, bundle, handler, false)).execute();
            (new QZonePrograssCMD(handler, true, getString(2131296299))).execute();
            break;
        }
        default:
            // Any other page sends message 102 to the host handler.
            handler.sendEmptyMessage(102);
            break;
        }
        return handled;
    }

    /**
     * Returns true only for the posting and scrolling codes; 900 and 901 are acted on and still
     * return false.
     */
    @Override
    public boolean handleMessage(Message message)
    {
        switch (message.what)
        {
        case 900:
            // Re-renders only the name area from the profile now cached for the current user.
            showProfile(QZoneUserInfoData.getInstance().getProfile(currentUin));
            break;
        case 901:
            // Toast duration 0 is LENGTH_SHORT; progress is also hidden because the request that
            // was waiting has ended.
            Toast.makeText(context, "\u6CA1\u6709\u6743\u9650", 0).show();
            (new QZonePrograssCMD(handler, false, "")).execute();
            break;
        case 2002:
        case 2004:
        case 5001:
            QqActivity.showToast((Activity)context, 0, getString(2131296302));
            // After the toast, a one-shot timer runs the refresh task 2000 ms later.
            final Timer timer = new Timer();
            final TimerTask refreshTask = new CommentRefreshTimerTask(this);
            timer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    try
                    {
                        refreshTask.run();
                    }
                    finally
                    {
                        // The timer is cancelled in finally, so its thread ends even when the
                        // refresh task throws.
                        timer.cancel();
                    }
                }
            }, 2000L);
            return true;
        case 2003:
            // Scrolls to the last reply: with one header and 5 replies the position is 1 + 5 - 1 =
            // 5.
            listView.setSelection(listView.getHeaderViewsCount() + replyList.size() - 1);
            return true;
        default:
            break;
        }
        return false;
    }

    /**
     * Returns the name in bold blue followed by a newline; callers append the item text after it.
     */
    SpannableString buildTitle(String name)
    {
        String text = (new StringBuilder()).append(name).append("\n").toString();
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new StyleSpan(1), 0, name.length(), 33);
        spannableString.setSpan(new ForegroundColorSpan(Color.rgb(55, 116, 161)), 0, name.length(), 33);
        return spannableString;
    }

    @Override
    public ViewGroup getContainer()
    {
        // Assumes the activity's parent is a MainActivity; any other parent makes this cast throw.
        MainActivity mainActivity = (MainActivity)((Activity)context).getParent();
        mainActivity.setTabContentView(nameText);
        return contentView;
    }

    @Override
    public String getMessageText(Message message)
    {
        // Registering first means messages raised during this render reach this view's handler.
        UICore.setMessageHandler(messageHandler);
        // Only a page message (307, 309, 3032 to 3035) starts from a cleared page and sets the page
        // type. Any other refresh (900, 303, 800, 323 ...) re-renders the page already shown.
        boolean pageMessage = message.what == 307 || message.what == 309 || (message.what >= 3032 && message.what <= 3035);
        if (pageMessage)
        {
            clearContent();
            pageType = message.what;
        }
        // Runs after pageType is set so the right set of keys is read; for non-page messages it
        // uses the current page type.
        readArguments(message.getData());
        // This view is passed to each emoticon conversion below along with the handler and
        // context.
        View view = contentView.findViewById(2131558523);
        String title;
        switch (pageType)
        {
        case 307:
        {
            avatarView.setVisibility(8);
            currentUin = ownerUin;
            // Takes the cached mood with its comments for the owner and mood id; null means it is
            // not cached and is requested below.
            MoodWithComment moodWithComment = moodData.removeCachedMood(ownerUin, moodId, pageSize, pageIndex);
            replyList.clear();
            if (moodWithComment != null)
            {
                List list = moodWithComment.comments;
                Mood mood = moodWithComment.mood;
                // An image url already set is kept; the mood's own url is used only when the field
                // is null or blank.
                if (imageUrl == null || imageUrl.trim().length() == 0)
                {
                    imageUrl = mood.imageUrl;
                }
                // Text converted on the earlier uncached render is reused if still held, so the
                // header does not change when the data arrives.
                if (cachedSpanned != null)
                {
                    titleText.setText(cachedSpanned);
                } else
                {
                    spannedContent = EmoWindow.convertEmoText(handler, mood.content, density, context, view, false);
                    titleText.setText(spannedContent == null ? mood.content : spannedContent);
                }
                timeText.setText(DateUtil.formatTimestamp(mood.pubTime));
                timeText.setText(DateUtil.formatRelativeTime(new Date((long)mood.pubTime * 1000L)));
                // The count header is shown only for a non-empty comment list.
                if (list != null && list.size() > 0)
                {
                    commentCountText.setText(buildCommentCountText(String.valueOf(list.size())));
                    commentCountText.setVisibility(0);
                } else
                {
                    commentCountText.setVisibility(8);
                }
                if (list != null)
                {
                    // Each comment carries the parent mood's id and uin, so an item knows which
                    // mood it belongs to.
                    for (Mood comment : (List<Mood>)list)
                    {
                        replyList.add(toMoodItem(comment, mood.id, mood.uin));
                    }
                }
                (new QZonePrograssCMD(handler, false, "")).execute();
            } else
            {
                // The bundle text is shown and kept in cachedSpanned while the full mood is
                // requested.
                cachedSpanned = EmoWindow.convertEmoText(handler, contentText, density, context, view, false);
                commentCountText.setVisibility(8);
                moodData.requestMood(ownerUin, moodId);
                titleText.setText(cachedSpanned == null ? contentText : cachedSpanned);
                timeText.setText(timeString);
                showLoading();
            }
            if (userName != null)
            {
                title = ProfileModel.buildSayTitle(userName);
                displayName = userName;
            } else
            {
                title = null;
            }
            // With a url the image view is shown and the loader is asked for it; without one only
            // a bitmap from setPortrait can be shown.
            if (imageUrl != null && imageUrl.length() > 0)
            {
                ((ImageView)contentView.findViewById(2131558590)).setVisibility(0);
                loadFeedImage(imageUrl);
            } else
            {
                showScaledImage();
            }
            break;
        }

        case 309:
        {
            avatarView.setVisibility(8);
            GuestMessage guestMessage = messageData.getMessage(spaceUin, messageId);
            // When the message's author is the user returned by QZoneCheckData, currentUin becomes
            // -1 so no profile is shown, unless a cached message replaces it below.
            if (messageUin != QZoneCheckData.getInstance().getUin())
            {
                currentUin = messageUin;
            } else
            {
                currentUin = -1L;
            }
            if (guestMessage != null)
            {
                // One bracketed marker in the text is swapped for another before emoticon
                // conversion.
                String text = guestMessage.getContent().replace("[\u56FE\u7247]", "[\u8868\u60C5]");
                currentUin = guestMessage.uin;
                spannedContent = EmoWindow.convertEmoText(handler, text, density, context, view, false);
                titleText.setText(spannedContent != null ? spannedContent : text);
                timeText.setText(DateUtil.formatTimestamp(guestMessage.pubTime));
                replyList.clear();
                if (guestMessage.getReplies() != null && guestMessage.getReplies().size() > 0)
                {
                    // The count is shown only when the first reply has a positive uin; replies
                    // with uin 0 are also skipped when the list is built.
                    if (((MessageReply)guestMessage.getReplies().get(0)).uin > 0L)
                    {
                        commentCountText.setText(buildCommentCountText(String.valueOf(guestMessage.getReplies().size())));
                        commentCountText.setVisibility(0);
                    } else
                    {
                        commentCountText.setVisibility(8);
                    }
                } else
                {
                    commentCountText.setVisibility(8);
                }
                if (guestMessage.getReplies() != null)
                {
                    for (MessageReply messageReply : (ArrayList<MessageReply>)guestMessage.getReplies())
                    {
                        if (toReplyItem(messageReply) != null)
                        {
                            replyList.add(toReplyItem(messageReply));
                        }
                    }
                }
                userName = guestMessage.nickname;
                displayName = userName;
                title = userName + "\u7684\u7559\u8a00";
                (new QZonePrograssCMD(handler, false, "")).execute();
            } else
            {
                // Without a cached message the bundle text and time are shown, progress starts,
                // and the title and display name are empty.
                commentCountText.setVisibility(8);
                spannedContent = EmoWindow.convertEmoText(handler, contentText, density, context, view, false);
                titleText.setText(spannedContent == null ? contentText : spannedContent);
                timeText.setText(timeString);
                showLoading();
                displayName = "";
                title = "";
            }
            break;
        }

        case 3032:
        {
            ((ImageView)contentView.findViewById(2131558590)).setImageBitmap(null);
            ((ImageView)contentView.findViewById(2131558590)).setVisibility(8);
            avatarView.setVisibility(0);
            List list = QZoneBlogData.getInstance().getCommentReplies(blogUin, blogId, blogCommentId);
            title = ProfileModel.buildDiaryReplyTitle(blogCommentNick);
            displayName = blogCommentNick;
            titleText.setText(buildTitle(blogCommentNick));
            spannedContent = EmoWindow.convertEmoText(handler, blogCommentText, density, context, view, false);
            // When conversion returns null the header is set again as a plain string of the title
            // and the comment text.
            if (spannedContent == null)
            {
                titleText.setText(buildTitle(blogCommentNick) + blogCommentText);
            } else
            {
                titleText.append(spannedContent);
            }
            timeText.setText(DateUtil.formatTimestamp(blogCommentTime));
            currentUin = blogCommentUin;
            // A null reply list means nothing is cached: comments are requested and progress stays
            // up; a cached list, even empty, hides progress.
            if (list == null)
            {
                QZoneBlogData.getInstance().requestComments(blogUin, blogId);
                (new QZonePrograssCMD(handler, true, getString(2131296299))).execute();
                replyList.clear();
            } else
            {
                (new QZonePrograssCMD(handler, false, "")).execute();
            }
            replyList.clear();
            if (list != null)
            {
                if (list != null && list.size() > 0)
                {
                    commentCountText.setText(buildCommentCountText(String.valueOf(list.size())));
                    commentCountText.setVisibility(0);
                } else
                {
                    commentCountText.setVisibility(8);
                }
                for (CommentReply commentReply : (List<CommentReply>)list)
                {
                    CommentItem commentItem = new CommentItem(this);
                    commentItem.uin = commentReply.uin;
                    commentItem.content = commentReply.content;
                    commentItem.username = commentReply.nickname;
                    commentItem.uin = commentReply.uin;
                    // A zero or negative time leaves the time text empty instead of formatting it.
                    if (commentReply.pubTime > 0)
                    {
                        commentItem.timeText = DateUtil.formatTimestamp(commentReply.pubTime);
                    } else
                    {
                        commentItem.timeText = "";
                    }
                    replyList.add(commentItem);
                }
            }
            // Uses the portrait of the comment's author, or a default drawable when none is
            // cached.
            Bitmap bitmap = QZonePortraitData.getInstance().getPortrait(currentUin);
            if (bitmap != null)
            {
                avatarView.setImageBitmap(bitmap);
            } else
            {
                avatarView.setImageDrawable(context.getResources().getDrawable(2130838033));
            }
            break;
        }

        case 3033:
        {
            avatarView.setVisibility(8);
            // Takes the feed and the user name from static temporary data set elsewhere; the
            // bundle read for this page is not used here.
            MessageFeed messageFeed = QZoneTempData.messageFeed;
            title = QZoneTempData.feedUserName;
            displayName = QZoneTempData.feedUserName;
            replyList.clear();
            spannedContent = EmoWindow.convertEmoText(handler, messageFeed.content, density, context, view, false);
            titleText.setText(spannedContent == null ? messageFeed.content : spannedContent);
            ArrayList replies = messageFeed.replies;
            if (replies != null && replies.size() > 0)
            {
                if (((MessageReply)replies.get(0)).uin > 0L)
                {
                    commentCountText.setText(buildCommentCountText(String.valueOf(replies.size())));
                    commentCountText.setVisibility(0);
                } else
                {
                    commentCountText.setVisibility(8);
                }
            } else
            {
                commentCountText.setVisibility(8);
            }
            if (replies != null)
            {
                for (MessageReply messageReply : (ArrayList<MessageReply>)replies)
                {
                    CommentItem commentItem = new CommentItem(this);
                    commentItem.uin = messageReply.uin;
                    commentItem.content = messageReply.content;
                    commentItem.username = messageReply.nickname;
                    // Replies on this page are listed without times.
                    commentItem.timeText = "";
                    replyList.add(commentItem);
                }
            }
            (new QZonePrograssCMD(handler, false, "")).execute();
            break;
        }

        case 3034:
        {
            avatarView.setVisibility(0);
            // The name is taken before the switch ends because the title is built from it after
            // the reply list.
            String name = moodUserName;
            displayName = moodUserName;
            titleText.setText(buildTitle(moodUserName));
            spannedContent = EmoWindow.convertEmoText(handler, moodText, density, context, view, false);
            if (spannedContent == null)
            {
                titleText.setText(buildTitle(moodUserName) + moodText);
            } else
            {
                titleText.append(spannedContent);
            }
            currentUin = commentUin;
            timeText.setText(DateUtil.formatTimestamp(moodTime));
            // A null list means the replies are not cached, so they are requested and the count
            // and list stay empty until a later render.
            ArrayList list = (ArrayList)moodData.getReplies(feedOwnerUin, feedMoodId, commentUin, commentId);
            if (list == null)
            {
                moodData.requestCommentReplies(feedOwnerUin, feedMoodId, commentUin, commentId);
            }
            replyList.clear();
            if (list != null)
            {
                if (list != null && list.size() > 0)
                {
                    commentCountText.setText(buildCommentCountText(String.valueOf(list.size())));
                    commentCountText.setVisibility(0);
                } else
                {
                    commentCountText.setVisibility(8);
                }
                (new QZonePrograssCMD(handler, false, "")).execute();
                int size = list.size();
                // replies are listed oldest first
                boolean newestFirst = size >= 2 && ((Mood)list.get(0)).pubTime > ((Mood)list.get(size - 1)).pubTime;
                if (!newestFirst)
                {
                    for (Mood mood : (ArrayList<Mood>)list)
                    {
                        CommentItem commentItem = new CommentItem(this);
                        commentItem.uin = mood.uin;
                        commentItem.content = mood.content;
                        commentItem.username = mood.nickname;
                        commentItem.timeText = DateUtil.formatTimestamp(mood.pubTime);
                        replyList.add(commentItem);
                    }
                } else
                {
                    for (int index = size - 1; index >= 0; index--)
                    {
                        Mood mood = (Mood)list.get(index);
                        CommentItem commentItem = new CommentItem(this);
                        commentItem.uin = mood.uin;
                        commentItem.content = mood.content;
                        commentItem.username = mood.nickname;
                        commentItem.timeText = DateUtil.formatTimestamp(mood.pubTime);
                        replyList.add(commentItem);
                    }
                }
            }
            // Shows the replied comment author's portrait, or the default drawable when none is
            // cached.
            Bitmap bitmap = QZonePortraitData.getInstance().getPortrait(currentUin);
            if (bitmap != null)
            {
                avatarView.setImageBitmap(bitmap);
            } else
            {
                avatarView.setImageDrawable(context.getResources().getDrawable(2130838033));
            }
            title = ProfileModel.buildReplyTitle(name);
            break;
        }

        case 3035:
        {
            // Title is built with null rather than a name for this page kind.
            title = ProfileModel.buildGuestbookReplyTitle(null);
            // Reads the feed from static temporary data; refresh has no branch for this page, so
            // only a new message re-renders it.
            tempCommentFeed = QZoneTempData.photoCommentFeed;
            spannedContent = EmoWindow.convertEmoText(handler, tempCommentFeed.content, density, context, view, false);
            titleText.setText(spannedContent == null ? tempCommentFeed.content : spannedContent);
            timeText.setText(DateUtil.formatTimestamp(tempCommentFeed.pubTime));
            currentUin = tempCommentFeed.uin;
            replyList.clear();
            ArrayList replies = tempCommentFeed.replies;
            if (replies != null && replies.size() > 0)
            {
                commentCountText.setText(buildCommentCountText(String.valueOf(replies.size())));
                commentCountText.setVisibility(0);
            } else
            {
                commentCountText.setVisibility(8);
            }
            if (replies != null)
            {
                for (CommentReply commentReply : (ArrayList<CommentReply>)replies)
                {
                    CommentItem commentItem = new CommentItem(this);
                    commentItem.uin = commentReply.uin;
                    commentItem.content = commentReply.content;
                    commentItem.username = commentReply.nickname;
                    commentItem.timeText = DateUtil.formatTimestamp(commentReply.pubTime);
                    replyList.add(commentItem);
                }
            }
            (new QZonePrograssCMD(handler, false, "")).execute();
            break;
        }

        default:
            title = null;
            break;
        }
        // Codes 900, 901 and 303 leave the adapter's current items in place; every other message
        // gives it the freshly built list.
        if (message.what != 900 && message.what != 901 && message.what != 303)
        {
            adapter.setItems(replyList);
        }
        // Zero and -1 both skip the profile part, keeping whatever the name area showed before.
        if (currentUin > 0L)
        {
            Profile profile = QZoneUserInfoData.getInstance().getProfile(currentUin);
            if (profile != null)
            {
                showProfile(profile);
            } else if (displayName != null)
            {
                // Without a cached profile the name is shown in bold white above a dashed
                // placeholder line in grey; a cached profile arriving later replaces it through
                // message 900.
                SpannableString spannableString = new SpannableString(displayName + "\n-- --- ---");
                spannableString.setSpan(new StyleSpan(1), 0, displayName.length(), 33);
                spannableString.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(2131230723)), 0, displayName.length(), 33);
                spannableString.setSpan(new ForegroundColorSpan(Color.rgb(255, 255, 255)), 0, displayName.length(), 33);
                spannableString.setSpan(new ForegroundColorSpan(Color.rgb(117, 117, 117)), displayName.length(), spannableString.length(), 33);
                nameText.setText(spannableString);
            }
        }
        return title;
    }

    /**
     * Any click first hides the soft keyboard for the clicked view's window.
     */
    @Override
    public void onClick(View view)
    {
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        switch (view.getId())
        {
        case 2131558471:
            refresh();
            break;
        case 2131558472:
            // Resets the action view's padding before either branch.
            actionView.setPadding(0, 0, 0, 0);
            // While the original image is shown, the click opens MainActivity on tab 1 with
            // FLAG_ACTIVITY_CLEAR_TOP and sends 102; otherwise it restores the original image and
            // calls the system message handler.
            if (actionView.getDrawable() == defaultDrawable)
            {
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(0x4000000);
                intent.putExtra("tab", 1);
                context.startActivity(intent);
                handler.sendEmptyMessage(102);
            } else
            {
                actionView.setImageDrawable(defaultDrawable);
                QQMessageHandler.handleSystemMessage(context);
            }
            break;
        case 2131558473:
            QZoneBaseActivity.showErrorDialog(context);
            break;
        default:
            break;
        }
    }

    @Override
    public void onDestroy()
    {
        // Hides the footer, and onPause shows it again.
        footerLayout.setVisibility(8);
    }

    @Override
    public void onPause()
    {
        // Registers this view's handler again so messages keep reaching it.
        UICore.setMessageHandler(messageHandler);
        footerLayout.setVisibility(0);
    }

    /**
     * Re-requests data for the current page kind and shows progress; the two kinds built from
     * temporary data have no branch, so refresh does nothing for them.
     */
    @Override
    public void refresh()
    {
        switch (pageType)
        {
        case 307:
            // Uses currentUin, which a mood page render sets to the owner's uin.
            moodData.requestMood(currentUin, moodId);
            showLoading();
            break;
        case 309:
            messageData.requestMessage(spaceUin, messageId);
            showLoading();
            break;
        case 3032:
            showLoading();
            QZoneBlogData.getInstance().requestComments(blogUin, blogId);
            break;
        case 3034:
            showLoading();
            moodData.requestCommentReplies(feedOwnerUin, feedMoodId, commentUin, commentId);
            break;
        default:
            break;
        }
    }

    /**
     * Resets per-page state before a page message records its new pageType; fields read from
     * bundles are not reset here.
     */
    public void clearContent()
    {
        timeString = "";
        commentCountText.setVisibility(8);
        replyList.clear();
        imageUrl = null;
        ((ImageView)contentView.findViewById(2131558590)).setImageBitmap(null);
        ((ImageView)contentView.findViewById(2131558590)).setVisibility(8);
    }

    /**
     * Shows the progress indicator with a loading string resource; branches hide it through a
     * progress command with false once data is shown.
     */
    protected void showLoading()
    {
        QZonePrograssCMD progressCommand = new QZonePrograssCMD(handler, true, getString(2131296299));
        progressCommand.execute();
    }
}
