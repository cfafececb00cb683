/*
 * Collects an exemption application made of typed work experience and at most one optional
 * picture. onClick starts the picker and preview screens, and onActivityResult takes their
 * replies: it keeps the single chosen item in selectedImage and swaps the upload prompt for a
 * preview image, or swaps it back. When the user applies, a chosen item is first uploaded through
 * QiniuFileUploader. The resulting URL, or no URL when nothing was chosen, goes to
 * submitExemption, which adds the base categories from QuestionManager and passes the request to
 * the presenter. The presenter's success callback opens ApplyForExemptionResultActivity and closes
 * this screen.
 */
package com.jalriza.component_home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.R;
import com.jalriza.component_base.FileType;
import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.edittext.CursorVisibleOnTouchListener;
import com.jalriza.component_base.entity.attentioncategory.AttentionCategoryItem;
import com.jalriza.component_base.entity.base.ConstructionPic;
import com.jalriza.component_base.entity.base.GroupFileEntity;
import com.jalriza.component_base.entity.membercertification.ProfessionalVerificationExemption;
import com.jalriza.component_base.entity.question.QuestionManager;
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
 * Acts as both the click listener for its own views and the presenter's view, so upload, submit
 * and result callbacks all come back to this instance.
 */
public class ApplyForExemptionActivity extends BaseActivity
        implements View.OnClickListener, ProfessionalVerificationExemptionContract.View
{
    private ImageButton   backButton;
    private TextView      titleView;
    private LinearLayout  topLayout;
    TextView              customerServiceView;
    private ImageView     uploadButtonImage;    /*上传按钮*/
    private ImageView     previewImage;         /*用于显示上传的图片*/
    private EditText      contentEdit;          /*相关从业经验*/
    private Button        applyButton;          /*申请提交按钮*/
    private TextView      uploadTextView;       /*上传文字描述*/
    /**
     * Holds at most one chosen item. Null means no picture: a tap on the preview is then ignored,
     * and the application is sent without attachments.
     */
    private b_2           selectedImage;        /*选择的图片*/

    /**
     * Request code passed when starting the picker. onActivityResult accepts a picker result only
     * when it carries this code, while preview results use the literal 101.
     */
    private final int imagePickRequestCode = 90;/*请求码*/
    /**
     * Rebuilt on every submit, so it reflects the text and categories at the moment of that tap.
     */
    ProfessionalVerificationExemption exemption; /*免考申请*/


/**
 * Goes through newPresenter so the base class holds an exemption presenter; the cast in
 * submitExemption depends on it implementing ProfessionalVerificationExemptionContract.Presenter.
 */
@Override
protected BasePresenter createPresenter()
{
    return newPresenter();
}


/**
 * Hands this activity to the base class as the view, so presenter results such as onSuccess arrive
 * here.
 */
@Override
protected BaseView createView()
{
    return getView();
}

    @Override
    protected int getLayoutId()
{
    return R.layout.home_activity_apply_for_exemption;
}

    @Override
    protected void initViews()
    {
        // Must run first: titleView is only bound inside bindViews, so setting the title earlier
        // would throw.
        bindViews();
        titleView.setText("免考申请");
    }


    private void bindViews()
    {
        customerServiceView = (TextView) findViewById(R.id.tv_cs);
        backButton = (ImageButton) findViewById(R.id.base_ib_left);
        titleView = (TextView) findViewById(R.id.base_tv_top_header_title);
        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        uploadButtonImage = (ImageView) findViewById(R.id.iv_upload);
        previewImage = (ImageView) findViewById(R.id.iv_show);
        contentEdit = (EditText) findViewById(R.id.et_content);
        applyButton = (Button) findViewById(R.id.btn_apply_now);
        uploadTextView = (TextView) findViewById(R.id.tv_upload_text);

        contentEdit.setOnTouchListener(new CursorVisibleOnTouchListener());

        backButton.setOnClickListener(this);
        uploadButtonImage.setOnClickListener(this);
        previewImage.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        customerServiceView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v)
    {
        // A click that ClickDebouncer judges too quick is dropped, so a double tap on apply does
        // not start two uploads or two submissions.
        if (ClickDebouncer.isRapidClick()) return;

        int viewId = v.getId();
        if(viewId == R.id.base_ib_left) {
            finish();
            return;
        }
        else if(viewId == R.id.tv_cs) {// 点击客服电话按钮
            callPhone("4009876543");
            return;
        }
        else if(viewId == R.id.iv_upload) {// 点击图片上传按钮
            // The request code given here is the one onActivityResult checks before it stores a
            // returned item.
            ImageGridActivity.a(this, 1, imagePickRequestCode);
            return;
        }
        else if(viewId == R.id.iv_show) {// 预览上传的图片
            // With nothing chosen there is nothing to preview, so the tap is ignored.
            if (selectedImage == null) {
                return;
            }
            ArrayList<b_2> itemArrayList = new ArrayList<>();
            itemArrayList.add(selectedImage);
            // 101 is the request code that onActivityResult matches against results returning with
            // code 1005.
            ImagePreviewDelActivity.a(this, itemArrayList, true, 101);
            return;
        }
        else if(viewId == R.id.btn_apply_now) {// 立即申请
            // validateInput shows its own toast for empty text. A missing presenter stops the
            // submit without any message.
            if (!validateInput() || getPresenter() == null) {
                return;
            }

            // The loading indicator stays up until the presenter answers or the upload fails,
            // because both paths below end in submitExemption or in onFailure.
            showLoading("");
            // With no chosen item, or one whose c field is empty, there is nothing to upload, so
            // the application goes out without attachments.
            if (selectedImage == null || TextUtils.isEmpty(selectedImage.c)) {
                submitExemption(null);
                return;
            }
            /**************将本地选择的图片转换为可以上传的图片********************/
            List<b_2> imageItems = new ArrayList<>(1);
            imageItems.add(selectedImage);

            // Wraps the single chosen item into the entity list format that uploadFiles takes.
            List<GroupFileEntity> groupFileEntities = QiniuFileUploader.getInstance().fromImagePickerItems(imageItems);

            QiniuFileUploader.getInstance().uploadFiles(this, groupFileEntities, new QiniuFileUploader.UploadCallback()
            {
                @Override
                public void onSuccess(List<GroupFileEntity> groupFileEntities)
                {
                    // When the uploader reports no entities, nothing is submitted.
                    if (groupFileEntities == null || groupFileEntities.isEmpty()) return;
                    // Only one item was uploaded, so the first entry of the first entity is that
                    // picture. It is cast to ConstructionPic, and its URL becomes the only
                    // attachment.
                    ConstructionPic image =(ConstructionPic) groupFileEntities.get(0).getList().get(0);

                    List<String> imageUrls = new ArrayList<>(1);
                    imageUrls.add(image.getUrl());

                    submitExemption(imageUrls);
                }

                @Override
                public void onFailure(String errorMsg)
                {
                    // A failed upload ends the attempt here: the indicator is dismissed, the
                    // uploader's message is shown, and no request is sent.
                    dismissLoading();
                    showToast(errorMsg);
                }
            });

            return;
        }

    }

    /*提交免考申请*/
    private void submitExemption(List<String> images)
    {
        // 把每个category拆成大类和小类
        List<String> categories = QuestionManager.getInstance().getBaseCategories();
        // Builds one AttentionCategoryItem per base category, in the same order QuestionManager
        // returns them.
        ArrayList<AttentionCategoryItem> categoryItems = new ArrayList<>(categories.size());
        for (int index = 0; index < categories.size(); index++)
        {
            String category = categories.get(index);
            // ServiceType splits each category string into a big class and a small class.
            String bigClass = ServiceType.bigClassOf(category);
            String smallClass = ServiceType.smallClassOf(category);

            AttentionCategoryItem item = new AttentionCategoryItem(bigClass, smallClass);
            categoryItems.add(item);
        }

        // The text is trimmed the same way validateInput trimmed it. The third constructor
        // argument is null, and attachments are set only when a non-empty URL list was passed in.
        exemption = new ProfessionalVerificationExemption(contentEdit.getText().toString().trim(), categoryItems, null);
        if (images != null && !images.isEmpty()) {
            exemption.setAttachments(images);
        }

        ((ProfessionalVerificationExemptionContract.Presenter) getPresenter()).submitExemption(exemption, true);
    }


    /*检查输入*/
    private boolean validateInput()
    {
        // Whitespace-only input becomes empty after the trim, so a text of only spaces is rejected
        // with the toast.
        String experience = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(experience)) {
            showToast("请输入相关从业经历");
            return false;
        }

        return true;
    }


