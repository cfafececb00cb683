/*
 * Shows a list of status traces in a bottom-anchored dialog built entirely in code. Builder passes
 * the list into a private field, and onCreate closes the dialog when that field is null, including
 * when build was called without setTraces. onCreateDialog builds the content view: a header with a
 * centred title and a close text over a RecyclerView fed by ProgressStatusAdapter. onStart then
 * sizes the window. Tapping the close text goes through onClick, which throttles it and dismisses.
 */
package com.jalriza.component_base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalriza.component_base.adpater.ProgressStatusAdapter;
import com.jalriza.component_base.entity.order.TaskOrderStatusTrace;
import com.jalriza.component_base.util.ClickThrottle;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing an order's progress timeline, one row per stage. Create it through
 * Builder. The traces live in a field, not in fragment arguments, so a dialog restored by the
 * system has none and closes itself.
 */
public class ProgressStatusDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Holds the caller's list reference until createContentView copies it.
     */
    private List<TaskOrderStatusTrace> traces;

    private void setTraces(List<TaskOrderStatusTrace> traces) {
        this.traces = traces;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (traces == null) {
            // The state-loss variant is used because this can run while the fragment is being
            // restored, when a plain dismiss may not be allowed.
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back, or a touch outside the sheet, also closes it.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(createContentView());
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        // Full width, height follows the content, pinned to the bottom edge.
        Window window = dialog.getWindow();
        // A transparent window background lets the rounded top corners of the content show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This is set in onStart, after the dialog window exists, so the sheet spans the full
        // width and takes its content's height.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    private View createContentView() {
        Activity activity = getActivity();

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        float radius = dp(12);
        // The radii come in x/y pairs running top-left, top-right, bottom-right, bottom-left, so
        // only the top corners are rounded.
        background.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        root.setBackground(background);

        RelativeLayout header = new RelativeLayout(activity);
        TextView title = new TextView(activity);
        title.setText("订单进度");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTextColor(Color.parseColor("#333333"));
        title.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        header.addView(title, titleParams);

        TextView close = new TextView(activity);
        close.setId(View.generateViewId());
        close.setText("关闭");
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        close.setTextColor(Color.parseColor("#999999"));
        close.setPadding(dp(16), dp(8), dp(16), dp(8));
        // Routes to onClick, which is the dialog's only click handler.
        close.setOnClickListener(this);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        header.addView(close, closeParams);
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));

        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setPadding(dp(16), 0, dp(16), dp(16));
        // Lets the list scroll through the bottom padding area instead of being clipped above it.
        recyclerView.setClipToPadding(false);
        // The adapter trims the list it is given, so it gets its own copy.
        List<TaskOrderStatusTrace> list = traces == null
                ? new ArrayList<TaskOrderStatusTrace>() : new ArrayList<>(traces);
        recyclerView.setAdapter(new ProgressStatusAdapter(activity, list));
        root.addView(recyclerView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onClick(View v) {
        // When ClickThrottle.isRapidClick returns true, the tap is ignored.
        if (ClickThrottle.isRapidClick()) {
            return;
        }
        dismiss();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public static class Builder {

        private List<TaskOrderStatusTrace> traces;

        /**
         * Keeps the reference as given, so every dialog built from this Builder shares the same
         * list until its view copies it.
         */
        public Builder setTraces(List<TaskOrderStatusTrace> traces) {
            this.traces = traces;
            return this;
        }

        public ProgressStatusDialog build() {
            ProgressStatusDialog dialog = new ProgressStatusDialog();
            dialog.setTraces(traces);
            return dialog;
        }
    }
}
