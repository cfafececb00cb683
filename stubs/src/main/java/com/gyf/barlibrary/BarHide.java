// Stand-in for ImmersionBar 2.3 BarHide (not served): only the values this app and the stand-in use.
package com.gyf.barlibrary;

/**
 * Which system bars ImmersionBar hides.
 */
public enum BarHide {
    /** Hide the status bar. */
    FLAG_HIDE_STATUS_BAR,
    /** Show every bar (the default). */
    FLAG_SHOW_BAR
}
