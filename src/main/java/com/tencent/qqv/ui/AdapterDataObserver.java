/*
 * Keeps a ChatHeaderGallery's counts in step with its adapter, and forces a fresh first layout
 * after any change or invalidation.
 */
package com.tencent.qqv.ui;

import android.database.DataSetObserver;

class AdapterDataObserver extends DataSetObserver {

	final ChatHeaderGallery gallery;
	
    AdapterDataObserver(ChatHeaderGallery cht) {
        gallery = cht;
    }

    @Override
    public void onChanged() {
    	gallery.mFirstLayout = true;
    	gallery.mItemCount = gallery.getAdapter().getCount();
        // mPendingCount holds the previous count, so this runs only when items were removed.
        // Example: going from 10 to 8 items with first 5 plus selected 4 (9 > 8) steps first back
        // to 4.
        if(gallery.mPendingCount > gallery.mItemCount && gallery.mFirstPosition + gallery.mSelectedPosition > gallery.mItemCount)
        	gallery.mFirstPosition--;
        if(gallery.mFirstPosition >= gallery.mItemCount)
        	gallery.mFirstPosition--;
        gallery.mPendingCount = gallery.mItemCount;
        gallery.requestLayout();
    }

    @Override
    public void onInvalidated() {
    	gallery.mFirstLayout = true;
        gallery.mPendingCount = gallery.mItemCount;
        gallery.mItemCount = 0;
        gallery.requestLayout();
    }
}
