// Stand-in for SmartRefreshLayout 1.1 DefaultRefreshFooterCreator (not served): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Builds the footer of every refresh layout that has none of its own.
 */
public interface DefaultRefreshFooterCreator {
    @NonNull
    RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout);
}
