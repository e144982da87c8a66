package com.tencent.qqv.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gqq2010.core.im.BuddyRecord;
import com.tencent.gqq2010.core.im.CommonBuddyRecord;
import com.tencent.gqq2010.core.im.QGroupInfoRecord;
import com.tencent.qqv.BackgroundCustomizatonController;
import com.tencent.qqv.ContactListActivity;
import com.tencent.qqv.ResProvider;
import com.tencent.qqv.SkinActivity;
import com.tencent.qqv.widget.BubbleView;
import com.tencent.wxplatform.R;

import java.util.Vector;

/**
 * 联系人列表适配器，负责适配和绘制列表项
 */
public class ContactListAdapter extends BaseAdapter {
    public ContactListActivity activity;

    private Vector records;

    private LayoutInflater inflater;

    private int layoutId;

    private Context context = null;

    private Context skinContext;

    private int[] itemViewIds;

    private boolean showBubble;

    /**
     * The context must be a SkinActivity or the cast throws. Skin colours and drawables are looked
     * up by name in the skin context, not in this app's resources.
     */
    public ContactListAdapter(Context context, Vector records, int layoutId, int[] ids) {
        this.records = records;
        this.layoutId = layoutId;
        this.itemViewIds = ids;
        this.context = context;
        final SkinActivity skinActivity = (SkinActivity) this.context;
        skinContext = skinActivity.getSkinContext();
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * viewId needs at least four ids, in order: status image, icon image, nickname text, extra
     * text. Rows are recycled, so each branch must overwrite every view it uses.
     */
    private void bindView(View item, CommonBuddyRecord record, int[] viewId) {
        ImageView imageStatus = (ImageView) item.findViewById(viewId[0]);
        ImageView imageIcon = (ImageView) item.findViewById(viewId[1]);
        TextView nick = (TextView) item.findViewById(viewId[2]);
        TextView extraNick = ((TextView) item.findViewById(viewId[3]));

        boolean isNightSkin = "qq.skin.night_2011".equals(((SkinActivity) context).getSkinName());
        if (record instanceof BuddyRecord) {
            // set status
            boolean isOnline = true;
            // Only statuses 20 and 0 count as offline. Every other value, including unknown ones,
            // is drawn as online.
            if (((BuddyRecord) record).getStatus() == 20
                    || ((BuddyRecord) record).getStatus() == 0) {
                isOnline = false;
            }
            if (imageStatus != null) {
                // The avatar index is faceId / 3 + 1 with integer division. For example, faceId 7
                // gives 3 and faceId 0 gives 1.
                imageStatus.setImageBitmap(ResProvider.getAvatar(record.getFaceId() / 3 + 1, isOnline,
                        record.getUin()));
            }
            // set icon
            if (((BuddyRecord) record).isVip()) {
                imageIcon.setImageResource(R.drawable.vip_logo);
            } else {
                // Without the mobile icon the image is cleared, so a recycled row never keeps
                // another buddy's icon.
                if (((BuddyRecord) record).getStatus() == 30) {
                    ((ImageView) item.findViewById(viewId[1]))
                            .setImageResource(R.drawable.buddy_status_mobile);
                } else {
                    ((ImageView) item.findViewById(viewId[1])).setImageBitmap(null);
                }

            }
            // set nickname
            TextView tx = ((TextView) item.findViewById(viewId[2]));
            if (tx != null) {
                BuddyRecord buddyRecord = ((BuddyRecord) record);
                long flags = buddyRecord.getFlags();
                // getIdentifier returns 0 when the skin does not define the colour. Each branch
                // below checks for 0 and falls back.
                int qq_golden = skinContext.getResources().getIdentifier("qq_golden", "color",
                        skinContext.getPackageName());
                int qq_red = skinContext.getResources().getIdentifier("qq_red", "color",
                        skinContext.getPackageName());
                int qq_normal = skinContext.getResources().getIdentifier("qq_normal", "color",
                        skinContext.getPackageName());
                // Golden wins over flag bit 4, and both apply only at status 10 or 30. Every other
                // case uses the normal colour, which falls back to opaque white.
                if(buddyRecord.isGolden() && (((BuddyRecord) record).getStatus() == 10 ||
                        ((BuddyRecord) record).getStatus() == 30)) {
                    if(qq_golden == 0){
                        tx.setTextColor(context.getResources().getColor(R.color.qq_golden));
                    } else {
                        tx.setTextColor(skinContext.getResources().getColor(qq_golden));
                    }
                } else if ((flags & 4) != 0 && (((BuddyRecord) record).getStatus() == 10 ||
                        ((BuddyRecord) record).getStatus() == 30)) {
                    if (qq_red == 0) {
                        tx.setTextColor(context.getResources().getColor(R.color.qq_red));
                    } else {
                        tx.setTextColor(skinContext.getResources().getColor(qq_red));
                    }
                } else {
                    if (qq_normal == 0) {
                        tx.setTextColor(0xffffffff);
                    } else {
                        tx.setTextColor(skinContext.getResources().getColor(qq_normal));
                    }
                }

                tx.setText(record.getName());
            }

            if (extraNick != null) {
                extraNick.setText(((BuddyRecord) record).getSignature());
            }
        } else if (record instanceof QGroupInfoRecord) {
            byte type = ((QGroupInfoRecord) record).getGroupType();
            // Types other than 0 and 1 leave the status image untouched, so a recycled row keeps
            // its old image.
            if (type == 1) {
                imageStatus.setImageResource(R.drawable.qun2);
            } else if (type == 0) {
                imageStatus.setImageResource(R.drawable.qun1);
            }

            // Unlike the buddy branch, this branch and the next one assume all four views exist
            // and have no null checks.
            imageIcon.setImageBitmap(null);
            nick.setText(record.getName());

            int qq_normal = skinContext.getResources().getIdentifier("qq_normal", "color",
                    skinContext.getPackageName());
            if (qq_normal == 0) {
                nick.setTextColor(0xffffffff);
            } else {
                nick.setTextColor(skinContext.getResources().getColor(qq_normal));
            }
            // The text is cleared so a recycled row does not keep a buddy's signature.
            extraNick.setText("");
        } else {
            imageStatus.setImageResource(R.drawable.qun2);
            imageIcon.setImageBitmap(null);
            nick.setText(record.getName());
            int qq_normal = skinContext.getResources().getIdentifier("qq_normal", "color",
                    skinContext.getPackageName());
            if (qq_normal == 0) {
                nick.setTextColor(0xffffffff);
            } else {
                nick.setTextColor(skinContext.getResources().getColor(qq_normal));
            }
            extraNick.setText("");
        }

        BubbleView bubble = (BubbleView) item.findViewById(R.id.bubble);
        if (bubble != null) {
            int paopaoId = skinContext.getResources().getIdentifier("paopao", "drawable", skinContext.getPackageName());
            // The skin's bubble background is applied only when the skin defines one. Otherwise
            // the bubble keeps its current background.
            if (paopaoId > 0)
                bubble.setBubbleBackground(skinContext.getResources().getDrawable(paopaoId));
            // The bubble shows only when bubbles are enabled and the unread count is above zero.
            // In every other case it is hidden with INVISIBLE, not GONE, so the row layout does
            // not shift.
            if (!showBubble) {
                bubble.setVisibility(View.INVISIBLE);
            } else if (record.getUnreadCount() > 0) {
                bubble.setBubbleText("" + record.getUnreadCount());
                bubble.setVisibility(View.VISIBLE);
            } else {
                bubble.setVisibility(View.INVISIBLE);
            }
        }
    }

    public View inflateItem(ViewGroup parent) {
        // attachToRoot is false because the list adds the row to the parent itself.
        View ret = inflater.inflate(layoutId, parent, false);
        return ret;
    }

    /**
     * After this the adapter must not be used: getCount and getView dereference the fields cleared
     * here.
     */
    public void release() {
        context = null;
        skinContext = null;
        records = null;
        if (records != null) {
            records.clear();
            records = null;
        }
        itemViewIds = null;
        inflater = null;
        activity = null;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
    
    public void setShowBubble(boolean show)
    {
        showBubble = show;
    }

    public int getCount() {
        return records.size();
    }

    public Object getItem(int position) {
        return records.elementAt(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * activity must be set before the list first draws, because every bind reads it. The tag
     * carries the row's record for code that only holds the view.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflateItem(parent);
        }

        CommonBuddyRecord record = (CommonBuddyRecord) records.elementAt(position);

        convertView.setTag(record);

        bindView(convertView, record, itemViewIds);
        
        // Views are recycled, so this reference shows the selected group only until the view is
        // bound to another row.
        if (record.getUin() == activity.selectedGroupUin) {
            activity.selectedGroupView = convertView;
        }

        convertView.setPadding(0, 0, 0, 0);
        final BackgroundCustomizatonController bcc = BackgroundCustomizatonController
                .getInstance((SkinActivity) context);

        final Drawable drawable;
        drawable = activity.getResources().getDrawable(R.drawable.content_bg);
        if (drawable != null) {
            bcc.applyDrawable(drawable, 89);
        }
        convertView.setBackgroundDrawable(drawable);

        // The row layout must contain R.id.icon, or this call throws.
        convertView.findViewById(R.id.icon).setOnClickListener(activity.footerClickListener);

        return convertView;
    }

}
