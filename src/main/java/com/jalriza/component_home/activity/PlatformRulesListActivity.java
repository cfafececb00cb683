/*
 * Shows a paged list of rule items fetched through AgreementContract.Presenter, with
 * pull-to-refresh and load-more driven by a RefreshLayout. onRefresh and onLoadMore request pages,
 * and each of onSuccess, showApiError and showNetworkError ends the refresh or load animation.
 * onSuccess replaces the adapter's items after a refresh and appends them after a load-more,
 * enables load-more while pages remain, and swaps between the list and the no-data layout. The
 * header back button and the back key both call Router.openMainPage instead of finish().
 */
package com.jalriza.component_home.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalriza.component_base.Router;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.news.NewsPageOuter;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_home.R;
import com.jalriza.component_home.adapter.PlatformRuleListAdapter;
import com.jalriza.component_home.contract.AgreementContract;
import com.jalriza.component_home.presenter.AgreementPresenter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.Collections;
import java.util.List;

/**
 * 平台规则
 */
@Route(path = "/home/PlatformRulesListActivity")
public class PlatformRulesListActivity extends BaseActivity implements View.OnClickListener,
    AgreementContract.View, PlatformRuleListAdapter.PlatformRuleItemClickListener, OnRefreshLoadMoreListener {
    ImageButton backButton;
    TextView titleText;
    RecyclerView recyclerView;
    RefreshLayout refreshLayout;
    RelativeLayout noDataLayout;
    PlatformRuleListAdapter adapter;

    /**
     * Rows of the latest page; they are reversed in place before being given to the adapter.
     */
    private List<NewsPageOuter.NewsItem> rules;
    String platformRulesTitle = "平台规则";
    /**
     * The page to request; onLoadMore pre-increments it, and the error handlers step it back after
     * a failed load-more.
     */
    private int pageIndex = 1;
    /**
     * Sent with both refresh and load-more requests.
     */
    private int pageSize = 20;

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity_security_deposit_record;
    }

    @Override
    protected void initViews() {
        bindViews();
        titleText.setText(platformRulesTitle);
        bindListeners();
        // refreshLayout.autoRefresh() is called only while no rules are held.
        if (rules == null || rules.isEmpty()) {
            // autoRefresh triggers onRefresh through the listener set in bindViews, which requests
            // page 1.
            refreshLayout.autoRefresh();
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
    }

    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.base_ib_left);
        titleText = (TextView) findViewById(R.id.base_tv_top_header_title);
        titleText.setText(platformRulesTitle);
        noDataLayout = (RelativeLayout) findViewById(com.jalriza.component_base.R.id.no_data_layout);
        recyclerView = (RecyclerView) findViewById(com.jalriza.component_base.R.id.recyclerView);
        refreshLayout = (RefreshLayout) findViewById(com.jalriza.component_base.R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setEnableRefresh(true);
        // Load-more starts off and is turned on in onSuccess only while more pages remain.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onClick(View v) {
        // 防止快速点两次会出问题
        if (ClickDebouncer.isRapidClick()) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.base_ib_left) {
            finishPage();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed like the header button, so the system does not
        // finish the activity here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishPage();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 返回主页面
     */
    private void finishPage() {
        Router.openMainPage();
    }

    @Override
    public void onSuccess(Object data) {
        // A null response during a refresh clears the list and shows the no-data view; during a
        // load-more the current items stay.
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
        if (data instanceof NewsPageOuter) {
            NewsPageOuter list = (NewsPageOuter) data;
            // This local shadows the pageIndex field, so the page number in the response never
            // overwrites the request counter.
            int pageIndex = list.getPage();
            int pageCount = list.getPageCount();
            // Example: page 2 of 3 enables load-more; page 3 of 3, or a single page, disables it.
            if (pageCount > 1 && pageIndex != pageCount) {
                refreshLayout.setEnableLoadMore(true);
            } else {
                refreshLayout.setEnableLoadMore(false);
            }
            rules = list.getRows();
            if (rules == null || rules.isEmpty()) {
                if (isRefreshing(refreshLayout)) {
                    showNoData();
                    if (adapter != null) {
                        adapter.clear();
                    }
                }
                finishRefreshLoad(refreshLayout);
                return;
            }
            hideNoData();
            // Each page is reversed on its own, so appended pages keep server page order while the
            // rows within each page are reversed.
            Collections.reverse(rules);
            if (isLoadingMore(refreshLayout)) {
                // setupAdapter returns false when it has just created the adapter with these rows,
                // so they are not added a second time.
                boolean adapterNotNull = setupAdapter(rules);
                if (adapterNotNull) {
                    adapter.appendItems(rules);
                }
            } else {
                boolean adapterNotNull = setupAdapter(rules);
                if (adapterNotNull) {
                    adapter.replaceItems(rules);
                }
            }
        }
        // Also reached for data that is not a NewsPageOuter, which is otherwise ignored.
        finishRefreshLoad(refreshLayout);
    }

    private void showNoData() {
        // showNoData and hideNoData change visibility only when needed, and each switches the list
        // and the no-data layout as a pair.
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
    public void showApiError(BaseResult baseResult) {
        super.showApiError(baseResult);
        if (isLoadingMore(refreshLayout)) {
            // Undoes the pre-increment in onLoadMore, so the next load-more asks for the same page
            // again.
            pageIndex--;
        }
        finishRefreshLoad(refreshLayout);
    }

    @Override
    public void showNetworkError(String localErrorMsg) {
        super.showNetworkError(localErrorMsg);
        if (isLoadingMore(refreshLayout)) {
            pageIndex--;
        }
        finishRefreshLoad(refreshLayout);
    }

    @Override
    public <T> ObservableTransformer<T, T> lifecycleTransformer() {
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    protected AgreementContract.Presenter createPresenter() {
        return new AgreementPresenter();
    }

    @Override
    protected AgreementContract.View createView() {
        return this;
    }

    /**
     * Returns true only if an adapter already existed; on first use it installs a vertical
     * LinearLayoutManager and a new adapter holding dataList.
     */
    private boolean setupAdapter(List<NewsPageOuter.NewsItem> dataList) {
        if (adapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            adapter = new PlatformRuleListAdapter(this, dataList, this);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
            return false;
        }
        return true;
    }

    /**
     * Load-more requests the page after pageIndex; refresh resets pageIndex to 1. Without a
     * presenter, neither does anything.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (getPresenter() == null) {
            return;
        }
        ((AgreementContract.Presenter) getPresenter()).loadAgreements(++pageIndex, pageSize, false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (getPresenter() == null) {
            return;
        }
        // Only load-more failures decrement the counter, so after a failed refresh pageIndex stays
        // at 1.
        pageIndex = 1;
        ((AgreementContract.Presenter) getPresenter()).loadAgreements(pageIndex, pageSize, false);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (adapter == null) {
            return;
        }
        NewsPageOuter.NewsItem item = adapter.getItem(position);
        // Positions without an item are ignored; otherwise the item's summary and id are passed to
        // Router.openSummaryPage.
        if (item == null) {
            return;
        }
        Router.openSummaryPage(item.getSummary(), item.getId().intValue());
    }

}
