// Stand-in for youth Banner 1.4 BannerConfig (not served): only the constants this app and the Banner stand-in use.
package com.youth.banner;

public class BannerConfig {

    /** Banner styles (setBannerStyle). */
    public static final int NOT_INDICATOR = 0;
    public static final int CIRCLE_INDICATOR = 1;

    /** Indicator positions (setIndicatorGravity). */
    public static final int LEFT = 5;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;
}
