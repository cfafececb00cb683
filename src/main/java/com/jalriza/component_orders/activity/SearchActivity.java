/*
 * Searches orders by keyword, lists the matching pages and lets the user open an order's details.
 * A search starts from the search button or the keyboard's search action. search trims the input,
 * stores it as the keyword and asks the presenter for page 1, and the searching flag blocks
 * another search until onSuccess or an error callback clears it. Load-more reuses the stored
 * keyword with the next page number, and pull-to-refresh is never enabled. Order status events
 * received while the screen is open go to the adapter, so listed rows can change without a new
 * search.
 */
package com.jalriza.component_orders.activity;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.bottomsheetlibrary.event.bus.EventSubscribe;
import com.jalriza.component_base.Router;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.OrderStatusChangeEvent;
import com.jalriza.component_base.entity.order.TaskOrderItem;
import com.jalriza.component_base.entity.order.TaskOrderItemOuter;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_orders.R;
import com.jalriza.component_orders.adapter.MyOrdersListAdapter;
import com.jalriza.component_orders.contract.OrderSearchContract;
import com.jalriza.component_orders.presenter.OrderSearchPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

/**
 * The event-bus annotation marks this activity as a subscriber; its events arrive in
 * onReceiveEvent.
 */
@EventSubscribe
public class SearchActivity extends BaseActivity implements View.OnClickListener
        , OrderSearchContract.View, MyOrdersListAdapter.OnItemClickListener, OnLoadMoreListener {
    private ImageButton backButton;
    private TextView titleView;
    private LinearLayout topLayout;
    private EditText searchInput;
    private Button searchButton;
    private RelativeLayout noDataLayout;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;

    /**
     * Rows from the latest successful response only; the clear-icon handler checks it to decide
     * whether the search button comes back.
     */
    private List<TaskOrderItem> orders;
    private MyOrdersListAdapter adapter;
    /**
     * Asks for up to 200 rows per request.
     */
    private int pageSize = 200;
    private int page = 1;
    /**
     * True while a first-page search is in flight; onSuccess and both error callbacks clear it.
     */
    private boolean searching = false;
    /**
     * The last searched keyword, kept so load-more asks for the same search even if the input text
     * has changed since.
     */
    String keyword;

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
        return R.layout.receive_order_activity_search;
    }

    @Override
    protected void initViews() {
        findViews();
        titleView.setText("订单搜索");
        setListeners();

    }

    private void setListeners() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the input hides any empty-state layout left by an earlier search.
                if (TextUtils.isEmpty(s)) noDataLayout.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The unspecified action, which the Enter key can send, and the search action both
                // start a search and consume the event; other actions return false so default
                // handling runs.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) search();
                else return false;
                return true;
            }
        });

        searchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On release, a tap within twice the width of the right compound drawable from the
                // field's right edge clears the input: with a right edge at 1000 and a 48-pixel
                // icon, taps from 904 onward count. Index 2 of getCompoundDrawables is the right
                // drawable, which the layout must set.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 点击右侧清除图标时清空输入
                    if (event.getRawX() >= (searchInput.getRight() - 2 * searchInput.getCompoundDrawables()[2].getBounds().width())) {
                        searchInput.setText("");
                        searchInput.clearFocus();
                        // The search button returns only when no results are held, since a screen
                        // of results keeps it hidden.
                        if (orders == null || orders.isEmpty()) searchButton.setVisibility(View.VISIBLE);
                        // Returning true consumes the tap so the EditText does not also handle it.
                        return true;
                    } else {
                        // Any other tap shows the cursor again and falls through to false, so the
                        // EditText handles it normally.
                        searchInput.setCursorVisible(true);
                    }
                }
                return false;
            }
        });
    }

    private void search() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before the checks, so it closes even when the keyword is empty or
        // a search is already running.
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0); // 收起键盘
        keyword = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) return;
        // A second search is ignored until the current one answers.
        if (searching) return;
        searching = true;
        // Each new search restarts at page 1, and its response replaces the list.
        page = 1;
        ((OrderSearchContract.Presenter) getPresenter()).loadPage(keyword, page, pageSize, true);
    }

    @Override
    protected void onResume() {
        // Focuses the input and opens the keyboard each time the screen returns to the front;
        // onPause closes it again.
        searchInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchInput, 0);
        super.onResume();
    }

    @Override
    protected void onPause() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0); // 收起键盘
        super.onPause();
    }

    protected OrderSearchContract.Presenter buildPresenter() {
        // 新建presenter
        return new OrderSearchPresenter();
    }

    /**
     * Requests end at DESTROY, so late responses do not reach these callbacks.
     */
    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        // 管理presenter的生命周期
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    private void findViews() {
        backButton = (ImageButton) findViewById(R.id.base_ib_left);
        titleView = (TextView) findViewById(R.id.base_tv_top_header_title);
        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        searchInput = (EditText) findViewById(com.jalriza.component_base.R.id.et_search);
        searchButton = (Button) findViewById(R.id.btn_search);
        noDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        // Refresh stays off for the whole screen; load-more is switched on by onSuccess only when
        // more pages exist.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps on the back or search button are dropped.
        if (ClickDebouncer.isRapidClick()) return;
        if (v.getId() == R.id.base_ib_left) {
            this.finish();
        } else if (v.getId() == R.id.btn_search) search();
    }

    @Override
    public void onSuccess(Object o) {
        super.onSuccess(o);
        // Any answer, even null, frees the searching flag so the next search can start.
        searching = false;
        // The load-more state is read before finishRefreshLoad ends it, because the
        // append-or-replace choice below needs it.
        boolean loadingMore = isLoadingMore(refreshLayout);
        finishRefreshLoad(refreshLayout);
        // After any answer the search button stays hidden; only the clear icon can bring it back.
        searchButton.setVisibility(View.GONE);
        // Null data always shows the empty state and clears the list, for a first page and for
        // load-more alike.
        if (o == null) {
            showNoData();
            if (adapter != null) adapter.clearItems();
            return;
        }
        if (o instanceof TaskOrderItemOuter) {
            // 成功
            TaskOrderItemOuter outer = (TaskOrderItemOuter) o;
            // This local page is the server's page number and shadows the field counter.
            int page = outer.getPage();
            int pageCount = outer.getPageCount();
            // Load-more is on only while pages remain: page 1 of 2 enables it, while page 2 of 2
            // or a single page disables it.
            if (pageCount > 1) {
                if (page != pageCount) refreshLayout.setEnableLoadMore(true);
                else refreshLayout.setEnableLoadMore(false);
            } else refreshLayout.setEnableLoadMore(false);

            orders = outer.getRows();
            if (orders == null || orders.isEmpty()) {
                showNoData();
                if (adapter != null) adapter.clearItems();
                return;
            }
            if (noDataLayout.getVisibility() == View.VISIBLE) {
                noDataLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            // Load-more appends and a new search replaces; the first batch is already in the new
            // adapter, since initAdapter returns false then.
            if (loadingMore) {
                if (initAdapter(orders)) adapter.appendItems(orders);
            } else {
                if (initAdapter(orders)) adapter.setItems(orders);
            }
        }
    }

    /**
     * Returns false after creating the adapter with the given rows, and true when the caller must
     * set or append them itself.
     */
    private boolean initAdapter(List<TaskOrderItem> tasks) {
        if (adapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            adapter = new MyOrdersListAdapter(this, tasks, this);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
            return false;
        } else return true;
    }

    private void showNoData() {
        if (noDataLayout.getVisibility() != View.VISIBLE) {
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showApiError(BaseResult result) {
        // The flag is cleared and page stepped back before the base error handling and
        // finishRefreshLoad, so a failed page 3 leaves page at 2 and the next load-more asks for 3
        // again.
        searching = false;
        if (isLoadingMore(refreshLayout)) page--;
        super.showApiError(result);
        finishRefreshLoad(refreshLayout);
    }

    @Override
    public void showNetworkError(String tag) {
        // The same reset and rollback, applied to network failures.
        searching = false;
        if (isLoadingMore(refreshLayout)) page--;
        super.showNetworkError(tag);
        finishRefreshLoad(refreshLayout);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (adapter == null) return;
        TaskOrderItem item = adapter.getItem(position);
        if (item == null) return;
        // Rows with a pending cancellation only show a toast and do not open details.
        if (item.isCancelApplication()) {
            showToast("等待中");
            return;
        }
        // Passes the row's quote mode, and -1 in the slot where the quotation-record screen passes
        // 1 or 0.
        Router.openOrderDetails(item.getId(), item.getBigClass(), item.getSmallClass(), item.getStatus()
                , item.getQuoteMode(), -1, true);

    }

    /**
     * page is incremented before the request, which reuses the keyword from the last search.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // Without a presenter the load is ended at once so the layout is not left loading, and
        // page stays unchanged.
        if (getPresenter() == null) {
            finishRefreshLoad(refreshlayout);
            return;
        }
        ((OrderSearchContract.Presenter) getPresenter()).loadPage(keyword, ++page, pageSize, false);
    }

    @Override
    public void onReceiveEvent(EventMessage event) {
        // Only events with code 1018 that carry an OrderStatusChangeEvent are handled; other
        // events are ignored, as is any event that arrives before the first result creates the
        // adapter.
        if (event.getCode() == 1018) {
            if (adapter == null) return;
            Object object = event.getData();
            if (object instanceof OrderStatusChangeEvent) {
                OrderStatusChangeEvent statusChangeEvent = (OrderStatusChangeEvent) object;
                if (adapter != null) adapter.updateStatus(statusChangeEvent);
            }
        }
    }

    /**
     * Returns this activity as the presenter's view; it is protected so a subclass can substitute
     * another.
     */
    protected OrderSearchContract.View buildView() {
        return this;
    }
}
