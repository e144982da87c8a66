/*
 * Tap handler for the skin list that, unless the tapped skin is already active, applies, installs
 * or offers to download it. The choice rests on the status SkinListAdapter stored in unusedIds.
 */
package com.tencent.qqv;

import android.view.View;
import android.widget.AdapterView;

class ThemeItemClickListener implements AdapterView.OnItemClickListener {
    final ThemeSettingActivity activity;

    ThemeItemClickListener(ThemeSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        UICore.performClickFeedback(view);
        String skinName = this.activity.getSkinName(position);
        // Nothing happens only when there is no custom background, the tapped name is the current
        // skin, and the row is the default row or has status 2; e.g. tapping the active default
        // skin does nothing.
        if(this.activity.skinController.hasCustomBackground() || !skinName.equals(this.activity.getSkinName()) || position != 0 && this.activity.unusedIds[position - 1] != 2) {
            if(position == 0) {
                this.activity.setSkin(skinName);
                this.activity.resetBackground();
            } else {
                // Shifted to the skinList index, the same index unusedIds uses, before installSkin
                // or confirmDownload receive it.
                position = position - 1;
                // Status: 2 = installed, 1 = downloaded, otherwise not downloaded yet
                id = (long)this.activity.unusedIds[position];
                if(id == 2L) {
                    this.activity.setSkin(skinName);
                    this.activity.resetBackground();
                } else if(id == 1L) {
                    this.activity.installSkin(position);
                } else {
                    this.activity.confirmDownload(position);
                }
            }
        }

    }
}
