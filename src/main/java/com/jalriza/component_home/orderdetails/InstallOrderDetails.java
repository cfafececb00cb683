/*
 * Shows the detail screen for an install order and collects photos that prove the service is done.
 * initData looks up every row view and wires clicks to onClick. onTaskOrderLoaded or
 * onMyTaskOrderLoaded then fill those rows and refresh the bottom bar, so initData must run first.
 * While the order is being served, showServingContent inflates a photo picker plus apply and
 * complete buttons. Completing uploads the picked photos through QiniuFileUploader and sends the
 * resulting URLs to the presenter's completeService. Picker results return through
 * onActivityResultFiles. The apply button opens a dialog whose reason goes to
 * createLostIncomeApplication.
 */
package com.jalriza.component_home.orderdetails;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalriza.component_base.FileType;
import com.jalriza.component_base.adpater.ImagePickerAdapter;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.decoration.GridSpacingItemDecorationNoEdge;
import com.jalriza.component_base.entity.base.ConstructionPic;
import com.jalriza.component_base.entity.base.GroupFileEntity;
import com.jalriza.component_base.entity.order.DrawingCategory;
import com.jalriza.component_base.entity.order.MyTaskOrder;
import com.jalriza.component_base.entity.order.TaskOrder;
import com.jalriza.component_base.entity.order.TaskOrderAttachment;
import com.jalriza.component_base.quote.QuoteLabel;
import com.jalriza.component_base.status.ServiceType;
import com.jalriza.component_base.util.PhoneMasker;
import com.jalriza.component_base.util.QiniuFileUploader;
import com.jalriza.component_base.widget.ApplyAirRunningFeeDialog;
import com.jalriza.component_home.R;
import com.jalriza.component_home.activity.OrderDetailsActivity;
import com.lzy.imagepicker.a.b_2;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * 安装单
 */
public abstract class InstallOrderDetails extends OrderDetailsBottomBar {
    /**
     * Row containers and their value views, all assigned in initViews. Both load callbacks write
     * the value views and toggle some containers.
     */
    LinearLayout serviceTypeLayout;
    TextView serviceType;
    LinearLayout drawTypeLayout;
    TextView drawType;
    LinearLayout orderNumLayout;
    TextView orderNum;
    LinearLayout descriptionLayout;
    TextView description;
    LinearLayout deliveryTimeLayout;
    TextView deliveryTime;
    LinearLayout quotationsLayout;
    TextView quotations;
    LinearLayout attachmentPhotoLayout;
    RecyclerView attachmentPhotoList;
    LinearLayout contactNameLayout;
    TextView contactName;
    LinearLayout contactPhoneLayout;
    TextView contactPhone;
    LinearLayout serviceAddressLayout;
    TextView serviceAddress;
    ImageView serviceAddressIcon;
    LinearLayout entryTimeLayout;
    TextView entryTime;
    LinearLayout deadlineLayout;
    TextView deadline;
    TextView deadlineKey;
    LinearLayout freeRoomLayout;
    TextView freeRoom;
    LinearLayout freeCarLayout;
    TextView freeCar;
    LinearLayout freeFoodLayout;
    TextView freeFood;
    LinearLayout remarksLayout;
    TextView remarks;
    LinearLayout moreLayout;
    TextView moreText;
    /**
     * These three containers are toggled together by setGrabbed.
     */
    LinearLayout contactNameContainer;
    LinearLayout entryTimeContainer;
    LinearLayout freeRoomContainer;
    /**
     * initViews also makes this row the parent's bottomContainer.
     */
    LinearLayout quotationAmountLayout;
    TextView quotationAmount;

    /**
     * Inflated into contentLayout by showServingContent. It holds the apply button and the photo
     * picker grid.
     */
    private final int bottomServingLayoutId = R.layout.order_details_bottom_serving_content_installdebug;
    /**
     * Stays null until showServingContent runs, which is why clearOrder checks for null.
     */
    TextView applyButton;
    /**
     * Set only in showServingContent. The complete-button path casts its adapter to
     * ImagePickerAdapter, so that path relies on the serving content having been shown.
     */
    RecyclerView pickerList;
    /**
     * Built lazily by hideBottomBar, reused while hidden, and closed by dismissDialogs.
     */
    ApplyAirRunningFeeDialog applyDialog;

