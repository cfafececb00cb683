/*
 * Shows a paged list of quotation records and, when started with an order id, opens that order's
 * details once it appears in a loaded batch. initViews reads the id from the intent bundle, wires
 * the views and triggers an automatic refresh, which calls onRefresh. The presenter then answers
 * through onSuccess or one of the two error callbacks. The page field is the shared counter:
 * onRefresh resets it to 1, onLoadMore advances it before asking, and the error callbacks step it
 * back when a load-more fails. onSuccess uses the server's page and page count to decide whether
 * load-more stays enabled, then fills, replaces or appends the adapter's rows.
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

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalriza.component_base.Router;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.order.MyTaskOrderQuote;
import com.jalriza.component_base.entity.order.MyTaskOrderQuoteOuter;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_orders.R;
import com.jalriza.component_orders.adapter.QuoteRecordListAdapter;
import com.jalriza.component_orders.contract.QuoteListContract;
import com.jalriza.component_orders.presenter.QuoteListPresenter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

/**
 * Registered under a router path so other modules can start it by path; callers pass their
 * arguments inside a bundle extra named common_bundle.
 */
@Route(path = "/receive_orders/QuotationRecordActivity")
public class QuotationRecordActivity extends BaseActivity implements View.OnClickListener
        , QuoteListContract.View, QuoteRecordListAdapter.OnItemClickListener, com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener {
    ImageButton backButton;
    TextView titleView;
    RelativeLayout noDataLayout;
    RecyclerView recyclerView;
    RefreshLayout refreshLayout;

    private QuoteRecordListAdapter adapter;
    /**
     * Holds only the rows of the most recent successful response, not the whole list shown;
     * initViews checks it to decide whether to auto-refresh.
     */
    private List<MyTaskOrderQuote> quotes;
    String title = "报价记录";
    /**
     * page is the next page number to request, starting at 1; pageSize asks for 20 rows per
     * request.
     */
    private int page = 1, pageSize = 20;
    /**
     * Id of an order whose details should open automatically; it is -1 when the bundle has no id
     * key, and it is set to -1 once the details have opened.
     */
    private int orderId;
    private boolean win;

    /**
     * createPresenter and createView delegate to the protected build methods so a subclass can
     * supply a different presenter or view.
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
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("common_bundle");
            if (bundle != null) {
                // A missing key yields -1, which turns off the auto-open check in onSuccess.
                orderId = bundle.getInt("id", -1);
                win = bundle.getBoolean("win", false);
            }
        }
        // Views must be found before the title and listeners are set, or those fields are still
        // null.
        findViews();
        titleView.setText(title);
        setListeners();
        // autoRefresh makes the refresh layout call onRefresh, so the first page loads without
        // user action; it runs only while no rows are held.
        if (quotes == null || quotes.isEmpty()) refreshLayout.autoRefresh();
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
        // Load-more starts disabled and is enabled by onSuccess only when the server reports
        // further pages.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickDebouncer reports as too rapid are dropped.
        if (ClickDebouncer.isRapidClick()) return;
        if (v.getId() == R.id.base_ib_left) this.finish();
    }

    protected QuoteListContract.Presenter buildPresenter() {
        // 新建presenter
        return new QuoteListPresenter();
    }

    /**
     * Streams composed with this transformer end when the activity reaches DESTROY, so responses
     * that arrive later do not reach these callbacks.
     */
    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        // 管理presenter的生命周期
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    /**
     * Returns false when it has just created the adapter with the given list, so those rows are
     * already in place; returns true when an adapter already existed, telling the caller to set or
     * append the rows itself.
     */
    private boolean initAdapter(List<MyTaskOrderQuote> quotes) {
        if (adapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            adapter = new QuoteRecordListAdapter(this, quotes, this);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
            return false;
        } else return true;
    }

    /**
     * page is incremented before the request, so after page 1 the next load asks for page 2;
     * without a presenter nothing is requested and page is left unchanged.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        if (getPresenter() == null) return;
        ((QuoteListContract.Presenter) getPresenter()).loadPage(++page, pageSize, false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        if (getPresenter() == null) return;
        // A pull-to-refresh always restarts from page 1, and its response replaces the list
        // instead of appending.
        page = 1;
        ((QuoteListContract.Presenter) getPresenter()).loadPage(page, pageSize, false);
    }

    @Override
    public void onSuccess(Object o) {
        super.onSuccess(o);
        // A null response counts as no data only for a refresh; during load-more the shown rows
        // stay and only the load is ended.
        if (o == null) {
            if (isRefreshing(refreshLayout)) {
                showNoData();
                if (adapter != null) adapter.clearQuotes();
            }
            finishRefreshLoad(refreshLayout);
            return;
        }
        if (o instanceof MyTaskOrderQuoteOuter) {
            // 成功
            MyTaskOrderQuoteOuter outer = (MyTaskOrderQuoteOuter) o;
            // This local page is the server's page number and shadows the field, so the request
            // counter is not changed here.
            int page = outer.getPage();
            int pageCount = outer.getPageCount();
            // Load-more stays on only while pages remain: page 2 of 5 enables it, while page 5 of
            // 5 or a single page disables it.
            if (pageCount > 1) {
                if (page != pageCount) refreshLayout.setEnableLoadMore(true);
                else refreshLayout.setEnableLoadMore(false);
            } else refreshLayout.setEnableLoadMore(false);

            quotes = outer.getRows();
            // An empty page clears the list only on a refresh; an empty load-more page leaves the
            // shown rows as they are.
            if (quotes == null || quotes.isEmpty()) {
                if (isRefreshing(refreshLayout)) {
                    showNoData();
                    if (adapter != null) adapter.clearQuotes();
                }
                finishRefreshLoad(refreshLayout);
                return;
            }
            if (noDataLayout.getVisibility() == View.VISIBLE) {
                noDataLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            // During load-more the rows are appended; otherwise they replace the list. The first
            // batch goes straight into the new adapter, since initAdapter returns false then.
            if (isLoadingMore(refreshLayout)) {
                if (initAdapter(quotes)) adapter.appendQuotes(quotes);
            } else {
                if (initAdapter(quotes)) adapter.setQuotes(quotes);
            }
        }
        // Runs after the isRefreshing and isLoadingMore checks above, which decide how the
        // response is applied.
        finishRefreshLoad(refreshLayout);

        // 打开订单详情
        if (orderId != -1) {
            // Scans each batch that arrives until a row matches orderId, opens its details once,
            // and then turns the auto-open off.
            for (int i = 0; i < quotes.size(); i++) {
                MyTaskOrderQuote quote = quotes.get(i);
                if (quote == null) continue;
                if (quote.getId() == orderId) {
                    // Opens details in engineerQuote mode, with the row's win flag mapped to 1 or
                    // 0, the same call that onItemClick makes.
                    Router.openOrderDetails(quote.getId(), quote.getBigClass(), quote.getSmallClass()
                            , quote.getStatus(), "engineerQuote", quote.isWin() ? 1 : 0, true);
                    orderId = -1;
                    break;
                }
            }
        }
    }


    /**
     * Swaps the list for the empty-state layout only if that layout is not already showing.
     */
    private void showNoData() {
        if (noDataLayout.getVisibility() != View.VISIBLE) {
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void showApiError(BaseResult result) {
        super.showApiError(result);
        // Undoes the increment from onLoadMore so a retry asks for the same page: a failed request
        // for page 3 leaves page at 2, and the next load-more asks for 3 again. The check runs
        // before finishRefreshLoad ends the load.
        if (isLoadingMore(refreshLayout)) page--;
        finishRefreshLoad(refreshLayout);
    }

    @Override
    public void showNetworkError(String tag) {
        super.showNetworkError(tag);
        // The same rollback as for API errors, applied to failures that never got a server result.
        if (isLoadingMore(refreshLayout)) page--;
        finishRefreshLoad(refreshLayout);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (adapter == null) return;
        // A null row at the position is ignored instead of opening details.
        MyTaskOrderQuote quote = adapter.getQuote(position);
        if (quote == null) return;
        Router.openOrderDetails(quote.getId(), quote.getBigClass(), quote.getSmallClass(), quote.getStatus()
                , "engineerQuote", quote.isWin() ? 1 : 0, true);
    }

    /**
     * Returns this activity as the presenter's view; it is protected so a subclass can substitute
     * another.
     */
    protected QuoteListContract.View buildView() {
        return this;
    }
}
