/*
 * Drives the gallery strip of the chat header: a row of conversation items, a movable selection
 * frame (talkSelect), a title and a toggle. The first show() inflates the strip from its ViewStub,
 * sizes the frame and its margin from screen density and orientation, and attaches the header's
 * gallery adapter and the stored listener. Later calls pass scrolling and selection on to the
 * gallery and the frame. setListener must come before inflation for the listener to reach the
 * gallery.
 */
package com.tencent.qqv.ui;

import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqv.BackgroundCustomizatonController;
import com.tencent.qqv.R;

// the gallery part of the chatroom header

class ChatHeaderGalleryPart extends ChatHeaderPart {
	final ChatHeader header2;
	private TextView titleView;
	private ImageView toggleView;
	ChatHeaderGallery gallery;
	private GalleryListener listener;
	private ViewGroup container;
	private ChatTalkSelect talkSelect;

	public ChatHeaderGalleryPart(ChatHeader chatheader) {
		super(chatheader);
		header2 = chatheader;

		titleView = null;
		toggleView = null;
		gallery = null;
		listener = null;
		container = null;
		talkSelect = null;
	}

	private void setTouchListener(View.OnClickListener onclicklistener,
			View.OnTouchListener ontouchlistener) {
		if (toggleView != null)
			toggleView.setOnTouchListener(ontouchlistener);
		// the previous/next chat buttons
		if (view != null) {
			view.findViewById(R.id.chat_pre_btn).setOnClickListener(onclicklistener);
			view.findViewById(R.id.chat_next_btn).setOnClickListener(onclicklistener);
		}
	}

	public void setGalleryPosition(int i) {
		if (gallery != null)
			gallery.setSpacing(i);
	}

	void setTalkSelectPosition(int i, int j) {
		if (talkSelect != null)
			talkSelect.moveTo(i, j);
	}

	public void setListener(GalleryListener galleryListener) {
		listener = galleryListener;
	}

	/**
	 * Moves the frame count steps in the given direction. If it moved and now sits at the first or
	 * last edge, its x offset snaps to the left edge of the first or last visible gallery child
	 * minus the shared margin.
	 */
	void updateTalkSelect(boolean flag, int count) {
		if (talkSelect == null || !talkSelect.scrollBy(flag, count))
			return;
		if (talkSelect.isAtStart()) {
			talkSelect.setOffsetX(gallery.getChildAt(0).getLeft()
					- ChatTalkSelect.sMargin);
		} else if (talkSelect.isAtEnd()) {
			talkSelect.setOffsetX((gallery.getChildAt(-1
					+ gallery.getChildCount()).getLeft())
					- ChatTalkSelect.sMargin);
		}
	}

