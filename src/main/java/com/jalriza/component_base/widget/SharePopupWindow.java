/*
 * Shows a drop-down menu popup with a share row and a send row. Each row first dismisses the popup
 * and then calls the matching ShareMenuListener method, if one has been supplied. The handlers
 * read the listener field at click time, so it can be set or replaced after construction. toggle
 * shows the popup under an anchor view, or hides it when it is already showing.
 */
package com.jalriza.component_base.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.jalriza.component_base.R;

public class SharePopupWindow extends PopupWindow {
    public interface ShareMenuListener {
        void onShare();
        void onSend();
    }

    /**
     * May be null; both row handlers check it before calling.
     */
    ShareMenuListener shareListener;

    public void setOnShareListener(ShareMenuListener listener) {
        shareListener = listener;
    }

    @SuppressLint("InflateParams")
    public SharePopupWindow(final Activity context) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService
                        (Activity.LAYOUT_INFLATER_SERVICE);
        // Because the layout is inflated with no parent, its root layout params are dropped, and
        // the width and height are set on the popup itself.
        View view = inflater.inflate(R.layout.popupwindow_add2, null);
        setContentView(view);
        // 设置popupWindow的宽高
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置可获取焦点
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // 设置背景
        setBackgroundDrawable(new ColorDrawable(0x0000));
        RelativeLayout shareLayout = (RelativeLayout) view.findViewById(R.id
                .rl_share);
        shareLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 销毁弹出框
                dismiss();
                // Here the popup is dismissed before the callback, the reverse of the deposit
                // menu's order.
                if (shareListener != null) {
                    shareListener.onShare();
                }
            }
        });
        RelativeLayout sendLayout = (RelativeLayout) view.findViewById(R.id
                .rl_send);
        sendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 销毁弹出框
                dismiss();
                // If no listener is set, a tap on the send row only closes the popup.
                if (shareListener != null) {
                    shareListener.onSend();
                }
            }
        });
    }


    /**
     * Shows the popup directly under parent with zero offsets when it is hidden, and dismisses it
     * otherwise. Repeated calls alternate between the two.
     */
    public void toggle(View parent) {
        if (!isShowing()) {
            // 以下拉方式显示popupwindow
            showAsDropDown(parent, 0, 0);
        } else {
            dismiss();
        }
    }
}
