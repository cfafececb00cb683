/*
 * Abstract base fragment that mirrors BaseActivity. onCreateView inflates the layout, records the
 * hosting activity as context, creates and attaches the presenter, registers with the bus for
 * EventSubscribe classes and calls initView. Visibility arrives through setUserVisibleHint and
 * onResume. lazyLoad calls loadData only when the view exists and the fragment is visible, and
 * becoming hidden calls onInvisible. onDestroyView detaches the presenter and unregisters from the
 * bus, and the BaseView callbacks drive a lazily created HUD and map API codes to toasts.
 */
package com.jalriza.component_base.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalriza.bottomsheetlibrary.event.bus.BusRegistrar;
import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.bottomsheetlibrary.event.bus.EventSubscribe;
import com.jalriza.component_base.AppSessionManager;
import com.jalriza.component_base.R;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.helper.ProgressHudHelper;
import com.jalriza.component_base.util.LogUtil;
import com.jalriza.component_base.util.ToastUtils;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.ObservableTransformer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment<V extends BaseView, P extends BasePresenter<V>> extends RxFragment implements BaseView {

    /**
     * Set to the hosting activity in onCreateView; callPhone falls back to it when getActivity
     * returns null.
     */
    public Context context;
    public KProgressHUD progressHud;
    /**
     * Holds the latest visibility hint; lazyLoad needs it together with viewCreated.
     */
    protected boolean visibleToUser;
    private P presenter;
    private V view;
    /**
     * True from onViewCreated until onDestroyView, so lazyLoad never loads without a view.
     */
    private boolean viewCreated;


    /**
     * 加载layout
     */
    public abstract int getLayoutId();

    @Nullable
    protected P getPresenter() {
        return presenter;
    }

    /**
     * 注入presenter
     */
    public abstract P createPresenter();

    /**
     * 初始化view对象
     */
    public abstract V createView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment manager adds the returned root
        // itself.
        View root = inflater.inflate(getLayoutId(), container, false);
        this.context = getActivity();
        if (presenter == null) {
            //注入presenter
            presenter = createPresenter();
        }

        if (view == null) {
            //初始化view对象
            view = createView();
        }

        if ((presenter != null) && (root != null)) {
            //presenter中订阅view
            presenter.attachView(view);
        }

        // Registers on every view creation, and onDestroyView unregisters, so a recreated view
        // registers again.
        if (getClass().isAnnotationPresent(EventSubscribe.class)) {
            BusRegistrar.register(this);
        }

        // initView runs before onViewCreated, so viewCreated is still false here and loadData
        // can't run yet.
        initView(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Pager hosts call this as a page is shown or hidden. A hint that arrives before the view
        // exists only records visibility, and the onResume call below retries the load.
        super.setUserVisibleHint(isVisibleToUser);

        if (getUserVisibleHint()) {
            visibleToUser = true;
            lazyLoad();
        } else {
            visibleToUser = false;
            onInvisible();
        }
    }

    protected void lazyLoad() {
        // Example: a true hint before onCreateView loads nothing. A later onResume sends true
        // again once viewCreated is set, and loadData runs.
        if (viewCreated && visibleToUser) {
            loadData();
        } else {
            return;
        }
    }

    @Override
    public void onResume() {
        // Every resume of a visible fragment sends true again, so loadData runs on each such
        // resume, not just the first.
        super.onResume();
        //可见时重新触发一次可见回调
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting the flag stops lazyLoad until a new view exists; the presenter is detached
        // along with the view, not with the fragment.
        viewCreated = false;
        //在Presenter中 view = null;
        if (presenter != null) {
            //presenter 销毁
            presenter.detachView();
        }
        if (getClass().isAnnotationPresent(EventSubscribe.class)) {
            BusRegistrar.unregister(this);
        }
    }

    public abstract void initView(View root);

    /**
     * 加载数据
     */
    protected abstract void loadData();

    /**
     * 不可见的时候回调
     */
    protected abstract void onInvisible();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage msg) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveStickyEvent(EventMessage msg) {

    }

    @Override
    public void showLoading(String text) {
        // Built against getActivity on first use and reused; empty text falls back to
        // try_hard_loading.
        if (progressHud == null) {
            progressHud = ProgressHudHelper.getInstance().create(getActivity());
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
        if ((progressHud != null) && progressHud.isShowing()) {
            progressHud.dismiss();
        }
    }

    @Override
    public void showApiError(BaseResult baseResult) {
        // Same code-to-toast mapping as BaseActivity; unlisted codes are only logged.
        dismissLoading();
        int errorCode = baseResult.getStatus();
        String msg = baseResult.getMsg();
        dismissLoading();
        LogUtil.logInfo("dowaterBaseFragment", "接口失败信息: code = " + errorCode + ", msg = " + msg);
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

        // Only hides the HUD; unlike BaseActivity, it neither logs nor shows a toast.
        dismissLoading();

    }

    @Override
    public void onSuccess(Object result) {
        dismissLoading();
    }

    @Override
    public <T> ObservableTransformer<T, T> bindToScreenLifecycle() {
        return bindToLifecycle();
    }

    protected void showToast(String string) {

        // Unlike BaseActivity's showToast, empty text isn't checked here before it goes to
        // ToastUtils.
        ToastUtils.showShortToast(getActivity(), string);
    }

    protected boolean isRefreshing(RefreshLayout refreshLayout) {
        return ((refreshLayout != null) && (refreshLayout.getState() == RefreshState.Refreshing));
    }

    protected boolean isLoadingMore(RefreshLayout refreshLayout) {
        return ((refreshLayout != null) && (refreshLayout.getState() == RefreshState.Loading));
    }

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
        // Quits the session without the re-login toast that BaseActivity shows.
        AppSessionManager.getInstance().quit(false);
    }

    protected void launch(@NonNull Activity context, @NonNull Class
            <? extends BaseActivity> activityClass, @Nullable Bundle extras) {
        // Same extras convention as BaseActivity.launch: the Bundle goes under common_bundle.
        Intent intent = new Intent(context, activityClass);

        if (extras != null) {
            intent.putExtra("common_bundle", extras);
        }
        context.startActivity(intent);
    }

    protected void callPhone(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + number);
        intent.setData(data);
        // A non-activity context has no task to join, so the application context needs
        // FLAG_ACTIVITY_NEW_TASK; with no context either, nothing starts.
        if (getActivity() == null) {
            if (context != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(intent);
            }
        } else {
            getActivity().startActivity(intent);
        }
    }

    /**
     * 在指定View中查找子View
     */
    protected final <T extends View> T findView(View view, @IdRes int id) {
        // The result type is inferred from the assignment; an id that isn't found gives null.
        return view.findViewById(id);
    }
}
