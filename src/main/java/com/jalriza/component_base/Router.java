/*
 * Static helpers that open app screens by ARouter path and pass their arguments as named extras.
 * The four web helpers share the X5WebActivity route and differ only in which extras they attach,
 * so that screen must read these exact keys.
 */
package com.jalriza.component_base;

import com.alibaba.android.arouter.launcher.ARouter;

public class Router {
    /**
     * 打开网页
     */
    public static void openWebPage(String url, String title) {
        ARouter.getInstance()
                .build("/app/X5WebActivity")
                .withString("url", url)
                .withString("title", title)
                .navigation();
    }

    /**
     * 打开自定义参数的网页
     */
    public static void openWebPageWithOptions(String url, String title, int marginDp, boolean showShareButton) {
        // marginDp and showShareButton are extras that only this variant attaches.
        ARouter.getInstance()
                .build("/app/X5WebActivity")
                .withString("url", url)
                .withString("title", title)
                .withInt("marginDp", marginDp)
                .withBoolean("showShareButton", showShareButton)
                .navigation();
    }

    /**
     * 打开带摘要的网页
     */
    public static void openSummaryPage(String imgUrl, int adId) {
        ARouter.getInstance()
                .build("/app/X5WebActivity")
                .withString("summary", imgUrl)
                .withInt("id", adId)
                .navigation();
    }

    /**
     * 打开带摘要的网页，id 为 0
     */
    public static void openSummaryPageByText(String summary) {
        // The text travels under the same "summary" key that openSummaryPage uses for its image
        // URL.
        openSummaryPage(summary, 0);
    }
    /**
     * 打开主页面
     */
    public static void openMainPage() {
        ARouter.getInstance().build("/main/MainActivity").navigation();
    }

    /**
     * 打开订单详情页面
     */
    public static void openOrderDetails(Integer id, String bigClass, String smallClass, String status,String quoteMode,int win, boolean isProgress){
        // withInt takes an int, so a null id is unboxed and throws a NullPointerException before
        // navigation happens.
        ARouter.getInstance().build("/home/OrderDetailsActivity")
                .withInt("id", id)
                .withString("bigClass", bigClass)
                .withString("smallClass", smallClass)
                .withString("status", status)
                .withString("quoteMode", quoteMode)
                .withInt("win", win)
                .withBoolean("isProgress", isProgress)
                .navigation();
    }
}
