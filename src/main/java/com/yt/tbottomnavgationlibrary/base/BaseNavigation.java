/*
 * Holds the configuration shared by navigation builders and keeps the builder a navigation was
 * made from. BaseBuilder takes a self-type T so every setter returns the subclass builder, letting
 * setStyle(...) chain into TBottomNavigation.Builder methods. Subclasses read these protected
 * fields directly while laying out the view, so the setters must be called before build().
 */
package com.yt.tbottomnavgationlibrary.base;

import android.content.Context;

import com.yt.tbottomnavgationlibrary.R;
import com.yt.tbottomnavgationlibrary.base.adapter.ItemAdapter;
import com.yt.tbottomnavgationlibrary.base.callback.ItemClickListener;
import com.yt.tbottomnavgationlibrary.base.callback.ItemStyle;

public abstract class BaseNavigation {

    /**
     * Same object as a subclass's own builder reference; typed raw, so subclass fields are not
     * reachable through it.
     */
    protected BaseBuilder builder;
    public abstract static  class BaseBuilder<T extends BaseBuilder> {


        protected Context context;


        public ItemAdapter adapter;

        /**
         * Null by default; while null, taps still change the selection, but no callback or press
         * animation runs.
         */
        protected ItemClickListener itemClickListener;

        // 是否显示顶部分割线
        protected boolean topDividerVisible = false;
        // 是否显示底部分割线
        protected boolean bottomDividerVisible = false;
        // 顶部分割线 颜色
        protected int topDividerColor = R.color.t_bottom_selected_color;
        // 底部分割线 颜色
        protected int bottomDividerColor = R.color.t_bottom_selected_color;
        // 顶部分割线 高度
        protected int topDividerHeight = 1;
        // 底部分割线 高度
        protected int bottomDividerHeight = 1;


        /**
         * Forwarded to ItemAdapter.createView for every item, together with expandItems and
         * itemLayout.
         */
        protected ItemStyle style = ItemStyle.STYLE_Common;


        //项目的布局
        protected int itemLayout;


        /**
         * False by default; passed unchanged to createView for each item.
         */
        protected boolean expandItems;

        /**
         *  构造函数设置context及adapter
         */
        public BaseBuilder(Context context, ItemAdapter adapter) {
            this.context = context;
            this.adapter = adapter;
        }

        /**
         * 配置顶部分割线
         */
        public T setTopDivider(boolean visible, int color, int height) {
            // Height is in pixels; with visible false the color and height are stored but never
            // used.
            this.topDividerVisible = visible;
            this.topDividerColor = color;
            this.topDividerHeight = height;
            // The unchecked cast holds as long as subclasses declare T as themselves, as Builder
            // extends BaseBuilder<Builder> does.
            return (T) this;
        }

        /**
         * 设置底部分割线
         */
        public T setBottomDivider(boolean visible, int color, int height) {
            this.bottomDividerVisible = visible;
            this.bottomDividerColor = color;
            this.bottomDividerHeight = height;
            return (T) this;
        }

        public T setItemClickListener(ItemClickListener itemClickListener){
            this.itemClickListener = itemClickListener;
            return (T) this;
        }

        public T setStyle(ItemStyle style){
            this.style = style;
            return (T) this;
        }

        public T setExpandItems(boolean expandItems) {
            this.expandItems = expandItems;
            return (T) this;
        }
    }

    public BaseNavigation(BaseBuilder builder){
        this.builder = builder;
    }
}
