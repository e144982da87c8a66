package com.tencent.qqv.widget;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

/**
 * Drawable helpers for skinned widgets.
 */
public class WidgetUtil {
    /**
     * A ProgressBar drawable from a skin image: the image clipped to the progress level
     * (bottom-up when vertical), over the given background if any.
     */
    public static Drawable toProgressDrawable(Drawable progress, boolean vertical, Drawable background) {
        ClipDrawable clip = vertical ? new ClipDrawable(progress, Gravity.BOTTOM, ClipDrawable.VERTICAL)
                : new ClipDrawable(progress, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        Drawable[] layers = background == null ? new Drawable[] { clip } : new Drawable[] { background, clip };
        LayerDrawable drawable = new LayerDrawable(layers);
        if (background != null) {
            drawable.setId(0, android.R.id.background);
        }
        drawable.setId(layers.length - 1, android.R.id.progress);
        return drawable;
    }
}
