/*
 * Builds a horizontal bottom navigation bar from an ItemAdapter and tracks which item is selected.
 * The Builder gathers the settings inherited from BaseBuilder, then build() creates the view tree:
 * a vertical LinearLayout holding an optional top divider, a row of equally weighted item views
 * made by the adapter, and an optional bottom divider. Taps reach onItemClicked only through
 * TouchMoveLinearLayout callbacks, which update selectedIndex, tell the adapter and notify the
 * listener. TBottomNavigation keeps a reference to the same Builder, so selectItem and taps share
 * one selectedIndex. The animating flag keeps a press animation from starting while a press or
 * release scale animation is running.
 */
package com.yt.tbottomnavgationlibrary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import com.yt.tbottomnavgationlibrary.base.BaseNavigation;
import com.yt.tbottomnavgationlibrary.base.TouchMoveLinearLayout;
import com.yt.tbottomnavgationlibrary.base.adapter.ItemAdapter;
import com.yt.tbottomnavgationlibrary.base.callback.MoveClickCallback;

import java.util.ArrayList;
import java.util.List;

public class TBottomNavigation extends BaseNavigation{

    /**
     * Typed as Builder so the private rootView and selectedIndex are reachable; the inherited
     * builder field holds the same object as a raw BaseBuilder.
     */
    private Builder builder2;

    public TBottomNavigation(Builder builder) {
        super(builder);
        builder2 = builder;
    }

    public ViewGroup getView(){
        // Returns the layout made in build(); it is null if this object came from a Builder whose
        // build() was never called, since the constructor is public.
        return (ViewGroup) builder2.rootView;
    }

    /**
     * Fires no listener and plays no animation, and does no bounds check, so position must be
     * valid for the adapter. Storing it means a later tap on that item counts as a reselection.
     */
    public TBottomNavigation selectItem(int position){
        builder2.selectedIndex = position;

        builder2.adapter.setSelected(position);

        return this;
    }

    public static class Builder extends BaseBuilder<Builder> {

        /**
         * Applied once, through adapter.setSelected, when createLayout runs; defaults to 0 like
         * selectedIndex.
         */
        private int initialIndex;

        private int selectedIndex = 0;
        /**
         * True from the start to the end of a press or release animation; while true no new press
         * animation starts.
         */
        private boolean animating = false;

        /**
         * Index i holds the view for adapter position i; this same list is handed to the adapter.
         */
        private List<View> itemViews = new ArrayList<>();

        private View rootView;

        /**
         * Created on the first press and then reused, so the pivot comes from the first animated
         * item: a 97x48 px container gives pivot (48, 24) by integer division for every later
         * item.
         */
        private ScaleAnimation pressAnimation;
        private ScaleAnimation releaseAnimation;


        public Builder(Context context, ItemAdapter adapter) {
            super(context,adapter);

            itemViews.clear();
        }


        public TBottomNavigation build(){

            // The layout must exist before the navigation object is made, because getView only
            // returns this field.
            rootView = createLayout();

            return new TBottomNavigation(this);
        }


        /**
         * Sets both the initial highlight and the current index, so the first tap on that item is
         * a reselection. It affects the highlight only before build(), since createLayout reads
         * initialIndex once.
         */
        public Builder setSelectedIndex(int selectedIndex) {
            initialIndex = selectedIndex;
            this.selectedIndex = selectedIndex;

            return Builder.this;
        }

        private View createLayout() {
            // 底部容器
            LinearLayout bottomLayout = new LinearLayout(context);
            bottomLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            bottomLayout.setLayoutParams(layoutParams);

            // 顶部分割线
            if (topDividerVisible) {
                View view = new View(context);
                // The height is used as pixels; the default 1 gives a 1 px line.
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, topDividerHeight);
                view.setLayoutParams(lineParams);
                view.setBackgroundColor(topDividerColor);
                bottomLayout.addView(view);
            }

            //导航主体
            LinearLayout bottomNavContainer = new LinearLayout(context);
            LinearLayout.LayoutParams bottomNavContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            bottomNavContainer.setLayoutParams(bottomNavContainerParams);

