/*
 * Shows the signed-in user's business card. initViews binds the views and asks the avatar
 * presenter to load personal info, and onSuccess renders it: name, portrait, age, working years,
 * service types and a QR code for the share URL. onResume reads three per-user visibility flags
 * from SpUtils, and showPersonalInfo reapplies them, so the flags hold whatever onResume last
 * read. The save button hands the bitmap returned by h.a for the content layout to the presenter.
 * The share button opens a popup built on first use that shares the same URL as the QR code, and
 * the edit action opens UpdateMyCardActivity with the loaded info.
 */
package com.jalriza.component_me.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.AppConfig;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.entity.member.PersonalInfo;
import com.jalriza.component_base.entity.membercertification.ProfessionalCertification;
import com.jalriza.component_base.status.ServiceType;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.DateUtil;
import com.jalriza.component_base.util.ErrorReporter;
import com.jalriza.component_base.util.GlideImageLoader;
import com.jalriza.component_base.util.LogUtil;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_base.util.SpUtils;
import com.jalriza.component_base.util.wechat.WxShareHelper;
import com.jalriza.component_base.widget.CircleImageView;
import com.jalriza.component_base.widget.SharePopupWindow;
import com.jalriza.component_me.R;
import com.jalriza.component_me.contract.AvatarContract;
import com.jalriza.component_me.presenter.AvatarPresenter;
import com.jalriza.component_qrcode.activity.QrCodeEncoder;
import com.lzy.imagepicker.camera.c.h;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.File;
import java.util.List;

