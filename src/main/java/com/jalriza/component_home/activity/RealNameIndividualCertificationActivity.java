/*
 * Collects a personal real-name certification: the person's name, an 18-character ID number and
 * photos of both sides of the ID. Each photo tile opens the image picker with request code 100 or
 * 101, and onActivityResult stores the returned item in the matching field and previews it. Submit
 * runs validateInput, uploads the two photos in front-then-back order through QiniuFileUploader,
 * builds a RealNameCertification from the returned URLs and the current text, and hands it to the
 * presenter. The presenter answers through onSuccess, which opens the result screen, or through
 * showApiError. The right header text replaces this screen with the enterprise one.
 */
package com.jalriza.component_home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalriza.component_base.FileType;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.edittext.CursorVisibleOnTouchListener;
import com.jalriza.component_base.entity.base.ConstructionPic;
import com.jalriza.component_base.entity.base.GroupFileEntity;
import com.jalriza.component_base.entity.membercertification.RealNameCertification;
import com.jalriza.component_base.entity.membercertification.RealNameCertificationResult;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.GlideImageLoader;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_base.util.QiniuFileUploader;
import com.jalriza.component_base.util.SpUtils;
import com.jalriza.component_base.widget.IdCardTipDialog;
import com.jalriza.component_base.widget.SelectableRoundedImageView;
import com.jalriza.component_home.R;
import com.jalriza.component_home.contract.RealNameCertificationContract;
import com.jalriza.component_home.presenter.RealNameCertificationPresenter;
import com.lzy.imagepicker.a.b_2;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 个人实名认证
 */
