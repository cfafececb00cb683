// Stand-in for TBottomNavigation's ItemStyle (not served): only the members this app uses.
package com.yt.tbottomnavgationlibrary.base.callback;

/**
 * STYLE_Common swaps icon and colour on selection; STYLE_QQ also gives the new tab's icon a
 * short bounce.
 */
public enum ItemStyle {
    STYLE_Common,
    STYLE_QQ
}
