/*
 * Shows a month calendar above a paged list of task orders loaded through MemoOrderPresenter, and
 * swaps in an empty-state layout when a response brings no rows. Loading starts at page 1 from
 * initViews and again on every calendar selection. onLoadMore advances pageIndex, and the two
 * error callbacks step it back so the next pull asks for the same page again. onSuccess uses page
 * and pageCount to decide whether load-more stays enabled, and the refresh layout's state to
 * decide whether rows are appended or replace the list. Order-status bus events patch the adapter
 * in place.
 */
package com.jalriza.component_home.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.bottomsheetlibrary.event.bus.EventSubscribe;
import com.jalriza.component_base.Router;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.OrderStatusChangeEvent;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.entity.order.TaskOrderItem;
import com.jalriza.component_base.entity.order.TaskOrderItemOuter;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_home.R;
import com.jalriza.component_home.adapter.GrabOrdersListAdapter;
import com.jalriza.component_home.contract.MemoOrderContract;
import com.jalriza.component_home.presenter.MemoOrderPresenter;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

/**
 * 备忘录
 */
@EventSubscribe
public class MemoActivity extends BaseActivity implements View.OnClickListener, MemoOrderContract.View2, GrabOrdersListAdapter.GrabOrdersItemClickListener, CalendarView.OnCalendarSelectListener, CalendarView.OnYearChangeListener, OnLoadMoreListener {

    ImageButton backButton;
    TextView titleText;
    LinearLayout noDataLayout;
    RecyclerView recyclerView;
    RefreshLayout refreshLayout;
    TextView monthText;
    CalendarView calendarView;
    CalendarLayout calendarLayout;
    Button goToOrderButton;
    /**
     * Rows of the most recent successful response; each success overwrites it.
     */
    private List<TaskOrderItem> items;
    private GrabOrdersListAdapter adapter;
    /**
     * 1-based page of the latest request. loadFirstPage resets it to 1, onLoadMore adds one, and a
     * failed load-more subtracts one.
     */
    int pageIndex = 1;
    int pageSize = 20;

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    protected BaseView createView() {
        return createCallback();
    }


