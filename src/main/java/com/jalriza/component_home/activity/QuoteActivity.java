/*
 * Screen where an engineer enters a whole-yuan quote for an order and submits it. initViews reads
 * the order id, budget and two class strings from the launching intent, and finishes at once if
 * the id or either class is missing. It then fixes the commission rate from the logged-in user's
 * grade and the minimum quote from the service type, before the views and listeners that use those
 * values are set up. A text watcher turns each edit into inputAmount and refreshes the Chinese
 * capital amount and the net-income tip. Confirm checks inputAmount and both text fields and
 * passes the form to the presenter, whose replies arrive through showData or showResult.
 */
package com.jalriza.component_home.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalriza.bottomsheetlibrary.event.bus.BusRegistrar;
import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.edittext.CursorVisibleOnTouchListener;
import com.jalriza.component_base.edittext.IntegerInputWatcher;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.status.ServiceType;
import com.jalriza.component_base.util.ChineseCurrencyFormatter;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_base.util.StringCheckUtils;
import com.jalriza.component_base.util.ToastUtils;
import com.jalriza.component_home.R;
import com.jalriza.component_home.contract.QuoteContract;
import com.jalriza.component_home.presenter.TaskQuotePresenter;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.ObservableTransformer;

import java.math.BigDecimal;

/**
 * 报价界面
 */
public class QuoteActivity extends BaseActivity implements View.OnClickListener, QuoteContract.View {

    private ImageButton backButton;
    private TextView titleText;
    private ImageButton rightButton;
    private LinearLayout topLayout;
    //没有传就不处理
    private Double budgetAmount = -1.0;
    private EditText amountEdit;
    private TextView capitalText;
    private TextView tipText;
    private TextView quoteRangeText;
    private EditText contentEdit;
    private EditText abilityEdit;
    private Button confirmButton;
    //前一个页面传来的类别，每个类别都有一个起步价
    private String bigClass;
    private String smallClass;
    //佣金分成比例
    double commissionRate;
    //最小报价
    int minQuote;
    //最大报价
    int maxQuote;
    int orderId;
    /**
     * Last accepted quote. The amount watcher writes it and submitQuote reads it, so submission
     * never re-parses the field.
     */
    int inputAmount = 0;

    /**
     * Shared buffer, cleared at the start of every buildTipText call, so each tip is built from
     * scratch.
     */
    StringBuilder tipBuilder = new StringBuilder();

