/*
 * Offsets items in a three-column RecyclerView grid. Columns 0, 1 and 2 are pushed in by 0, 1 and
 * 2 side gaps, and every row after the first gets rowSpacing above it. The side gap is cached once
 * it comes out nonzero.
 */
package com.jalriza.component_base.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 每行3列、没有边界距离的Decoration
 */
public class AvGridSpacingItemDecorationNoEdge extends RecyclerView.ItemDecoration {
    private int spacing;
    private int rowSpacing;
    private int sideGap;
    public AvGridSpacingItemDecorationNoEdge(int spacing,int rowSpacing) {
        this.spacing = spacing;
        this.rowSpacing = rowSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // With width 1080 and spacing 30 the gap is (1080 - 90) / 6 = 165, so the columns start 0,
        // 165 and 330 px in.
        if (sideGap == 0) {
            /**
             * sideGap = （RecyclerView的宽度 - 3 * spacing）/ 6
             */
            sideGap = (parent.getMeasuredWidth() - 3 *spacing) / 6;
        }
        int position = parent.getChildAdapterPosition(view); //获取所在位置
        int column = position % 3; //获取所在的列
        // 计算 在该位置的item所在的不同列的距离左端的距离
        if (column == 0) {
            outRect.left = 0;
        } else if (column == 1) {
            outRect.left = sideGap;
        }
        else {
            outRect.left = 2*sideGap;
        }
        if (position>=3) {
            outRect.top = rowSpacing;
        }
        else {
            outRect.top = 0;
        }
    }
}
