/*
 * Lets a user who already has a real-name record add enterprise details: company name, business
 * licence number and one licence photo. The static start method passes a RealNameInfo in the
 * intent, and initViews either shows its name and ID number as read-only fields or closes the
 * screen. The submit flow runs in a fixed order: validateInput checks the fields, then the photo
 * is uploaded through QiniuFileUploader, and only then does the presenter receive a
 * RealNameCertification carrying the uploaded URL. Results come back through onSuccess, which
 * records the enterprise type on the cached user and routes to the result screen, or through
 * showApiError.
 */
package com.jalriza.component_me.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalriza.component_base.FileType;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.edittext.CursorVisibleOnTouchListener;
import com.jalriza.component_base.entity.base.ConstructionPic;
import com.jalriza.component_base.entity.base.GroupFileEntity;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.entity.membercertification.RealNameCertification;
import com.jalriza.component_base.entity.membercertification.RealNameCertificationResult;
import com.jalriza.component_base.entity.membercertification.RealNameInfo;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.GlideImageLoader;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_base.util.QiniuFileUploader;
import com.jalriza.component_base.widget.IdCardTipDialog;
import com.jalriza.component_base.widget.SelectableRoundedImageView;
import com.jalriza.component_me.R;
import com.jalriza.component_me.contract.RealNameCertificationContract;
import com.jalriza.component_me.presenter.RealNameCertificationPresenter;
import com.lzy.imagepicker.a.b_2;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

