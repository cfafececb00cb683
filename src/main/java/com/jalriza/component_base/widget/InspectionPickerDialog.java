/*
 * Shows a list of strings in a NumberPickerView and returns the chosen entry through
 * PickerConfirmListener. The views are built in onCreate, so setValues must come after creation
 * because it writes straight into the picker. setShowCount must come before creation because it is
 * read only there. On confirm, the selected value and its text are put into a map and the dialog
 * closes. Cancel and taps on the outside layout also dismiss it. Scroll and value changes are only
 * logged.
 */
package com.jalriza.component_base.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalriza.component_base.R;
import com.jalriza.component_base.util.ClickThrottle;
import com.jalriza.component_base.util.LogUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class InspectionPickerDialog extends Dialog implements View.OnClickListener, NumberPickerView.OnScrollListener, NumberPickerView.OnValueChangeListener {
    private String[] values;
    private Context context;
    private int showCount;

    private NumberPickerView picker;
    private RelativeLayout outsideLayout;
    TextView cancelText;
    TextView confirmText;
    /**
     * Never changed from true in this class; it is passed to the picker in onCreate.
     */
    private boolean drawShadows = true;

    PickerConfirmListener listener;

    public interface PickerConfirmListener {
        void onSelected(Map<String, Object> map);
    }

    public InspectionPickerDialog(Context context, PickerConfirmListener listener) {
        super(context, R.style.InspectionDetailDialog);
        this.context = context;
        this.listener = listener;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inspection_add_mission_dialog);
        picker = (NumberPickerView) findViewById(R.id.picker);
        // Wrapping is off, so scrolling stops at the first and last entries instead of cycling
        // round.
        picker.setWrapSelectorWheel(false);
        picker.setOnScrollListener(this);
        picker.setOnValueChangedListener(this);
        picker.setDrawShadows(drawShadows);

        // A count of zero or less keeps the picker's own default number of visible rows.
        if (showCount > 0)
            picker.setShowCount(showCount);

        cancelText = (TextView) findViewById(R.id.tv_cancel);
        confirmText = (TextView) findViewById(R.id.tv_confirm);

        confirmText.setOnClickListener(this);
        cancelText.setOnClickListener(this);

        outsideLayout = (RelativeLayout) findViewById(R.id.dialog_outside_layout);
        outsideLayout.setOnClickListener(this);

        if (getWindow() == null) {
            return;
        }

        // Below API 19 the window goes full screen; from 19 on, the status bar is made translucent
        // instead.
        if (Build.VERSION.SDK_INT < 19) { // lower api
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }

    public void setValues(String[] contents) {
        // The picker is given a copy, so later changes to the caller's array do not reach it.
        // picker is assigned in onCreate, so this call must follow creation.
        values = Arrays.copyOf(contents, contents.length);

        picker.refreshByNewDisplayedValues(values);
    }

    public void selectItem(final int position, final boolean animated) {
        if (picker != null)
            picker.post(new Runnable() {
                @Override
                public void run() {
                    picker.setValue(position, animated);
                }
            });
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isRapidClick()) {
            return;
        }

        if (v.getId() == R.id.tv_confirm) {
            // The value is offset by the minimum to index the displayed array; for example, with a
            // minimum of 1 and a value of 3, the text is displayedValues[2]. The map's index entry
            // holds the raw value, not this offset index.
            String content = picker.getDisplayedValues()[picker.getValue() - picker.getMinValue()];

            Map<String, Object> map = new HashMap<>(2);
            map.put("index", picker.getValue());
            map.put("text", content);

            if (listener != null)
                listener.onSelected(map);

            dismiss();
        }

        if (v.getId() == R.id.dialog_outside_layout || v.getId() == R.id.tv_cancel) {
            dismiss();
        }
    }

    @Override
    public void onScrollStateChange(NumberPickerView picker, int scrollState) {
        LogUtil.logDebug("picker", "onScrollStateChange : " + scrollState);
    }

    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        String[] values = picker.getDisplayedValues();
        if (values != null) {
            // Uses the same minimum offset as onClick, and is skipped when the picker has no
            // displayed values.
            LogUtil.logDebug("picker", "onValueChange content : " + values[newVal - picker.getMinValue()]);
        }
    }
}
