/*
 * Feeds a grid of emoticon images for one page, mapping each position to a drawable id counted
 * from R.drawable.sface. When GIF playback is on, only the item the parent currently has selected
 * is decoded as an animated GIFDrawable. Every other item shows the static resource.
 */
package com.tencent.qqv.data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tencent.graphics.GIFDrawable;
import com.tencent.graphics.GIFFormatException;
import com.tencent.wxplatform.R;

import java.io.InputStream;

public class EmoWindowAdapter extends BaseAdapter {

    private Context context;
    private Integer[] resIds;

    private float density;
    /**
     * Cell edge in pixels: 26 dp, capped at 32 px.
     */
    private int size = 26;
    private boolean gifEnabled = false;

    public EmoWindowAdapter(Context c, int page, int count, int perPage) {
        density = c.getResources().getDisplayMetrics().density;
        // For example, density 1.0 gives 26, while density 1.5 gives 39, which is capped to 32.
        size = (int) (26 * density);
        if (size > 32)
        {
            size = 32;
        }
        this.context = c;
        resIds = new Integer[count];
        // The ids assume that the page's drawables follow sface consecutively. For example, page 2
        // with 20 items per page makes item 0 sface+20.
        for (int i = 0; i < count; i++)
            resIds[i] = Integer.valueOf(Integer.valueOf(
                            R.drawable.sface).intValue()
                            + i + (page - 1) * perPage);
    }

    public void setGifEnabled(boolean gif){
        gifEnabled = gif;
    }

    public boolean isGifEnabled(){
        return gifEnabled;
    }

    @Override
    public int getCount() {

        return resIds.length;
    }

    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null)
        {
            imageView = new ImageView(context);
            // On denser screens the cell grows by 30 px, with 15 px of padding on each side, so
            // the image area stays at size.
            if (density > 1.1){
                imageView.setLayoutParams(new AbsListView.LayoutParams(size + 30,
                        size + 30));
                imageView.setPadding(15, 15, 15, 15);
            } else {
                imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            }
        } else {
            imageView = (ImageView) convertView;
        }
        // The parent must be an AdapterView; its selected position decides which single item is
        // animated.
        int selectPos = ((AdapterView) parent).getSelectedItemPosition();
        if(gifEnabled && selectPos == position){
            InputStream inputStream = context.getResources().openRawResource(resIds[position]);
            try{
                GIFDrawable gifDrawable = new GIFDrawable(inputStream);
                imageView.setImageDrawable(gifDrawable);
            } catch(GIFFormatException e){
                imageView.setImageResource(resIds[position]);
            }
        } else {
            imageView.setImageResource(resIds[position]);
        }

        return imageView;
    }

}
