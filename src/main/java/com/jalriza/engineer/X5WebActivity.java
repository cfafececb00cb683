/*
 * Displays a page in an X5 WebView, picking its source from the launching intent: a non-zero id
 * asks the news presenter for that article, a non-empty summary asks for the news list and then
 * the article whose summary matches, and otherwise the url extra is loaded directly. Presenter
 * results come back through showNewsList and showNews, which end in loadHtml or loadUrl; both
 * re-run setupWebView first. The activity forwards resume, pause and destroy to the WebView and
 * can show a share menu.
 */
package com.jalriza.engineer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalriza.component_base.AppConfig;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.news.News;
import com.jalriza.component_base.entity.news.NewsPageOuter;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.wechat.WxShareHelper;
import com.jalriza.component_base.widget.SharePopupWindow;
import com.jalriza.component_home.contract.NewsContract;
import com.jalriza.component_home.presenter.NewsPresenter;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * The route path lets other modules open this screen through ARouter, passing the same extras read
 * in initViews.
 */
@Route(path = "/app/X5WebActivity")
public class X5WebActivity extends BaseActivity implements View.OnClickListener,
        NewsContract.View {
    public static final String TAG = "X5WebActivity";

    FrameLayout contentLayout;
    ImageButton leftButton;
    TextView titleView;
    ImageButton rightButton;
    /**
     * Created on the first share tap and reused afterwards.
     */
    SharePopupWindow shareDialog;

    /**
     * Horizontal WebView margin in dp; 0 or less leaves the WebView without explicit layout
     * params.
     */
    private int marginDp = 10;
    WebView webView;
    private String url;
    private String title;
    private String summary;
    /**
     * 0 means no article id was passed, since getIntExtra falls back to 0.
     */
    private int id;
    private boolean showShareButton = false;

    /**
     * Wrapped around article HTML in loadHtml. The script fixes the viewport at 640 CSS pixels;
     * when the user agent contains MicroMessenger it also sets a density: a 320px-wide window
     * gives 640/320 = 2, above 1, so 300*640*2/640 = 600, while an 800px window keeps 0.8.
     * Elsewhere zoom is blocked, then re-enabled after 1000 ms.
     */
    private String htmlHeader = "" +
            "<html>" +
            "<head>"
            + "<meta charset=\"UTF-8\">"
            + "<meta name=\"viewport\"\n" +
            "          content=\"width=device-width, target-densityDpi=device-dpi, user-scalable=yes\">\n\n" +
            "    <script type=\"text/javascript\" charset=\"utf-8\">\n" +
            "                 var viewport = document.querySelector(\"meta[name=viewport]\");\n" +
            "var winWidths=window.innerWidth;\n" +
            "var densityDpi=640/winWidths;\n" +
            "    densityDpi= densityDpi>1?300*640*densityDpi/640:densityDpi;\n" +
            "if(/MicroMessenger/i.test(navigator.userAgent)){\n" +
            "    viewport.setAttribute('content', 'width=640, target-densityDpi='+densityDpi);\n" +
            "}else{\n" +
            "    viewport.setAttribute('content', 'width=640, user-scalable=no');\n" +
            "    window.setTimeout(function(){\n" +
            "        viewport.setAttribute('content', 'width=640, user-scalable=yes');\n" +
            "    },1000);\n" +
            "}\n" +
            "    </script></head>";
    private String htmlFooter = "</html>";

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity_platform_rules;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected BaseView createView() {
        return contractView();
    }

    @Override
    protected void initViews() {
        // Keeps the keyboard hidden on entry and resizes the layout when it opens, so page inputs
        // stay visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Intent intent = getIntent();

        // With no intent, no views are looked up and no WebView is created.
        if (intent != null) {
            url = intent.getStringExtra("url");
            title = intent.getStringExtra("title");
            summary = intent.getStringExtra("summary");
            id = intent.getIntExtra("id", 0);
            marginDp = intent.getIntExtra("marginDp", 10);
            showShareButton = intent.getBooleanExtra("showShareButton", false);
            initContentViews();
            bindListeners();
        }
    }

    private void bindListeners() {
        leftButton.setOnClickListener(this);
    }

    private void initContentViews() {
        contentLayout = (FrameLayout) findViewById(R.id.rl_web_view_content);
        leftButton = (ImageButton) findViewById(R.id.base_ib_left);
        titleView = (TextView) findViewById(R.id.base_tv_top_header_title);
        rightButton = (ImageButton) findViewById(R.id.base_ib_right);
        // INVISIBLE rather than GONE keeps the button's layout space when sharing is off.
        rightButton.setVisibility(showShareButton ? View.VISIBLE : View.INVISIBLE);

        // The click listener is attached only when sharing is enabled, so the hidden button never
        // reacts.
        if (showShareButton) {
            rightButton.setImageResource(R.drawable.base_share_icon);
            rightButton.setOnClickListener(this);
        }

        webView = new WebView(this);
        // The dp value is scaled by screen density before use, so 10dp becomes about 30px at
        // density 3.0.
        if (marginDp > 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            );
            params.leftMargin = AutoSizeUtils.dp2px(this, marginDp);
            params.rightMargin = AutoSizeUtils.dp2px(this, marginDp);
            webView.setLayoutParams(params);
        }

        // With no presenter nothing is loaded at all, not even the plain url.
        if (getPresenter() != null) {
            // id takes precedence over summary; when both are set the summary is ignored.
            if (id != 0) {
                ((NewsContract.Presenter) getPresenter()).loadDetail(id, true);
            } else if (!TextUtils.isEmpty(summary)) {
                ((NewsContract.Presenter) getPresenter()).loadNewsList(true);
            } else {
                // The title is set here only; the article paths set it later in showNews.
                loadUrl(url);
                titleView.setText(TextUtils.isEmpty(title) ? "详情" : title);
            }
        }
    }

    private void loadUrl(String theUrl) {
        setupWebView();
        webView.loadUrl(theUrl);
    }

    private void loadHtml(String content) {
        setupWebView();
        // No base URL is given, so relative links in the article have nothing to resolve against.
        webView.loadDataWithBaseURL(null, htmlHeader + content + htmlFooter, "text/html", "UTF-8", null);
    }

    /**
     * Runs before every load, reinstalling both clients and the settings; clearing the container
     * first keeps the WebView as its only child even when called repeatedly.
     */
    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning true means the WebView never follows a link on its own: http and https
                // links are reloaded here, tel: links open the dialer through ACTION_DIAL, which
                // needs no call permission, and every other scheme is dropped.
                if (!TextUtils.isEmpty(url)) {
                    if (url.startsWith("http")) {
                        webView.loadUrl(url);
                    } else if (url.startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                }
                logEvent("shouldOverrideUrlLoading(WebView webView, String url= " + url);
                return true;
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView webView, KeyEvent keyEvent) {
                logEvent("shouldOverrideKeyEvent(WebView webView, KeyEvent keyEvent= "
                        + "[action=" + keyEvent.getAction()
                        + ", keyCode=" + keyEvent.getKeyCode() + "]");
                return super.shouldOverrideKeyEvent(webView, keyEvent);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                logEvent("shouldOverrideUrlLoading(WebView webView, String url= " + webResourceRequest.getUrl());
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
            }

            @Override
            public void onPageStarted(WebView webView, String pageUrl, Bitmap bitmap) {
                logEvent("onPageStarted(WebView webView, String url= " + pageUrl);
            }

            @Override
            public void onPageFinished(WebView webView, String pageUrl) {
                logEvent("onPageFinished(WebView webView, String url= " + pageUrl);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                logEvent("onReceivedError(WebView webView, int errorCode= " + errorCode
                        + ", String description= " + description
                        + ", String failingUrl= " + failingUrl
                        + ", JsResult jsResult)");
            }

            // Cancelling makes any page with a certificate error fail to load instead of showing
            // it.
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                logEvent("onReceivedSslError(WebView webView, SslError error= " + sslError.toString());
                sslErrorHandler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                if (newProgress < 100) {
                    String progress = newProgress + "%";
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
            }

            @Override
            public boolean onJsAlert(WebView webView, String pageUrl, String message, JsResult jsResult) {
                logEvent("onJsAlert(WebView webView, String s= " + pageUrl
                        + ", String s1= " + message
                        + ", JsResult jsResult)");
                return super.onJsAlert(webView, pageUrl, message, jsResult);
            }

            @Override
            public boolean onJsConfirm(WebView webView, String pageUrl, String message, JsResult jsResult) {
                logEvent("onJsConfirm(WebView webView, String s= " + pageUrl
                        + ", String s1= " + message
                        + ", JsResult jsResult)");
                return super.onJsConfirm(webView, pageUrl, message, jsResult);
            }

            @Override
            public boolean onJsPrompt(WebView webView, String pageUrl, String message, String defaultValue, JsPromptResult jsPromptResult) {
                logEvent("onJsPrompt(WebView webView, String s= " + pageUrl
                        + ", String s1= " + message + ", String s2= " + defaultValue
                        + ", JsResult jsResult)");
                return super.onJsPrompt(webView, pageUrl, message, defaultValue, jsPromptResult);
            }

            @Override
            public boolean onJsTimeout() {
                logEvent("onJsTimeout()");
                return super.onJsTimeout();
            }

            @Override
            public boolean onJsBeforeUnload(WebView webView, String pageUrl, String message, JsResult jsResult) {
                logEvent("onJsBeforeUnload(WebView webView, String s= " + pageUrl
                        + ", String s1= " + message
                        + ", JsResult jsResult)");
                return super.onJsBeforeUnload(webView, pageUrl, message, jsResult);
            }

        });

        // JavaScript must stay on for the viewport script in htmlHeader to run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        // Together with LOAD_NO_CACHE below, every load is fetched from the network.
        webSettings.setAppCacheEnabled(false);
        webSettings.setBuiltInZoomControls(false);
        // Wide viewport plus overview mode honour the page's viewport width, such as 640, and zoom
        // out to fit the screen.
        webSettings.setUseWideViewPort(true);

        webSettings.setDefaultTextEncodingName("utf-8");
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webSettings.setNeedInitialFocus(false);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        contentLayout.removeAllViews();
        contentLayout.addView(webView);
    }

    /**
     * The local id is the clicked view's id and hides the article id field within this method.
     */
    @Override
    public void onClick(View v) {
        // Taps that come too fast after the last one are dropped, so a double tap cannot finish
        // twice or open the menu twice.
        if (ClickDebouncer.isRapidClick()) return;
        int id = v.getId();
        if (id == R.id.base_ib_left) {
            finish();
        } else if (id == R.id.base_ib_right) {
            showShareDialog();
        }
    }

    /**
     * Both share targets post the same fixed page, built from the configured share base URL, with
     * a fixed text.
     */
    private void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new SharePopupWindow(this);
            shareDialog.setOnShareListener(new SharePopupWindow.ShareMenuListener() {
                @Override
                public void onShare() {
                    WxShareHelper.shareWebpageToTimeline(X5WebActivity.this, AppConfig.getInstance().getShareBaseUrl() + "app/debunk", "示例工程师APP用的不爽？那就赶紧来吐槽吧，吐槽就有机会获得现金红包。", 0);
                }

                @Override
                public void onSend() {
                    WxShareHelper.shareWebpageToSession(X5WebActivity.this, AppConfig.getInstance().getShareBaseUrl() + "app/debunk", "示例工程师APP用的不爽？那就赶紧来吐槽吧，吐槽就有机会获得现金红包。", 0);
                }
            });
        }

        // Opens the menu only when closed, so a second tap never toggles it shut.
        if (!shareDialog.isShowing())
            shareDialog.toggle(rightButton);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's history and closes the screen only when there is
        // none left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed and detached before the base teardown, and the field is cleared
        // so the resume and pause guards skip it.
        if (webView != null) {
            webView.destroy();
            contentLayout.removeView(webView);
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Presenter streams are disposed on DESTROY, so no results arrive after the WebView is
     * cleared.
     */
    @Override
    public <T> io.reactivex.ObservableTransformer<T, T> lifecycleTransformer() {
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    /**
     * Reached only after loadNewsList, which is requested only when summary is non-empty, so
     * summary is set here.
     */
    @Override
    public void showNewsList(Object result) {
        // A null result loads an empty URL, leaving a blank page.
        if (result == null) {
            super.onSuccess(null);
            loadUrl("");
            return;
        }
        if (result instanceof NewsPageOuter) {
            List<NewsPageOuter.NewsItem> rows = ((NewsPageOuter) result).getRows();
            if (rows == null || rows.isEmpty()) {
                super.onSuccess(null);
                showToast("未获取到数据");
                return;
            }
            // Look up the news entry whose summary matches the one passed in
            for (int i = 0; i < rows.size(); i++) {
                NewsPageOuter.NewsItem item = rows.get(i);
                if (item != null && summary.equalsIgnoreCase(item.getSummary())) {
                    ((NewsContract.Presenter) getPresenter()).loadDetail(item.getId(), false);
                    return;
                }
            }
        }
        // Reached when no row matches or the result has another type; loading stops and nothing is
        // shown.
        super.onSuccess(null);
    }

    /**
     * Failed list requests go to the base class error display.
     */
    @Override
    public void showNewsListResult(BaseResult result) {
        super.showApiError(result);
    }

    @Override
    public void showNews(Object result) {
        // Reported before the content is loaded; a non-null result that is not a News also ends
        // here with nothing shown.
        super.onSuccess(null);
        if (result == null) {
            loadUrl("");
        } else if (result instanceof News) {
            News news = (News) result;
            String title = news.getTitle();
            // A missing article title clears the header rather than keeping a fallback.
            titleView.setText(TextUtils.isEmpty(title) ? "" : title);
            loadHtml(news.getContent());
        }
    }

    @Override
    public void showNewsResult(BaseResult result) {
        super.showApiError(result);
    }

    /**
     * Subclasses can override this pair to supply another presenter or view for the same flow.
     */
    protected NewsContract.Presenter newPresenter() {
        return new NewsPresenter();
    }

    protected NewsContract.View contractView() {
        return this;
    }


    private void logEvent(String content) {
    }
}
