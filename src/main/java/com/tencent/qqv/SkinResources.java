/*
 * Resources subclass that serves drawables from a skin package when it has one with the same file
 * name, and from the app's own resources otherwise. getDrawable turns the base resource's path
 * string into a bare name and looks that name up in the skin package. GIF files become GIFDrawable
 * objects held in a weak-reference cache. setSkinResources must be called before a non-default
 * skin is used, since the skin branch reads that field.
 */
package com.tencent.qqv;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.tencent.graphics.GIFDrawable;
import com.tencent.graphics.GIFFormatException;

import java.lang.ref.WeakReference;
import java.util.HashMap;

class SkinResources extends Resources {
   final SkinEngine engine;
   private Resources skinResources;
   /**
    * The base context's own Resources; path strings are always read here, even when the drawable
    * comes from the skin.
    */
   private final Resources baseResources;
   /**
    * Values are weak references, so a cached GIF can be collected when nothing holds it and is
    * decoded again on the next request.
    */
   private final HashMap drawableCache = new HashMap();

   public SkinResources(SkinEngine engine) {
      // Built from the base context's assets, metrics and configuration, so ids the skin lacks
      // resolve as they do in the app.
      super(engine.listener.getActivity3().getBaseContext().getResources().getAssets(), engine.listener.getActivity3().getBaseContext().getResources().getDisplayMetrics(), engine.listener.getActivity3().getBaseContext().getResources().getConfiguration());
      this.engine = engine;
      this.baseResources = engine.listener.getActivity3().getBaseContext().getResources();
   }

   public void setSkinResources(Resources skinResources) {
      this.skinResources = skinResources;
   }

   @Override
   public Drawable getDrawable(int id) {
      GIFDrawable gd = null;
      Drawable result = null;

      int index1;
      String srcName;
      int index2;
      String tmp2;
      int dstId;
      // A cleared reference falls through and the drawable is rebuilt.
      if(this.drawableCache.containsKey(Integer.valueOf(id))) {
         result = (GIFDrawable)((WeakReference)this.drawableCache.get(Integer.valueOf(id))).get();
         if(result != null) {
            return result;
         }
      }

      // Look for a drawable with the same file name in the skin package
      if(!this.engine.isDefaultSkin()) {
         try {
            // getString on a drawable id yields its file path, e.g. res/drawable/icon.9.png; 47
            // and 46 are the char codes of '/' and '.'.
            index1 = this.baseResources.getString(id).lastIndexOf(47);
            index2 = this.baseResources.getString(id).lastIndexOf(46);
            // Needs a dot after the last slash and a slash past index 0; the example path gives
            // icon.9, trimmed to icon below.
            if(index2 > index1 && index1 > 0) {
               srcName = this.baseResources.getString(id).substring(index1 + 1, index2);
               if(srcName.endsWith(".9")) {
                  srcName = srcName.substring(0, srcName.length() - 2);
               }

               // Looks the bare name up as a drawable in the package named by getSkinName; 0 means
               // the skin lacks it, so the base drawable is used.
               dstId = this.skinResources.getIdentifier(srcName, "drawable", this.engine.getSkinName());
               if(dstId > 0) {
                  if(this.drawableCache.containsKey(Long.valueOf(dstId))) {
                     result = (GIFDrawable)((WeakReference)this.drawableCache.get(Long.valueOf(dstId))).get();
                     if(result != null) {
                        return result;
                     }
                  }

                  if(this.baseResources.getString(id).endsWith(".gif")) {
                     gd = new GIFDrawable(this.skinResources.openRawResource(dstId));
                     // Skin GIFs are cached under the skin package's id as a Long, base GIFs under
                     // the base id as an Integer, so equal ids from the two packages never collide.
                     this.drawableCache.put(Long.valueOf(dstId), new WeakReference(gd));
                     return gd;
                  } else {
                     return this.skinResources.getDrawable(dstId);
                  }
               }
            }
         } catch (Exception e) {
         }
      }

      // Reached for the default skin, for names the skin lacks, and after any exception in the
      // skin branch, which the catch discards.
      tmp2 = this.getString(id);

      // A GIF that fails to parse drops through to super.getDrawable.
      if(tmp2.endsWith(".gif")) {
         try {
            gd = new GIFDrawable(this.openRawResource(id));
            this.drawableCache.put(Integer.valueOf(id), new WeakReference(gd));
            return gd;
         } catch (GIFFormatException e) {
         }
      }

      // Any Throwable here makes the method return null.
      try {
         result = super.getDrawable(id);
         return result;
      } catch (Throwable e) {
      }

      return result;
   }
}
