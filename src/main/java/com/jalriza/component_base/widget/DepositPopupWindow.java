/*
 * Shows a drop-down menu popup with two rows, one to see deposit records and one to apply for a
 * refund. Each row calls its DepositMenuListener method and then closes the popup. toggle shows
 * the popup below an anchor view, or hides it when it is already showing.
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

public class DepositPopupWindow extends PopupWindow {
    public interface DepositMenuListener {
        void onSeeDepositRecord();

        void onApplyRefund();
    }

    @SuppressLint("InflateParams")
    public DepositPopupWindow(Activity context, final DepositMenuListener listener) {
        // Because the layout is inflated with no parent, its root layout params are dropped, and
        // the width and height are set on the popup itself.
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_add, null);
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
        RelativeLayout seeDepositRecordLayout = (RelativeLayout) view.findViewById(R.id.rl_see_security_deposit_record);

        RelativeLayout applyRefundLayout = (RelativeLayout) view.findViewById(R.id.rl_apply_refund_of_deposit);
        applyRefundLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is told first and then the popup dismisses itself; the record row
                // follows the same order.
                listener.onApplyRefund();
                // 销毁弹出框
                dismiss();
            }
        });
        seeDepositRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSeeDepositRecord();
                // 销毁弹出框
                dismiss();
            }
        });
    }

    /**
     * Shows the popup directly under parent with zero offsets when it is hidden, and dismisses it
     * otherwise. Repeated calls on the same anchor alternate between the two.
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
