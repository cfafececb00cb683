/*
 * Shows a paged list of event messages with pull-to-refresh and load-more. The refresh layout's
 * listener methods ask the presenter for a page and track the page number in page. Results come
 * back through onSuccess, which enables load-more from the reported page count and switches
 * between the list and the empty view. It then replaces or appends adapter rows, depending on
 * whether a load-more is running. The error callbacks undo the page increment of a failed
 * load-more. Tapping a row opens its link in a web page.
 */
package com.jalriza.component_message.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.Router;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.message.MessagePage;
import com.jalriza.component_base.entity.message.MessagePageOuter;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_message.R;
import com.jalriza.component_message.adapter.ActivityMsgListAdapter;
import com.jalriza.component_message.contract.MessageListContract;
import com.jalriza.component_message.presenter.ActivityMessagePresenter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

/**
 * function : event消息通知 界面
 */

public class EventMessageActivity extends BaseActivity<MessageListContract.MessageListView, MessageListContract.MessageListPresenter>
        implements View.OnClickListener, MessageListContract.MessageListView, ActivityMsgListAdapter.ActivityItemClickListener,
        OnRefreshLoadMoreListener {

    ImageButton backButton;

    TextView titleView;

    RelativeLayout noDataLayout;

    RecyclerView recyclerView;

    RefreshLayout refreshLayout;

    /**
     * Rows of the last page received; still null at first creation, which makes initViews start an
     * automatic refresh.
     */
    private List<MessagePage> messages;

    private ActivityMsgListAdapter adapter;

    String title = "活动消息";

    /**
     * One-based number of the last page requested; onRefresh resets it to 1 and onLoadMore
     * pre-increments it.
     */
    private int page = 1;

    private int pageSize = 20;



    @Override
    protected int getLayoutId() {
        return R.layout.receive_order_activity_order_status_list;
    }

    @Override
    protected void initViews() {

        // 绑定id
        bindViews();

        titleView.setText(title);

        setListeners();

        // autoRefresh shows the spinner and fires the refresh listener, so the first page loads
        // through onRefresh.
        if (messages == null || messages.isEmpty()) {
            refreshLayout.autoRefresh();
        }

    }

    /**
     * 配置监听器listeners
     */
    private void setListeners(){
        backButton.setOnClickListener(this);
    }

    /**
     * 查找控件并配置刷新布局
     */
    private void bindViews() {
        backButton = findViewById(R.id.base_ib_left);
        titleView = findViewById(R.id.base_tv_top_header_title);
        titleView.setText(title);
        noDataLayout = findViewById(com.jalriza.component_base.R.id.no_data_layout);
        recyclerView = findViewById(com.jalriza.component_base.R.id.recyclerView);
        refreshLayout = (RefreshLayout) findViewById(com.jalriza.component_base.R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setEnableRefresh(true);
        // Load-more stays off until onSuccess learns that more pages exist.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected MessageListContract.MessageListPresenter createPresenter() {
        return new ActivityMessagePresenter();
    }

    @Override
    protected MessageListContract.MessageListView createView() {
        return this;
    }

    @Override
    public void onClick(View v) {

        // Taps that come too soon after the last one are dropped.
        if (ClickDebouncer.isRapidClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.base_ib_left) {
            finish();
        }

    }

    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        // Streams bound with this transformer are disposed when the activity is destroyed.
        return this.bindUntilEvent(ActivityEvent.DESTROY);
    }

    /**
     * On first data it creates the adapter with these rows and returns false, since they are
     * already shown. Once an adapter exists it returns true, telling the caller to push the rows
     * in itself.
     */
    private boolean initAdapter(List<MessagePage> messages) {
        if (adapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            adapter = new ActivityMsgListAdapter(this, messages, this);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
            return false;
        }else {
            return true;
        }

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Without a presenter the spinner is stopped right away so it does not hang.
        if (getPresenter() == null) {
            finishRefreshLoad(refreshLayout);
            return;
        }

        // Pre-increment: from page 1 the first load-more asks for page 2.
        getPresenter().loadPage(++page, pageSize, false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (getPresenter() == null) {
            finishRefreshLoad(refreshLayout);
            return;
        }
        // A refresh always restarts from the first page.
        page = 1;
        getPresenter().loadPage(page, pageSize, false);
    }

    @Override
    public void onSuccess(Object data) {
        super.onSuccess(data);
        // Null data shows the empty view and clears rows only during a refresh; during a load-more
        // the rows already shown are kept.
        if (data == null) {
            // 隐藏列表
            if (isRefreshing(refreshLayout)) {
                showEmpty();
                if (adapter != null) {
                    adapter.clear();
                }
            }
            finishRefreshLoad(refreshLayout);
            return;
        }
        if (data instanceof MessagePageOuter) {
            MessagePageOuter pageOuter = (MessagePageOuter) data;
            // These locals shadow the page field and hold the server-reported page, not the
            // requested one.
            int page = pageOuter.getPage(),pageCount =  pageOuter.getPageCount();
            // Example: page 2 of 5 enables load-more; page 5 of 5, or a single page, disables it.
            if (pageCount > 1 && pageCount != page) {
                // 还有数据
                refreshLayout.setEnableLoadMore(true);
            }else {
                refreshLayout.setEnableLoadMore(false);
            }


            // 数据实体类
            messages = pageOuter.getRows();
            // An empty page is handled the same way as null data.
            if (messages == null || messages.isEmpty()) {
                // 隐藏列表
                if (isRefreshing(refreshLayout)) {
                    showEmpty();
                    if (adapter != null) {
                        adapter.clear();
                    }
                }
                finishRefreshLoad(refreshLayout);
                return;
            }

            showList();

            // A load-more appends to the current rows and a refresh replaces them. On the very
            // first result the adapter is created holding the rows, so nothing more is added.
            if (isLoadingMore(refreshLayout)) {
                if (initAdapter(messages)) {
                    adapter.appendAll(messages);
                }
            } else {
                // 初始化adapter
                if (initAdapter(messages)) {
                    adapter.replaceAll(messages);
                }
            }
        }
        finishRefreshLoad(refreshLayout);
    }

    /**
     * 显示列表
     */
    private void showList(){
        // Switches views only when the empty view is showing, so repeated calls change nothing.
        if (noDataLayout.getVisibility() == View.VISIBLE) {
            noDataLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 显示空内容
     */
    private void showEmpty(){
        if (noDataLayout.getVisibility() != View.VISIBLE) {
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showApiError(BaseResult result) {
        super.showApiError(result);
        // A failed load-more steps page back, so the next one asks for the same page again.
        if (isLoadingMore(refreshLayout)) {
            page--;
        }
        finishRefreshLoad(refreshLayout);
    }

    @Override
    public void showNetworkError(String onError) {
        super.showNetworkError(onError);
        // Same rollback as for an API error, so a retry requests the page that failed.
        if (isLoadingMore(refreshLayout)) {
            page--;
        }
        finishRefreshLoad(refreshLayout);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (adapter == null) return;

        MessagePage page = adapter.getItem(position);
        if (page == null) return;

        // Rows without a link do nothing when tapped.
        if (TextUtils.isEmpty(page.getLinkUrl())){
            return;
        }

        Router.openWebPage(page.getLinkUrl(),"活动消息详情");

    }
}
