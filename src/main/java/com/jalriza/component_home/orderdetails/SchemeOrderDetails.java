/*
 * Fills an order-details screen for scheme orders from a TaskOrder or a MyTaskOrder, with the same
 * flow as the drawing-service screen but its own layout. initData binds the views that the load
 * callbacks and bar hooks later write to, and each callback stores the entity and its status
 * before filling rows and refreshing the bottom bar. Unlike the drawing screen it never shows the
 * entry-time group, forces the delivery-time row visible, opens a map when the address is tapped
 * and branches on orderType when the grab state changes. No timer runs here.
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

import com.jalriza.component_base.entity.order.DrawingCategory;
import com.jalriza.component_base.entity.order.MyTaskOrder;
import com.jalriza.component_base.entity.order.TaskOrder;
import com.jalriza.component_base.quote.QuoteLabel;
import com.jalriza.component_base.status.ServiceType;
import com.jalriza.component_base.util.PhoneMasker;
import com.jalriza.component_home.R;
import com.jalriza.component_home.activity.OrderDetailsActivity;

/**
 * 方案的订单详情
 */

@SuppressWarnings("deprecation")
public abstract class SchemeOrderDetails extends OrderDetailsBottomBar {

    /**
     * Each layout/view pair below is bound by initViews through findView and stays null until
     * initData runs.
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
     * Shown or hidden by setGrabbed; the entry-time group is always hidden on this screen.
     */
    LinearLayout contactNameContainer;
    LinearLayout entryTimeContainer;
    LinearLayout freeRoomContainer;

    /**
     * Passes every argument to the base unchanged and sets up no state of its own.
     */
    public SchemeOrderDetails(OrderDetailsActivity activity, Integer orderStatus, String orderType,
                              String openId, String orderId, String username, int grabStatus) {
        super(activity, orderStatus, orderType, openId, orderId, username, grabStatus);
    }

    @Override
    public int getLayoutId() {
        // Layout whose view ids initViews looks up; it is different from the drawing screen's
        // layout.
        return R.layout.home_activity_order_details_scheme;
    }

    @Override
    public void initData() {
        // Only binds views; the load callbacks and bar hooks rely on these fields being set.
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

        // Both the more row and the address text send their taps to onClick, where the address is
        // handled here and everything else goes to the base.
        moreLayout.setOnClickListener(this);
        drawTypeLayout.setVisibility(View.VISIBLE);
        serviceAddressView.setOnClickListener(this);
        // The drawing-type and delivery-time rows are both forced visible whatever the layout sets
        // by default.
        deliveryTimeLayout.setVisibility(View.VISIBLE);

        // Hands the quotation-amount row to the base as its bottomContainer.
        bottomContainer = quotationAmountLayout;
    }

