/*
 * Fills an order-details screen for drawing-service orders from either a TaskOrder or a
 * MyTaskOrder, then lets the OrderDetailsBottomBar base choose and draw the bottom bar. initData
 * has to run first: initViews binds every view field, and the load callbacks and bar hooks then
 * write into those fields. Each load callback stores the entity and its status in inherited fields
 * before filling the rows and calling the base's bar refresh. When the serving content is shown
 * for the caller's own order, a one-second RxJava timer rewrites how long the other side has
 * waited until dismissDialogs disposes it.
 */
package com.jalriza.component_home.orderdetails;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.Flowable;

import com.jalriza.component_base.entity.order.DrawingCategory;
import com.jalriza.component_base.entity.order.MyTaskOrder;
import com.jalriza.component_base.entity.order.TaskOrder;
import com.jalriza.component_base.entity.order.TaskOrderStatusTrace;
import com.jalriza.component_base.quote.QuoteLabel;
import com.jalriza.component_base.status.ServiceType;
import com.jalriza.component_base.status.WorkflowStatus;
import com.jalriza.component_base.util.DateUtil;
import com.jalriza.component_base.util.PhoneMasker;
import com.jalriza.component_home.R;
import com.jalriza.component_home.activity.OrderDetailsActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 图纸服务的订单详情
 */

@SuppressWarnings("deprecation")
public abstract class DrawingOrderDetails extends OrderDetailsBottomBar {

    /**
     * Inflated by showServingContent and added to contentLayout; it has to contain
     * tv_waiting_duration, because that view is written with setText as soon as a CREATED trace is
     * found.
     */
    private final static int contentLayoutId = R.layout.order_details_bottom_serving_content_technical_support;

    /**
     * Each layout/view pair below is bound by initViews through findView; all of them stay null
     * until initData has run.
     */
    LinearLayout serviceTypeLayout;
    TextView serviceTypeView;

    LinearLayout drawTypeLayout;
    TextView drawTypeView;

    LinearLayout orderNumLayout;
    TextView orderNumView;

    LinearLayout descriptionLayout;
    TextView descriptionView;

    LinearLayout deliveryTimeLayout;
    TextView deliveryTimeView;

    LinearLayout quotationsLayout;
    TextView quotationsView;

    LinearLayout quotationAmountLayout;
    TextView quotationAmountView;

    LinearLayout attachmentLayout;
    RecyclerView attachmentList;

    LinearLayout contactNameLayout;
    TextView contactNameView;
    LinearLayout contactPhoneLayout;
    TextView contactPhoneView;

    LinearLayout serviceAddressLayout;
    TextView serviceAddressView;
    ImageView serviceAddressIcon;

    LinearLayout deadlineLayout;
    TextView deadlineView;
    TextView deadlineKeyView;

    LinearLayout entryTimeLayout;
    TextView entryTimeView;
    LinearLayout freeRoomLayout;
    TextView freeRoomView;
    LinearLayout freeCarLayout;
    TextView freeCarView;
    LinearLayout freeFoodLayout;
    TextView freeFoodView;
    LinearLayout remarksLayout;
    TextView remarksView;

    LinearLayout moreLayout;
    TextView moreView;

    /**
     * These three groups are shown or hidden together by setGrabbed, so the contact, entry-time
     * and free-room details appear only for grabbed orders.
     */
    LinearLayout contactNameContainer;
    LinearLayout entryTimeContainer;
    LinearLayout freeRoomContainer;

    /**
     * Creation time of the first trace whose status matches WorkflowStatus.CREATED; the timer
     * reads it on every tick, and when it is empty or null no timer is started.
     */
    String creationTime;
    /**
     * Handle of the running waiting timer; dismissDialogs disposes it and sets it to null, so a
     * later showServingContent can start a fresh one.
     */
    io.reactivex.disposables.Disposable countdownSubscription;
    /**
     * Found inside the inflated serving content, so it is null until showServingContent has run;
     * the timer checks it before each write.
     */
    TextView waitingDurationView;

    /**
     * Reused on every tick so each second's message is built without a new builder; it is created
     * in the constructor and is therefore never null once the timer runs.
     */
    private StringBuilder statusBuilder;

    /**
     * Passes every argument to the base unchanged; the only state set up here is the reusable
     * message builder.
     */
    public DrawingOrderDetails(OrderDetailsActivity activity, Integer orderStatus, String orderType,
                               String openId, String orderId, String username, int grabStatus) {
        super(activity, orderStatus, orderType, openId, orderId, username, grabStatus);
        statusBuilder = new StringBuilder();
    }

