// Stand-in for XLHRatingBar IRatingView (not served): only the members this app calls or implements.
package com.xingliuhua.xlhratingbar;

import android.content.Context;
import android.view.ViewGroup;

/**
 * One star of an XLHRatingBar. The bar makes one instance per star (by its class name, with the
 * no-argument constructor), asks it for its view, then tells it its state.
 */
public interface IRatingView {

    int STATE_NONE = 0;
    int STATE_HALF = 1;
    int STATE_FULL = 2;

    /**
     * @param state    STATE_NONE, STATE_HALF or STATE_FULL
     * @param position index of the star, from 0
     * @param starNums number of stars
     */
    void setCurrentState(int state, int position, int starNums);

    ViewGroup getRatingView(Context context, int position, int starNums);
}
