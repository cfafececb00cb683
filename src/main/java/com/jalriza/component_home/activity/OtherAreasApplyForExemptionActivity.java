/*
 * Lets a user choose up to six service categories, describe their work experience, optionally
 * attach one image, and submit an exemption request through
 * ProfessionalVerificationExemptionContract.Presenter. The category buttons' selected state is the
 * model: the counting and name-collecting helpers read isSelected() and the labels that
 * initCategoryButtons fills from ServiceType. On apply, onClick validates the form, shows loading,
 * then submits right away or first uploads the image through QiniuFileUploader. selectedImage is
 * set in onActivityResult and cleared when preview returns an empty list. A successful submit
 * opens ApplyForExemptionResultActivity and closes this screen.
 */
package com.jalriza.component_home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.FileType;
import com.jalriza.component_base.R;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.edittext.CursorVisibleOnTouchListener;
import com.jalriza.component_base.entity.attentioncategory.AttentionCategoryItem;
import com.jalriza.component_base.entity.base.ConstructionPic;
import com.jalriza.component_base.entity.base.GroupFileEntity;
import com.jalriza.component_base.entity.membercertification.ProfessionalVerificationExemption;
import com.jalriza.component_base.status.ServiceType;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.GlideImageLoader;
import com.jalriza.component_base.util.QiniuFileUploader;
import com.jalriza.component_home.contract.ProfessionalVerificationExemptionContract;
import com.jalriza.component_home.presenter.ProfessionalVerificationExemptionPresenter;
import com.lzy.imagepicker.a.b_2;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 其他地区申请专业认证免检
 */
