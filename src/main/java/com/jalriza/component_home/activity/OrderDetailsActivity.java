/*
 * Hosts an order-details screen whose layout, view setup and response handling all live in an
 * OrderDetailsBottomBar that OrderSectionFactory picks from the launch extras. The activity mostly
 * delegates: lifecycle hooks, bus events, activity results and every TaskOrderContract.View2
 * callback are forwarded to bottomBar, each guarded against it being null. It keeps the login,
 * certification and phone helpers itself, along with storage-permission entry points that go
 * through StoragePermissionHelper before files are picked or a file name is sent on. The presenter
 * is linked to bottomBar when it is created.
 */
package com.jalriza.component_home.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import io.reactivex.ObservableTransformer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.bottomsheetlibrary.event.bus.EventSubscribe;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.entity.order.MyTaskOrder;
import com.jalriza.component_base.entity.order.TaskOrder;
import com.jalriza.component_base.entity.order.TaskOrderFeeSettlement;
import com.jalriza.component_base.util.LogUtil;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_base.util.SpUtils;
import com.jalriza.component_home.contract.TaskOrderContract;
import com.jalriza.component_home.orderdetails.OrderDetailsBottomBar;
import com.jalriza.component_home.orderdetails.OrderSectionFactory;
import com.jalriza.component_home.presenter.TaskOrderPresenter;
import com.trello.rxlifecycle2.android.ActivityEvent;

@EventSubscribe
@Route(path = "/home/OrderDetailsActivity")
public class OrderDetailsActivity extends BaseActivity implements TaskOrderContract.View2 {

    OrderDetailsBottomBar bottomBar;


    @Override
    protected BasePresenter createPresenter() {
        return createTaskOrderPresenter();
    }

    @Override
    protected BaseView createView() {
        return createViewCallback();
    }


