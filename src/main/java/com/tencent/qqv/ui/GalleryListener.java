package com.tencent.qqv.ui;

// listeners for the gallery mode changing
	
interface GalleryListener
{
	/**
	 * Called by ScrollEndRunnable after the selection change is notified.
	 */
	void onGalleryRefreshed();

	/** The selected child changed; called after every layout pass. */
	void onSelectionUpdated();

	/** A finger drag is moving the strip. */
	void onScrolling();

	/** A fling has started. */
	void onFlingStarted();

	void onGalleryStateChanged(boolean flag, int page);

	void onGalleryScrolled(int lastPos, int curPos);
	
	void onSingleMode();

	void onDoubleMode();

	void onMultiMode();

	void onTripleMode();

	
}
