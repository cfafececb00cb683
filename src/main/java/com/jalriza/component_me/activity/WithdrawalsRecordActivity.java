/*
 * Shows the user's withdrawal records as a paged list with pull-to-refresh and load-more.
 * initViews calls autoRefresh, which goes through onRefresh to request page 1, and onLoadMore asks
 * for the next page. The presenter returns each page to onDataLoaded. That method enables
 * load-more from the server's page count, then either shows the empty view or replaces or appends
 * rows depending on which gesture is active. The page field is shared between the gesture
 * callbacks and the result callbacks: failures while loading more step it back so the same page is
 * asked for again.
 */
package com.jalriza.component_me.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.withdraw.WithdrawApplicationItem;
import com.jalriza.component_base.entity.withdraw.WithdrawApplicationOuter;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_me.R;
import com.jalriza.component_me.adapter.WithdrawalsRecordListAdapter;
import com.jalriza.component_me.contract.WithdrawRecordContract;
import com.jalriza.component_me.presenter.WithdrawRecordPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

public class WithdrawalsRecordActivity extends BaseActivity implements
        View.OnClickListener, WithdrawRecordContract.WithdrawRecordView, WithdrawalsRecordListAdapter.OnRecordClickListener, OnRefreshLoadMoreListener {
    private TextView titleView;
    private ImageButton backButton;
    private TextView rightView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    RelativeLayout noDataLayout;
    private WithdrawalsRecordListAdapter adapter;
    private List<WithdrawApplicationItem> items;
    /**
     * 1-based number of the last page requested; each request asks for pageSize (20) rows.
     */
    private int page = 1;
    private int pageSize = 20;

    @Override
    public BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public BaseView createView() {
        return buildView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_income_expenditure_details;
    }


    public WithdrawRecordContract.WithdrawRecordPresenter buildPresenter() {
        return new WithdrawRecordPresenter();
    }

    @Override
    protected void initViews() {
        bindViews();
        titleView.setText("提现记录");
        rightView.setVisibility(View.INVISIBLE);
        // Must follow bindViews, since the refresh listener registered there is what issues the
        // first request.
        refreshLayout.autoRefresh();
    }

    private void bindViews() {
        noDataLayout = (RelativeLayout) findViewById(com.jalriza.component_base.R.id.no_data_layout);
        titleView = (TextView) findViewById(R.id.base_tv_top_header_title);
        backButton = (ImageButton) findViewById(R.id.base_ib_left);
        rightView = (TextView) findViewById(R.id.base_tv_right);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        backButton.setOnClickListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(this); // 刷新监听

    }

    @Override
    public void onClick(View v) {
        if (ClickDebouncer.isRapidClick()) {
            return;
        }
        if (v.getId() == R.id.base_ib_left) {
            finish();
        }
    }

    /**
     * Builds the adapter on the first non-empty batch and passes those rows to it, then returns
     * false so the caller does not add them a second time. It returns true when an adapter already
     * exists, telling the caller to set or append rows. For example, the first refresh with 20
     * rows creates the adapter; the next load-more returns true and appends.
     */
    private boolean initAdapter(@NonNull List<WithdrawApplicationItem> items) {
        if (adapter == null) {
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new WithdrawalsRecordListAdapter(this, items, this);
            // 改善RecyclerView性能
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
            return false;
        }
        return true;
    }



    // 加载更多
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Without a presenter the method returns before page is advanced, so no step-back is
        // needed.
        if (getPresenter() == null) return;
        // page is advanced before the request is made; a failed load-more request steps it back.
        page++;
        ((WithdrawRecordContract.WithdrawRecordPresenter) getPresenter()).loadWithdrawApplications(null, null, null, page, pageSize, false);
    }

    // 下拉刷新
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (getPresenter() == null) return;
        // Resets paging so a refresh always starts again from the first page.
        page = 1;
        ((WithdrawRecordContract.WithdrawRecordPresenter) getPresenter()).loadWithdrawApplications(null, null, null, page, pageSize, false);
    }

    @Override
    public void onItemClick(View v, int position) {

    }

    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    public WithdrawRecordContract.WithdrawRecordView buildView() {
        return this;
    }

    @Override
    public void onDataLoaded(Object data) {
        if (data == null) {
            // An empty result clears the list only during a refresh; during load-more the rows
            // already shown are kept.
            if (isRefreshing(refreshLayout)) {
                showEmptyView();
                if (adapter != null) {
                    adapter.clear();
                }

            }
            finishRefreshLoad(refreshLayout);
            return;
        }
        if (data instanceof WithdrawApplicationOuter) {
            WithdrawApplicationOuter outer = (WithdrawApplicationOuter) data;
            // This local page comes from the server and shadows the field; the field itself is not
            // updated from the response.
            int page = outer.getPage();
            int pageCount = outer.getPageCount();
            // Load-more stays on only while the server reports pages after the current one. For
            // example, page 2 of 5 enables it, and page 5 of 5 or a pageCount of 1 disables it.
            if (pageCount > 1 && page != pageCount) {
                refreshLayout.setEnableLoadMore(true);
            } else {
                refreshLayout.setEnableLoadMore(false);
            }
            items = outer.getRows();

            if (items == null || items.isEmpty()) {
                if (isRefreshing(refreshLayout)) {
                    showEmptyView();
                    if (adapter != null) {
                        adapter.clear();
                    }

                }
                finishRefreshLoad(refreshLayout);
                return;
            }

            hideEmptyView();

            // Load-more appends the new rows; a refresh replaces the list.
            if (isLoadingMore(refreshLayout)) {
                if (initAdapter(items)) {
                    adapter.addItems(items);
                }

            } else {
                if (initAdapter(items)) {
                    adapter.setItems(items);
                }
            }

        }
        finishRefreshLoad(refreshLayout);
    }

    private void showEmptyView() {
        // The visibility check makes repeated calls do nothing once the empty view is already
        // shown.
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
    public void onRequestFailed(BaseResult result) {
        super.showApiError(result);
        // Only load-more failures step page back; a failed refresh leaves it at 1.
        if (isLoadingMore(refreshLayout)) {
            page--;
        }
        finishRefreshLoad(refreshLayout);
    }

    @Override
    public void showNetworkError(String msg) {
        super.showNetworkError(msg);
        if (isLoadingMore(refreshLayout)) {
            page--;
        }
        finishRefreshLoad(refreshLayout);
    }
}
