/*
 * An Android screen that shows the logged-in member's profile and lets them edit it: service
 * types, self-introduction, certificates, project cases, avatar, address and years of work, with
 * name, gender and age changes sent to re-certification. On each resume it first redraws from the
 * user cached by LoginManager, then asks the presenter for fresh professional info and
 * certification. The presenter's callbacks write changes back into that cached user and redraw the
 * rows. All clicks go through one onClick that records clickedViewId, and onSelected later reads
 * it to know which field a picker choice belongs to. An avatar change goes from the image picker
 * to onActivityResult, then to a file upload, then to a member-info update.
 */
package com.jalriza.component_me.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalriza.component_base.AppConfig;
import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.attentioncategory.AttentionCategoryItem;
import com.jalriza.component_base.entity.base.GroupFileEntity;
import com.jalriza.component_base.entity.login.Address;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.entity.member.PersonalInfo;
import com.jalriza.component_base.entity.member.UpdateMemberInfo;
import com.jalriza.component_base.entity.member.UpdateProjectCase;
import com.jalriza.component_base.entity.membercertification.ProfessionalCertification;
import com.jalriza.component_base.entity.question.QuestionManager;
import com.jalriza.component_base.status.ServiceType;
import com.jalriza.component_base.util.ErrorReporter;
import com.jalriza.component_base.util.GlideImageLoader;
import com.jalriza.component_base.util.LogUtil;
import com.jalriza.component_base.util.DateUtil;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_base.util.QiniuFileUploader;
import com.jalriza.component_base.util.wechat.WxShareHelper;
import com.jalriza.component_base.widget.AvatarDialog;
import com.jalriza.component_base.widget.CircleImageView;
import com.jalriza.component_base.widget.InspectionPickerDialog;
import com.jalriza.component_base.widget.ServiceCompletionDialog;
import com.jalriza.component_base.widget.SharePopupWindow;
import com.jalriza.component_me.R;
import com.jalriza.component_me.contract.MemberInfoContract;
import com.jalriza.component_me.presenter.ProfessionalCertificationPresenter;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Registers the activity under this route path, so other modules can open it through ARouter by
 * path.
 */
@Route(path = "/me/MyProfileActivity")
public class MyProfileActivity extends BaseActivity implements View.OnClickListener, InspectionPickerDialog.PickerConfirmListener, MemberInfoContract.MemberInfoView {

    //标题
    ImageButton backButton;
    TextView titleText;
    ImageButton shareButton;
    /**
     * Created on the first share click and reused after that, so its listeners are attached only
     * once.
     */
    SharePopupWindow shareDialog;

    //服务类型
    RelativeLayout projectCasesLayout;
    TextView projectCasesText;

    RelativeLayout serviceTypeLayout;
    TextView typesText;

    RelativeLayout selfIntroLayout;
    TextView selfAboutText;
    /**
     * Filled from the certification in onCertificationLoaded and null until then; the service-type
     * click treats null as not yet loaded.
     */
    ArrayList<AttentionCategoryItem> categories;

    RelativeLayout certificateLayout;
    TextView uploadText;

    //个人信息
    RelativeLayout avatarLayout;
    CircleImageView avatarImage;
    /**
     * URL of the most recently uploaded avatar, set in the upload callback and copied into the
     * cached user in onSuccess.
     */
    String portraitUrl;

    RelativeLayout nameLayout;
    TextView nameText;

    RelativeLayout genderLayout;
    TextView genderText;

    RelativeLayout addressLayout;
    TextView addressText;

    RelativeLayout ageLayout;
    TextView ageText;

    RelativeLayout workingYearsLayout;
    TextView workingYearsText;

    RelativeLayout moreLayout;

    /**
     * Id of the last accepted click. onSelected uses it to route the picker result, so it must be
     * set before the picker is shown.
     */
    private int clickedViewId;