@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data)
{
    super.onActivityResult(requestCode, resultCode, data);


    if (resultCode == 1004) { // 选择图片结果
        // Only picker results that carry imagePickRequestCode are taken.
        if (data != null && requestCode == imagePickRequestCode) {
            @SuppressWarnings("unchecked")
            ArrayList<b_2> images = (ArrayList<b_2>) data.getSerializableExtra("extra_result_items");
            if (images == null)
                return;

            // Only the first returned item is kept, and it replaces any earlier choice.
            b_2 image = images.get(0);
            if (image == null) {
                return;
            }
            // Sets the item's j and h fields before storing it, with h set to FileType.IMAGE's
            // extension.
            image.j = false;
            image.h = FileType.IMAGE.getExtension();
            selectedImage = image;
            // The preview appears and the upload text and button are hidden. A new pick therefore
            // needs handleImagePreviewResult to clear the current choice first.
            previewImage.setVisibility(View.VISIBLE);
            GlideImageLoader.loadImage(ApplyForExemptionActivity.this, image.c, previewImage);

            uploadTextView.setVisibility(View.GONE);
            uploadButtonImage.setVisibility(View.GONE);
        }
    } else if (resultCode == 1005) { // 从预览界面点击返回按钮, 可能需要清空数据
        // 101 matches the request code onClick uses when it opens the preview.
        if (data != null && requestCode == 101) {
            handleImagePreviewResult(data);
        }
    }


}