    public InstallOrderDetails(OrderDetailsActivity activity, Integer id, String title,
                               String orderStatus, String deadlineTime, String entryTime,
                               int mode) {
        super(activity, id, title, orderStatus, deadlineTime, entryTime, mode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_activity_order_details_install;
    }

    /**
     * Only performs the view lookup and click wiring. The data itself arrives later through the
     * load callbacks.
     */
    @Override
    public void initData() {
        initViews();
    }

    private void initViews() {
        serviceTypeLayout = (LinearLayout) findViewById(R.id.ll_service_type);
        serviceType = (TextView) findViewById(R.id.tv_service_type);
        drawTypeLayout = (LinearLayout) findViewById(R.id.ll_draw_type);
        drawType = (TextView) findViewById(R.id.tv_draw_type);
        orderNumLayout = (LinearLayout) findViewById(R.id.ll_order_num);
        orderNum = (TextView) findViewById(R.id.tv_order_num);
        descriptionLayout = (LinearLayout) findViewById(R.id.ll_order_description);
        description = (TextView) findViewById(R.id.tv_order_description);
        deliveryTimeLayout = (LinearLayout) findViewById(R.id.ll_delivery_time);
        deliveryTime = (TextView) findViewById(R.id.tv_delivery_time);
        quotationsLayout = (LinearLayout) findViewById(R.id.ll_quotations);
        quotations = (TextView) findViewById(R.id.tv_quotations);
        quotationAmountLayout = (LinearLayout) findViewById(R.id.ll_quotation_amount);
        quotationAmount = (TextView) findViewById(R.id.tv_quotation_amount);

        attachmentPhotoLayout = (LinearLayout) findViewById(R.id.ll_attachment_photo);
        attachmentPhotoList = (RecyclerView) findViewById(R.id.rv_attachment_photo);
        contactNameLayout = (LinearLayout) findViewById(R.id.ll_contact_name);
        contactName = (TextView) findViewById(R.id.tv_contact_name);
        contactPhoneLayout = (LinearLayout) findViewById(R.id.ll_contact_phone);
        contactPhone = (TextView) findViewById(R.id.tv_contact_phone);
        serviceAddressLayout = (LinearLayout) findViewById(R.id.ll_service_address);
        // The address row and the entry-time container are forced visible here. setGrabbed can
        // later hide entryTimeContainer again.
        serviceAddressLayout.setVisibility(View.VISIBLE);
        serviceAddress = (TextView) findViewById(R.id.tv_service_address);
        serviceAddressIcon = (ImageView) findViewById(com.jalriza.component_base.R.id.iv_service_address);
        entryTimeLayout = (LinearLayout) findViewById(R.id.ll_entry_time);
        entryTime = (TextView) findViewById(R.id.tv_entry_time);
        deadlineLayout = (LinearLayout) findViewById(R.id.ll_deadline);
        deadline = (TextView) findViewById(R.id.tv_deadline);
        deadlineKey = (TextView) findViewById(R.id.tv_deadline_key);
        freeRoomLayout = (LinearLayout) findViewById(R.id.ll_free_room);
        freeRoom = (TextView) findViewById(R.id.tv_free_room);
        freeCarLayout = (LinearLayout) findViewById(R.id.ll_free_car);
        freeCar = (TextView) findViewById(R.id.tv_free_car);
        freeFoodLayout = (LinearLayout) findViewById(R.id.ll_free_food);
        freeFood = (TextView) findViewById(R.id.tv_free_food);
        remarksLayout = (LinearLayout) findViewById(R.id.ll_remarks);
        remarks = (TextView) findViewById(R.id.tv_remarks);
        moreLayout = (LinearLayout) findViewById(R.id.ll_more);
        moreText = (TextView) findViewById(R.id.tv_details_more);
        contactNameContainer = (LinearLayout) findViewById(R.id.ll_contact_name_container);
        entryTimeContainer = (LinearLayout) findViewById(R.id.ll_entry_time_container);
        entryTimeContainer.setVisibility(View.VISIBLE);
        freeRoomContainer = (LinearLayout) findViewById(R.id.ll_free_room_container);
        // Clicks on the more row and on the address text go to this class's onClick. IDs it does
        // not handle fall through to super.onClick.
        moreLayout.setOnClickListener(this);

        drawTypeLayout.setVisibility(View.VISIBLE);

        serviceAddress.setOnClickListener(this);
        bottomContainer = quotationAmountLayout;
    }

    @Override
    protected void setGrabbed(boolean isGrabbed) {
        // Records the grabbed state and shows the contact, entry-time and free-room containers
        // only when grabbed. For example, false hides all three.
        this.showBottomBarFlag = isGrabbed;
        contactNameContainer.setVisibility(isGrabbed ? View.VISIBLE : View.GONE);
        entryTimeContainer.setVisibility(isGrabbed ? View.VISIBLE : View.GONE);
        freeRoomContainer.setVisibility(isGrabbed ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void showCancelledBar() {
        // The more row changes with the bar shown. A cancelled order shows "更多详情", the quote bar
        // shows "收起", and the record bar hides the row.
        moreLayout.setVisibility(View.VISIBLE);
        moreText.setText("更多详情");
    }

    @Override
    protected void addRecordBar() {
        moreLayout.setVisibility(View.GONE);
    }

    @Override
    protected void showQuoteBar() {
        moreLayout.setVisibility(View.VISIBLE);
        moreText.setText("收起");
    }

    @Override
    protected void showWaitingQuoteBar() {
        super.showWaitingQuoteBar();
    }

    @Override
    protected void showOutOfScopeBar() {
        super.showOutOfScopeBar();
        if (isGrabMode) {
        } else {
        }
    }

    @Override
    protected void showLoginGrabBar() {
        super.showLoginGrabBar();
        if (isGrabMode) {
        } else {
        }
    }

    @Override
    protected void showCertifyGrabBar() {
        super.showCertifyGrabBar();
        if (isGrabMode) {
        } else {
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's ID: address, apply button, complete button, or the
        // parent for anything else.
        int i = v.getId();
        if (i == R.id.tv_service_address) {
            // Uses the address exactly as currently displayed, so it must already have been filled
            // by a load callback.
            openMap(serviceAddress.getText().toString());

        } else if (i == R.id.tv_to_apply) {
            // Despite the helper's name, this opens or reopens the lost-income application dialog.
            hideBottomBar();

        } else if (i == R.id.btn_bottom_service_complete) {
            // refreshButtons runs first and short-circuits. With no photos picked it shows a
            // toast, and nothing uploads. With no presenter callback, nothing happens at all.
            if (refreshButtons() && getPresenterCallback() != null) {
                showLoading("");
                // Converts the picker's current items into upload groups and uploads them. The
                // loading indicator is cleared in both callbacks.
                List<b_2> imageItems = ((ImagePickerAdapter) pickerList.getAdapter()).getImages();
                List<GroupFileEntity> files = QiniuFileUploader.getInstance()
                        .fromImagePickerItems(imageItems);
                QiniuFileUploader.getInstance().uploadFiles(getActivity(), files,
                        new QiniuFileUploader.UploadCallback() {
                            @Override
                            public void onSuccess(List<GroupFileEntity> entities) {
                                dismissLoading();
                                // An empty result counts as a failure. Only the first group's
                                // picture list is used after that.
                                if (entities == null || entities.isEmpty()) {
                                    showToast("上传失败");
                                } else {
                                    List<ConstructionPic> list = entities.get(0).getList();
                                    if (list == null) {
                                        showToast("上传失败");
                                    } else {
                                        // Passes the uploaded pictures on so their URLs are sent
                                        // with completeService.
                                        showStatusTraces(list);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String msg) {
                                // The upload failure message is shown to the user unchanged.
                                dismissLoading();
                                showToast(msg);
                            }
                        });
            }

        } else {
            super.onClick(v);
        }
    }

    private void hideBottomBar() {
        // An existing dialog that is hidden is shown again, keeping its listener. In every other
        // case, including a dialog that is already visible, a new dialog replaces the field.
        if (applyDialog != null && applyDialog.isHidden()) {
            applyDialog.show(getActivity().getSupportFragmentManager(), "apply");
        } else {
            applyDialog = new ApplyAirRunningFeeDialog.ApplyAirRunningFeeDialogBuilder()
                    .setListener(new ApplyAirRunningFeeDialog.OnAirFeeSubmitListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onSubmit(final String s) {
                            // An empty reason only shows a toast, and the dialog stays open for
                            // another try.
                            if (TextUtils.isEmpty(s)) {
                                showToast("请输入原因");
                            } else {
                                // The dialog is closed only after the application request has been
                                // handed to the presenter.
                                getPresenterCallback().createLostIncomeApplication(orderId, s, true);
                                applyDialog.dismiss();
                            }
                        }
                    }).build();
            applyDialog.show(getActivity().getSupportFragmentManager(), "apply");
        }
    }

    @Override
    public void clearOrder() {
        super.clearOrder();
        if (applyButton != null) {
            applyButton.setEnabled(false);
        }
    }

    @Override
    public void showRecordSaved(BaseResult baseResult) {
        super.showRecordSaved(baseResult);
    }

    /**
     * Sends only the entries that are non-null and have a non-empty URL, keeping their order.
     * Nothing is sent when there is no presenter callback or checkAttachments rejects the list.
     */
    private void showStatusTraces(List<ConstructionPic> picList) {
        List<String> pics = new ArrayList<>();
        for (int i = 0; i < picList.size(); i++) {
            ConstructionPic picture = picList.get(i);
            // For example, the list [url "x", null, url ""] produces ["x"].
            if (picture != null && !TextUtils.isEmpty(picture.getUrl())) {
                pics.add(picture.getUrl());
            }
        }
        if (getPresenterCallback() != null) {
            // checkAttachments gets the filtered URL list, not the raw pictures.
            if (checkAttachments(pics)) {
                TaskOrderAttachment attachment = new TaskOrderAttachment(pics);
                getPresenterCallback().completeService(orderId, attachment, true);
            }
        }
    }

    private boolean refreshButtons() {
        // Only validates that the picker holds at least one image, showing a toast if not. It does
        // not change any buttons.
        List<b_2> imageItems = ((ImagePickerAdapter) pickerList.getAdapter()).getImages();
        if (imageItems == null || imageItems.isEmpty()) {
            showToast("未选择现场照片, 请选择后重新点击服务完成");
            return false;
        }
        return true;
    }

    @Override
    protected void onTaskOrderLoaded(final TaskOrder taskOrder) {
        // The order and its status are stored before any view is filled. refreshBottomBar at the
        // end runs after both are set.
        this.taskOrder = taskOrder;
        orderStatus = taskOrder.getStatus();
        // 订单标题
        setTextOrDefault(titleView, taskOrder.getTitle());

        // 服务类型
        setTextOrDefault(serviceType, ServiceType.labelOf(taskOrder.getBigClass(),
                taskOrder.getSmallClass()));
        // 图纸类型
        final DrawingCategory drawingCategory = taskOrder.getDrawingCategory();
        // A missing drawing category passes null, so setTextOrDefault shows its default text.
        if (drawingCategory != null) {
            setTextOrDefault(drawType, drawingCategory.getDisplayValue());
        } else {
            setTextOrDefault(drawType, null);
        }
        // 委托编号
        setTextOrDefault(orderNum, taskOrder.getOrderNumber());
        // 委托说明
        setTextOrDefault(description, taskOrder.getDescription());
        // 交付时间
        setTextOrDefault(deliveryTime, taskOrder.getAppointmentTime());
        // 报价模式
        setTextOrDefault(quotations, QuoteLabel.getQuoteLabel(taskOrder.getQuoteMode()));
        // 附件
        final boolean hasPhoto = showTaskAttachments(attachmentPhotoList, taskOrder.getAttachments());
        // The attachment row is shown only when showTaskAttachments reports at least one photo.
        attachmentPhotoLayout.setVisibility(hasPhoto ? View.VISIBLE : View.GONE);
        // 联系人
        setTextOrDefault(contactName,
                taskOrder.getContact() != null ? maskName(
                        taskOrder.getContact().getName()) : "");
        // 联系电话
        setTextOrDefault(contactPhone,
                taskOrder.getContact() != null ? taskOrder.getContact()
                        .getPhone() : "");
        // 服务地址
        showAddress(taskOrder.getAddress(), serviceAddress, serviceAddressIcon);
        // 进场时间
        setTextOrDefault(entryTime, taskOrder.getEntryTime());
        // 期限
        setTextOrDefault(deadline, taskOrder.getAppointmentTime());
        // 免费食宿
        freeRoom.setText(taskOrder.getFreeStay() != null && taskOrder.getFreeStay() ? "提供" : "不提供");
        // A null flag counts as not provided. For example, getFreeToll() returning null shows
        // "不提供".
        freeCar.setText(taskOrder.getFreeToll() != null && taskOrder.getFreeToll() ? "提供" : "不提供");
        freeFood.setText(taskOrder.getFreeEat() != null && taskOrder.getFreeEat() ? "提供" : "不提供");
        // 备注
        if (!TextUtils.isEmpty(taskOrder.getRemark())) {
            // An empty or null remark hides the whole row and clears any text left from an earlier
            // load.
            remarksLayout.setVisibility(View.VISIBLE);
            remarks.setText(taskOrder.getRemark());
        } else {
            remarksLayout.setVisibility(View.GONE);
            remarks.setText("");
        }
        // The bottom bar is refreshed before the quotation amount is set, and that row is also the
        // bottomContainer.
        refreshBottomBar();

        quotationAmount.setText(taskOrder.getDisplayQuotationAmount());
    }


    @Override
    protected void showStatusBar() {
        // Shows the state of an order already grabbed by someone else. The bottom views are
        // cleared before a grab button is added, which is then disabled with an explanatory label.
        setShareMode();
        setTitleByMode(false);
        setStatusText("已被抢");
        clearBottomViews();

        //添加显示已被抢的按钮
        final LinearLayout button = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(GRAB_BUTTON_LAYOUT, bottomLayout, false);
        final Button btnOrderNow = (Button) button.findViewById(R.id.btn_bottom_order_now);
        bottomLayout.addView(button);
        btnOrderNow.setEnabled(false);
        btnOrderNow.setText("订单已被抢, 请另选订单");

        // After the grab state is shown, the record bar hides the more row.
        showGrabState();
        addRecordBar();
    }


    @Override
    protected void onMyTaskOrderLoaded(final MyTaskOrder myTaskOrder) {
        // Mirrors onTaskOrderLoaded but reads a MyTaskOrder. Attachments are handled by
        // showOrderAttachments, and the method ends with refreshBottomBarAfterLoad.
        this.myTaskOrder = myTaskOrder;
        orderStatus = myTaskOrder.getStatus();

        // 订单标题
        setTextOrDefault(titleView, myTaskOrder.getTitle());

        // 服务类型
        setTextOrDefault(serviceType, ServiceType.labelOf(myTaskOrder.getBigClass(),
                myTaskOrder.getSmallClass()));
        // 图纸类型
        final DrawingCategory drawingCategory = myTaskOrder.getDrawingCategory();
        if (drawingCategory != null) {
            setTextOrDefault(drawType, drawingCategory.getDisplayValue());
        } else {
            setTextOrDefault(drawType, null);
        }
        // 委托编号
        setTextOrDefault(orderNum, myTaskOrder.getOrderNumber());
        // 委托说明
        setTextOrDefault(description, myTaskOrder.getDescription());
        // 交付时间
        setTextOrDefault(deliveryTime, myTaskOrder.getAppointmentTime());
        // 报价模式
        setTextOrDefault(quotations, QuoteLabel.getQuoteLabel(myTaskOrder.getQuoteMode()));
        // 附件
        final boolean hasPhoto = showOrderAttachments(attachmentPhotoList,
                myTaskOrder.getTaskOrderAttachments());
        attachmentPhotoLayout.setVisibility(hasPhoto ? View.VISIBLE : View.GONE);
        // 联系人
        setTextOrDefault(contactName,
                myTaskOrder.getContact() != null ? maskName(
                        myTaskOrder.getContact().getName()) : "");
        // 联系电话
        setTextOrDefault(contactPhone,
                myTaskOrder.getContact() != null ? myTaskOrder.getContact()
                        .getPhone() : "");
        // 服务地址
        showAddress(myTaskOrder.getAddress(), serviceAddress, serviceAddressIcon);
        // 进场时间
        setTextOrDefault(entryTime, myTaskOrder.getEntryTime());
        // 期限
        setTextOrDefault(deadline, myTaskOrder.getAppointmentTime());
        // 免费食宿
        freeRoom.setText(myTaskOrder.getFreeStay() != null && myTaskOrder.getFreeStay() ? "提供" : "不提供");
        freeCar.setText(myTaskOrder.getFreeToll() != null && myTaskOrder.getFreeToll() ? "提供" : "不提供");
        freeFood.setText(myTaskOrder.getFreeEat() != null && myTaskOrder.getFreeEat() ? "提供" : "不提供");
        // 备注
        if (!TextUtils.isEmpty(myTaskOrder.getRemark())) {
            remarksLayout.setVisibility(View.VISIBLE);
            remarks.setText(myTaskOrder.getRemark());
        } else {
            remarksLayout.setVisibility(View.GONE);
            remarks.setText("");
        }
        refreshBottomBarAfterLoad();

        quotationAmount.setText(myTaskOrder.getDisplayQuotationAmount());
    }

    @Override
    protected void showServingContent() {
        // Builds the serving UI. The apply and picker block goes into contentLayout, and the
        // completion buttons go into bottomLayout.
        LinearLayout applyLayout = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(bottomServingLayoutId, contentLayout, false);
        contentLayout.addView(applyLayout);
        applyButton = (TextView) applyLayout.findViewById(R.id.tv_to_apply);
        // The apply button is disabled while a lost-income application is still pending. If no
        // MyTaskOrder is loaded, the button keeps its inflated state.
        if (myTaskOrder != null) {
            applyButton.setEnabled(!myTaskOrder.hasPendingLostIncomeApplication());
        }
        pickerList = (RecyclerView) applyLayout.findViewById(R.id.recyclerView);
        // The picker starts empty, so completion needs at least one newly picked photo.
        showImagePicker(pickerList, new ArrayList<b_2>());

        LinearLayout buttonLayout = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(SERVING_BUTTON_LAYOUT, bottomLayout, false);
        bottomLayout.addView(buttonLayout);
        LinearLayout contactOrdererLayout = (LinearLayout) buttonLayout
                .findViewById(R.id.ll_contact_orderer);
        Button completeBtn = (Button) buttonLayout.findViewById(R.id.btn_bottom_service_complete);
        // While a cancel application is pending or the order is paused, the complete button is
        // disabled. None of the three click listeners are attached in that case.
        if (isCancelApplication() || isPaused()) {
            completeBtn.setEnabled(false);
        } else {
            applyButton.setOnClickListener(this);
            contactOrdererLayout.setOnClickListener(this);
            completeBtn.setOnClickListener(this);
        }
    }

    protected void showImagePicker(RecyclerView recyclerView, List<b_2> imageList) {
        if (recyclerView == null || imageList == null) {
            return;
        }
        // The first call builds the adapter with a limit of 9 images, plus the grid layout and
        // decoration. Later calls only replace the images.
        if (recyclerView.getAdapter() == null) {
            final ImagePickerAdapter pickerAdapter = new ImagePickerAdapter(getActivity(),
                    imageList, 9);
            pickerAdapter.setOnItemClickListener(new ImagePickerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Position -1 passes the remaining slot count and request code 100, which
                    // onActivityResultFiles handles. For example, 4 picked images give 9 - 4 = 5.
                    if (position == -1) {
                        ImageGridActivity.a(getActivity(), 9 - pickerAdapter.getImages().size(), 100);
                    } else {
                        // Any other position opens a preview of the current list at that index
                        // with request code 101. Delete is left enabled, and the preview result
                        // replaces the list.
                        Intent intent = new Intent(getActivity(), ImagePreviewDelActivity.class);
                        intent.putExtra("extra_image_items",
                                (ArrayList<b_2>) pickerAdapter.getImages());
                        intent.putExtra("selected_image_position", position);
                        intent.putExtra("extra_from_items", true);
                        intent.putExtra("hideDeleteBtn", false);
                        getActivity().startActivityForResult(intent, 101);
                    }
                }

                @Override
                public void onItemDelete(View view, int position) {
                }
            });
            // A 3-column grid whose item decoration spacing is converted from dp.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            recyclerView.addItemDecoration(new GridSpacingItemDecorationNoEdge(3,
                    AutoSizeUtils.dp2px(getActivity(), 66),
                    AutoSizeUtils.dp2px(getActivity(), 30),
                    false));
            recyclerView.setHasFixedSize(true);
            // The grid takes no focus and no nested scrolling, so it scrolls with the surrounding
            // page.
            recyclerView.setFocusableInTouchMode(false);
            recyclerView.setFocusable(false);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(pickerAdapter);
        } else {
            // An existing adapter is kept, and only its image list is swapped.
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter instanceof ImagePickerAdapter) {
                ((ImagePickerAdapter) adapter).setImages(imageList);
            }
        }
    }