    /**
     * Makes the list visible and reports whether an adapter already existed. The first call builds
     * the adapter around rows and returns false, because those rows are already shown and the
     * caller must not add them again. Later calls return true and leave the caller to append or
     * replace.
     */
    private boolean showOrders(List<TaskOrderItem> rows) {
        if (recyclerView.getVisibility() != View.VISIBLE) {
            recyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
        if (null == adapter) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            adapter = new GrabOrdersListAdapter(getActivity(), rows, this);
            // These list settings are applied once, only when the adapter is first created.
            recyclerView.setNestedScrollingEnabled(false);
            adapter.setShowTotalAmount(false);
            recyclerView.setHasFixedSize(true);
            recyclerView.setFocusable(false);
            recyclerView.setFocusableInTouchMode(false);
            recyclerView.setAdapter(adapter);
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity_mome;
    }

    @Override
    protected void initViews() {
        bindViews();
        bindListeners();
        loadFirstPage();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
    }

    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.base_ib_left);
        titleText = (TextView) findViewById(R.id.base_tv_top_header_title);
        titleText.setText("备忘录");
        goToOrderButton = (Button) findViewById(R.id.btn_go_to_order);
        monthText = (TextView) findViewById(R.id.tv_background_month);
        calendarView = (CalendarView) findViewById(R.id.calendarView);
        calendarLayout = (CalendarLayout) findViewById(R.id.calendarLayout);
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnYearChangeListener(this);
        monthText.setText(String.valueOf(calendarView.getCurMonth()));
        noDataLayout = (LinearLayout) findViewById(R.id.no_data_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The refresh layout id comes from component_base's R, not this module's R.
        refreshLayout = (RefreshLayout) findViewById(com.jalriza.component_base.R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setEnableRefresh(true);
        // Load-more starts disabled, and onSuccess turns it on only once a response shows that
        // later pages exist.
        refreshLayout.setEnableLoadMore(false);
        goToOrderButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (ClickDebouncer.isRapidClick()) {
            return;
        }

        int viewId = v.getId();
        if (viewId == R.id.base_ib_left) {
            finish();
        } else if (viewId == R.id.btn_go_to_order) {
            // Checks run in order: login, then certified engineer. A user who is not a certified
            // engineer gets the real-name prompt, or the professional prompt if real-name
            // verification is already done. Only a certified engineer reaches the order list.
            if (LoginManager.isNotLoggedIn()) {
                onUnauthorized();
                return;
            }
            if (!isCertifiedEngineer()) {
                if (!isRealNameVerified()) {
                    showToast("请先进行实名认证");
                    return;
                }
                showToast("请先进行专业认证");
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("listIndex", 1);
            launch(getActivity(), RushOrderListActivity.class, bundle);
        }
    }

    /**
     * True only for a logged-in user whose type equals "certifiedEngineer", ignoring case; a null
     * user gives false.
     */
    private boolean isCertifiedEngineer() {
        User user = LoginManager.getUser();
        return user != null && "certifiedEngineer".equalsIgnoreCase(user.getType());
    }

    /**
     * Requires type "ordinary" plus a real-name type of "individual" or "enterprise". A
     * certifiedEngineer user returns false here, so onClick must test isCertifiedEngineer first.
     */
    private boolean isRealNameVerified() {
        User user = LoginManager.getUser();
        return user != null && "ordinary".equalsIgnoreCase(user.getType())
                && ("individual".equalsIgnoreCase(user.getRealNameType()) ||
                "enterprise".equalsIgnoreCase(user.getRealNameType()));
    }

    @Override
    public void onSuccess(Object result) {
        super.onSuccess(result);
        // A null result is handled like an empty page: empty view, cleared list, and the refresh
        // or load animation finished.
        if (null == result) {
            showEmptyView();
            if (null != adapter) {
                adapter.clear();
            }
            finishRefreshLoad(refreshLayout);
            return;
        }

        if (result instanceof TaskOrderItemOuter) {
            TaskOrderItemOuter itemOuterTempBean = (TaskOrderItemOuter) result;
            int page = itemOuterTempBean.getPage();
            int pageCount = itemOuterTempBean.getPageCount();
            // Load-more stays on only while the returned page is not the last. Page 2 of pageCount
            // 5 enables it; page 5 of 5, or any page when pageCount is 1, disables it.
            if (pageCount > 1 && page != pageCount) {
                refreshLayout.setEnableLoadMore(true);
            } else {
                refreshLayout.setEnableLoadMore(false);
            }
            items = itemOuterTempBean.getRows();

            // An empty page clears the whole list, including during load-more when earlier rows
            // were shown.
            if (null == items || items.isEmpty()) {
                showEmptyView();
                if (null != adapter) {
                    adapter.clear();
                }
                finishRefreshLoad(refreshLayout);
                return;
            }

            hideEmptyView();

            // The refresh layout's state, not pageIndex, chooses append versus replace. When
            // showOrders has just created the adapter it returns false, and the rows are already
            // in place.
            if (isLoadingMore(refreshLayout)) {
                if (showOrders(items)) {
                    adapter.appendItems(items);
                }
            } else {
                if (showOrders(items)) {
                    adapter.replaceItems(items);
                }
            }
        }
        // This is also reached when result is some other type, so the animation is stopped on
        // every success path.
        finishRefreshLoad(refreshLayout);
    }


    private void showEmptyView() {
        if (noDataLayout.getVisibility() != View.VISIBLE) {
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmptyView() {
        if (noDataLayout.getVisibility() == View.VISIBLE) {
            noDataLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showApiError(BaseResult result) {
        // After a failed load-more, pageIndex steps back so the next pull retries the same page.
        // If page 3 fails, it returns to 2 and the next onLoadMore asks for 3 again. A failed
        // first-page load leaves it at 1.
        if (isLoadingMore(refreshLayout)) {
            pageIndex -= 1;
        }
        super.showApiError(result);
        finishRefreshLoad(refreshLayout);

    }

    @Override
    public void showNetworkError(String msg) {
        // Same page rollback rule as showApiError.
        if (isLoadingMore(refreshLayout)) {
            pageIndex -= 1;
        }
        super.showNetworkError(msg);
        finishRefreshLoad(refreshLayout);

    }

    @Override
    public <T> ObservableTransformer<T, T> lifecycleTransformer() {
        // Streams composed with this transformer end at ActivityEvent.DESTROY.
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    /**
     * Protected, so a subclass can supply another presenter; createPresenter returns whatever this
     * builds.
     */
    protected MemoOrderContract.Presenter buildPresenter() {
        return new MemoOrderPresenter();
    }

    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        // The label shows the selected month, but the reload does not use the date. loadList gets
        // only the page, the size and false, so the first page is simply fetched again.
        monthText.setText(String.valueOf(calendar.getMonth()));
        loadFirstPage();
    }

    /**
     * Resets paging before the request so the following success replaces the list instead of
     * continuing an old page count.
     */
    private void loadFirstPage() {
        pageIndex = 1;
        ((MemoOrderContract.Presenter) getPresenter())
                .loadList(pageIndex, pageSize, false);
    }

    @Override
    public void onYearChange(int i) {
        // The year goes into the same label that otherwise shows the month number.
        monthText.setText(String.valueOf(i));
    }

    @Override
    public void onOrderItemClick(View v, int position) {
        if (null == adapter) {
            return;
        }
        TaskOrderItem item = adapter.getItem(position);
        if (null == item) {
            return;
        }
        if (null == getActivity()) {
            return;
        }
        // An order with a pending cancel application only shows a toast and never opens details.
        // Taps on the cancel control are ignored here.
        if (item.isCancelApplication()) {
            showToast("等待中");
            return;
        }
        if (v.getId() == R.id.tv_cancel) {
            return;
        }
        Router.openOrderDetails(item.getId(), item.getBigClass(), item.getSmallClass(), item.getStatus(), item.getQuoteMode(), -1, true);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Without a presenter, pageIndex is left unchanged, so no page number is skipped.
        if (null == getPresenter()) {
            return;
        }
        pageIndex += 1;
        ((MemoOrderContract.Presenter) getPresenter())
                .loadList(pageIndex, pageSize, false);
    }

    /**
     * Protected hook; createView returns it, and by default it is this activity.
     */
    protected MemoOrderContract.View2 createCallback() {
        return this;
    }

    private MemoActivity getActivity() {
        return this;
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

    }

    @Override
    public void onReceiveEvent(EventMessage event) {
        // This code updates a shown order's status through the adapter. It is ignored until the
        // first non-empty page has created the adapter.
        if (event.getCode() == 1002 + 16) {
            if (null == adapter) {
                return;
            }
            Object data = event.getData();
            if (data instanceof OrderStatusChangeEvent) {
                OrderStatusChangeEvent osce = (OrderStatusChangeEvent) data;
                if (null != adapter) {
                    adapter.updateStatus(osce);
                }
            }

        }
    }
}
