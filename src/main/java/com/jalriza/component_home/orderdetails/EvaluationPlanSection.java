/*
 * Drives the bottom bar of an order details screen for the evaluation plan service type, on top of
 * SchemeOrderDetails. Each overridden bar hook first lets the parent draw. Then requestCode
 * replaces the bottom content with a freshly inflated layout that holds a plan link and either a
 * grab button or a quote button. The hook hides the link when the task order has no attachments.
 * Clicks return through onClick, where the plan link opens an attachment dialog built from a
 * filtered copy of the order's attachments, and dismissDialogs closes those dialogs along with the
 * parent's.
 */
package com.jalriza.component_home.orderdetails;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalriza.component_base.FileType;
import com.jalriza.component_base.entity.order.TaskOrder;
import com.jalriza.component_base.status.WorkflowStatus;
import com.jalriza.component_base.util.FileUtil;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_base.widget.AttachmentFileSendMailDialog;
import com.jalriza.component_base.widget.AttachmentPictureDialog;
import com.jalriza.component_home.R;
import com.jalriza.component_home.activity.OrderDetailsActivity;
import com.lzy.imagepicker.a.b_2;

import java.util.ArrayList;
import java.util.List;

/**
 * evaluation plan order details
 */

public class EvaluationPlanSection extends SchemeOrderDetails {
    /**
     * Reassigned on every requestCode call, so these refer to the most recently inflated layout
     * and are null before the first bar is shown.
     */
    Button orderNowButton;
    LinearLayout seePlanLayout;
    Button quoteNowButton;

    private static final int contentLayoutId = R.layout.order_details_bottom_grab_evaluation_content;

    /**
     * Copy of the task order's attachments, made on the first plan click and filtered in place;
     * later clicks reuse and re-filter this same list instead of copying again.
     */
    List<TaskOrder.TaskOrderAttachment> attachments;
    /**
     * Held as fields so dismissDialogs can close whichever dialog is still showing.
     */
    AttachmentPictureDialog pictureDialog;
    AttachmentFileSendMailDialog fileDialog;

    EvaluationPlanSection(OrderDetailsActivity activity, Integer orderId, String bigClassCode, String smallClassCode, String smallClassName, String orderTypeCode, int systemCode) {
        super(activity, orderId, bigClassCode, smallClassCode, smallClassName, orderTypeCode, systemCode);
    }