    @Override
    public int getLayoutId() {
        // Layout whose view ids initViews looks up with findView; an id missing from it would
        // leave that field null.
        return R.layout.home_activity_order_details_drawing;
    }

    @Override
    public void initData() {
        // Only binds views; the load callbacks and bar hooks depend on these bindings being in
        // place.
        initViews();
    }

    private void initViews() {
        serviceTypeLayout = (LinearLayout) findView(R.id.ll_service_type);
        serviceTypeView = (TextView) findView(R.id.tv_service_type);
        drawTypeLayout = (LinearLayout) findView(R.id.ll_draw_type);
        drawTypeView = (TextView) findView(R.id.tv_draw_type);
        orderNumLayout = (LinearLayout) findView(R.id.ll_order_num);
        orderNumView = (TextView) findView(R.id.tv_order_num);
        descriptionLayout = (LinearLayout) findView(R.id.ll_order_description);
        descriptionView = (TextView) findView(R.id.tv_order_description);
        deliveryTimeLayout = (LinearLayout) findView(R.id.ll_delivery_time);
        deliveryTimeView = (TextView) findView(R.id.tv_delivery_time);
        quotationsLayout = (LinearLayout) findView(R.id.ll_quotations);
        quotationsView = (TextView) findView(R.id.tv_quotations);
        quotationAmountLayout = (LinearLayout) findView(R.id.ll_quotation_amount);
        quotationAmountView = (TextView) findView(R.id.tv_quotation_amount);
        attachmentLayout = (LinearLayout) findView(R.id.ll_attachment_photo);
        attachmentList = (RecyclerView) findView(R.id.rv_attachment_photo);
        contactNameLayout = (LinearLayout) findView(R.id.ll_contact_name);
        contactNameView = (TextView) findView(R.id.tv_contact_name);
        contactPhoneLayout = (LinearLayout) findView(R.id.ll_contact_phone);
        contactPhoneView = (TextView) findView(R.id.tv_contact_phone);
        serviceAddressLayout = (LinearLayout) findView(R.id.ll_service_address);
        serviceAddressView = (TextView) findView(R.id.tv_service_address);
        // The address icon id comes from the base module's R class rather than this module's.
        serviceAddressIcon = (ImageView) findView(com.jalriza.component_base.R.id.iv_service_address);
        entryTimeLayout = (LinearLayout) findView(R.id.ll_entry_time);
        entryTimeView = (TextView) findView(R.id.tv_entry_time);
        deadlineLayout = (LinearLayout) findView(R.id.ll_deadline);
        deadlineView = (TextView) findView(R.id.tv_deadline);
        deadlineKeyView = (TextView) findView(R.id.tv_deadline_key);
        freeRoomLayout = (LinearLayout) findView(R.id.ll_free_room);
        freeRoomView = (TextView) findView(R.id.tv_free_room);
        freeCarLayout = (LinearLayout) findView(R.id.ll_free_car);
        freeCarView = (TextView) findView(R.id.tv_free_car);
        freeFoodLayout = (LinearLayout) findView(R.id.ll_free_food);
        freeFoodView = (TextView) findView(R.id.tv_free_food);
        remarksLayout = (LinearLayout) findView(R.id.ll_remarks);
        remarksView = (TextView) findView(R.id.tv_remarks);

        moreLayout = (LinearLayout) findView(R.id.ll_more);
        moreView = (TextView) findView(R.id.tv_details_more);

        contactNameContainer = (LinearLayout) findView(R.id.ll_contact_name_container);
        entryTimeContainer = (LinearLayout) findView(R.id.ll_entry_time_container);
        freeRoomContainer = (LinearLayout) findView(R.id.ll_free_room_container);

        // Taps on the more row and the address text both reach onClick, which in this class hands
        // everything to the base.
        moreLayout.setOnClickListener(this);
        // Forces the drawing-type row visible whatever the layout sets by default.
        drawTypeLayout.setVisibility(View.VISIBLE);
        serviceAddressView.setOnClickListener(this);

        // Hands the quotation-amount row to the base as its bottomContainer.
        bottomContainer = quotationAmountLayout;
    }


