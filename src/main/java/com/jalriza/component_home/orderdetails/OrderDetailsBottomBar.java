/*
 * Builds and refreshes the header, status label and bottom action area of an order detail screen,
 * swapping inflated content and button rows as an order moves through grab or quote, service,
 * acceptance, settlement and review. onCreateBottomBar finds the views, lets the subclass run
 * initData, then asks the presenter to load the order; results come back through the
 * TaskOrderContract.View2 callbacks, which forward loading and errors to the weakly held activity,
 * call subclass hooks and post bus events. refreshBottomBar and refreshBottomBarAfterLoad choose a
 * bar from login state, certification, service scope, grab or quote mode and the rank of
 * orderStatus. Button taps all land in onClick, which calls the presenter and usually reloads the
 * order afterwards. The loaded order models, the mode flags, the reusable dialogs and one shared
 * StringBuilder are the state these paths share, and views must be found before any callback
 * writes into them.
 */
package com.jalriza.component_home.orderdetails;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalriza.bottomsheetlibrary.event.bus.BusRegistrar;
import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.component_base.AppConfig;
import com.jalriza.component_base.AppSessionManager;
import com.jalriza.component_base.FileType;
import com.jalriza.component_base.LocationListener;
import com.jalriza.component_base.adpater.ImagePickerAdapter;
import com.jalriza.component_base.base.RxTransformProvider;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.db.DBManager;
import com.jalriza.component_base.db.FilePathDao;
import com.jalriza.component_base.db.OrderStartServiceTipDao;
import com.jalriza.component_base.db.SysDictionaryTreeDao;
import com.jalriza.component_base.decoration.AvGridSpacingItemDecorationNoEdge;
import com.jalriza.component_base.entity.OrderStatusChangeEvent;
import com.jalriza.component_base.entity.attentioncategory.AttentionCategoryItem;
import com.jalriza.component_base.entity.base.ConstructionPic;
import com.jalriza.component_base.entity.base.FilePath;
import com.jalriza.component_base.entity.base.GroupFileEntity;
import com.jalriza.component_base.entity.base.OrderStartServiceTip;
import com.jalriza.component_base.entity.dictionary.SysDictionaryTree;
import com.jalriza.component_base.entity.location.MapLocation;
import com.jalriza.component_base.entity.login.Address;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.entity.membercertification.ProfessionalCertification;
import com.jalriza.component_base.entity.order.AxbBindModelBean;
import com.jalriza.component_base.entity.order.FeeSettlement;
import com.jalriza.component_base.entity.order.MyTaskOrder;
import com.jalriza.component_base.entity.order.TaskOrder;
import com.jalriza.component_base.entity.order.TaskOrderAcceptance;
import com.jalriza.component_base.entity.order.TaskOrderAppraisal;
import com.jalriza.component_base.entity.order.TaskOrderAttachment;
import com.jalriza.component_base.entity.order.TaskOrderFeeSettlement;
import com.jalriza.component_base.entity.order.TaskOrderStatusTrace;
import com.jalriza.component_base.filepreview.FilePreviewHelper;
import com.jalriza.component_base.status.OrderStatus;
import com.jalriza.component_base.status.WorkflowStatus;
import com.jalriza.component_base.status.ServiceType;
import com.jalriza.component_base.status.TraceStatus;
import com.jalriza.component_base.util.AppStateUtils;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_base.util.QiniuFileUploader;
import com.jalriza.component_base.util.ToastUtils;
import com.jalriza.component_base.util.ValueFormatter;
import com.jalriza.component_base.util.wechat.WxShareHelper;
import com.jalriza.component_base.widget.AddFeeDialog;
import com.jalriza.component_base.widget.ComputerTipDialog;
import com.jalriza.component_base.widget.PasswordBox;
import com.jalriza.component_base.widget.ProgressStatusDialog;
import com.jalriza.component_base.widget.ServiceCompletionDialog;
import com.jalriza.component_base.widget.SharePopupWindow;
import com.jalriza.component_base.widget.VirtualPhoneTipDialog;
import com.jalriza.component_home.R;
import com.jalriza.component_home.activity.OrderDetailsActivity;
import com.jalriza.component_home.activity.QuoteActivity;
import com.jalriza.component_home.adapter.UploadRecordListAdapter;
import com.jalriza.component_home.contract.TaskOrderContract;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.xingliuhua.xlhratingbar.XLHRatingBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * Implements View2 so the presenter given to setPresenterCallback reports back here; abstract
 * hooks let a subclass supply the layout id, initial data, the grab area toggle and the cancelled,
 * status, quote, extra and record areas, while this class builds the stage bars they share.
 */
public abstract class OrderDetailsBottomBar implements View.OnClickListener, TaskOrderContract.View2 {
    /**
     * Layout ids inflated either into bottomLayout as button rows or into contentLayout as content
     * panels; GRAB_BUTTON_LAYOUT and SERVING_BUTTON_LAYOUT are package-visible, the others are
     * private to this class.
     */
    static final int GRAB_BUTTON_LAYOUT = R.layout.order_details_bottom_grab_button;
    private static final int QUOTE_BUTTON_LAYOUT = R.layout.order_details_bottom_quote_button;
    private static final int GRAB_SUCCESS_BUTTON_LAYOUT = R.layout.order_details_bottom_grab_success_button;
    private static final int GRAB_SUCCESS_CONTENT_LAYOUT = R.layout.order_details_bottom_grab_success_content;
    private static final int SERVING_CONTENT_LAYOUT = R.layout.order_details_bottom_serving_content;
    static final int SERVING_BUTTON_LAYOUT = R.layout.order_details_bottom_serving_button;
    private static final int SERVING_COMPLETE_BUTTON_LAYOUT = R.layout.order_details_bottom_serving_complete_button;
    private static final int SERVING_COMPLETE_CONTENT_LAYOUT = R.layout.order_details_bottom_serving_complete_content;
    private static final int FEE_PREVIEW_BUTTON_LAYOUT = R.layout.order_details_bottom_fee_settlement_preview_button;
    private static final int FEE_PREVIEW_CONTENT_LAYOUT = R.layout.order_details_bottom_fee_settlement_preview_content;
    private static final int VIEW_REVIEWS_BUTTON_LAYOUT = R.layout.order_details_bottom_view_reviews_button;
    private static final int VIEW_REVIEWS_CONTENT_LAYOUT = R.layout.order_details_bottom_view_reviews_content;

    /**
     * Order identity and status strings given at construction; orderStatus is compared by code
     * against WorkflowStatus and OrderStatus to pick bars and labels, and orderType equal to
     * engineerQuote switches the screen into quote mode.
     */
    protected Integer orderId;
    protected String bigClass;
    protected String smallClass;
    protected String orderStatus;
    protected String orderType;
    /**
     * Held weakly so this helper does not keep a finished activity reachable; getActivity can
     * therefore return null, which is why most activity calls below are guarded.
     */
    private WeakReference<OrderDetailsActivity> activityRef;
    /**
     * Value from the constructor: -1 makes refreshButtons choose the load call from canQuote and
     * the user kind, while 1 with an order ranked past SELECTED loads the engineer's own order and
     * lets maskName return full names.
     */
    private int mode;
    LinearLayout contentLayout;
    protected TextView titleView;
    private TextView headerTitleView;
    private TextView statusView;
    LinearLayout bottomLayout;
    private EditText contentEditText;
    protected ImageButton leftButton;
    private ImageButton rightButton;
    /**
     * Chooses which pair of hooks the ll_more tap calls in onClick.
     */
    boolean showBottomBarFlag = true;
    LinearLayout bottomContainer;

    /**
     * Order models read by the scope, pause, cancel-application and button checks; either may be
     * null, and the checks try taskOrder first in some places and myTaskOrder first in others.
     */
    TaskOrder taskOrder;
    MyTaskOrder myTaskOrder;
    /**
     * Derived in refreshButtons as true unless orderType is engineerQuote; it picks grab or quote
     * bars, the login and certify button wording, bottom container visibility and the timeline
     * builder in onShareClick.
     */
    boolean isGrabMode = true;
    /**
     * Set in refreshButtons as the inverse of engineerMode; it chooses between loadOrder and
     * loadMyTaskOrder when mode is -1 and decides whether maskName hides names.
     */
    private boolean canQuote;
    private boolean engineerMode;
    private TaskOrderContract.Presenter presenterCallback;

    /**
     * Code received as a String result in showOrderActionDone; it is only used to prefill the
     * acceptance box under the dev configuration.
     */
    private String verifyCode;

    public void setEngineerMode(boolean engineerMode) {
        this.engineerMode = engineerMode;
    }

    /**
     * Only stores the values; no view is looked up here, so nothing may touch the layout until
     * onCreateBottomBar has run initViews.
     */
    OrderDetailsBottomBar(OrderDetailsActivity activity,
                          Integer orderId,
                          String bigClass,
                          String smallClass,
                          String orderStatus,
                          String orderType,
                          int mode) {
        this.orderId = orderId;
        this.bigClass = bigClass;
        this.smallClass = smallClass;
        this.orderStatus = orderStatus;
        this.orderType = orderType;
        this.activityRef = new WeakReference<>(activity);
        this.mode = mode;
    }

    protected OrderDetailsActivity getActivity() {
        return activityRef.get();
    }

    public void setPresenterCallback(TaskOrderContract.Presenter presenterCallback) {
        this.presenterCallback = presenterCallback;
    }

    protected TaskOrderContract.Presenter getPresenterCallback() {
        return presenterCallback;
    }

    /**
     * Layout resource of the hosting screen; initViews resolves its ids through the activity's
     * view tree.
     */
    public abstract int getLayoutId();

    public abstract void initData();

    /**
     * Looks up the header and bar views on the activity. rightButton is made visible before its
     * null check, so the layout must contain base_ib_right; setNormalMode then gives it the
     * progress icon and clears share mode.
     */
    private void initViews() {
        leftButton = findViewById(R.id.base_ib_left);
        rightButton = findViewById(R.id.base_ib_right);
        rightButton.setVisibility(View.VISIBLE);
        headerTitleView = findViewById(R.id.base_tv_top_header_title);
        if (leftButton != null) {
            leftButton.setOnClickListener(this);
        }
        if (rightButton != null) {
            rightButton.setOnClickListener(this);
            setNormalMode();
        }
        titleView = findViewById(R.id.tv_title);
        statusView = findViewById(R.id.tv_status);
        contentLayout = findViewById(R.id.ll_content);
        bottomLayout = findViewById(R.id.ll_bottom);
    }

    /**
     * Engineer mode shows the order-service header, otherwise the order-details header; each stage
     * bar passes the value fitting its stage.
     */
    void setTitleByMode(boolean engineerMode) {
        if (engineerMode) {
            headerTitleView.setText("订单服务");
        } else {
            headerTitleView.setText("订单详情");
        }
    }

    public abstract void onNewIntent(Intent intent);

    /**
     * If the local dictionary table has no drawingCategory entry, AppSessionManager is asked to
     * fetch it. Views are found before initData and before the first load request, because the
     * presenter callbacks triggered by that request write into these views.
     */
    public void onCreateBottomBar() {
        SysDictionaryTree drawingCategory = DBManager.getInstance().getSession().getSysDictionaryTreeDao().queryBuilder()
                .where(SysDictionaryTreeDao.Properties.SearchKey.eq("drawingCategory")).unique();
        if (drawingCategory == null) {
            AppSessionManager.getInstance().fetchDrawingCategoryData();
        }

        initViews();
        initData();

        refreshButtons();
    }

