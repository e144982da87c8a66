/*
 * Renders one feed row in the feed list. bindFeed clears the reused row, then picks a layout by
 * the feed's level. Each level routes different Feed fields into the title, body, name and photo
 * views, running text through EmoWindow.convertEmoText and falling back to the raw string when
 * that returns null. Photos are requested from ResLoader with this view passed as the ResNotifier.
 * When a load finishes, onLoaded unregisters the view and posts a FeedItemRefresher so the adapter
 * redraws. The converted text is parked in the list view's shared spannableText field, which each
 * conversion overwrites.
 */
package com.tencent.qzone.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqv.ui.EmoWindow;
import com.tencent.qzone.datamodel.QZoneCheckData;
import com.tencent.qzone.datamodel.QZonePortraitData;
import com.tencent.qzone.datamodel.QZoneUserInfoData;
import com.tencent.qzone.datamodel.resmodel.ResLoader;
import com.tencent.qzone.datamodel.resmodel.ResNotifier;
import com.tencent.qzone.datamodel.resmodel.ResTask;
import com.tencent.qzone.view.util.DateUtil;

class FeedItemView extends LinearLayout implements ResNotifier
{
    Feed feed;
    Context context; 
    /**
     * FeedListAdapter sets position to the child index after every bind; it stays -1 until then.
     */
    public int position = -1;
    public int selectedIndex = -1;
    LayoutInflater inflater;
    final QZoneFeedListView listView;
    View contentView;
    TextView titleView;
    TextView sourceView;
    TextView tagView;
    TextView bodyView;
    TextView nameView;
    TextView commentCountView;
    ImageView portraitView;
    ImageView photoView;
    TextView timeView;
    ImageView arrowView;
    