    @Override
    protected void setGrabbed(boolean isGrab) {
        // Records whether the bottom bar should show, then shows all three detail groups for a
        // grabbed order; false uses GONE, so the hidden groups take no space.
        showBottomBarFlag = isGrab;

        contactNameContainer.setVisibility(isGrab ? View.VISIBLE : View.GONE);
        entryTimeContainer.setVisibility(isGrab ? View.VISIBLE : View.GONE);
        freeRoomContainer.setVisibility(isGrab ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void showCancelledBar() {
        // The more row reads 更多详情 (more details) for a cancelled order, 收起 (collapse) in
        // showQuoteBar, and is hidden by addRecordBar.
        moreLayout.setVisibility(View.VISIBLE);
        moreView.setText("更多详情");
    }

    @Override
    protected void addRecordBar() {
        moreLayout.setVisibility(View.GONE);
    }

    @Override
    protected void showQuoteBar() {
        moreLayout.setVisibility(View.VISIBLE);
        moreView.setText("收起");
    }

    @Override
    protected void showWaitingQuoteBar() {
        super.showWaitingQuoteBar();
    }

    @Override
    protected void showOutOfScopeBar() {
        super.showOutOfScopeBar();
        boolean grabMode = this.isGrabMode;
    }

    @Override
    protected void showLoginGrabBar() {
        super.showLoginGrabBar();
        boolean grabMode = this.isGrabMode;
    }

    @Override
    protected void showCertifyGrabBar() {
        super.showCertifyGrabBar();
        boolean grabMode = this.isGrabMode;
    }

    @Override
    public void onClick(View v) {
        // Every click, including the more row and address text registered in initViews, is handled
        // by the base.
        super.onClick(v);
    }

    /**
     * Stores the order and its status first, so the refreshBottomBar call at the end works from
     * this order's status.
     */
    @Override
    protected void onTaskOrderLoaded(final TaskOrder taskOrder) {
        this.taskOrder = taskOrder;
        orderStatus = taskOrder.getStatus();

        setTextOrDefault(titleView, taskOrder.getTitle());
        setTextOrDefault(serviceTypeView, ServiceType.labelOf(taskOrder.getBigClass(), taskOrder.getSmallClass()));
        //图纸类型
        DrawingCategory drawingCategory = taskOrder.getDrawingCategory();
        // A null category still goes through setTextOrDefault, so the row shows that helper's
        // default instead of keeping earlier text.
        if (drawingCategory != null) {
            setTextOrDefault(drawTypeView, drawingCategory.getDisplayValue());
        } else {
            setTextOrDefault(drawTypeView, null);
        }
        setTextOrDefault(orderNumView, taskOrder.getOrderNumber());
        setTextOrDefault(descriptionView, taskOrder.getDescription());
        // The delivery-time row and the deadline row further down both show getAppointmentTime.
        setTextOrDefault(deliveryTimeView, taskOrder.getAppointmentTime());
        setTextOrDefault(quotationsView, QuoteLabel.getQuoteLabel(taskOrder.getQuoteMode()));
        // showTaskAttachments reports whether it showed anything; when it returns false the whole
        // attachment row is hidden.
        boolean showAttachment = showTaskAttachments(attachmentList, taskOrder.getAttachments());
        attachmentLayout.setVisibility(showAttachment ? View.VISIBLE : View.GONE);

        // The name is masked here, but the phone is written in full and only masked later by
        // showExtraViews; with no contact both rows get an empty string.
        setTextOrDefault(contactNameView, taskOrder.getContact() != null ? maskName(taskOrder.getContact().getName()) : "");
        setTextOrDefault(contactPhoneView, taskOrder.getContact() != null ? taskOrder.getContact().getPhone() : "");

        showAddress(taskOrder.getAddress(), serviceAddressView, serviceAddressIcon);

        setTextOrDefault(entryTimeView, taskOrder.getEntryTime());
        setTextOrDefault(deadlineView, taskOrder.getAppointmentTime());

        // The null check runs before the Boolean is unboxed, so null counts as not provided: null
        // or false gives 不提供 (not provided), true gives 提供 (provided).
        freeRoomView.setText(taskOrder.getFreeStay() != null && taskOrder.getFreeStay() ? "提供" : "不提供");
        freeCarView.setText(taskOrder.getFreeToll() != null && taskOrder.getFreeToll() ? "提供" : "不提供");
        freeFoodView.setText(taskOrder.getFreeEat() != null && taskOrder.getFreeEat() ? "提供" : "不提供");

        // An empty or null remark hides the row and also clears its text, so no earlier remark
        // remains if the row is shown again.
        if (!TextUtils.isEmpty(taskOrder.getRemark())) {
            remarksLayout.setVisibility(View.VISIBLE);
            remarksView.setText(taskOrder.getRemark());
        } else {
            remarksLayout.setVisibility(View.GONE);
            remarksView.setText("");
        }

        refreshBottomBar();

        // Written after the bar refresh and without setTextOrDefault, so a null amount shows as
        // empty text.
        quotationAmountView.setText(taskOrder.getDisplayQuotationAmount());
    }

    /**
     * Used when the order has been taken by someone else: shows the 已被抢 (already grabbed) status,
     * replaces the bottom area with a disabled grab button, then hides the more row.
     */
    @Override
    protected void showStatusBar() {
        setShareMode();
        setTitleByMode(false);
        setStatusText("已被抢");
        // Clearing first keeps the grab buttons from being stacked on a bar added earlier.
        clearBottomViews();
        // With attachToRoot false, inflate returns the inflated root itself, which is why it can
        // be cast and added by hand; bottomLayout only supplies layout params.
        LinearLayout buttons = (LinearLayout) LayoutInflater.from(getActivity()).inflate(GRAB_BUTTON_LAYOUT, bottomLayout, false);
        Button grabNow = (Button) buttons.findViewById(R.id.btn_bottom_order_now);
        bottomLayout.addView(buttons);

        grabNow.setEnabled(false);
        grabNow.setText("订单已被抢, 请另选订单");

        showGrabState();
        addRecordBar();
    }

    /**
     * Same filling as onTaskOrderLoaded but for the caller's own order: attachments come from
     * getTaskOrderAttachments through showOrderAttachments, and the bar is redrawn with
     * refreshBottomBarAfterLoad.
     */
    @Override
    protected void onMyTaskOrderLoaded(MyTaskOrder myTaskOrder) {
        this.myTaskOrder = myTaskOrder;
        orderStatus = myTaskOrder.getStatus();

        setTextOrDefault(titleView, myTaskOrder.getTitle());
        setTextOrDefault(serviceTypeView, ServiceType.labelOf(myTaskOrder.getBigClass(), myTaskOrder.getSmallClass()));
        //图纸类型
        DrawingCategory drawingCategory = myTaskOrder.getDrawingCategory();
        if (drawingCategory != null) {
            setTextOrDefault(drawTypeView, drawingCategory.getDisplayValue());
        } else {
            setTextOrDefault(drawTypeView, null);
        }
        setTextOrDefault(orderNumView, myTaskOrder.getOrderNumber());
        setTextOrDefault(descriptionView, myTaskOrder.getDescription());
        setTextOrDefault(deliveryTimeView, myTaskOrder.getAppointmentTime());
        setTextOrDefault(quotationsView, QuoteLabel.getQuoteLabel(myTaskOrder.getQuoteMode()));

        boolean showAttachment = showOrderAttachments(attachmentList, myTaskOrder.getTaskOrderAttachments());
        attachmentLayout.setVisibility(showAttachment ? View.VISIBLE : View.GONE);

        setTextOrDefault(contactNameView, myTaskOrder.getContact() != null ? maskName(myTaskOrder.getContact().getName()) : "");
        setTextOrDefault(contactPhoneView, myTaskOrder.getContact() != null ? myTaskOrder.getContact().getPhone() : "");

        showAddress(myTaskOrder.getAddress(), serviceAddressView, serviceAddressIcon);

        setTextOrDefault(entryTimeView, myTaskOrder.getEntryTime());
        setTextOrDefault(deadlineView, myTaskOrder.getAppointmentTime());
        freeRoomView.setText(myTaskOrder.getFreeStay() != null && myTaskOrder.getFreeStay() ? "提供" : "不提供");
        freeCarView.setText(myTaskOrder.getFreeToll() != null && myTaskOrder.getFreeToll() ? "提供" : "不提供");
        freeFoodView.setText(myTaskOrder.getFreeEat() != null && myTaskOrder.getFreeEat() ? "提供" : "不提供");

        if (!TextUtils.isEmpty(myTaskOrder.getRemark())) {
            remarksLayout.setVisibility(View.VISIBLE);
            remarksView.setText(myTaskOrder.getRemark());
        } else {
            remarksLayout.setVisibility(View.GONE);
            remarksView.setText("");
        }

        // Bar refresh comes after every row is filled and before the quotation amount is written.
        refreshBottomBarAfterLoad();

        quotationAmountView.setText(myTaskOrder.getDisplayQuotationAmount());
    }

    @Override
    protected void showWaitingGrabBar() {
        super.showWaitingGrabBar();
    }


    @Override
    protected void showServingContent() {
        // Inflated against bottomLayout only for layout params, then added to contentLayout.
        LinearLayout contents = (LinearLayout) LayoutInflater.from(getActivity()).inflate(contentLayoutId, bottomLayout, false);
        contentLayout.addView(contents);

        waitingDurationView = (TextView) contents.findViewById(R.id.tv_waiting_duration);
        // The waiting text and timer need the caller's own order; with no myTaskOrder, or no
        // traces, only the buttons are added.
        if (myTaskOrder != null) {
            List<TaskOrderStatusTrace> traces = myTaskOrder.getTaskOrderStatusTraces();
            if (traces != null && !traces.isEmpty()) {
                for (int i = 0; i < traces.size(); i++) {
                    TaskOrderStatusTrace trace = traces.get(i);
                    // Null trace entries are skipped, and the loop breaks at the first CREATED
                    // match; with two entries where only the second is CREATED, creationTime comes
                    // from the second.
                    if (trace != null) {
                        String status = trace.getOrderStatus();
                        // Calling equalsIgnoreCase on the code means a null trace status simply
                        // does not match.
                        if (WorkflowStatus.CREATED.getCode().equalsIgnoreCase(status)) {
                            creationTime = trace.getCreationTime();

                            // The text is filled once right away so the label is not blank before
                            // the timer's first tick reaches the main thread.
                            String countdown = DateUtil.timeAgo(creationTime, null);
                            waitingDurationView.setText("对方已等待 " + countdown + "，请尽快回电指导");

                            startWaitingCountdown();
                            break;
                        }
                    }
                }
            }
        }

        LinearLayout buttons = (LinearLayout) LayoutInflater.from(getActivity()).inflate(SERVING_BUTTON_LAYOUT, bottomLayout, false);
        bottomLayout.addView(buttons);

        LinearLayout callLayout = (LinearLayout) buttons.findViewById(R.id.ll_contact_orderer);
        Button completeBtn = (Button) buttons.findViewById(R.id.btn_bottom_service_complete);

        // While a cancel application is pending or the order is paused, the complete button is
        // disabled and neither it nor the call row gets a click listener.
        if (isCancelApplication() || isPaused()) {
            completeBtn.setEnabled(false);
        } else {
            callLayout.setOnClickListener(this);
            completeBtn.setOnClickListener(this);
        }

    }
    @Override
    public void dismissDialogs() {
        // The null and isDisposed checks make repeat calls do nothing, and nulling the field lets
        // a later timer replace it.
        if (countdownSubscription != null && !countdownSubscription.isDisposed()) {
            countdownSubscription.dispose();
            countdownSubscription = null;
        }

        // The timer is stopped before the base closes its dialogs.
        super.dismissDialogs();
    }

    // Refreshes the waiting-duration text once per second
    private void startWaitingCountdown() {
        // Without a creation time there is nothing to count from, so no timer starts and
        // countdownSubscription keeps whatever value it had.
        if (TextUtils.isEmpty(creationTime)) {
            return;
        }

        // interval(0, 1, SECONDS) emits at once and then every second; onBackpressureLatest keeps
        // only the newest tick if the main thread falls behind, and observeOn delivers each tick
        // on the main thread so the TextView is only touched there. The tick number is unused:
        // each tick recomputes timeAgo from creationTime.
        countdownSubscription = Flowable
                .interval(0L, 1L, TimeUnit.SECONDS)
                .onBackpressureLatest()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (waitingDurationView != null) {
                            // Clearing the builder drops the previous second's message before the
                            // new one is appended.
                            statusBuilder.setLength(0);
                            statusBuilder.append("对方已等待 ");
                            statusBuilder.append(DateUtil.timeAgo(creationTime, null));
                            statusBuilder.append("，请尽快回电指导");
                            waitingDurationView.setText(statusBuilder.toString());
                        }
                    }
                })
                .subscribe();
    }
    /**
     * Masks the phone by reading back what a load callback wrote to the view, so it has to run
     * after one of them; a second call would pass already masked text to PhoneMasker.
     */
    @Override
    protected void showExtraViews() {
        contactPhoneView.setText(PhoneMasker.maskPhone(contactPhoneView.getText().toString()));
    }

    /**
     * New intents are ignored, so the screen keeps the order it was built for.
     */
    @Override
    public void onNewIntent(Intent intent) {
    }
}