    /**
     * Builds the launch intent with the six extras that onCreate reads back. isProgress is not set
     * here, so activities started this way read it as false.
     */
    public static void start(Activity activity, Integer id, String bigClass, String smallClass, String status, String quoteMode, int win) {
        Intent intent = new Intent(activity, OrderDetailsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("bigClass", bigClass);
        intent.putExtra("smallClass", smallClass);
        intent.putExtra("status", status);
        intent.putExtra("quoteMode", quoteMode);
        intent.putExtra("win", win);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // bottomBar is built before super.onCreate so it already exists if the base class calls
        // getLayoutId or createPresenter during its own onCreate. getLayoutId uses it without a
        // null check, and createTaskOrderPresenter links the network presenter only when
        // bottomBar exists.
        Intent intent = getIntent();
        if (null != intent) {
            // A missing id or win extra falls back to -1.
            Integer id = intent.getIntExtra("id", -1);
            String bigClass = intent.getStringExtra("bigClass");
            String smallClass = intent.getStringExtra("smallClass");
            String status = intent.getStringExtra("status");
            String quoteMode = intent.getStringExtra("quoteMode");
            int win = intent.getIntExtra("win", -1);
            // isProgress is passed to setEngineerMode on the bar.
            boolean isProgress = intent.getBooleanExtra("isProgress", false);

            // An existing bar is kept. Either way, the launch intent then goes to the bar's
            // onNewIntent, the same path that later intents take.
            if (null == bottomBar) {
                bottomBar = OrderSectionFactory.createSection(this, id, bigClass, smallClass, status, quoteMode, win);
                bottomBar.setEngineerMode(isProgress);
            }

            bottomBar.onNewIntent(intent);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // getIntent() still returns the launch intent after this. Only bottomBar receives the new
        // one.
        super.onNewIntent(intent);
        // 处理 Intent 的逻辑
        if (null == bottomBar) {
            return;
        }
        bottomBar.onNewIntent(intent);

    }

    @Override
    protected int getLayoutId() {
        // The layout comes from whichever bar the factory chose for this order's extras.
        return bottomBar.getLayoutId();
    }

    @Override
    protected void initViews() {
        if (null == bottomBar) {
            return;
        }
        // View setup is delegated entirely to the bar; without a bar, nothing is bound.
        bottomBar.onCreateBottomBar();
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed while the window still exists. Clearing bottomBar afterwards
        // turns late callbacks into no-ops.
        if (null != bottomBar) {
            bottomBar.dismissDialogs();
            bottomBar = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null == bottomBar) {
            return;
        }
        // Forwarded after super.onResume, so the base class resumes first.
        bottomBar.onResumeHook();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null == bottomBar) {
            return;
        }
        // Forwarded after super.onPause, mirroring onResume.
        bottomBar.onPauseHook();
    }

    @Override
    public void onReceiveEvent(EventMessage event) {
        if (null == bottomBar) {
            return;
        }
        // Every bus event reaches the bar unfiltered; the bar decides which codes it handles.
        bottomBar.onEvent(event);
    }

    /**
     * Protected factory called through createPresenter. setPresenterCallback gives the bar a
     * reference to this presenter.
     */
    protected TaskOrderContract.Presenter createTaskOrderPresenter() {
        TaskOrderPresenter presenter = new TaskOrderPresenter();
        // Linking depends on onCreate having built bottomBar before this runs.
        if (null != bottomBar) {
            bottomBar.setPresenterCallback(presenter);
        }
        return presenter;
    }

    @Override
    public <T> ObservableTransformer<T, T> lifecycleTransformer() {
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    public void openLoginPage() {
        // Opens the login route through ARouter, with INTENT_KEY_CLICK_BACK_TO_FROM set to true.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/main/LoginActivity")
                .withBoolean("INTENT_KEY_CLICK_BACK_TO_FROM", true).navigation();
    }

    /**
     * Does nothing for a certified engineer. A user without real-name verification goes to
     * individual real-name certification, unless a stored submit time is non-zero; then a
     * pending-review toast is shown instead. A real-name-verified user goes to professional
     * certification.
     */
    public void goToCertification() {
        if (!isCertifiedEngineer()) {
            if (!isRealNameVerified()) {
                // The default 0L stands for no recorded submission, and that is the only value
                // that allows opening the certification page again.
                long realNameSubmitTime = SpUtils.getDefault().getLong("real_name_submit_time", 0L);
                if (realNameSubmitTime != 0L) {
                    showToast("实名认证审核中");
                    return;
                }
                startActivity(new Intent(this, RealNameIndividualCertificationActivity.class));
            } else {
                startActivity(new Intent(this, ProfessionalCertificationRequestActivity.class));
            }
        }
    }

    /**
     * Same rule as in MemoActivity: a logged-in user with type "certifiedEngineer", ignoring case.
     */
    private boolean isCertifiedEngineer() {
        User user = LoginManager.getUser();
        return user != null && "certifiedEngineer".equalsIgnoreCase(user.getType());
    }

    /**
     * Needs type "ordinary" and a real-name type of "individual" or "enterprise"; a certified
     * engineer gives false.
     */
    private boolean isRealNameVerified() {
        User user = LoginManager.getUser();
        return user != null && "ordinary".equalsIgnoreCase(user.getType()) && ("individual".equalsIgnoreCase(user.getRealNameType()) ||
                "enterprise".equalsIgnoreCase(user.getRealNameType()));
    }

    /**
     * Each view callback from here on forwards the result unchanged to bottomBar. It is dropped
     * if no intent created bottomBar or onDestroy cleared it.
     */
    @Override
    public void showTaskOrder(TaskOrder data) {
        if (null == bottomBar) {
            return;
        }
        bottomBar.showTaskOrder(data);
    }

    @Override
    public void showResult(BaseResult data) {
        if (null == bottomBar) {
            return;
        }
        bottomBar.showResult(data);

    }

    @Override
    public void showMyTaskOrder(MyTaskOrder data) {
        if (null == bottomBar) {
            return;
        }
        bottomBar.showMyTaskOrder(data);
    }

    @Override
    public void showConfirm(BaseResult data) {
        if (null == bottomBar) {
            return;
        }
        bottomBar.showConfirm(data);
    }

    @Override
    public void showOrderAction(Object data, int action) {
        if (null == bottomBar) {
            return;
        }
        bottomBar.showOrderAction(data, action);
    }

    @Override
    public void showPayment(BaseResult data) {
        if (null == bottomBar) {
            return;
        }
        bottomBar.showPayment(data);
    }

    @Override
    public void showReview(Object data) {
        if (null == bottomBar) {
            return;
        }
        bottomBar.showReview(data);
    }

    @Override
    public void showStatusUpdate(BaseResult data) {
        if (null == bottomBar) {
            return;
        }
        bottomBar.showStatusUpdate(data);
    }

    /**
     * Overloads such as showConfirm(BaseResult) and showConfirm(Object) are chosen by the
     * argument's static type at the call site, so a BaseResult passed as an Object arrives here.
     */
    @Override
    public void showConfirm(Object data) {
        if (null == bottomBar) {
            return;
        }
        bottomBar.showConfirm(data);
    }

    @Override
    public void showRefusal(BaseResult data) {
        if (null == bottomBar) {
            return;
        }
        bottomBar.showRefusal(data);
    }

    @Override
    public void showPayment(Object data) {
        if (null == bottomBar) {
            return;
        }
        bottomBar.showPayment(data);
    }

    @Override
    public void showStatusUpdate(Object data) {
        if (null == bottomBar) {
            return;
        }
        bottomBar.showStatusUpdate(data);
    }

    @Override
    public void showCompletion(BaseResult data) {
        if (null == bottomBar) {
            return;
        }
        bottomBar.showCompletion(data);
    }

    @Override
    public void showRefusal(Object data) {
        if (null == bottomBar) {
            return;
        }
        bottomBar.showRefusal(data);

    }

    @Override
    public void showEvaluation(BaseResult data) {
        if (null == bottomBar) {
            return;
        }
        bottomBar.showEvaluation(data);
    }

    @Override
    public void showCompletion(Object data) {
        if (null == bottomBar) {
            return;
        }
        bottomBar.showCompletion(data);
    }

    @Override
    public void showCancellation(BaseResult data) {
        if (null == bottomBar) {
            return;
        }
        bottomBar.showCancellation(data);
    }

    @Override
    public void showOrderActionDone(Object data, boolean needTips) {
        if (null == bottomBar) {
            return;
        }
        bottomBar.showOrderActionDone(data, needTips);
    }

    @Override
    public void showAcceptance(BaseResult data) {
        if (null == bottomBar) {
            return;
        }
        bottomBar.showAcceptance(data);
    }

    @Override
    public void showEvaluation(Object data) {
        if (null == bottomBar) {
            return;
        }
        bottomBar.showEvaluation(data);
    }

    @Override
    public void showAttachmentRemoval(BaseResult data) {
        if (null == bottomBar) {
            return;
        }
        bottomBar.showAttachmentRemoval(data);
    }

    @Override
    public void showFeeSettlement(TaskOrderFeeSettlement data) {
        if (null == bottomBar) {
            return;
        }
        bottomBar.showFeeSettlement(data);
    }

    @Override
    public void showAttachmentAdded(BaseResult data) {
        if (null == bottomBar) {
            return;
        }
        bottomBar.showAttachmentAdded(data);
    }

    @Override
    public void showCancellation(Object data) {
        if (null == bottomBar) {
            return;
        }
        bottomBar.showCancellation(data);

    }


    @Override
    public void showOrderLoaded(BaseResult data) {
        if (null == bottomBar) {
            return;
        }
        bottomBar.showOrderLoaded(data);
    }

    /**
     * Takes no data; the bar decides what clearing means.
     */
    @Override
    public void clearOrder() {
        if (null == bottomBar) {
            return;
        }
        bottomBar.clearOrder();
    }

    /**
     * A null or empty number is skipped before callPhone.
     */
    public void callPhoneIfPresent(String tel) {
        if (!TextUtils.isEmpty(tel)) {
            callPhone(tel);
        }
    }

    @Override
    public void showRecordSaved(BaseResult saveRecord) {
        if (null == bottomBar) {
            return;
        }
        bottomBar.showRecordSaved(saveRecord);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != bottomBar) {
            // Called after super, and forwarded with all three arguments without filtering by
            // request code.
            bottomBar.onActivityResultFiles(requestCode, resultCode, data);
        }
    }

    /**
     * Runs the file picker once storage access is granted; without a bar, nothing happens.
     */
    void onStorageGranted() {
        if (null != bottomBar) {
            bottomBar.pickFiles();
        }

    }

    /**
     * The granted variant that carries a file name through to sendVerifyCode.
     */
    void onStorageGrantedWithName(String fileName) {
        if (null != bottomBar) {
            bottomBar.sendVerifyCode(fileName);
        }
    }

    void showStorageRationale(permissions.dispatcher.PermissionRequest request) {
        LogUtil.logInfo("OrderDetailsActivity", "OnShowRationale");
        // The rationale dialog returns the decision to the pending request: the positive button
        // proceeds and the negative button cancels.
        new AlertDialog.Builder(this)
                .setMessage("使用此功能需要存储权限")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .show();

    }

    /**
     * Denial is only logged, so the pending pick or send does not run and the user sees nothing.
     */
    void onStorageDenied() {
        LogUtil.logInfo("OrderDetailsActivity", "allPermissionDenied");
    }

    /**
     * Never-ask-again is also only logged, the same as a plain denial.
     */
    void onStorageNeverAskAgain() {
        LogUtil.logInfo("OrderDetailsActivity", "OnNeverAskAgain");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to StoragePermissionHelper together with this activity, after the base class
        // has handled them.
        StoragePermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    public void checkStoragePermission() {
        // Android 6.0 以下无需动态申请权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (null != bottomBar) {
                bottomBar.pickFiles();
            }
        } else {
            // From API 23, the helper requests access before any file action.
            StoragePermissionHelper.requestStorageAccess(this);
        }
    }

    public void checkStoragePermissionWithName(String fileName) {
        // Same version split as checkStoragePermission, carrying fileName through to
        // sendVerifyCode.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (null != bottomBar) {
                bottomBar.sendVerifyCode(fileName);
            }
        } else {
            StoragePermissionHelper.saveFileWithPermission(this, fileName);
        }
    }

    /**
     * Protected hook that createView returns; by default it is this activity.
     */
    protected TaskOrderContract.View2 createViewCallback() {
        return this;
    }
}
