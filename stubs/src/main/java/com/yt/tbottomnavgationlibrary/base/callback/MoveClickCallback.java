// Stand-in for TBottomNavigation's MoveClickCallback (not served): only the members this library calls.
package com.yt.tbottomnavgationlibrary.base.callback;

public interface MoveClickCallback {
    /** The finger moved on the item but was lifted on it. */
    void onMoveCancel();

    /** The item was tapped without moving. */
    void onMoveClick();
}