    @Override
    protected void setGrabbed(boolean isGrab) {
        // Records whether the bottom bar should show; the contact and free-room groups follow
        // isGrab, while entry time stays GONE even for a grabbed order.
        showBottomBarFlag = isGrab;

        contactNameContainer.setVisibility(isGrab ? View.VISIBLE : View.GONE);
        entryTimeContainer.setVisibility(View.GONE);
        freeRoomContainer.setVisibility(isGrab ? View.VISIBLE : View.GONE);

        // A 'platformQuote' orderType in any letter case goes to hideBottomBar; any other value,
        // null included, goes to refreshButtons.
        if ("platformQuote".equalsIgnoreCase(orderType)) {
            hideBottomBar();
        } else {
            refreshButtons();
        }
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
        int id = v.getId();
        // Tapping the address passes its displayed text to openMap, so the map search uses
        // whatever showAddress wrote into the view.
        if (id == R.id.tv_service_address) {
            openMap(serviceAddressView.getText().toString());
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onTaskOrderLoaded(final TaskOrder taskOrder) {
        this.taskOrder = taskOrder;
        orderStatus = taskOrder.getStatus();

        setTextOrDefault(titleView, taskOrder.getTitle());
        setTextOrDefault(serviceTypeView, ServiceType.labelOf(taskOrder.getBigClass(), taskOrder.getSmallClass()));
        //图纸类型
        DrawingCategory drawingCategory = taskOrder.getDrawingCategory();
        // A null category still goes through setTextOrDefault, so the row shows that helper's
        // default.
        if (drawingCategory != null) {
            setTextOrDefault(drawTypeView, drawingCategory.getDisplayValue());
        } else {
            setTextOrDefault(drawTypeView, null);
        }
        setTextOrDefault(orderNumView, taskOrder.getOrderNumber());
        setTextOrDefault(descriptionView, taskOrder.getDescription());
        setTextOrDefault(deliveryTimeView, taskOrder.getAppointmentTime());
        setTextOrDefault(quotationsView, QuoteLabel.getQuoteLabel(taskOrder.getQuoteMode()));
        // The attachment row is hidden whenever showTaskAttachments reports it showed nothing.
        boolean showAttachment = showTaskAttachments(attachmentList, taskOrder.getAttachments());
        attachmentLayout.setVisibility(showAttachment ? View.VISIBLE : View.GONE);

        // The name is masked here, while the phone is written in full and only masked by
        // showExtraViews; no contact gives empty strings.
        setTextOrDefault(contactNameView, taskOrder.getContact() != null ? maskName(taskOrder.getContact().getName()) : "");
        setTextOrDefault(contactPhoneView, taskOrder.getContact() != null ? taskOrder.getContact().getPhone() : "");

        showAddress(taskOrder.getAddress(), serviceAddressView, serviceAddressIcon);

        setTextOrDefault(entryTimeView, taskOrder.getEntryTime());
        setTextOrDefault(deadlineView, taskOrder.getAppointmentTime());

        // The null check runs before unboxing, so null or false shows 不提供 (not provided) and only
        // true shows 提供 (provided).
        freeRoomView.setText(taskOrder.getFreeStay() != null && taskOrder.getFreeStay() ? "提供" : "不提供");
        freeCarView.setText(taskOrder.getFreeToll() != null && taskOrder.getFreeToll() ? "提供" : "不提供");
        freeFoodView.setText(taskOrder.getFreeEat() != null && taskOrder.getFreeEat() ? "提供" : "不提供");

        // An empty or null remark hides the row and clears its text.
        if (!TextUtils.isEmpty(taskOrder.getRemark())) {
            remarksLayout.setVisibility(View.VISIBLE);
            remarksView.setText(taskOrder.getRemark());
        } else {
            remarksLayout.setVisibility(View.GONE);
            remarksView.setText("");
        }

        refreshBottomBar();

        // Written after the bar refresh without setTextOrDefault, so a null amount shows as empty
        // text.
        quotationAmountView.setText(taskOrder.getDisplayQuotationAmount());
    }

    @Override
    protected void showStatusBar() {
        setShareMode();
        setTitleByMode(false);
        setStatusText("已被抢");
        clearBottomViews();
        // Inflated with attachToRoot false so the returned root can be cast and added by hand
        // after clearBottomViews has emptied the area.
        LinearLayout buttons = (LinearLayout) LayoutInflater.from(getActivity()).inflate(GRAB_BUTTON_LAYOUT, bottomLayout, false);
        Button grabNow = (Button) buttons.findViewById(R.id.btn_bottom_order_now);
        bottomLayout.addView(buttons);

        grabNow.setEnabled(false);
        grabNow.setText("订单已被抢, 请另选订单");

        showGrabState();
        addRecordBar();
    }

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
        // Delivery time and deadline both show getAppointmentTime.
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

        refreshBottomBarAfterLoad();

        quotationAmountView.setText(myTaskOrder.getDisplayQuotationAmount());
    }

    private void hideBottomBar() {
    }

    private void refreshButtons() {
    }

    @Override
    protected void showExtraViews(){
        // Reads back the phone a load callback wrote and masks it, so this must run after that
        // callback and only once per load.
        contactPhoneView.setText(PhoneMasker.maskPhone(contactPhoneView.getText().toString()));
    }

    @Override
    public void onNewIntent(Intent intent) {
    }
}
