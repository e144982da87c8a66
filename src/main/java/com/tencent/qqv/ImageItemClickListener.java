/*
 * Item click handler for the photo grid. The last cell of the last page starts the system image
 * picker with request code 12345. Any other cell whose global index falls inside emoFiles opens
 * that file in ImageLooker with request code 0. Opening a file needs the client to be online; when
 * offline, a notice is shown instead.
 */
package com.tencent.qqv;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

class ImageItemClickListener implements AdapterView.OnItemClickListener {
    final ChatWindowsActivity activity;
    final PhotoGridAdapter adapter;

    ImageItemClickListener(ChatWindowsActivity activity, PhotoGridAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter turns the position on the page into a global index, and that index, not the
        // page position, is used to look up emoFiles.
        int index = this.adapter.getGlobalIndex(position);
        // The trailing cell picks an image only on the last page; with 9 cells on that page,
        // position 8 starts the picker.
        if ((this.adapter.isLastPage()) && (position == -1 + parent.getCount())) {
            this.activity.startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 12345);
        } else {
            // A global index at or past the end of emoFiles does nothing.
            if (index < this.activity.emoFiles.length) {
                if (!OffLineModeController.getInstance().isOnline()) {
                    OffLineModeController.getInstance().showOfflineNotice(this.activity);
                } else {
                    Intent intent = new Intent(this.activity, ImageLooker.class);
                    intent.setFlags(67108864);
                    intent.setData(Uri.fromFile(this.activity.emoFiles[index]));
                    intent.putExtra("type", 0);
                    intent.putExtra("deleteindex", index);
                    intent.putExtra("fromemo", 1);
                    intent.putExtra("senddel", true);
                    // chatHeader is read without a null check here, so this path expects a chat to
                    // be open.
                    intent.putExtra("uinGroup", ChatWindowsActivity.isGroupType(ChatWindowsActivity.chatHeader.getChatType()));
                    intent.putExtra("revUni", ChatWindowsActivity.chatHeader.getCurrentId());
                    intent.putExtra("needCopy", false);
                    this.activity.startActivityForResult(intent, 0);
                }
            }
        }
    }
}
