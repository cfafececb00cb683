/*
 * Shows a paged list of deposit records with pull-to-refresh. initViews binds the views and,
 * because records starts null, calls autoRefresh, which leads to onRefresh. onRefresh and
 * onLoadMore ask the DepositRecordPresenter for the current page of 20 rows of type
 * "securityDeposit". The presenter answers through showData, showResult or showNetworkError, and
 * every answer ends the refresh or load-more state. The page field is shared state: onLoadMore
 * increments it before the request, and both error paths decrement it again.
 */
package com.jalriza.component_home.activity;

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
import com.jalriza.component_base.entity.wallet.WalletDetailsOuter;
import com.jalriza.component_base.entity.wallet.WalletItem;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_home.R;
import com.jalriza.component_home.adapter.SecurityDepositRecordAdapter;
import com.jalriza.component_home.contract.DepositRecordContract;
import com.jalriza.component_home.presenter.DepositRecordPresenter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

public class SecurityDepositRecordActivity extends BaseActivity implements
        View.OnClickListener,
        DepositRecordContract.View,
        SecurityDepositRecordAdapter.SecurityDepositItemClickListener,
        OnRefreshLoadMoreListener {

    ImageButton backButton;
    TextView titleText;
    RecyclerView recyclerView;
    RefreshLayout refreshLayout;
    private List<WalletItem> records;
    private SecurityDepositRecordAdapter adapter;
    RelativeLayout noDataLayout;

    String title = "保证金记录";
    /**
     * One-based page number of the last request. onRefresh resets it to 1 and onLoadMore raises it
     * by one.
     */
    private int page = 1;
    private int pageSize = 20;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected BaseView createView() {
        return buildView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity_security_deposit_record;
    }

    @Override
    protected void initViews() {
        bindViews();
        titleText.setText(title);
        setListeners();

        // records is null on the first init, so this always starts a refresh when the screen
        // opens.
        if ((records == null || records.isEmpty())) {
            refreshLayout.autoRefresh();
        }
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
    }

    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.base_ib_left);
        titleText = (TextView) findViewById(R.id.base_tv_top_header_title);
        titleText.setText(title);
        noDataLayout = (RelativeLayout) findViewById(com.jalriza.component_base.R.id.no_data_layout);
        recyclerView = (RecyclerView) findViewById(com.jalriza.component_base.R.id.recyclerView);
        refreshLayout = (RefreshLayout) findViewById(com.jalriza.component_base.R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setEnableRefresh(true);
        // Load-more stays off until showData learns from the server that more pages exist.
        refreshLayout.setEnableLoadMore(false);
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

    @Override
    public void showNetworkError(String message) {
        super.showNetworkError(message);
        // Undoes onLoadMore's increment so the next load-more asks for the same page again. For
        // example, page 2 becomes 3 in onLoadMore, the request fails and page goes back to 2.
        if (isLoadingMore(refreshLayout)) {
            page--;
        }
        finishRefreshLoad(refreshLayout);
    }

    @Override
    public <T> ObservableTransformer<T, T> lifecycleTransformer() {
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    /**
     * Returns false when it has just created the adapter with these records, meaning the rows are
     * already shown. It returns true when an adapter already existed, so the caller must add the
     * rows itself.
     */
    private boolean setupAdapter(List<WalletItem> records) {
        if (adapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            adapter = new SecurityDepositRecordAdapter(this, records, this);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
            return false;
        } else {
            return true;
        }
    }

    // Loads the next page
    @Override
    public void onLoadMore(@NonNull RefreshLayout layout) {
        if (getPresenter() == null) {
            return;
        }

        // Pre-increment, so the request asks for the page after the last one loaded; the error
        // paths undo it.
        int pageInt = ++page;
        ((DepositRecordContract.Presenter) getPresenter()).loadDepositRecords("securityDeposit", null, null, pageInt, pageSize, false);
    }

    // Reloads from the first page
    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        if (getPresenter() == null) {
            return;
        }

        // A refresh always restarts at the first page, whatever load-more reached before.
        page = 1;
        ((DepositRecordContract.Presenter) getPresenter()).loadDepositRecords("securityDeposit", null, null, page, pageSize, false);
    }

    @Override
    public void showData(Object data) {
        // A null answer during a refresh shows the empty view and clears existing items. During
        // load-more the list is left as it is and only the spinner is stopped.
        if (data == null) {
            if (isRefreshing(refreshLayout)) {
                showNoData();

                if (adapter != null) {
                    adapter.clear();
                }
            }
            finishRefreshLoad(refreshLayout);
            return;
        }

        if (data instanceof WalletDetailsOuter) {
            WalletDetailsOuter result = (WalletDetailsOuter) data;
            // This local page is the server's page number and shadows the field. Load-more is
            // enabled only when there are several pages and this is not the last one: page 1 of 3
            // enables it, while page 3 of 3 or page 1 of 1 disables it.
            int page = result.getPage();
            int pageCount = result.getPageCount();
            if (pageCount > 1 && page != pageCount) {
                refreshLayout.setEnableLoadMore(true);
            } else {
                refreshLayout.setEnableLoadMore(false);
            }

            // The records field now holds only this page's rows, not the whole list shown.
            records = result.getRows();

            if (records == null || records.isEmpty()) {
                if (isRefreshing(refreshLayout)) {
                    showNoData();

                    if (adapter != null) {
                        adapter.clear();
                    }
                }
                finishRefreshLoad(refreshLayout);
                return;
            } else {
                hideNoData();
                // Load-more appends the rows and a refresh replaces them. When setupAdapter has
                // just created the adapter, the rows are already in it, so neither call is made.
                if (isLoadingMore(refreshLayout)) {
                    if (setupAdapter(records)) {
                        adapter.appendItems(records);
                    }
                } else {
                    if (setupAdapter(records)) {
                        adapter.replaceItems(records);
                    }
                }
            }
        }
        finishRefreshLoad(refreshLayout);
    }

    private void showNoData() {
        // Checks the current visibility first, so repeated calls change nothing once the empty
        // view is showing.
        if (noDataLayout.getVisibility() != View.VISIBLE) {
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideNoData() {
        if (noDataLayout.getVisibility() == View.VISIBLE) {
            noDataLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showResult(BaseResult result) {
        // An API error is treated like a network error: the load-more page is rolled back and the
        // spinner stops.
        super.showApiError(result);
        if (isLoadingMore(refreshLayout)) {
            page--;
        }
        finishRefreshLoad(refreshLayout);
    }

    /**
     * Item taps have no effect on this screen.
     */
    @Override
    public void onItemClick(View view, int position) {

    }


    protected DepositRecordContract.Presenter newPresenter() {
        return new DepositRecordPresenter();
    }

    protected DepositRecordContract.View buildView() {
        return this;
    }

}