    public FeedItemView(QZoneFeedListView li, Context context)
    {        
        super(context);
        this.listView = li;
        this.context = context;        
        inflater = LayoutInflater.from(this.context);
        
        // Views are inflated once per row object and the adapter reuses rows through convertView,
        // so bindFeed, not the constructor, must reset per-feed state.
        contentView = inflater.inflate(2130903090, null);
        titleView = (TextView)contentView.findViewById(2131558476);
        sourceView = (TextView)contentView.findViewById(2131558623);
        tagView = (TextView)contentView.findViewById(2131558627);
        bodyView = (TextView)contentView.findViewById(2131558626);        
        commentCountView = (TextView)contentView.findViewById(2131558586);
        nameView = (TextView)contentView.findViewById(2131558585);
        timeView = (TextView)contentView.findViewById(2131558477);
        arrowView = (ImageView)contentView.findViewById(2131558624);
        photoView = (ImageView)contentView.findViewById(2131558590);
        portraitView = (ImageView)contentView.findViewById(2131558584);
        addView(contentView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Resets the text, ellipsizing and visibility that bindFeed's cases change, so a reused row
     * does not keep the previous feed's title, body, photo or arrow. It leaves portraitView,
     * timeView and commentCountView alone because bindFeed sets those on every call. It does not
     * restore single-line or max-line settings.
     */
    void clearContent()
    {
        titleView.setText("");
        titleView.setEllipsize(null);
        titleView.setVisibility(View.GONE);
        bodyView.setText("");
        bodyView.setEllipsize(null);
        bodyView.setVisibility(View.GONE);
        nameView.setText("");
        nameView.setEllipsize(null);
        sourceView.setVisibility(View.GONE);
        tagView.setVisibility(View.GONE);
        photoView.setImageDrawable(null);
        photoView.setVisibility(View.GONE);
        arrowView.setVisibility(View.GONE);
    }
    
    /**
     * Shows the photo area and fills it with a center-cropped square of the bitmap. When the
     * bitmap is null it uses a fixed drawable instead, so a null result from the loader still
     * leaves a visible placeholder.
     */
    void setPhoto(Bitmap bitmap)
    {        
        photoView.setVisibility(View.VISIBLE);
        if(bitmap != null)
        {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            
            // crop to a centered square
            if(width > height)
            {
                // Example: a 200x120 bitmap gives xOff = (200-120)>>1 = 40, so the crop is the
                // 120x120 square starting at x=40.
                int xOff = (width - height) >> 1;
                bitmap = Bitmap.createBitmap(bitmap, xOff, 0, height, height);
            }
            else if(height > width)
            {
                // Tall shapes work the same way: 100x160 gives yOff = 30 and a 100x100 square
                // starting at y=30. Square bitmaps skip both branches and stay uncropped.
                int yOff = (height - width) >> 1;
                bitmap = Bitmap.createBitmap(bitmap, 0, yOff, width, width);
            }
            
            photoView.setAdjustViewBounds(true);
            photoView.setImageBitmap(bitmap);
        }
        else
        {
            photoView.setImageDrawable(context.getResources().getDrawable(2130837648));
        }        
    }
    
    /**
     * Called when a requested resource is ready. It invalidates whichever image view is visible,
     * preferring the portrait, and then removes this view from ResLoader's notifiers. It then
     * posts a FeedItemRefresher to the list's handler. postInvalidate and the post keep the UI
     * work on the handler's thread whichever thread calls this.
     */
    @Override
    public boolean onLoaded(ResTask task)
    {
        if(portraitView.getVisibility() == View.VISIBLE)
            portraitView.postInvalidate();
        else if(photoView.getVisibility() == View.VISIBLE)
            photoView.postInvalidate();
        
        ResLoader.getInstance().removeNotifier(this);
        listView.handler.post(new FeedItemRefresher(this));
        return true;
    }   
    
    @Override
    public void onError(ResTask task, Exception exp)
    {
        // On failure the view only unregisters. The photo keeps whatever setPhoto showed during
        // the bind, such as the placeholder for a null bitmap.
        ResLoader.getInstance().removeNotifier(this);
    }
    
    /**
     * Fills the row from a feed. flag is the adapter's group position, and only flag 1 lets the
     * comment count show. A level with no case keeps the cleared state plus the name, portrait and
     * time.
     */
    public void bindFeed(Feed feed, int flag)
    {
        clearContent();
        this.feed = feed;
                
        int level = feed.level;
                    
        float density = getResources().getDisplayMetrics().density;
        // Looked up once per bind and handed, together with density, to each convertEmoText call
        // below.
        View emoWindow  = findViewById(2131558523);
        
        // feed.extra becomes the default name line for every level. Levels 10 and 12 may replace
        // it below, and when extra is empty the name stays blank from clearContent.
        if(feed.extra != null && feed.extra.length() > 0)
        {
            nameView.setText(feed.extra);
        }
        
        switch(level)
        {
        // Levels 0, 8, 9 and 11 share one pattern: body becomes a single-line title behind a fixed
        // prefix, the source label appears with it, and footer, after emoticon conversion, fills
        // the multi-line body. They differ in the title prefix. Level 11 also drops the title
        // ellipsis and lifts any body line cap.
        case 0:
            if(feed.body != null && feed.body.length() > 0)
            {
                titleView.setText("《" + feed.body);
                titleView.setSingleLine(true);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                titleView.setVisibility(View.VISIBLE);
                sourceView.setVisibility(View.VISIBLE);
            }
            else
            {
                titleView.setVisibility(View.GONE);
            }
            
            if(feed.footer != null && feed.footer.length() > 0)
            {
                listView.spannableText = EmoWindow.convertEmoText(listView.handler, feed.footer, density, listView.context2, emoWindow, false);
                bodyView.setText((listView.spannableText == null) ? feed.footer : listView.spannableText);
                bodyView.setVisibility(View.VISIBLE);
                bodyView.setSingleLine(false);
            }
            else
            {
                bodyView.setVisibility(View.GONE);
            }
            
            break;
        // Level 1 hides the source and the body, uses group as a multi-line title and, when
        // ownerName is set, loads a photo named by it.
        case 1:
            sourceView.setVisibility(View.GONE);
            if(feed.group != null && feed.group.length() > 0)
            {
                titleView.setVisibility(View.VISIBLE);
                titleView.setSingleLine(false);
                listView.spannableText = EmoWindow.convertEmoText(listView.handler, feed.group, density, listView.context2, emoWindow, false);
                titleView.setText((listView.spannableText == null) ? feed.group : listView.spannableText);
            }
            else
            {
                titleView.setVisibility(View.GONE);
            }
            
            bodyView.setVisibility(View.GONE);
            
            if(feed.ownerName != null && feed.ownerName.length() > 0)
            {
                // The photo area is made visible before loading, so if getBitmapNotifyMode throws,
                // the row shows an empty photo slot. The exception is swallowed and the bind goes
                // on.
                photoView.setVisibility(View.VISIBLE);                
                try
                {
                    setPhoto(ResLoader.getInstance().getBitmapNotifyMode(feed.ownerName, this, true));
                }
                catch(Exception exp)
                {
                }                                
            }
            break;
        // Level 2 shows url as the title and builds the body from link plus a colon, followed by
        // the converted icon text, capped at two ellipsized lines. When conversion succeeds, the
        // prefix is set first and the span is appended after it; otherwise the prefix and the raw
        // icon are joined.
        case 2:
            titleView.setSingleLine(false);
            titleView.setText(feed.url);
            titleView.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.VISIBLE);
            
            String preText = feed.link + "：";
            
            bodyView.setSingleLine(false);
            bodyView.setMaxLines(2);
            bodyView.setEllipsize(TextUtils.TruncateAt.END);
            bodyView.setText(preText);
            listView.spannableText = EmoWindow.convertEmoText(listView.handler, feed.icon, density, listView.context2, emoWindow, false);
            if(listView.spannableText == null)
                bodyView.setText(preText + feed.icon);
            else 
                bodyView.append(listView.spannableText);
            	
            bodyView.setVisibility(View.VISIBLE);
            break;
        // Level 3 shows only a photo, named by signature. If the loader throws, setPhoto never
        // runs and the photo stays hidden from clearContent.
        case 3:
            titleView.setVisibility(View.GONE);
            try
            {
                setPhoto(ResLoader.getInstance().getBitmapNotifyMode(feed.signature, this, true));                            
            }
            catch(Exception exp)
            {
            }        
            break;            
        // Level 4 uses keyword as the title, then the nickname for viewCount followed by " :" as
        // the body, and a photo named by signature.
        case 4:
            if(feed.keyword != null && feed.keyword.length() > 0)
            {
                listView.spannableText = EmoWindow.convertEmoText(listView.handler, feed.keyword, density, listView.context2, emoWindow, false);
                titleView.setText((listView.spannableText == null) ? feed.keyword : listView.spannableText);
                titleView.setVisibility(View.VISIBLE);
            }
            else
            {
                titleView.setVisibility(View.GONE);
            }
            arrowView.setVisibility(View.VISIBLE);
            
            preText = QZoneUserInfoData.getInstance().getNickname(feed.viewCount) + " :";
            bodyView.setText(preText);
            bodyView.setVisibility(View.VISIBLE);
            
            try
            {
                setPhoto(ResLoader.getInstance().getBitmapNotifyMode(feed.signature, this, true));
            }
            catch(Exception exp)
            {
            }                              
            break;
        // Level 5 is like level 4, but the body pairs the nickname for lastUpdate with the
        // converted source text, capped at two lines, and there is no photo. The arrow shows even
        // when keyword and source are empty.
        case 5:
            if(feed.keyword != null && feed.keyword.length() > 0)
            {
                listView.spannableText = EmoWindow.convertEmoText(listView.handler, feed.keyword, density, listView.context2, emoWindow, false);
                titleView.setText((listView.spannableText == null) ? feed.keyword : listView.spannableText);
                titleView.setSingleLine(false);
                titleView.setVisibility(View.VISIBLE);
            }
            else
            {
                titleView.setVisibility(View.GONE);
            }
            
            if(feed.source != null && feed.source.length() > 0)
            {
                preText = QZoneUserInfoData.getInstance().getNickname(feed.lastUpdate) + "：";
                bodyView.setText(preText);
                listView.spannableText = EmoWindow.convertEmoText(listView.handler, feed.source, density, listView.context2, emoWindow, false);
                if(listView.spannableText == null)
                    bodyView.setText(preText + feed.source);
                else
                    bodyView.append(listView.spannableText);
                
                bodyView.setSingleLine(false);
                bodyView.setMaxLines(2);
                bodyView.setEllipsize(TextUtils.TruncateAt.END);
                bodyView.setVisibility(View.VISIBLE);
            }
            else
            {
                bodyView.setVisibility(View.GONE);
            }
            arrowView.setVisibility(View.VISIBLE);
            break;
        // Level 6 uses content rather than a nickname as the body prefix and sets no body line
        // limit of its own.
        case 6:
            if(feed.keyword != null && feed.keyword.length() > 0)
            {
                listView.spannableText = EmoWindow.convertEmoText(listView.handler, feed.keyword, density, listView.context2, emoWindow, false);
                titleView.setText((listView.spannableText == null) ? feed.keyword : listView.spannableText);
                titleView.setVisibility(View.VISIBLE);
            }
            else
            {
                titleView.setVisibility(View.GONE);
            }
            
            if(feed.source != null && feed.source.length() > 0)
            {
                bodyView.setText(feed.content + "：");
                listView.spannableText = EmoWindow.convertEmoText(listView.handler, feed.source, density, listView.context2, emoWindow, false);
                if(listView.spannableText == null)
                    bodyView.setText(feed.content + "：" + feed.source);
                else
                    bodyView.append(listView.spannableText);                
                bodyView.setVisibility(View.VISIBLE);
            }
            else
            {
                bodyView.setVisibility(View.GONE);
            }
            arrowView.setVisibility(View.VISIBLE);
            break;
        case 7:
            listView.spannableText = EmoWindow.convertEmoText(listView.handler, feed.keyword, density, listView.context2, emoWindow, false);
            titleView.setText((listView.spannableText == null) ? feed.keyword : listView.spannableText);
            titleView.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.VISIBLE);            
            
            // When lastUpdate equals the uin held by QZoneCheckData, the body names that user;
            // otherwise it uses the fixed friend prefix. Either way, thumb is wrapped in title
            // marks and the body is one ellipsized line.
            if(feed.lastUpdate == QZoneCheckData.getInstance().getUin())
            {
                // The chained assignment also stores the nickname into feed.avatarUrl, so binding
                // changes the Feed object itself.
                preText = feed.avatarUrl = QZoneUserInfoData.getInstance().getNickname(QZoneCheckData.getInstance().getUin());
                bodyView.setText(preText + "：《" + feed.thumb + "》");
            }
            else
            {
                bodyView.setText("好友：《" + feed.thumb + "》");
            }
            
            bodyView.setSingleLine(true);
            bodyView.setEllipsize(TextUtils.TruncateAt.END);
            tagView.setVisibility(View.VISIBLE);
            bodyView.setVisibility(View.VISIBLE);
            break;
        case 8:
            if(feed.body != null && feed.body.length() > 0)
            {
                titleView.setText("[转]《" + feed.body);
                titleView.setSingleLine(true);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                titleView.setVisibility(View.VISIBLE);
                sourceView.setVisibility(View.VISIBLE);
            }
            else
            {
                titleView.setVisibility(View.GONE);
            }
             
            if(feed.footer != null && feed.footer.length() > 0)
            {
                listView.spannableText = EmoWindow.convertEmoText(listView.handler, feed.footer, density, listView.context2, emoWindow, false);
                bodyView.setText(listView.spannableText == null ? feed.footer : listView.spannableText);
                bodyView.setVisibility(View.VISIBLE);
                bodyView.setSingleLine(false);
            }
            else
            {
                bodyView.setVisibility(View.GONE);
            }                                                       
            break;                    
        case 9:
            if(feed.body != null && feed.body.length() > 0)
            {
                titleView.setText("转载了我的《" + feed.body);
                titleView.setSingleLine(true);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                titleView.setVisibility(View.VISIBLE);
                sourceView.setVisibility(View.VISIBLE);
            }
            else
            {
                titleView.setVisibility(View.GONE);
            }
             
            if(feed.footer != null && feed.footer.length() > 0)
            {
                listView.spannableText = EmoWindow.convertEmoText(listView.handler, feed.footer, density, listView.context2, emoWindow, false);
                bodyView.setText(listView.spannableText == null ? feed.footer : listView.spannableText);
                bodyView.setVisibility(View.VISIBLE);
                bodyView.setSingleLine(false);
            }
            else
            {
                bodyView.setVisibility(View.GONE);
            }
            break;
        // Level 10 overrides the name with feed.name, shows key as a title of at most two lines,
        // and builds the body from content, a colon and the converted keyword.
        case 10:
            nameView.setText(feed.name);
            listView.spannableText = EmoWindow.convertEmoText(listView.handler, feed.key, density, listView.context2, emoWindow, false);
            titleView.setText((listView.spannableText == null) ? feed.key : listView.spannableText);
            titleView.setSingleLine(false);
            titleView.setMaxLines(2);
            titleView.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.VISIBLE);
            
            bodyView.setText(feed.content + "：");
            listView.spannableText = EmoWindow.convertEmoText(listView.handler, feed.keyword, density, listView.context2, emoWindow, false);
            if(listView.spannableText == null)
                bodyView.setText(feed.content + "：" + feed.keyword);
            else
                bodyView.append(listView.spannableText);               
            
            bodyView.setVisibility(View.VISIBLE);
            break;
        case 11:
            if(feed.body != null && feed.body.length() > 0)
            {
                titleView.setText("修改《" + feed.body);
                titleView.setVisibility(View.VISIBLE);
                titleView.setSingleLine(true);
                titleView.setMaxLines(1);
                sourceView.setVisibility(View.VISIBLE);
            }
            else
            {
                titleView.setVisibility(View.GONE);
            }
            if(feed.footer != null && feed.footer.length() > 0)
            {
                listView.spannableText = EmoWindow.convertEmoText(listView.handler, feed.footer, density, listView.context2, emoWindow, false);
                bodyView.setText((listView.spannableText == null) ? feed.footer : listView.spannableText);
                bodyView.setVisibility(View.VISIBLE);
                bodyView.setSingleLine(false);
                bodyView.setEllipsize(null);
                // MAX_VALUE lifts the two-line cap that levels 2 and 5 may have left on a reused
                // body view.
                bodyView.setMaxLines(Integer.MAX_VALUE);
            }
            else
            {
                bodyView.setVisibility(View.GONE);
            }                                        
            break;
        // Level 12 adds an HTML-colored suffix, parsed by Html.fromHtml, to extra, only when extra
        // is non-empty; otherwise the name stays empty. The converted icon becomes the multi-line
        // title, and the body stays hidden.
        case 12:
            if(feed.extra != null && feed.extra.length() > 0)
            {
                nameView.setText(Html.fromHtml(feed.extra + "<font color=\"#0094ff\"> 给我留言</font>"));
            }
            
            listView.spannableText = EmoWindow.convertEmoText(listView.handler, feed.icon, density, listView.context2, emoWindow, false);
            titleView.setText((listView.spannableText == null) ? feed.icon : listView.spannableText);
            titleView.setSingleLine(false);
            titleView.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.VISIBLE);
            