private void handleImagePreviewResult(Intent data)
{
    // A true hideDeleteBtn flag leaves the current choice untouched.
    boolean hideDeleteBtn = data.getBooleanExtra("hideDeleteBtn", false);
    if (hideDeleteBtn) {
        return;
    }

    @SuppressWarnings("unchecked")
    ArrayList<b_2> itemArrayList = (ArrayList<b_2>) data.getSerializableExtra("extra_image_items");
    // A missing or empty returned list clears the choice and restores the upload prompt, reversing
    // what onActivityResult did on a pick. A non-empty list keeps the choice as it is.
    if (itemArrayList == null || itemArrayList.isEmpty()) {
        selectedImage = null;
        previewImage.setVisibility(View.GONE);
        uploadButtonImage.setVisibility(View.VISIBLE);
        uploadTextView.setVisibility(View.VISIBLE);
    }
}


@Override
public void onSuccess(Object o)
{
    // Lets the base class run its success handling (such as ending the loading state) before
    // navigating.
    super.onSuccess(o);

    Bundle bundle = new Bundle();
    // The result screen reads "title" from its bundle extra and falls back to the same text when
    // it is absent. Finishing here means back navigation cannot return to this filled form.
    bundle.putString("title", "免考申请");
    launch(this, ApplyForExemptionResultActivity.class, bundle);
    finish();
}


@Override
public <T> ObservableTransformer<T, T> lifecycleTransformer()
{
    // Ties presenter subscriptions to this activity and ends them on DESTROY, so late responses do
    // not reach a destroyed screen.
    return bindUntilEvent(ActivityEvent.DESTROY);
}


    /**
     * Protected factory that createPresenter goes through, so a subclass can supply a different
     * presenter.
     */
    protected ProfessionalVerificationExemptionContract.Presenter newPresenter()
    {
        return new ProfessionalVerificationExemptionPresenter();
    }


    /**
     * Returns this activity; createView hands it to the base class.
     */
    protected ProfessionalVerificationExemptionContract.View getView()
    {
        return this;
    }
}