public class OtherAreasApplyForExemptionActivity extends BaseActivity implements View.OnClickListener,
     ProfessionalVerificationExemptionContract.View {

    private ImageButton backButton;
    private TextView titleText;
    private LinearLayout topLayout;
    private ImageView uploadImage;
    private ImageView previewImage;
    private EditText contentEdit;
    private Button applyNowButton;
    private TextView uploadTextView;
    /**
     * The single picked image; while null, the apply flow submits without uploading anything.
     */
    private b_2 selectedImage;

    // 服务类型按钮组
    private Button categoryButton1;
    private Button categoryButton2;
    private Button categoryButton3;
    private Button categoryButton4;
    private Button categoryButton5;
    private Button categoryButton6;
    private Button categoryButton7;
    private Button categoryButton8;
    TextView customerServiceText;
    TextView maxCategoryHint;
    /**
     * Holds buttons 1 to 8 in layout order; index i gets the label of the i-th selectable
     * ServiceType, and both selection helpers iterate this list.
     */
    private List<Button> categoryButtons = new ArrayList<>();

    /**
     * Enforced in toggleCategory: selecting a seventh button is refused with a toast, while
     * deselecting is allowed at any count.
     */
    private final int maxCategoryCount = 6;
    /**
     * Passed with imageRequestCode when iv_upload is clicked; onActivityResult keeps just the
     * first returned item.
     */
    private final int maxImageCount = 1;
    /**
     * Checked in onActivityResult together with result code 1004 before a returned image is
     * accepted.
     */
    private final int imageRequestCode = 90;

    /**
     * Rebuilt on each submitApplication call from the current form state, then handed to the
     * presenter.
     */
    ProfessionalVerificationExemption exemption;

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity_other_areas_apply_for_exemption;
    }

    @Override
    protected void initViews() {
        bindViews();
        // Must run after bindViews, because titleText is only assigned there.
        titleText.setText("示例工程师申请");
    }

    /**
     * 初始化视图
     */
    private void bindViews() {
        customerServiceText = findViewById(R.id.tv_cs);
        maxCategoryHint = findViewById(R.id.tv_max);
        // The hint text matches maxCategoryCount of six.
        maxCategoryHint.setText("(最多六类):");
        backButton = findViewById(R.id.base_ib_left);
        titleText = findViewById(R.id.base_tv_top_header_title);
        topLayout = findViewById(R.id.ll_top);
        uploadImage = findViewById(R.id.iv_upload);
        previewImage = findViewById(R.id.iv_show);
        contentEdit = findViewById(R.id.et_content);
        applyNowButton = findViewById(R.id.btn_apply_now);
        uploadTextView = findViewById(R.id.tv_upload_text);

        contentEdit.setOnTouchListener(new CursorVisibleOnTouchListener());

        backButton.setOnClickListener(this);
        uploadImage.setOnClickListener(this);
        previewImage.setOnClickListener(this);
        applyNowButton.setOnClickListener(this);
        customerServiceText.setOnClickListener(this);

        // 初始化服务类型按钮
        initCategoryButtons();
    }

    /**
     * 初始化服务类型按钮
     */
    private void initCategoryButtons() {
        categoryButton1 = findViewById(com.jalriza.component_home.R.id.btn_1);
        categoryButton2 = findViewById(com.jalriza.component_home.R.id.btn_2);
        categoryButton3 = findViewById(com.jalriza.component_home.R.id.btn_3);
        categoryButton4 = findViewById(com.jalriza.component_home.R.id.btn_4);
        categoryButton5 = findViewById(com.jalriza.component_home.R.id.btn_5);
        categoryButton6 = findViewById(com.jalriza.component_home.R.id.btn_6);
        categoryButton7 = findViewById(com.jalriza.component_home.R.id.btn_7);
        categoryButton8 = findViewById(com.jalriza.component_home.R.id.btn_8);
        // A ninth button is hidden with INVISIBLE, so it keeps its space, and it is never added to
        // categoryButtons, so it never counts toward selection.
        Button categoryButton9 = findViewById(com.jalriza.component_home.R.id.btn_9);
        categoryButton9.setVisibility(View.INVISIBLE);

        categoryButton1.setOnClickListener(this);
        categoryButton2.setOnClickListener(this);
        categoryButton3.setOnClickListener(this);
        categoryButton4.setOnClickListener(this);
        categoryButton5.setOnClickListener(this);
        categoryButton6.setOnClickListener(this);
        categoryButton7.setOnClickListener(this);
        // Button 8 starts selected and gets no click listener here, so onClick has no branch for
        // it and it counts toward the six from the start.
        categoryButton8.setSelected(true); // 默认选中最后一项

        categoryButtons.add(categoryButton1);
        categoryButtons.add(categoryButton2);
        categoryButtons.add(categoryButton3);
        categoryButtons.add(categoryButton4);
        categoryButtons.add(categoryButton5);
        categoryButtons.add(categoryButton6);
        categoryButtons.add(categoryButton7);
        categoryButtons.add(categoryButton8);

        // 动态填充按钮文字
        ArrayList<ServiceType> selectable = ServiceType.getSelectableTypes();
        // Labels go to buttons by index: types beyond the eighth are dropped, and if there are
        // fewer types, the remaining buttons keep their layout text.
        for (int i = 0; i < selectable.size(); i++) {
            ServiceType type = selectable.get(i);
            if (i < categoryButtons.size()) {
                categoryButtons.get(i).setText(type.getLabel());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The debounce check runs before any branch, so a quick second tap on any view routed here
        // is ignored.
        if (ClickDebouncer.isRapidClick()) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.base_ib_left) {
            finish();
        } else if (viewId == com.jalriza.component_home.R.id.btn_1) {
            toggleCategory(categoryButton1);
        } else if (viewId == com.jalriza.component_home.R.id.btn_2) {
            toggleCategory(categoryButton2);
        } else if (viewId == com.jalriza.component_home.R.id.btn_3) {
            toggleCategory(categoryButton3);
        } else if (viewId == com.jalriza.component_home.R.id.btn_4) {
            toggleCategory(categoryButton4);
        } else if (viewId == com.jalriza.component_home.R.id.btn_5) {
            toggleCategory(categoryButton5);
        } else if (viewId == com.jalriza.component_home.R.id.btn_6) {
            toggleCategory(categoryButton6);
        } else if (viewId == com.jalriza.component_home.R.id.btn_7) {
            toggleCategory(categoryButton7);
        } else if (viewId == R.id.tv_cs) {
            callPhone("4000000000");
        } else if (viewId == R.id.iv_upload) {
            // 上传图片
            ImageGridActivity.a(this, maxImageCount, imageRequestCode);
        } else if (viewId == R.id.iv_show) {
            // 预览图片
            if (selectedImage != null) {
                // The preview screen takes a list, so the single image is wrapped; request code
                // 101 is what onActivityResult expects back with result 1005.
                ArrayList<b_2> list = new ArrayList<>();
                list.add(selectedImage);
                ImagePreviewDelActivity.a(this, list, true, 101);
            }
        } else if (viewId == R.id.btn_apply_now) {
            // 验证是否至少选中一项类别
            if (checkMinCategory()) return;
            // 仅选择“其他”时无法申请
            if (hasOtherCategorySelected()) return;
            // The checks run in this order: at least one category, not a lone Other, a presenter
            // present, non-empty experience. Each earlier check shows its own toast and returns
            // before showLoading.
            if (getPresenter() == null) return;
            // 检测是否填写从业经历
            if (!checkExperienceInput()) return;

            // Loading stays up until the presenter responds or the upload's onFailure dismisses
            // it.
            showLoading("");

            // With no image, or an image whose c value is empty, the request is submitted without
            // attachments.
            if (selectedImage == null || TextUtils.isEmpty(selectedImage.c)) {
                submitApplication(null);
                return;
            }

            List<b_2> selectList = new ArrayList<>(1);
            selectList.add(selectedImage);
            // Converts the picked item into the uploader's grouped file form for uploadFiles.
            List<GroupFileEntity> archiveGroupFiles = QiniuFileUploader.getInstance().fromImagePickerItems(selectList);

            QiniuFileUploader.getInstance().uploadFiles(this, archiveGroupFiles, new QiniuFileUploader.UploadCallback() {
                @Override
                public void onSuccess(List<GroupFileEntity> files) {
                    if (files != null && !files.isEmpty()) {
                        // The cast relies on each group holding ConstructionPic entries; the first
                        // one's URL becomes the only attachment.
                        ConstructionPic pic = (ConstructionPic) files.get(0).getList().get(0);
                        List<String> attachments = new ArrayList<>(1);
                        attachments.add(pic.getUrl());
                        submitApplication(attachments);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    // On failure nothing is submitted; loading is dismissed and the uploader's
                    // message is shown.
                    dismissLoading();
                    showToast(msg);
                }
            });
        }
    }

    /**
     * 检测是否填写从业经历
     *
     * @return 是否已填写
     */
    private boolean checkExperienceInput() {
        // The text is trimmed, so whitespace-only input counts as empty and triggers the toast.
        String experience = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(experience)) {
            showToast("请输入相关从业经历");
            return false;
        }
        return true;
    }

    /**
     * 检测是否只选中“其他”选项（只选其他无法申请专业认证）
     *
     * @return true 表示只选中“其他”选项
     */
    private boolean hasOtherCategorySelected() {
        // With two or more selections the request is allowed even if Other is among them; only a
        // single selection is inspected.
        if (countSelectedCategories() > 1) {
            return false;
        }
        // Scans from the last button down to index 1, comparing each selected label
        // case-insensitively with the literal Other label.
        for (int i = (categoryButtons.size() - 1); i > 0; i--) {
            if (categoryButtons.get(i).isSelected() && "其他".equalsIgnoreCase(categoryButtons.get(i).getText().toString())) {
                showToast("只选择其他无法进行专业认证");
                return true;
            }
        }
        return false;
    }

    /**
     * 切换服务类型按钮选中状态（最多六项）
     */
    private void toggleCategory(Button button) {
        // Example: with six selected, tapping an unselected seventh shows the limit toast, while
        // tapping one of the six deselects it.
        if (countSelectedCategories() >= maxCategoryCount && !button.isSelected()) {
            showToast("最多" + maxCategoryCount + "项");
            return;
        }
        button.setSelected(!button.isSelected());
    }

    /**
     * 验证是否至少选中一项
     */
    private boolean checkMinCategory() {
        // Returns true when the check fails, the opposite sense of checkExperienceInput, which is
        // why onClick returns on true here.
        if (countSelectedCategories() < 1) {
            showToast("请至少选择1项服务类型");
            return true;
        }
        return false;
    }

    /**
     * 统计已选中的按钮数量
     */
    private int countSelectedCategories() {
        int count = 0;
        for (int i = 0; i < categoryButtons.size(); i++) {
            if (categoryButtons.get(i).isSelected()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 获取已选中的按钮文字列表
     */
    private List<String> getSelectedCategoryNames() {
        // Names come from the button text, so they are the ServiceType labels set in
        // initCategoryButtons, in button order.
        List<String> selected = new ArrayList<>();
        for (int i = 0; i < categoryButtons.size(); i++) {
            Button btn = categoryButtons.get(i);
            if (btn.isSelected()) {
                selected.add(btn.getText().toString());
            }
        }
        return selected;
    }

    /**
     * 提交申请
     *
     * @param urls 附件
     */
    private void submitApplication(@Nullable List<String> urls) {
        // 收集已选中的服务类型
        List<String> selectedNames = getSelectedCategoryNames();
        ArrayList<AttentionCategoryItem> categories = new ArrayList<>(selectedNames.size());
        String bigClass;
        String smallClass;
        for (int i = 0; i < selectedNames.size(); i++) {
            String label = selectedNames.get(i);
            // Each selected label is mapped back through ServiceType to its big class and small
            // class pair.
            bigClass = ServiceType.bigClassOf(label);
            smallClass = ServiceType.smallClassOf(label);
            categories.add(new AttentionCategoryItem(bigClass, smallClass));
        }
        // The third argument is null; attachments are set afterwards only when at least one URL
        // exists.
        exemption = new ProfessionalVerificationExemption(
            contentEdit.getText().toString().trim(),
            categories,
            null
        );
        if (urls != null && !urls.isEmpty()) {
            exemption.setAttachments(urls);
        }
        ((ProfessionalVerificationExemptionContract.Presenter) getPresenter()).submitExemption(exemption, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1004 with request 90 carries newly picked images; result 1005 with request 101
        // comes back from the preview screen.
        if (resultCode == 1004) {
            // 添加图片返回
            if (data != null && requestCode == imageRequestCode) {
                ArrayList<b_2> images = (ArrayList<b_2>) data.getSerializableExtra("extra_result_items");
                if (images != null) {
                    // Only the first item is used, in line with maxImageCount of 1.
                    b_2 selected = images.get(0);
                    if (selected == null) return;

                    selected.j = false;
                    selected.h = FileType.IMAGE.getExtension();

                    selectedImage = selected;

                    // Swaps the upload prompt for the preview; handleImagePreviewResult reverses
                    // these three visibility changes.
                    previewImage.setVisibility(View.VISIBLE);
                    GlideImageLoader.loadImage(this, selected.c, previewImage);
                    uploadTextView.setVisibility(View.GONE);
                    uploadImage.setVisibility(View.GONE);
                }
            }
        } else if (resultCode == 1005) {
            // 图片预览返回
            if (data != null && requestCode == 101) {
                handleImagePreviewResult(data);
            }
        }
    }

    /**
     * 处理图片预览页返回，更新 UI
     */
    private void handleImagePreviewResult(Intent data) {
        // A true hideDeleteBtn extra ends handling early and leaves selectedImage and the views
        // unchanged.
        boolean isHide = data.getBooleanExtra("hideDeleteBtn", false);
        if (isHide) return;

        ArrayList<b_2> images = (ArrayList<b_2>) data.getSerializableExtra("extra_image_items");
        // A missing or empty list clears the selection and restores the upload prompt; a non-empty
        // list changes nothing.
        if (images == null || images.isEmpty()) {
            selectedImage = null;
            previewImage.setVisibility(View.GONE);
            uploadImage.setVisibility(View.VISIBLE);
            uploadTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccess(Object data) {
        // Presenter success callback: the result page gets the same title as this screen, and
        // finish() means back does not return to the filled form.
        super.onSuccess(data);
        Bundle bundle = new Bundle();
        bundle.putString("title", "示例工程师申请");
        launch(this, ApplyForExemptionResultActivity.class, bundle);
        finish();
    }

    @Override
    public <T> ObservableTransformer<T, T> lifecycleTransformer() {
        // Observables using this transformer are disposed when the activity reaches DESTROY.
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    protected ProfessionalVerificationExemptionContract.Presenter createPresenter() {
        return new ProfessionalVerificationExemptionPresenter();
    }

    @Override
    protected ProfessionalVerificationExemptionContract.View createView() {
        return this;
    }
}