    /**
     * Without a presenter nothing is loaded and the flags stay at their defaults. isGrabMode and
     * canQuote are set before any request so the bars built from the result read current values.
     */
    private void refreshButtons() {
        if (getPresenterCallback() == null) {
            return;
        }
        isGrabMode = !"engineerQuote".equals(orderType);
        canQuote = !engineerMode;
        if (mode != -1) {
            // loadMyTaskOrder is the same presenter call refreshOrder uses. Mode 1 takes it only once
            // the order is ranked past SELECTED.
            if (mode == 1 && WorkflowStatus.idOfCode(orderStatus) > WorkflowStatus.SELECTED.getId()) {
                getPresenterCallback().loadMyTaskOrder(orderId, true);
            } else {
                getPresenterCallback().loadOrder(orderId, true);
            }
            return;
        }
        // With mode -1, a session that can quote or an ordinary user loads the public order; any
        // other session loads the engineer's own order. Example: engineerMode true and a certified
        // user gives canQuote false, so loadMyTaskOrder is called.
        if (canQuote || LoginManager.isOrdinaryUser()) {
            getPresenterCallback().loadOrder(orderId, true);
        } else {
            getPresenterCallback().loadMyTaskOrder(orderId, true);
        }
    }

    /**
     * Both areas are emptied before a bar adds its rows; without this, rows from the previous
     * stage would stack under the new ones.
     */
    void clearBottomViews() {
        contentLayout.removeAllViews();
        bottomLayout.removeAllViews();
    }

    /**
     * A paused order always shows the suspended label, whatever text the caller passed, so every
     * stage bar respects the pause without checking it itself.
     */
    void setStatusText(String text) {
        if (isPaused()) {
            text = "已挂起";
        }
        statusView.setText(text);
    }

    public void onResumeHook() {
    }

    public void onPauseHook() {
    }

    /**
     * Resolves ids against the whole activity view tree and returns null once the activity has
     * been collected, so callers must tolerate null.
     */
    public <T extends View> T findViewById(@IdRes int id) {
        OrderDetailsActivity activity = getActivity();
        if (activity != null) {
            return activity.findViewById(id);
        }
        return null;
    }

    View findView(@IdRes int id) {
        return findViewById(id);
    }

    /**
     * Only event code 1024 is handled; it triggers restartService, which reloads the full order
     * through loadOrder.
     */
    public void onEvent(EventMessage event) {
        if (event != null) {
            if (event.getCode() == 1024) {
                restartService();
            }
        }
    }

