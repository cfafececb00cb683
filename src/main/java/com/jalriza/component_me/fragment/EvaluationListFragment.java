/*
 * Shows the evaluations at one appraisal level as pages that grow on load-more. newInstance puts
 * the level in the arguments, and initView reads it back and registers this fragment as the
 * refresh listener. loadData starts a refresh until the first page reply arrives. onRefresh and
 * onLoadMore ask the presenter for a page number tracked in page. onSuccess switches load-more on
 * or off from the reply's page counts, then replaces, appends or clears the rows. The two error
 * handlers undo a failed load-more's page step, and every reply or error ends the refresh
 * indicator.
 */
package com.jalriza.component_me.fragment;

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
import com.jalriza.component_base.entity.appraisal.MyAppraisalPage;
import com.jalriza.component_base.entity.appraisal.MyAppraisalPageOuter;
import com.jalriza.component_me.R;
import com.jalriza.component_me.adapter.EvaluationListAdapter;
import com.jalriza.component_me.contract.ListContract;
import com.jalriza.component_me.presenter.AppraisalListPresenter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.List;

/**
 * Paged list of the evaluations I received at one appraisal level ("good", "median" or "bad").
 */
public class EvaluationListFragment extends BaseFragment implements ListContract.ListView,
        EvaluationListAdapter.ItemClickListener, OnRefreshLoadMoreListener {
    RefreshLayout refreshLayout;
    RecyclerView recyclerView;
    /**
     * Shown instead of the list when a refresh gets no rows. It is looked up with the base
     * module's id.
     */
    RelativeLayout emptyLayout;

    /**
     * Pages are 1-based: a refresh resets this to 1, and load-more advances it before each request.
     */
    private int page = 1;
    /**
     * Rows asked for per page; the same value is sent with every request.
     */
    private int pageSize = 20;
    private String appraisalLevel;
    /**
     * Becomes true on the first page reply, which stops loadData from starting another refresh. A
     * failed first load leaves it false, so a later loadData call tries again.
     */
    private boolean loaded;
    /**
     * Created by initAdapter from the first non-empty page, so it stays null while every reply has
     * been empty.
     */
    private EvaluationListAdapter adapter;

    /**
     * The level goes into the arguments so that initView can read it back, including after the
     * fragment is recreated.
     */
    public static EvaluationListFragment newInstance(String appraisalLevel) {
        EvaluationListFragment fragment = new EvaluationListFragment();
        Bundle data = new Bundle();
        data.putString("appraisalLevel", appraisalLevel);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public BasePresenter createPresenter() {
        return new AppraisalListPresenter();
    }

    @Override
    public BaseView createView() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.me_fragment_list;
    }

    /**
     * Without arguments, appraisalLevel stays null and is sent as null with every request.
     */
    @Override
    public void initView(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            appraisalLevel = bundle.getString("appraisalLevel");
        }
        emptyLayout = view.findViewById(com.jalriza.component_base.R.id.no_data_layout);
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setEnableRefresh(true);
        // Load-more starts off, and only onSuccess turns it on, once a reply shows that more pages
        // remain.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void loadData() {
        // Loads once when the tab first becomes visible; later updates come by pulling to refresh.
        if (!loaded) {
            // autoRefresh runs the refresh animation, which calls onRefresh and so requests page
            // 1.
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected void onInvisible() {
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (getPresenter() == null) {
            return;
        }
        // With this reset, a refresh always asks for page 1, whatever page load-more had reached.
        page = 1;
        ((ListContract.ListPresenter) getPresenter()).loadAppraisals(appraisalLevel, page, pageSize, false);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The pre-increment on the next line sends the following page (page 2 after the first) and
        // leaves page on it; the error handlers step it back if that request fails.
        if (getPresenter() == null) {
            return;
        }
        ((ListContract.ListPresenter) getPresenter()).loadAppraisals(appraisalLevel, ++page, pageSize, false);
    }

    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        // The returned transformer ends an observable at the fragment's DESTROY event.
        return bindUntilEvent(FragmentEvent.DESTROY);
    }

    /**
     * Creates the adapter holding the first rows; returns true when it already existed.
     */
    private boolean initAdapter(@NonNull List<MyAppraisalPage> rows) {
        // Returning false tells the caller that the rows are already in the new adapter, so they
        // must not be set or added a second time.
        if (adapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            adapter = new EvaluationListAdapter(getActivity(), rows, this);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
            return false;
        }
        return true;
    }

    @Override
    public void onSuccess(Object data) {
        super.onSuccess(data);
        if (data instanceof MyAppraisalPageOuter) {
            loaded = true;
            MyAppraisalPageOuter outer = (MyAppraisalPageOuter) data;
            // Load-more stays on only while pages remain, e.g. page 2 of 3.
            if (outer.getPageCount() > 1 && outer.getPage() != outer.getPageCount()) {
                // A single page (pageCount 1) or the last page (page 3 of 3) takes the else branch
                // and turns load-more off.
                refreshLayout.setEnableLoadMore(true);
            } else {
                refreshLayout.setEnableLoadMore(false);
            }
            List<MyAppraisalPage> rows = outer.getRows();
            // A null rows list is handled the same way as an empty one.
            if (rows == null || rows.isEmpty()) {
                // An empty page during load-more keeps the rows already shown.
                if (!isLoadingMore(refreshLayout)) {
                    showEmptyView();
                    if (adapter != null) {
                        adapter.clear();
                    }
                }
            } else {
                hideEmptyView();
                if (isLoadingMore(refreshLayout)) {
                    // On the first non-empty page during load-more, initAdapter builds the adapter
                    // with these rows and returns false, so addPages is skipped.
                    if (initAdapter(rows)) {
                        adapter.addPages(rows);
                    }
                } else {
                    if (initAdapter(rows)) {
                        adapter.setPages(rows);
                    }
                }
            }
        } else if (data == null && !isLoadingMore(refreshLayout)) {
            // A null reply outside load-more clears the list just like an empty page. Data of any
            // other type changes nothing and only reaches finishRefreshLoad.
            showEmptyView();
            if (adapter != null) {
                adapter.clear();
            }
        }
        // Runs for every reply, matched or not, so the refresh or load-more indicator stops each
        // time.
        finishRefreshLoad(refreshLayout);
    }

    private void showEmptyView() {
        // The visibility check makes repeated calls do nothing.
        if (emptyLayout.getVisibility() != View.VISIBLE) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmptyView() {
        if (emptyLayout.getVisibility() == View.VISIBLE) {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showApiError(BaseResult baseResult) {
        super.showApiError(baseResult);
        if (isLoadingMore(refreshLayout)) {
            // This undoes onLoadMore's pre-increment, so the next load-more asks for the same page
            // again. A failure on page 3, for example, leaves page at 2.
            page--;
        }
        finishRefreshLoad(refreshLayout);
    }

    @Override
    public void showNetworkError(String error) {
        super.showNetworkError(error);
        if (isLoadingMore(refreshLayout)) {
            // A network failure during load-more rolls page back in the same way.
            page--;
        }
        finishRefreshLoad(refreshLayout);
    }

    /**
     * Tapping a row does nothing.
     */
    @Override
    public void onItemClick(View v, int position) {
    }
}
