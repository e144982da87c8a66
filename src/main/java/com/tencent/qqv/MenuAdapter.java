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

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0L;
    }

    public View getView(int position, View convertView,
            ViewGroup parent) {
      View view = convertView;
      SpannableString title;
      if (view == null) {
          view = this.dialog.owner.getLayoutInflater().inflate(R.layout.qq_context_menu_item, null);
      }
      ((ImageView) view.findViewById(R.id.qq_context_menu_item_icon))
              .setImageDrawable(((MenuEntry) ((QqMenuActivity) dialog.owner).menuItems.get(position))
                      .getIcon());
      int id = ((QqMenuActivity) dialog.owner).menuContext.getResources().getIdentifier(
              "menuTextStyle", "style",
              ((QqMenuActivity) dialog.owner).menuContext.getPackageName());
      title = new SpannableString(
              ((MenuEntry) ((QqMenuActivity) dialog.owner).menuItems.get(position))
                      .getTitle());
      title.setSpan(new TextAppearanceSpan(
              ((QqMenuActivity) dialog.owner).menuContext, id), 0, ((MenuEntry) ((QqMenuActivity) dialog.owner).menuItems
              .get(position)).getTitle().length(), 33);
      ((TextView) view.findViewById(R.id.qq_context_menu_item_text))
              .setText(title);
      if (!((MenuEntry) ((QqMenuActivity) dialog.owner).menuItems.get(position))
              .getMenuItem().isEnabled()) {
          ((ImageView) view.findViewById(R.id.qq_context_menu_item_icon))
                  .setAlpha(77);
      } else {
          ((ImageView) view.findViewById(R.id.qq_context_menu_item_icon))
                  .setAlpha(255);
      }
      return view;
    }

}
