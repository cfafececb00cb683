/*
 * Shows a paged list of orders for one status code taken from the launching intent. The status
 * drives the title, every page request to the OngoingTaskOrderPresenter and the adapter's row
 * display. Paging works through onRefresh, onLoadMore, onSuccess and the error callbacks, sharing
 * the page field. Status-change messages from the event bus update rows that are already shown.
 */
package com.jalriza.component_orders.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.bottomsheetlibrary.event.bus.EventSubscribe;
import com.jalriza.component_base.Router;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.OrderStatusChangeEvent;
import com.jalriza.component_base.entity.order.TaskOrderItem;
import com.jalriza.component_base.entity.order.TaskOrderItemOuter;
import com.jalriza.component_base.status.ProgressStage;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_orders.R;
import com.jalriza.component_orders.adapter.MyOrdersListAdapter;
import com.jalriza.component_orders.contract.OrderStatusContract;
import com.jalriza.component_orders.presenter.OngoingTaskOrderPresenter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

/**
 * Marks the activity for the event bus; its messages arrive in onReceiveEvent.
 */
@EventSubscribe
public class OrderStatusListActivity extends BaseActivity
        implements View.OnClickListener, OrderStatusContract.View,
        MyOrdersListAdapter.OnItemClickListener, OnRefreshLoadMoreListener {

    ImageButton backButton;
    TextView titleView;
    RecyclerView recyclerView;
    RefreshLayout refreshLayout;
    RelativeLayout noDataLayout;

    /**
     * Used as is only when there is no intent; otherwise it is replaced by
     * ProgressStage.actionOf(status).
     */
    String title = "待开始";

    /**
     * Read once in initViews, then passed with every loadPage call and to the adapter when it is
     * created.
     */
    private int status;
    private int page = 1;
    private int pageSize = 20;

    private MyOrdersListAdapter adapter;

    private List<TaskOrderItem> orders;

    @Override
    protected int getLayoutId() {
        return R.layout.receive_order_activity_order_status_list;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("common_bundle");
            // An intent without a "common_bundle" extra leaves bundle null and getInt then throws.
            // A bundle that lacks "status" yields 0.
            status = bundle.getInt("status");
            title = ProgressStage.actionOf(status);
        }
        // findViews writes title into the header, so the title must be resolved before this call.
        findViews();
        bindClickListeners();

        // orders is null on first creation, so autoRefresh fires onRefresh through the listener
        // that findViews set.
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

        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setEnableRefresh(true);//显示下拉刷新
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onClick(View v) {
        if (ClickDebouncer.isRapidClick()) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.base_ib_left) {
            finish();
        }
    }

    @Override
    protected OrderStatusContract.Presenter createPresenter() {
        return new OngoingTaskOrderPresenter();
    }

    @Override
    protected OrderStatusContract.View createView() {
        return this;
    }

    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        return bindUntilEvent(ActivityEvent.DESTROY);
    }


    private boolean setupAdapter(List<TaskOrderItem> rows) {
        if (adapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            adapter = new MyOrdersListAdapter(this, rows, this);
            // The status code is applied only when the adapter is created, which is fine because
            // status does not change after initViews.
            adapter.setStatusByCode(status);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
        } else {
            return true;
        }
        return false;
    }


    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // page is pre-incremented, so after page 1 this asks for page 2 with the same status. A
        // failure steps it back.
        if (getPresenter() == null) return;
        ((OrderStatusContract.Presenter) getPresenter()).loadPage(++page, pageSize, false,status);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (getPresenter() == null) return;
        page = 1;
        ((OrderStatusContract.Presenter) getPresenter()).loadPage(page, pageSize, false,status);
    }

    @Override
    public void onSuccess(Object result) {
        super.onSuccess(result);
        // A null reply during a refresh means no orders for this status, so the list is cleared
        // and the empty view shown. On load-more the existing rows stay.
        if (result == null) {
            if (isRefreshing(refreshLayout)) {
                showEmptyState();
                if (adapter != null) {
                    adapter.clearItems();
                }
            }
            finishRefreshLoad(refreshLayout);
            return;
        }
        if (result instanceof TaskOrderItemOuter) {
            TaskOrderItemOuter taskOrderItemOuter = (TaskOrderItemOuter) result;
            // Shadows the field page. Load-more is disabled when pageCount is 0 or 1, or when the
            // server's page equals pageCount, for example 2 of 2, and enabled for 1 of 3.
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
                        adapter.clearItems();
                    }
                }
                finishRefreshLoad(refreshLayout);
                return;
            }
            if (noDataLayout.getVisibility() == View.VISIBLE) {
                noDataLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            // A load-more appends and a refresh replaces. The first reply skips both, because
            // setupAdapter has just built the adapter with these rows and returns false.
            if (isLoadingMore(refreshLayout)) {//上拉加载更多
                if (setupAdapter(orders)) {
                    adapter.appendItems(orders);
                }
            } else {
                if (setupAdapter(orders)) {
                    adapter.setItems(orders);
                }
            }
        }
        finishRefreshLoad(refreshLayout);
    }

    /**
     * Only swaps the views when the empty view is not yet visible.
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
        // On error the rows already shown stay; a failed load-more also steps the page counter back.
        if (isLoadingMore(refreshLayout)) page--;
        finishRefreshLoad(refreshLayout);
    }

    @Override
    public void showNetworkError(String msg) {
        super.showNetworkError(msg);
        // A failed load-more gives its page number back, so the next attempt asks for the same
        // page.
        if (isLoadingMore(refreshLayout)) page--;
        finishRefreshLoad(refreshLayout);
    }

    @Override
    public void onItemClick(View view, int pisition) {
        if (adapter == null) return;
        TaskOrderItem item = adapter.getItem(pisition);
        if (item == null) return;
        // A row with a pending cancel application shows a toast and does not open the details.
        if (item.isCancelApplication()){
            showToast("等待中");
            return;
        }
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

    @Override
    public void onReceiveEvent(EventMessage event) {
        // Only code 1018 is handled. Its data must be an OrderStatusChangeEvent, which the adapter
        // applies to the matching rows; before the first page loads the event is ignored.
        if (event.getCode() != 1018) return;
        //状态改变
        if (adapter == null) return;
        Object object = event.getData();
        if (object instanceof OrderStatusChangeEvent){
            OrderStatusChangeEvent event1 = (OrderStatusChangeEvent)object;
            if (adapter != null)
                adapter.updateStatus(event1);
        }
    }
}
