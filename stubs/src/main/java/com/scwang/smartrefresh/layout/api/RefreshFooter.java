// Stand-in for SmartRefreshLayout 1.1 RefreshFooter (not served): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

/**
 * The view shown below the content while pulling up and loading more.
 */
public interface RefreshFooter extends RefreshInternal {
}