	@Override
	public void show() {
		if (!isShown()) {
			inflateViews();
			BackgroundCustomizatonController controller = BackgroundCustomizatonController
					.getInstance(ChatHeader.activity);

			if (view instanceof ViewGroup) {
				controller.applyToViewTree((ViewGroup) view, 127);
			}
		}

		header2.prepareGalleryShow();

		if (container != null) {
			container.setVisibility(View.VISIBLE);
		}

		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	public void scrollGalleryTo(int i) {
		int extra = 1;
		// Without the shared activity there is no display to measure, so nothing scrolls.
		if (ChatHeader.activity == null)
			return;
		float density = header2.getHost().getResources().getDisplayMetrics().density;
		android.view.Display display = ChatHeader.activity.getWindowManager()
				.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// Counts the items that fit across the display. Example at density 1.5, portrait, width
		// 480: spacing (int)(16.5+0.5)=17 and item (int)(63+0.5)=63, so 480/80 gives 6 full with
		// remainder 0. That is below half an item (31), so 6 is passed with the target index.
		int spacing = (int) ((11F * density) + 0.5F);
		int itemWidth;
		if (width > height)
			itemWidth = (int) ((40F * density) + 0.5F);
		else
			itemWidth = (int) ((42F * density) + 0.5F);
		// items that fit across the screen, one more if at least half an item is left over
		int fullCount = width / (spacing + itemWidth);
		int remainder = width - (spacing + itemWidth) * fullCount;
		int halfItem = (int) (0.5F * (float) itemWidth);
		if (remainder < halfItem)
			extra = 0;
		int visibleCount = fullCount + extra;
		gallery.setSelection(i, true, visibleCount);
	}

	@Override
	void setEnabledState(boolean bl) {
		toggleView.setEnabled(bl);
	}

	@Override
	public void hide() {
		if (isShown() && container != null && view != null) {
			container.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
		}
	}

	void setTalkSelectIndex(int i) {
		if (talkSelect != null)
			talkSelect.setOffsetX(i);
	}

	public void releaseViews() {
		toggleView = null;
		view = null;
		titleView = null;
		container = null;
		talkSelect = null;
	}

	public ChatHeaderGallery getGallery() {
		return gallery;
	}

	public void showView() {
		show();
		talkSelect.setVisibility(View.VISIBLE);
		container.setVisibility(View.VISIBLE);
	}

	/**
	 * Reads the current item before notifying the adapter and selects it again afterwards, so a
	 * refresh keeps the selection.
	 */
	public void refreshGallery() {
		int i = header2.getCurrentItem();
		if (header2.talkAdapter != null)
			header2.talkAdapter.notifyDataSetChanged();
		header2.selectItem(i, true);
	}

	/**
	 * Fills the title from the current conversation and wires the controls to a
	 * ChatHeaderActionClickListener and the header's touch listener.
	 */
	public void bindHeaderActions() {
		header2.bindTitle(titleView, header2.conversation.getTitle(), header2.conversation.getSubtitle());
		setTouchListener(new ChatHeaderActionClickListener(header2), header2.touchListener);
	}

	public int getGalleryFirstPosition() {
		return gallery.getSelectedItemPosition();
	}

	public int getGalleryLastPosition() {
		return gallery.getFirstPosition();
	}

	// inflates the gallery header views and sizes the talk selector for the screen
	public void inflateViews() {
		// The stub can inflate only once; show() calls this only while shown is false, and shown
		// is set right after.
		view = ((ViewStub) header2.getHost().findViewById(
				R.id.chat_header_gallery_stub)).inflate();

		shown = true;
		float density = header2.getHost().getResources().getDisplayMetrics().density;
		// bind views with ids
		titleView = (TextView) header2.getHost().findViewById(
				R.id.chat_header_gallery_title);

		toggleView = (ImageView) header2.getHost().findViewById(
				R.id.chat_header_gallery_toggle);

		container = (ViewGroup) header2.getHost().findViewById(
				R.id.chat_header_gallery_container);
		talkSelect = (ChatTalkSelect) header2.getHost().findViewById(
				R.id.chat_talk_select);
		android.view.Display display = ChatHeader.activity.getWindowManager()
				.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// Frame size and margin depend on density (above 1.1) and orientation. Example at density
		// 1.5, portrait: margin (int)(4.5+0.5)=5 and frame 77x80. The margin is static on
		// ChatTalkSelect and is read again by updateTalkSelect.
		if (density > 1.1D) {
			if (width > height) {
				ChatTalkSelect.sMargin = (int) ((3.0F * density) + 0.5F);
				talkSelect.addRect(new Rect(0, 0, (int) ((48.0F * density) + 0.5F),
						(int) ((50.0F * density) + 0.5F)));
			} else {
				ChatTalkSelect.sMargin = (int) ((3.0F * density) + 0.5F);
				talkSelect.addRect(new Rect(0, 0, (int) ((51.0F * density) + 0.5F),
						(int) ((53.0F * density) + 0.5F)));
			}
		} else if (width > height) {
			ChatTalkSelect.sMargin = (int) ((2.0F * density) + 0.5F);
			talkSelect.addRect(new Rect(0, 0, (int) ((47.0F * density) + 0.5F),
					(int) ((50.0F * density) + 0.5F)));
		} else {
			ChatTalkSelect.sMargin = (int) ((4.0F * density) + 0.5F);
			talkSelect.addRect(new Rect(0, 0, (int) ((50.0F * density) + 0.5F),
					(int) ((53.0F * density) + 0.5F)));
		}
		talkSelect.setVisibility(View.VISIBLE);

		// A gallery left over from an earlier inflation is detached from its adapter and emptied
		// before the new one is looked up.
		if (gallery != null) {
			gallery.setAdapter(null);
			gallery.removeAllViewsInLayout();
			gallery = null;
		}

		// bind the gallery view
		gallery = (ChatHeaderGallery) header2.getHost().findViewById(
				R.id.chat_header_gallery);
		gallery.setAdapter(header2.getGalleryAdapter());
		// Starts at item 0 without animation and passes 20 in the visible-count slot that
		// scrollGalleryTo fills from the screen width.
		gallery.setSelection(0, false, 20);
		gallery.setVisibility(View.VISIBLE);
		gallery.setListener(listener);
	}

}
