/*
 * Spaces a spanCount-column grid so that neighbouring items are spacing apart horizontally. With
 * includeEdge, the outer left and right sides also get spacing, and there is topSpacing above the
 * first row and below every item. Without it, the outer sides and the first row get nothing.
 */
package com.jalriza.component_base.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecorationNoEdge extends RecyclerView.ItemDecoration {
    private int spanCount; //列数
    private int spacing;
    private boolean includeEdge;
    private int topSpacing;

    public GridSpacingItemDecorationNoEdge(int spanCount, int spacing, int topSpacing,boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.topSpacing = topSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); //获取所在位置
        int column = position % spanCount; //获取所在的列

        if (includeEdge) { //顾名思义，是否包含一边。白话就是 每个item距离左端的距离。
            // With 3 columns and spacing 30, the columns get left/right offsets of 30/10, 20/20
            // and 10/30, so each pair of neighbours still sums to 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            if (position < spanCount) { //第一排就有头部的距离
                outRect.top = topSpacing;
            }
            outRect.bottom = topSpacing; // item 底部始终 有头部的边距

        } else {

            // The same example gives 0/20, 10/10 and 20/0, which keeps the 30 gap between
            // neighbours and leaves the outer sides at 0.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) { //第一排始终没有头部的距离
                outRect.top = topSpacing;  //item 上部始终有头部的边距
            }

        }
    }

}