            break;
        // Level 41 combines three parts: a title from imageUrl; a single-line body made of the
        // nickname for createTime, a colon and the converted author text; and a photo named by
        // signature.
        case 41:
            titleView.setSingleLine(false);
            listView.spannableText = EmoWindow.convertEmoText(listView.handler, feed.imageUrl, density, listView.context2, emoWindow, false);
            titleView.setText((listView.spannableText == null) ? feed.imageUrl : listView.spannableText);

            titleView.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.VISIBLE);
            bodyView.setSingleLine(true);
            preText = QZoneUserInfoData.getInstance().getNickname(feed.createTime);
            bodyView.setText(preText + "：");
            
            listView.spannableText = EmoWindow.convertEmoText(listView.handler, feed.author, density, listView.context2, emoWindow, false);
            if(listView.spannableText == null)
                bodyView.setText(preText + "：" + feed.author);
            else
                bodyView.append(listView.spannableText);
            	
            bodyView.setVisibility(View.VISIBLE);

            try
            {
                setPhoto(ResLoader.getInstance().getBitmapNotifyMode(feed.signature, this, true));    
            }
            catch(Exception exp)
            {
            }
            break;
        }        
                
        // The count shows only on group 1 rows with a positive kind; for example, kind 3 gives
        // "3条评论". INVISIBLE, not GONE, keeps the count's space in the row.
        if(feed.kind > 0 && flag == 1)
        {
            commentCountView.setText(String.format("%d条评论", feed.kind));
            commentCountView.setVisibility(View.VISIBLE);
        }
        else
        {
            commentCountView.setVisibility(View.INVISIBLE);
        }
        
        // The portrait is looked up synchronously by feed.time. A null bitmap falls back to a
        // default drawable, so the portrait is reset on every bind.
        Bitmap bitmap = QZonePortraitData.getInstance().getPortrait(feed.time);
        if(bitmap != null)
        {
            portraitView.setImageBitmap(bitmap);
        }
        else
        {
            portraitView.setImageDrawable(context.getResources().getDrawable(2130838033));
        }                                          
        
        // Level 2 takes its timestamp from count and every other level from status. A formatting
        // exception shows dashes, and status <= 0 leaves timeView empty.
        timeView.setText("");
        if(feed.status > 0)
        {
            try
            {
                if(feed.level == 2)
                    timeView.setText(DateUtil.formatTimestamp(feed.count));
                else {
                    timeView.setText(DateUtil.formatTimestamp(feed.status));
                }
            }
            catch(Exception exp)
            {
                timeView.setText("------");
            }
        }       
    }    
}
