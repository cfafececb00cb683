/*
 * Shows the logged-in user's feedback as a paged list and lets them send new feedback. initViews
 * binds the views and calls autoRefresh, which leads to onRefresh. onRefresh and onLoadMore ask
 * the presenter for a page, and the presenter answers through onSuccess, showApiError or
 * showNetworkError. These callbacks share the page field: it goes up before each load-more request
 * and comes back down when that request fails, so a retry asks for the same page. Sending reads
 * the text from the adapter, so the send button does nothing until a first page has created the
 * adapter.
 */
package com.jalriza.component_me.activity;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.feedback.Feedback;
import com.jalriza.component_base.entity.feedback.FeedbackPageItem;
import com.jalriza.component_base.entity.feedback.FeedbackPageOuter;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_me.R;
import com.jalriza.component_me.adapter.FeedbackAdapter;
import com.jalriza.component_me.contract.FeedbackContract;
import com.jalriza.component_me.presenter.FeedbackPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

@Route(path = "/me/FeedbackActivity")
public class FeedbackActivity extends BaseActivity
        implements View.OnClickListener, FeedbackContract.FeedbackView,
        OnRefreshLoadMoreListener {

    // Views
    private ImageButton backButton;
    private TextView titleView;
    private LinearLayout topLayout;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    Button sendButton;
    // Data
    private List<FeedbackPageItem> feedbackItems;
    /**
     * 1-based number of the last requested page; onRefresh puts it back to 1 and onLoadMore raises
     * it.
     */
    private int page = 1;
    private int pageSize = 20;


    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_feedback;
    }

    @Override
    public BasePresenter createPresenter() {
        return buildPresenter();
    }

    public FeedbackContract.FeedbackPresenter buildPresenter() {
        return new FeedbackPresenter();
    }

    @Override
    public BaseView createView() {
        return getView();
    }

    public FeedbackContract.FeedbackView getView() {
        return this;
    }

    @Override
    protected void initViews() {
        bindViews();

        titleView.setText("意见反馈");

        // Request data
        refreshLayout.autoRefresh();
    }

    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.base_ib_left);
        titleView = (TextView) findViewById(R.id.base_tv_top_header_title);
        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Bind views

        backButton.setOnClickListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        sendButton = (Button) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Taps that ClickDebouncer reports as too rapid are dropped before either button is
        // checked.
        if (ClickDebouncer.isRapidClick()) return;
        if (view.getId() == R.id.base_ib_left) {
            finish();
        } else if (view.getId() == R.id.btn_send) {
            // Check params and send feedback
            User user = LoginManager.getUser();
            // The typed text lives in the adapter, which exists only after the first successful
            // load; with no presenter, no adapter or no logged-in user, the tap is silently
            // ignored.
            if (getPresenter() != null && adapter != null && user != null) {
                String feedbackText = adapter.getReplyText();
                if (TextUtils.isEmpty(feedbackText)) {
                    showToast("请填写内容");
                    return;
                }
                // Sent under a fixed type string, together with the user's nick and mobile number
                // taken from LoginManager.
                Feedback feedback = new Feedback("建议", user.getNick(),
                        user.getMobilePhone(), feedbackText);
                ((FeedbackContract.FeedbackPresenter) getPresenter()).submitFeedback(feedback, true);
            }
        }
    }


    private FeedbackAdapter adapter;

    /**
     * Creates the adapter on first use, seeded with the given list, and returns false so the
     * caller skips setItems or addItems for that list. If an adapter already exists, it returns
     * true and the caller must apply the list itself. Example: the first page of 20 rows builds
     * the adapter with those 20 and returns false; a later refresh returns true and setItems
     * replaces them.
     */
    private boolean ensureAdapter(@Nullable List<FeedbackPageItem> list) {
        if (adapter == null) {
            // Init layout manager first
            LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                    LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);

            adapter = new FeedbackAdapter(this, list);

            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
            return false;
        }
        return true;
    }

    /**
     * Methods for SmartRefreshLayout
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (getPresenter() == null) {
            return;
        }
        // Raised before the request; showApiError and showNetworkError lower it again if the
        // request fails.
        page++;
        ((FeedbackContract.FeedbackPresenter) getPresenter()).loadFeedbacks(null, page, pageSize, false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (getPresenter() == null) {
            return;
        }
        // A refresh always restarts from the first page; both load calls pass the same null first
        // argument.
        page = 1;
        ((FeedbackContract.FeedbackPresenter) getPresenter()).loadFeedbacks(null, page, pageSize, false);
    }

    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        // Ties presenter streams to this activity so they stop at onDestroy.
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    public void onFeedbackSubmitted() {
        // Calls the base onSuccess directly. This class's override would treat null as an empty
        // page, clearing the list during a refresh and finishing the refresh or load animation.
        super.onSuccess(null);
        showToast("发送成功");
    }

    @Override
    public void onSubmitError(BaseResult apiError) {
        super.showApiError(apiError);
    }

    @Override
    public void onSuccess(Object data) {
        super.onSuccess(data);
        if (data == null) {
            // A null result clears the list only during a refresh; during load-more the rows
            // already shown stay.
            if (isRefreshing(refreshLayout) && ensureAdapter(null)) {
                adapter.setItems(null);
            }
            finishRefreshLoad(refreshLayout);
            return;
        }
        if (data instanceof FeedbackPageOuter) {
            FeedbackPageOuter pageOuter = (FeedbackPageOuter) data;
            int currentPage = pageOuter.getPage();
            // Load-more stays on while pages remain. Example: page 2 of 3 turns it on; page 3 of
            // 3, or any result with a single page, turns it off.
            int totalPages = pageOuter.getPageCount();
            // Support load more
            if (totalPages > 1 && currentPage != totalPages) {
                refreshLayout.setEnableLoadMore(true);
            } else {
                refreshLayout.setEnableLoadMore(false);
            }
            feedbackItems = pageOuter.getRows();
            if (feedbackItems == null || feedbackItems.isEmpty()) {
                if (isRefreshing(refreshLayout) && ensureAdapter(null)) {
                    adapter.setItems(null);
                }
                finishRefreshLoad(refreshLayout);
                return;
            }

            // Load-more appends the rows to those already shown; any other state replaces them, as
            // a refresh does.
            if (isLoadingMore(refreshLayout)) {
                if (ensureAdapter(feedbackItems)) {
                    adapter.addItems(feedbackItems);
                }
            } else {
                if (ensureAdapter(feedbackItems)) {
                    adapter.setItems(feedbackItems);
                }
            }
        }

        // Reached for every non-null result, including objects that are not a FeedbackPageOuter,
        // so the refresh or load indicator is finished in each case.
        finishRefreshLoad(refreshLayout);
    }

    @Override
    public void showApiError(BaseResult apiError) {
        super.showApiError(apiError);
        if (isLoadingMore(refreshLayout)) {
            // Steps back so the next load-more asks again for the page that failed. Example: a
            // request for page 3 fails, page returns to 2, and the next pull sends 3 again.
            page--;
        }
        finishRefreshLoad(refreshLayout);
    }

    @Override
    public void showNetworkError(String error) {
        super.showNetworkError(error);
        if (isLoadingMore(refreshLayout)) {
            page--;
        }
        finishRefreshLoad(refreshLayout);
    }

}
