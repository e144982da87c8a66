/*
 * Runs the browser tab in two modes. The home mode shows a layout with an expandable navigation
 * list and a strip of AD pictures. The page mode is a view built on demand around the static
 * webView. Navigation clicks turn a node or bundle into a URL, stamp it with a session when asked,
 * report it and pass it to openUrl. Whether webView is null acts as the mode flag, read through
 * loadConfiguration; it decides menu state, soft-input mode, tab content and back handling. Back,
 * resume and tab changes work together through returningFromIntent, the "intent" and "url" extras,
 * and the static pendingUrl and urlPending pair.
 */
package com.tencent.qqv;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.tencent.gqq2010.core.config.Config;
import com.tencent.gqq2010.core.im.QQ;
import com.tencent.gqq2010.net.URI;
import com.tencent.log.UploadDataHandle;
import com.tencent.qqv.data.NavigationPageListAdapter;
import com.tencent.qqv.widget.ADView;
import com.tencent.qqv.widget.WorkSpaceView;

import java.io.File;

import org.w3c.dom.Node;

/**
 * Browser tab. Its home layout shows a navigation list and the AD pictures; chosen links are opened
 * through {@link QQBrowserActivity#openUrl(String)}.
 * @see QQBrowserActivity#onClick(View)
 * @see QQBrowserActivity#onCreateOptionsMenu(Menu)
 * @see QQBrowserActivity#onOptionsItemSelected(MenuItem)
 */
