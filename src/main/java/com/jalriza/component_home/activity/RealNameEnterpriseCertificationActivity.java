/*
 * Collects an enterprise real-name certification: the person's name and 18-character ID number,
 * the enterprise name and business-licence number, and three picked photos (ID front, ID back,
 * licence). Each photo tile opens the image picker with its own request code, and onActivityResult
 * stores the returned item in the matching field and previews it. Submit runs validateInput,
 * uploads the three photos in a fixed order through QiniuFileUploader, builds a
 * RealNameCertification from the returned URLs and the current text, and hands it to the
 * presenter. The presenter answers through onSuccess, which opens the result screen, or through
 * showApiError. The header back button, the right header text and the hardware back key all
 * replace this screen with the individual one.
 */
package com.jalriza.component_home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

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
 * @description: 企业实名认证
 */
public class RealNameEnterpriseCertificationActivity extends BaseActivity<RealNameCertificationContract.View, RealNameCertificationContract.Presenter>
    implements RealNameCertificationContract.View, TextWatcher, View.OnClickListener {

    private TextView titleView;
    private ImageButton backButton;
    private TextView rightText;
    private EditText userNameInput;
    private EditText cardNumInput;
    private EditText enterpriseNameInput;
    private EditText businessLicenseInput;
    private SelectableRoundedImageView frontImageView;
    private SelectableRoundedImageView backImageView;
    private SelectableRoundedImageView businessLicenseImageView;
    private IdCardTipDialog loadingDialog;
    private LinearLayout uploadSpecLayout;
    private Button submitButton;

    /**
     * Picked image items for the three photo slots. Each stays null until onActivityResult
     * receives a pick for its request code, and validateInput requires all three to be set with a
     * non-empty c.
     */
    b_2 frontPhoto;
    b_2 backPhoto;
    b_2 businessLicensePhoto;
    boolean longTermValid;

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_enterprise_certification;
    }

    @Override
    protected void initViews() {
        titleView = findViewById(R.id.base_tv_top_header_title);
        backButton = findViewById(R.id.base_ib_left);
        rightText = findViewById(R.id.base_tv_right);
        userNameInput = findViewById(R.id.et_me_enterprise_user_name);
        cardNumInput = findViewById(R.id.et_me_enterprise_card_num);
        enterpriseNameInput = findViewById(R.id.et_me_enterprise_name);
        businessLicenseInput = findViewById(R.id.et_me_enterprise_business_license);
        frontImageView = findViewById(R.id.sriv_me_enterprise_positive);
        backImageView = findViewById(R.id.sriv_me_enterprise_back);
        businessLicenseImageView = findViewById(R.id.sriv_me_enterprise_business_license);
        submitButton = findViewById(R.id.btn_submit);
        uploadSpecLayout = findViewById(R.id.ll_me_real_name_upload_specification);
        // This activity is the single click listener for all seven clickable views, and onClick
        // tells them apart by view id.
        backButton.setOnClickListener(this);
        rightText.setOnClickListener(this);
        frontImageView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        businessLicenseImageView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        uploadSpecLayout.setOnClickListener(this);

        titleView.setText("企业认证");
        rightText.setText("个人认证");

        // A change in any of the four inputs reaches afterTextChanged, which re-runs
        // updateSubmitState.
        userNameInput.addTextChangedListener(this);
        cardNumInput.addTextChangedListener(this);
        enterpriseNameInput.addTextChangedListener(this);
        businessLicenseInput.addTextChangedListener(this);

        userNameInput.setOnTouchListener(new CursorVisibleOnTouchListener());
        cardNumInput.setOnTouchListener(new CursorVisibleOnTouchListener());
        enterpriseNameInput.setOnTouchListener(new CursorVisibleOnTouchListener());
        businessLicenseInput.setOnTouchListener(new CursorVisibleOnTouchListener());
        // The button starts enabled, so a tap on submit is what reports missing fields, through
        // the toasts in validateInput.
        submitButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // When ClickDebouncer reports a rapid click the whole tap is dropped before any branch
        // runs, so a double tap can't open two pickers or start two uploads.
        if (ClickDebouncer.isRapidClick()) {
            return;
        }
        int id = v.getId();
        // The back button and the right header text both lead to the individual screen.
        if (id == R.id.base_ib_left) {
            navigateToIndividual();
        } else if (id == R.id.base_tv_right) {
            navigateToIndividual();
        } else if (id == R.id.sriv_me_enterprise_positive) {
            // Request codes 100, 101 and 102 decide which slot onActivityResult fills: ID front,
            // ID back and licence.
            startImagePicker(100);
        } else if (id == R.id.sriv_me_enterprise_back) {
            startImagePicker(101);
        } else if (id == R.id.sriv_me_enterprise_business_license) {
            startImagePicker(102);
        } else if (id == R.id.ll_me_real_name_upload_specification) {
            showSpecDialog();
        } else if (id == R.id.btn_submit) {
            submit();
        }
    }

    /**
     * The dialog is built once and reused, with setCompanyHidden(false) applied only at creation;
     * a tap while it is already showing does nothing.
     */
    private void showSpecDialog() {
        if (loadingDialog == null) {
            loadingDialog = new IdCardTipDialog(this);
            loadingDialog.setCompanyHidden(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Starting the individual screen and then finishing this one makes the two screens replace
     * each other instead of stacking.
     */
    private void navigateToIndividual() {
        launch(RealNameEnterpriseCertificationActivity.this, RealNameIndividualCertificationActivity.class, null);
        finish();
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back is consumed by returning true after switching screens, so the default
        // finish never runs; every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            navigateToIndividual();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateSubmitState();
    }

    /**
     * Each check returns early without touching the button, so this method can only enable it,
     * never disable it. Its rules match validateInput except that the ID format check and the
     * licence photo are not tested here. Example: a 2-character name with a 17-character ID stops
     * at the length check.
     */
    private void updateSubmitState() {
        String userName = userNameInput.getText().toString();
        // A one-character name counts as incomplete, the same as an empty one.
        if (TextUtils.isEmpty(userName)) {
            return;
        } else if (userName.length() == 1) {
            return;
        }

        String cardNum = cardNumInput.getText().toString();
        if (TextUtils.isEmpty(cardNum)) {
            return;
        } else if (cardNum.length() != 18) {
            return;
        }

        // 企业名称
        String name = enterpriseNameInput.getText().toString();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // 营业执照
        String licenseNum = businessLicenseInput.getText().toString();
        if (TextUtils.isEmpty(licenseNum)) {
            return;
        }
        // 身份证正面
        if (frontPhoto == null || TextUtils.isEmpty(frontPhoto.c)) {
            return;
        }
        // 身份证背面
        if (backPhoto == null || TextUtils.isEmpty(backPhoto.c)) {
            return;
        }
        submitButton.setEnabled(true);
    }

    /**
     * Fields are checked in screen order, and the first failure shows its own toast and returns
     * false. Example: name "AB", blank ID, everything else filled gives false with the ID prompt.
     * An 18-character ID still fails if LoginManager.isValidIdCard rejects it.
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

        // 企业名称
        String name = enterpriseNameInput.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入企业名称");
            return false;
        }
        // 营业执照
        String licenseNum = businessLicenseInput.getText().toString();
        if (TextUtils.isEmpty(licenseNum)) {
            showToast("请输入企业营业执照号码");
            return false;
        }
        // 身份证正面
        if (frontPhoto == null || TextUtils.isEmpty(frontPhoto.c)) {
            showToast("请上传身份证正面");
            return false;
        }
        // 身份证背面
        if (backPhoto == null || TextUtils.isEmpty(backPhoto.c)) {
            showToast("请上传身份证背面");
            return false;
        }
        if (businessLicensePhoto == null || TextUtils.isEmpty(businessLicensePhoto.c)) {
            showToast("请上传手持营业执照照片");
            return false;
        }
        return true;
    }

    private void submit() {
        // Nothing starts unless validation passes and a presenter is attached. The loading
        // indicator shown next is dismissed by the failure branches below and by showApiError.
        if (!validateInput() || getPresenter() == null) {
            return;
        }
        showLoading("");
        // Order matters: onSuccess reads the uploaded pictures by index (0 front, 1 back, 2
        // licence).
        List<b_2> items = new ArrayList<>(3);
        items.add(frontPhoto);
        items.add(backPhoto);
        items.add(businessLicensePhoto);

        // The three items become upload groups; the success callback expects them back as one
        // group whose list keeps this order.
        List<GroupFileEntity> groupFileEntities = QiniuFileUploader.getInstance().fromImagePickerItems(items);
        QiniuFileUploader.getInstance().uploadFiles(this, groupFileEntities, new QiniuFileUploader.UploadCallback() {
            @Override
            public void onSuccess(List<GroupFileEntity> groupFileEntities) {
                // A null or empty result is handled as a failed upload: the indicator is dismissed
                // and the user is asked to pick the photos again.
                if (groupFileEntities == null || groupFileEntities.isEmpty()) {
                    dismissLoading();
                    showToast("上传失败, 请重新选择照片");
                    return;
                }
                // Only the first group is read, and its pictures are matched by position, so index
                // 2 is taken as the licence.
                GroupFileEntity groupFileEntity = groupFileEntities.get(0);
                List<ConstructionPic> constructionPics = groupFileEntity.getList();
                ConstructionPic front = constructionPics.get(0);
                ConstructionPic back = constructionPics.get(1);
                ConstructionPic businessLicense = constructionPics.get(2);

                // The text fields are read again at callback time, so edits made during the upload
                // are the values that get sent.
                RealNameCertification realNameCertification = RealNameCertification.generateRealNameEnterpriseCertification(userNameInput.getText().toString(),
                        cardNumInput.getText().toString(),
                        front.getUrl(),
                        back.getUrl(),
                        enterpriseNameInput.getText().toString(),
                        longTermValid,
                        businessLicenseInput.getText().toString(),
                        businessLicense.getUrl()
                );
                // The second argument is false; the presenter's reply comes back through onSuccess
                // or showApiError.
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
        // Only result code 1004 with data and one of this screen's three request codes is handled;
        // anything else ends after the superclass call.
        if (resultCode == 1004 && data != null &&
                (requestCode == 100 || requestCode == 101 || requestCode == 102)) {
            // The picked items come back as a serialized list under "extra_result_items", and only
            // the first entry is used.
            ArrayList<b_2> images = (ArrayList<b_2>) data.getSerializableExtra("extra_result_items");
            if (images != null) {
                if (images.get(0) == null) {
                    return;
                }
                // Before it is stored, the first item gets j set to false and h set to the image
                // extension from FileType.
                images.get(0).j = false;
                images.get(0).h = FileType.IMAGE.getExtension();

                if (requestCode == 100) {
                    frontPhoto = images.get(0);
                    GlideImageLoader.loadImage(this, frontPhoto.c, frontImageView);

                } else if (requestCode == 101) {
                    backPhoto = images.get(0);
                    GlideImageLoader.loadImage(this, backPhoto.c, backImageView);
                } else {
                    businessLicensePhoto = images.get(0);
                    GlideImageLoader.loadImage(this, businessLicensePhoto.c, businessLicenseImageView);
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
        // For a RealNameCertificationResult, the pending count and estimated time go to the result
        // screen as "count" and "time", and the current time is saved under
        // "real_name_submit_time". This screen finishes whatever the result type is.
        if (result instanceof RealNameCertificationResult) {
            RealNameCertificationResult realNameCertificationResult = (RealNameCertificationResult) result;
            Bundle arg = new Bundle();
            arg.putInt("count", realNameCertificationResult.getPendingCount());
            arg.putString("time", realNameCertificationResult.getEstimatedTime());
            SpUtils.getDefault().putLong("real_name_submit_time", System.currentTimeMillis(), true);

            launch(RealNameEnterpriseCertificationActivity.this, RealNameCertificationResultActivity.class, arg);
        }
        finish();
    }

    @Override
    public void showApiError(BaseResult result) {
        dismissLoading();
        // Status 422 shows the first non-empty entry of the result's msg list as a long toast, and
        // shows nothing when the data is not a RealNameCertificationResult or the list is empty.
        // Every other status goes to the base handling.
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
