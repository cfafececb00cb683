// Stand-in for TBottomNavigation's default item adapter (not served): only the members this app and the library use.
package com.yt.tbottomnavgationlibrary.base.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yt.tbottomnavgationlibrary.R;
import com.yt.tbottomnavgationlibrary.base.TouchMoveLinearLayout;
import com.yt.tbottomnavgationlibrary.base.bean.ItemBean;
import com.yt.tbottomnavgationlibrary.base.callback.ItemStyle;

import java.util.List;

/**
 * Each tab is R.layout.adapter_default_bottom_layout (icon and text) inside a
 * TouchMoveLinearLayout, showing the bean's selected or unselected icon and text colour. With
 * expandItems off, only the selected tab shows its text.
 */
public class DefaultItemAdapter extends ItemAdapter {

    private final Context context;
    private final List<ItemBean> items;
    private ItemStyle style = ItemStyle.STYLE_Common;
    private boolean expandItems = true;

    public DefaultItemAdapter(Context context, List<ItemBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public View createView(Context context, ViewGroup parent, int position, ItemStyle style, boolean expandItems, int itemLayout) {
        this.style = style;
        this.expandItems = expandItems;
        TouchMoveLinearLayout wrapper = new TouchMoveLinearLayout(context);
        wrapper.setOrientation(LinearLayout.VERTICAL);
        wrapper.setGravity(Gravity.CENTER);
        View content = LayoutInflater.from(context).inflate(itemLayout != 0 ? itemLayout : R.layout.adapter_default_bottom_layout, wrapper, false);
        wrapper.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ItemBean item = items.get(position);
        TextView textView = (TextView) content.findViewById(R.id.adapter_bottom_tv_text);
        if (textView != null) {
            textView.setText(item.getText());
        }
        bind(content, item, false);
        return wrapper;
    }

    @Override
    public void setSelected(int position) {
        for (int i = 0; i < items.size(); i++) {
            ItemBean item = items.get(i);
            boolean selected = i == position;
            boolean changed = item.isSelected() != selected;
            item.setSelected(selected);
            if (i < itemViews.size()) {
                View view = itemViews.get(i);
                View content = view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0 ? ((ViewGroup) view).getChildAt(0) : view;
                bind(content, item, changed && selected && style == ItemStyle.STYLE_QQ);
            }
        }
    }

    private void bind(View content, ItemBean item, boolean bounce) {
        ImageView iconView = (ImageView) content.findViewById(R.id.adapter_bottom_iv_icon);
        TextView textView = (TextView) content.findViewById(R.id.adapter_bottom_tv_text);
        if (iconView != null) {
            iconView.setImageResource(item.isSelected() ? item.getSelectedRes() : item.getUnselectedRes());
            if (bounce) {
                ScaleAnimation animation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(200);
                iconView.startAnimation(animation);
            }
        }
        if (textView != null) {
            textView.setTextColor(color(item.isSelected() ? item.getSelectedTextColor() : item.getUnselectedTextColor()));
            textView.setVisibility(expandItems || item.isSelected() ? View.VISIBLE : View.GONE);
        }
    }

    /** A colour resource id, or a colour value where the id is unknown. */
    private int color(int colorRes) {
        try {
            return ContextCompat.getColor(context, colorRes);
        } catch (Resources.NotFoundException e) {
            return colorRes;
        }
    }
}
