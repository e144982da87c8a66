/*
 * List adapter for the theme screen whose rows come from the activity's skinItems maps, each
 * holding an "img" drawable and a "skin" label. Row 0 is the default skin. Every later row maps to
 * skinList entry position - 1 and shows a radio button or an action button, depending on
 * getSkinStatus. getView also records each row's status in the activity's unusedIds array, which
 * the item click listener reads.
 */
package com.tencent.qqv;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tencent.qqv.skindownload.SkinlistItem;

import java.util.HashMap;

class SkinListAdapter extends BaseAdapter {
    final ThemeSettingActivity activity;

    SkinListAdapter(ThemeSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Counts skinItems, which includes the default row at position 0.
        return this.activity.skinItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            // Inflated without a parent; recycled rows come back as they are, which is why both
            // controls' visibility is reset below on every call.
            convertView = this.activity.getLayoutInflater().inflate(2130903157, (ViewGroup)null);
        }

        ((ImageView)convertView.findViewById(2131558421)).setImageDrawable((Drawable)((HashMap)this.activity.skinItems.get(position)).get("img"));
        if("qq.skin.night_2011".equals(this.activity.getSkinName())) {
            ImageView skinImage = (ImageView)convertView.findViewById(2131558421);
        }

        ((TextView)convertView.findViewById(2131558462)).setText(((HashMap)this.activity.skinItems.get(position)).get("skin").toString());
        RadioButton radio = (RadioButton)convertView.findViewById(2131558828);
        Button downloadbutton = (Button)convertView.findViewById(2131558431);
        // Both controls start visible because a recycled row may have had one hidden for an
        // earlier position.
        radio.setVisibility(View.VISIBLE);
        downloadbutton.setVisibility(View.VISIBLE);
        radio.setButtonDrawable(2130837944);
        int status;
        if(position == 0) {
            // The default row is checked only with no custom background, pendingSkin equal to the
            // empty string, and the current skin named "default".
            if(!this.activity.skinController.hasCustomBackground() && "".equals(this.activity.pendingSkin)) {
                radio.setChecked(this.activity.getSkinName().equals("default"));
            } else {
                radio.setChecked(false);
            }

            downloadbutton.setVisibility(View.GONE);
        } else {
            // Status 0, 1 and 3 label the button for download, install and upgrade and hide the
            // radio; 2 hides the button and checks the radio if this package is the current skin.
            status = this.activity.getSkinStatus(position);
            switch(status) {
            case 0:
                downloadbutton.setText("下载");
                radio.setVisibility(View.GONE);
                break;
            case 1:
                downloadbutton.setText("安装");
                radio.setVisibility(View.GONE);
                break;
            case 2:
                // position - 1 because row 0 has no skinList entry; e.g. row 3 compares against
                // skinList index 2.
                radio.setChecked(this.activity.getSkinName().equals(((SkinlistItem)ThemeSettingActivity.skinList.get(position - 1)).getPackageName()));
                downloadbutton.setVisibility(View.GONE);
                break;
            case 3:
                downloadbutton.setText("升级");
                radio.setVisibility(View.GONE);
                break;
            default:
                break;
            }

            if(this.activity.unusedIds == null) {
                // Created once, sized from skinList on first need; row p writes slot p - 1, so row
                // 1 fills index 0.
                this.activity.unusedIds = new int[ThemeSettingActivity.skinList.size()];
            }

            // A status outside 0 to 3 is still stored, with both controls left visible.
            this.activity.unusedIds[position - 1] = status;
        }

        return convertView;
    }
}
