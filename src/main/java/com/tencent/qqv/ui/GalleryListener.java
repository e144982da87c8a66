package com.tencent.qqv.ui;

// listeners for the gallery mode changing
	
interface GalleryListener
{
	/**
	 * Called by ScrollEndRunnable after the selection change is notified.
	 */
	void onGalleryRefreshed();

	void onGalleryStateChanged(boolean flag, int page);

	void onGalleryScrolled(int lastPos, int curPos);
	
	void onSingleMode();

	void onDoubleMode();

	void onMultiMode();

	void onTripleMode();

	
}
