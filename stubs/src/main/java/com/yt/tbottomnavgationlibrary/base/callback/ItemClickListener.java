// Stand-in for TBottomNavigation's ItemClickListener (not served): only the members this app calls.
package com.yt.tbottomnavgationlibrary.base.callback;

import android.view.View;

public interface ItemClickListener {
    /** A tab other than the current one was tapped. */
    void onItemSelected(int position, View view);

    /** Any tab was tapped, after onItemSelected when the tab changed. */
    void onItemReselected(int position, View view);
}
