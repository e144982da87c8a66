/*
 * Shows one blog post and its comments in a skinnable tabbed screen. The constructor inflates a
 * root layout and a header whose WebView renders the post body. getMessageText is the main entry:
 * it reads a message's Bundle into the blog and author ids, fills the header from cached
 * QZoneBlogData, rebuilds the comment list and returns a title string. refresh asks QZoneBlogData
 * for fresh info and comments, and handleMessage reacts to codes 3001, 3002 and 900 from the
 * shared Handler. titleView is detached from the root layout when built and only shown once
 * getContainer hands it to the parent MainActivity's tab area.
 */
package com.tencent.qzone.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cannon.BlogComment;
import cannon.BlogInfo;
import cannon.Profile;

import com.tencent.qqv.MainActivity;
import com.tencent.qqv.QQMessageHandler;
import com.tencent.qqv.QqActivity;
import com.tencent.qqv.R;
import com.tencent.qqv.SkinActivity;
import com.tencent.qqv.UICore;
import com.tencent.qqv.ui.EmoWindow;
import com.tencent.qzone.QZoneBaseActivity;
import com.tencent.qzone.QZoneContant;
import com.tencent.qzone.command.QZonePrograssCMD;
import com.tencent.qzone.datamodel.QZoneBlogData;
import com.tencent.qzone.datamodel.QZonePortraitData;
import com.tencent.qzone.datamodel.QZoneUserInfoData;
import com.tencent.qzone.util.StringUtil;
import com.tencent.qzone.view.model.ProfileModel;
import com.tencent.qzone.view.util.DateUtil;

import java.util.List;
import java.util.Timer;

public class QZoneBlogFeedView extends QZoneBaseView implements View.OnClickListener {
    LayoutInflater inflater;
    InputMethodManager inputMethodManager;
    ViewGroup rootView;
    TextView titleView;
    EditText commentInput;
    Button submitButton;
    TextView authorView;
    TextView dateView;
    TextView commentCountView;
    LinearLayout commentList;
    ScrollView scrollView;
    WebView webView = null;
    View headerView;
    View footerView;
    ImageView portraitView;
    Drawable defaultPortrait;
    private LinearLayout bottomBar;
    Bundle arguments;

