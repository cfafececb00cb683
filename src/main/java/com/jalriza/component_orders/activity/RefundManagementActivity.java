/*
 * Shows a paged list of refund records with pull-to-refresh and load-more. initViews wires the
 * views and, while no rows are held, triggers an automatic refresh that calls onRefresh. The
 * presenter answers through onSuccess or one of the two error callbacks. The page field is shared
 * state: onRefresh resets it to 1, onLoadMore advances it before each request, and the error
 * callbacks step it back when a load-more fails. onSuccess uses the server's page and page count
 * to switch load-more on or off, then fills, replaces or appends the adapter's rows and swaps
 * between the list and an empty-state layout.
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

import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.refundrecord.RefundRecordItem;
import com.jalriza.component_base.entity.refundrecord.RefundRecordOuter;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_orders.R;
import com.jalriza.component_orders.adapter.RefundListAdapter;
import com.jalriza.component_orders.contract.RefundRecordContract;
import com.jalriza.component_orders.presenter.RefundRecordPresenter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

public class RefundManagementActivity extends BaseActivity implements View.OnClickListener
        , RefundRecordContract.View, RefundListAdapter.OnItemClickListener, OnRefreshLoadMoreListener {
    ImageButton backButton;
    TextView titleView;
    RelativeLayout noDataLayout;
    RecyclerView recyclerView;
    RefreshLayout refreshLayout;
    String title = "退款管理";
    private RefundListAdapter adapter;
    /**
     * Only the rows of the latest successful response, not everything shown.
     */
    private List<RefundRecordItem> items;
    /**
     * The next page number to request, starting at 1, with 20 rows per request.
     */
    private int page = 1, pageSize = 20;

    /**
     * Delegates to the protected build methods so a subclass can supply its own presenter or view.
     */
    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    protected BaseView createView() {
        return buildView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.receive_order_activity_order_status_list;
    }

    @Override
    protected void initViews() {
        findViews();
        titleView.setText(title);
        setListeners();
        // autoRefresh makes the layout call onRefresh, so the first page loads when the screen
        // opens.
        if (items == null || items.isEmpty()) refreshLayout.autoRefresh();
    }

    private void setListeners() {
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
        refreshLayout.setEnableRefresh(true);
        // Load-more stays off until onSuccess sees that the server has more pages.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickDebouncer reports as too rapid are dropped.
        if (ClickDebouncer.isRapidClick()) return;
        if (v.getId() == R.id.base_ib_left) this.finish();
    }

    protected RefundRecordContract.Presenter buildPresenter() {
        // 新建presenter
        return new RefundRecordPresenter();
    }

    /**
     * Requests composed with this transformer end at DESTROY, so late responses do not reach the
     * callbacks.
     */
    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        // 管理presenter的生命周期
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    /**
     * Returns false after creating the adapter with the given list, since those rows are already
     * shown; returns true when the adapter exists and the caller must set or add the rows.
     */
    private boolean initAdapter(List<RefundRecordItem> items) {
        if (adapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            adapter = new RefundListAdapter(this, items, this);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
            return false;
        } else return true;
    }

    /**
     * The counter is incremented before the request, so after page 1 the next load asks for page
     * 2; without a presenter the counter is left unchanged.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        if (getPresenter() == null) return;
        ((RefundRecordContract.Presenter) getPresenter()).loadPage(++page, pageSize, false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        if (getPresenter() == null) return;
        // A refresh always restarts at page 1, and its response replaces the list.
        page = 1;
        ((RefundRecordContract.Presenter) getPresenter()).loadPage(page, pageSize, false);
    }

    @Override
    public void onSuccess(Object o) {
        super.onSuccess(o);
        // Null data empties the list only on a refresh; during load-more the shown rows stay.
        if (o == null) {
            if (isRefreshing(refreshLayout)) {
                showNoData();
                if (adapter != null) adapter.clear();
            }
            finishRefreshLoad(refreshLayout);
            return;
        }
        if (o instanceof RefundRecordOuter) {
            // 成功
            RefundRecordOuter outer = (RefundRecordOuter) o;
            // This local page is the server's value and shadows the field, leaving the request
            // counter unchanged.
            int page = outer.getPage();
            int pageCount = outer.getPageCount();
            // Load-more is enabled only while pages remain: page 1 of 3 enables it, while page 3
            // of 3 or a single page disables it.
            if (pageCount > 1) {
                if (page != pageCount) refreshLayout.setEnableLoadMore(true);
                else refreshLayout.setEnableLoadMore(false);
            } else refreshLayout.setEnableLoadMore(false);

            items = outer.getRows();
            if (items == null || items.isEmpty()) {
                if (isRefreshing(refreshLayout)) {
                    showNoData();
                    if (adapter != null) adapter.clear();
                }
                finishRefreshLoad(refreshLayout);
                return;
            }
            // A non-empty page brings the list back if the empty-state layout was showing.
            showListView();
            // Load-more appends and a refresh replaces; the very first batch is already in the
            // adapter because initAdapter returned false.
            if (isLoadingMore(refreshLayout)) {
                if (initAdapter(items)) adapter.addItems(items);
            } else {
                if (initAdapter(items)) adapter.setItems(items);
            }
        }
        finishRefreshLoad(refreshLayout);
    }


    private void showNoData() {
        if (noDataLayout.getVisibility() != View.VISIBLE) {
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showListView() {
        if (noDataLayout.getVisibility() == View.VISIBLE) {
            noDataLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void showApiError(BaseResult result) {
        super.showApiError(result);
        // Undoes the increment from onLoadMore so the failed page is asked for again: a failure on
        // page 4 leaves page at 3. The check runs before finishRefreshLoad ends the load.
        if (isLoadingMore(refreshLayout)) page--;
        finishRefreshLoad(refreshLayout);
    }

    @Override
    public void showNetworkError(String tag) {
        super.showNetworkError(tag);
        // The same rollback, applied to network failures.
        if (isLoadingMore(refreshLayout)) page--;
        finishRefreshLoad(refreshLayout);
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    protected RefundRecordContract.View buildView() {
        return this;
    }
}