public class QQBrowserActivity extends QqActivity implements View.OnClickListener,
									Animation.AnimationListener, AdapterView.OnItemClickListener,
									ExpandableListView.OnChildClickListener, TabHost.OnTabChangeListener {
	/**
	 * Read in onResume and opened through openUrl once urlPending is true. Within this file, only
	 * onBackgroundChanged sets that flag.
	 */
	static String pendingUrl;
	private static boolean urlPending = false;

	private ExpandableListView navigationList;
	private NavigationPageListAdapter adapter;
	/**
	 * Set just before the launching intent is restarted on back. The next onResume consumes it
	 * through handleTabBack, and drops it when no valid launch intent is present.
	 */
	private boolean returningFromIntent = false;

	ImageView backButton;
	ImageView forwardButton;
	private ImageView refreshButton;
	private ImageView homeButton;
	ImageView toggleButton;
	private ImageView expandButton;

	ProgressBar progressBar;
	View adPanel;
	private View panelLayout;
	View overlayView;
	View loadingView;
	WorkSpaceView workSpace;
	TextView titleView;
	ImageView iconView;
	private Animation slideInAnimation;
	Animation slideOutAnimation;
	RelativeLayout adContainer;
	ADView adView;

	private Handler handler;
	private LinearLayout homeLayout;
	/**
	 * Static, so every instance of this activity shares it. Null means the home layout is shown;
	 * non-null means a page view exists.
	 */
	public static WebView webView;
	private MainActivity mainActivity;
	
	/**
	 * Web view client of the browser
	 * @see android.webkit.WebViewClient
	 */
	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}
	};
	
	/**
	 * Chrome client of the browser
	 * @see android.webkit.WebChromeClient
	 */
	private WebChromeClient chromeClient = new WebChromeClient() {
	};
	
	/**
	 * DownloadListener for QQBrowser, in which {@link QQBrowserActivity#launchBrowser(String)}  will be called when downloading
	 */
	
	private DownloadListener downloadListener = new DownloadListener() {
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
									long contentLength) {
			// Downloads are not kept in the web view: the URL goes to whatever activity handles a
			// VIEW intent.
			launchBrowser(url);
		}
	};

	/**
	 * Control bar task, rescheduled by {@link QQBrowserActivity#scheduleHide(int)}
	 */
	private Runnable hideControlsTask = new CollapseAnimationRunnable(this);

	/**
	 * Removing the queued task first keeps at most one hide pending. Tapping back three times in a
	 * row restarts the 3000 ms countdown each time instead of queuing three collapses.
	 */
	private void scheduleHide(int delayMillis) {
		handler.removeCallbacks(hideControlsTask);
		handler.postDelayed(hideControlsTask, delayMillis);
	}

	/**
	 * Loads the pictures of the first non-empty folder under ADPic into the AD view
	 * @return true if such a folder was found
	 */
	private boolean registerInstance() {
		boolean result = false;
		String path =QQ.getContext().getFilesDir().getAbsolutePath() + "/ADPic";
		File file = new File(path);
		File[] lists = null;
		File[] lists_in = null;
		try{
			lists = file.listFiles();
			if(lists.length == 0 || lists == null)
				return false;
			// Only the first subdirectory that has at least one entry is used; plain files at the
			// top level of ADPic are skipped.
			for(int i = 0; i < lists.length ; i ++){
				if(lists[i].isDirectory()){
					lists_in = lists[i].listFiles();
					if( lists_in.length == 0 || lists_in == null)
						continue;
					for(int j = 0 ; j < lists_in.length ; j++){
						// A file that does not decode to a bitmap is skipped, but its folder still
						// counts as found.
						Bitmap bitmap = BitmapFactory.decodeFile(lists_in[j].getAbsolutePath());
						if(bitmap == null)
							continue;
						ImageView iv = new ImageView(this);
						iv.setScaleType(ImageView.ScaleType.FIT_XY);
						iv.setImageBitmap(bitmap);
						adView.addItem(iv,0);
					}
					result = true;
					break;
				}
				else
					continue;
			}
		}catch(Exception e){
			// Any exception while listing or decoding ends the scan with false, because result is
			// only set just before the break.
			return result;
		}
		return result;
	}
	
	/**
	 * Keeps the web view focused while it is shown
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// With a page shown, the child views laid out inside the web view are removed and focus is
		// pulled back to it before the touch is dispatched.
		if (!loadConfiguration()) {
			webView.removeAllViewsInLayout();
			if (!webView.hasFocus())
				webView.requestFocus();
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean loadConfiguration() {
		// True means no page view exists; every caller uses it as the home-versus-page test.
		return webView == null;
	}

	/**
	 * Opens the URL through UICore when it allows it, otherwise with a VIEW {@link Intent}
	 */
	private void openUrl(String url) {
		// Option 10 of UICore picks the route. When it is off, the URL goes to an external VIEW
		// intent, the same as in launchBrowser.
		if (UICore.getInstance().isOptionEnabled(10)) {
			UICore.getInstance().openUrl(url, this, null);
		} else {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent("android.intent.action.VIEW", uri);
			startActivity(intent);
		}
	}

	/**
	 * Get the Intent passed in the "intent" extra, if any and if it opens an activity of this application
	 */
	private Intent getLaunchIntent() {
		Intent intent = (Intent)getIntent().getParcelableExtra("intent");
		if (intent != null) {
			ComponentName component = intent.resolveActivity(getPackageManager());
			// An extra that resolves to no activity, or to an activity of another package, is
			// treated as absent. Back then never restarts a component outside this application.
			if (component == null || !getPackageName().equals(component.getPackageName())) {
				return null;
			}
		}
		return intent;
	}

	/**
	 * Clear the flag indicating whether the activity is returning from an Intent
	 */
	private void clearReturnFlag() {
		returningFromIntent = false;
	}

	private MainActivity getMainActivity() {
		if (mainActivity == null) {
			mainActivity = (MainActivity)getParent();
		}
		return mainActivity;
	}
	
	/**
	 * Handles a pending return from the launching intent
	 * @return true if nothing else should be done on resume
	 */
	private boolean handleTabBack() {
		if (returningFromIntent) {
			// clear the returningFromIntent flag
			returningFromIntent = false;
			MainActivity mainActivity = getMainActivity();
			// The result picks the action. 0 ends resume handling. 1 goes home only when a page
			// exists with no history left. Any other value falls through to the normal resume
			// steps.
			switch (mainActivity.handleBrowserBack()) {
				case 0:
					return true;
	
				case 1:
					if (loadConfiguration() || webView.canGoBack()) {
						return false;
					}
					showHomePage();
					break;
			}
		}
		return false;
	}

	/**
	 * Releases the web view
	 */
	private void releaseWebView() {
		if (webView != null) {
			webView.stopLoading();
			// The cache is cleared before destroy, and the static reference is nulled so every
			// loadConfiguration check switches back to home mode.
			webView.clearCache(true);
			webView.destroy();
			webView = null;
		}
	}

	/**
	 * Releases the web view and shows the home page ({@link QQBrowserActivity#homeLayout})
	 */
	private void showHomePage() {
		// Pan mode suits the home list; loadUrl switches to resize mode when it builds a page.
		getMainActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		releaseWebView();
		getMainActivity().restoreTabContent();
		setContentView(homeLayout);
	}

	/**
	 * Loads the URL in the page view, building the page (web view with its clients and the
	 * control bar) in place of the home layout first when none is shown.
	 */
	void loadUrl(String url) {
		// The page view and its control bar are built only when no web view exists. Later calls
		// just load the new URL into the existing page.
		if (webView == null) {
			View page = getLayoutInflater().inflate(R.layout.qqbrowser_page, null);
			webView = (WebView)page.findViewById(R.id.browser_webview);
			webView.setWebViewClient(new BrowserWebViewClient(this));
			webView.setWebChromeClient(new BrowserChromeClient(this));
			webView.setDownloadListener(downloadListener);
			titleView = (TextView)page.findViewById(R.id.browser_title);
			iconView = (ImageView)page.findViewById(R.id.browser_icon);
			progressBar = (ProgressBar)page.findViewById(R.id.browser_progress);
			loadingView = page.findViewById(R.id.browser_loading);
			backButton = (ImageView)page.findViewById(R.id.browser_back);
			forwardButton = (ImageView)page.findViewById(R.id.browser_forward);
			refreshButton = (ImageView)page.findViewById(R.id.browser_refresh);
			homeButton = (ImageView)page.findViewById(R.id.browser_home);
			toggleButton = (ImageView)page.findViewById(R.id.browser_toggle);
			adPanel = page.findViewById(R.id.browser_panel);
			slideInAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
			slideOutAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
			backButton.setOnClickListener(this);
			forwardButton.setOnClickListener(this);
			refreshButton.setOnClickListener(this);
			homeButton.setOnClickListener(this);
			toggleButton.setOnClickListener(this);
			// Resize mode lets the page shrink above the soft keyboard while the web view is
			// shown.
			getMainActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			setContentView(page);
		}
		webView.loadUrl(url);
	}

	/**
	 * Opens the URL with a VIEW {@link Intent}
	 */
	public void launchBrowser(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent("android.intent.action.VIEW", uri);
		startActivity(intent);
	}

	/**
	 * Back handling: goes back in {@link QQBrowserActivity#webView}, returns to the launching intent
	 * or shows the home page
	 * @return true if the back press was handled here
	 */
	@Override
	protected boolean moveTaskToBackIfMain() {
		// Order matters: history back first, then the launching intent, then the home page. Only
		// with no page does the base behaviour run.
		if (webView == null) {
			return super.moveTaskToBackIfMain();
		}
		if (webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			Intent intent = getLaunchIntent();
			if (intent != null) {
				// The flag is set before starting the intent so the next onResume goes through
				// handleTabBack. CLEAR_TOP brings back an existing instance of the target instead
				// of stacking a new one.
				returningFromIntent = true;
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				return true;
			}
			if (!loadConfiguration()) {
				showHomePage();
				return true;
			}
		}
		return super.moveTaskToBackIfMain();
	}

	/**
	 * Apply the background that the user selects
	 */
	@Override
	public void applyCustomBackground() {
		ViewGroup tabView = (ViewGroup)getWindow().getDecorView().findViewById(android.R.id.content);
		setBackgroundAlpha(tabView, 127);
	}

	/**
	 * Marks the pending URL to be opened again on resume and releases the web view
	 */
	@Override
	public void onBackgroundChanged() {
		// The flag makes the next onResume open pendingUrl once. Releasing the web view puts the
		// tab back in home mode.
		urlPending = true;
		releaseWebView();
	}

	@Override
	public boolean shouldKeepWindowBackground() {
		return false;
	}

	/**
	 * Called when an animation has finished; hides {@link QQBrowserActivity#adPanel}.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		((ViewGroup)adPanel.getParent()).getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Together with the width reset above, this reverses the toggle's show step, which set
		// FILL_PARENT and VISIBLE.
		adPanel.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	/**
	 * Visit the node of child click event in {@link QQBrowserActivity#navigationList}, and call {@link QQBrowserActivity#openUrl(String)}  to open the certain url
	 */    
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		UICore.performClickFeedback(v);
		Node node = (Node)parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
		// A child whose name equals the fixed system-message label opens MessageBox. The name and
		// url attributes must be present, or reading them throws.
		if (node.getAttributes().getNamedItem("name").getNodeValue().equals("系统消息")) {
			startActivity(new Intent(this, MessageBox.class));
		} else {
			String url = node.getAttributes().getNamedItem("url").getNodeValue();
			Node sessionNode = node.getAttributes().getNamedItem("session");
			String viewUrl;
			// Only a session attribute of exactly "true" stamps the URL. If the stamped result
			// starts with the fixed host prefix, the original url is kept, and everything from
			// "&g_q=" onward is encoded and appended to it.
			if (sessionNode != null && "true".equals(sessionNode.getNodeValue())) {
				viewUrl = Config.buildSessionUrl(url, 4, "");
				if (viewUrl.startsWith("http://android.3g.qq.com")) {
					viewUrl = url + URI.encode(viewUrl.substring(viewUrl.indexOf("&g_q=")), true);
				}
			} else {
				viewUrl = url;
			}
			// Reported before opening, with the final URL after any session stamping.
			UploadDataHandle.report("browser_link" + viewUrl, false);
			openUrl(viewUrl);
		}
		// Returning true marks the click as consumed by this listener.
		return true;
	}

	/**
	 * 设置子按钮事件
	 */
	@Override
	public void onClick(View v) {
		UICore.performClickFeedback(v);
		if (v == backButton) {
			webView.goBack();
			scheduleHide(3000);
		} else if (v == forwardButton) {
			webView.goForward();
			scheduleHide(3000);
		} else if (v == refreshButton) {
			webView.reload();
			scheduleHide(3000);
		} else if (v == homeButton) {
			showHomePage();
		} else if (v == toggleButton) {
			toggleButton.clearAnimation();
			// The toggle's tag holds its state. "stop" halts loading. "collapse" hides the panel
			// at once. Anything else shows the panel, sets the tag to "collapse" and arms a hide.
			if ("stop".equals(toggleButton.getTag())) {
				webView.stopLoading();
			} else if ("collapse".equals(toggleButton.getTag())) {
				// Running the task directly and then removing the queued copy prevents a second
				// collapse 3000 ms later.
				this.hideControlsTask.run();
				handler.removeCallbacks(this.hideControlsTask);
			} else {
				toggleButton.setTag("collapse");
				toggleButton.setImageDrawable(getResources().getDrawable(R.drawable.browser_collapse));
				((ViewGroup)adPanel.getParent()).getLayoutParams().width = ViewGroup.LayoutParams.FILL_PARENT;
				adPanel.setVisibility(View.VISIBLE);
				adPanel.startAnimation(slideInAnimation);
				//3000毫秒后执行操作条任务
				scheduleHide(3000);
			}
		}
	}

	/*
	 * Called when the configuration of screen orientation ( landscape or portait) changes.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// With a page shown, the tab content is cleared again after the configuration change.
		if (!loadConfiguration()) {
			getMainActivity().setTabContentView(null);
		}
		// Only while adView is not yet loaded. In landscape the AD strip is hidden. In portrait it
		// is rebuilt from ADPic and shown only if a picture folder exists.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (!adView.isLoaded()) {
				adContainer.setVisibility(View.GONE);
				WorkSpaceView.reset();
			}
		} else {
			if (!adView.isLoaded()) {
				adView.clearAll();
				if (!registerInstance()) {
					adContainer.setVisibility(View.GONE);
				} else {
					adContainer.setVisibility(View.VISIBLE);
				}
			}
		}
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * Sets up the navigation list and the AD area unless the state was restored
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qqbrowser);
		// When tryRestore succeeds, the rest of setup is skipped, including the creation of
		// handler.
		if (tryRestore(savedInstanceState)) {
			return;
		}
		navigationList = (ExpandableListView)findViewById(R.id.main_activity_qqbrowser_navigation_list);
		adapter = new NavigationPageListAdapter(this);
		adapter.setOnItemClickListener(this);
		navigationList.setAdapter(adapter);
		navigationList.setOnChildClickListener(this);
		navigationList.setOnGroupExpandListener(groupExpandListener);
		navigationList.setOnGroupCollapseListener(groupCollapseListener);

		homeLayout = (LinearLayout )findViewById(R.id.main_activity_qqbrowser_home_layout);

		adContainer = (RelativeLayout)findViewById(R.id.main_activity_qqbrowser_ad_container);
		adView = (ADView)findViewById(R.id.main_activity_qqbrowser_advertise);
		expandButton = (ImageView)findViewById(R.id.main_activity_qqbrowser_ad_expand);
		expandButton.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				((ImageView)v).setTag("collapse");
				((ImageView)v).setImageDrawable(getResources().getDrawable(R.drawable.browser_collapse));
			}		
		});
		// Check the ADPic folder to decide whether to load AD
		if(!registerInstance()){
			// With no picture folder, adView is marked loaded so onConfigurationChanged does not
			// rebuild it, and the strip is hidden.
			adView.setLoaded(true);
			WorkSpaceView.reset();
			adContainer.setVisibility(View.GONE);
		}
		// scheduleHide and the toggle depend on this handler, so they need onCreate to have run
		// past the restore check.
		handler = new Handler();
		getMainActivity();
		ResProvider.init(this.getResources());
	}

	private ExpandableListView.OnGroupExpandListener groupExpandListener = new ExpandableListView.OnGroupExpandListener() {
		public void onGroupExpand(int groupPosition) {
		}
	};

	private ExpandableListView.OnGroupCollapseListener groupCollapseListener
			= new ExpandableListView.OnGroupCollapseListener() {
		public void onGroupCollapse(int groupPosition) {
		}
	};
	/**
	 * 设定菜单栏
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.browser_options_menu, menu);
		super.setOptionsMenuEnabled(true);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		// Releasing the static web view here also resets the shared page state. The view fields
		// are nulled so the destroyed activity's views are no longer referenced.
		mainActivity = null;
		releaseWebView();
		if (navigationList != null) {
			navigationList.setAdapter((android.widget.ExpandableListAdapter)null);
			navigationList.setOnChildClickListener(null);
			navigationList = null;
		}
		backButton = null;
		forwardButton = null;
		refreshButton = null;
		homeButton = null;
		toggleButton = null;
		progressBar = null;
		adPanel = null;
		panelLayout = null;
		overlayView = null;
		titleView = null;
		iconView = null;
		slideInAnimation = null;
		slideOutAnimation = null;
		adContainer = null;
		adView = null;
		expandButton = null;
		WorkSpaceView.reset();
		super.onDestroy();
	}

	/**
	 * Open the page of the chosen item clicked
	 * Uses {@link QQBrowserActivity#openUrl(String)}
	 */
	@Override
	public void onItemClick(AdapterView arg0, View arg1, int position, long id) {
		UICore.performClickFeedback(arg1);
		Bundle bookmark = (Bundle)arg0.getAdapter().getItem(position);
		// Same routing as onChildClick, but the item is a Bundle taken from the AdapterView's
		// adapter. A missing name throws.
		if (bookmark.getString("name").equals("系统消息")) {
			startActivity(new Intent(this.getApplicationContext(), MessageBox.class));
		} else {
			String url = bookmark.getString("url");
			String sessionNode = bookmark.getString("session");
			String viewUrl;
			if (sessionNode != null && "true".equals(sessionNode)) {
				viewUrl = Config.buildSessionUrl(url, 4, "");
				if (viewUrl.startsWith("http://android.3g.qq.com")) {
					viewUrl = url + URI.encode(viewUrl.substring(viewUrl.indexOf("&g_q=")), true);
				}
			} else {
				viewUrl = url;
			}
			UploadDataHandle.report("browser_link" + viewUrl, false);
			openUrl(viewUrl);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.main_menu_home:
				showHomePage();
				break;

			case R.id.main_menu_refresh:
				webView.reload();
				break;
		}
		// Returns true for every item, including ids not handled here.
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Home and Refresh are enabled only while a page view exists, since both act on webView.
		boolean empty = loadConfiguration();
		boolean allowTabBack = !empty;
		menu.findItem(R.id.main_menu_home).setEnabled(allowTabBack);
		menu.findItem(R.id.main_menu_refresh).setEnabled(allowTabBack);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With no valid launch intent there is nothing to return to, so a stale
		// returningFromIntent is dropped before handleTabBack reads it.
		if (getLaunchIntent() == null) {
			clearReturnFlag();
		}
		if (handleTabBack()) {
			return;
		}
		//Set Softkeyboard
		boolean empty = loadConfiguration();
		getMainActivity().getWindow().setSoftInputMode(empty ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
								: WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		//QQBorwserActivity 作为browser 被其他Activity 调用时，参数intent 作为属性"extra" 出现在当前intent 中
		String url;
		if ((url = getIntent().getStringExtra("url")) != null) {
			// Removed before use so the same URL is not handled again on the next resume.
			getIntent().removeExtra("url");
			Intent launchIntent = getLaunchIntent();
			if (launchIntent != null && webView != null) {
				// When a launch intent is present, the current page is discarded before the URL
				// goes to the external VIEW intent.
				releaseWebView();
			}
			launchBrowser(url);
		} else if (pendingUrl != null && urlPending) {
			// Cleared first so pendingUrl opens only once per background change.
			urlPending = false;
			openUrl(pendingUrl);
		}
		if (BackgroundCustomizatonController.getInstance(this).hasCustomBackground()) {
			navigationList.setDrawingCacheEnabled(false);
			navigationList.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		// Home mode restores the tab's usual content. Page mode clears it so the page view is
		// shown alone.
		if (loadConfiguration()) {
			getMainActivity().restoreTabContent();
		} else {
			getMainActivity().setTabContentView(null);
		}
	}

}
