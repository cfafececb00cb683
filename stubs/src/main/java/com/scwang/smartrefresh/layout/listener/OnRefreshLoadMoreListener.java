// Stand-in for SmartRefreshLayout 1.1 OnRefreshLoadMoreListener (not served): only the members this app calls.
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
