package com.tencent.qqv;

import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class MenuAdapter extends BaseAdapter {
    final QqMenuActivity.MenuDialog dialog;
    
    MenuAdapter(QqMenuActivity.MenuDialog dialog) {
        this.dialog = dialog;
    }

    public int getCount() {
        return ((QqMenuActivity) dialog.owner).menuItems.size();
    }

    public Object getItem(int paramInt) {
        return null;
    }

    public long getItemId(int paramInt) {
        return 0L;
    }

    public View getView(int paramInt, View paramView,
            ViewGroup paramViewGroup) {
      View localView = paramView;
      SpannableString localSpannableString;
      if (localView == null) {
          localView = this.dialog.owner.getLayoutInflater().inflate(R.layout.qq_context_menu_item, null);
      }
      ((ImageView) localView.findViewById(R.id.qq_context_menu_item_icon))
              .setImageDrawable(((MenuEntry) ((QqMenuActivity) dialog.owner).menuItems.get(paramInt))
                      .getIcon());
      int id = ((QqMenuActivity) dialog.owner).menuContext.getResources().getIdentifier(
              "menuTextStyle", "style",
              ((QqMenuActivity) dialog.owner).menuContext.getPackageName());
      localSpannableString = new SpannableString(
              ((MenuEntry) ((QqMenuActivity) dialog.owner).menuItems.get(paramInt))
                      .getTitle());
      localSpannableString.setSpan(new TextAppearanceSpan(
              ((QqMenuActivity) dialog.owner).menuContext, id), 0, ((MenuEntry) ((QqMenuActivity) dialog.owner).menuItems
              .get(paramInt)).getTitle().length(), 33);
      ((TextView) localView.findViewById(R.id.qq_context_menu_item_text))
              .setText(localSpannableString);
      if (!((MenuEntry) ((QqMenuActivity) dialog.owner).menuItems.get(paramInt))
              .getMenuItem().isEnabled()) {
          ((ImageView) localView.findViewById(R.id.qq_context_menu_item_icon))
                  .setAlpha(77);
      } else {
          ((ImageView) localView.findViewById(R.id.qq_context_menu_item_icon))
                  .setAlpha(255);
      }
      return localView;
    }

}
