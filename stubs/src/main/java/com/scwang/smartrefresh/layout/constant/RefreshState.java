// Stand-in for SmartRefreshLayout 1.1 RefreshState (not served): only the states this app and the stand-in layout use.
package com.scwang.smartrefresh.layout.constant;

/**
 * What a refresh layout is doing: idle, being pulled, released past the trigger distance, or
 * refreshing / loading until the caller finishes it.
 */
public enum RefreshState {
    None,
    PullDownToRefresh,
    PullUpToLoad,
    ReleaseToRefresh,
    ReleaseToLoad,
    Refreshing,
    Loading
}
