/*
 * Shows a paged, pull-to-refresh list of after-sales records for one after-sales type given at
 * creation. Refresh and load-more gestures on the SmartRefresh layout call
 * AfterSalesPresenter.loadOrders, which answers through onSuccess, showApiError or
 * showNetworkError. onSuccess uses the page number and page count to decide whether more pages can
 * load, then replaces or appends the adapter's rows or shows the empty layout. pageIndex is the
 * state these calls share: refresh resets it, load-more advances it, and a failed load-more rolls
 * it back.
 */
package com.jalriza.component_orders.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BaseFragment;
import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.aftersale.AfterSalesItem;
import com.jalriza.component_base.entity.aftersale.AfterSalesOuter;
import com.jalriza.component_orders.R;
import com.jalriza.component_orders.adapter.ComplaintsAfterSalesListAdapter;
import com.jalriza.component_orders.contract.AfterSalesContract;
import com.jalriza.component_orders.presenter.AfterSalesPresenter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.List;

public class ComplaintsAfterSalesListFragment extends BaseFragment implements AfterSalesContract.View
        , ComplaintsAfterSalesListAdapter.OnItemClickListener, OnRefreshLoadMoreListener {
    RefreshLayout refreshLayout;
    RelativeLayout emptyLayout;
    RecyclerView recyclerView;

    /**
     * The page last requested; it starts at 1.
     */
    private int pageIndex = 1;
    /**
     * Number of rows asked for in each request.
     */
    private int pageSize = 20;
    private String afterSalesType;
    /**
     * Set from each AfterSalesOuter response in onSuccess.
     */
    private List<AfterSalesItem> afterSalesOrders;
    private ComplaintsAfterSalesListAdapter adapter;

    /**
     * The type is stored under the "afterSalesType" argument key, and initView reads it back under
     * that same key, so the two must match.
     */
    public static ComplaintsAfterSalesListFragment newInstance(String afterSalesType) {
        ComplaintsAfterSalesListFragment f = new ComplaintsAfterSalesListFragment();
        Bundle data = new Bundle();
        data.putString("afterSalesType", afterSalesType);
        f.setArguments(data);
        return f;
    }

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * The fragment is itself the view the presenter reports to.
     */
    @Override
    public BaseView createView() {
        return getOrderListener();
    }

    @Override
    protected void loadData() {
        // Only runs refreshLayout.autoRefresh() while no rows are held. afterSalesOrders holds the last page
        // received, not every row shown.
        if (afterSalesOrders == null || afterSalesOrders.isEmpty()) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_fragment_platform_quote_order;
    }

    public AfterSalesContract.Presenter newPresenter() {
        return new AfterSalesPresenter();
    }

    @Override
    public void initView(View view) {
        Bundle bundle=getArguments();
        // With no arguments, afterSalesType stays null and every request sends it as null.
        if(bundle!=null){
            afterSalesType =bundle.getString("afterSalesType");
        }
        emptyLayout=(RelativeLayout) view.findViewById(com.jalriza.component_base.R.id.no_data_layout);
        recyclerView = view.findViewById(R.id.rv_platform_quote_order);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setEnableRefresh(true);
        // Load-more starts off; onSuccess turns it on only when a response shows a page before the
        // last one.
        refreshLayout.setEnableLoadMore(false);
    }

    // Creates the adapter on first use; returns true when it already existed
    private boolean initAdapter(@NonNull List<AfterSalesItem> mWorkList) {
        // On first build the adapter receives this page's list directly. Callers therefore add
        // rows only when this returns true, since a fresh adapter already holds the page.
        if (adapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            adapter = new ComplaintsAfterSalesListAdapter(getContext(), mWorkList
                    , this);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
            return false;
        }
        return true;
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    protected void onInvisible() {
    }

    /**
     * pageIndex is pre-incremented, so after page 2 this requests page 3. With no presenter the
     * method returns before the counter moves. orderNumber is sent as null and showLoading as
     * false.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (getPresenter() == null) {
            return;
        }
        ((AfterSalesContract.Presenter) getPresenter()).loadOrders(afterSalesType,null, ++pageIndex, pageSize, false);
    }

    /**
     * Resets paging so a refresh always asks for page 1.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (getPresenter() == null) {
            return;
        }
        pageIndex = 1;
        ((AfterSalesContract.Presenter) getPresenter()).loadOrders(afterSalesType,null, pageIndex, pageSize, false);
    }

    /**
     * RxLifecycle ends the request stream once the fragment reaches DESTROY.
     */
    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        return  bindUntilEvent(FragmentEvent.DESTROY);
    }

    @Override
    public void showApiError(BaseResult baseResult) {
        super.showApiError(baseResult);
        // A failed load-more rolls pageIndex back so the next attempt asks for the same page: a
        // failed request for page 3 leaves pageIndex at 2. The check runs before
        // finishRefreshLoad, while the layout is still in its load-more state.
        if (isLoadingMore(refreshLayout)) {
            pageIndex--;
        }
        finishRefreshLoad(refreshLayout);
    }

    @Override
    public void showNetworkError(String detail) {
        super.showNetworkError(detail);
        // Same rollback as showApiError, so a network failure during load-more does not skip a
        // page.
        if (isLoadingMore(refreshLayout)) {
            pageIndex--;
        }
        finishRefreshLoad(refreshLayout);
    }

    @Override
    public void onSuccess(Object data) {
        super.onSuccess(data);
        // A null payload clears the list and shows the empty layout only during a refresh. During
        // load-more, the rows already shown stay.
        if (data == null) {
            if (isRefreshing(refreshLayout)) {
                showEmptyView();
                if (adapter != null) {
                    adapter.clearItems();
                }
            }
            finishRefreshLoad(refreshLayout);
            return;
        }
        // Any other payload type falls through to finishRefreshLoad and leaves the list untouched.
        if (data instanceof AfterSalesOuter) {
            AfterSalesOuter afterSalesOuter = (AfterSalesOuter) data;
            int page = afterSalesOuter.getPage();
            int pageCount = afterSalesOuter.getPageCount();
            // More pages remain when there is more than one page and this is not the last. Page 2
            // of 5 enables load-more; page 5 of 5, or a single page, disables it.
            if (pageCount > 1 && page != pageCount) {
                refreshLayout.setEnableLoadMore(true);
            } else {
                refreshLayout.setEnableLoadMore(false);
            }
            afterSalesOrders = afterSalesOuter.getRows();
            // An empty page is handled the same way as a null payload.
            if (afterSalesOrders == null || afterSalesOrders.isEmpty()) {
                if (isRefreshing(refreshLayout)) {
                    showEmptyView();
                    if (adapter != null) {
                        adapter.clearItems();
                    }
                }
                finishRefreshLoad(refreshLayout);
                return;
            }

            hideEmptyView();

            // Load-more appends and refresh replaces. If initAdapter builds the adapter here, it
            // has already been given this page.
            if (isLoadingMore(refreshLayout)) {
                if (initAdapter(afterSalesOrders)) {
                    adapter.appendItems(afterSalesOrders);
                }
            } else {
                if (initAdapter(afterSalesOrders)) {
                    adapter.setItems(afterSalesOrders);
                }
            }
        }
        finishRefreshLoad(refreshLayout);
    }

    /**
     * Swaps the list for the empty layout, doing nothing if the empty layout is already visible.
     */
    private void showEmptyView() {
        if (emptyLayout.getVisibility() != View.VISIBLE) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reverse of showEmptyView; acts only while the empty layout is visible.
     */
    private void hideEmptyView() {
        if (emptyLayout.getVisibility() == View.VISIBLE) {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public AfterSalesContract.View getOrderListener() {
        return this;
    }
}
