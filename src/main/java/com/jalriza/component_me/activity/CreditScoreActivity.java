/*
 * Shows the user's credit score and a paged list of score records, with pull-to-refresh and
 * load-more. initViews asks the presenter for the personal info and for page 1.
 * onPersonalInfoLoaded saves the updated user, draws the score and posts a bus event, while
 * onSuccess receives each CreditScoreOuter page and either replaces or appends the adapter's
 * items. The page field is shared by the refresh, load-more and error handlers; the error handlers
 * roll it back after a failed load-more.
 */
package com.jalriza.component_me.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.jalriza.bottomsheetlibrary.event.bus.BusRegistrar;
import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.component_base.Router;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.creditscore.CreditScoreItem;
import com.jalriza.component_base.entity.creditscore.CreditScoreOuter;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.entity.member.PersonalInfo;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_base.widget.CustomizeCreditScoreView;
import com.jalriza.component_me.R;
import com.jalriza.component_me.adapter.CreditScoreAdapter;
import com.jalriza.component_me.contract.CreditScoreContract;
import com.jalriza.component_me.presenter.CreditScorePresenter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

public class CreditScoreActivity extends BaseActivity
        implements View.OnClickListener, CreditScoreContract.CreditScoreView,
        com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener {

    private TextView titleView;
    private ImageButton backButton;
    private TextView rightText;
    private CustomizeCreditScoreView creditScoreView;
    private RecyclerView recordList;
    private RefreshLayout refreshLayout;
    private LinearLayout contentLayout;

    private CreditScoreAdapter adapter;
    private List<CreditScoreItem> items;

    /**
     * A 1-based page index. onLoadMore increments it before sending the request, and showApiError
     * or showNetworkError decrement it if that load fails, so 2 goes to 3 and then back to 2.
     */
    private int page = 1;

    private int pageSize = 20;

    /**
     * -1 means the personal info has not loaded yet. onRefresh asks for it again only in that
     * state, and onPersonalInfoLoaded replaces it with the score, or with 0 when the score is
     * null.
     */
    Integer creditScore = -1;

    @Override
    public BasePresenter createPresenter() {
        return createCreditScorePresenter();
    }

    @Override
    public BaseView createView() {
        return buildView();
    }

    /**
     * On the first call it creates the layout manager and seeds a new adapter with items, then
     * returns false so the caller does not add the same rows a second time. Later calls return
     * true, and the caller must then set or add the items itself.
     */
    private boolean setupAdapter(List<CreditScoreItem> items) {
        if (adapter == null) {
            recordList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            adapter = new CreditScoreAdapter(this, items, null);

            recordList.setNestedScrollingEnabled(false);
            recordList.setFocusable(false);
            recordList.setFocusableInTouchMode(false);
            recordList.setHasFixedSize(true);
            recordList.setAdapter(adapter);

            return false;
        }

        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_credit_score;
    }

    @Override
    protected void initViews() {
        bindViews();
        titleView.setText("信用分记录");
        // Without a presenter nothing is requested, and the score view and list keep their layout
        // state.
        if (getPresenter() != null) {
            ((CreditScoreContract.CreditScorePresenter) getPresenter()).loadPersonalInfo(true);
            ((CreditScoreContract.CreditScorePresenter) getPresenter()).loadCreditScore(page, pageSize, false);
        }
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.base_tv_top_header_title);
        backButton = (ImageButton) findViewById(R.id.base_ib_left);
        rightText = (TextView) findViewById(R.id.base_tv_right);
        creditScoreView = (CustomizeCreditScoreView) findViewById(R.id.credit_score_view);
        recordList = (RecyclerView) findViewById(R.id.recyclerView);
        contentLayout = (LinearLayout) findViewById(R.id.layout);

        backButton.setOnClickListener(this);
        rightText.setOnClickListener(this);
        rightText.setText("规则说明");
        refreshLayout = (RefreshLayout) findViewById(com.jalriza.component_base.R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setEnableRefresh(true);
        // Load-more starts disabled; onSuccess turns it on only when a response shows that more
        // pages remain.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onClick(View view) {
        if (ClickDebouncer.isRapidClick()) {
            return;
        }

        int id = view.getId();
        if (id == R.id.base_ib_left) {
            finish();

        } else if (id == R.id.base_tv_right) {
            Router.openSummaryPageByText("credit_score_rules");
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // With no presenter the refresh indicator is stopped at once. Otherwise page is
        // incremented inside the call, so the request already asks for the next page.
        if (getPresenter() == null) {
            finishRefreshLoad(refreshlayout);
            return;
        }

        ((CreditScoreContract.CreditScorePresenter) getPresenter()).loadCreditScore(++page, pageSize, false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        if (getPresenter() == null) {
            finishRefreshLoad(refreshlayout);
            return;
        }

        // A refresh resets to page 1, so the response replaces the list rather than being appended
        // to it.
        page = 1;
        ((CreditScoreContract.CreditScorePresenter) getPresenter()).loadCreditScore(page, pageSize, false);
        if (creditScore == -1) {
            ((CreditScoreContract.CreditScorePresenter) getPresenter()).loadPersonalInfo(false);
        }

    }

    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    public void onPersonalInfoLoaded(PersonalInfo info) {
        // A null info is ignored. Otherwise the info is merged into the stored user, which is
        // saved only when the merge returns a user. A null score is shown as 0, which also moves
        // creditScore off -1, so later refreshes skip reloading the info.
        if (info != null) {
            User user = info.updateUserInfo(LoginManager.getUser());
            if (user != null) {
                LoginManager.saveUser(user);
            }

            creditScore = info.getCreditScore();
            if (creditScore == null) {
                creditScore = 0;
            }

            creditScoreView.setSesameValues(creditScore);

            // Posts an EventMessage with code 1020 on the bus after the score view has been
            // updated.
            BusRegistrar.post(new EventMessage(1020));

        }
    }

    @Override
    public void onSuccess(Object obj) {
        super.onSuccess(obj);
        // A null result means no data: during a refresh the current list is cleared, during a
        // load-more it is kept, and the indicator is stopped in both cases.
        if (obj == null) {
            if (isRefreshing(refreshLayout) && adapter != null) {
                adapter.clear();
            }

            finishRefreshLoad(refreshLayout);
            return;
        }

        if (obj instanceof CreditScoreOuter) {
            CreditScoreOuter outer = (CreditScoreOuter) obj;
            int page = outer.getPage();
            int pageCount = outer.getPageCount();

            // This local page shadows the field. Load-more stays on only while the returned page
            // is not the last one: page 2 of 3 turns it on, while page 3 of 3 or a single-page
            // result turns it off.
            if (pageCount > 1 && page != pageCount) {//如果只有一页也不用加载
                refreshLayout.setEnableLoadMore(true);
            } else {
                refreshLayout.setEnableLoadMore(false);
            }

            items = outer.getRows();

            // Empty rows are handled the same way as a null result.
            if (items == null || items.isEmpty()) {
                if (isRefreshing(refreshLayout) && adapter != null) {
                    adapter.clear();
                }

                finishRefreshLoad(refreshLayout);
                return;
            }

            if (recordList.getVisibility() != View.VISIBLE) {
                recordList.setVisibility(View.VISIBLE);
            }

            // On a load-more the rows are appended, and on a refresh they replace the list. If
            // setupAdapter creates the adapter here, it has already seeded the adapter with these
            // rows and returns false, so neither add nor set runs.
            if (isLoadingMore(refreshLayout)) { //判断页面时刷新还是加载更多
                if (setupAdapter(items)) {
                    adapter.addItems(items);
                }
            } else { //刷新
                if (setupAdapter(items)) {
                    adapter.setItems(items);
                }
            }
        }

        // Results that are not CreditScoreOuter fall through to here and only stop the indicator.
        finishRefreshLoad(refreshLayout);

    }

    @Override
    public void onUnhandledResult(BaseResult result) {
    }

    @Override
    public void showApiError(BaseResult result) {
        super.showApiError(result);
        // A failed load-more undoes the increment made in onLoadMore, so the next attempt asks for
        // the same page again.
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

    public CreditScoreContract.CreditScorePresenter createCreditScorePresenter() {
        return new CreditScorePresenter();
    }

    public CreditScoreContract.CreditScoreView buildView() {
        return this;
    }
}
