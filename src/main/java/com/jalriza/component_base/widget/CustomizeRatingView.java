/*
 * Supplies the star views for the rating bar library through IRatingView. getRatingView inflates
 * one star layout, gives it weight 1 so the stars share a horizontal LinearLayout equally, and
 * keeps it in container. setCurrentState then switches that star's image between full, half and
 * empty. container holds only the most recently inflated layout, so setCurrentState needs
 * getRatingView to have run on the same instance.
 */
package com.jalriza.component_base.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalriza.component_base.R;
import com.xingliuhua.xlhratingbar.IRatingView;

public class CustomizeRatingView implements IRatingView {

    /**
     * Null until getRatingView runs; each call replaces it.
     */
    ViewGroup container;

    @Override
    public void setCurrentState(int isCompleted, int index, int duration) {// 设置星级状态
        TextView mTvState = (TextView) container.findViewById(R.id.tv_state);
        // The state label stays hidden, so the text set below is never shown.
        mTvState.setVisibility(View.GONE);
        ImageView iv_star = (ImageView) container.findViewById(R.id.iv_star);
        // 2 means full, 1 half and 0 empty; any other value leaves the current image in place.
        switch (isCompleted) {
            case 2:
                iv_star.setImageResource(R.drawable.base_star);
                mTvState.setText("full");
                break;
            case 1: {
                iv_star.setImageResource(R.drawable.icon_star_half);
                mTvState.setText("half");
                break;
            }
            case 0: {
                iv_star.setImageResource(R.drawable.icon_star_none);
                mTvState.setText("none");
                break;
            }

        }
    }

    @Override
    public ViewGroup getRatingView(Context context, int i, int duration) {// 获取星星控件

        container = (ViewGroup) View.inflate(context, R.layout.rating, null);
        // The weight only takes effect when the parent is a LinearLayout.
        ViewGroup.LayoutParams vlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((LinearLayout.LayoutParams) vlp).weight = 1f;
        container.setLayoutParams(vlp);
        return container;
    }
}
