/*
 * Shows a paged list of "balance" wallet entries with pull-to-refresh and load-more, backed by a
 * WalletDetailsPresenter that reports back through this activity as its view. initViews starts an
 * automatic refresh; onRefresh resets pageNum to 1 and onLoadMore raises it before each request.
 * Replies arrive in showResult, which turns load-more on or off from page and pageCount, then
 * replaces the adapter's rows on refresh or appends them on load-more. When a refresh returns no
 * rows, an empty layout is shown instead of the list. The error callbacks share pageNum with the
 * request methods and step it back after a failed load-more.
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
import com.jalriza.component_base.entity.wallet.WalletDetailsOuter;
import com.jalriza.component_base.entity.wallet.WalletItem;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_me.R;
import com.jalriza.component_me.contract.WalletDetailsContract;
import com.jalriza.component_me.adapter.IncomeExpenditureDetailsListAdapter;
import com.jalriza.component_me.presenter.WalletDetailsPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

/**
 * 收支明细
 */
public class IncomeAndExpenditureDetailsActivity extends BaseActivity implements View.OnClickListener,
        WalletDetailsContract.WalletDetailsView, IncomeExpenditureDetailsListAdapter.ItemClickListener, OnRefreshLoadMoreListener {

    /**
     * Looked up from component_base's R rather than this module's; it is swapped in for
     * recyclerView when a refresh yields no rows.
     */
    RelativeLayout noDataLayout;
    /**
     * 标题栏
     */
    private TextView titleView;
    /**
     * 返回按钮
     */
    private ImageButton backButton;
    /**
     * 右侧文本按钮
     */
    private TextView rightTextView;
    /**
     * RecyclerView
     */
    private RecyclerView recyclerView;
    /**
     * 刷新布局
     */
    private SmartRefreshLayout refreshLayout;
    /**
     * 适配器
     */
    private IncomeExpenditureDetailsListAdapter adapter;
    /**
     * 列表数据
     */
    private List<WalletItem> walletItems;
    /**
     * 分页页数
     */
    private int pageNum = 1;
    /**
     * 每页条数
     */
    private int pageSize = 20;

    /**
     * onLoadMore and onRefresh cast getPresenter() to WalletDetailsPresenter, so whatever is
     * created here must implement that contract.
     */
    @Override
    public BasePresenter createPresenter() {
        return createWalletDetailsPresenter();
    }

    @Override
    public BaseView createView() {
        // getView returns this activity, so the activity itself receives every presenter callback
        // such as showResult and the error methods.
        return getView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_income_expenditure_details;
    }


    @Override
    protected void initViews() {
        noDataLayout = (RelativeLayout) findViewById(com.jalriza.component_base.R.id.no_data_layout);
        titleView = (TextView) findViewById(R.id.base_tv_top_header_title);
        backButton = (ImageButton) findViewById(R.id.base_ib_left);
        rightTextView = (TextView) findViewById(R.id.base_tv_right);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        backButton.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        titleView.setText("收支明细");
        rightTextView.setText("抽成规则");
        // The refresh/load-more listener is set above, so this autoRefresh goes through onRefresh
        // and requests the first page without a user gesture.
        refreshLayout.autoRefresh();
    }

    public WalletDetailsContract.WalletDetailsView getView() {
        return this;
    }

    @Override
    public void onClick(View v) {
        // Clicks that come too soon after the previous one are dropped, so a rapid double tap
        // cannot act twice.
        if (ClickDebouncer.isRapidClick()) {
            return;
        }
        int i = v.getId();
        if (i == R.id.base_ib_left) {
            finish();
        } else if (i == R.id.base_tv_right) {//抽成规则
            // Opens the screen registered under this ARouter path.
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/home/SecurityDepositActivity").navigation();
        }
    }

    public WalletDetailsContract.WalletDetailsPresenter createWalletDetailsPresenter() {
        return new WalletDetailsPresenter();
    }

    @Override
    public void onItemClick(View view, int position) {

    }


    /**
     * 设置适配器
     *
     * @param walletItems 列表数据
     * @return true表示适配器已经创建
     */
    private boolean setupAdapter(List<WalletItem> walletItems) {
        // Returns false when it has just built the adapter, because the new adapter was given
        // walletItems already; callers call setItems or addItems only on true. Example: the first
        // reply with 20 rows creates the adapter holding those 20 rows and returns false, so they
        // are not added a second time.
        if (adapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            adapter = new IncomeExpenditureDetailsListAdapter(this, walletItems, this);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
            return false;
        }
        return true;
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // With no presenter the request is skipped; otherwise pageNum is raised before the call,
        // so after page 1 the next request asks for page 2.
        if (getPresenter() == null) {
            return;
        }

        ((WalletDetailsContract.WalletDetailsPresenter) getPresenter()).loadWalletDetails("balance", null, null, ++pageNum, pageSize, false);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (getPresenter() == null) {
            return;
        }

        // Resetting to 1 makes every refresh restart from the first page, and the next load-more
        // asks for page 2.
        pageNum = 1;
        ((WalletDetailsContract.WalletDetailsPresenter) getPresenter()).loadWalletDetails("balance", null, null, pageNum, pageSize, false);
    }

    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        // Requests are bound to the DESTROY event, so their results stop arriving once the
        // activity is destroyed.
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    public void showResult(Object resultData) {
        // A null reply empties the screen only during a refresh; during load-more the list already
        // shown stays.
        if (resultData == null) {
            if (isRefreshing(refreshLayout)) {
                showEmptyView();
                if (adapter != null) {
                    adapter.clear();
                }
            }
            finishRefreshLoad(refreshLayout);
            return;
        }
        if (resultData instanceof WalletDetailsOuter) {
            WalletDetailsOuter detailsOuter = (WalletDetailsOuter) resultData;

            int page = detailsOuter.getPage();
            int pageCount = detailsOuter.getPageCount();
            // Example: page 2 of pageCount 3 enables load-more, page 3 of 3 disables it, and a
            // pageCount of 0 or 1 disables it as well.
            if (pageCount > 1) {
                if (page == pageCount) {//最后一页时禁止加载更多
                    refreshLayout.setEnableLoadMore(false);
                } else {//否则可以进行加载更多操作
                    refreshLayout.setEnableLoadMore(true);
                }
            } else { //不进行分页处理，禁止加载更多
                refreshLayout.setEnableLoadMore(false);
            }
            walletItems = detailsOuter.getRows();
            if (walletItems != null && !walletItems.isEmpty()) {
                hideEmptyView();
                // isLoadingMore tells an append apart from a refresh, which replaces the whole
                // list.
                if (isLoadingMore(refreshLayout)) {
                    if (setupAdapter(walletItems)) {
                        adapter.addItems(walletItems);
                    }
                } else {
                    if (setupAdapter(walletItems)) {
                        adapter.setItems(walletItems);
                    }
                }

            } else {
                // Empty rows on load-more leave the current list untouched; only a refresh clears
                // it and shows the empty layout.
                if (isRefreshing(refreshLayout)) {
                    showEmptyView();
                    if (adapter != null) {
                        adapter.clear();
                    }
                }
            }
        }

        // Also reached when resultData is of another type; then the refresh or load is only ended,
        // and the list is not changed.
        finishRefreshLoad(refreshLayout);
    }

    /**
     * 显示空视图
     */
    private void showEmptyView() {
        if (noDataLayout.getVisibility() != View.VISIBLE) {
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏空视图
     */
    private void hideEmptyView() {
        if (noDataLayout.getVisibility() == View.VISIBLE) {
            noDataLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Error paths also call finishRefreshLoad so that each refresh or load-more is ended; a failed
     * load-more first steps pageNum back, so the next one asks for the same page again.
     */
    @Override
    public void onResultError(BaseResult baseResult) {
        super.showApiError(baseResult);
        // Example: a load-more raises pageNum from 2 to 3; if it fails, pageNum goes back to 2, so
        // the next load-more asks for page 3 again.
        if (isLoadingMore(refreshLayout)) {
            pageNum--;
        }
        finishRefreshLoad(refreshLayout);
    }

    @Override
    public void showNetworkError(String msg) {
        super.showNetworkError(msg);
        // Network failures are handled the same way as API errors: pageNum steps back after a
        // failed load-more, then the refresh or load is ended.
        if (isLoadingMore(refreshLayout)) {
            pageNum--;
        }
        finishRefreshLoad(refreshLayout);
    }
}
