/*
 * Collects a deposit amount, validates it, and passes it to RechargeActivity in a Bundle under the
 * key amount. The amount field starts at 1000 and is overwritten inside validateAmount whenever
 * the input is non-empty, so validation must finish before the Bundle is built. The activity
 * subscribes to the event bus and closes itself when an event with code 1015 arrives.
 */
package com.jalriza.component_home.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.bottomsheetlibrary.event.bus.EventSubscribe;
import com.jalriza.component_base.AppConfig;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.edittext.DecimalInputWatcher;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.ValueFormatter;
import com.jalriza.component_home.R;

/**
 * 缴纳保证金界面
 */
@EventSubscribe
public class PayADepositActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView titleText;
    private LinearLayout topLayout;
    private EditText amountEdit;
    private Button nextButton;

    /**
     * Keeps 1000 while the field is empty; unparsable text turns it into 0.
     */
    double amount;

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity_pay_a_deposit;
    }

    @Override
    protected void initViews() {
        bindViews();
        titleText.setText("缴纳保证金");
        amount = 1000;
    }

    /**
     * 初始化视图
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.base_ib_left);
        titleText = (TextView) findViewById(R.id.base_tv_top_header_title);
        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        amountEdit = (EditText) findViewById(R.id.et_amount);
        nextButton = (Button) findViewById(R.id.btn_pay_a_deposit_next);

        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        amountEdit.addTextChangedListener(new DecimalInputWatcher(amountEdit, 1e8));

        amountEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning false lets the EditText go on handling the touch normally after the
                // cursor is made visible.
                if (v instanceof EditText) {
                    ((EditText) v).setCursorVisible(true);
                }

                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (ClickDebouncer.isRapidClick()) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.base_ib_left) {
            finish();
        } else if (viewId == R.id.btn_pay_a_deposit_next) {
            // Validation also assigns amount, so this call has to come before the Bundle is
            // filled.
            if (!validateAmount()) return;

            // 下一步
            Bundle bundle = new Bundle();
            bundle.putDouble("amount", amount);
            launch(this, RechargeActivity.class, bundle);
        }
    }

    /**
     * 验证缴纳金额
     *
     * @return 是否可以继续进行下一步支付，true 即可继续支付
     */
    private boolean validateAmount() {
        // 开发环境可进行金额为零的充值
        boolean debugMode = "dev".equalsIgnoreCase(AppConfig.getInstance().getPhone());
        // 输入的充值金额
        String amountStr = amountEdit.getText().toString().trim();
        // Empty input shows the suggestion toast and lets the user continue only when the
        // configured phone equals dev, ignoring case.
        if (TextUtils.isEmpty(amountStr)) {
            showToast("建议充值1000元");
            return debugMode;
        }
        // Any parse failure falls back to 0, which the zero check below then treats like empty
        // input.
        try {
            amount = Double.parseDouble(amountStr);
        } catch (Exception e) {
            amount = 0;
        }
        if (ValueFormatter.isZeroOrNull(amount)) {
            showToast("建议充值1000元");
            return debugMode;
        }
        // Amounts below 1000 only get the suggestion toast and still pass; for example, 500 is
        // sent on as 500.
        if (amount < 1000) {
            showToast("建议充值1000元");
            return true;
        }
        return true;
    }

    @Override
    public void onReceiveEvent(EventMessage eventMessage) {
        // Code 1015 closes this screen; every other code is ignored.
        if (eventMessage.getCode() == 1015) {
            finish();
        }
    }
}
