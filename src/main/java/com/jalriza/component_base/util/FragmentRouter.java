/*
 * Looks up the main fragment of each section through ARouter by route path and casts the result to
 * a support Fragment. Each call builds a new route request, and a route that resolves to a
 * non-Fragment object fails the cast.
 */
package com.jalriza.component_base.util;

import android.support.v4.app.Fragment;

public class FragmentRouter {

    public static Fragment getHomeFragment() {
        return (Fragment) com.alibaba.android.arouter.launcher.ARouter.getInstance()
                .build("/home/main")
                .navigation();
    }

    public static Fragment getMeFragment() {
        return (Fragment) com.alibaba.android.arouter.launcher.ARouter.getInstance()
                .build("/me/main")
                .navigation();
    }

    public static Fragment getReceiveOrdersFragment() {
        return (Fragment) com.alibaba.android.arouter.launcher.ARouter.getInstance()
                .build("/receive_orders/main")
                .navigation();
    }

    public static Fragment getMessageFragment() {
        return (Fragment) com.alibaba.android.arouter.launcher.ARouter.getInstance()
                .build("/message/main")
                .navigation();
    }
}