public class MyCardActivity extends BaseActivity implements View.OnClickListener,
        AvatarContract.AvatarView {


    View viewGap;
    /**
     * 保存到相册
     */
    private Button saveButton;
    /**
     * 分享
     */
    private Button shareButton;
    private TextView titleText;
    private ImageButton backButton;
    /**
     * 编辑
     */
    private TextView rightText;
    /**
     * 内容区
     */
    private LinearLayout contentLayout;
    /**
     * 头像
     */
    private CircleImageView portraitView;

    /**
     * 姓名
     */
    private TextView nameView;
    /**
     * 认证
     */
    private TextView authenticateView;
    /**
     * 年龄
     */
    private TextView ageView;
    /**
     * 从业年限
     */
    private TextView workingYearsView;
    /**
     * 服务类型
     */
    private TextView serviceTypeView;
    /**
     * 二维码区
     */
    private ImageView qrCodeView;

    /**
     * Created on the first share tap and reused afterwards, so the listener is attached once.
     */
    SharePopupWindow shareDialog;
    /**
     * Last result from onSuccess, possibly null; passed to the edit screen only when present.
     */
    private PersonalInfo personalInfo;

    /**
     * Visibility flags cached by onResume and read by showPersonalInfo. Until onResume has read
     * the preferences, age and working years count as hidden and service type as shown.
     */
    boolean showAge;
    boolean showWorkingYears;
    boolean showServiceType = true;
    /**
     * Filled in initViews from LoginManager. The share action stops with a toast while it is null,
     * and both share targets append it to the URL path.
     */
    Integer userId = null;
    String userName = "";

    /**
     * Builds an AvatarPresenter tied to this activity; the casts elsewhere in this class rely on
     * getPresenter() returning this type.
     */
    @Override
    public com.jalriza.component_base.base.BasePresenter createPresenter() {
        return createAvatarPresenter();
    }

    @Override
    public BaseView createView() {
        return getView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_my_card;
    }

    public AvatarContract.AvatarPresenter createAvatarPresenter() {
        return new AvatarPresenter(this);
    }

    /**
     * RxLifecycle ends streams composed with this transformer at the activity's DESTROY event.
     */
    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    public void initViews() {

        // The field feeds the share guard and share URL, while onResume and the QR code take the
        // id from the stored User instead.
        userId = LoginManager.getUserId();
        userName = LoginManager.getDisplayName();

        LogUtil.logInfo("MyCardActivity", "userId =" + userId + ", userName =" + userName);
        bindViews();

        titleText.setText("我的名片");
        rightText.setText("编辑名片");

        // Without a presenter no load is requested and nothing is rendered.
        if (getPresenter() != null) {
            ((AvatarContract.AvatarPresenter) getPresenter()).loadPersonalInfo(true);
        }

        if (userId != null) {
            TextUtils.isEmpty(userName);
        }
    }

    /**
     * Must run before anything touches the views; only four controls get click listeners, all
     * routed to onClick.
     */
    private void bindViews() {

        titleText = findViewById(R.id.base_tv_top_header_title);
        backButton = findViewById(R.id.base_ib_left);
        rightText = findViewById(R.id.base_tv_right);
        portraitView = findViewById(R.id.civ_port);
        nameView = findViewById(R.id.tv_name);
        authenticateView = findViewById(R.id.tv_me_dowater_authenticate);
        ageView = findViewById(R.id.tv_age);
        workingYearsView = findViewById(R.id.tv_working_years);
        serviceTypeView = findViewById(R.id.tv_service_type);
        qrCodeView = findViewById(R.id.iv_qr_code);
        contentLayout = findViewById(R.id.ll_content);
        saveButton = findViewById(R.id.btn_save_to_album);
        shareButton = findViewById(R.id.btn_share);
        viewGap = findViewById(R.id.view_gap);

        backButton.setOnClickListener(this);
        rightText.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickDebouncer reports as rapid are dropped, so a double tap cannot open the
        // edit screen twice or start two saves.
        if (ClickDebouncer.isRapidClick()) return;
        int id = v.getId();
        if (id == R.id.base_ib_left) {
            finish();
        } else if (id == R.id.base_tv_right) {
            Bundle bundle = new Bundle();
            // Before info has loaded the bundle goes out empty, so the edit screen receives no
            // "mPersonalInfo" entry.
            if (personalInfo != null) {
                bundle.putParcelable("mPersonalInfo", personalInfo);
            }
            launch(this, UpdateMyCardActivity.class, bundle);
        } else if (id == R.id.btn_save_to_album) {
            // The presenter is called only when it exists and h.a returned a bitmap; otherwise the
            // tap does nothing.
            Bitmap bitmap = h.a(contentLayout);
            if (getPresenter() != null && bitmap != null) {
                ((AvatarContract.AvatarPresenter) getPresenter()).uploadAvatar(this, bitmap, true);
            }
        } else if (id == R.id.btn_share) {
            if (userId==null){
                showToast("未获取到个人信息!");
                return;
            }
            showShareDialog();
        }
    }

    /**
     * The listener reads userId and userName from the activity fields when a share runs, not when
     * the popup is built, so later values are used.
     */
    private void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new SharePopupWindow(this);
            shareDialog.setOnShareListener(new SharePopupWindow.ShareMenuListener() {
                @Override
                public void onShare() {
                    // Both share targets send identical URL, title and description, e.g. the share
                    // base + "app/master/" + 42 for user 42; only the helper method differs.
                    WxShareHelper.shareWebpageWithTitleToTimeline(MyCardActivity.this,
                            AppConfig.getInstance().getShareBaseUrl() + "app/master/" + userId,
                            "示例平台工程师-" + userName,
                            "我是示例平台工程师，我将竭诚为您提供专业服务。",
                            0);
                }

                @Override
                public void onSend() {
                    WxShareHelper.shareWebpageWithTitleToSession(MyCardActivity.this,
                            AppConfig.getInstance().getShareBaseUrl() + "app/master/" + userId,
                            "示例平台工程师-" + userName,
                            "我是示例平台工程师，我将竭诚为您提供专业服务。",
                            0);
                }
            });
        }
        // The guard means toggle is called only while the popup is hidden, so a second tap on the
        // share button does not call it again.
        if (!shareDialog.isShowing()) {
            shareDialog.toggle(shareButton);
        }
    }

    @Override
    public void showNetworkError(String errorMsg) {
        super.showNetworkError(errorMsg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        User user = LoginManager.getUser();
        if (user == null) {
            return;
        }

        // This local shadows the field and comes from the stored User; the field set in initViews
        // is left untouched.
        Integer userId = user.getId();
        if (userId == null) {
            return;
        }

        // Preferences are fetched by the id's string form, e.g. id 42 uses "42", and each missing
        // key defaults to true.
        showAge = SpUtils.getInstance(String.valueOf(userId))
                .getBoolean("SP_KEY_MY_CARD_SHOW_AGE", true);
        showWorkingYears = SpUtils.getInstance(String.valueOf(userId))
                .getBoolean("SP_KEY_MY_CARD_SHOW_WORKING_YEARS", true);
        showServiceType = SpUtils.getInstance(String.valueOf(userId))
                .getBoolean("SP_KEY_MY_CARD_SHOW_SERVICE_TYPE", true);

        // INVISIBLE rather than GONE keeps each hidden row's space, so the other rows do not
        // shift.
        ageView.setVisibility(showAge ? View.VISIBLE : View.INVISIBLE);
        workingYearsView.setVisibility(showWorkingYears ? View.VISIBLE : View.INVISIBLE);
        serviceTypeView.setVisibility(showServiceType ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSuccess(PersonalInfo personalInfo) {
        super.onSuccess((Object) null);
        this.personalInfo = personalInfo;
        // Buttons follow whether info arrived: a null result disables edit, save and share and
        // shows only a toast.
        if (personalInfo != null) {
            rightText.setEnabled(true);
            saveButton.setEnabled(true);
            shareButton.setEnabled(true);
            // Rendering runs before the merged user is saved, so the service types and QR id read
            // in showPersonalInfo come from the User stored before this response.
            showPersonalInfo(personalInfo);

            // updateUserInfo receives the currently stored User; only a non-null result is written
            // back through LoginManager.
            User user = personalInfo.updateUserInfo(LoginManager.getUser());
            if (user != null) {
                LoginManager.saveUser(user);
            }
        } else {
            rightText.setEnabled(false);
            saveButton.setEnabled(false);
            shareButton.setEnabled(false);
            showToast("未获取到有效信息");
        }
    }

    /**
     * Joins with a full-width colon, e.g. formatLabel("年龄", "30") gives "年龄：30".
     */
    private String formatLabel(@NonNull String label, String value) {
        return label + "：" + value;
    }

    private void showPersonalInfo(@NonNull PersonalInfo personalInfo) {

        // 显示资料信息
        String name = personalInfo.getName();
        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        } else {
            nameView.setText("未获取到姓名");
        }

        // 显示头像
        String portrait = personalInfo.getPortrait();
        // An empty portrait leaves whatever image the view already shows.
        if (!TextUtils.isEmpty(portrait)) {
            GlideImageLoader.loadImage(this, portrait, portraitView);
        }

        // 年龄区
        if (showAge) {
            ageView.setVisibility(View.VISIBLE);
        } else {
            ageView.setVisibility(View.INVISIBLE);
        }
        String birthday = personalInfo.getBirthday();
        // An empty birthday leaves the age text unchanged. Birthdays starting with "0001" count as
        // unset; anything else goes to DateUtil.getAge, and if that throws, the row shows 未设置 and
        // the exception goes to ErrorReporter.
        if (!TextUtils.isEmpty(birthday)) {
            if (birthday.startsWith("0001")) {
                ageView.setText(formatLabel("年龄", "未设置"));
            } else {
                try {
                    int age = DateUtil.getAge(birthday, null, false);
                    ageView.setText(formatLabel("年龄", String.valueOf(age)));
                } catch (Exception e) {
                    ageView.setText(formatLabel("年龄", "未设置"));
                    ErrorReporter.report(e);
                }
            }
        }

        // 从业年限区
        if (showWorkingYears) {
            workingYearsView.setVisibility(View.VISIBLE);
        } else {
            workingYearsView.setVisibility(View.INVISIBLE);
        }
        Integer entryYear = personalInfo.getEntryYear();
        // Missing entry years and ones below 1900 show 未设置. Otherwise the figure is the current
        // year minus the entry year, e.g. an entry year eight below DateUtil.getCurrentYear()
        // gives 从业年限：8年.
        if (entryYear != null && entryYear >= 1900) {
            int currentYear = DateUtil.getCurrentYear();
            int workingYears = currentYear - entryYear;
            workingYearsView.setText(formatLabel("从业年限", workingYears + "年"));
        } else {
            workingYearsView.setText(formatLabel("从业年限", "未设置"));
        }

        // 服务类型区
        if (showServiceType) {
            serviceTypeView.setVisibility(View.VISIBLE);
        } else {
            serviceTypeView.setVisibility(View.INVISIBLE);
        }
        // Stays false for a missing user, a missing certification or an empty list, each of which
        // ends in 未设置 below.
        boolean hasServiceTypes = false;
        User user = LoginManager.getUser();
        if (user != null) {
            ProfessionalCertification professional = user.getProfessionalCertification();
            if (professional != null) {
                List<ServiceType> services =
                        ServiceType.fromAttentionItems(professional.getCategories());
                if (!services.isEmpty()) {
                    hasServiceTypes = true;
                    StringBuilder serviceTypesBuilder = new StringBuilder();
                    // Labels are joined by two spaces with none after the last, e.g. labels A, B,
                    // C give "A  B  C"; the break ends the loop at the final label.
                    for (int i = 0; i < services.size(); i++) {
                        if (i == services.size() - 1) {
                            serviceTypesBuilder.append(services.get(i).getLabel());
                            break;
                        }
                        serviceTypesBuilder.append(services.get(i).getLabel()).append("  ");
                    }
                    serviceTypeView.setText(formatLabel("服务类型", serviceTypesBuilder.toString()));
                }
            }
        }
        if (!hasServiceTypes) {
            serviceTypeView.setText(formatLabel("服务类型", "未设置"));
        }

        // 名片二维码区
        if (user == null) {
            return;
        }
        Integer userId = user.getId();
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.base_about_logo);
        // Encodes the same URL the share actions use, at 400 by 400, with the base_about_logo
        // drawable passed as logo; a null result only raises a toast.
        Bitmap qrCodeBitmap = QrCodeEncoder.encode(AppConfig.getInstance().getShareBaseUrl() +
                        "app/master/" + userId,
                400, 400, logo);
        if (qrCodeBitmap != null) {
            qrCodeView.setImageBitmap(qrCodeBitmap);
        } else {
            showToast("二维码生成失败");
        }
    }

    @Override
    public void showApiError(BaseResult baseBean) {
        super.showApiError(baseBean);
    }

    @Override
    public void onSaveSuccess(String filePath) {

        // A null path gives neither broadcast nor toast. The broadcast asks the media scanner to
        // index the file so gallery apps can list it.
        if (filePath != null) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(filePath))));
            showToast("已保存到相册");
        }
    }

    @Override
    public void onSaveFailure() {
        showToast("保存失败");
    }

    /**
     * The activity itself serves as the view, which createView hands to the base class.
     */
    public AvatarContract.AvatarView getView() {
        return this;
    }
}
