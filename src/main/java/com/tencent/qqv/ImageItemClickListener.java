package com.tencent.qqv;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

class ImageItemClickListener implements AdapterView.OnItemClickListener {
    final ChatWindowsActivity activity;
    final PhotoGridAdapter adapter;

    ImageItemClickListener(ChatWindowsActivity activity, PhotoGridAdapter paramAdapter) {
        this.activity = activity;
        this.adapter = paramAdapter;
    }

    /**
     * The final cell of the last page opens the gallery picker. Any other cell opens a saved
     * emoticon image in ImageLooker.
     */
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        // Maps the page position to an index into emoFiles.
        int i = this.adapter.getGlobalIndex(paramInt);
        // The picker's result comes back with request code 12345.
        if ((this.adapter.isLastPage()) && (paramInt == -1 + paramAdapterView.getCount())) {
            Intent localIntent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            this.activity.startActivityForResult(localIntent, 12345);
        } else {
            // Cells past the end of emoFiles do nothing.
            if (i < this.activity.emoFiles.length) {
                // When offline, a notice is shown instead of the viewer.
                if (!OffLineModeController.getInstance().isOnline()) {
                    OffLineModeController.getInstance().showOfflineNotice(this.activity);
                } else {
                    Intent localIntent1 = new Intent(this.activity, ImageLooker.class);
                    localIntent1.setFlags(67108864);
                    localIntent1.setData(Uri.fromFile(this.activity.emoFiles[i]));
                    // The extras give the viewer the file's emoFiles index, the current peer and
                    // whether this is a group chat. Its result returns with request code 0.
                    localIntent1.putExtra("type", 0);
                    localIntent1.putExtra("deleteindex", i);
                    localIntent1.putExtra("fromemo", 1);
                    localIntent1.putExtra("senddel", true);
                    localIntent1.putExtra("uinGroup", ChatWindowsActivity.isGroupType(ChatWindowsActivity.chatHeader.getChatType()));
                    localIntent1.putExtra("revUni", ChatWindowsActivity.chatHeader.getCurrentId());
                    localIntent1.putExtra("needCopy", false);
                    this.activity.startActivityForResult(localIntent1, 0);
                }
            }
        }
    }
}
