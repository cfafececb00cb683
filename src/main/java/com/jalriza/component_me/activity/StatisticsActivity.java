/*
 * Shows an engineer's statistics. On init it binds the views, sets the title and asks
 * EngineerStatisticPresenter for data, which arrives in onSuccess and is drawn by showStatistic.
 * The screen shows days since joining, income for all time, this month and last month, order
 * counts for this month and last month, and this month's after-sale and complaint counts. Each
 * block is filled only when its part of the response is present, so a missing part leaves the
 * layout's own text. Back is the only control that reacts to taps.
 */
package com.jalriza.component_me.activity;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.entity.statistic.DecimalEngineerStatistic;
import com.jalriza.component_base.entity.statistic.EngineerStatistic;
import com.jalriza.component_base.entity.statistic.LongEngineerStatistic;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.DateUtil;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_base.util.ValueFormatter;
import com.jalriza.component_base.widget.NumberTextView;
import com.jalriza.component_me.R;
import com.jalriza.component_me.contract.StatisticsContract;
import com.jalriza.component_me.presenter.EngineerStatisticPresenter;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class StatisticsActivity extends BaseActivity implements View.OnClickListener, StatisticsContract.StatisticsView {
    private ImageButton backButton;
    private TextView titleView;
    private LinearLayout topLayout;
    private NumberTextView totalIncomeView;
    private TextView durationView;
    private NumberTextView thisMonthIncomeView;
    private NumberTextView lastMonthIncomeView;
    private NumberTextView thisMonthOrdersView;
    private NumberTextView lastMonthOrdersView;
    private NumberTextView thisMonthAfterSaleView;
    private NumberTextView thisMonthComplaintView;

    @Override
    protected BasePresenter createPresenter() {
        return createStatisticsPresenter();
    }

    @Override
    protected BaseView createView() {
        return getView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_statistics;
    }

    @Override
    protected void initViews() {
        bindViews();
        titleView.setText("数据统计");
        loadStatistics();
    }

    /**
     * Does nothing when createPresenter returned no presenter, so the screen then keeps its layout
     * text.
     */
    private void loadStatistics() {
        if (getPresenter() != null) {
            ((StatisticsContract.StatisticsPresenter) getPresenter()).loadEngineerStatistic(true);
        }
    }

    @Override
    public <T> ObservableTransformer<T, T> bindUntilDestroy() {
        return bindUntilEvent(ActivityEvent.DESTROY);
    }


    protected StatisticsContract.StatisticsPresenter createStatisticsPresenter() {
        return new EngineerStatisticPresenter();
    }

    @Override
    public void onSuccess(Object data) {
        // Any payload that is not an EngineerStatistic is handled only by the base class.
        super.onSuccess(data);
        if (data instanceof EngineerStatistic) {
            showStatistic((EngineerStatistic) data);
        }
    }

    private void showStatistic(@NonNull EngineerStatistic engineerStatistic) {
        User user = LoginManager.getUser();
        if (user != null) {
            // Given the join time and null. A null result leaves the duration text unchanged; a
            // result of 30 puts 30 into the sentence.
            Long daysBetween = DateUtil.daysBetween(user.getJoinTime(), null);
            if (daysBetween != null) {
                durationView.setText("已加入净源通接活" + daysBetween + "天");
            }
        }

        DecimalEngineerStatistic decimalEngineerStatistic = engineerStatistic.getIncome();
        if (decimalEngineerStatistic != null) {
            // Each income figure is boxed as a Double and cast to Object, so overload resolution
            // picks the formatValue variant that takes Object.
            totalIncomeView.setText(ValueFormatter.formatValue((Object) Double.valueOf(decimalEngineerStatistic.getTotal())));
            thisMonthIncomeView.setText(ValueFormatter.formatValue((Object) Double.valueOf(decimalEngineerStatistic.getThisMonth())));
            lastMonthIncomeView.setText(ValueFormatter.formatValue((Object) Double.valueOf(decimalEngineerStatistic.getLastMonth())));
        }

        LongEngineerStatistic orderStatistic = engineerStatistic.getTaskOrder();
        if (orderStatistic != null) {
            // Counts are shown as plain numbers without ValueFormatter; for example 7 is shown as
            // "7".
            thisMonthOrdersView.setText(String.valueOf(orderStatistic.getThisMonth()));
            lastMonthOrdersView.setText(String.valueOf(orderStatistic.getLastMonth()));
        }

        // Only this month's figure is shown for after-sale and complaint counts, even when last
        // month's value is present.
        LongEngineerStatistic afterSaleStat = engineerStatistic.getAfterSale();
        if (afterSaleStat != null) {
            thisMonthAfterSaleView.setText(String.valueOf(afterSaleStat.getThisMonth()));
        }

        LongEngineerStatistic complaintStat = engineerStatistic.getComplaint();
        if (complaintStat != null) {
            thisMonthComplaintView.setText(String.valueOf(complaintStat.getThisMonth()));
        }
    }

    @Override
    public void showApiError(BaseResult response) {
        super.showApiError(response);
    }

    @Override
    public void showNetworkError(String error) {
        super.showNetworkError(error);
    }

    private void bindViews() {
        backButton = findViewById(R.id.base_ib_left);
        titleView = findViewById(R.id.base_tv_top_header_title);
        topLayout = findViewById(R.id.ll_top);
        // The statistic views use IDs from component_base's R class, while the header views use
        // this module's R.
        totalIncomeView = findViewById(com.jalriza.component_base.R.id.tv_sum_income);
        durationView = findViewById(com.jalriza.component_base.R.id.tv_duration_day);
        thisMonthIncomeView = findViewById(com.jalriza.component_base.R.id.tv_this_month_income);
        lastMonthIncomeView = findViewById(com.jalriza.component_base.R.id.tv_last_month_income);
        thisMonthOrdersView = findViewById(com.jalriza.component_base.R.id.tv_this_month_orders_count);
        lastMonthOrdersView = findViewById(com.jalriza.component_base.R.id.tv_last_month_orders_count);
        thisMonthAfterSaleView = findViewById(com.jalriza.component_base.R.id.tv_this_month_after_sale_count);
        thisMonthComplaintView = findViewById(com.jalriza.component_base.R.id.tv_this_month_complaint_count);

        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The debounce runs before the id check, so a rapid second tap on back is ignored.
        if (ClickDebouncer.isRapidClick()) {
            return;
        }

        if (v.getId() == R.id.base_ib_left) {
            finish();
        }
    }

    /**
     * Returned from createView, so this activity serves as the presenter's view.
     */
    protected StatisticsContract.StatisticsView getView() {
        return this;
    }
}
