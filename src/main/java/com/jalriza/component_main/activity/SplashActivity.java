/*
 * Decides at launch between a one-time swipeable guide and a direct hand-off to MainActivity.
 * startFlow reads the stored "first" flag. On a first run it builds three guide pages with
 * matching dots and shows the experience button on the last page. Otherwise it reads the push
 * bundle and login state, then checks runtime permissions through SplashPermissionHelper, which
 * calls back into onPermissionGranted, onPermissionDenied or onNeverAskAgain. Each of those
 * callbacks posts a message that NavigationHandler turns into opening MainActivity and finishing
 * this screen.
 */
package com.jalriza.component_main.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalriza.component_base.BaseApplication;
import com.jalriza.component_base.R;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.LogUtil;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_base.util.SpUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.PermissionRequest;

@Route(path = "/main/SplashActivity")
public class SplashActivity
        extends RxAppCompatActivity
        implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * 页面资源
     */
    private static final int[] GUIDE_LAYOUTS = {R.layout.guid_view1, R.layout.guid_view2,
            R.layout.guid_view3};

    /**
     * 滑动控件
     */
    ViewPager viewPager;
    /**
     * 体验按钮
     */
    Button experienceButton;

    /**
     * Set from the stored "first" flag in startFlow; onPause writes the flag only when this is
     * true, so a normal launch never writes it.
     */
    boolean isFirstRun = false;
    /**
     * adapter适配器
     */
    private GuidePagerAdapter pagerAdapter;
    /**
     * 页面
     */
    private List<View> pageViews;
    /**
     * 圆点
     */
    private ImageView[] dotViews;
    /**
     * 当前页数
     */
    private int currentPage;
    /**
     * Every navigation here uses this zero delay, so the message is still posted to the handler
     * and runs after the current callback returns rather than inline.
     */
    private final int defaultDelay = 0;

    private NavigationHandler handler = new NavigationHandler();
    /**
     * Starts true and is cleared only on the non-first-run path, when a stored user has a
     * non-empty token; the guide path leaves it true.
     */
    private boolean loginRequired = true;

    @SuppressLint("HandlerLeak")
    private class NavigationHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // msg.what is not read, so the login and home messages both end in goToMain.
            goToMain();
        }
    }

    private final int messageHome = 0;
    private final int messageLogin = 1;

    /**
     * 获取jpush bundle, 传给MainActivity
     */
    private Bundle jpushBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the system brought an existing task to the front, this extra splash instance
        // finishes at once, so neither the guide nor navigation runs again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            startFlow();
        }
    }

    void onPermissionGranted() {
        scheduleNavigation(defaultDelay);
    }

    public void startFlow() {
        // The font is loaded from assets once and cached on the application; later launches reuse
        // the stored Typeface.
        if (BaseApplication.getInstance().getTypeface() == null) {
            Typeface typeface = Typeface.createFromAsset(BaseApplication.getInstance().getAssets(),
                    "fonts/DINAlternateBold.ttf");
            BaseApplication.getInstance().setTypeface(typeface);
        }
        // A missing key reads as true, so a fresh install shows the guide.
        isFirstRun =
                SpUtils.getDefault().getBoolean("first", true);
        if (isFirstRun) {
            setTheme(R.style.BaseAppTheme);
            setContentView(R.layout.activity_splash);
            ImmersionBar.with(this).statusBarDarkFont(false).statusBarColor(R.color.base_white)
                    .autoStatusBarDarkModeEnable(true, .2f).flymeOSStatusBarFontColor(R.color.title_333).keyboardEnable(true).init();
            setupGuide();
        } else {
            jpushBundle = getIntent().getBundleExtra("jpush_bundle");
            User user = LoginManager.getUser();
            if (user != null && !TextUtils.isEmpty(user.getToken())) {
                loginRequired = false;
            }
            // Below API 23 permissions are granted at install time, so navigation is scheduled
            // without asking.
            if (Build.VERSION.SDK_INT < 23) {
                scheduleNavigation(defaultDelay);
            } else {
                SplashPermissionHelper.checkPermissions(this);
            }
        }
    }

    private void setupGuide() {
        viewPager = (ViewPager) findViewById(R.id.nsvp_splash);
        pageViews = new ArrayList<>();
        for (int i = 0; i < GUIDE_LAYOUTS.length; i++) {
            // All pages are inflated up front and kept in pageViews; the adapter hands out these
            // same instances instead of inflating per position.
            View view = LayoutInflater.from(this).inflate(GUIDE_LAYOUTS[i], null);
            pageViews.add(view);
        }
        pagerAdapter = new GuidePagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        setupDots();
        experienceButton = (Button) findViewById(R.id.btn_splash_experience);
        experienceButton.setVisibility(View.GONE);
        experienceButton.setOnClickListener(this);
    }

    private void setupDots() {
        LinearLayout dotLayout = (LinearLayout) findViewById(R.id.ll_dot);
        // The dot row in the layout must have at least as many ImageView children as there are
        // guide pages, otherwise getChildAt returns null for the missing ones.
        dotViews = new ImageView[GUIDE_LAYOUTS.length];
        for (int i = 0; i < GUIDE_LAYOUTS.length; i++) {
            dotViews[i] = (ImageView) dotLayout.getChildAt(i);
            dotViews[i].setEnabled(false);
            dotViews[i].setOnClickListener(this);
            // The tag holds the dot's page index, which onClick reads back to jump to that page.
            dotViews[i].setTag(i);
        }
        currentPage = 0;
        dotViews[currentPage].setEnabled(true);
    }

    private void scrollToPage(int page) {
        if (page < 0 || page >= GUIDE_LAYOUTS.length) {
            return;
        }
        viewPager.setCurrentItem(page);
    }

    private void updateExperienceButton(int currentPage) {
        // With three pages the button appears only when currentPage is 2, that is getCount() - 1.
        if (currentPage == pagerAdapter.getCount() - 1) {
            experienceButton.setVisibility(View.VISIBLE);
        } else {
            experienceButton.setVisibility(View.GONE);
        }
    }

    private void selectPage(int currentPage) {

        if (currentPage < 0 || currentPage >= GUIDE_LAYOUTS.length) {
            return;
        }
        // A repeat call for the already selected page returns here, so the second update in
        // onClick does nothing once the pager has reported that page.
        if (this.currentPage == currentPage) {
            return;
        }
        // Example: moving from page 0 to 2 enables dot 2, disables dot 0, stores 2 and then shows
        // the experience button; the field is overwritten only after the old dot is switched off,
        // because its index is still needed.
        dotViews[currentPage].setEnabled(true);
        wrapDot(dotViews[currentPage]);
        dotViews[this.currentPage].setEnabled(false);
        wrapDot(dotViews[this.currentPage]);
        this.currentPage = currentPage;
        updateExperienceButton(currentPage);
    }

    private static class GuidePagerAdapter extends PagerAdapter {
        private List<View> views;

        public GuidePagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            if (views != null) {
                return views.size();
            }
            return 0;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position,
                @NonNull Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        /**
         * Adds the prebuilt page at child index 0 and returns the view itself as the key, which is
         * why isViewFromObject compares by identity and destroyItem removes that same view.
         */
        @Override
        public @NonNull Object instantiateItem(@NonNull ViewGroup container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        }
    }

    /**
     * Resets both dimensions to WRAP_CONTENT after a dot's enabled state changes.
     */
    private void wrapDot(ImageView view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        if (ClickDebouncer.isRapidClick()) {
            return;
        }
        // The experience button starts the same permission check as a normal launch; loginRequired
        // and jpushBundle keep their defaults on this path.
        if (v.getId() == R.id.btn_splash_experience) {
            if (Build.VERSION.SDK_INT < 23) {
                scheduleNavigation(defaultDelay);
            } else {
                SplashPermissionHelper.checkPermissions(this);
            }
        } else {
            // Any other click comes from a dot: its tag gives the page, the pager is moved, and
            // then the dots are updated.
            int pos = (Integer) v.getTag();
            scrollToPage(pos);
            selectPage(pos);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Because the flag is cleared in onPause rather than on the button, leaving the guide in
        // any way, for example pressing Home, also marks the first run as done.
        if (isFirstRun) {
            SpUtils.getDefault().putBoolean("first", false, true);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Called by SplashPermissionHelper when a rationale should be shown. The positive button
     * proceeds to the system request; the negative one cancels, which leads to onPermissionDenied
     * and navigation anyway.
     */
    void showRationale(final PermissionRequest request) {
        LogUtil.logInfo("dowaterSplashActivity", "OnShowRationale");

        new AlertDialog.Builder(this).setMessage("为了app中拍照等功能的正常使用, 请求授权")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.cancel();
            }
        }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper acts only on request code 0, the code it uses for its own requests.
        SplashPermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    void onPermissionDenied() {
        LogUtil.logInfo("dowaterSplashActivity", "allPermissionDenied");
        scheduleNavigation(defaultDelay);
    }

    /**
     * A permanent denial does not block the app either; like the other outcomes, it schedules
     * navigation.
     */
    void onNeverAskAgain() {
        LogUtil.logInfo("dowaterSplashActivity", "OnNeverAskAgain");
        scheduleNavigation(defaultDelay);
    }

    private void scheduleNavigation(int delay) {
        // The flag only picks the message code, and both codes reach goToMain.
        if (loginRequired) {
            handler.sendEmptyMessageDelayed(messageLogin, delay);
        } else {
            handler.sendEmptyMessageDelayed(messageHome, delay);
        }
    }

    private void goToMain() {

        Intent intent = new Intent(this, MainActivity.class);
        // The push bundle is forwarded only when present; on the first-run path it is never read,
        // so none is passed.
        if (jpushBundle != null) intent.putExtra("jpush_bundle", jpushBundle);
        startActivity(intent);
        finish();
    }
}