    /**
     * Closes whichever of the four dialogs exist and are showing; the fragment-based fee and
     * progress dialogs are tested with isVisible, the other two with isShowing.
     */
    public void dismissDialogs() {
        if (grabDialog != null && grabDialog.isShowing()) {
            grabDialog.dismiss();
        }

        if (uploadDialog != null && uploadDialog.isShowing()) {
            uploadDialog.dismiss();
        }

        if (addFeeDialog != null && addFeeDialog.isVisible()) {
            addFeeDialog.dismiss();
        }

        if (progressDialog != null && progressDialog.isVisible()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps within the ClickDebouncer window are dropped before any branch runs, so a double
        // tap cannot send a grab or acceptance twice.
        if (ClickDebouncer.isRapidClick()) {
            return;
        }

        int viewId = v.getId();
        if (viewId == R.id.base_ib_left) {
            OrderDetailsActivity activity = getActivity();
            if (activity == null) return;
            activity.finish();
        } else if (viewId == R.id.base_ib_right) {
            onShareClick();
        } else if (viewId == R.id.ll_more) {
            // When showBottomBarFlag is set the grab area is hidden and the subclass cancelled bar
            // shown; otherwise the grab area and the subclass quote bar are shown.
            if (showBottomBarFlag) {
                hideBottomBar();
                showCancelledBar();
            } else {
                showGrabState();
                showQuoteBar();
            }
        } else if (viewId == R.id.ll_contact_orderer) {
            contactOrderer();
        } else if (viewId == R.id.btn_bottom_order_now) {
            // Order-now checks run in order: a guest goes to login, an ordinary user goes to
            // certification, and only a certified user reaches grabNow, which still checks the
            // profile.
            if (LoginManager.isNotLoggedIn()) {
                if (getActivity() != null) {
                    getActivity().openLoginPage();
                }
                return;
            }

            if (LoginManager.isOrdinaryUser()) {
                if (getActivity() != null) {
                    getActivity().goToCertification();
                }
                return;
            }

            grabNow();
        } else if (viewId == R.id.btn_bottom_quote_now) {
            // The tag set by updateQuoteButton decides the action: the quote-now tag opens
            // quoting, the start-service tag starts service, and an untagged button does nothing.
            Object tag = v.getTag();
            if (tag instanceof String) {
                String tagText = (String) tag;
                if ("立即报价".equalsIgnoreCase(tagText)) {
                    quoteNow();
                } else if ("开始服务".equalsIgnoreCase(tagText)) {
                    startService();
                }
            }
        } else if (viewId == R.id.btn_bottom_start_service) {
            startService();
        } else if (viewId == R.id.btn_bottom_service_complete) {
            completeService();
        } else if (viewId == R.id.btn_bottom_acceptance) {
            // The acceptance code is what the PasswordBox holds at the tap, so a code emptied or
            // shortened after it was complete is not sent. "" or a partial code fails
            // checkVerifyCode, so acceptance is not sent before a full code is entered.
            PasswordBox codeBox = contentLayout.findViewById(R.id.password_view);
            if (codeBox != null) {
                paymentPassword = codeBox.getStrPassword();
            }
            if (getPresenterCallback() != null && checkVerifyCode(paymentPassword)) {
                TaskOrderAcceptance params = new TaskOrderAcceptance(paymentPassword);
                getPresenterCallback().confirmAcceptance(orderId, params, true);
            }
        } else if (viewId == R.id.btn_bottom_confirm) {
            // Confirms the fee settlement shown by addFeeSettlementContent for this order.
            if (getPresenterCallback() != null) {
                getPresenterCallback().confirmMoney(orderId, true);
            }
        } else if (viewId == R.id.btn_bottom_view_reviews) {
            // The view-reviews button only closes the screen.
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (viewId == R.id.tv_save) {
            // An empty remark is not sent to the presenter.
            if (contentEditText != null) {
                String content = contentEditText.getText().toString();
                if (getPresenterCallback() != null && !TextUtils.isEmpty(content)) {
                    getPresenterCallback().saveRemark(orderId, content, true);
                }
            }
        } else if (viewId == R.id.tv_increase_cost) {
            increaseCost();
        } else if (viewId == R.id.iv_upload_plan) {
            if (getActivity() != null) {
                getActivity().checkStoragePermission();
            }
        } else if (viewId == R.id.tv_pc_upload_desc) {
            if (getActivity() != null) {
                ComputerTipDialog dialog = new ComputerTipDialog(getActivity());
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        } else if (viewId == R.id.tv_to_my_wallet) {
            // Routes to the wallet screen through ARouter by path.
            ARouter.getInstance().build("/me/MyWalletActivity").navigation();
        } else if (viewId == R.id.btn_retry_send_code) {
            // Retry asks for a new acceptance code with autoNext true; showConfirm(Object)
            // requests one with false after a confirmation.
            requestCode(true);
        }
    }

    /**
     * Requests a virtual number binding for reaching the orderer; an AxbBindModelBean result is
     * turned into the call dialog in showRefusal(Object).
     */
    private void contactOrderer() {
        if (getPresenterCallback() != null) {
            getPresenterCallback().getAxbBindPhone(true, orderId);
        }
    }

    /**
     * The first start of service on an order by a given user shows a reminder dialog instead of
     * starting; either dialog button stores an OrderStartServiceTip keyed by order and user, so
     * the next tap goes straight to the presenter. No logged-in user or no user id means nothing
     * happens.
     */
    protected void startService() {
        OrderStartServiceTipDao orderStartServiceTipDao = DBManager.getInstance()
                .getSession().getOrderStartServiceTipDao();
        User user = LoginManager.getUser();
        if (user == null) {
            return;
        }
        Integer userId = user.getId();
        if (userId == null) {
            return;
        }
        OrderStartServiceTip tip = orderStartServiceTipDao.queryBuilder()
                .where(OrderStartServiceTipDao.Properties.OrderId.eq(orderId),
                        OrderStartServiceTipDao.Properties.UserId.eq(userId)).unique();
        // A stored tip for this order and user means the reminder has already been seen.
        if (tip != null) {
            if (getPresenterCallback() != null) {
                getPresenterCallback().startService(orderId, true);
            }
        } else {
            ServiceCompletionDialog dialog = new ServiceCompletionDialog(getActivity(),
                    "开始服务确认", "请您务必在开始服务前联系下单方，并确认无需增加费用，再开始服务");
            dialog.setConfirmText("点击联系下单方");
            dialog.setOnDialogClickListener(new ServiceCompletionDialog.OnCompletionClickListener() {
                @Override
                public void onConfirm() {
                    // Confirm opens the contact flow before storing the tip; detachAll clears the
                    // DAO's cached entities so later unique queries read the stored row.
                    contactOrderer();

                    OrderStartServiceTip tip = new OrderStartServiceTip();
                    tip.setOrderId(orderId);
                    tip.setUserId(userId);
                    orderStartServiceTipDao.insertOrReplace(tip);
                    orderStartServiceTipDao.detachAll();
                }

                @Override
                public void onClose() {
                    OrderStartServiceTip tip = new OrderStartServiceTip();
                    tip.setOrderId(orderId);
                    tip.setUserId(userId);
                    orderStartServiceTipDao.insertOrReplace(tip);
                    orderStartServiceTipDao.detachAll();
                }
            });
            dialog.show();
        }
    }

    /**
     * An incomplete profile blocks quoting with the complete-profile prompt. Drawing and write or
     * evaluation orders must confirm a warning dialog first, with drawing wording winning; other
     * service types open QuoteActivity directly.
     */
    protected void quoteNow() {
        // 进行完善资料的确认
        if (isProfileIncomplete()) {
            showCompleteProfileDialog();
        } else {
            boolean drawingFlag = ServiceType.isDrawing(bigClass, smallClass);
            if (drawingFlag || ServiceType.isWriteOrEvaluation(bigClass)) {
                String msg2 = drawingFlag
                        ? "注意：您向用户提供的图纸如存在胡乱抄袭、敷衍了事等情形，一经核实，平台将根据相应规则予以处罚。"
                        : "注意：您向用户提供的方案如存在胡乱抄袭、敷衍了事等情形，一经核实，平台将根据相应规则予以处罚。";
                ServiceCompletionDialog dialog = new ServiceCompletionDialog(getActivity(),
                        "立即抢单确认", msg2);
                dialog.setOnDialogClickListener(new ServiceCompletionDialog.OnCompletionClickListener() {
                    @Override
                    public void onConfirm() {
                        openQuoteActivity();
                    }

                    @Override
                    public void onClose() {
                    }
                });
                dialog.show();
            } else {
                // 走报价流程
                openQuoteActivity();
            }
        }
    }

    /**
     * Reads the budget from taskOrder, so quoting needs taskOrder to have been loaded.
     */
    private void openQuoteActivity() {
        QuoteActivity.start(getActivity(), orderId, taskOrder.getBudgetAmount(), bigClass, smallClass);
    }

    /**
     * Returns true at the first missing field: no user, empty name, gender empty or none, birthday
     * empty or starting with 0001, entry year null or below 1900, or no address or province.
     * Example: entryYear 1899 counts as incomplete, 1900 passes.
     */
    private boolean isProfileIncomplete() {
        User user = LoginManager.getUser();
        if (user == null) {
            return true;
        }

        // 姓名
        if (TextUtils.isEmpty(user.getName())) {
            return true;
        }

        // 性别
        if (TextUtils.isEmpty(user.getGender()) || "none".equalsIgnoreCase(user.getGender())) {
            return true;
        }

        // 年龄
        if (TextUtils.isEmpty(user.getBirthday()) || user.getBirthday().startsWith("0001")) {
            return true;
        }

        // 从业年限
        if (user.getEntryYear() == null) {
            return true;
        } else if (user.getEntryYear() < 1900) {
            return true;
        }

        // 地区
        if (user.getAddress() == null || user.getAddress().getProvince() == null) {
            return true;
        }

        return false;
    }

    /**
     * Confirm routes to the profile page by path; closing the dialog does nothing.
     */
    private void showCompleteProfileDialog() {
        ServiceCompletionDialog dialog = new ServiceCompletionDialog(getActivity(),
                "完善个人信息", "报价/抢单前请先完善工程师个人主页（姓名、性别、年龄、从业年限、地区为必填）");
        dialog.setConfirmText("开始完善");
        dialog.setOnDialogClickListener(new ServiceCompletionDialog.OnCompletionClickListener() {
            @Override
            public void onConfirm() {
                ARouter.getInstance().build("/me/MyProfileActivity").navigation();
            }

            @Override
            public void onClose() {
            }
        });
        dialog.show();
    }

    protected void grabNow() {
        // 抢单前先判断工程师的资料是否已经完善
        if (isProfileIncomplete()) {
            showCompleteProfileDialog();
        } else {
            // 进行抢单确认
            showGrabConfirm();
        }

    }

    /**
     * The drawing warning replaces the plan warning when both service checks hold. The dialog is
     * built once and keeps the message from that first build; later calls only show it again if it
     * is not already showing.
     */
    final void showGrabConfirm() {
        String msg = "请确认您是否能够满足订单的服务要求，接单后将无法取消，请慎重操作";

        if (ServiceType.isDrawing(bigClass, smallClass) || ServiceType.isWriteOrEvaluation(bigClass)) {
            msg = "注意：您向用户提供的方案如存在胡乱抄袭、敷衍了事等情形，一经核实，平台将根据相应规则予以处罚。";
            if (ServiceType.isDrawing(bigClass, smallClass)) {
                msg = "注意：您向用户提供的图纸如存在胡乱抄袭、敷衍了事等情形，一经核实，平台将根据相应规则予以处罚。";
            }
        }
        if (grabDialog == null) {
            grabDialog = new ServiceCompletionDialog(getActivity(), "立即抢单确认", msg);
            grabDialog.setOnDialogClickListener(new ServiceCompletionDialog.OnCompletionClickListener() {
                @Override
                public void onConfirm() {
                    doGrab();
                }

                @Override
                public void onClose() {
                }
            });

        }
        if (!grabDialog.isShowing()) {
            grabDialog.show();
        }
    }

    /**
     * Nothing is sent without a presenter; the grab result returns through the View2 callbacks.
     */
    private void doGrab() {
        if (getPresenterCallback() != null) {
            getPresenterCallback().grabOrder(orderId, true);
        }
    }

    /**
     * Returns at most one path: the first attachment whose category is serviceEndAttachment,
     * ignoring case. Null entries are skipped, a null or empty list yields an empty list, and
     * myTaskOrder must be set.
     */
    private List<String> collectServiceAttachments() {
        List<String> paperPlan = new ArrayList<>();
        List<MyTaskOrder.MyTaskOrderAttachment> taskOrderAttachments = myTaskOrder.getTaskOrderAttachments();
        if (taskOrderAttachments == null || taskOrderAttachments.isEmpty()) {
            return paperPlan;
        }
        for (int i = 0; i < taskOrderAttachments.size(); i++) {
            MyTaskOrder.MyTaskOrderAttachment attachment =
                    taskOrderAttachments.get(i);
            if (attachment == null) continue;
            if ("serviceEndAttachment".equalsIgnoreCase(attachment.getCategory())) {
                paperPlan.add(attachment.getAttachment());
                break;
            }
        }
        return paperPlan;
    }

    /**
     * The completion dialog appears only when checkAttachments accepts the collected list, so for
     * most service types a service-end attachment must exist first. The dialog is built once; its
     * confirm sends completeService with an empty attachment list.
     */
    private void completeService() {
        List<String> pictures = collectServiceAttachments();
        if (getPresenterCallback() != null && checkAttachments(pictures)) {
            if (uploadDialog == null) {
                uploadDialog = new ServiceCompletionDialog(getActivity());
                uploadDialog.setOnDialogClickListener(new ServiceCompletionDialog.OnCompletionClickListener() {
                    @Override
                    public void onConfirm() {
                        TaskOrderAttachment params = new TaskOrderAttachment(new ArrayList<String>());
                        getPresenterCallback().completeService(orderId, params, true);
                    }

                    @Override
                    public void onClose() {
                    }
                });
            }
            if (!uploadDialog.isShowing()) {
                uploadDialog.show();
            }
        }
    }

    /**
     * Reuses the fee dialog only when it exists and is hidden; in every other case a new one is
     * built whose submit sends the amount and reason to the presenter. showStatusUpdate(Object)
     * dismisses it after a successful submit.
     */
    private void increaseCost() {
        if (addFeeDialog != null && addFeeDialog.isHidden()) {
            addFeeDialog.show(getActivity().getSupportFragmentManager(), "increase");
        } else {
            addFeeDialog = new AddFeeDialog.AddFeeDialogBuilder().setListener(new AddFeeDialog.OnFeeSubmitListener() {
                @Override
                public void onSubmit(Integer amount, String reason) {
                    getPresenterCallback().createIncreaseCost(orderId, amount, reason, true);
                }

                @Override
                public void onCancel() {

                }
            }).build();
            addFeeDialog.show(getActivity().getSupportFragmentManager(), "increase");
        }
    }

    private FilePreviewHelper sendCodeHelper;

    /**
     * Ignores an empty value, lazily builds one FilePreviewHelper whose callbacks route lifecycle
     * binding and loading back through this class and the activity, then passes the value to
     * preview. Every result callback only closes the loading indicator.
     */
    public void sendVerifyCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        if (sendCodeHelper == null) {
            sendCodeHelper = new FilePreviewHelper(getActivity(), new RxTransformProvider() {
                @Override
                public <T> ObservableTransformer<T, T> getTransformer() {
                    return getActivity().bindToLifecycle();
                }

                @Override
                public <T> ObservableTransformer<T, T> bindToScreenLifecycle() {
                    return getActivity().bindToLifecycle();
                }

                @Override
                public void showLoading(String message) {
                    OrderDetailsBottomBar.this.showLoading(message);
                }

                @Override
                public void dismissLoading() {
                    OrderDetailsBottomBar.this.dismissLoading();
                }

                @Override
                public void onSuccess(Object data) {
                    OrderDetailsBottomBar.this.dismissLoading();
                }

                @Override
                public void showApiError(BaseResult errorInfo) {
                    OrderDetailsBottomBar.this.dismissLoading();
                }

                @Override
                public void showNetworkError(String message) {
                    OrderDetailsBottomBar.this.dismissLoading();
                }
            });
        }
        sendCodeHelper.preview(code);
    }

    /**
     * Paths returned by the picker; cleared before each pick and replaced by a new list on a
     * result.
     */
    private ArrayList<String> selectedDocs = new ArrayList<>();

    /**
     * Single-file picker limited to doc, docx and pdf, adding dwg only for drawing orders; request
     * code 1532 ties it to onActivityResultFiles.
     */
    public void pickFiles() {
        selectedDocs.clear();
        String[] doc = {".doc", ".docx"};
        String[] pdf = {".pdf"};
        String[] cad = {".dwg"};
        droidninja.filepicker.FilePickerBuilder builder = droidninja.filepicker.FilePickerBuilder.getInstance().setMaxCount(1)
                .setSelectedFiles(selectedDocs).setActivityTheme(R.style.FilePickerTheme)
                .setActivityTitle("选择方案文件")
                .addFileSupport("doc", doc)
                .addFileSupport("pdf", pdf)
                .enableDocSupport(false).enableSelectAll(false)
                .sortDocumentsBy(droidninja.filepicker.models.sort.SortingTypes.name)
                .withOrientation(droidninja.filepicker.utils.Orientation.PORTRAIT_ONLY);
        if (ServiceType.isDrawing(bigClass, smallClass)) {
            builder.addFileSupport("cad", cad);
        }
        builder.pickFile(getActivity(), 1532);
    }

    /**
     * On RESULT_OK with data, uploads the first chosen path. Success records the local and remote
     * pair in the FilePath table and adds the remote URL as a service-end attachment; a null
     * result or an upload failure closes loading and shows the upload-failed toast.
     */
    public void onActivityResultFiles(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1532) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                selectedDocs = new ArrayList<>();
                selectedDocs.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));
                final String path = selectedDocs.get(0);
                showLoading("");
                QiniuFileUploader.getInstance().uploadFile(getActivity(), path, false, new QiniuFileUploader.UploadCallback() {
                    @Override
                    public void onSuccess(List<GroupFileEntity> json) {
                        if (json != null) {
                            // The uploaded file is read as the first entry of the first group
                            // returned by the uploader.
                            ConstructionPic construction = (ConstructionPic) json.get(0).getList().get(0);
                            String remoteUrl = construction.getUrl();
                            saveFilePath(path, remoteUrl);
                            List<String> attachments = new ArrayList<>();
                            attachments.add(remoteUrl);
                            if (getPresenterCallback() != null) {
                                TaskOrderAttachment params = new TaskOrderAttachment(attachments);
                                getPresenterCallback().addServiceEndAttachment(orderId, params, true);
                            }
                        } else {
                            dismissLoading();
                            showToast("上传失败");
                        }

                    }

                    @Override
                    public void onFailure(String msg) {
                        dismissLoading();
                        showToast("上传失败");
                    }
                });
            }
        }
    }

    /**
     * Stores the local path and remote URL pair; detachAll then drops the DAO's cached entities so
     * the session holds no stale copies.
     */
    private void saveFilePath(String localFilePath, String remoteFileUrl) {
        FilePathDao filePathDao = DBManager.getInstance().getSession().getFilePathDao();
        FilePath filePath = new FilePath(null, localFilePath, remoteFileUrl);
        filePathDao.insertOrReplace(filePath);
        filePathDao.detachAll();
    }

    /**
     * Builds the grid adapter once per RecyclerView; later calls only replace the items and the
     * max count. Taps on items whose h differs from the image extension go to the activity's
     * storage-permission path with c, while image taps open the preview activity with delete
     * hidden under request code 101.
     */
    private void showImagePicker(RecyclerView recyclerView, List<com.lzy.imagepicker.a.b_2> images) {
        if (recyclerView == null || images == null || images.isEmpty()) {
            return;
        }

        if (recyclerView.getAdapter() == null) {
            final ImagePickerAdapter adapter = new ImagePickerAdapter(getActivity(), images, images.size());
            adapter.setOnItemClickListener(new ImagePickerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    // The position is checked against the item count before reading the item; a
                    // tap outside that range falls through to the preview.
                    if (position < adapter.getItemCount()) {
                        com.lzy.imagepicker.a.b_2 item = (com.lzy.imagepicker.a.b_2) adapter.getImages().get(position);
                        if (!FileType.IMAGE.getExtension().equalsIgnoreCase(item.h)) {
                            getActivity().checkStoragePermissionWithName(item.c);
                            return;
                        }
                    }

                    Intent intentPreview = new Intent(getActivity(), ImagePreviewDelActivity.class);
                    intentPreview.putExtra("extra_image_items", (ArrayList) adapter.getImages());
                    intentPreview.putExtra("selected_image_position", position);
                    intentPreview.putExtra("extra_from_items", true);
                    intentPreview.putExtra("hideDeleteBtn", true);
                    getActivity().startActivityForResult(intentPreview, 101);
                }

                @Override
                public void onItemDelete(View view, int position) {

                }
            });
            // Three columns with 50dp horizontal and 20dp vertical spacing; focus and nested
            // scrolling are switched off so the grid does not take focus or scroll inside the
            // page.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            int dividerHorizontal = AutoSizeUtils.dp2px(getActivity(), 50);
            int dividerVertical = AutoSizeUtils.dp2px(getActivity(), 20);
            recyclerView.addItemDecoration(new AvGridSpacingItemDecorationNoEdge(dividerHorizontal, dividerVertical));
            recyclerView.setHasFixedSize(true);
            recyclerView.setFocusableInTouchMode(false);
            recyclerView.setFocusable(false);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(adapter);
        } else {
            RecyclerView.Adapter anyAdapter = recyclerView.getAdapter();
            if (anyAdapter instanceof ImagePickerAdapter) {
                ImagePickerAdapter adapter = (ImagePickerAdapter) anyAdapter;
                adapter.setMaxCount(images.size());
                adapter.setImages(images);
            }
        }
    }

    /**
     * Shows only non-empty orderAttachment entries, matched ignoring case, and returns whether any
     * were shown; a null view, null list or empty list returns false.
     */
    boolean showOrderAttachments(RecyclerView recyclerView, List<MyTaskOrder.MyTaskOrderAttachment> attachments) {
        if (recyclerView == null || attachments == null || attachments.isEmpty()) {
            return false;
        }

        List<com.lzy.imagepicker.a.b_2> images = new ArrayList<>();
        for (int i = 0; i < attachments.size(); i++) {
            MyTaskOrder.MyTaskOrderAttachment attachment =
                    attachments.get(i);
            if (attachment == null || TextUtils.isEmpty(attachment.getAttachment())) {
                continue;
            }
            if ("orderAttachment".equalsIgnoreCase(attachment.getCategory())) {
                com.lzy.imagepicker.a.b_2 img = new com.lzy.imagepicker.a.b_2(false);
                img.c = attachment.getAttachment();
                setFileType(img);
                images.add(img);
            }
        }
        if (!images.isEmpty()) {
            showImagePicker(recyclerView, images);
        }
        return !images.isEmpty();
    }

    /**
     * Plain suffix match on c with no dot required; unknown suffixes leave h unchanged. Example:
     * plan.docx fails the doc test, passes the docx test and gets the WORD extension.
     */
    private void setFileType(@NonNull com.lzy.imagepicker.a.b_2 item) {
        if (TextUtils.isEmpty(item.c)) {
            return;
        }
        if (item.c.endsWith("pdf")) {
            item.h = FileType.PDF.getExtension();
        } else if (item.c.endsWith("doc") || item.c.endsWith("docx")) {
            item.h = FileType.WORD.getExtension();
        } else if (item.c.endsWith("xls") || item.c.endsWith("xlsx")) {
            item.h = FileType.EXCEL.getExtension();
        } else if (item.c.endsWith("txt")) {
            item.h = FileType.TXT.getExtension();
        } else if (item.c.endsWith("ppt") || item.c.endsWith("pptx")) {
            item.h = FileType.PPT.getExtension();
        } else if (item.c.endsWith("dwg")) {
            item.h = FileType.CAD.getExtension();
        }
    }

    /**
     * Copies the list before iterating; every non-null attachment is shown whatever its category,
     * and the return tells whether any item was built.
     */
    boolean showTaskAttachments(RecyclerView recyclerView, List<TaskOrder.TaskOrderAttachment> attachments) {
        if (recyclerView == null || attachments == null || attachments.isEmpty()) {
            return false;
        }

        List<TaskOrder.TaskOrderAttachment> newAttachments = new ArrayList<>(attachments);
        List<com.lzy.imagepicker.a.b_2> images = new ArrayList<>();
        for (int i = 0; i < newAttachments.size(); i++) {
            TaskOrder.TaskOrderAttachment attachment =
                    newAttachments.get(i);
            if (attachment == null) {
                continue;
            }
            com.lzy.imagepicker.a.b_2 img = new com.lzy.imagepicker.a.b_2(false);
            img.c = attachment.getAttachment();
            setFileType(img);
            images.add(img);
        }
        if (!images.isEmpty()) {
            showImagePicker(recyclerView, images);
        }
        return !images.isEmpty();
    }

    /**
     * Builds one line from province, city (dropped when it equals province), district and then
     * detail, preferring the converted value fields and falling back to the raw ones. Example:
     * province A, city A, district B, detail C gives AB, then ABC. The map icon is visible only
     * when a province is known; a null address shows the placeholder and disables the view.
     */
    protected void showAddress(Address address,
                               TextView addressView,
                               @Nullable ImageView mapView) {
        if (addressView == null) {
            return;
        }
        if (address == null) {
            setTextOrDefault(addressView, "");
            addressView.setEnabled(false);
            if (mapView != null) {
                mapView.setVisibility(View.INVISIBLE);
            }
            return;
        }
        address.convertValue();
        if (!TextUtils.isEmpty(address.getProvinceValue())) {
            if (address.getProvinceValue().equalsIgnoreCase(address.getCityValue())) {
                setTextOrDefault(addressView, address.getProvinceValue() + address.getDistrictValue());
            } else {
                setTextOrDefault(addressView, address.getProvinceValue() + address.getCityValue() + address.getDistrictValue());
            }
            if (!TextUtils.isEmpty(address.getDetail())) {
                setTextOrDefault(addressView, addressView.getText().toString() + address.getDetail());
            }
            if (mapView != null) {
                mapView.setVisibility(View.VISIBLE);
            }
        } else if (!TextUtils.isEmpty(address.getProvince())) {
            if (address.getProvince().equalsIgnoreCase(address.getCity())) {
                setTextOrDefault(addressView, address.getProvince() + address.getDistrict());
            } else {
                setTextOrDefault(addressView, address.getProvince() + address.getCity() + address.getDistrict());
            }
            if (!TextUtils.isEmpty(address.getDetail())) {
                setTextOrDefault(addressView, addressView.getText().toString() + address.getDetail());
            }
            if (mapView != null) {
                mapView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mapView != null) {
                mapView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Geocodes the address first and opens a map app only when a location comes back; an empty
     * address shows a toast instead.
     */
    protected void openMap(String address) {
        if (TextUtils.isEmpty(address)) {
            showToast("未获取到地址信息");
            return;
        }

        final AppStateUtils utils = new AppStateUtils();
        utils.locate(getActivity(), address, new LocationListener() {
            @Override
            public void onLocation(MapLocation location) {
                if (location == null) {
                    return;
                }
                utils.openMapApp(getActivity(), address);
            }
        });
    }

    /**
     * In share mode the right button opens the share menu; in normal mode it shows the progress
     * timeline from myTaskOrder, built by OrderStatus rules in grab mode and by TraceStatus rules
     * in quote mode.
     */
    private void onShareClick() {
        if (isShareMode) {
            showShareDialog();
        } else {
            if (myTaskOrder != null) {
                List<TaskOrderStatusTrace> taskOrderStatusTraces = myTaskOrder.getTaskOrderStatusTraces();
                List<TaskOrderStatusTrace> statusTraces;
                if (isGrabMode) {
                    statusTraces = OrderStatus.buildTimeline(taskOrderStatusTraces);
                } else {
                    statusTraces = TraceStatus.buildTimeline(taskOrderStatusTraces);
                }
                showStatusTraces(statusTraces);
            } else {
                showToast("未获取到订单进度");
            }
        }
    }

    /**
     * Dialog fields kept so dismissDialogs can close them and so the grab, upload and fee dialogs
     * can be reused across taps.
     */
    private ProgressStatusDialog progressDialog;
    private AddFeeDialog addFeeDialog;
    private ServiceCompletionDialog uploadDialog;
    private ServiceCompletionDialog grabDialog;

    protected abstract void setGrabbed(boolean grabbed);

    /**
     * setGrabbed(true) shows the grab area and hideBottomBar passes false; what each value changes
     * on screen is left to the subclass.
     */
    final void showGrabState() {
        setGrabbed(true);
    }

    private void hideBottomBar() {
        setGrabbed(false);
    }

    private SharePopupWindow shareDialog;

    /**
     * The share menu is built once; both actions need taskOrder and share this order's id with its
     * title and description.
     */
    private void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new SharePopupWindow(getActivity());
            shareDialog.setOnShareListener(new SharePopupWindow.ShareMenuListener() {
                @Override
                public void onShare() {
                    if (taskOrder == null) return;
                    WxShareHelper.shareOrderToTimeline(getActivity(), orderId,
                            taskOrder.getTitle(),
                            taskOrder.getDescription(), 0);
                }

                @Override
                public void onSend() {
                    if (taskOrder == null) return;
                    WxShareHelper.shareOrderToSession(getActivity(), orderId,
                            taskOrder.getTitle(),
                            taskOrder.getDescription(), 0);
                }
            });
        }
        if (!shareDialog.isShowing()) {
            shareDialog.toggle(rightButton);
        }
    }

    /**
     * An empty or null timeline shows nothing; otherwise a new dialog replaces the stored one each
     * time, so dismissDialogs closes the latest.
     */
    private void showStatusTraces(List<TaskOrderStatusTrace> statusTraces) {
        if (statusTraces == null || statusTraces.isEmpty()) {
            return;
        }
        progressDialog = new ProgressStatusDialog.Builder()
                .setTraces(statusTraces)
                .build();
        progressDialog.show(getActivity().getSupportFragmentManager(), "all");
    }

    /**
     * autoNext is passed to the presenter unchanged; without a presenter no code is requested.
     */
    private void requestCode(boolean autoNext) {
        if (presenterCallback != null) {
            presenterCallback.sendAcceptanceVerificationCode(orderId, autoNext);
        }
    }

    /**
     * Asks the presenter for the settlement preview of this order.
     */
    private void notifyCodeChanged() {
        if (presenterCallback != null) {
            presenterCallback.previewExpenseSettlement(orderId, true);
        }
    }

    /**
     * Exactly six characters are required, with no digit check. Example: 12345 fails with a toast,
     * 123456 passes.
     */
    private boolean checkVerifyCode(String code) {
        if (TextUtils.isEmpty(code) || code.length() != 6) {
            showToast("请输入正确的验证码");
            return false;
        }
        return true;
    }

    /**
     * Technical support and other service types need no attachment; every other type needs a
     * non-empty list, or a toast asks for an upload.
     */
    boolean checkAttachments(List<String> pictures) {
        String bigName = bigClass;
        String smallName = smallClass;
        if (ServiceType.isTechnicalSupport(bigName, smallName)) {
            return true;
        }

        if (ServiceType.isOther(bigName, smallName)) {
            return true;
        }

        if (pictures == null || pictures.isEmpty()) {
            showToast("请上传附件");
            return false;
        }

        return true;
    }

    protected void showToast(String message) {
        OrderDetailsActivity activity = getActivity();
        if (activity != null) {
            ToastUtils.showShortToast(activity, message);
        }
    }

    /**
     * Reports success to the activity, lets the subclass render the order, then posts event 1018
     * carrying orderId, orderStatus and orderType as they stand at that moment.
     */
    @Override
    public void showTaskOrder(TaskOrder taskOrder) {
        onSuccess(taskOrder);
        onTaskOrderLoaded(taskOrder);
        postStatusEvent();
    }

    protected abstract void onMyTaskOrderLoaded(MyTaskOrder myTaskOrder);

    protected abstract void onTaskOrderLoaded(TaskOrder taskOrder);

    /**
     * Failure-style callbacks here forward their BaseResult to the activity's error display.
     */
    @Override
    public void showResult(BaseResult result) {
        showApiError(result);
    }

    @Override
    public void showMyTaskOrder(MyTaskOrder result) {
        onSuccess(result);
        onMyTaskOrderLoaded(result);
        postStatusEvent();
    }

    @Override
    public void showConfirm(BaseResult result) {
        showApiError(result);
    }

    @Override
    public void showLoading(String message) {
        OrderDetailsActivity activity = getActivity();
        if (activity != null) {
            activity.showLoading(message);
        }
    }

    @Override
    public void dismissLoading() {
        OrderDetailsActivity activity = getActivity();
        if (activity != null) {
            activity.dismissLoading();
        }
    }

    @Override
    public void onSuccess(Object data) {
        OrderDetailsActivity activity = getActivity();
        if (activity != null) {
            activity.onSuccess(data);
        }
    }

    @Override
    public void showApiError(BaseResult result) {
        OrderDetailsActivity activity = getActivity();
        if (activity != null) {
            activity.showApiError(result);
        }
    }

    @Override
    public void showNetworkError(String message) {
        OrderDetailsActivity activity = getActivity();
        if (activity != null) {
            activity.showNetworkError(message);
        }
    }

    /**
     * Posts event 1012 with the status change value, then reloads the engineer's order.
     */
    @Override
    public void showOrderAction(Object action, int orderStatusChange) {
        BusRegistrar.post(new EventMessage(1012, orderStatusChange));
        refreshOrder();
    }

    @Override
    public void showPayment(BaseResult result) {
        showApiError(result);
    }

    /**
     * Reload used after most successful actions; it always calls loadMyTaskOrder, unlike
     * restartService which calls loadOrder.
     */
    private void refreshOrder() {
        if (getPresenterCallback() != null) {
            getPresenterCallback().loadMyTaskOrder(orderId, true);
        }
    }

    /**
     * Full reload through loadOrder, used for event code 1024.
     */
    private void restartService() {
        // 全刷新订单接口
        if (getPresenterCallback() != null) {
            getPresenterCallback().loadOrder(orderId, true);
        }
    }

    @Override
    public void showReview(Object data) {
        refreshOrder();
    }

    @Override
    public void showStatusUpdate(BaseResult result) {
        showApiError(result);
    }

    /**
     * After a confirmation succeeds the order is reloaded and an acceptance code is requested with
     * autoNext false.
     */
    @Override
    public void showConfirm(Object action) {
        refreshOrder();
        requestCode(false);
    }

    @Override
    public void showRefusal(BaseResult result) {
        showApiError(result);
    }

    /**
     * Save success closes loading and shows the saved toast.
     */
    @Override
    public void showPayment(Object success) {
        dismissLoading();
        showToast("保存成功");
    }

    /**
     * Submit success closes the fee dialog if one exists and reloads the order.
     */
    @Override
    public void showStatusUpdate(Object action) {
        onSuccess(null);
        showToast("提交成功");
        if (addFeeDialog != null) {
            addFeeDialog.dismiss();
        }
        refreshOrder();
    }

    @Override
    public void showCompletion(BaseResult result) {
        showApiError(result);
    }

    /**
     * An AxbBindModelBean result opens the virtual-number dialog with its expiration and the
     * current time in seconds; its call action dials through the activity and its recall action
     * requests a fresh binding. Any other result shows the lookup-failed toast.
     */
    @Override
    public void showRefusal(Object json) {
        onSuccess(null);
        if (json instanceof AxbBindModelBean) {
            AxbBindModelBean params = (AxbBindModelBean) json;
            Integer ttl = params.getExpiration();
            String phone = params.getVirtualPhone();
            if (getActivity() == null) return;
            VirtualPhoneTipDialog dialog = new VirtualPhoneTipDialog(getActivity(), phone,
                    ttl.intValue(),
                    System.currentTimeMillis() / 1000,
                    new VirtualPhoneTipDialog.OnVirtualPhoneListener() {
                        @Override
                        public void onCall(String number) {
                            if (getActivity() != null) {
                                getActivity().callPhoneIfPresent(number);
                            }
                        }

                        @Override
                        public void onRecall() {
                            if (getPresenterCallback() != null) {
                                getPresenterCallback().getAxbBindPhone(true, orderId);
                            }
                        }
                    });
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else {
            showToast("获取号码失败");
        }
    }

    @Override
    public void showEvaluation(BaseResult result) {
        showApiError(result);
    }

    @Override
    public void showCompletion(Object action) {
        refreshOrder();
    }

    @Override
    public void showCancellation(BaseResult result) {
        showApiError(result);
    }

    @Override
    public void showEvaluation(Object action) {
        refreshOrder();
    }

    @Override
    public void showAttachmentRemoval(BaseResult result) {
        showApiError(result);
    }

    @Override
    public void showCancellation(Object action) {
        refreshOrder();
    }

    @Override
    public void showOrderLoaded(BaseResult success) {
        showApiError(success);
    }

    /**
     * Closes loading, shows the sent toast only when the flag is true, and keeps a String result
     * as verifyCode; when AppConfig's getPhone value is dev the code is also shown in an alert.
     */
    @Override
    public void showOrderActionDone(Object success, boolean dismissLoading) {
        dismissLoading();
        if (dismissLoading) {
            showToast("验收验证码发送成功");
        }
        if (success instanceof String) {
            verifyCode = (String) success;
            if ("dev".equalsIgnoreCase(AppConfig.getInstance().getPhone())) {
                new AlertDialog.Builder(getActivity())
                        .setCancelable(true)
                        .setTitle("测试环境验证码")
                        .setMessage(verifyCode)
                        .create()
                        .show();
            }
        }
    }

    /**
     * Status 1001 shows the too-frequent toast instead of the general error display.
     */
    @Override
    public void showAcceptance(BaseResult success) {
        dismissLoading();
        if (success.getStatus() == 1001) {
            showToast("获取验证码频繁，请稍后再试");
        } else {
            showApiError(success);
        }
    }

    /**
     * The fee panel is appended to contentLayout without clearing it, so it adds to whatever bar
     * is showing.
     */
    @Override
    public void showFeeSettlement(TaskOrderFeeSettlement jsonModel) {
        onSuccess(null);
        addFeeSettlementContent(jsonModel);
    }

    @Override
    public void showAttachmentAdded(BaseResult success) {
        showApiError(success);
    }

    /**
     * Scratch buffer shared by formatAmount and maskName; each resets it and returns toString
     * before anything else uses it, so both must be called from one thread.
     */
    private StringBuilder sharedBuilder = new StringBuilder();

    /**
     * Null counts as 0. The result is the yuan sign, ValueFormatter's text for the amount, and the
     * yuan word only when hasSuffix is true.
     */
    private String formatAmount(Double amount, boolean hasSuffix) {
        sharedBuilder.setLength(0);
        if (amount == null) {
            amount = 0.0d;
        }
        sharedBuilder.append("￥");
        sharedBuilder.append(ValueFormatter.formatValue(amount));
        if (hasSuffix) {
            sharedBuilder.append("元");
        }
        return sharedBuilder.toString();
    }

    /**
     * Shared reset for the later stages: clear both areas, hide the grab area, then let the
     * subclass show its cancelled and extra views before the caller adds stage content.
     */
    private void resetBottomBar() {
        clearBottomViews();
        hideBottomBar();
        showCancelledBar();
        showExtraViews();
    }

    protected abstract void showCancelledBar();

    /**
     * Grab-success stage: order-details header, grabbed status, then the remark, cost and
     * start-service panel.
     */
    private void showServiceSuccessBar() {
        setTitleByMode(false);
        setStatusText("抢单成功");
        resetBottomBar();
        showGrabSuccessContent();
    }

    private void postStatusEvent() {
        BusRegistrar.post(
                new EventMessage(1018,
                        new OrderStatusChangeEvent(orderId, orderStatus, orderType)));
    }

    /**
     * Inflates the remark and increase-cost panel plus the grab-success buttons. The remark is
     * read synchronously with loadRemark(orderId, false). With a cancel application or a pause,
     * start service is disabled and no view gets a listener, so contact, save and add-fee do
     * nothing either.
     */
    private void showGrabSuccessContent() {
        // 已抢单内容区
        LinearLayout contentLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(GRAB_SUCCESS_CONTENT_LAYOUT, this.contentLayout, false);
        this.contentLayout.addView(contentLayout);

        // 方案描述输入框
        contentEditText = contentLayout.findViewById(R.id.et_save_content);
        // 方案保存按钮
        TextView savePlanView = contentLayout.findViewById(R.id.tv_save);

        // 方案文字描述
        if (getPresenterCallback() != null) {
            String description = getPresenterCallback().loadRemark(orderId, false);
            contentEditText.setText(TextUtils.isEmpty(description) ? "" : description);
        }

        // 增加费用状态展示
        TextView increaseCostSomeView = contentLayout.findViewById(R.id.tv_increase_cost_status);
        showIncreaseCostStatus(increaseCostSomeView);

        // 增加费用
        TextView increaseCostView = contentLayout.findViewById(R.id.tv_increase_cost);

        // 已抢单按钮区
        LinearLayout buttonLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(GRAB_SUCCESS_BUTTON_LAYOUT, bottomLayout, false);
        bottomLayout.addView(buttonLayout);

        // 联系下单方
        LinearLayout contactUsView = buttonLayout.findViewById(R.id.ll_contact_orderer);
        // 开始服务按钮
        Button startServiceView = buttonLayout.findViewById(R.id.btn_bottom_start_service);
        // 已申请取消或处于挂起状态时禁用开始服务
        if (isCancelApplication() || isPaused()) {
            startServiceView.setEnabled(false);
        } else {
            contactUsView.setOnClickListener(this);

            savePlanView.setOnClickListener(this);

            increaseCostView.setOnClickListener(this);

            startServiceView.setOnClickListener(this);
        }
    }

    /**
     * Shows the state of the increase-cost entry with the largest positive id; null entries and
     * ids of 0 or below are ignored. Example: ids 3 pending and 7 paid give the paid text with
     * entry 7's amount. Statuses other than cancelled, paid and pending hide the view but keep its
     * space.
     */
    private void showIncreaseCostStatus(@Nullable TextView view) {
        if (view == null) {
            return;
        }
        if (myTaskOrder == null) {
            return;
        }

        List<MyTaskOrder.IncreaseCost> increaseConstList = myTaskOrder.getIncreaseCosts();
        if (increaseConstList == null || increaseConstList.isEmpty()) {
            return;
        }

        // 获取id最大的条目
        MyTaskOrder.IncreaseCost theMaxCost = null;
        int maxId = 0;
        for (int i = 0; i < increaseConstList.size(); i++) {
            MyTaskOrder.IncreaseCost increaseCost =
                    increaseConstList.get(i);
            if (increaseCost == null) {
                continue;
            }
            int id = increaseCost.getId();
            if (id > maxId) {
                maxId = id;
                theMaxCost = increaseCost;
            }
        }
        if (theMaxCost == null) {
            return;
        }
        String status = theMaxCost.getStatus();
        double some = theMaxCost.getAmount();
        switch (status) {
            case "cancelled": {
                view.setVisibility(View.VISIBLE);
                view.setText("状态：已取消");
            }
            break;
            case "paid": {
                view.setVisibility(View.VISIBLE);
                view.setText("状态：已支付" + formatAmount(some, false));
            }
            break;
            case "pending": {
                view.setVisibility(View.VISIBLE);
                view.setText("状态：等待中");
            }
            break;
            default: {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Acceptance code last read from the PasswordBox; it starts empty so an untouched box fails
     * checkVerifyCode.
     */
    private String paymentPassword = "";

    /**
     * Service-ended stage: engineer header, completed status, then the acceptance code entry and
     * buttons.
     */
    private void showServiceEndBar() {
        setTitleByMode(true);
        setStatusText("服务完成");
        resetBottomBar();
        showCompleteBar();
    }

    /**
     * Completed stage requests the settlement preview, then resets the bar; this method adds no
     * content of its own.
     */
    private void showCompletedBar() {
        notifyCodeChanged();
        setTitleByMode(true);
        setStatusText("服务完成");
        resetBottomBar();
    }

    /**
     * A null settlement leaves the amount views as inflated. With a cancel application or pause,
     * confirm is disabled and neither button gets a listener; otherwise confirm sends
     * confirmMoney.
     */
    private void addFeeSettlementContent(@Nullable TaskOrderFeeSettlement jsonModel) {
        // 费用内容区
        LinearLayout contentLayout =
                (LinearLayout) LayoutInflater.from(getActivity()).inflate(FEE_PREVIEW_CONTENT_LAYOUT, this.contentLayout, false);
        this.contentLayout.addView(contentLayout);

        // 报价总额
        TextView quotationAmountView = contentLayout.findViewById(R.id.tv_quotation_amount);
        // 增加费用
        TextView increaseCostView = contentLayout.findViewById(R.id.tv_increase_cost);
        // 合计
        TextView totalView = contentLayout.findViewById(R.id.tv_total);

        if (jsonModel != null) {
            quotationAmountView.setText(formatAmount(jsonModel.getOrderAmount(), false));

            totalView.setText(formatAmount(jsonModel.getTotalAmount(), false));

            increaseCostView.setText(formatAmount(jsonModel.getIncreaseCostAmount(), false));
        }

        // 费用操作按钮区
        LinearLayout buttonLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(FEE_PREVIEW_BUTTON_LAYOUT, bottomLayout, false);
        bottomLayout.addView(buttonLayout);

        // 联系下单方
        LinearLayout contactUsView = buttonLayout.findViewById(R.id.ll_contact_orderer);
        // 确定
        Button confirmView = buttonLayout.findViewById(R.id.btn_bottom_confirm);
        if (isCancelApplication() || isPaused()) {
            confirmView.setEnabled(false);
        } else {
            contactUsView.setOnClickListener(this);
            confirmView.setOnClickListener(this);
        }
    }

    // 通过操作状态显示评价内容
    protected void showEvaluation() {
        // 评价区
        LinearLayout contentLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(VIEW_REVIEWS_CONTENT_LAYOUT, this.contentLayout, false);
        this.contentLayout.addView(contentLayout);

        // 到账状态
        TextView costStatusView = contentLayout.findViewById(R.id.tv_cost_status);
        // 到钱包
        TextView toMyWalletView = contentLayout.findViewById(R.id.tv_to_my_wallet);
        // Needs myTaskOrder to be loaded. arrived true shows the paid-to-wallet text, false or
        // null shows the processing text, and no settlement leaves the inflated text.
        FeeSettlement feeSettlement = myTaskOrder.getFeeSettlement();
        if (feeSettlement != null) {
            Boolean arrived = feeSettlement.isArrived();
            if (arrived != null && arrived) {
                costStatusView.setText("已打款至您的钱包");
            } else {
                costStatusView.setText("打款处理中");
            }
        }

        // 评价状态
        LinearLayout evaluationContainerView = contentLayout.findViewById(R.id.ll_evaluation);
        TextView evaluationStatusView = contentLayout.findViewById(com.jalriza.component_base.R.id.tv_evaluation_status);

        // With an appraisal, the three read-only ratings are set only for non-null, non-zero
        // values and its attachments reuse the grid; without one only the waiting label is shown.
        TaskOrderAppraisal appraisal = myTaskOrder.getAppraisal();
        if (appraisal != null) {
            evaluationContainerView.setVisibility(View.VISIBLE);

            evaluationStatusView.setText("已评价");
            // 评价文字
            TextView commentView = contentLayout.findViewById(R.id.tv_comment);
            String comment = appraisal.getComment();
            commentView.setText(TextUtils.isEmpty(comment) ? "" : comment);
            // 服务态度
            XLHRatingBar ratingBar1 = contentLayout.findViewById(R.id.rating_service_attitude);
            ratingBar1.setEnabled(false);
            Integer serviceAttitude = appraisal.getServiceAttitude();
            if (serviceAttitude != null && serviceAttitude != 0) {
                ratingBar1.setRating(serviceAttitude);
            }
            // 服务质量
            XLHRatingBar ratingBar2 = contentLayout.findViewById(R.id.rating_service_quality);
            ratingBar2.setEnabled(false);
            Integer serviceQuality = appraisal.getServiceQuality();
            if (serviceQuality != null && serviceQuality != 0) {
                ratingBar2.setRating(serviceQuality);
            }
            // 专业技术水平
            XLHRatingBar ratingBar3 = contentLayout.findViewById(R.id.rating_technological_level);
            ratingBar3.setEnabled(false);
            Integer technologicalLevel = appraisal.getTechnologicalLevel();
            if (technologicalLevel != null && technologicalLevel != 0) {
                ratingBar3.setRating(technologicalLevel);
            }
            // 评价附件
            RecyclerView recyclerView = contentLayout.findViewById(R.id.rv_evaluation);
            List<String> attachments = appraisal.getAttachments();
            showAppraisalAttachments(recyclerView, attachments);
        } else {
            evaluationStatusView.setText("等待中");
        }

        // 订单操作区
        LinearLayout buttonLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(VIEW_REVIEWS_BUTTON_LAYOUT, bottomLayout, false);
        bottomLayout.addView(buttonLayout);

        // The wallet link and the finish button respond only when there is no cancel application
        // and no pause.
        Button viewReviewsView = buttonLayout.findViewById(R.id.btn_bottom_view_reviews);
        if (isCancelApplication() || isPaused()) {
            viewReviewsView.setEnabled(false);
        } else {
            toMyWalletView.setOnClickListener(this);
            viewReviewsView.setOnClickListener(this);
        }
    }

    /**
     * Empty URLs are skipped; each remaining one becomes a grid item typed by setFileType.
     */
    private void showAppraisalAttachments(RecyclerView recyclerView, List<String> attachments) {
        if (recyclerView == null || attachments == null || attachments.isEmpty()) {
            return;
        }
        List<com.lzy.imagepicker.a.b_2> images = new ArrayList<>();
        for (int i = 0; i < attachments.size(); i++) {
            String url = attachments.get(i);
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            com.lzy.imagepicker.a.b_2 img = new com.lzy.imagepicker.a.b_2(false);
            img.c = url;
            setFileType(img);
            images.add(img);
        }
        if (!images.isEmpty()) {
            showImagePicker(recyclerView, images);
        }
    }

    /**
     * Settled stage: engineer header, completed status, then payout and review content.
     */
    private void showSettledBar() {
        setTitleByMode(true);
        setStatusText("服务完成");
        resetBottomBar();
        showEvaluation();
    }

    /**
     * Null or empty text shows the not-filled placeholder instead of a blank view.
     */
    protected final void setTextOrDefault(@NonNull TextView addressView, @Nullable String addressDesc) {
        if (TextUtils.isEmpty(addressDesc)) {
            addressView.setText("未填写");
        } else {
            addressView.setText(addressDesc);
        }
    }

    protected abstract void showStatusBar();

    /* 是否处于分享模式 */
    private boolean isShareMode = false;

    /**
     * Share mode swaps the right icon and makes onShareClick open the share menu; the pre-grab
     * bars use it, and setNormalMode restores the progress icon and the timeline behaviour.
     */
    protected final void setShareMode() {
        isShareMode = true;
        rightButton.setImageResource(R.drawable.base_share_icon_my_card);
    }

    protected final void setNormalMode() {
        isShareMode = false;
        rightButton.setImageResource(R.drawable.base_right_progress);
    }

    /**
     * Engineer mode skips the check. Otherwise the order's class pair, from taskOrder or else
     * myTaskOrder, must match a certified category ignoring case; install or debug orders also
     * pass when the user holds the combined category, or both the install and debug categories.
     * Example: an install order and a user holding only install-and-debug gives true.
     */
    private boolean isOrderInScope() {
        if (engineerMode) {
            return true;
        }
        User user = LoginManager.getUser();
        if (user == null) return false;
        ProfessionalCertification professionalCertification = user.getProfessionalCertification();
        if (professionalCertification == null) return false;
        ArrayList<AttentionCategoryItem> categories = professionalCertification.getCategories();
        if (categories == null || categories.isEmpty()) {
            return false;
        }
        String bigClass = null;
        String smallClass = null;
        if (taskOrder != null) {
            bigClass = this.taskOrder.getBigClass();
            smallClass = this.taskOrder.getSmallClass();
        } else if (myTaskOrder != null) {
            bigClass = this.myTaskOrder.getBigClass();
            smallClass = this.myTaskOrder.getSmallClass();
        }
        if (bigClass == null || smallClass == null) {
            return false;
        }
        boolean scopeContainedFlag = false;
        for (AttentionCategoryItem item : categories) {
            if (bigClass.equalsIgnoreCase(item.getBigClass()) && smallClass.equalsIgnoreCase(item.getSmallClass())) {
                scopeContainedFlag = true;
                break;
            }
        }
        // 安装调试、安装和调试需要做特殊判断
        boolean flag = ServiceType.isInstallationAndDebugging(bigClass, smallClass)
                || ServiceType.isInstallation(bigClass, smallClass)
                || ServiceType.isDebugging(bigClass, smallClass);
        if (!scopeContainedFlag && flag) {
            AttentionCategoryItem category_3 = null;
            AttentionCategoryItem category_1 = null;
            AttentionCategoryItem category_2 = null;
            for (AttentionCategoryItem item : categories) {
                if (ServiceType.isInstallationAndDebugging(item.getBigClass(), item.getSmallClass())) {
                    category_3 = item;
                }
                if (ServiceType.isInstallation(item.getBigClass(), item.getSmallClass())) {
                    category_1 = item;
                }
                if (ServiceType.isDebugging(item.getBigClass(), item.getSmallClass())) {
                    category_2 = item;
                }
            }
            if (category_3 != null) return true;
            if (category_1 != null && category_2 != null) return true;
        }
        return scopeContainedFlag;
    }

    protected void showOutOfScopeBar() {
        // Out-of-scope bar: share mode, blank status and a disabled button stating the order is
        // outside the user's range.
        setShareMode();
        setTitleByMode(false);
        setStatusText("");
        clearBottomViews();
        addOutOfScopeButton();
        showGrabState();
        addRecordBar();
        showExtraViews();
    }

    private void addOutOfScopeButton() {
        // 抢单/报价按钮区
        LinearLayout buttonLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(GRAB_BUTTON_LAYOUT, bottomLayout, false);
        Button orderNowView = buttonLayout.findViewById(R.id.btn_bottom_order_now);
        bottomLayout.addView(buttonLayout);
        orderNowView.setText("该订单不在您的服务范围，无法抢单");
        orderNowView.setEnabled(false);
    }

    // 通过登录状态显示
    protected void showLoginGrabBar() {
        setShareMode();
        setTitleByMode(false);
        setGrabStatusText();
        clearBottomViews();
        // Button text follows grab or quote mode; the tap reaches the order-now branch of onClick,
        // which sends a guest to login.
        addLoginGrabButton();
        showGrabState();
        addRecordBar();
        showExtraViews();
    }

    // 通过登录状态显示
    private void addLoginGrabButton() {
        LinearLayout buttonLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(GRAB_BUTTON_LAYOUT, bottomLayout, false);
        Button orderNowView = buttonLayout.findViewById(R.id.btn_bottom_order_now);
        bottomLayout.addView(buttonLayout);
        orderNowView.setText(isGrabMode ? "登录后进行抢单" : "登录后进行报价");
        orderNowView.setOnClickListener(this);
        orderNowView.setEnabled(true);
    }

    // 通过认证状态显示
    protected void showCertifyGrabBar() {
        setShareMode();
        setTitleByMode(false);
        setGrabStatusText();
        clearBottomViews();
        // Same layout as the login bar, but the order-now branch sends an ordinary user to
        // certification.
        addCertifyGrabButton();
        showGrabState();
        addRecordBar();
        showExtraViews();
    }

    private void addCertifyGrabButton() {
        // 抢单/报价按钮区
        LinearLayout buttonLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(GRAB_BUTTON_LAYOUT, bottomLayout, false);
        Button orderNowView = buttonLayout.findViewById(R.id.btn_bottom_order_now);
        bottomLayout.addView(buttonLayout);
        orderNowView.setText(isGrabMode ? "认证后进行抢单" : "认证后进行报价");
        orderNowView.setOnClickListener(this);
        orderNowView.setEnabled(true);
    }

    // 通过订单状态显示
    protected void showWaitingGrabBar() {
        setShareMode();
        setTitleByMode(false);
        setStatusText("待抢单");
        clearBottomViews();
        // 显示抢单按钮
        addWaitingGrabButton();
        showGrabState();
        addRecordBar();
    }

    protected abstract void showExtraViews();

    private void addWaitingGrabButton() {
        LinearLayout buttonLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(GRAB_BUTTON_LAYOUT, bottomLayout, false);
        Button orderNowView = buttonLayout.findViewById(R.id.btn_bottom_order_now);
        bottomLayout.addView(buttonLayout);
        // The grab button is enabled only for a non-ordinary user with no cancel application and
        // no pause.
        if (isCancelApplication() || !LoginManager.isNotOrdinaryUser() || isPaused()) {
            orderNowView.setEnabled(false);
        } else {
            orderNowView.setEnabled(true);
            orderNowView.setOnClickListener(this);
        }
    }

    protected abstract void addRecordBar();

    // 通过订单状态显示报价状态区
    protected void showWaitingQuoteBar() {
        setShareMode();
        setTitleByMode(false);
        setStatusText("待报价");
        clearBottomViews();
        // 显示报价按钮
        addQuoteButton();
        showGrabState();
        addRecordBar();
        showExtraViews();
    }

    protected abstract void showQuoteBar();

    protected void showQuotedBar() {
        setTitleByMode(false);
        setStatusText("已报价");
        clearBottomViews();
        // 显示已报价按钮
        addQuoteButton();
        showGrabState();
        addRecordBar();
        showExtraViews();
    }

    private void addQuoteButton() {
        LinearLayout buttonLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(QUOTE_BUTTON_LAYOUT, bottomLayout, false);
        Button quoteNowView = buttonLayout.findViewById(R.id.btn_bottom_quote_now);
        bottomLayout.addView(buttonLayout);
        updateQuoteButton(quoteNowView);
    }

    /**
     * Ordinary users get a disabled button. Otherwise text and tag follow taskOrder, or
     * myTaskOrder when taskOrder is null, and a cancel application or pause disables the button at
     * the end whatever the branches set.
     */
    void updateQuoteButton(Button quoteNowView) {
        if (LoginManager.isOrdinaryUser()) {
            quoteNowView.setEnabled(false);
        } else {
            quoteNowView.setEnabled(true);
            quoteNowView.setOnClickListener(this);
            if (taskOrder != null) {
                String currentStatus = taskOrder.getStatus();
                Integer currentSubStatus = taskOrder.getSubStatus();
                if (OrderStatus.CREATED.getCode().equalsIgnoreCase(currentStatus)) {
                    // CREATED: a non-zero subStatus means this user has quoted and must wait; zero
                    // labels the button by service type and tags it for quoting, and other service
                    // types keep the inflated label but still get the tag.
                    if (currentSubStatus != null && currentSubStatus != 0) {
                        quoteNowView.setText("您已报价, 请等待下单方确认");
                        quoteNowView.setEnabled(false);
                    } else {
                        if (ServiceType.isDrawing(bigClass, smallClass) || ServiceType.isWriteOrEvaluation(bigClass)) {
                            quoteNowView.setText("立即报价（稿费）");
                        } else if (ServiceType.isInstallation(bigClass, smallClass) || ServiceType.isDebugging(bigClass, smallClass) || ServiceType.isInstallationAndDebugging(bigClass, smallClass) || ServiceType.isMaintain(bigClass, smallClass)) {
                            quoteNowView.setText("立即报价（劳务费）");
                        }
                        quoteNowView.setTag("立即报价");
                    }
                } else if (WorkflowStatus.SELECTED.getCode().equalsIgnoreCase(currentStatus)) {
                    // SELECTED: subStatus 2 shows the awaiting-payment text; null or 1 shows the
                    // not-chosen text; any other value leaves the button as inflated and enabled.
                    if (currentSubStatus != null && currentSubStatus != 1) {
                        if (currentSubStatus == 2) {
                            quoteNowView.setText("恭喜您已成功接单, 请等待下单方支付");
                            quoteNowView.setEnabled(false);
                        }
                    } else {
                        quoteNowView.setText("抱歉，下单方没有选择您，请选择其他订单");
                        quoteNowView.setEnabled(false);
                    }
                } else if (OrderStatus.PAID.getCode().equalsIgnoreCase(currentStatus)) {
                    // PAID switches the tag, so the same button now starts service in onClick.
                    quoteNowView.setText("恭喜您已成功接单，请点击开始服务");
                    quoteNowView.setTag("开始服务");
                }
            } else if (myTaskOrder != null) {
                String currentStatus = myTaskOrder.getStatus();
                if (WorkflowStatus.SELECTED.getCode().equalsIgnoreCase(currentStatus)) {
                    quoteNowView.setText("恭喜您已成功接单, 请等待下单方支付");
                    quoteNowView.setEnabled(false);
                } else if (OrderStatus.PAID.getCode().equalsIgnoreCase(currentStatus)) {
                    quoteNowView.setText("恭喜您已成功接单，请点击开始服务");
                    quoteNowView.setTag("开始服务");
                }
            }
        }

        // 已申请取消或处于挂起状态时禁用按钮
        if (isCancelApplication() || isPaused()) {
            quoteNowView.setEnabled(false);
        }
    }

    /**
     * Serving stage: engineer header, in-service status, then the upload record and completion
     * panel.
     */
    private void showServingBar() {
        setTitleByMode(true);
        setStatusText("服务中");
        resetBottomBar();
        showServingContent();
    }

    // 服务中内容区
    protected void showServingContent() {
        // 内容区
        LinearLayout contentLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(SERVING_CONTENT_LAYOUT, this.contentLayout, false);
        this.contentLayout.addView(contentLayout);

        // 上传记录区域
        RecyclerView uploadRecordView = contentLayout.findViewById(R.id.rv_upload_record);
        // 上传方案区域
        ImageView uploadPlanView = contentLayout.findViewById(R.id.iv_upload_plan);
        // 电脑端上传说明
        TextView pcUploadDescView = contentLayout.findViewById(R.id.tv_pc_upload_desc);
        // Needs myTaskOrder; only service-end attachments are listed as upload records.
        if (myTaskOrder.getTaskOrderAttachments() != null && !myTaskOrder.getTaskOrderAttachments().isEmpty()) {
            List<MyTaskOrder.MyTaskOrderAttachment> unRemovableAttachments = filterServiceEndAttachments(myTaskOrder.getTaskOrderAttachments());
            showUploadRecords(uploadRecordView, unRemovableAttachments);
        }

        // 服务中按钮区
        LinearLayout buttonLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(SERVING_BUTTON_LAYOUT, bottomLayout, false);
        bottomLayout.addView(buttonLayout);
        // 联系下单方
        LinearLayout contactOrdererView = buttonLayout.findViewById(R.id.ll_contact_orderer);
        // 服务完成
        Button serviceCompleteView = buttonLayout.findViewById(R.id.btn_bottom_service_complete);

        // With a cancel application or pause, completion is disabled and upload, help, contact and
        // completion get no listeners.
        if (isCancelApplication() || isPaused()) {
            serviceCompleteView.setEnabled(false);
        } else {
            pcUploadDescView.setOnClickListener(this);

            uploadPlanView.setOnClickListener(this);

            contactOrdererView.setOnClickListener(this);

            serviceCompleteView.setOnClickListener(this);
        }
    }

    // 服务完成内容区
    private void showCompleteBar() {
        // 内容区
        LinearLayout contentLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(SERVING_COMPLETE_CONTENT_LAYOUT, this.contentLayout, false);
        this.contentLayout.addView(contentLayout);
        final Button retryView = contentLayout.findViewById(R.id.btn_retry_send_code);
        final PasswordBox passwordBox = contentLayout.findViewById(R.id.password_view);
        // The box shows its characters in plain text; the completion listener and the acceptance
        // tap both read from it.
        passwordBox.setIsPassword(false);
        // paymentPassword is updated when the box reports complete input, and read again from the
        // box when acceptance is tapped.
        passwordBox.setInputCompleteListener(new PasswordBox.OnInputCompleteListener() {

            @Override
            public void onInputComplete() {
                paymentPassword = passwordBox.getStrPassword();
            }
        });
        // Under the dev configuration the box is prefilled with the last received code so
        // acceptance can be sent at once.
        if ("dev".equalsIgnoreCase(AppConfig.getInstance().getPhone())) {
            passwordBox.setContent(verifyCode);
            paymentPassword = verifyCode;
        }

        // 操作区
        LinearLayout buttonLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(SERVING_COMPLETE_BUTTON_LAYOUT, bottomLayout, false);
        bottomLayout.addView(buttonLayout);
        // 联系下单方
        LinearLayout contactOrdererView = buttonLayout.findViewById(R.id.ll_contact_orderer);
        // 确认验收
        Button confirmAcceptanceView = buttonLayout.findViewById(R.id.btn_bottom_acceptance);
        if (isCancelApplication() || isPaused()) {
            confirmAcceptanceView.setEnabled(false);
        } else {
            retryView.setOnClickListener(this);

            contactOrdererView.setOnClickListener(this);

            confirmAcceptanceView.setOnClickListener(this);
        }
    }

    /**
     * Keeps null entries and serviceEndAttachment entries, removing every other category from a
     * copy. Example: [order, serviceEnd, null] becomes [serviceEnd, null].
     */
    private List<MyTaskOrder.MyTaskOrderAttachment> filterServiceEndAttachments(List<MyTaskOrder.MyTaskOrderAttachment> source) {
        List<MyTaskOrder.MyTaskOrderAttachment> items = new ArrayList<>(source);
        if (items.isEmpty()) {
            return items;
        }
        for (int i = 0; i < items.size(); i++) {
            MyTaskOrder.MyTaskOrderAttachment item = items.get(i);
            if (item == null) {
                continue;
            }
            if ("serviceEndAttachment".equalsIgnoreCase(item.getCategory())) {
                continue;
            }
            // Removal shifts later items left, so i steps back to test the item now at the same
            // index.
            items.remove(i);
            i--;
        }
        return items;
    }

    /**
     * Vertical list; the adapter is built once with a click handler that looks up the item in the
     * current adapter at tap time, so replaced lists still resolve. Entries without a path ignore
     * taps; others go to the activity's storage-permission path.
     */
    private void showUploadRecords(RecyclerView recyclerView, List<MyTaskOrder.MyTaskOrderAttachment> unRemovableAttachments) {
        recyclerView.setVisibility(View.VISIBLE);
        if (recyclerView.getAdapter() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            UploadRecordListAdapter adapter = new UploadRecordListAdapter(getActivity(), unRemovableAttachments, new UploadRecordListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    RecyclerView.Adapter anyAdapter = recyclerView.getAdapter();
                    if (anyAdapter instanceof UploadRecordListAdapter) {
                        UploadRecordListAdapter adapter = (UploadRecordListAdapter) anyAdapter;
                        MyTaskOrder.MyTaskOrderAttachment item = adapter.getAttachment(position);
                        if (item == null || TextUtils.isEmpty(item.getAttachment())) {
                            return;
                        }
                        getActivity().checkStoragePermissionWithName(item.getAttachment());
                    }

                }
            });
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setFocusableInTouchMode(false);
            recyclerView.setFocusable(false);
            recyclerView.setAdapter(adapter);
        } else {
            RecyclerView.Adapter anyAdapter = recyclerView.getAdapter();
            if (anyAdapter instanceof UploadRecordListAdapter) {
                UploadRecordListAdapter adapter = (UploadRecordListAdapter) anyAdapter;
                adapter.setAttachments(unRemovableAttachments);
            }
        }
    }

    /**
     * Empty or one-character names become empty text. Mode 1 orders past SELECTED, and
     * engineer-mode sessions of non-ordinary users, get the full name.
     */
    String maskName(String name) {
        if (TextUtils.isEmpty(name) || name.length() == 1) {
            return "";
        }
        if (mode == 1 && WorkflowStatus.idOfCode(orderStatus) > WorkflowStatus.SELECTED.getId()) {
            return name;
        }
        if (!canQuote && LoginManager.isNotOrdinaryUser()) {
            return name;
        }
        // 保留首字，其余以*代替，最多MASK_CHAR_COUNT个
        sharedBuilder.setLength(0);
        sharedBuilder.append(name, 0, 1);
        // One star per remaining character, capped at MASK_CHAR_COUNT. Example: Ann gives A**,
        // while the nine letters of Alexander give A*****.
        for (int i = 0; i < name.length() - 1; i++) {
            sharedBuilder.append("*");
            if (i >= MASK_CHAR_COUNT - 1) {
                break;
            }
        }
        return sharedBuilder.toString();
    }

    /**
     * Reports success to the activity and shows the application-submitted toast.
     */
    @Override
    public void clearOrder() {
        onSuccess(null);
        showToast("提交申请成功");
    }

    @Override
    public void showRecordSaved(BaseResult result) {
        showApiError(result);
    }

    /**
     * Grab mode always shows the bottom container; quote mode shows it only for statuses ranked at
     * PAID or later.
     */
    private void updateBottomVisibility() {
        boolean flag = isGrabMode || WorkflowStatus.idOfCode(orderStatus) >= WorkflowStatus.PAID.getId();
        bottomContainer.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    /**
     * Checks run in order: guest, ordinary user, out-of-scope order, then grab or quote mode with
     * the status rank; the first match builds its bar and returns.
     */
    void refreshBottomBar() {
        updateBottomVisibility();

        if (LoginManager.isNotLoggedIn()) {
            showLoginGrabBar();
            return;
        }

        if (LoginManager.isOrdinaryUser()) {
            showCertifyGrabBar();
            return;
        }

        if (!isOrderInScope()) {
            showOutOfScopeBar();
            return;
        }

        if (isGrabMode) {
            // Grab mode: before the grab shows the grab button; a cancelled order gets the
            // cancelled bar; a pending state shows the subclass status bar; anything else reloads
            // the engineer's order.
            if (isBeforeGrabbed()) {
                showWaitingGrabBar();
            } else {
                if (isCancelled()) {
                    setTitleByMode(false);
                    setStatusText("已取消");
                    resetBottomBar();
                } else if (isNeedRefresh()) {
                    // 操作按钮状态
                    showStatusBar();
                } else {
                    refreshOrder();
                }
            }
        } else {
            if (isBeforeSelected()) { // 待报价
                showWaitingQuoteBar();
            } else {
                if (isCancelled()) {
                    setTitleByMode(false);
                    setStatusText("已取消");
                    resetBottomBar();
                } else {
                    // Created, selected or completed with subStatus 0 (or no usable taskOrder)
                    // shows the subclass status bar with the bottom container hidden; other states
                    // ranked before SERVICE_STARTED show the quoted bar; later ones reload.
                    if (isCreatedPending()) {
                        showStatusBar();
                        if (bottomContainer != null) {
                            bottomContainer.setVisibility(View.GONE);
                        }
                    } else if (WorkflowStatus.idOfCode(orderStatus) < WorkflowStatus.SERVICE_STARTED.getId()) {
                        showQuotedBar();
                    } else {
                        refreshOrder();
                    }
                }
            }
        }
    }

    /**
     * Maps orderStatus to a status label; unmatched statuses read pending-quote or selected in
     * quote mode, depending on CREATED, and pending-grab otherwise.
     */
    private void setGrabStatusText() {
        String grabText;
        if (OrderStatus.SERVICE_STARTED.getCode().equalsIgnoreCase(orderStatus)) {
            grabText = "服务中";
        } else if (OrderStatus.SERVICE_ENDED.getCode().equalsIgnoreCase(orderStatus)) {
            grabText = "服务完成";
        } else if (OrderStatus.COMPLETED.getCode().equalsIgnoreCase(orderStatus)) {
            grabText = "服务完成";
        } else if (OrderStatus.SETTLED.getCode().equalsIgnoreCase(orderStatus)) {
            grabText = "已结算";
        } else if (OrderStatus.CANCELLED.getCode().equalsIgnoreCase(orderStatus)) {
            grabText = "已取消";
        } else if (WorkflowStatus.APPLY_CANCELLED.getCode().equalsIgnoreCase(orderStatus)) {
            grabText = WorkflowStatus.APPLY_CANCELLED.getLabel();
        } else if (OrderStatus.GRABBED.getCode().equalsIgnoreCase(orderStatus)) {
            grabText = "已抢单";
        } else {
            if ("engineerQuote".equalsIgnoreCase(orderType)) {
                if (OrderStatus.CREATED.getCode().equalsIgnoreCase(orderStatus)) {
                    grabText = "待报价";
                } else {
                    grabText = "已选定";
                }
            } else {
                grabText = "待抢单";
            }
        }
        setStatusText(grabText);
    }

    /**
     * Rebuild after a load: normal mode first, then the grab or quote stage, then the later stage
     * checks.
     */
    void refreshBottomBarAfterLoad() {
        updateBottomVisibility();

        setNormalMode();

        // 进入流程阶段
        if (isGrabMode) {
            if (isBeforeGrabbed()) {
                showWaitingGrabBar();
            } else if (isGrabbed()) {
                // 已抢单
                showServiceSuccessBar();
            }
        } else {
            if (WorkflowStatus.idOfCode(orderStatus) < WorkflowStatus.SERVICE_STARTED.getId()) {
                showQuotedBar();
            }
        }

        // These checks run after the mode branch; a match rebuilds both areas through
        // resetBottomBar and replaces whatever that branch drew.
        if (isServiceStarted()) {
            // 服务中
            showServingBar();
        } else if (isServiceEnded()) {
            // 服务完成
            showServiceEndBar();
        } else if (isCompleted()) {
            showCompletedBar();
        } else if (isSettled()) {
            showSettledBar();
        } else if (isCancelled()) {
            setTitleByMode(false);
            setStatusText("已取消");
            resetBottomBar();
        }
        // A pending cancel application overrides the status text last, whatever stage was drawn.
        if (isCancelApplication()) {
            setStatusText("已取消");
        }
    }

    /**
     * Rank tests compare WorkflowStatus.idOfCode of orderStatus against fixed stages, treating a
     * lower id as an earlier stage.
     */
    private boolean isBeforeSelected() {
        return WorkflowStatus.idOfCode(orderStatus) < WorkflowStatus.SELECTED.getId();
    }

    private boolean isBeforeGrabbed() {
        return WorkflowStatus.idOfCode(orderStatus) < WorkflowStatus.GRABBED.getId();
    }

    private boolean isGrabbed() {
        return WorkflowStatus.idOfCode(orderStatus) == WorkflowStatus.GRABBED.getId();
    }

    private boolean isServiceStarted() {
        return WorkflowStatus.idOfCode(orderStatus) == WorkflowStatus.SERVICE_STARTED.getId();
    }

    private boolean isServiceEnded() {
        return WorkflowStatus.idOfCode(orderStatus) == WorkflowStatus.SERVICE_ENDED.getId();
    }

    private boolean isCompleted() {
        return WorkflowStatus.idOfCode(orderStatus) == WorkflowStatus.COMPLETED.getId();
    }

    private boolean isSettled() {
        return WorkflowStatus.idOfCode(orderStatus) == WorkflowStatus.SETTLED.getId();
    }

    private boolean isCancelled() {
        return WorkflowStatus.idOfCode(orderStatus) == WorkflowStatus.CANCELLED.getId();
    }

    /**
     * True when taskOrder or its subStatus is missing, or when the order is completed with
     * subStatus 0.
     */
    private boolean isNeedRefresh() {
        if (taskOrder == null) {
            return true;
        }
        Integer subStatus = taskOrder.getSubStatus();
        if (subStatus == null) {
            return true;
        }
        boolean completedFlag = isCompleted() && subStatus == 0;
        return completedFlag;
    }

    /**
     * True when taskOrder or its subStatus is missing, or when the order is created, selected or
     * completed with subStatus 0.
     */
    private boolean isCreatedPending() {
        if (taskOrder == null) {
            return true;
        }
        Integer subStatus = taskOrder.getSubStatus();
        if (subStatus == null) {
            return true;
        }
        boolean createdFlag = WorkflowStatus.idOfCode(orderStatus) == WorkflowStatus.CREATED.getId() && subStatus == 0;
        if (createdFlag) {
            return createdFlag;
        }
        boolean selectedFlag = WorkflowStatus.idOfCode(orderStatus) == WorkflowStatus.SELECTED.getId() && subStatus == 0;
        if (selectedFlag) {
            return selectedFlag;
        }
        boolean completedFlag = WorkflowStatus.idOfCode(orderStatus) == WorkflowStatus.COMPLETED.getId() && subStatus == 0;
        return completedFlag;
    }

    /**
     * Without myTaskOrder there is no cancel application, even if taskOrder is loaded.
     */
    protected final boolean isCancelApplication() {
        if (myTaskOrder != null) {
            return myTaskOrder.isCancelApplication();
        }
        return false;
    }

    /**
     * Prefers myTaskOrder's flag, then taskOrder's; a null flag or no order counts as not paused.
     */
    protected final boolean isPaused() {
        if (myTaskOrder != null) {
            return myTaskOrder.getPaused() != null ? myTaskOrder.getPaused() : false;
        }
        if (taskOrder != null) {
            return taskOrder.getPaused() != null ? taskOrder.getPaused() : false;
        }
        return false;
    }

    /**
     * Returns no transformer; bindToScreenLifecycle delegates to the activity when it still exists
     * and returns null otherwise.
     */
    @Override
    public <T> ObservableTransformer<T, T> lifecycleTransformer() {
        return null;
    }

    @Override
    public <T> ObservableTransformer<T, T> bindToScreenLifecycle() {
        OrderDetailsActivity activity = getActivity();
        return activity != null ? activity.<T>bindToScreenLifecycle() : null;
    }

    /**
     * Maximum number of stars maskName writes after the first character.
     */
    private static final int MASK_CHAR_COUNT = 5;
}
