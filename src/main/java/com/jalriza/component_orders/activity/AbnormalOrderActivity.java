/*
 * Shows a paged list of abnormal orders with pull-to-refresh and load-more. initViews finds the
 * views and, when no rows are held yet, starts an automatic refresh; the refresh listener then
 * asks the TimeOutTaskOrderPresenter for page 1, and later pages are requested by onLoadMore. Each
 * reply reaches onSuccess, showApiError or showNetworkError, and every one of these ends the
 * refresh or load state. The page field is shared by these callbacks, and a tapped row opens the
 * order details through Router.
 */
package com.jalriza.component_orders.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.Router;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.order.TaskOrderItem;
import com.jalriza.component_base.entity.order.TaskOrderItemOuter;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_orders.R;
import com.jalriza.component_orders.adapter.TimeOutOrdersListAdapter;
import com.jalriza.component_orders.contract.AbnormalOrdersContract;
import com.jalriza.component_orders.presenter.TimeOutTaskOrderPresenter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

public class AbnormalOrderActivity extends BaseActivity
        implements View.OnClickListener, AbnormalOrdersContract.View,
        TimeOutOrdersListAdapter.OnItemClickListener, OnRefreshLoadMoreListener {

    ImageButton backButton;
    TextView titleView;
    RecyclerView recyclerView;
    RefreshLayout refreshLayout;
    RelativeLayout noDataLayout;

    String title = "";

    /**
     * Last page number requested. onRefresh resets it to 1 and onLoadMore pre-increments it before
     * the request, so after a refresh a load-more asks for page 2. If that request fails, the
     * error callbacks step it back to 1, so the next load-more asks for page 2 again.
     */
    private int page = 1;
    private int pageSize = 20;

    private TimeOutOrdersListAdapter adapter;

    /**
     * Holds only the rows of the latest successful page, not everything on screen, because
     * onSuccess replaces it with each response.
     */
    private List<TaskOrderItem> orders;

    @Override
    protected int getLayoutId() {
        return R.layout.receive_order_activity_order_status_list;
    }

    @Override
    protected void initViews() {
        title = "异常订单";
        findViews();
        titleView.setText(title);
        bindClickListeners();

        // On a fresh activity orders is still null, so autoRefresh runs and the SmartRefreshLayout
        // calls onRefresh through the listener that findViews registers.
        if (orders == null || orders.isEmpty()) {
            refreshLayout.autoRefresh();
        }
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
    }

    private void findViews() {
        backButton = (ImageButton) findViewById(R.id.base_ib_left);
        titleView = (TextView) findViewById(R.id.base_tv_top_header_title);
        titleView.setText(title);
        noDataLayout = (RelativeLayout) findViewById(com.jalriza.component_base.R.id.no_data_layout);
        recyclerView = (RecyclerView) findViewById(com.jalriza.component_base.R.id.recyclerView);
        refreshLayout = (RefreshLayout) findViewById(com.jalriza.component_base.R.id.refreshLayout);

        // findViews runs before the autoRefresh in initViews, so the listener is already in place
        // when it fires. Load-more starts off and is switched on by onSuccess only while pages
        // remain.
        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setEnableRefresh(true);//显示下拉刷新
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onClick(View v) {
        // A rapid repeat tap is dropped, so a double tap on back calls finish only once.
        if (ClickDebouncer.isRapidClick()) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.base_ib_left) {
            finish();
        }
    }

    @Override
    protected AbnormalOrdersContract.Presenter createPresenter() {
        return new TimeOutTaskOrderPresenter();
    }

    @Override
    protected AbnormalOrdersContract.View createView() {
        return this;
    }

    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        // Streams that use this transformer end when the activity reaches DESTROY, so replies
        // arriving later do not touch views that are gone.
        return bindUntilEvent(ActivityEvent.DESTROY);
    }


    /**
     * Returns false when it has just created the adapter with rows, because those rows are already
     * shown. Returns true when an adapter already exists, which tells the caller to push the rows
     * itself. Without this, the first page would be added twice.
     */
    private boolean setupAdapter(List<TaskOrderItem> rows) {
        if (adapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            adapter = new TimeOutOrdersListAdapter(this, rows, this);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
        } else {
            return true;
        }
        return false;
    }


    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // With no presenter the request is skipped and page stays unchanged.
        if (getPresenter() == null) return;
        ((AbnormalOrdersContract.Presenter) getPresenter()).loadPage(++page, pageSize, false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (getPresenter() == null) return;
        page = 1;
        ((AbnormalOrdersContract.Presenter) getPresenter()).loadPage(page, pageSize, false);
    }

    @Override
    public void onSuccess(Object result) {
        super.onSuccess(result);
        // A null reply on refresh means there are no orders, so the empty view is shown and old
        // rows are cleared. On load-more the rows already listed stay.
        if (result == null) {
            if (isRefreshing(refreshLayout)) {
                showEmptyState();
                if (adapter != null) {
                    adapter.clear();
                }
            }
            finishRefreshLoad(refreshLayout);
            return;
        }
        if (result instanceof TaskOrderItemOuter) {
            TaskOrderItemOuter taskOrderItemOuter = (TaskOrderItemOuter) result;
            // This local page shadows the field and does not update it. Load-more is turned off
            // when pageCount is 0 or 1, or when page equals pageCount, for example 3 of 3. It is
            // turned on for page 1 of 4.
            int page = taskOrderItemOuter.getPage();
            int pageCount = taskOrderItemOuter.getPageCount();
            if (pageCount <= 1 || page == pageCount) {
                refreshLayout.setEnableLoadMore(false);
            } else {
                refreshLayout.setEnableLoadMore(true);
            }

            orders = taskOrderItemOuter.getRows();

            if (orders == null || orders.isEmpty()) {
                if (isRefreshing(refreshLayout)) {
                    showEmptyState();
                    if (adapter != null) {
                        adapter.clear();
                    }
                }
                finishRefreshLoad(refreshLayout);
                return;
            }
            // A non-empty page brings the list back if an earlier empty reply had hidden it.
            if (noDataLayout.getVisibility() == View.VISIBLE) {
                noDataLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            // A load-more appends its rows and a refresh replaces them. On the very first reply
            // setupAdapter builds the adapter with the rows and returns false, so neither call
            // runs.
            if (isLoadingMore(refreshLayout)) {//上拉加载更多
                if (setupAdapter(orders)) {
                    adapter.addItems(orders);
                }
            } else {
                if (setupAdapter(orders)) {
                    adapter.setItems(orders);
                }
            }
        }
        // Also reached when the result is some other type, so the spinner always stops.
        finishRefreshLoad(refreshLayout);
    }

    /**
     * Swaps the views only if the empty view is not already showing.
     */
    private void showEmptyState() {
        if (noDataLayout.getVisibility() != View.VISIBLE) {
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showApiError(BaseResult error) {
        super.showApiError(error);
        // On error the rows already shown stay; the refresh or load state is ended and a failed
        // load-more gives its page back.
        if (isLoadingMore(refreshLayout)) page--;
        finishRefreshLoad(refreshLayout);
    }

    @Override
    public void showNetworkError(String msg) {
        super.showNetworkError(msg);
        // Same handling as an API error: a failed load-more gives its page number back.
        if (isLoadingMore(refreshLayout)) page--;
        finishRefreshLoad(refreshLayout);
    }

    @Override
    public void onItemClick(View view, int pisition) {
        // A null adapter or item ignores the tap, for example a stale position after the list was
        // cleared.
        if (adapter == null) return;
        TaskOrderItem item = adapter.getItem(pisition);
        if (item == null) return;
        Router.openOrderDetails(
                item.getId(),
                item.getBigClass(),
                item.getSmallClass(),
                item.getStatus(),
                item.getQuoteMode(),
                -1,
                true
        );
    }
}
