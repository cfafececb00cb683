// Stand-in for SmartRefreshLayout 1.1 RefreshLayout (not served): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.ColorRes;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * A pull-to-refresh / pull-to-load-more container (SmartRefreshLayout implements it).
 */
public interface RefreshLayout {

    /** Footer height in dp. */
    RefreshLayout setFooterHeight(float heightDp);

    /** Header height in dp. */
    RefreshLayout setHeaderHeight(float heightDp);

    /** Pull distance that triggers a refresh, as a ratio of the header height (default 1). */
    RefreshLayout setHeaderTriggerRate(float rate);

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    /** Colour resources handed to the header and footer: background, then text. */
    RefreshLayout setPrimaryColorsId(@ColorRes int... primaryColorId);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);

    /** Ends a running refresh; the state goes back to None. */
    RefreshLayout finishRefresh(boolean success);

    /** Ends a running load-more; the state goes back to None. */
    RefreshLayout finishLoadMore(boolean success);

    RefreshState getState();

    /**
     * Opens the header, enters Refreshing and calls the refresh listener (posted to the main
     * thread). Returns false, doing nothing, when refresh is disabled or the layout is not idle.
     */
    boolean autoRefresh();
}