    AvatarDialog portraitDialog;
    /**
     * One picker dialog shared by every field that needs it, created on first use, with this
     * activity as its confirm listener.
     */
    InspectionPickerDialog optionPicker;

    /**
     * Age labels "18" to "80": initViews stores 18 + i at index i, so the array size and the loop
     * bound must stay equal.
     */
    final String[] ageOptions = new String[63];
    /**
     * Working-year labels "0" to "80", so a picker index is also the number of years.
     */
    final String[] workingYearOptions = new String[81];
    /**
     * Current years of work; the working-years picker starts at this index, and onUpdateSuccess
     * shows it after a save.
     */
    private int workingYears;

    /**
     * Row texts for "not set" and "set", used where a row only reports whether a value exists.
     */
    private final String unsetText = "未设置";
    private final String setText = "已设置";

    Integer userId = null;
    String userName = "";
    /**
     * -1 means no entry-year update is pending; onSelected sets it before sending the update, and
     * onUpdateSuccess writes it to the cached user only when it is not -1.
     */
    int pendingEntryYear = -1;
    /**
     * Null until onCertificationLoaded runs; the service-type row needs it to be non-null and
     * passed.
     */
    ProfessionalCertification certification;
    List<ServiceType> categoryItems;

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_my_profile;
    }

    @Override
    protected void initViews() {
        // Read before findViews, because findViews uses userId and userName to decide whether the
        // share button is visible.
        userId = LoginManager.getUserId();
        userName = LoginManager.getDisplayName();
        LogUtil.logInfo("MyCardActivity", "userId =" + userId + ", userName =" + userName);

        // Index i holds 18 + i, so index 0 is "18" and index 62 is "80".
        for (int i = 0; i < 63; i++) {
            ageOptions[i] = String.valueOf(18 + i);
        }

        // Index i holds i, so index 0 is "0" and index 80 is "80".
        for (int i = 0; i < 81; i++) {
            workingYearOptions[i] = String.valueOf(i);
        }

        // findViews must run first, because the listener binding and the title text below use the
        // fields it assigns.
        findViews();

        bindClickListeners();

        titleText.setText("我的资料");
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, including after the address, introduction and other
        // edit screens close. The cached values appear at once, and they are redrawn again when
        // onPersonalInfoLoaded delivers fresh data.
        super.onResume();
        //刷新个人信息
        refreshUserInfo();

        // Both requests are skipped when no presenter exists; their results arrive through
        // onPersonalInfoLoaded and onCertificationLoaded.
        if (getPresenter() != null) {
            ((MemberInfoContract.MemberInfoPresenter) getPresenter()).loadProfessionalInfo(true);
            ((MemberInfoContract.MemberInfoPresenter) getPresenter()).loadCertification(false);
        }
    }

    /**
     * Every clickable row and header button shares this activity's onClick, which branches on the
     * view id.
     */
    private void bindClickListeners() {
        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        projectCasesLayout.setOnClickListener(this);
        serviceTypeLayout.setOnClickListener(this);
        selfIntroLayout.setOnClickListener(this);
        certificateLayout.setOnClickListener(this);

        avatarLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        ageLayout.setOnClickListener(this);
        workingYearsLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
    }

    /**
     * The header views come from this module's ids, and the row widgets from the base module's R
     * class.
     */
    private void findViews() {
        backButton = (ImageButton) findViewById(R.id.base_ib_left);
        titleText = (TextView) findViewById(R.id.base_tv_top_header_title);

        shareButton = (ImageButton) findViewById(R.id.base_ib_right);
        // The share text is built from both userId and userName, so the button is hidden when
        // either is missing. INVISIBLE keeps its space in the header.
        if (userId == null || TextUtils.isEmpty(userName)) {
            shareButton.setVisibility(View.INVISIBLE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
        }
        // The icon is set whether or not the button is visible.
        shareButton.setImageResource(R.drawable.base_share_icon_my_card);

        projectCasesLayout = (RelativeLayout) findViewById(R.id.rl_me_my_profile_project_cases);
        serviceTypeLayout = (RelativeLayout) findViewById(R.id.rl_me_my_profile_service_type);
        selfIntroLayout = (RelativeLayout) findViewById(R.id.rl_me_my_profile_self_introduction);
        certificateLayout = (RelativeLayout) findViewById(R.id.rl_me_my_profile_certificate);

        projectCasesText = (TextView) findViewById(com.jalriza.component_base.R.id.tv_project_cases);
        typesText = (TextView) findViewById(com.jalriza.component_base.R.id.tv_types);
        selfAboutText = (TextView) findViewById(com.jalriza.component_base.R.id.tv_self_about);
        uploadText = (TextView) findViewById(com.jalriza.component_base.R.id.tv_upload);

        avatarLayout = (RelativeLayout) findViewById(com.jalriza.component_base.R.id.rl_me_personal_info_avatar);
        nameLayout = (RelativeLayout) findViewById(com.jalriza.component_base.R.id.rl_me_personal_info_name);
        genderLayout = (RelativeLayout) findViewById(com.jalriza.component_base.R.id.rl_me_personal_info_gender);
        addressLayout = (RelativeLayout) findViewById(com.jalriza.component_base.R.id.rl_me_personal_info_address);
        ageLayout = (RelativeLayout) findViewById(com.jalriza.component_base.R.id.rl_me_personal_info_age);
        workingYearsLayout = (RelativeLayout) findViewById(com.jalriza.component_base.R.id.rl_me_personal_info_working_years);
        moreLayout = (RelativeLayout) findViewById(com.jalriza.component_base.R.id.rl_me_personal_info_more);

        avatarImage = (CircleImageView) findViewById(com.jalriza.component_base.R.id.civ_port);
        nameText = (TextView) findViewById(com.jalriza.component_base.R.id.tv_name);
        genderText = (TextView) findViewById(com.jalriza.component_base.R.id.tv_gender);
        addressText = (TextView) findViewById(com.jalriza.component_base.R.id.tv_address);
        ageText = (TextView) findViewById(com.jalriza.component_base.R.id.tv_age);
        workingYearsText = (TextView) findViewById(com.jalriza.component_base.R.id.tv_working_years);
    }

    /**
     * Does nothing when there is no cached user. The introduction, certificate, avatar and (with
     * an empty birthday) age rows change only when a value exists, so otherwise they keep their
     * earlier text.
     */
    private void refreshUserInfo() {
        //刷新UI
        User userInfo = LoginManager.getUser();
        if (userInfo != null) {
            //自我简介
            if (!TextUtils.isEmpty(userInfo.getAbout())) {
                // An empty introduction leaves the row text as it was; it is not reset to
                // unsetText.
                selfAboutText.setText(setText);
            }

            //昵称
            nameText.setText(TextUtils.isEmpty(userInfo.getName()) ? unsetText : userInfo.getName());

            //性别
            String gender = userInfo.getGender();
            // An empty value or "none" shows as unset, and "male" in any case shows as 男士. Any
            // other non-empty value shows as 女士.
            if (TextUtils.isEmpty(gender) || "none".equalsIgnoreCase(gender)) {
                genderText.setText("未设置");
            } else {
                if ("male".equalsIgnoreCase(gender)) {
                    genderText.setText("男士");
                } else {
                    genderText.setText("女士");
                }
            }

            //居住地址
            Address address = userInfo.getAddress();
            if (address == null) {
                addressText.setText("未设置");
            } else {
                //convert address value
                address.convertValue();
                StringBuilder builder = new StringBuilder();
                builder.append(address.getProvinceValue());
                builder.append(" ");
                builder.append(address.getCityValue());
                builder.append(" ");
                builder.append(address.getDistrictValue());
                addressText.setText(builder.toString());
            }

            //个人照片
            String portrait = userInfo.getPortrait();
            // The avatar is loaded only when a portrait URL exists; otherwise the image stays as
            // it was.
            if (!TextUtils.isEmpty(portrait)) {
                GlideImageLoader.loadImage(MyProfileActivity.this, portrait, avatarImage);
            }

            //上传证书
            List<String> professionalSkillCertificates = userInfo.getProfessionalSkillCertificates();
            if (professionalSkillCertificates != null && !professionalSkillCertificates.isEmpty()) {
                uploadText.setText(setText);
            }

            //年龄
            String birthday = userInfo.getBirthday();
            if (!TextUtils.isEmpty(birthday)) {
                // A birthday that starts with "0001" shows as unset. Otherwise DateUtil computes
                // the age, and a parse failure shows unset and is reported instead of crashing the
                // screen.
                if (birthday.startsWith("0001")) {
                    ageText.setText("未设置");
                } else {
                    try {
                        int age = DateUtil.getAge(birthday, null, false);
                        ageText.setText(String.valueOf(age));
                    } catch (Exception e) {
                        ageText.setText("未设置");
                        ErrorReporter.report(e);
                    }
                }
            }

            //从业年限
            Integer entryYear = userInfo.getEntryYear();
            // A null entry year, or one below 1900, shows the prompt 请选择. Otherwise, for example,
            // an entry year 12 years before the current year shows "12年" and sets workingYears to
            // 12, which the picker then uses as its start index.
            if (entryYear != null && entryYear >= 1900) {
                int years = DateUtil.getCurrentYear() - entryYear;
                workingYears = years;
                workingYearsText.setText(years + "年");
            } else {
                workingYearsText.setText("请选择");
            }

            //项目案例
            UpdateProjectCase projectCase = userInfo.getProjectCase();
            // A project case counts as set when it has a description or at least one attachment; a
            // null case or one with neither shows unset.
            if (projectCase == null
                    || (TextUtils.isEmpty(projectCase.getDescription())
                    && (projectCase.getAttachments() == null || projectCase.getAttachments().isEmpty()))) {
                projectCasesText.setText("未设置");
            } else {
                projectCasesText.setText(setText);
            }
        }

    }

    /**
     * Name, gender and age are not edited here; they open a dialog that offers re-certification.
     * The working-years row opens the shared picker at the current workingYears.
     */
    @Override
    public void onClick(View v) {
        // Rapid taps are dropped before clickedViewId is updated, so an ignored tap cannot change
        // which field the picker result goes to.
        if (ClickDebouncer.isRapidClick()) return;

        clickedViewId = v.getId();
        if (clickedViewId == R.id.base_ib_left) {
            finish();
        } else if (clickedViewId == R.id.base_ib_right) {
            onShareClick();
        } else if (clickedViewId == R.id.rl_me_my_profile_service_type) {
            //服务类型
            User user = LoginManager.getUser();
            if (user == null) return;

            // Service types need the user to be a certifiedEngineer, or to have an individual or
            // enterprise real-name type; anyone else gets a toast and nothing opens.
            if (!"certifiedEngineer".equalsIgnoreCase(user.getType()) && !"individual".equalsIgnoreCase(user.getRealNameType())
                    && !"enterprise".equalsIgnoreCase(user.getRealNameType())) {
                showToast("请先进行实名认证！");
                return;
            }

            // A certification that is missing, not yet loaded or not passed opens the
            // certification request screen instead of the service-type editor.
            if (categories == null || certification == null || !certification.isPass()) {
                showToast("未获取到服务类型");
                //直接跳转到认证页面
                ARouter.getInstance()
                        .build("/home/ProfessionalCertificationRequestActivity")
                        .navigation();
                return;
            }

            // With at least one category, the shared QuestionManager singleton is cleared and
            // given this certification before ServiceTypeActivity opens. An empty list goes to the
            // certification request screen.
            if (!categories.isEmpty()) {
                QuestionManager manager = QuestionManager.getInstance();
                manager.reset();
                manager.setProfessionalCertification(certification);
                launch(this, ServiceTypeActivity.class, null);
            } else {
                //直接跳转到认证页面
                ARouter.getInstance()
                        .build("/home/ProfessionalCertificationRequestActivity")
                        .navigation();
            }
        } else if (clickedViewId == R.id.rl_me_my_profile_self_introduction) {
            //自我介绍
            launch(this, SelfIntroductionActivity.class, null);
        } else if (clickedViewId == R.id.rl_me_my_profile_certificate) {
            //上传证书
            launch(this, CertificateActivity.class, null);
        } else if (clickedViewId == R.id.rl_me_personal_info_avatar) {
            //头像
            showAvatarPicker();
        } else if (clickedViewId == R.id.rl_me_personal_info_name
                || clickedViewId == R.id.rl_me_personal_info_gender
                || clickedViewId == R.id.rl_me_personal_info_age) {
            //重新进行认证
            showReAuthDialog();
        } else if (clickedViewId == R.id.rl_me_personal_info_address) {
            //居住地址
            launch(this, UpdateResidentAddressActivity.class, null);
        } else if (clickedViewId == R.id.rl_me_my_profile_project_cases) {
            //项目案例
            launch(this, UpdateMyProjectCasesActivity.class, null);
        } else if (clickedViewId == R.id.rl_me_personal_info_working_years) {
            //从业年限
            showPicker(workingYearOptions, workingYears);
        } else if (clickedViewId == R.id.rl_me_personal_info_more) {
            // "More" opens the full personal-info screen without passing any extras.
            launch(this, PersonalInfoActivity.class, null);
        }
    }

    /**
     * A new dialog is built on each call. Confirm opens individual real-name certification, and
     * close does nothing.
     */
    private void showReAuthDialog() {
        ServiceCompletionDialog dialog = new ServiceCompletionDialog(this, "重要信息修改", "姓名、性别、年龄、公司等信息修改需重新进行实名/企业认证。");
        dialog.setConfirmText("重新认证");
        dialog.setOnDialogClickListener(new ServiceCompletionDialog.OnCompletionClickListener() {
            @Override
            public void onConfirm() {
                navigateRealNameCertification();
            }

            @Override
            public void onClose() {
            }
        });
        dialog.show();
    }

    private void navigateRealNameCertification() {
        ARouter.getInstance()
                .build("/home/RealNameIndividualCertificationActivity")
                .navigation();
    }

    /**
     * The share URL needs userId, so without it the user gets a toast and no menu opens.
     */
    private void onShareClick() {
        if (userId == null) {
            showToast("未获取到个人信息!");
            return;
        }
        showShareDialog();
    }

    /**
     * Both menu actions share the same URL, title and description: the share base URL plus
     * "app/master/" plus userId, so userId 42 gives base + "app/master/42". onShare posts to the
     * timeline and onSend to a chat session. The toggle runs only while the menu is hidden.
     */
    private void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new SharePopupWindow(this);
            shareDialog.setOnShareListener(new SharePopupWindow.ShareMenuListener() {
                @Override
                public void onShare() {
                    WxShareHelper.shareWebpageWithTitleToTimeline(MyProfileActivity.this, AppConfig.getInstance().getShareBaseUrl() + "app/master/" + userId,
                            "示例工程师-" + userName,
                            "我是示例工程师，我将竭诚为您提供专业服务。",
                            0);
                }

                @Override
                public void onSend() {
                    WxShareHelper.shareWebpageWithTitleToSession(MyProfileActivity.this, AppConfig.getInstance().getShareBaseUrl() + "app/master/" + userId,
                            "示例工程师-" + userName,
                            "我是示例工程师，我将竭诚为您提供专业服务。",
                            0);
                }
            });
        }

        if (!shareDialog.isShowing()) {
            shareDialog.toggle(shareButton);
        }
    }


    /**
     * The presenter comes from providePresenter, a ProfessionalCertificationPresenter bound to
     * this activity as its view.
     */
    @Override
    public BasePresenter createPresenter() {
        return providePresenter();
    }

    @Override
    public BaseView createView() {
        return getView();
    }

    public MemberInfoContract.MemberInfoPresenter providePresenter() {
        return new ProfessionalCertificationPresenter(this);
    }

    /**
     * Rx streams bound with this transformer are disposed at the DESTROY event, so results stop
     * reaching the views once the activity is gone.
     */
    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        return this.bindUntilEvent(ActivityEvent.DESTROY);
    }

    /**
     * The certification is stored even when it is null; in that case categories and the types text
     * keep their old values. Labels are joined with two spaces and no trailing separator, so A, B
     * and C become "A  B  C".
     */
    @Override
    public void onCertificationLoaded(ProfessionalCertification certification) {
        super.onSuccess(null);
        this.certification = certification;
        if (certification != null) {
            categories = certification.getCategories();
            categoryItems = ServiceType.fromAttentionItems(categories);
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < categoryItems.size(); i++) {
                if (i == categoryItems.size() - 1) {
                    builder.append(categoryItems.get(i).getLabel());
                } else {
                    builder.append(categoryItems.get(i).getLabel());
                    builder.append("  ");
                }
            }
            typesText.setText(builder.toString());
        }
    }

    /**
     * Only shows the API error through the base activity; no state on this screen changes.
     */
    @Override
    public void onError(BaseResult error) {
        super.showApiError(error);
    }

    /**
     * The dialog is created once. Its click turns on cropping in the shared ImagePicker, and the
     * 100 passed there is the request code that onActivityResult handles. The dialog's avatar is
     * refreshed from the cached user on every call.
     */
    private void showAvatarPicker() {
        if (portraitDialog == null) {
            portraitDialog = new AvatarDialog(this);
            portraitDialog.setOnClickListener(v -> {
                ImagePicker.getInstance().setCrop(true);
                ImageGridActivity.a(MyProfileActivity.this, 1, "", 100);
            });
        }
        portraitDialog.setAvatar(LoginManager.getUser() != null ? LoginManager.getUser().getPortrait() : "");
        if (!portraitDialog.isShowing()) portraitDialog.show();
    }

    /**
     * Copies portraitUrl from the upload callback into the cached user and saves it. It then
     * closes the avatar dialog, shows the new image and turns cropping off again.
     */
    @Override
    public void onSuccess(Object o) {
        super.onSuccess(o);
        User user = LoginManager.getUser();
        if (user != null) {
            user.setPortrait(portraitUrl);
            LoginManager.saveUser(user);
        }

        if (portraitDialog != null && portraitDialog.isShowing()) {
            portraitDialog.dismiss();
        }

        GlideImageLoader.loadImage(this, portraitUrl, avatarImage);
        showToast("上传成功");
        ImagePicker.getInstance().setCrop(false);
    }

    /**
     * ImagePicker is a singleton, so cropping is switched off here to keep the avatar crop setting
     * from carrying over to other screens.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImagePicker.getInstance().setCrop(false);
    }

    /**
     * Only result code 1004 with data is handled, and only for request 100. Just the first picked
     * image is uploaded. An empty result, a blank URL or a failed upload dismisses the loading
     * view and toasts. On success the loading view is not dismissed here, and an update carrying
     * only the new portrait goes to the presenter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1004 && data != null) {
            switch (requestCode) {
                case 100:
                    ArrayList images = (ArrayList) data.getSerializableExtra("extra_result_items");
                    if (images != null && !images.isEmpty()) {
                        //仅一张
                        String path = ((ImageItem) images.get(0)).c;
                        showLoading("");
                        QiniuFileUploader.getInstance().uploadFile(this, path, true, new QiniuFileUploader.UploadCallback() {
                            @Override
                            public void onSuccess(List<GroupFileEntity> list) {
                                if (list == null || list.isEmpty() || TextUtils.isEmpty(list.get(0).getFirstOneUrl())) {
                                    dismissLoading();
                                    showToast("上传失败");
                                    return;
                                }

                                String url = list.get(0).getFirstOneUrl();
                                portraitUrl = url;
                                UpdateMemberInfo updateMemberInfo = new UpdateMemberInfo();
                                updateMemberInfo.setPortrait(portraitUrl);
                                if (getPresenter() != null) {
                                    ((MemberInfoContract.MemberInfoPresenter) getPresenter()).updateMemberInfo(updateMemberInfo, false);
                                }
                            }

                            @Override
                            public void onFailure(String msg) {
                                dismissLoading();
                                showToast("上传失败");
                            }
                        });
                    }
                    break;
            }
        }
    }

    /**
     * Built on first use with seven visible rows. Calling it while the picker is open closes it
     * instead, and otherwise it shows the dialog, loads the options and selects the start index.
     */
    private void showPicker(String[] options, int start) {
        if (optionPicker == null) {
            optionPicker = new InspectionPickerDialog(MyProfileActivity.this, MyProfileActivity.this);
            optionPicker.setShowCount(7);
        }

        if (optionPicker.isShowing()) {
            optionPicker.dismiss();
        } else {
            optionPicker.setCancelable(true);
            optionPicker.setCanceledOnTouchOutside(true);
            optionPicker.show();
            optionPicker.setValues(options);
            optionPicker.selectItem(start, false);
        }
    }

    /**
     * Writes the entry year to the cached user only when onSelected has set pendingEntryYear. For
     * example, workingYears 5 shows "5年".
     */
    @Override
    public void onUpdateSuccess() {
        super.onSuccess(null);
        showToast("修改成功");

        //直接更新UI
        User user = LoginManager.getUser();
        if (user == null) {
            return;
        }

        if (pendingEntryYear != -1) {
            user.setEntryYear(pendingEntryYear);
            LoginManager.saveUser(user);
            workingYearsText.setText(String.valueOf(workingYears) + "年");
        }
    }

    @Override
    public void onUpdateError(BaseResult error) {
        super.showApiError(error);
        showToast("修改失败");
    }

    /**
     * The picker sends its choice under the key "index". It is used only when the last click was
     * the working-years row, where the index equals the years. Index 3, for example, sends an
     * entry year of the current year minus 3.
     */
    @Override
    public void onSelected(Map<String, Object> values) {
        if (values == null || values.isEmpty()) {
            return;
        }

        int index = (Integer) values.get("index");
        if (clickedViewId == R.id.rl_me_personal_info_working_years) {
            this.workingYears = index;

            if (getPresenter() != null) {
                this.pendingEntryYear = DateUtil.getCurrentYear() - workingYears;
                UpdateMemberInfo updateMemberInfo = new UpdateMemberInfo();
                updateMemberInfo.setEntryYear(pendingEntryYear);
                ((MemberInfoContract.MemberInfoPresenter) getPresenter()).updateMemberInfo(updateMemberInfo, true);
            }
        }
    }

    /**
     * Merges the fetched info into the cached user through updateUserInfo and saves the result
     * when it is not null, then redraws. A null entity only shows a toast.
     */
    @Override
    public void onPersonalInfoLoaded(PersonalInfo entity) {
        super.onSuccess(null);
        if (entity != null) {
            User user = entity.updateUserInfo(LoginManager.getUser());
            if (user != null) {
                LoginManager.saveUser(user);
            }
            refreshUserInfo();
        } else {
            showToast("未获取到有效信息");
        }
    }

    /**
     * Shows the API error only; the cached user and the views are left as they were.
     */
    @Override
    public void onInfoError(BaseResult error) {
        super.showApiError(error);
    }


    /**
     * Returns this activity as the contract view; createView passes it to the base class.
     */
    public MemberInfoContract.MemberInfoView getView() {
        return this;
    }
}
