/*
 * Abstract base activity that connects a presenter to a view, keeps itself in the application's
 * activity stack and handles chores shared by all screens. onCreate applies the base theme,
 * inflates the layout and registers with the event bus when the class carries EventSubscribe. It
 * then sets up the immersive bar, creates and attaches the presenter, calls initViews and
 * registers a network-change receiver, and onDestroy undoes these steps. The BaseView callbacks
 * show or dismiss a shared progress HUD and turn API status codes into toasts, and a 401 quits the
 * session. Helpers cover hiding the keyboard on outside taps, refresh-layout state and starting
 * other screens.
 */
package com.jalriza.component_base.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.jalriza.bottomsheetlibrary.event.bus.BusRegistrar;
import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.bottomsheetlibrary.event.bus.EventSubscribe;
import com.jalriza.component_base.AppSessionManager;
import com.jalriza.component_base.BaseApplication;
import com.jalriza.component_base.R;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.helper.ProgressHudHelper;
import com.jalriza.component_base.receiver.NetWorkChangReceiver;
import com.jalriza.component_base.util.LogUtil;
import com.jalriza.component_base.util.ToastUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.ObservableTransformer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity基类
 */
@SuppressLint("MissingPermission")
public abstract class BaseActivity<V extends BaseView, P extends BasePresenter<V>> extends RxAppCompatActivity
        implements BaseView, NetWorkChangReceiver.NetworkChangeCallback {

    /**
     * Set true once onDestroy runs, and reset to false during onCreate.
     */
    protected boolean destroyed = false;
    /**
     * Created lazily by showLoading and reused by later calls; dismissLoading, which onDestroy
     * also calls, hides it.
     */
    protected KProgressHUD progressHud;
    /**
     * Cached input method service, filled on the first hideSoftInput call and cleared in
     * onDestroy.
     */
    private InputMethodManager imm;
    /**
     * Filled once by createPresenter in onCreate; stays null for screens that don't override it,
     * so getPresenter then returns null.
     */
    private P presenter;
    /**
     * Attached to the presenter only when both createView and createPresenter return non-null.
     */
    private V view;
    /**
     * Stops registerNetworkReceiver from registering twice, and tells onDestroy whether there is a
     * receiver to unregister.
     */
    private boolean receiverRegister = false;
    private NetWorkChangReceiver netWorkChangReceiver;


    protected final P getPresenter() {
        return presenter;
    }

    /**
     * Layout resource inflated in onCreate; returning -1 skips setContentView.
     */
    protected abstract int getLayoutId();

    /**
     * 初始化Presenter , 默认不需要 , 如果需要必须重写.
     */
    protected P createPresenter() {
        // Returning null here skips both attachView in onCreate and detachView in onDestroy.
        return null;
    }

    /**
     * 初始化View , 默认不需要 , 如果需要必须重写.
     */
    protected V createView() {
        // Returning null here means nothing is attached, even when a presenter exists.
        return null;
    }

    /**
     * 初始化界面.
     */
    protected abstract void initViews();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so the inflated layout
        // picks up its attributes.
        setTheme(R.style.BaseAppTheme);
        super.onCreate(savedInstanceState);

        // An activity started with the brought-to-front flag finishes at once and returns, so none
        // of the setup below runs for it.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        destroyed = false;

        if (getLayoutId() != -1) {
            setContentView(getLayoutId());
        }
        // Pairs with the removeActivity call in onDestroy.
        BaseApplication.getInstance().getActivityStack().addActivity(this);

        // Only classes annotated with EventSubscribe register; onDestroy repeats the same check to
        // unregister.
        if (getClass().isAnnotationPresent(EventSubscribe.class)) {
            BusRegistrar.register(this);
        }
        if (isImmersionEnabled()) {
            initImmersionBar();
        }

        // Creation happens only while the fields are still null, so a presenter or view that is
        // already set is kept.
        if (presenter == null) {
            //注入presenter
            presenter = createPresenter();
        }

        if (view == null) {
            //初始化view对象
            view = createView();
        }

        // Attaching needs both objects; a presenter without a view never gets one.
        if ((presenter != null) && (view != null)) {
            //presenter中订阅view
            presenter.attachView(view);
        }


        //UI消息初始化
        initViews();

        // Runs after initViews, so the views exist before the receiver is registered.
        registerNetworkReceiver();

    }

    /**
     * Empty default for the NetworkChangeCallback hook; subclasses override it to react.
     */
    @Override
    public void onNetworkConnected() {

    }

    private void registerNetworkReceiver() {
        // Repeat calls do nothing, so each activity instance registers at most one receiver.
        if (receiverRegister) return;
        netWorkChangReceiver = new NetWorkChangReceiver(this);
        // Wi-Fi state, Wi-Fi network state and general connectivity actions are all watched, so a
        // single change may arrive under more than one action.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netWorkChangReceiver, intentFilter);
        receiverRegister = true;
    }

    /**
     * Empty default subscriber, delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage msg) {

    }

    /**
     * The sticky variant also receives an event that was posted before registration, right after
     * registering.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveStickyEvent(EventMessage msg) {

    }

    /**
     * Return false to skip the immersive bar both in onCreate and in onConfigurationChanged.
     */
    protected boolean isImmersionEnabled() {
        return true;
    }

    /**
     * Uses colorPrimaryDark for the status bar with light status-bar text, pads the content for
     * the system windows and lets the bar adjust when the keyboard shows.
     */
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .statusBarColor(R.color.colorPrimaryDark)
                .fitsSystemWindows(true, R.color.colorPrimaryDark)
                .keyboardEnable(true)
                .init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Hides the HUD while the window still exists; a dialog still showing would outlive its
        // activity window.
        dismissLoading();
        // detachView clears the presenter's view, so its later checkViewAvailable calls report no
        // view.
        if (presenter != null) {
            //presenter 销毁
            presenter.detachView();
        }

        imm = null;
        // unregisterReceiver throws for a receiver that was never registered, hence the flag
        // check.
        if (receiverRegister) {
            unregisterReceiver(netWorkChangReceiver);
        }
        BaseApplication.getInstance().getActivityStack().removeActivity(this);

        if (getClass().isAnnotationPresent(EventSubscribe.class)) {
            BusRegistrar.unregister(this);
        }
    }

    /**
     * Called only when the activity handles the configuration change itself, such as a rotation;
     * the immersive bar is applied again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isImmersionEnabled()) {
            initImmersionBar();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Hides the soft keyboard as the activity finishes, using the view that currently has
        // focus.
        hideSoftInput();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger-down, a touch outside the focused EditText hides the keyboard, clears
        // focus and hides the cursor; the event is still dispatched normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                hideKeyboard(v);
                if (v instanceof EditText) {
                    ((EditText) v).setCursorVisible(false);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True only when the focused view is an EditText and the touch falls outside its bounds.
     * Example: a field at (100, 200) sized 300×80 spans x 100–400 and y 200–280, so a touch at
     * (50, 250) is outside. The comparisons are strict, so x = 100 also counts as outside.
     */
    protected boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        if ((v != null) && (v instanceof EditText)) {

            // getLocationInWindow fills this array with the window coordinates of the view's
            // top-left corner.
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !((ev.getX() > left) && (ev.getX() < right)
                    && (ev.getY() > top) && (ev.getY() < bottom));
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    protected void hideKeyboard(View view) {
        // Looks the service up on every call, unlike hideSoftInput, which caches it; a null
        // service skips hiding, but focus is still cleared.
        InputMethodManager manager = ((InputMethodManager) this
                .getSystemService(INPUT_METHOD_SERVICE));
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        view.clearFocus();
    }

    public void hideSoftInput() {
        View view = getCurrentFocus();
        // Loads the cached service on first use; nothing happens when no view has focus.
        if (imm == null) {
            imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        }

        if ((view != null) && (imm != null)) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void showLoading(String text) {
        // One HUD per activity is reused. A null or empty label falls back to try_hard_loading,
        // and the HUD is cancellable.
        if (progressHud == null) {
            progressHud = ProgressHudHelper.getInstance().create(this);
        }
        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(TextUtils.isEmpty(text) ? getString(R.string.try_hard_loading) : text)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.3f)
                .show();
    }

    @Override
    public void dismissLoading() {
        // Does nothing when no HUD exists or it is already hidden, so every result path can call
        // it.
        if ((progressHud != null) && progressHud.isShowing()) {
            progressHud.dismiss();
        }
    }

    @Override
    public void showApiError(BaseResult baseResult) {
        // Dismisses the HUD and logs the result, then maps known codes to toasts: 401 calls
        // onUnauthorized, 403 only logs and 409 appends the server message. For example, 409 with
        // msg "x" shows "失败, x", and any unlisted code shows nothing.
        int errorCode = baseResult.getStatus();
        String msg = baseResult.getMsg();
        dismissLoading();
        LogUtil.logInfo("dowaterBaseActivity", "接口失败信息: code = " + errorCode + ", msg = " + msg);
        switch (errorCode) {
            case 400:
                showToast("请求错误");
                break;
            case 401:
                Log.d("okhttp", "未认证msg= " + msg);
                onUnauthorized();
                break;
            case 403:
                Log.d("okhttp", "未授权msg= " + msg);
                break;
            case 404:
                showToast("网络异常");
                break;
            case 409:
                Log.d("okhttp", "msg= " + msg);
                showToast("失败, " + msg);
                break;
            case 422:
                Log.d("okhttp", "参数验证失败，原因见data");
                showToast("参数验证失败, 请检查参数");
                break;
            case 500:
                showToast("服务器内部错误");
                break;
            case 1001:
                showToast("请求过于频繁, 请稍后重试");
                break;
            case 1002:
                showToast("验证码错误");
                break;
        }
    }

    @Override
    public void showNetworkError(String error) {
        // Logs the error, hides the HUD and shows the same toast whatever the error text is.
        LogUtil.logInfo("dowaterBaseActivity", "networkError error = " + error);
        dismissLoading();
        showToast("网络异常, 请重试");
    }

    @Override
    public void onSuccess(Object result) {
        // Only hides the HUD; subclasses override it to use the result.
        dismissLoading();
    }

    @Override
    public <T> ObservableTransformer<T, T> bindToScreenLifecycle() {
        // Ends the stream at the lifecycle event that mirrors the one at subscription; for
        // example, subscribing in onCreate ends it in onDestroy.
        return bindToLifecycle();
    }

    protected void showToast(String string) {
        // Null or empty text shows no toast; showToastLong below follows the same rule.
        if (TextUtils.isEmpty(string)) {
            return;
        }

        ToastUtils.showShortToast(this, string);
    }

    protected void showToastLong(String string) {
        if (TextUtils.isEmpty(string)) {
            return;
        }

        ToastUtils.showLongToast(this, string);
    }

    protected boolean isRefreshing(RefreshLayout refreshLayout) {
        // Both state checks return false for a null layout.
        return ((refreshLayout != null) && (refreshLayout.getState() == RefreshState.Refreshing));
    }

    protected boolean isLoadingMore(RefreshLayout refreshLayout) {
        return ((refreshLayout != null) && (refreshLayout.getState() == RefreshState.Loading));
    }

    /**
     * Ends whichever of refresh or load-more is in progress, reporting success; a layout in any
     * other state is left alone.
     */
    protected void finishRefreshLoad(RefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            if (refreshLayout.getState() == RefreshState.Refreshing) {
                refreshLayout.finishRefresh(true);
            }

            if (refreshLayout.getState() == RefreshState.Loading) {
                refreshLayout.finishLoadMore(true);
            }
        }
    }

    protected void onUnauthorized() {
        // Shows a re-login toast, then calls quit with false; BaseFragment's version leaves out
        // the toast.
        showToast("请重新登录");
        AppSessionManager.getInstance().quit(false);
    }

    protected void callPhone(String number) {
        // ACTION_DIAL only opens the dialer with the number filled in and places no call; a null
        // number becomes the text tel:null.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + number);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    protected final void launch(@NonNull Activity context, @NonNull Class
            <? extends BaseActivity> activityClass, @Nullable Bundle extras) {
        // Any extras are nested as one Bundle under the common_bundle key, so the target reads
        // them with getBundleExtra on that key.
        Intent intent = new Intent(context, activityClass);

        if (extras != null) {
            intent.putExtra("common_bundle", extras);
        }
        context.startActivity(intent);
    }

    public final Fragment findPagerFragment(BaseActivity activity, ViewPager viewPager, int i, Fragment fragment) {
        // Rebuilds the tag FragmentPagerAdapter uses for page i; for pager id 42 and position 1 it
        // is android:switcher:42:1. An existing fragment is returned, otherwise the given one.
        String tag = "android:switcher:" + viewPager.getId() + ":" + i;
        Fragment fragmentByTag = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragmentByTag == null) {
            return fragment;
        } else {
            return fragmentByTag;
        }
    }
}
