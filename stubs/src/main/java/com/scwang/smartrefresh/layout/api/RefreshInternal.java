// Stand-in for SmartRefreshLayout 1.1 RefreshInternal (not served): what the stand-in layout needs from a header or footer.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.NonNull;
import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Common part of a refresh header and footer: the view the layout places, the colours the layout
 * hands down (setPrimaryColorsId), and the state changes it reports.
 */
public interface RefreshInternal {

    @NonNull
    View getView();

    /**
     * colors[0] is the background, colors[1] (when given) the text and drawable colour.
     */
    void setPrimaryColors(int... colors);

    void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState);
}