@Route(path = "/home/RealNameIndividualCertificationActivity")
public class RealNameIndividualCertificationActivity extends BaseActivity<RealNameCertificationContract.View, RealNameCertificationContract.Presenter>
    implements RealNameCertificationContract.View, TextWatcher, View.OnClickListener {

    private IdCardTipDialog loadingDialog;
    private TextView titleView;
    private ImageButton backButton;
    private TextView rightText;
    private EditText userNameInput;
    private EditText cardNumInput;
    private SelectableRoundedImageView frontImageView;
    private SelectableRoundedImageView backImageView;
    private LinearLayout uploadSpecLayout;
    private Button submitButton;

    /**
     * Picked items for the two ID sides. Each stays null until the picker returns for request code
     * 100 or 101, and validateInput requires both to be set with a non-empty c.
     */
    b_2 idCardFront;
    b_2 idCardBack;

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_real_name_certification;
    }

    @Override
    protected void initViews() {
        titleView = findViewById(R.id.base_tv_top_header_title);
        backButton = findViewById(R.id.base_ib_left);
        rightText = findViewById(R.id.base_tv_right);
        userNameInput = findViewById(R.id.et_me_real_name_user_name);
        cardNumInput = findViewById(R.id.et_me_real_name_card_num);
        frontImageView = findViewById(R.id.iv_me_real_name_positive);
        backImageView = findViewById(R.id.iv_me_real_name_back);
        uploadSpecLayout = findViewById(R.id.ll_me_real_name_upload_specification);
        submitButton = findViewById(R.id.btn_submit);
        backButton.setOnClickListener(this);
        rightText.setOnClickListener(this);
        frontImageView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // This activity is the single click listener for the six clickable views, and onClick
        // tells them apart by view id.
        uploadSpecLayout.setOnClickListener(this);

        titleView.setText("个人认证");
        rightText.setText("企业认证");

        userNameInput.addTextChangedListener(this);
        cardNumInput.addTextChangedListener(this);

        userNameInput.setOnTouchListener(new CursorVisibleOnTouchListener());
        cardNumInput.setOnTouchListener(new CursorVisibleOnTouchListener());
        // The button starts enabled, so a tap on submit is what reports missing fields, through
        // the toasts in validateInput.
        submitButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // When ClickDebouncer reports a rapid click the tap is dropped before any branch runs.
        if (ClickDebouncer.isRapidClick()) {
            return;
        }
        int id = v.getId();
        // The back button only closes this screen, while the right header text starts the
        // enterprise screen and finishes this one so the two do not stack.
        if (id == R.id.base_ib_left) {
            finish();
        } else if (id == R.id.base_tv_right) {
            launch(RealNameIndividualCertificationActivity.this, RealNameEnterpriseCertificationActivity.class, null);
            finish();
        } else if (id == R.id.iv_me_real_name_positive) {
            // Request code 100 fills the front slot and 101 fills the back slot in
            // onActivityResult.
            startImagePicker(100);
        } else if (id == R.id.iv_me_real_name_back) {
            startImagePicker(101);
        } else if (id == R.id.ll_me_real_name_upload_specification) {
            showSpecDialog();
        } else if (id == R.id.btn_submit) {
            submit();
        }
    }

    /**
     * The dialog is built once with setCompanyHidden(true) and reused; a tap while it is already
     * showing does nothing.
     */
    private void showSpecDialog() {
        if (loadingDialog == null) {
            loadingDialog = new IdCardTipDialog(this);
            loadingDialog.setCompanyHidden(true);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing is dismissed here so it does not outlive the activity window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Checks run in screen order and stop at the first failure with its own toast. Example: name
     * "Li" with the 18-character ID "123" padded to 18 digits passes the length check but returns
     * false if LoginManager.isValidIdCard rejects it. A one-character name is refused the same way
     * as an empty one.
     */
    private boolean validateInput() {
        String userName = userNameInput.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            showToast("请输入姓名");
            return false;
        } else if (userName.length() == 1) {
            showToast("请输入姓名");
            return false;
        }

        String cardNum = cardNumInput.getText().toString();
        if (TextUtils.isEmpty(cardNum)) {
            showToast("请输入身份证号码");
            return false;
        } else if (cardNum.length() != 18) {
            showToast("请输入身份证号码");
            return false;
        } else if (!LoginManager.isValidIdCard(cardNum)) {
            showToast("请输入正确身份证号码");
            return false;
        }

        // 身份证正面
        if (idCardFront == null || TextUtils.isEmpty(idCardFront.c)) {
            showToast("请上传身份证正面");
            return false;
        }
        // 身份证背面
        if (idCardBack == null || TextUtils.isEmpty(idCardBack.c)) {
            showToast("请上传身份证背面");
            return false;
        }
        return true;
    }

    private void submit() {
        // Nothing starts unless validation passes and a presenter is attached; the failure
        // branches below and showApiError dismiss the loading indicator shown next.
        if (!validateInput() || getPresenter() == null) {
            return;
        }
        showLoading("");
        // Order matters: onSuccess reads index 0 as the front and 1 as the back.
        List<b_2> items = new ArrayList<>(2);
        items.add(idCardFront);
        items.add(idCardBack);

        // The two items become upload groups, and the callback expects one group back whose list
        // keeps this order.
        List<GroupFileEntity> groupFileEntities = QiniuFileUploader.getInstance().fromImagePickerItems(items);
        QiniuFileUploader.getInstance().uploadFiles(this, groupFileEntities, new QiniuFileUploader.UploadCallback() {
            @Override
            public void onSuccess(List<GroupFileEntity> groupFileEntities) {
                // On a null or empty result only the indicator is dismissed; no message is shown
                // on this screen.
                if (groupFileEntities == null || groupFileEntities.isEmpty()) {
                    dismissLoading();
                    return;
                }
                // Only the first group is read, and its pictures are matched by position.
                GroupFileEntity groupFileEntity = groupFileEntities.get(0);
                List<ConstructionPic> constructionPics = groupFileEntity.getList();
                ConstructionPic front = constructionPics.get(0);
                ConstructionPic back = constructionPics.get(1);

                // The name and ID are read again at callback time, so edits made during the upload
                // are the values sent.
                RealNameCertification realNameCertification = RealNameCertification.generateRealNameIndividualCertification(userNameInput.getText().toString(),
                        cardNumInput.getText().toString(),
                        front.getUrl(),
                        back.getUrl());
                // The second argument is false; the reply comes back through onSuccess or
                // showApiError.
                getPresenter().submitRealNameCertification(realNameCertification, false);
            }

            @Override
            public void onFailure(String errorMessage) {
                dismissLoading();
                showToast(errorMessage);
            }
        });
    }

    private void startImagePicker(int requestCode) {
        // The request code chosen in onClick is the one onActivityResult later uses to pick the
        // slot.
        ImageGridActivity.a(this, 1, requestCode);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1004 with data and request code 100 or 101 is handled; anything else
        // ends after the superclass call.
        if (resultCode == 1004 && data != null &&
                (requestCode == 100 || requestCode == 101)) {
            ArrayList<b_2> images = (ArrayList<b_2>) data.getSerializableExtra("extra_result_items");
            // The picked items arrive under "extra_result_items"; both a null list and an empty
            // list are ignored, and only the first entry is used.
            if (images != null && !images.isEmpty()) {
                if (images.get(0) == null) {
                    return;
                }
                // Before it is stored, the first item gets j set to false and h set to the image
                // extension from FileType.
                images.get(0).j = false;
                images.get(0).h = FileType.IMAGE.getExtension();
                if (requestCode == 100) {
                    idCardFront = images.get(0);
                    if (idCardFront != null) {
                        GlideImageLoader.loadImage(RealNameIndividualCertificationActivity.this, idCardFront.c, frontImageView);
                    }

                } else {
                    idCardBack = images.get(0);
                    if (idCardBack != null) {
                        GlideImageLoader.loadImage(RealNameIndividualCertificationActivity.this, idCardBack.c, backImageView);
                    }
                }
            }
        }
    }

    @Override
    protected RealNameCertificationContract.View createView() {
        // The activity serves as its own contract view, paired with the
        // RealNameCertificationPresenter from createPresenter.
        return this;
    }

    @Override
    protected RealNameCertificationContract.Presenter createPresenter() {
        return new RealNameCertificationPresenter();
    }

    @Override
    public <T> ObservableTransformer<T, T> lifecycleTransformer() {
        // Streams composed with this transformer stop at the DESTROY event, so a late reply does
        // not reach a destroyed screen.
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    public void onSuccess(Object result) {
        super.onSuccess(result);
        // For a RealNameCertificationResult, "count" and "time" are passed to the result screen
        // and the current time is saved under "real_name_submit_time". This screen finishes
        // whatever the result type is.
        if (result instanceof RealNameCertificationResult) {
            RealNameCertificationResult realNameCertificationResult = (RealNameCertificationResult) result;
            Bundle arg = new Bundle();
            arg.putInt("count", realNameCertificationResult.getPendingCount());
            arg.putString("time", realNameCertificationResult.getEstimatedTime());
            SpUtils.getDefault().putLong("real_name_submit_time", System.currentTimeMillis(), true);
            launch(RealNameIndividualCertificationActivity.this, RealNameCertificationResultActivity.class, arg);
        }
        finish();
    }

    @Override
    public void showApiError(BaseResult result) {
        dismissLoading();
        // Status 422 shows the first non-empty entry of the result's msg list as a long toast, and
        // shows nothing otherwise. Every other status goes to the base handling.
        if (result.getStatus() == 422) {
            Object o = result.getData();
            if (o instanceof RealNameCertificationResult) {
                RealNameCertificationResult realNameCertificationResult = (RealNameCertificationResult) o;
                List<String> messages = realNameCertificationResult.getMsg();
                if (messages != null && messages.size() > 0) {
                    String msgContent = messages.get(0);
                    if (!TextUtils.isEmpty(msgContent)) {
                        showToastLong(msgContent);
                    }
                }
            }
        } else {
            super.showApiError(result);
        }
    }

    @Override
    public void showNetworkError(String error) {
        super.showNetworkError(error);
    }
}
