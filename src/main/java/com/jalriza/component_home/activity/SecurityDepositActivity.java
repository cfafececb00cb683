/*
 * Shows the signed-in user's deposit grade and sends its buttons on to related screens. initViews
 * first binds every view through findViews. It then reads the user's grade from LoginManager and
 * fills the grade icon, amount, status, tip and three benefit rows through one of three showVip
 * methods. Each showVip method hides the panel for the current grade and shows the other two.
 * onClick serves the back button, the header's right text, both pay buttons and the tips button,
 * and the right text opens a lazily built popup leading to the record and refund screens.
 */
package com.jalriza.component_home.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.bottomsheetlibrary.event.bus.EventSubscribe;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_base.widget.DepositPopupWindow;
import com.jalriza.component_home.R;

/**
 * The subscriber annotation lets onReceiveEvent get posted messages, and the route annotation lets
 * this screen be opened by the path given.
 */
@EventSubscribe
@Route(path = "/home/SecurityDepositActivity")
public class SecurityDepositActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleText;
    private ImageButton leftButton;
    private TextView rightText;

    private ImageView vipLevelIcon;
    private TextView payStatusText;
    private TextView amountText;
    private Button payDepositButton;
    private TextView tipText;

    private ImageView authority1Icon;
    private TextView authority1Text;
    private ImageView authority2Icon;
    private TextView authority2Text;
    private ImageView authority3Icon;
    private TextView authority3Text;

    private ImageView vip1Icon1;
    private ImageView vip1Icon2;
    private ImageView vip1Icon3;
    private LinearLayout vip1Layout;

    private ImageView vip2Icon1;
    private ImageView vip2Icon2;
    private ImageView vip2Icon3;
    private LinearLayout vip2Layout;

    private ImageView vip3Icon1;
    private ImageView vip3Icon2;
    private ImageView vip3Icon3;
    private LinearLayout vip3Layout;

    private Button cheatsButton;
    private Button payNowButton;
    /**
     * Built on the first click of the right header text and reused afterwards, so its menu
     * listener is created only once.
     */
    DepositPopupWindow morePopup;

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity_security_deposit;
    }

    @Override
    protected void initViews() {
        // Must run before anything else here, because every setter below and in the showVip
        // methods writes to fields that findViews assigns; they are null until then.
        findViews();

        titleText.setText("诚信保证金");
        rightText.setText("更多");

        // With no logged-in user, or a grade other than v1, v2 or v3, no showVip method runs and
        // the views keep whatever the layout file gives them. The grade is compared ignoring case,
        // so "V2" also matches.
        User user = LoginManager.getUser();
        if (user != null) {
            String level = user.getGrade();
            if ("v1".equalsIgnoreCase(level)) {
                showVip1Level();
            } else if ("v2".equalsIgnoreCase(level)) {
                showVip2Level();
            } else if ("v3".equalsIgnoreCase(level)) {
                showVip3Level();
            }
        }
    }

    /**
     * Fills the card for grade v1: amount 0, the unpaid status, a visible tip and the v1 benefit
     * icons and texts. The v1 panel is hidden while the v2 and v3 panels stay visible, so only the
     * other grades are shown for comparison.
     */
    private void showVip1Level() {
        amountText.setText("0");
        vipLevelIcon.setImageResource(R.drawable.base_bond_vip1);
        payStatusText.setText("未缴纳保证金");
        tipText.setVisibility(View.VISIBLE);
        tipText.setText("再缴纳1000元即可升为认证工程师V2");
        authority1Icon.setImageResource(R.drawable.bond_icon_1);
        authority2Icon.setImageResource(R.drawable.bond_icon_2);
        authority3Icon.setImageResource(R.drawable.bond_icon_3);
        authority1Text.setText("抽成比例15%");
        authority2Text.setText("日报价次数5次");
        authority3Text.setText("日接单上限1单");

        vip1Layout.setVisibility(View.GONE);
        vip2Layout.setVisibility(View.VISIBLE);
        vip3Layout.setVisibility(View.VISIBLE);
    }

    /**
     * Same steps for v2: amount 1000, the v2 icon and texts, and the tip stays visible. Here
     * vip2Layout is the hidden panel.
     */
    private void showVip2Level() {
        amountText.setText("1000");
        vipLevelIcon.setImageResource(R.drawable.base_bond_vip2);
        payStatusText.setText("￥1000");
        tipText.setVisibility(View.VISIBLE);
        tipText.setText("接单综合考评达标即可升为认证工程师V3");
        authority1Icon.setImageResource(R.drawable.bond_icon_chou10);
        authority2Icon.setImageResource(R.drawable.bond_icon_2);
        authority3Icon.setImageResource(R.drawable.bond_icon_limit5);
        authority1Text.setText("抽成比例10%");
        authority2Text.setText("日报价次数不限");
        authority3Text.setText("日接单上限5单");

        vip1Layout.setVisibility(View.VISIBLE);
        vip2Layout.setVisibility(View.GONE);
        vip3Layout.setVisibility(View.VISIBLE);
    }

    /**
     * For v3 the tip becomes INVISIBLE rather than GONE, so it keeps its space in the layout but
     * shows no text. vip3Layout is the hidden panel.
     */
    private void showVip3Level() {
        amountText.setText("1000");
        vipLevelIcon.setImageResource(R.drawable.base_bond_vip3);
        payStatusText.setText("￥1000");
        tipText.setVisibility(View.INVISIBLE);
        authority1Icon.setImageResource(R.drawable.bond_icon_chou6);
        authority2Icon.setImageResource(R.drawable.bond_icon_2);
        authority3Icon.setImageResource(R.drawable.bond_icon_nolimit);
        authority1Text.setText("抽成比例6%");
        authority2Text.setText("日报价次数不限");
        authority3Text.setText("日接单上限不限");

        vip1Layout.setVisibility(View.VISIBLE);
        vip2Layout.setVisibility(View.VISIBLE);
        vip3Layout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Drops a click that ClickDebouncer reports as too soon after the previous one, so a
        // double tap cannot open a screen twice.
        if (ClickDebouncer.isRapidClick()) {
            return;
        }
        // The checks below are separate ifs rather than else-if. Each view id matches at most one
        // of them, so only one branch acts per click.
        if (v.getId() == R.id.base_ib_left) {
            finish();
        }
        if (v.getId() == R.id.base_tv_right) {
            if (morePopup == null) {
                morePopup = new DepositPopupWindow(this, new DepositPopupWindow.DepositMenuListener() {
                    @Override
                    public void onSeeDepositRecord() {
                        launch(SecurityDepositActivity.this, SecurityDepositRecordActivity.class, null);
                    }

                    @Override
                    public void onApplyRefund() {
                        launch(SecurityDepositActivity.this, ApplyRefundOfDepositActivity.class, null);
                    }
                });
            }
            // The menu is only shown when it is hidden; a click while it is already showing does
            // nothing in this method.
            if (!morePopup.isShowing()) {
                morePopup.toggle(rightText);
            }
        }
        // Both the deposit button on the status card and the pay-now button open the same payment
        // screen.
        if (v.getId() == R.id.btn_pay_a_deposit || v.getId() == R.id.btn_pay_now) {
            launch(this, PayADepositActivity.class, null);
        }
        if (v.getId() == R.id.btn_view_income_cheats) {
            launch(this, IncreaseCheatsActivity.class, null);
        }
    }

    /**
     * Casts each found view to the type its field expects. The v3 views come from component_base's
     * R class and the rest from this module's R. Listeners go only on the five views whose ids
     * onClick checks.
     */
    private void findViews() {
        titleText = (TextView) findViewById(R.id.base_tv_top_header_title);
        leftButton = (ImageButton) findViewById(R.id.base_ib_left);
        rightText = (TextView) findViewById(R.id.base_tv_right);

        vipLevelIcon = (ImageView) findViewById(R.id.iv_vip_level);
        payStatusText = (TextView) findViewById(R.id.tv_pay_status);
        amountText = (TextView) findViewById(R.id.tv_amount);
        payDepositButton = (Button) findViewById(R.id.btn_pay_a_deposit);
        tipText = (TextView) findViewById(R.id.tv_tip);

        authority1Icon = (ImageView) findViewById(R.id.iv_authority1);
        authority1Text = (TextView) findViewById(R.id.tv_authority1);
        authority2Icon = (ImageView) findViewById(R.id.iv_authority2);
        authority2Text = (TextView) findViewById(R.id.tv_authority2);
        authority3Icon = (ImageView) findViewById(R.id.iv_authority3);
        authority3Text = (TextView) findViewById(R.id.tv_authority3);

        vip1Icon1 = (ImageView) findViewById(R.id.iv_v1_1);
        vip1Icon2 = (ImageView) findViewById(R.id.iv_v1_2);
        vip1Icon3 = (ImageView) findViewById(R.id.iv_v1_3);
        vip1Layout = (LinearLayout) findViewById(R.id.ll_vip1);

        vip2Icon1 = (ImageView) findViewById(R.id.iv_v2_1);
        vip2Icon2 = (ImageView) findViewById(R.id.iv_v2_2);
        vip2Icon3 = (ImageView) findViewById(R.id.iv_v2_3);
        vip2Layout = (LinearLayout) findViewById(R.id.ll_vip2);

        vip3Icon1 = (ImageView) findViewById(com.jalriza.component_base.R.id.iv_v3_1);
        vip3Icon2 = (ImageView) findViewById(com.jalriza.component_base.R.id.iv_v3_2);
        vip3Icon3 = (ImageView) findViewById(com.jalriza.component_base.R.id.iv_v3_3);
        vip3Layout = (LinearLayout) findViewById(com.jalriza.component_base.R.id.ll_vip3);

        cheatsButton = (Button) findViewById(R.id.btn_view_income_cheats);
        payNowButton = (Button) findViewById(R.id.btn_pay_now);

        leftButton.setOnClickListener(this);
        rightText.setOnClickListener(this);
        payDepositButton.setOnClickListener(this);
        cheatsButton.setOnClickListener(this);
        payNowButton.setOnClickListener(this);
    }

    /**
     * Handles events posted to this activity; code 1015 closes it.
     */
    @Override
    public void onReceiveEvent(EventMessage msgEvent) {
        // Any code other than this one is ignored.
        if (msgEvent.getCode() == 1015) {
            finish();
        }
    }
}
