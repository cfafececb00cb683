/*
 * Fills a drawing-order details screen from either a public task order or the user's own task
 * order, on top of the shared bottom-bar base class. initData looks up every row view once, and it
 * must run before either load callback, since both callbacks write into those fields. Each
 * callback stores the order and its status, writes every row, shows or hides the photo and remark
 * rows, then asks the base to rebuild the bottom bar. The bar hooks here only show or hide the
 * "more" row and set its label, except showStatusBar, which builds a disabled grab button.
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

public abstract class DrawingOrderDetailView extends OrderDetailsBottomBar {

    LinearLayout serviceTypeLayout;

    TextView serviceTypeText;

    LinearLayout drawTypeLayout;

    TextView drawTypeText;

    LinearLayout orderNumLayout;

    TextView orderNumText;

    LinearLayout descriptionLayout;

    TextView descriptionText;

    LinearLayout deliveryTimeLayout;

    TextView deliveryTimeText;

    LinearLayout quotationsLayout;

    TextView quotationsText;

    /**
     * Besides showing the quotation amount, this row is handed to the base class as its
     * bottomContainer in initViews.
     */
    LinearLayout quotationAmountLayout;

    TextView quotationAmountText;

    LinearLayout attachmentPhotoLayout;

    RecyclerView attachmentPhotoList;

    LinearLayout contactNameLayout;

    TextView contactNameText;

    LinearLayout contactPhoneLayout;

    TextView contactPhoneText;

    LinearLayout serviceAddressLayout;

    TextView serviceAddressText;

    ImageView serviceAddressIcon;

    LinearLayout entryTimeLayout;

    TextView entryTimeText;

    LinearLayout deadlineLayout;

    TextView deadlineText;
    TextView deadlineKeyText;

    LinearLayout freeRoomLayout;

    TextView freeRoomText;

    LinearLayout freeCarLayout;

    TextView freeCarText;

    LinearLayout freeFoodLayout;

    TextView freeFoodText;

    LinearLayout remarksLayout;

    TextView remarksText;

    LinearLayout moreLayout;

    TextView detailsMoreText;
    /**
     * These three containers wrap the contact, entry-time and free-room rows so setGrabbed can
     * hide each group as one unit.
     */
    LinearLayout contactNameContainer;

    LinearLayout entryTimeContainer;

    LinearLayout freeRoomContainer;

    /**
     * Passes every argument to the base class unchanged; no view lookup happens here, so the
     * fields stay null until initData runs.
     */
    public DrawingOrderDetailView(OrderDetailsActivity view, Integer orderStatus, String bigClass, String classId, String serverId, String localId, int openActivityCode) {
        super(view, orderStatus, bigClass, classId, serverId, localId, openActivityCode);
    }
    @Override
    public void onNewIntent(Intent intent) {

    }
    @Override
    public int getLayoutId() {
        // Every id looked up in initViews must exist in this layout with the matching widget type,
        // or the cast throws ClassCastException.
        return R.layout.home_activity_order_details_drawing;
    }

    @Override
    public void initData() {
        initViews();
    }

    /**
     * Looks each row up once and caches it in a field, so the load callbacks and bar hooks can
     * write to views without searching again.
     */
    private void initViews() {
        serviceTypeLayout = (LinearLayout) findView(R.id.ll_service_type);
        serviceTypeText = (TextView) findView(R.id.tv_service_type);
        drawTypeLayout = (LinearLayout) findView(R.id.ll_draw_type);
        drawTypeText = (TextView) findView(R.id.tv_draw_type);
        orderNumLayout = (LinearLayout) findView(R.id.ll_order_num);
        orderNumText = (TextView) findView(R.id.tv_order_num);
        descriptionLayout = (LinearLayout) findView(R.id.ll_order_description);
        descriptionText = (TextView) findView(R.id.tv_order_description);
        deliveryTimeLayout = (LinearLayout) findView(R.id.ll_delivery_time);
        deliveryTimeText = (TextView) findView(R.id.tv_delivery_time);
        quotationsLayout = (LinearLayout) findView(R.id.ll_quotations);
        quotationsText = (TextView) findView(R.id.tv_quotations);
        quotationAmountLayout = (LinearLayout) findView(R.id.ll_quotation_amount);
        quotationAmountText = (TextView) findView(R.id.tv_quotation_amount);
        attachmentPhotoLayout = (LinearLayout) findView(R.id.ll_attachment_photo);
        attachmentPhotoList = (RecyclerView) findView(R.id.rv_attachment_photo);
        contactNameLayout = (LinearLayout) findView(R.id.ll_contact_name);
        contactNameText = (TextView) findView(R.id.tv_contact_name);
        contactPhoneLayout = (LinearLayout) findView(R.id.ll_contact_phone);
        contactPhoneText = (TextView) findView(R.id.tv_contact_phone);
        serviceAddressLayout = (LinearLayout) findView(R.id.ll_service_address);
        serviceAddressText = (TextView) findView(R.id.tv_service_address);
        // This id comes from the base component's R class rather than this module's, so the
        // address icon is defined in a shared layout resource.
        serviceAddressIcon = (ImageView) findView(com.jalriza.component_base.R.id.iv_service_address);
        entryTimeLayout = (LinearLayout) findView(R.id.ll_entry_time);
        entryTimeText = (TextView) findView(R.id.tv_entry_time);
        deadlineLayout = (LinearLayout) findView(R.id.ll_deadline);
        deadlineText = (TextView) findView(R.id.tv_deadline);
        deadlineKeyText = (TextView) findView(R.id.tv_deadline_key);
        freeRoomLayout = (LinearLayout) findView(R.id.ll_free_room);
        freeRoomText = (TextView) findView(R.id.tv_free_room);
        freeCarLayout = (LinearLayout) findView(R.id.ll_free_car);
        freeCarText = (TextView) findView(R.id.tv_free_car);
        freeFoodLayout = (LinearLayout) findView(R.id.ll_free_food);
        freeFoodText = (TextView) findView(R.id.tv_free_food);
        remarksLayout = (LinearLayout) findView(R.id.ll_remarks);
        remarksText = (TextView) findView(R.id.tv_remarks);
        moreLayout = (LinearLayout) findView(R.id.ll_more);
        detailsMoreText = (TextView) findView(R.id.tv_details_more);
        contactNameContainer = (LinearLayout) findView(R.id.ll_contact_name_container);
        entryTimeContainer = (LinearLayout) findView(R.id.ll_entry_time_container);
        freeRoomContainer = (LinearLayout) findView(R.id.ll_free_room_container);
        // This object is the click listener for both the more row and the address text; onClick
        // routes address taps itself and passes the rest to the base.
        moreLayout.setOnClickListener(this);
        // The drawing-type and delivery-time rows are forced visible here whatever the layout
        // declares, so the later text writes are always seen.
        drawTypeLayout.setVisibility(View.VISIBLE);
        serviceAddressText.setOnClickListener(this);
        // Points the base class's bottomContainer at the quotation-amount row, so whatever the
        // base does with bottomContainer acts on that row.
        bottomContainer =quotationAmountLayout;
        deliveryTimeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setGrabbed(boolean isGrabbed) {
        // Stores the flag for the base bottom bar, then shows the contact and free-room groups
        // only when the order is grabbed; the entry-time group is hidden in both cases.
        this.showBottomBarFlag = isGrabbed;
        contactNameContainer.setVisibility(isGrabbed ? View.VISIBLE : View.GONE);
        entryTimeContainer.setVisibility(View.GONE);
        freeRoomContainer.setVisibility(!isGrabbed?View.GONE:View.VISIBLE);
    }

    @Override
    protected void showCancelledBar() {
        // Cancelled orders show the more row with its details label; showQuoteBar shows the same
        // row with its collapse label, and addRecordBar hides it.
        moreLayout.setVisibility(View.VISIBLE);
        detailsMoreText.setText("更多详情");
    }
    @Override
    protected void addRecordBar() {
        moreLayout.setVisibility(View.GONE);
    }

    @Override
    protected void showQuoteBar() {
        moreLayout.setVisibility(View.VISIBLE);
        detailsMoreText.setText("收起");
    }

    @Override
    protected void showWaitingQuoteBar(){
        super.showWaitingQuoteBar();
    }
    @Override
    protected void showOutOfScopeBar() {
        super.showOutOfScopeBar();
        if (isGrabMode){

        }
    }
    @Override
    protected void showLoginGrabBar() {
        super.showLoginGrabBar();
        if (isGrabMode){

        }
    }
    @Override
    protected void showCertifyGrabBar() {
       super.showCertifyGrabBar();
        if (isGrabMode){

        }
    }

    @Override
    public void onClick(View view) {
        // Only the address text is handled here, and it opens the map with the address as
        // currently displayed; any other view, including the more row, goes to the base handler.
        if (view.getId() == R.id.tv_service_address) {
            openMap(serviceAddressText.getText().toString());

        } else {
            super.onClick(view);
        }
    }

    @Override
    protected void onTaskOrderLoaded(TaskOrder taskOrder) {
        // The order and its status are stored before any view is written, and refreshBottomBar at
        // the end of the method runs after both are set.
        this.taskOrder = taskOrder;
        orderStatus = taskOrder.getStatus();

        setTextOrDefault(titleView,taskOrder.getTitle());
        setTextOrDefault(serviceTypeText, ServiceType.labelOf(taskOrder.getBigClass(), taskOrder.getSmallClass()));

        // A null category still passes through setTextOrDefault with null, so the row gets that
        // helper's default instead of keeping an earlier value.
        DrawingCategory drawingCategory = taskOrder.getDrawingCategory();
        if (drawingCategory != null) {
            setTextOrDefault(drawTypeText,drawingCategory.getDisplayValue());

        }else{
            setTextOrDefault(drawTypeText,null);
        }

        setTextOrDefault(orderNumText, taskOrder.getOrderNumber());
        setTextOrDefault(descriptionText, taskOrder.getDescription());
        // The appointment time fills both the delivery-time row here and the deadline row below.
        setTextOrDefault(deliveryTimeText, taskOrder.getAppointmentTime());
        setTextOrDefault(quotationsText, QuoteLabel.getQuoteLabel(taskOrder.getQuoteMode()));
        // showTaskAttachments reports whether any photos were shown, and the photo row is hidden
        // when it returns false.
        boolean hasPhotos = showTaskAttachments(attachmentPhotoList, taskOrder.getAttachments());
        attachmentPhotoLayout.setVisibility(hasPhotos ? View.VISIBLE : View.GONE);

        // A null contact gives empty name and phone text. The name is masked now, but the phone is
        // written in full and masked later by showExtraViews.
        setTextOrDefault(contactNameText, taskOrder.getContact() != null ? maskName(taskOrder.getContact().getName()) : "");
        setTextOrDefault(contactPhoneText, taskOrder.getContact() != null ? taskOrder.getContact().getPhone() : "");
        showAddress(taskOrder.getAddress(), serviceAddressText, serviceAddressIcon);
        setTextOrDefault(entryTimeText,taskOrder.getEntryTime());
        setTextOrDefault(deadlineText,taskOrder.getAppointmentTime());
        // Each free-service flag is a Boolean that may be null; null and false both give the
        // second label, and only TRUE gives the first.
        freeRoomText.setText(taskOrder.getFreeStay() != null && taskOrder.getFreeStay() ? "提供" : "不提供");
        freeCarText.setText(taskOrder.getFreeToll() != null && taskOrder.getFreeToll() ? "提供" : "不提供");
        freeFoodText.setText(taskOrder.getFreeEat() != null && taskOrder.getFreeEat() ? "提供" : "不提供");


        // TextUtils.isEmpty treats null and "" alike. In that case the row is hidden and its text
        // cleared, so a remark from an earlier load does not linger.
        if (!TextUtils.isEmpty(taskOrder.getRemark())) {
            remarksLayout.setVisibility(View.VISIBLE);
            remarksText.setText(taskOrder.getRemark());
        } else {
            remarksLayout.setVisibility(View.GONE);
            remarksText.setText("");
        }
        // The bottom bar is rebuilt before the quotation amount is written, and the amount row is
        // the base's bottomContainer.
        refreshBottomBar();

        quotationAmountText.setText(taskOrder.getDisplayQuotationAmount());


    }
    @Override
    protected void showStatusBar() {
        // Used when the order was taken by someone else. It clears the old bottom views, then adds
        // a grab-button layout whose button is disabled and carries a fixed notice.
        setShareMode();
        setTitleByMode(false);
        setStatusText("已被抢");
        clearBottomViews();
        // Inflating with the parent but attachToRoot false applies the parent's layout params
        // without adding the view. addView below is then the only attach; passing true would also
        // return the parent rather than the bar layout.
        LinearLayout bottomBarLayout = (LinearLayout)LayoutInflater.from(getActivity()).inflate(GRAB_BUTTON_LAYOUT,bottomLayout,false);

        Button grabButton = (Button)bottomBarLayout.findViewById(R.id.btn_bottom_order_now);
        bottomLayout.addView(bottomBarLayout);
        grabButton.setEnabled(false);
        grabButton.setText("订单已被抢, 请另选订单");
        showGrabState();
        // Runs last so the more row ends up hidden on this bar.
        addRecordBar();

    }
    @Override
    protected void onMyTaskOrderLoaded(MyTaskOrder myTaskOrder) {
        // Mirrors onTaskOrderLoaded for the user's own order, but reads attachments through
        // showOrderAttachments and ends with refreshBottomBarAfterLoad instead of
        // refreshBottomBar.
        this.myTaskOrder = myTaskOrder;
        orderStatus = myTaskOrder.getStatus();

        setTextOrDefault(titleView,myTaskOrder.getTitle());
        setTextOrDefault(serviceTypeText, ServiceType.labelOf(myTaskOrder.getBigClass(), myTaskOrder.getSmallClass()));

        DrawingCategory drawingCategory = myTaskOrder.getDrawingCategory();
        if (drawingCategory != null) {
            setTextOrDefault(drawTypeText,drawingCategory.getDisplayValue());
        }else{
            setTextOrDefault(drawTypeText,null);
        }

        setTextOrDefault(orderNumText, myTaskOrder.getOrderNumber());
        setTextOrDefault(descriptionText, myTaskOrder.getDescription());
        setTextOrDefault(deliveryTimeText, myTaskOrder.getAppointmentTime());
        setTextOrDefault(quotationsText, QuoteLabel.getQuoteLabel(myTaskOrder.getQuoteMode()));
        boolean hasPhotos = showOrderAttachments(attachmentPhotoList, myTaskOrder.getTaskOrderAttachments());
        attachmentPhotoLayout.setVisibility(hasPhotos ? View.VISIBLE : View.GONE);

        setTextOrDefault(contactNameText, myTaskOrder.getContact() != null ? maskName(myTaskOrder.getContact().getName()) : "");
        setTextOrDefault(contactPhoneText, myTaskOrder.getContact() != null ? myTaskOrder.getContact().getPhone() : "");
        showAddress(myTaskOrder.getAddress(), serviceAddressText, serviceAddressIcon);
        setTextOrDefault(entryTimeText,myTaskOrder.getEntryTime());
        setTextOrDefault(deadlineText,myTaskOrder.getAppointmentTime());
        freeRoomText.setText(myTaskOrder.getFreeStay() != null && myTaskOrder.getFreeStay() ? "提供" : "不提供");
        freeCarText.setText(myTaskOrder.getFreeToll() != null && myTaskOrder.getFreeToll() ? "提供" : "不提供");
        freeFoodText.setText(myTaskOrder.getFreeEat() != null && myTaskOrder.getFreeEat() ? "提供" : "不提供");
        if (!TextUtils.isEmpty(myTaskOrder.getRemark())) {
            remarksLayout.setVisibility(View.VISIBLE);
            remarksText.setText(myTaskOrder.getRemark());
        } else {
            remarksLayout.setVisibility(View.GONE);
            remarksText.setText("");
        }
        refreshBottomBarAfterLoad();
        quotationAmountText.setText(myTaskOrder.getDisplayQuotationAmount());

    }


    @Override
    protected void showExtraViews() {
        // Reads the phone back from the text view, so a load callback must have filled it first;
        // with no contact it masks an empty string.
        contactPhoneText.setText(PhoneMasker.maskPhone(contactPhoneText.getText().toString()));
    }


}
