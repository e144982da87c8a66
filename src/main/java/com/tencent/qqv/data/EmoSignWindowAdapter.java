/*
 * Supplies the image cells of a grid or list from a list of path strings, each loaded as a scaled
 * bitmap through ResLoader.
 */
package com.tencent.qqv.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tencent.qzone.datamodel.resmodel.ResLoader;

import java.util.List;

/**
 * 表情签名中的表情适配器
 */
public class EmoSignWindowAdapter extends BaseAdapter {

    /**
     * Holds the path strings; getView casts each element to String.
     */
    private List items;
    private Context context;
    private float density;

    public EmoSignWindowAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public int getCount() {
       return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the path.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if(convertView == null){
            imageView = new ImageView(context);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.WRAP_CONTENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(layoutParams);
            // Applies 3 dp of padding, truncated to whole pixels. For example, density 2.0 gives
            // 6.5, which becomes 6.
            int p = (int) (3 * density + 0.5);
            imageView.setPadding(p, p, p, p);
            imageView.setAdjustViewBounds(false);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }else{
            imageView = (ImageView) convertView;
        }
        // The image view is passed to the loader along with the path. When no bitmap comes back,
        // the path is stored as the view's tag, and a recycled view keeps whatever image it showed
        // before.
        Bitmap bitmap = ResLoader.getInstance().loadScaledBitmap(context, (String)items.get(position), false, imageView);
        if(bitmap != null){
            imageView.setImageBitmap(bitmap);
        }else{
            imageView.setTag(items.get(position));
        }
        return imageView;
    }


}