            // 添加底部导航子项
            if (adapter != null) {
                int itemCount = adapter.getCount();
                for (int i = 0; i < itemCount; i++) {
                    View itemView = adapter.createView(context, bottomNavContainer,i, style, expandItems, itemLayout);
                    LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Equal weights with MATCH_PARENT widths split the row evenly: four items on a
                    // 1080 px row get 1080 + (1080 - 4*1080)/4 = 270 px each.
                    itemParams.weight = 1;
                    itemView.setLayoutParams(itemParams);
                    bottomNavContainer.addView(itemView);
                    itemViews.add(itemView);
                    // 设置点击事件
                    bindClickListener(i, itemView);
                }
                // 将item的view传入adapter
                adapter.setItemViews(itemViews);

                adapter.setSelected(initialIndex);
            }
            bottomNavContainer.setOrientation(LinearLayout.HORIZONTAL);
            bottomLayout.addView(bottomNavContainer);


            // 底部分割线
            if (bottomDividerVisible) {
                View view = new View(context);
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bottomDividerHeight);
                view.setLayoutParams(lineParams);
                view.setBackgroundColor(bottomDividerColor);
                bottomLayout.addView(view);
            }

            return bottomLayout;
        }

        /**
         * 绑定点击事件
         * 仅对 TouchMoveLinearLayout 生效：判断点击后元素是否移动
         */
        private void bindClickListener(int index, View itemView) {
            // Views of any other type get no callback, so tapping them never changes the
            // selection.
            if (itemView instanceof TouchMoveLinearLayout){
                ((TouchMoveLinearLayout) itemView).setMoveClickCallback(new MoveClickCallback() {
                    // Reported with press false, so no scale animation plays.
                    @Override
                    public void onMoveCancel() {
                        //元素被成功点击
                        onItemClicked(false, index,itemView);
                    }

                    // Reported with press true, which lets a newly selected item play the press
                    // animation.
                    @Override
                    public void onMoveClick() {
                        //元素被成功点击
                        onItemClicked(true, index, itemView);
                    }
                });
            }
        }

        private void onItemClicked(boolean press, int index,View view) {
            // A new index updates the adapter, may animate, and fires onItemSelected. The last
            // two happen only when a listener is set.
            if (index != selectedIndex) {
                selectedIndex = index;
                adapter.setSelected(index);
                if (itemClickListener != null) {
                    // The animation runs only when a listener is set and the tap came through
                    // onMoveClick.
                    if (press){
                        playPressAnimation((ViewGroup)view);
                    }
                    itemClickListener.onItemSelected(index, view);
                }
                return;
            }
            // Reached only when index equals selectedIndex, so this assignment leaves the value
            // unchanged.
            selectedIndex = index;
            // 一直点击
            if (itemClickListener != null) {
                // This fires only on a tap of the item that is already selected.
                itemClickListener.onItemReselected(index, view);
            }
        }

        /**
         * 播放按下动画效果
         */
        private void playPressAnimation(final ViewGroup clickView) {
            try {
                // Expects the item's first child to be a ViewGroup whose first child is animated;
                // any other shape throws and the catch ends the press without animation.
                ViewGroup wrapperView = (ViewGroup) clickView.getChildAt(0);
                final View containerView = wrapperView.getChildAt(0);
                if (pressAnimation == null) {
                    pressAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, containerView.getWidth() / 2, containerView.getHeight() / 2);
                }
                pressAnimation.setDuration(100);
                // Fill-after holds the view at 0.9 scale until the release animation takes over.
                pressAnimation.setFillAfter(true);
                pressAnimation.setRepeatCount(0);
                if (animating==false) {
                    containerView.startAnimation(pressAnimation);
                    // Attached right after startAnimation; Animation reports its start when the
                    // next frame draws it, so onAnimationStart is still received.
                    pressAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            animating = true;
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            animating = false;
                            // animating is cleared first so the release's own check passes and the
                            // view scales back from 0.9 to 1.0.
                            playReleaseAnimation(containerView);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            } catch (Exception e) {
                // The exception is dropped, so onItemClicked still goes on to call onItemSelected.
                e.getCause();
            }
        }

        /**
         * 播放释放动画效果
         */
        private void playReleaseAnimation(View containerView) {
            if (releaseAnimation == null) {
                // Like pressAnimation, the pivot is taken once from the first view it is played
                // on.
                releaseAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, containerView.getWidth() / 2, containerView.getHeight() / 2);
            }
            releaseAnimation.setDuration(100);
            releaseAnimation.setFillAfter(true);
            releaseAnimation.setRepeatCount(0);
            // Each call replaces the listener on the one shared release animation.
            releaseAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            if (animating==false){
                containerView.startAnimation(releaseAnimation);
            }

        }
    }
}