    //启动
    public static void start(Activity activity, int orderId, Double budgetAmount, @NonNull String bigClass, @NonNull String smallClass) {
        // The extra keys must match those read in initViews. A missing orderId or class closes the
        // new screen.
        Intent intent = new Intent(activity, QuoteActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("budgetAmount", budgetAmount);
        intent.putExtra("bigClass", bigClass);
        intent.putExtra("smallClass", smallClass);
        activity.startActivity(intent);
    }

    @Override
    protected BasePresenter createPresenter() {
            return this.newPresenter();
    }

    @Override
    protected BaseView createView() {
            return this.newView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity_quote;
    }

    /**
     * The order matters here. findViews prints the quote range from minQuote and maxQuote, and
     * initListeners passes maxQuote to the integer watcher, so both values must be set before
     * views and listeners. A negative budget is not stored, so budgetAmount keeps -1.0.
     */
    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent != null){
            double budgetAmount = intent.getDoubleExtra("budgetAmount", -1.0);
            orderId = intent.getIntExtra("orderId", -1);
            bigClass = intent.getStringExtra("bigClass");
            smallClass = intent.getStringExtra("smallClass");
            boolean canInit = orderId != -1 && !TextUtils.isEmpty(bigClass) && !TextUtils.isEmpty(smallClass);
            if (canInit) {
                if (budgetAmount >= 0){
                    this.budgetAmount = budgetAmount;
                }
                //计算佣金分成比率
                initCommissionRate();
                //初始化报价范围
                initQuoteRange();
                //找id 设置监听器
                findViews();
                initListeners();
                //设置标题
                titleText.setText("订单详情");
            }else {
                finish();
            }
        }else {
            finish();
        }
    }

    /**
     * Default is 0.15 for no user or any grade other than v2 or v3. The comparison ignores case,
     * and a null grade falls through to the default.
     */
    private void initCommissionRate() {
        //普通工程师 15%  v2 10% v3 6%
        commissionRate = .15d;
        User user = LoginManager.getUser();
        if (user != null) {
            String grade = user.getGrade();
            if ("v2".equalsIgnoreCase(grade)) {
                commissionRate = .10d;
            } else if ("v3".equalsIgnoreCase(grade)) {
                commissionRate = .06;
            }
        }
    }

    //初始化报价范围
    private void initQuoteRange() {
        // The maximum is fixed at 3000000 for all types. If the label matches none of the listed
        // types, minQuote keeps its field default of 0.
        String label = ServiceType.labelOf(bigClass, smallClass);
        maxQuote = 3000000;
        if (ServiceType.WRITE_SCHEME.getLabel().equalsIgnoreCase(label)) {//编写方案 100
            minQuote = 100;
        } else if (ServiceType.EVALUATION_PLAN.getLabel().equalsIgnoreCase(label)) {//评估方案   100
            minQuote = 100;
        } else if (ServiceType.DRAWING.getLabel().equalsIgnoreCase(label)) {//出图 50
            minQuote = 50;
        } else if (ServiceType.TECHNICAL_SUPPORT.getLabel().equalsIgnoreCase(label)) {//技术支持 20
            minQuote = 20;
        }else if (ServiceType.INSTALLATION.getLabel().equalsIgnoreCase(label)) {//安装 100
            minQuote = 100;
        }else if (ServiceType.DEBUGGING.getLabel().equalsIgnoreCase(label)) {//调试 100
            minQuote = 100;
        }else if (ServiceType.INSTALLATION_AND_DEBUGGING.getLabel().equalsIgnoreCase(label)) {//安装调试 100
            minQuote = 100;
        }else if (ServiceType.MAINTAIN.getLabel().equalsIgnoreCase(label)) {//维护 100
            minQuote = 100;
        }else if (ServiceType.OTHER.getLabel().equalsIgnoreCase(label)) {//其他 20
            minQuote = 20;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.base_ib_right) {
            onRightButtonClick();
        } else if (id == R.id.base_ib_left) {
            finish();
        } else if (id == R.id.btn_confirm) {
            submitQuote();
        }
    }

    private void onRightButtonClick() {
    }

    /**
     * 根据paragraph得到要显示的金额提示信息
     *
     * @param paragraph 报价金额
     */
    private String buildTipText(int paragraph) {
        // Calls calcActualIncome, so for amounts below 1 the text ends in "为元" with no number.
        // buildTipSpan expects the policy sentence first and "元" last.
        tipBuilder.setLength(0);
        tipBuilder.append("根据平台工程师等级及对应佣金抽成比例规则，该订单结算时您的实际收入为");
        tipBuilder.append(calcActualIncome(paragraph));
        tipBuilder.append("元");
        return tipBuilder.toString();
    }

	//计算实际收入
    public String calcActualIncome(int paragraph) {
        // Zero and negative quotes give an empty string instead of a figure.
        if (paragraph < 1) {
            return "";
        }
        // Building from the decimal strings keeps 0.15 or 0.06 exact. new BigDecimal(double) would
        // carry the binary expansion of the rate.
        BigDecimal pb = new BigDecimal(Double.toString(paragraph));//报价
        BigDecimal cr = new BigDecimal(Double.toString(commissionRate));//分成比例
        // The commission is rounded half-up to cents before it is subtracted. At grade v3 a quote
        // of 333 gives 333 × 0.06 = 19.98, so income is 313.02. At the default rate, 100 gives
        // 15.00 and income 85.00.
        BigDecimal commission = pb.multiply(cr).setScale(2, BigDecimal.ROUND_HALF_UP);//佣金
        return pb.subtract(commission)
                .setScale(2, BigDecimal.ROUND_HALF_UP)
                .toString();
    }

    /**
     * 初始化views
     */
    private void findViews() {
        backButton = (ImageButton) findViewById(R.id.base_ib_left);
        titleText = (TextView) findViewById(R.id.base_tv_top_header_title);
        rightButton = (ImageButton) findViewById(R.id.base_ib_right);
        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        amountEdit = (EditText) findViewById(R.id.et_amount);
        capitalText = (TextView) findViewById(R.id.tv_capital);
        tipText = (TextView) findViewById(R.id.tv_tip);
        quoteRangeText = (TextView) findViewById(R.id.tv_quote_range);
        contentEdit = (EditText) findViewById(R.id.et_content);
        abilityEdit = (EditText) findViewById(R.id.et_ability);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        //设置金额为0时的提示和报价范围
        tipText.setText(buildTipSpan(buildTipText(0)));
        quoteRangeText.setText("报价范围为" + minQuote + "-" + maxQuote + "元，请输入整数");
    }

    //设置要加点颜色的span
    private SpannableString buildTipSpan(String tipText) {
        // A fixed suffix is appended after the tip.
        SpannableString spannableString =
                new SpannableString(tipText + "，如有佣金减免活动以活动比例为准");
        ForegroundColorSpan foregroundColorSpan =
                new ForegroundColorSpan(Color.parseColor("#FA5408"));
        String policy = "根据平台工程师等级及对应佣金抽成比例规则，该订单结算时您的实际收入为";
        // The colour runs from the end of the policy sentence up to, but not including, the final
        // "元" of tipText. For "…为85.00元" only "85.00" is coloured. When the amount is empty, start
        // equals end and nothing is coloured. The policy text must stay identical to the one in
        // buildTipText, or the span offsets shift.
        spannableString.setSpan(foregroundColorSpan,
                policy.length(),
                tipText.length() - 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void initListeners() {
        // Two watchers are registered on the same field. This one receives maxQuote as its bound,
        // and the anonymous one below derives inputAmount.
        amountEdit.addTextChangedListener(new IntegerInputWatcher(amountEdit, maxQuote));
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString().trim();
                if (TextUtils.isEmpty(content)) {
                    //为空 -> 0
                    inputAmount = 0;
                } else if (content.startsWith("0") && content.length() > 1) {
                    //输入了0开头的多位数 -> 0
                    inputAmount = 0;
                } else {
                    try {
                        int temp = Integer.parseInt(content);
                        // Above the maximum, the method returns before anything changes.
                        // inputAmount and both texts keep the previous accepted value.
                        if (temp > maxQuote) {
                            //不合法的输入
                            return;
                        }
                        inputAmount = temp;
                    } catch (NumberFormatException e) {
                        inputAmount = 0;
                    }
                }

                String currency = ChineseCurrencyFormatter.toChineseCurrency(inputAmount);
                if (TextUtils.isEmpty(currency)) {
                    currency = "";
                } else if (currency.endsWith("厘")) {
                    // Cuts the string just before the character that precedes "厘", so both are
                    // dropped.
                    currency = currency.substring(0, currency.indexOf("厘") - 1);
                }
                // A whole amount's trailing "元整" is removed, so the capital text ends with the
                // yuan digits only.
                if (currency.endsWith("元整")) {
                    //去掉金额整钱结尾的元整
                    currency = currency.replace("元整", "");
                }
                if (inputAmount == 0) {
                    //金额为零,不显示大写金额，不显示实际收入
                    capitalText.setText("");
                    tipText.setText(buildTipSpan(buildTipText(0)));
                } else {
                    capitalText.setText(currency);
                    tipText.setText(buildTipSpan(buildTipText(inputAmount)));
                }
            }
        });
        amountEdit.setOnTouchListener(new CursorVisibleOnTouchListener());
        contentEdit.setOnTouchListener(new CursorVisibleOnTouchListener());
        abilityEdit.setOnTouchListener(new CursorVisibleOnTouchListener());
    }

    private void submitQuote() {
        try {
            // The check uses inputAmount, the last value the watcher accepted, not the current
            // field text. Anything outside minQuote to maxQuote stops here with a toast.
            if (inputAmount < minQuote || inputAmount > maxQuote) {
                ToastUtils.showShortToast(getContext(), "请输入报价范围内正确的金额");
                return;
            }
            String content = contentEdit.getText().toString();
            String ability = abilityEdit.getText().toString();

            //两个不允许填微信或者电话
            if (!TextUtils.isEmpty(content) && StringCheckUtils.isWeChatOrPhoneNumber(content)) {
                ToastUtils.showShortToast(getContext(), "请勿输入个人联系方式");
                return ;
            }
            if (!TextUtils.isEmpty(ability) && StringCheckUtils.isWeChatOrPhoneNumber(ability)) {
                ToastUtils.showShortToast(getContext(), "请勿输入个人联系方式");
                return ;
            }
            if (TextUtils.isEmpty(content)) {
                showToast("请输入报价说明");
                return ;
            }
            // The keyboard is hidden only after all checks pass. The form is sent only if a
            // presenter exists, otherwise nothing happens.
            hideKeyboard(amountEdit);
            if (getPresenter() != null){
                ((QuoteContract.Presenter) getPresenter()).submitForm(orderId, true, inputAmount, content, ability);
            }
        } catch (NumberFormatException e) {
            ToastUtils.showShortToast(getContext(), "请输入正确的金额");
        }
    }

    private QuoteActivity getContext() {
        return this;
    }

    @Override
    public <T> ObservableTransformer<T, T> lifecycleTransformer() {
        // Ties the presenter's Rx streams to this activity, so subscriptions end at DESTROY.
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    public void showData(Object o) {
        // The payload is ignored. An EventMessage with code 1024 is posted on the bus, then the
        // screen closes.
        BusRegistrar.post(new EventMessage(1024));
        finish();
    }

    @Override
    public void showResult(BaseResult baseResult) {
        // Loading is dismissed in every case. A null result only dismisses it.
        dismissLoading();
        if (baseResult != null){
            // For status 409 the server message is preferred, with a fixed duplicate-quote text
            // when it is empty. Status 1001 always shows a fixed rate-limit text. Any other status
            // goes to showApiError.
            if (baseResult.getStatus() == 409){
                if (TextUtils.isEmpty(baseResult.getMsg())){
                    showToast("已报价, 请勿重复报价");
                }else {
                    showToast(baseResult.getMsg());
                }

            }else if (baseResult.getStatus() == 1001){
                showToast("报价过于频繁, 请稍后再试");
            }else {
                showApiError(baseResult);
            }
        }
    }

    /**
     * createPresenter and createView delegate to these protected factories, so a subclass can
     * supply a different presenter or view.
     */
    protected QuoteContract.Presenter newPresenter() {
        return new TaskQuotePresenter();
    }

    protected QuoteContract.View newView() {
        return this;
    }
}