    @Override
    public void onActivityResultFiles(int requestCode, int resultCode, Intent data) {
        super.onActivityResultFiles(requestCode, resultCode, data);
        // Result code 1004 carries added images for request 100. Result code 1005 carries the
        // edited preview list for request 101. A null intent is ignored in both cases.
        if (resultCode == 1004) {
            if (data == null) return;
            switch (requestCode) {
                case 100:
                    //添加图片返回
                    ArrayList<b_2> images = (ArrayList<b_2>) data
                            .getSerializableExtra("extra_result_items");
                    if (images != null && pickerList != null) {
                        images.get(0).j = false;
                        images.get(0).h = FileType.IMAGE.getExtension();
                        // Newly picked images are appended to the current list, not substituted
                        // for it.
                        RecyclerView.Adapter adapter = pickerList.getAdapter();
                        if (adapter instanceof ImagePickerAdapter) {
                            final ImagePickerAdapter pickerAdapter = (ImagePickerAdapter) adapter;
                            List<b_2> imageItems = pickerAdapter.getImages();
                            imageItems.addAll(images);
                            pickerAdapter.setImages(imageItems);
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == 1005) {
            if (data == null) return;
            switch (requestCode) {
                case 101:
                    //预览图片返回
                    ArrayList<b_2> images = (ArrayList<b_2>) data
                            .getSerializableExtra("extra_image_items");
                    if (images != null && pickerList != null) {
                        RecyclerView.Adapter adapter = pickerList.getAdapter();
                        if (adapter instanceof ImagePickerAdapter) {
                            final ImagePickerAdapter pickerAdapter = (ImagePickerAdapter) adapter;
                            // The preview result replaces the whole list, so removals made in the
                            // preview take effect.
                            pickerAdapter.setImages(images);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    protected void showExtraViews() {
        // Masks the phone number already written to the view by a load callback, so it has to run
        // after loading.
        contactPhone.setText(PhoneMasker.maskPhone(contactPhone.getText().toString()));
    }

    @Override
    public void dismissDialogs() {
        super.dismissDialogs();
        // The apply dialog is closed only when it is currently visible.
        if (applyDialog != null && applyDialog.isVisible()) {
            applyDialog.dismiss();
        }
    }
}
