/*
 * Shows one leaderboard as pages, with a header row for the current user's ranking. newInstance
 * stores sortType in the arguments. initView reads it back and builds the adapter at once, with an
 * empty list and a flag that is set for "quote". A refresh requests page 1 and the ranking
 * together, and onSuccess tells the two replies apart by type. Ranking replies go to the header
 * only, and page replies replace, append or clear the rows. API and network errors undo a failed
 * load-more's page step, while a ranking error is only logged.
 */
package com.jalriza.component_me.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BaseFragment;
import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.leaderboard.LeaderboardPage;
import com.jalriza.component_base.entity.leaderboard.LeaderboardPageOuter;
import com.jalriza.component_base.entity.leaderboard.LeaderboardRanking;
import com.jalriza.component_base.util.LogUtil;
import com.jalriza.component_me.R;
import com.jalriza.component_me.adapter.LeaderBoardListAdapter;
import com.jalriza.component_me.contract.LeaderboardContract;
import com.jalriza.component_me.presenter.LeaderboardPresenter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * One leaderboard tab, ranked by sortType ("taskOrder" or "quote"). The list's header row shows
 * the current user's own ranking on the same board.
 */
public class LeaderboardListFragment extends BaseFragment implements LeaderboardContract.LeaderboardView,
        LeaderBoardListAdapter.OnContentClickListener, OnRefreshLoadMoreListener {
    RefreshLayout refreshLayout;
    RecyclerView recyclerView;

    /**
     * Pages are 1-based: a refresh resets this to 1, and load-more advances it before each request.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Sent unchanged with both the page and the ranking requests; the value "quote" also sets the
     * adapter's flag in initView.
     */
    private String sortType;
    /**
     * Set only by a page reply; a ranking reply alone leaves it false, so loadData still
     * refreshes.
     */
    private boolean loaded;
    /**
     * Created in initView, so it is never null when replies arrive.
     */
    private LeaderBoardListAdapter adapter;

    public static LeaderboardListFragment newInstance(String sortType) {
        LeaderboardListFragment fragment = new LeaderboardListFragment();
        Bundle data = new Bundle();
        data.putString("sortType", sortType);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public BasePresenter createPresenter() {
        return new LeaderboardPresenter();
    }

    @Override
    public BaseView createView() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.me_fragment_list;
    }

    @Override
    public void initView(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            sortType = bundle.getString("sortType");
        }
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);

        // The header row is there from the start, so my ranking shows even before any page.
        adapter = new LeaderBoardListAdapter(getActivity(), new ArrayList<LeaderboardPage>(), this,
                "quote".equals(sortType));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        // Loads once when the tab first becomes visible; later updates come by pulling to refresh.
        if (!loaded) {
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
        // The two requests below go out back to back, and their replies may arrive in either
        // order.
        page = 1;
        ((LeaderboardContract.LeaderboardPresenter) getPresenter()).loadLeaderboard(sortType, page, pageSize, false);
        ((LeaderboardContract.LeaderboardPresenter) getPresenter()).loadRanking(sortType, false);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (getPresenter() == null) {
            // Load-more fetches only the next page; the ranking header is refreshed only by a full
            // refresh.
            return;
        }
        ((LeaderboardContract.LeaderboardPresenter) getPresenter()).loadLeaderboard(sortType, ++page, pageSize, false);
    }

    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        // The returned transformer ends an observable at the fragment's DESTROY event.
        return bindUntilEvent(FragmentEvent.DESTROY);
    }

    @Override
    public void onSuccess(Object data) {
        super.onSuccess(data);
        // My ranking only updates the header row and leaves the refresh state to the page reply.
        if (data instanceof LeaderboardRanking) {
            adapter.updateRanking((LeaderboardRanking) data);
            return;
        }
        if (data instanceof LeaderboardPageOuter) {
            loaded = true;
            LeaderboardPageOuter outer = (LeaderboardPageOuter) data;
            // Load-more stays on only while pages remain, e.g. page 2 of 3.
            if (outer.getPageCount() > 1 && outer.getPage() != outer.getPageCount()) {
                refreshLayout.setEnableLoadMore(true);
            } else {
                refreshLayout.setEnableLoadMore(false);
            }
            List<LeaderboardPage> rows = outer.getRows();
            if (rows == null || rows.isEmpty()) {
                // An empty page during load-more keeps the rows already shown.
                if (!isLoadingMore(refreshLayout)) {
                    // This fragment has no separate empty view, so a refresh with no rows just
                    // empties the adapter.
                    adapter.clear();
                }
            } else if (isLoadingMore(refreshLayout)) {
                // Appends during load-more; any other reply with rows replaces the list.
                adapter.addPages(rows);
            } else {
                adapter.setPages(rows);
            }
        }
        // Reached by page replies and by other non-ranking data. A ranking reply has already
        // returned, so it never stops the indicator.
        finishRefreshLoad(refreshLayout);
    }

    /**
     * Skips the base error handling, so page and the refresh indicator are left untouched.
     */
    @Override
    public void showRankingError(BaseResult baseResult) {
        // Without a ranking the header stays blank; the list itself is not affected.
        LogUtil.logInfo("LeaderboardListFragment", "ranking failed: " + baseResult.getStatus() + ", " + baseResult.getMsg());
    }

    @Override
    public void showApiError(BaseResult baseResult) {
        super.showApiError(baseResult);
        if (isLoadingMore(refreshLayout)) {
            // Undoes the pre-increment in onLoadMore, so the same page is asked for again next
            // time; a failure on page 4, for example, leaves page at 3.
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
     * Tapping the row content does nothing.
     */
    @Override
    public void onItemClick(View view, int position) {
    }
}
