/*
 * Shows a bottom-anchored dialog for an order's attachments. The user can tap one to hand its
 * address to an OnAttachmentSelectListener, or type an email address to have the server mail that
 * order's attachments. The first attachment fills a fixed row tagged with index 0. When there are
 * more, a toggle shows or hides rows for the rest, which are inflated in the background the first
 * time they are expanded. loadFileSize fills each row's size label from a remote lookup on an IO
 * thread, and row clicks find their attachment through the Integer index in the row's tag, so tags
 * and list order must match.
 */
package com.jalriza.component_base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.AsyncLayoutInflater;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalriza.component_base.R;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.order.TaskOrder;
import com.jalriza.component_base.retrofit.ApiClient;
import com.jalriza.component_base.retrofit.ApiStores;
import com.jalriza.component_base.retrofit.ProgressObserver;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.ClickThrottle;
import com.jalriza.component_base.util.LogUtil;
import com.jalriza.component_base.util.StringCheckUtils;
import com.jalriza.component_base.util.ToastUtils;
import com.jalriza.component_base.util.Exceptions.ApiException;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import me.jessyan.autosize.utils.AutoSizeUtils;

public class AttachmentFileSendMailDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Pixel height of 310dp, worked out once in onResume; zero means it has not been computed yet.
     */
    private int dialogHeight;
    EditText etMail;
    TextView tvMore;
    ImageView ivDown;
    LinearLayout llContent;
    private OnAttachmentSelectListener listener;
    /**
     * Row tags and llContent's child positions both index into this list, so its order must stay
     * fixed while the dialog is shown.
     */
    private List<TaskOrder.TaskOrderAttachment> attachments;
    private Integer orderId;
    /**
     * Cached when the view is built; it stays null when the list is null or empty.
     */
    TaskOrder.TaskOrderAttachment firstAttachment;

    /**
     * The order id is required because sendMail sends it with every request.
     */
    private static AttachmentFileSendMailDialog newInstance(@NonNull Integer orderId, List<TaskOrder.TaskOrderAttachment> attachments, OnAttachmentSelectListener listener) {
        AttachmentFileSendMailDialog dialog = new AttachmentFileSendMailDialog();
        dialog.setOrderId(orderId);
        dialog.setListener(listener);
        dialog.setAttachments(attachments);

        return dialog;
    }

    private void setListener(OnAttachmentSelectListener listener) {
        this.listener = listener;
    }

    public List<TaskOrder.TaskOrderAttachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<TaskOrder.TaskOrderAttachment> attachments) {
        this.attachments = attachments;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order id, the attachments and the listener live only in fields, so a dialog the
        // system recreates (after a rotation or a restore) has none of them and closes itself.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }

        Activity activity = getActivity();
        if (activity != null && activity.getWindow() != null) {
            // Keeps the soft keyboard hidden when the dialog first appears; it opens only when the
            // user taps the address field.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() == null) return;

        if (dialogHeight == 0) {
            dialogHeight = AutoSizeUtils.dp2px(getActivity(), 310);
        }
        // Runs on every resume: full width, height taken from the content, pinned to the bottom
        // edge.
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow == null) return;

        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        dialogWindow.setGravity(Gravity.BOTTOM);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), com.jzxiang.pickerview.R.style.Dialog_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        View contentView = createContentView();
        dialog.setContentView(contentView);
        return dialog;
    }

    View createContentView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.base_dialog_file_layout, null);

        ImageView ivHide = (ImageView) contentView.findViewById(R.id.iv_hide);
        ivHide.setOnClickListener(this);
        etMail = (EditText) contentView.findViewById(R.id.et_dialog_mail);
        Button btnConfirm = (Button) contentView.findViewById(R.id.btn_dialog_confirm);
        btnConfirm.setOnClickListener(this);
        llContent = (LinearLayout) contentView.findViewById(R.id.ll_content);
        // With no attachments, the first row keeps its layout text and the toggle is never wired,
        // so tvMore and ivDown stay null.
        if (attachments != null && !attachments.isEmpty()) {
            firstAttachment = attachments.get(0);
            TextView fileName = (TextView) contentView.findViewById(R.id.tv_dialog_file_name);
            TextView fileSize = (TextView) contentView.findViewById(R.id.tv_dialog_file_size);
            fileName.setText(StringCheckUtils.getFileNameWithoutExtension(firstAttachment.getAttachment()));
            loadFileSize(firstAttachment.getAttachment(), fileSize);

            // A single attachment hides the extra-rows area. Only with two or more is the toggle
            // wired, and it starts collapsed.
            if (attachments.size() == 1) {
                llContent.setVisibility(View.GONE);
            } else {
                llContent.setVisibility(View.VISIBLE);
                LinearLayout llMore = (LinearLayout) contentView.findViewById(R.id.ll_more);
                llMore.setOnClickListener(this);
                tvMore = (TextView) contentView.findViewById(R.id.tv_more);
                ivDown = (ImageView) contentView.findViewById(R.id.iv_down);

                collapse();
            }
        }

        LinearLayout llFile = (LinearLayout) contentView.findViewById(R.id.ll_dialog_file);
        // Tag 0 links this row to attachments.get(0). The click handler checks the list again, so
        // with no attachments a tap does nothing.
        llFile.setTag(0);
        llFile.setVisibility(View.VISIBLE);
        llFile.setOnClickListener(this);

        return contentView;
    }

    /**
     * Marks the toggle collapsed with tag 0, turns the arrow back, and hides children 1 to
     * count-1. It hides them only once llContent holds one child per attachment, so before the
     * first expand there is nothing to hide.
     */
    private void collapse() {
        tvMore.setText("展开之前提交版本");
        tvMore.setTag(0);
        ivDown.animate().rotation(0);

        int count = attachments.size();
        //需要同步更新attachment与子View的顺序或数量
        if (llContent.getChildCount() == count) {
            for (int i = 1; i < count; i++) {
                llContent.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Marks the toggle expanded with tag 1 and flips the arrow. If llContent already holds one
     * child per attachment, the hidden rows are simply shown. Otherwise a row is inflated off the
     * main thread for each index from 1 to count-1 and added when ready; for example, 3
     * attachments queue rows for indexes 1 and 2.
     */
    private void expand() {
        tvMore.setText("收起之前提交版本");
        tvMore.setTag(1);
        ivDown.animate().rotation(180);

        int count = attachments.size();
        //需要同步更新attachment与子View的顺序或数量
        if (llContent.getChildCount() == count) {  //如果子view数量一样，直接显示
            for (int i = 1; i < count; i++) {
                llContent.getChildAt(i).setVisibility(View.VISIBLE);
            }
        } else {
            if (getActivity() == null) return;
            AsyncLayoutInflater layoutInflater = new AsyncLayoutInflater(getActivity());
            for (int i = 1; i < count; i++) {
                // Copied to a final local so each callback binds the attachment for the index it
                // was queued with.
                final int index = i;
                //如果子view数量不同，新增
                layoutInflater.inflate(R.layout.item_file, llContent, new AsyncLayoutInflater.OnInflateFinishedListener() {

                    @Override
                    public void onInflateFinished(@NonNull View view, int resid, @Nullable ViewGroup parent) {
                        TaskOrder.TaskOrderAttachment attachment = attachments.get(index);
                        view.setVisibility(View.VISIBLE);
                        llContent.addView(view);
                        LinearLayout llFile = (LinearLayout) view.findViewById(R.id.ll_dialog_file);
                        // The tag carries the index into onClick, which reads the attachment from
                        // the same list.
                        llFile.setTag(index);
                        bindItemClick(llFile);
                        TextView fileName = (TextView) view.findViewById(R.id.tv_dialog_file_name);
                        fileName.setText(StringCheckUtils.getFileNameWithoutExtension(attachment.getAttachment()));
                        TextView fileSize = (TextView) view.findViewById(R.id.tv_dialog_file_size);
                        loadFileSize(attachment.getAttachment(), fileSize);
                    }
                });
            }
        }
    }

    private void bindItemClick(View view) {
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A rapid repeat tap on any of this dialog's clickable views is dropped here.
        if (ClickThrottle.isRapidClick()) {
            return;
        }

        if (view.getId() == R.id.iv_hide) {
            this.dismiss();

        } else if (view.getId() == R.id.btn_dialog_confirm) {
            if (etMail == null) return;
            String text = etMail.getText().toString();
            // Only a non-empty address containing "@" is sent, so "a@b" passes; anything else is
            // dropped without a message.
            if (TextUtils.isEmpty(text) || !text.contains("@")) {
                return;
            }

            sendMail(text);

        } else if (view.getId() == R.id.ll_dialog_file) {
            Object tag = view.getTag();
            // Every row shares the id R.id.ll_dialog_file and is told apart only by its tag. A tag
            // outside the list, or a null listener, makes the tap do nothing.
            if (tag instanceof Integer && listener != null) {
                Integer index = (Integer) tag;
                List<TaskOrder.TaskOrderAttachment> attachments = getAttachments();
                if (attachments == null || index >= attachments.size()) return;
                TaskOrder.TaskOrderAttachment attachment = attachments.get(index);
                if (attachment != null && !TextUtils.isEmpty(attachment.getAttachment())) {
                    // Choosing an attachment closes the dialog, and onDismiss then calls onCancel,
                    // so the listener receives both calls in that order.
                    listener.onAttachmentChosen(attachment.getAttachment());
                    dismiss();
                }
            }

        } else if (view.getId() == R.id.ll_more) {
            // tvMore's tag holds the toggle state: 0 means collapsed and any other value means
            // expanded.
            Object tag = tvMore.getTag();
            if (tag instanceof Integer) {
                int isExpand = (int) tag;
                if (isExpand == 0) {
                    expand();
                } else {
                    collapse();
                }
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Fires for every dismissal: the close icon, the back key, an outside touch, a chosen
        // attachment, or a successfully sent mail.
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * The order id is required in the constructor. Attachments and listener are optional and stay
     * null if they are not set.
     */
    public static class AttachmentFileSendMailDialogBuilder {
        private OnAttachmentSelectListener listener;
        private List<TaskOrder.TaskOrderAttachment> attachments;
        private Integer orderId;

        public AttachmentFileSendMailDialogBuilder(@NonNull Integer orderId) {
            this.orderId = orderId;
        }

        public AttachmentFileSendMailDialogBuilder setAttachments(List<TaskOrder.TaskOrderAttachment> attachments) {
            this.attachments = attachments;
            return this;
        }

        public AttachmentFileSendMailDialogBuilder setListener(OnAttachmentSelectListener listener) {
            this.listener = listener;
            return this;
        }

        public AttachmentFileSendMailDialog build() {
            return newInstance(orderId, attachments, listener);
        }
    }

    /**
     * onAttachmentChosen receives a non-empty attachment path from the list; onCancel fires on
     * each dismissal.
     */
    public interface OnAttachmentSelectListener {
        /**
         * 用户选中了指定的附件
         *
         * @param attachment 附件路径
         */
        void onAttachmentChosen(String attachment);

        void onCancel();
    }

    /**
     * Looks up the file size on an IO thread through ApiClient.getRemoteFileSize and writes it on
     * the main thread in whole kilobytes. For example, 1500 bytes show "1k" and 500 bytes show
     * "0k". An empty URL or a failed lookup leaves the label as it was.
     */
    private void loadFileSize(String url, TextView tvSize) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Observable.just(url)
                .map(new Function<String, Long>() {
                    @Override
                    public Long apply(String url) throws Exception {
                        return ApiClient.getRemoteFileSize(url);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(Long size) {
                        LogUtil.logInfo("okhttp", "文件size = " + size + "byte");
                        tvSize.setText(size / 1024 + "k");
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Asks the server to mail the order's attachments, passing the order id, the fixed type
     * "orderAttachment" and the address. The request runs on an IO thread and its callbacks run on
     * the main thread. On success a toast is shown and the dialog closes. onResult shows a failure
     * toast with the result's message, and an ApiException shows its detail when there is one.
     */
    private void sendMail(String mail) {
        ApiStores apiStore = ApiClient.getRetrofit().create(ApiStores.class);
        ProgressObserver<BaseResult> subscriber = new ProgressObserver<BaseResult>(new ResultCallback<BaseResult>() {

            @Override
            public void onSuccess(BaseResult t) {
                ToastUtils.showShortToast(getActivity(), "发送成功");
                dismiss();
            }

            @Override
            public void onResult(BaseResult result) {
                ToastUtils.showShortToast(getActivity(), "发送失败, " + result.getMsg());
            }

            @Override
            public void onError(ApiException exception) {
                if (!TextUtils.isEmpty(exception.detail)) {
                    ToastUtils.showShortToast(getActivity(), exception.detail);
                }
            }
        });
        apiStore.sendMail(orderId, "orderAttachment", mail)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
