/*
 * Gives every RecyclerView item the same inset on all four sides, so adjacent items end up 2 *
 * space apart while the outer edges get a single space.
 */
package com.jalriza.component_base.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 单纯的给RecycleView 的 item 四周添加边距
 * 实现:  RecycleView.addItemDecoration(new SpaceItemDecoration(dp2px(2f)));
 */

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = space;
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
    }

}