    /**
     * Shared params (fill width, wrap height) used for the header and for every comment row added
     * to commentList.
     */
    ViewGroup.LayoutParams matchWrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                                                           LinearLayout.LayoutParams.WRAP_CONTENT);

    QZoneBlogData blogData;
    /**
     * Field initializers run after the super constructor returns, so context is already set here.
     * getMessageText and onPause register this handler with UICore.
     */
    public final QQMessageHandler messageHandler = new BlogImageHandler(this, context);
    String blogContent;
    String blogTitle;
    String summary;
    long authorId;
    int blogId;
    String authorName;
    private boolean loggedIn = false;

    /**
     * Display density, passed to EmoWindow.convertEmoText when comment emoticons are rendered.
     */
    float density;
    private boolean hasComments;

    public QZoneBlogFeedView(Activity activity, Handler handler) {
        super(activity, handler);
        // Takes the input method service so onClick can hide the keyboard, and takes the
        // QZoneBlogData singleton. It then builds every view before any other method can touch
        // them.
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        blogData = QZoneBlogData.getInstance();
        density = activity.getResources().getDisplayMetrics().density;
        initViews(activity);
    }

    /**
     * Uses the cached bitmap for the uin when QZonePortraitData has one; otherwise it falls back
     * to the portrait2 drawable.
     */
    private void loadPortrait(ImageView iv, long uin) {
        Bitmap bitmap = QZonePortraitData.getInstance().getPortrait(uin);
        if (bitmap != null) {
            iv.setImageBitmap(bitmap);
        } else {
            iv.setImageDrawable(context.getResources().getDrawable(R.drawable.portrait2));
        }
    }

    private String passThrough(String html) {
        return html;
    }

    /**
     * Inflates the root layout and the blog header, and binds their child views to fields. It also
     * configures the WebView and routes the back, photo and refresh clicks to onClick.
     */
    private void initViews(Activity activity) {
        inflater = LayoutInflater.from(activity);

        headerView = inflater.inflate(R.layout.listitem_blog_header, null);
        footerView = inflater.inflate(R.layout.listitem_blog_footer, null);
        authorView = (TextView) headerView.findViewById(R.id.author);
        dateView = (TextView) headerView.findViewById(R.id.pubdate);
        commentCountView = (TextView) headerView.findViewById(R.id.commentcount);

        rootView = (ViewGroup) inflater.inflate(R.layout.qzone_blog_feed, null);
        titleView = (TextView) rootView.findViewById(R.id.blog_title);
        bottomBar = (LinearLayout) rootView.findViewById(R.id.tabStrip);

        ((ViewGroup) titleView.getParent()).removeView(titleView);
        commentList = (LinearLayout) rootView.findViewById(R.id.comment_list);
        scrollView = (ScrollView) rootView.findViewById(R.id.comment_scrollview);

        webView = (WebView) headerView.findViewById(R.id.blog_content);
        // Single-column layout fits the post HTML to the screen width. The view is made
        // non-clickable so taps do not act on the body.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setClickable(false);
        WebView.enablePlatformNotifications();

        // A fully transparent background lets the skin behind the header show through the post.
        webView.setBackgroundColor(0x00000000);

        submitButton = (Button) rootView.findViewById(R.id.submitBtn);
        // Submit starts disabled. The watcher below enables it only while the input holds at least
        // one character.
        submitButton.setEnabled(false);
        commentInput = (EditText) rootView.findViewById(R.id.commentInput);
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // TextUtils.isEmpty treats both null and "" as empty, so clearing the input, as
                // handleKey does, disables the button again.
                submitButton.setEnabled(!TextUtils.isEmpty(s));
            }
        });
        submitButton.setOnClickListener(new ReplySubmitListener(this));

        ((ImageView) rootView.findViewById(R.id.backToNews)).setOnClickListener(this);
        portraitView = (ImageView) rootView.findViewById(R.id.photo);
        // Keeps the layout's original drawable. onClick compares against this exact reference to
        // decide which branch to take.
        defaultPortrait = portraitView.getDrawable();
        portraitView.setOnClickListener(this);
        ((ImageView) rootView.findViewById(R.id.refresh)).setOnClickListener(this);
    }

    /**
     * Wraps blogContent in a font tag and loads it as UTF-8 HTML with no base URL. Nothing happens
     * until getMessageText has set blogContent. The context must be a SkinActivity or the cast
     * fails.
     */
    private void refreshContent() {
        if (blogContent != null && webView != null) {
            // Integer.toHexString yields "0" for the default skin and "a0a0a0" for any other skin.
            int color = 0;
            if (!"default".equals(((SkinActivity) context).getSkinName())) {
                // grey text for non-default skins
                color = 0xA0A0A0;
            }
            // blogContent is overwritten with the wrapped markup. getMessageText resets it from
            // BlogInfo before each call, so one load wraps it once.
            blogContent = "<font color='" + Integer.toHexString(color) + "'>" + blogContent + "</font>";
            blogContent = passThrough(blogContent);
            webView.loadDataWithBaseURL(null, blogContent, "text/html", "utf-8", null);
        }
    }

    /**
     * Colors only the number. For "12" the text is "共有12条评论", and the blue span covers indices 2
     * to 4 (end exclusive), since the prefix is two characters.
     */
    public SpannableString buildCommentCountText(String comment) {
        String prefix = "共有";
        String postfix = "条评论";

        SpannableString spanText = new SpannableString(prefix + comment + postfix);
        spanText.setSpan(new ForegroundColorSpan(Color.rgb(53, 126, 190)), prefix.length(),
                         prefix.length() + comment.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanText;
    }

    public void prepare() {
    }

    /**
     * Re-runs initViews, which inflates fresh views and replaces every view field, including
     * rootView and titleView.
     */
    public void attach(Activity activity) {
        initViews(activity);
    }

    /**
     * A null bundle changes nothing. Otherwise the post body is cleared first, and each field is
     * copied only when its key is present.
     */
    void setArguments(Bundle arguments) {
        this.arguments = arguments;
        if (this.arguments != null) {
            hasComments = true;
            // Blanks the WebView so a previous post's HTML is not shown while the new one loads.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);

            if (arguments.containsKey("feedkey")) {
                blogData.setOwnerKey(arguments.getString("feedkey"));
            }

            // Missing blogid, authorid, title or username keys keep the values from the previous
            // load.
            this.blogId = this.arguments.containsKey("blogid") ? this.arguments.getInt("blogid") : this.blogId;
            this.authorId = this.arguments.containsKey("authorid") ? this.arguments.getLong("authorid")
                                                                  : this.authorId;
            this.blogTitle = this.arguments.containsKey("title") ? this.arguments.getString("title") : this.blogTitle;
            // Unlike the other keys, a missing summary resets to "" rather than keeping the old
            // summary.
            this.summary = this.arguments.containsKey("summary") ? this.arguments.getString("summary") : "";
            this.authorName = this.arguments.containsKey("username") ? this.arguments.getString("username")
                                                                    : this.authorName;
        }
    }

    /**
     * Puts a two-line profile into titleView: the nickname in bold, small and blue, then gender,
     * age, birthday and address in grey at the large size. Profile and its nickname must be
     * non-null.
     */
    void showProfile(Profile profile) {
        // When age, birthday and birthYear are all 0, titleView is left unchanged.
        if (profile.age != 0 || profile.birthday != 0 || profile.birthYear != 0) {
            // The nickname styling ends at its length. For a three-character nickname, the bold
            // span covers 0 to 3, and the grey span runs from 3, including the newline, to the
            // end.
            int titleAuthorLength = profile.nickname.length();
            String birth = StringUtil.formatBirthday(profile.birthday);
            String gender = StringUtil.getGenderName(profile.gender);
            String age = profile.age + "岁";
            String address = profile.address;
            SpannableString spanText = new SpannableString(profile.nickname + "\n" + gender + "  " + age + "  " + birth
                    + "  " + address);
            spanText.setSpan(new StyleSpan(Typeface.BOLD), 0, titleAuthorLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spanText.setSpan(new AbsoluteSizeSpan(QZoneContant.smallTextSize), 0, titleAuthorLength,
                             Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new ForegroundColorSpan(Color.rgb(55, 116, 161)), 0, titleAuthorLength,
                             Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spanText.setSpan(new ForegroundColorSpan(Color.rgb(117, 117, 117)), titleAuthorLength, spanText.length(),
                             Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new AbsoluteSizeSpan(QZoneContant.largeTextSize), titleAuthorLength, spanText.length(),
                             Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.setText(spanText);
        }
    }

    /**
     * Back is consumed: message 102 goes to the owning handler and any draft comment is cleared.
     * Every other key returns false so the caller can handle it.
     */
    public boolean handleKey(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handler.sendEmptyMessage(102);
            commentInput.setText(null);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The return value is true only for 3001 and 3002.
        switch (msg.what) {
            case 3001:
                QqActivity.showToast((Activity) context, Toast.LENGTH_SHORT, getString(R.string.wait_moment));
                // java.util.Timer runs BlogRefreshTask on its own background thread after 2000 ms,
                // not on the UI thread.
                new Timer().schedule(new BlogRefreshTask(this), 2000);
                return true;
            case 3002:
                // Scrolls the comment list to its last entry.
                scrollView.fullScroll(View.FOCUS_DOWN);
                return true;
            // Redraws the author header from the cached profile. There is no return here, so it
            // reaches the final return false even though it acted.
            case 900:
                Profile profile = QZoneUserInfoData.getInstance().getProfile(authorId);
                showProfile(profile);
        }
        return false;
    }

    /**
     * Requires the context to be an Activity whose parent is a MainActivity. The detached
     * titleView becomes that parent's tab content, and the root layout is returned for the body.
     */
    public ViewGroup getContainer() {
        ((MainActivity) ((Activity) context).getParent()).setTabContentView(titleView);
        return rootView;
    }

    /**
     * Loads the post named by the message's Bundle into the views and returns the text built by
     * ProfileModel.buildDiaryTitle. Only cached data is read here; refresh is what requests new
     * data.
     */
    public String getMessageText(Message msg) {
        // Starts the loading progress. The matching dismissal comes further down, only when cached
        // comments exist.
        QZonePrograssCMD cmd = new QZonePrograssCMD(handler, true, getString(R.string.loading));
        cmd.execute();
        // Registers this view's handler with UICore before data is read, so messages for this
        // screen reach it.
        UICore.setMessageHandler(messageHandler);

        Bundle args = msg.getData();
        // Must run before the cache lookups below, because it sets authorId and blogId from the
        // Bundle.
        setArguments(args);

        BlogInfo info = blogData.getBlogInfo(authorId, blogId);
        String title = null;
        if (info != null) {
            title = authorName;
            blogContent = info.content;
            // When cached info exists, the author TextView receives the blog title. dateView reads
            // like "<date> 阅读:N 评论:M", using the info's read and comment counts.
            authorView.setText(info.title);
            dateView.setText(DateUtil.formatTimestamp(info.pubDate) + " 阅读:" + info.readCount + " 评论:"
                    + info.commentCount);
            refreshContent();
        } else {
            // Without cached info, the bundle's title and summary HTML stand in for the full post.
            authorView.setText(blogTitle);
            passThrough(summary);
            webView.loadDataWithBaseURL(null, summary, "text/html", "utf-8", null);
            title = authorName;
        }

        // Clearing and re-adding the header first keeps it at the top, with the comment rows after
        // it.
        commentList.removeAllViews();
        commentList.addView(headerView, matchWrapParams);
        title = authorName;
        // A null list means the comments are not cached yet. An empty list means the post has
        // none.
        List<BlogComment> currentComments = blogData.getCachedComments(authorId, blogId);
        if (currentComments != null) {
            int count = currentComments.size();
            // Only a positive count shows the count text and adds one BlogCommentItemView per
            // comment, in list order.
            if (count > 0) {
                commentCountView.setVisibility(View.VISIBLE);
                commentCountView.setText(buildCommentCountText(String.valueOf(count)));
                for (int i = 0; i < currentComments.size(); i++) {
                    BlogComment comment = currentComments.get(i);
                    BlogCommentItemView view = new BlogCommentItemView(this, context);

                    // Looked up in rootView and passed to EmoWindow.convertEmoText for emoticon
                    // conversion.
                    View dummy = rootView.findViewById(R.id.listitemtextview_comment);

                    view.uin = authorId;
                    view.blogId = comment.blogId;
                    view.commentId = comment.commentId;
                    view.commentNick = comment.nickname;
                    view.commentText = comment.content;
                    view.commentPubDate = comment.pubDate;
                    view.commentUin = comment.uin;

                    CharSequence content = EmoWindow.convertEmoText(handler, comment.content, density, context, dummy,
                            false);
                    // Falls back to the raw comment text when emoticon conversion returns null.
                    view.textView.setText(content != null ? content : comment.content);
                    loadPortrait(view.avatarView, view.commentUin);
                    // With replies, the line reads "<date> 3条回复" for three replies; otherwise it
                    // shows only the date.
                    if (comment.replies != null && comment.replies.size() > 0) {
                        view.dateView.setText(DateUtil.formatTimestamp(comment.pubDate) + " " + comment.replies.size()
                                + "条回复");
                    } else {
                        view.dateView.setText(DateUtil.formatTimestamp(comment.pubDate));
                    }
                    view.nickView.setText(comment.nickname);
                    commentList.addView(view, matchWrapParams);
                }
            } else {
                commentCountView.setVisibility(View.GONE);
            }
            // Cached comments were found, so the loading progress is dismissed, even when the list
            // is empty.
            QZonePrograssCMD doneCmd = new QZonePrograssCMD(handler, false, "");
            doneCmd.execute();
        } else {
            commentCountView.setVisibility(View.GONE);
            // Comments are not cached: the count is hidden, the progress stays, and
            // BlogProgressTask runs on a Timer thread after 5000 ms.
            new Timer().schedule(new BlogProgressTask(this), 5000);
        }

        // At this point title always holds authorName, which the profile handling below may
        // restyle.
        titleView.setText(title);
        Profile profile = QZoneUserInfoData.getInstance().getProfile(authorId);
        // A cached profile restyles titleView only when showProfile's age, birthday or birthYear
        // check passes. The returned title then uses the profile nickname.
        if (profile != null) {
            showProfile(profile);
            title = profile.nickname;
        } else if (title != null) {
            // Without a profile, the author name is shown bold and blue, with a grey "-- --- ---"
            // line below it.
            SpannableString s = new SpannableString(title + "\n-- --- ---");
            s.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new AbsoluteSizeSpan(QZoneContant.smallTextSize), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new ForegroundColorSpan(Color.rgb(55, 116, 161)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            s.setSpan(new ForegroundColorSpan(Color.rgb(117, 117, 117)), title.length(), s.length(),
                      Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.setText(s);
        }

        String pd = ProfileModel.buildDiaryTitle(title);
        title = null;

        return pd;
    }

    @Override
    public void onPause() {
        // Re-registers this view's handler with UICore and shows the bottom bar. onDestroy hides
        // the bar again.
        UICore.setMessageHandler(messageHandler);
        bottomBar.setVisibility(View.VISIBLE);
    }

    public void onDestroy() {
        bottomBar.setVisibility(View.GONE);
    }

    /**
     * Shows the loading progress and asks QZoneBlogData for the blog info and comments of the
     * current authorId and blogId. This method does not update the views itself.
     */
    public void refresh() {
        QZonePrograssCMD cmd = new QZonePrograssCMD(handler, true, getString(R.string.loading));
        cmd.execute();
        blogData.requestBlogInfo(authorId, blogId);
        blogData.requestComments(authorId, blogId);
    }

    @Override
    public void onClick(View view) {
        // Every handled click first hides the soft keyboard for the clicked view's window.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        switch (view.getId()) {
            // The backToNews image triggers a data refresh, not navigation.
            case R.id.backToNews:
                refresh();
                break;
            case R.id.photo:
                portraitView.setPadding(0, 0, 0, 0);
                // Reference comparison: true only while the drawable captured in initViews is
                // still showing.
                if (portraitView.getDrawable() == defaultPortrait) {
                    // CLEAR_TOP with tab extra 1 brings MainActivity forward and removes
                    // activities above it. Message 102 then goes to the handler, as on Back.
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("tab", 1);
                    context.startActivity(intent);
                    handler.sendEmptyMessage(102);
                } else {
                    // Puts the default drawable back, so the next tap takes the MainActivity
                    // branch.
                    portraitView.setImageDrawable(defaultPortrait);
                    QQMessageHandler.handleSystemMessage(context);
                }
                break;
            case R.id.refresh:
                // The view with id refresh opens an error dialog rather than reloading.
                QZoneBaseActivity.showErrorDialog(context);
                break;
        }
    }
}