public class SupplementEnterpriseCertificationActivity extends BaseActivity implements View.OnClickListener,
        RealNameCertificationContract.RealNameCertificationView {

    private ImageButton leftButton;
    private TextView titleText;
    private TextView rightText;

    /**
     * Read from the intent in initViews and never reassigned; submit takes the ID card images and
     * the show-company flag from it, so the screen only stays open when it is present.
     */
    RealNameInfo realNameInfo;

    private EditText userNameEdit; //用户名
    private EditText cardNumEdit; //身份证号
    private EditText enterpriseNameEdit; //企业名称
    private EditText businessLicenseEdit; //营业执照号码
    private SelectableRoundedImageView businessLicenseImage; //营业执照

    private LinearLayout uploadSpecLayout;

    private Button submitButton;

    private LinearLayout idCardPicLayout;

    /**
     * Tip dialog opened from the upload-specification row; it is built once on first use and
     * dismissed in onDestroy.
     */
    IdCardTipDialog progressDialog;
    /**
     * The single picked licence photo, assigned only in onActivityResult; validateInput blocks
     * submission while it is null or its c value is empty.
     */
    b_2 selectedImage;

    private TextView businessLicenseHint;

    /**
     * The extra key "realNameInfo" must match the one initViews reads, or the new screen finishes
     * at once.
     */
    public static void start(@NonNull Activity activity, @NonNull RealNameInfo realNameInfo) {
        Intent intent = new Intent(activity, SupplementEnterpriseCertificationActivity.class);
        intent.putExtra("realNameInfo", realNameInfo);
        activity.startActivity(intent);
    }

    /**
     * Ties presenter subscriptions to this activity, so they end at DESTROY rather than outliving
     * the screen.
     */
    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    protected RealNameCertificationContract.RealNameCertificationPresenter createPresenter() {
        return new RealNameCertificationPresenter();
    }

    @Override
    protected RealNameCertificationContract.RealNameCertificationView createView() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_enterprise_certification;
    }

    @Override
    protected void initViews() {
        findViews();
        // The screen stays open only if the intent carries a RealNameInfo whose name and ID number
        // are both non-empty; every other case falls through to finish(). For example, a name "A"
        // with an empty ID number closes the screen.
        submitButton.setEnabled(true);
        Intent intent = getIntent();
        if(intent != null) {
            realNameInfo = intent.getParcelableExtra("realNameInfo");
            if(realNameInfo != null) {
                String userNameText = realNameInfo.getName();
                String cardNumText = realNameInfo.getIdNumber();
                if(!TextUtils.isEmpty(userNameText) && !TextUtils.isEmpty(cardNumText)) {
                    userNameEdit.setText(userNameText);
                    cardNumEdit.setText(cardNumText);
                    return;
                }
            }
        }
        finish();
    }

    private void findViews() {
        businessLicenseHint = findViewById(R.id.tv_business_license);

        titleText = (TextView) findViewById(R.id.base_tv_top_header_title);
        leftButton = (ImageButton) findViewById(R.id.base_ib_left);
        rightText = (TextView) findViewById(R.id.base_tv_right);

        userNameEdit = findViewById(R.id.et_me_enterprise_user_name);
        cardNumEdit = findViewById(R.id.et_me_enterprise_card_num);
        enterpriseNameEdit = findViewById(R.id.et_me_enterprise_name);
        businessLicenseEdit = findViewById(R.id.et_me_enterprise_business_license);
        businessLicenseImage = findViewById(R.id.sriv_me_enterprise_business_license);
        submitButton = findViewById(R.id.btn_submit);
        uploadSpecLayout = findViewById(R.id.ll_me_real_name_upload_specification);
        idCardPicLayout = findViewById(R.id.ll_id_card_pic);

        // The ID card photo section is hidden because the ID images are taken from realNameInfo
        // rather than picked again here.
        idCardPicLayout.setVisibility(View.GONE);
        leftButton.setOnClickListener(this);
        rightText.setVisibility(View.INVISIBLE);
        businessLicenseImage.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        uploadSpecLayout.setOnClickListener(this);

        titleText.setText("企业认证");

        enterpriseNameEdit.setOnTouchListener(new CursorVisibleOnTouchListener());
        businessLicenseEdit.setOnTouchListener(new CursorVisibleOnTouchListener());

        // Name and ID number come from the existing record, so disabling the fields, removing
        // focus and dropping the key listener together keep them from being edited.
        userNameEdit.setEnabled(false);
        cardNumEdit.setEnabled(false);

        userNameEdit.setFocusable(false);
        userNameEdit.setFocusableInTouchMode(false);
        cardNumEdit.setFocusable(false);
        cardNumEdit.setFocusableInTouchMode(false);

        userNameEdit.setKeyListener(null);
        cardNumEdit.setKeyListener(null);

        businessLicenseHint.setText("请上传营业执照");
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before dispatch, which keeps a double tap from starting
        // two uploads or opening two pickers.
        if(ClickDebouncer.isRapidClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.base_ib_left) {
            finish();
        } else if (id == R.id.sriv_me_enterprise_business_license) {
            // Request code 102 is the only one onActivityResult accepts for the licence photo.
            openImagePicker(102);
        } else if (id == R.id.ll_me_real_name_upload_specification) {
            showProgressDialog();
        } else if (id == R.id.btn_submit) {
            submit();
        }
    }

    private void showProgressDialog() {
        // setCompanyHidden(false) is applied only when the dialog is first created; the isShowing
        // check keeps a second tap from showing it twice.
        if(progressDialog == null) {
            progressDialog = new IdCardTipDialog(this);
            progressDialog.setCompanyHidden(false);
        }
        if(!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed if it is still visible so that it does not stay attached to a
        // destroyed activity.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Checks run in a fixed order: company name, then licence number, then photo. Only the first
     * failing check shows a toast and returns false; nothing is trimmed before checking.
     */
    private boolean validateInput() {
        String enterpriseNameText = enterpriseNameEdit.getText().toString();
        if(TextUtils.isEmpty(enterpriseNameText)) {
            showToast("请输入企业名称");
            return false;
        }
        String businessLicenseText = businessLicenseEdit.getText().toString();
        if(TextUtils.isEmpty(businessLicenseText)) {
            showToast("请输入企业营业执照号码");
            return false;
        }

        if(selectedImage == null || TextUtils.isEmpty(selectedImage.c)) {
            showToast("请上传手持营业执照照片");
            return false;
        }
        return true;
    }

    private void submit() {
        if(!validateInput()) {
            return;
        }
        // If there is no presenter, submit returns before showing loading, so no spinner is left
        // on screen.
        if(getPresenter() == null) {
            return;
        }
        showLoading("");
        // The uploader works on lists, so the single photo is wrapped in a one-element list and
        // converted to GroupFileEntity items before upload.
        List<b_2> selectImageList = new ArrayList<>(1);
        selectImageList.add(selectedImage);
        List<GroupFileEntity> files = QiniuFileUploader.getInstance().fromImagePickerItems(selectImageList);
        QiniuFileUploader.getInstance().uploadFiles(this, files, new QiniuFileUploader.UploadCallback() {
            @Override
            public void onSuccess(List<GroupFileEntity> groupFiles) {
                // On a non-empty result the first file of the first group is cast to
                // ConstructionPic, and its URL becomes the licence image sent with the
                // certification. Loading is not dismissed on this path; the presenter callbacks
                // (onSuccess or showApiError) end it.
                if(groupFiles != null && !groupFiles.isEmpty()) {
                    ConstructionPic pic = (ConstructionPic) groupFiles.get(0).getList().get(0);
                    ((RealNameCertificationContract.RealNameCertificationPresenter) getPresenter()).submitRealNameCertification(RealNameCertification.generateRealNameEnterpriseCertification(userNameEdit.getText().toString(),
                            cardNumEdit.getText().toString(),
                            realNameInfo.getIdCardFront(), realNameInfo.getIdCardBack(),
                            enterpriseNameEdit.getText().toString(), realNameInfo.isShowCompanyName(),
                            businessLicenseEdit.getText().toString(), pic.getUrl()), false);
                } else {
                    // An empty or null upload result is treated as a failure and asks the user to
                    // pick the photo again.
                    dismissLoading();
                    showToast("上传失败, 请重新选择照片");
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                dismissLoading();
                showToast(errorMessage);
            }
        });
    }

    private void openImagePicker(final int requestCode) {
        // The requestCode passed in comes back in onActivityResult and selects which branch
        // handles the result.
        ImageGridActivity.a(this, 1, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1004 combined with request code 102 is handled. Before storing the
        // first returned item, its j flag is cleared and its h value is set to the image file
        // extension; the preview is then loaded from its c value.
        if(resultCode == 1004) {
            if(data != null && requestCode == 102) {
                ArrayList<b_2> images = (ArrayList<b_2>) data.getSerializableExtra("extra_result_items");
                if(images != null) {
                    if(images.get(0) == null) {
                        return;
                    }
                    images.get(0).j = false;
                    images.get(0).h = FileType.IMAGE.getExtension();
                    selectedImage = images.get(0);
                    GlideImageLoader.loadImage(this, selectedImage.c, businessLicenseImage);
                }
            }
        }
    }

    @Override
    public void onSuccess(Object response) {
        // The base onSuccess runs first. The activity then finishes whatever the response type is,
        // but it navigates only when the response is a RealNameCertificationResult.
        super.onSuccess(response);
        if(response instanceof RealNameCertificationResult) {
            RealNameCertificationResult realNameCertificationResult = (RealNameCertificationResult) response;
            Bundle bundle = new Bundle();
            bundle.putInt("count", realNameCertificationResult.getPendingCount());
            bundle.putString("time", realNameCertificationResult.getEstimatedTime());
            // "supplement" = true together with the pending count and the estimated time is read
            // by the result screen from "common_bundle".
            bundle.putBoolean("supplement", true);

            // 修改用户信息的realNameType字段
            User user = LoginManager.getUser();
            // The cached user is marked "enterprise" and saved, so the rest of the app sees the
            // new certification type without reloading it from the server.
            if(user != null) {
                user.setRealNameType("enterprise");
                LoginManager.saveUser(user);
            }

            ARouter.getInstance().build("/home/RealNameCertificationResultActivity")
                    .withBundle("common_bundle", bundle)
                    .navigation();
        }
        finish();
    }

    @Override
    public void showApiError(BaseResult baseResult) {
        // Loading is dismissed before branching. Status 422 shows only the first non-empty message
        // from the result's msg list as a long toast; every other status goes to the base handler.
        dismissLoading();
        if(baseResult.getStatus() == 422) {
            Object data = baseResult.getData();
            if(data instanceof RealNameCertificationResult) {
                List<String> messageList = ((RealNameCertificationResult)data).getMsg();
                if(messageList != null && messageList.size() > 0) {
                    String message = messageList.get(0);
                    if(!TextUtils.isEmpty(message)) {
                        showToastLong(message);
                    }
                }
            }
        } else {
            super.showApiError(baseResult);
        }
    }

    @Override
    public void showNetworkError(String error) {
        super.showNetworkError(error);
    }
}
