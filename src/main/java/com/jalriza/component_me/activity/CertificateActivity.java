/*
 * Lets the user view, replace, preview and submit up to three certificate images. initViews fills
 * the three slots from the logged-in user's stored certificate list, and each slot's thumbnail and
 * upload icon start a preview or a pick with request codes 1011, 1012 or 1013, which
 * onActivityResult uses to route the result back to that slot. The setImageNPath methods are the
 * only places that store a slot's path and switch between the thumbnail and the upload prompt. On
 * confirm, the non-empty paths are uploaded through QiniuFileUploader and the returned URLs are
 * passed to the presenter, whose success callback shows a toast and closes the screen.
 */
package com.jalriza.component_me.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.FileType;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.base.ConstructionPic;
import com.jalriza.component_base.entity.base.GroupFileEntity;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.entity.member.ProfessionalCertificate;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.GlideImageLoader;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_base.util.QiniuFileUploader;
import com.jalriza.component_base.widget.SelectableRoundedImageView;
import com.jalriza.component_me.R;
import com.jalriza.component_me.contract.ProfessionalCertificateContract;
import com.jalriza.component_me.presenter.CertificatePresenter;
import com.lzy.imagepicker.a.b_2;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

public class CertificateActivity extends BaseActivity
        implements View.OnClickListener, ProfessionalCertificateContract.ProfessionalCertificateView
{

    private ImageButton backButton;
    private TextView titleView;
    private LinearLayout topLayout;
    private TextView tipText;
    private SelectableRoundedImageView image1View;
    private ImageView upload1Icon;
    private TextView upload1Text;
    private LinearLayout upload1Layout;
    private SelectableRoundedImageView image2View;
    private ImageView upload2Icon;
    private TextView upload2Text;
    private LinearLayout upload2Layout;
    private SelectableRoundedImageView image3View;
    private ImageView upload3Icon;
    private TextView upload3Text;
    private LinearLayout upload3Layout;
    private Button confirmButton;

    /**
     * Written only by showCertificates, with the entries taken from the user's stored list.
     */
    private String firstCertificatePath = "";
    private String secondCertificatePath = "";
    private String thirdCertificatePath = "";

    /**
     * The current value of each slot, either an entry from the user profile or the c value of a
     * picked item; an empty string marks an empty slot, which submitImages skips.
     */
    private String image1Path = "";
    private String image2Path = "";
    private String image3Path = "";

    private String extraPath1 = "";
    private String extraPath2 = "";
    private String extraPath3 = "";

    /**
     * buildPresenter and buildView are protected, so a subclass can supply a different presenter
     * or view without overriding these hooks.
     */
    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    protected BaseView createView() {
        return buildView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_professional_certificate;
    }

    @Override
    protected void initViews() {
        bindViews();
        titleView.setText("专业证书");
        // getUser can return null, and the certificate list can be null or empty; in each of these
        // cases the slots keep the state set by the layout.
        User user = LoginManager.getUser();
        if (user != null) {
            List<String> certificates = user.getProfessionalSkillCertificates();
            if (certificates != null && !certificates.isEmpty()) {
                showCertificates(certificates);
            }
        }
    }

    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.base_ib_left);
        titleView = (TextView) findViewById(R.id.base_tv_top_header_title);
        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        tipText = (TextView) findViewById(R.id.tv_top_tip);
        image1View = (SelectableRoundedImageView) findViewById(R.id.sriv_show1);
        upload1Icon = (ImageView) findViewById(R.id.iv_upload1);
        upload1Text = (TextView) findViewById(R.id.tv_upload_text1);
        upload1Layout = (LinearLayout) findViewById(R.id.ll_upload1);
        image2View = (SelectableRoundedImageView) findViewById(R.id.sriv_show2);
        upload2Icon = (ImageView) findViewById(R.id.iv_upload2);
        upload2Text = (TextView) findViewById(R.id.tv_upload_text2);
        upload2Layout = (LinearLayout) findViewById(R.id.ll_upload2);
        image3View = (SelectableRoundedImageView) findViewById(R.id.sriv_show3);
        upload3Icon = (ImageView) findViewById(R.id.iv_upload3);
        upload3Text = (TextView) findViewById(R.id.tv_upload_text3);
        upload3Layout = (LinearLayout) findViewById(R.id.ll_upload3);
        confirmButton = (Button) findViewById(R.id.btn_confirm);

        // Each slot gets listeners only on its thumbnail and its upload icon; the upload text and
        // the wrapping layout get none here.
        backButton.setOnClickListener(this);

        image1View.setOnClickListener(this);
        upload1Icon.setOnClickListener(this);

        image2View.setOnClickListener(this);
        upload2Icon.setOnClickListener(this);

        image3View.setOnClickListener(this);
        upload3Icon.setOnClickListener(this);

        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (ClickDebouncer.isRapidClick()) {
            return;
        }

        int id = view.getId();
        if (id == R.id.base_ib_left) {
            finish();

        } else if (id == R.id.sriv_show1) {
            // Each slot has a fixed request code: slot 1 uses 1011, slot 2 uses 1012 and slot 3
            // uses 1013. A thumbnail starts a preview and an icon starts a pick.
            previewImage(1011);

        } else if (id == R.id.iv_upload1) {
            chooseImage(1011);

        } else if (id == R.id.sriv_show2) {
            previewImage(1012);

        } else if (id == R.id.iv_upload2) {
            chooseImage(1012);

        } else if (id == R.id.sriv_show3) {
            previewImage(1013);

        } else if (id == R.id.iv_upload3) {
            chooseImage(1013);

        } else if (id == R.id.btn_confirm) {
            submitImages();
        }
    }

    private void submitImages() {

        // Without a presenter the URLs could not be submitted, so the method returns before the
        // loading dialog is shown.
        if (getPresenter() == null) {
            return;
        }

        showLoading("");

        // Each non-empty slot becomes a b_2 with c set to its path, in slot order; with slot 2
        // empty, for example, the list holds slot 1 and then slot 3.
        List<b_2> itemList = new ArrayList<>();
        if (!TextUtils.isEmpty(image1Path)) {
            b_2 item = new b_2(false);
            item.c = image1Path;
            itemList.add(item);
        }

        if (!TextUtils.isEmpty(image2Path)) {
            b_2 item = new b_2(false);
            item.c = image2Path;
            itemList.add(item);
        }

        if (!TextUtils.isEmpty(image3Path)) {
            b_2 item = new b_2(false);
            item.c = image3Path;
            itemList.add(item);
        }

        // When all three slots are empty nothing is uploaded, and the loading dialog that was just
        // opened is closed again.
        if (itemList.isEmpty()) {
            dismissLoading();
            return;
        }

        List<GroupFileEntity> fileEntities = QiniuFileUploader.getInstance()
                .fromImagePickerItems(itemList);

        QiniuFileUploader.getInstance().uploadFiles(this, fileEntities,
                new QiniuFileUploader.UploadCallback()
                {
                    @Override
                    public void onSuccess(List<GroupFileEntity> fileEntities) {
                        // Only the first group's pics are read, and their URLs are collected in
                        // the order returned. A null or empty result closes the dialog without
                        // submitting anything.
                        if (fileEntities != null && !fileEntities.isEmpty()) {
                            List<ConstructionPic> pics = fileEntities.get(0).getList();
                            List<String> paths = new ArrayList<>();
                            for (ConstructionPic pic : pics) {
                                paths.add(pic.getUrl());
                            }

                            // The collected URLs go to the presenter; the outcome comes back
                            // through the view callbacks onSubmitSuccess and onUnhandledResult.
                            ProfessionalCertificate certificate = new ProfessionalCertificate(paths);
                            ((ProfessionalCertificateContract.ProfessionalCertificatePresenter) getPresenter()).submitCertificate(certificate, true);

                        } else {
                            dismissLoading();
                        }

                    }

                    @Override
                    public void onFailure(String message) {
                        // On an upload failure the dialog is closed and the uploader's message is
                        // shown; the slots keep their paths, so pressing confirm again retries.
                        dismissLoading();
                        showToast(message);
                    }
                });
    }

    private void previewImage(int requestCode) {

        // Builds one b_2 from the slot's current path; a code other than the three slot codes
        // leaves c unset. The resulting list and the request code are passed to
        // ImagePreviewDelActivity.a, and result code 1005 in onActivityResult handles the return.
        b_2 item = new b_2(false);
        if (requestCode == 1011) {
            item.c = image1Path;

        } else if (requestCode == 1012) {
            item.c = image2Path;

        } else if (requestCode == 1013) {
            item.c = image3Path;
        }

        ArrayList<b_2> items = new ArrayList<>();
        items.add(item);

        ImagePreviewDelActivity.a(this, items, true, requestCode);
    }

    private void chooseImage(int requestCode) {
        // Passes 1 and the slot's request code to ImageGridActivity.a; result code 1004 in
        // onActivityResult reads the item that comes back.
        ImageGridActivity.a(this, 1, requestCode);
    }

    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    private void showCertificates(List<String> certificates) {
        if (certificates == null || certificates.isEmpty()) {
            return;
        }

        // Index 0 fills slot 1, index 1 fills slot 2, and every later index writes slot 3, so with
        // four entries the fourth is the one shown there. Empty entries are skipped and leave
        // their slot unchanged.
        for (int i = 0; i < certificates.size(); i++) {
            String path = certificates.get(i);
            if (TextUtils.isEmpty(path)) {
                continue;
            }

            if (i == 0) {
                firstCertificatePath = path;
                setImage1Path(path);

            } else if (i == 1) {
                secondCertificatePath = path;
                setImage2Path(path);

            } else {
                thirdCertificatePath = path;
                setImage3Path(path);
            }
        }

    }

    /**
     * An empty path clears the Glide image, hides the thumbnail and shows the upload icon and
     * text. A non-empty path does the reverse and loads the path into the thumbnail.
     */
    private void setImage1Path(@NonNull String path) {
        this.image1Path = path;
        if (TextUtils.isEmpty(path)) {
            GlideImageLoader.clearImage(this, image1View);
            image1View.setVisibility(View.GONE);
            upload1Icon.setVisibility(View.VISIBLE);
            upload1Text.setVisibility(View.VISIBLE);
        } else {
            image1View.setVisibility(View.VISIBLE);
            GlideImageLoader.loadImage(this, path, image1View);
            upload1Icon.setVisibility(View.GONE);
            upload1Text.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same empty/non-empty rule as setImage1Path, applied to slot 2.
     */
    private void setImage2Path(@NonNull String path) {
        this.image2Path = path;
        if (TextUtils.isEmpty(path)) {
            GlideImageLoader.clearImage(this, image2View);
            image2View.setVisibility(View.GONE);
            upload2Icon.setVisibility(View.VISIBLE);
            upload2Text.setVisibility(View.VISIBLE);
        } else {
            image2View.setVisibility(View.VISIBLE);
            GlideImageLoader.loadImage(this, path, image2View);
            upload2Icon.setVisibility(View.GONE);
            upload2Text.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same empty/non-empty rule as setImage1Path, applied to slot 3.
     */
    private void setImage3Path(@NonNull String path) {
        this.image3Path = path;
        if (TextUtils.isEmpty(path)) {
            GlideImageLoader.clearImage(this, image3View);
            image3View.setVisibility(View.GONE);
            upload3Icon.setVisibility(View.VISIBLE);
            upload3Text.setVisibility(View.VISIBLE);
        } else {
            this.image3Path = path;
            image3View.setVisibility(View.VISIBLE);
            GlideImageLoader.loadImage(this, path, image3View);
            upload3Icon.setVisibility(View.GONE);
            upload3Text.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSubmitSuccess() {
        // Runs the base success handling with null before the toast, then finish closes the
        // screen.
        super.onSuccess(null);
        showToast("提交成功");
        finish();
    }

    @Override
    public void onUnhandledResult(BaseResult result) {
        // Results the presenter leaves unhandled are shown through the base class's API error
        // display.
        super.showApiError(result);
    }

    protected ProfessionalCertificateContract.ProfessionalCertificatePresenter buildPresenter() {
        return new CertificatePresenter();
    }

    protected ProfessionalCertificateContract.ProfessionalCertificateView buildView() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 1004 comes back from a pick. The first returned item gets j set to false and
        // h set to the image extension, and its c value then fills the slot that matches the
        // request code. A null list leaves the slot as it was.
        if (resultCode == 1004) {
            if (data != null && (requestCode == 1011 || requestCode == 1012 || requestCode == 1013)) {

                ArrayList<b_2> images = (ArrayList<b_2>) data.getSerializableExtra("extra_result_items");
                if (images != null) {
                    images.get(0).j = false;
                    images.get(0).h = FileType.IMAGE.getExtension();

                    if (requestCode == 1011) {
                        setImage1Path(images.get(0).c);
                    } else if (requestCode == 1012) {
                        setImage2Path(images.get(0).c);
                    } else {
                        setImage3Path(images.get(0).c);
                    }
                }
            }

        } else if (resultCode == 1005) { //预览Activity返回
            // Result code 1005 comes back from the preview. A missing or empty item list clears
            // the slot, so setImageNPath("") shows the upload prompt again; a non-empty list
            // leaves the slot unchanged.
            if (data != null && (requestCode == 1011 || requestCode == 1012 || requestCode == 1013)) {

                ArrayList<b_2> images = (ArrayList<b_2>) data.getSerializableExtra("extra_image_items");
                if (images == null || images.isEmpty()) {
                    if (requestCode == 1011) {
                        setImage1Path("");
                    } else if (requestCode == 1012) {
                        setImage2Path("");
                    } else {
                        setImage3Path("");
                    }
                }
            }
        }
    }
}