    /**
     * The parent runs first because requestCode then clears bottomLayout and puts in the
     * evaluation layout with the grab button showing.
     */
    @Override
    protected void showWaitingGrabBar() {
        super.showWaitingGrabBar();
        requestCode(true);
        if (taskOrder == null || taskOrder.getAttachments() == null || taskOrder.getAttachments().isEmpty()) {
            seePlanLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates without attaching, then empties bottomLayout and adds the new layout, so only one
     * copy is present at a time. isGrab true shows order-now and hides quote-now; false does the
     * reverse.
     */
    private void requestCode(boolean isGrab) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(contentLayoutId, bottomLayout, false);
        bottomLayout.removeAllViews();
        bottomLayout.addView(linearLayout);

        seePlanLayout = linearLayout.findViewById(com.jalriza.component_base.R.id.ll_see_plan);
        orderNowButton = linearLayout.findViewById(com.jalriza.component_base.R.id.btn_evaluation_order_now);
        quoteNowButton = linearLayout.findViewById(com.jalriza.component_base.R.id.btn_evaluation_quote_now);

        Button button;
        if (isGrab) {
            orderNowButton.setVisibility(View.VISIBLE);
            quoteNowButton.setVisibility(View.GONE);
            button = orderNowButton;
        } else {
            orderNowButton.setVisibility(View.GONE);
            quoteNowButton.setVisibility(View.VISIBLE);
            button = quoteNowButton;
        }

        // The visible button is disabled when isCancelApplication() or isPaused() is true or
        // LoginManager.isNotOrdinaryUser() is false. The layout is freshly inflated, so in that
        // case neither the button nor the plan link has a click listener.
        if (isCancelApplication() || !LoginManager.isNotOrdinaryUser() || isPaused()) {
            button.setEnabled(false);
        } else {
            seePlanLayout.setOnClickListener(this);
            button.setEnabled(true);
            button.setOnClickListener(this);
        }
    }

    /**
     * requestCode(false) shows the quote button, and updateQuoteButton then adjusts it. When
     * attachments exist, the plan link and contact layout are still hidden if the status equals
     * SELECTED's code ignoring case and subStatus is exactly 0.
     */
    @Override
    protected void showWaitingQuoteBar() {
        super.showWaitingQuoteBar();

        requestCode(false);
        updateQuoteButton(quoteNowButton);

        if (taskOrder == null || taskOrder.getAttachments() == null || taskOrder.getAttachments().isEmpty()) {
            seePlanLayout.setVisibility(View.GONE);
        } else {
            String status = taskOrder.getStatus();
            Integer subStatus = taskOrder.getSubStatus();
            // subStatus is null-checked before the comparison with 0, because unboxing a null
            // Integer would throw NullPointerException.
            if (WorkflowStatus.SELECTED.getCode().equalsIgnoreCase(status) && subStatus != null && subStatus == 0) {
                if (seePlanLayout != null) {
                    seePlanLayout.setVisibility(View.GONE);
                }
                if (contactPhoneView != null) {
                    contactPhoneLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * After its own parent call, this follows showWaitingQuoteBar step for step, including the
     * SELECTED with subStatus 0 rule.
     */
    @Override
    protected void showQuotedBar() {
        super.showQuotedBar();

        requestCode(false);
        updateQuoteButton(quoteNowButton);
        if (taskOrder == null || taskOrder.getAttachments() == null || taskOrder.getAttachments().isEmpty()) {
            seePlanLayout.setVisibility(View.GONE);
        } else {
            String status = taskOrder.getStatus();
            Integer subStatus = taskOrder.getSubStatus();
            if (WorkflowStatus.SELECTED.getCode().equalsIgnoreCase(status) && subStatus != null && subStatus == 0) {
                if (seePlanLayout != null) {
                    seePlanLayout.setVisibility(View.GONE);
                }
                if (contactPhoneView != null) {
                    contactPhoneLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Dispatches by view id. The quote button runs quoteNow or startService according to its
     * String tag, compared ignoring case against two fixed labels; a non-String or unmatched tag
     * does nothing. Ids not handled here go to the parent.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.jalriza.component_base.R.id.ll_see_plan) {
            initViews();
        } else if (id == com.jalriza.component_base.R.id.btn_evaluation_order_now) {
            grabNow();
        } else if (id == com.jalriza.component_base.R.id.btn_evaluation_quote_now) {
            Object tag = view.getTag();
            if (tag instanceof String) {
                String text = (String) tag;
                if ("立即报价".equalsIgnoreCase(text)) {
                    quoteNow();
                } else if ("开始服务".equalsIgnoreCase(text)) {
                    startService();
                }
            }
        } else {
            super.onClick(view);
        }
    }

    /**
     * Shows a toast when the user is not logged in, when the order has no attachments, or when
     * nothing is left after filtering. Otherwise it picks a dialog by whether the first remaining
     * entry is an image file.
     */
    private void initViews() {
        if (LoginManager.isNotLoggedIn()) {
            showToast("请登录后查看");
        } else {
            if (taskOrder != null && taskOrder.getAttachments() != null && !taskOrder.getAttachments().isEmpty()) {
                if (attachments == null) {
                    attachments = new ArrayList<>(taskOrder.getAttachments());
                }
                // Null entries and entries whose file is an image are dropped.
                for (int i = 0; i < attachments.size(); i++) {
                    TaskOrder.TaskOrderAttachment attachment = attachments.get(i);
                    if (attachment == null || FileUtil.isImageFile(attachment.getAttachment())) {
                        attachments.remove(i);
                        // Steps back after a removal so the element shifted into index i is
                        // checked too; for [image, image, doc] both images are removed at index 0
                        // and the doc remains.
                        i--;
                    }
                }
                if (attachments.isEmpty()) {
                    showToast("未上传文件附件, 请查看附件照片");
                } else if (FileUtil.isImageFile(attachments.get(0).getAttachment())) {
                    // Takes image entries from the start of the list and stops at the first
                    // non-image one.
                    List<b_2> imageItems = new ArrayList<>();
                    for (TaskOrder.TaskOrderAttachment attachment : attachments) {
                        if (FileUtil.isImageFile(attachment.getAttachment())) {
                            b_2 imageItem = new b_2(false);
                            imageItem.h = FileType.IMAGE.getExtension();
                            imageItem.c = attachment.getAttachment();
                            imageItems.add(imageItem);
                        } else {
                            break;
                        }
                    }
                    pictureDialog = new AttachmentPictureDialog.AttachmentPictureBuilder()
                            .setImageItems(imageItems)
                            .setListener(new AttachmentPictureDialog.DismissListener() {
                                @Override
                                public void onDismissed() {
                                }
                            })
                            .build();
                    pictureDialog.show(getActivity().getSupportFragmentManager(), "Attachment");
                } else {
                    // This local list shadows the field and takes entries from the start of
                    // this.attachments up to the first image file.
                    List<TaskOrder.TaskOrderAttachment> attachments = new ArrayList<>();
                    for (TaskOrder.TaskOrderAttachment attachment : this.attachments) {
                        if (!FileUtil.isImageFile(attachment.getAttachment())) {
                            attachments.add(attachment);
                        } else {
                            break;
                        }
                    }
                    // Built with the order id and the collected entries; a chosen file name goes
                    // to the activity's checkStoragePermissionWithName, and cancel does nothing.
                    fileDialog = new AttachmentFileSendMailDialog
                            .AttachmentFileSendMailDialogBuilder(orderId)
                            .setAttachments(attachments)
                            .setListener(new AttachmentFileSendMailDialog.OnAttachmentSelectListener() {
                                @Override
                                public void onAttachmentChosen(String fileName) {
                                    getActivity().checkStoragePermissionWithName(fileName);
                                }

                                @Override
                                public void onCancel() {

                                }
                            })
                            .build();
                    fileDialog.show(getActivity().getSupportFragmentManager(), "Attachment");
                }
            } else {
                showToast("未上传方案附件");
            }
        }
    }

    /**
     * Closes this class's dialogs after the parent's, and only those currently visible, so a
     * dialog that was never shown or is already closed is left alone.
     */
    @Override
    public void dismissDialogs() {
        super.dismissDialogs();
        if (pictureDialog != null && pictureDialog.isVisible()) {
            pictureDialog.dismiss();
        }
        if (fileDialog != null && fileDialog.isVisible()) {
            fileDialog.dismiss();
        }
    }
}
