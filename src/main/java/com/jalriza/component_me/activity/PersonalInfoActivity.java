/*
 * Shows the cached user's profile fields (phone, emergency contact, real-name status and invoice
 * preference) and opens the screens that edit them. refreshUserInfo reads LoginManager's user on
 * every resume, so edits saved on other screens appear when the user returns. The invoice row is
 * edited in place. A three-row picker dialog reports the chosen index to onSelected, which maps it
 * to a category code and sends it through the member-update presenter. updateInvoiceText, the view
 * callback of that contract, then stores the code in the cached user and updates the label.
 * selectedInvoiceIndex and invoiceCategory carry the choice between these steps.
 */
package com.jalriza.component_me.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.entity.member.UpdateMemberInfo;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_base.util.SpUtils;
import com.jalriza.component_base.widget.InspectionPickerDialog;
import com.jalriza.component_me.R;
import com.jalriza.component_me.contract.MemberInfoUpdateContract;
import com.jalriza.component_me.presenter.MemberInfoUpdatePresenter;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.Map;

/**
 * 个人信息
 */
@Route(path = "/me/PersonalInfoActivity")
public class PersonalInfoActivity extends BaseActivity
        implements View.OnClickListener, InspectionPickerDialog.PickerConfirmListener, MemberInfoUpdateContract.MemberInfoUpdateView {
    ImageButton
            backButton;
    TextView
            titleView;
    RelativeLayout
            verifiedLayout,
            phoneNumberLayout,
            emergencyContactLayout,
            invoiceLayout,
            businessCardLayout;
    TextView
            emergencyContactView,
            phoneView,
            verifiedView,
            invoiceView;
    /**
     * Created on the first tap of the invoice row and reused after that.
     */
    InspectionPickerDialog invoiceDialog;
    /**
     * Category code chosen in onSelected: "ordinaryInvoice", "vatSpecialInvoice" or "none".
     * updateInvoiceText reads it, and it stays null until a selection is made.
     */
    private String invoiceCategory;
    private final String
            unsetText = "未设置";
    /**
     * Set by refreshUserInfo when the user has no certification type but a submit time is stored.
     * While it is true, tapping the certification row only shows a wait toast.
     */
    private boolean underReview = false;

    /**
     * Index into invoiceOptions, used to preselect the picker. The array order must match the
     * codes used in refreshUserInfo, updateInvoiceText and onSelected: 0 ordinary, 1 VAT special,
     * 2 none.
     */
    int selectedInvoiceIndex = 0;
    final String[] invoiceOptions = {"开具普通发票", "开具增值税专用发票", "无法开具发票"};
    @Override
    protected BasePresenter createPresenter() {
        return providePresenter();
    }

    @Override
    protected BaseView createView() {
        return provideView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_personal_info2;
    }

    @Override
    protected void initViews() {
        findViews();
        bindClickListeners();
    }

    private void refreshUserInfo() {

        User user = LoginManager.getUser();

        // With no cached user, every label keeps its layout text and underReview keeps its
        // previous value.
        if (user != null) {
            String invoiceCategory = user.getInvoiceCategory();
            if (invoiceCategory == null) {
                invoiceView.setText(unsetText);
                selectedInvoiceIndex = 0;
            } else {
                // Matching ignores case here. A code that matches none of the three leaves the
                // previous label and index in place.
                if ("ordinaryInvoice".equalsIgnoreCase(invoiceCategory)) {
                    selectedInvoiceIndex = 0;
                    invoiceView.setText(invoiceOptions[selectedInvoiceIndex]);
                } else if ("vatSpecialInvoice".equalsIgnoreCase(invoiceCategory)) {
                    selectedInvoiceIndex = 1;
                    invoiceView.setText(invoiceOptions[selectedInvoiceIndex]);
                } else if ("none".equalsIgnoreCase(invoiceCategory)) {
                    selectedInvoiceIndex = 2;
                    invoiceView.setText(invoiceOptions[selectedInvoiceIndex]);
                }

            }
            String mobilePhone = user.getMobilePhone();
            phoneView.setText(TextUtils.isEmpty(mobilePhone) ? "" : mobilePhone);

            // The emergency contact counts as set only when it exists and has a non-empty name;
            // otherwise the unset text is shown.
            boolean setEmergencyContact = user.getEmergencyContact() != null && !TextUtils.isEmpty(user.getEmergencyContact().getName());
            emergencyContactView.setText(setEmergencyContact ? user.getEmergencyContact().getName() : unsetText);

            // Reset before recomputing, so a user certified since the last resume no longer counts
            // as under review.
            underReview = false;
            String realNameType = user.getRealNameType();
            if ("individual".equalsIgnoreCase(realNameType)) {
                verifiedView.setText("个人认证");
            } else if ("enterprise".equalsIgnoreCase(realNameType)) {
                verifiedView.setText("企业认证");
            } else {
                // A nonzero stored submit time with no certification type means a request is
                // pending. The default of 0 is returned when nothing was saved.
                long submitRealNameTime = SpUtils.getDefault().getLong("real_name_submit_time", 0L);
                if (submitRealNameTime != 0L) {
                    verifiedView.setText("审核中");
                    underReview = true;
                } else {
                    verifiedView.setText("未认证");
                }
            }
        }
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        verifiedLayout.setOnClickListener(this);
        phoneNumberLayout.setOnClickListener(this);
        emergencyContactLayout.setOnClickListener(this);

        businessCardLayout.setOnClickListener(this);
        invoiceLayout.setOnClickListener(this);
    }

    private void findViews() {
        backButton = (ImageButton) findViewById(R.id.base_ib_left);
        titleView = (TextView) findViewById(R.id.base_tv_top_header_title);
        titleView.setText("个人信息");

        verifiedLayout = (RelativeLayout) findViewById(R.id.rl_me_personal_info_verified);
        phoneNumberLayout = (RelativeLayout) findViewById(R.id.rl_me_personal_info_phone_number);
        emergencyContactLayout = (RelativeLayout) findViewById(R.id.rl_me_personal_info_emergency_contact);
        invoiceLayout = (RelativeLayout) findViewById(R.id.rl_me_personal_info_invoice);
        businessCardLayout = (RelativeLayout) findViewById(R.id.rl_me_personal_info_business_card);

        emergencyContactView = (TextView) findViewById(com.jalriza.component_base.R.id.tv_emergency_contact);
        phoneView = (TextView) findViewById(com.jalriza.component_base.R.id.tv_phone);
        verifiedView = (TextView) findViewById(com.jalriza.component_base.R.id.tv_verified);
        invoiceView = (TextView) findViewById(R.id.tv_invoice);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    @Override
    public void onClick(View view) {
        if (ClickDebouncer.isRapidClick()) return;

        int id = view.getId();
        if (id == R.id.base_ib_left) {
            finish();
        } else if (id == com.jalriza.component_base.R.id.rl_me_personal_info_verified) {    //认证
            // Taps during review stop here, before the user is even read.
            if (underReview) {
                showToast("等待审核");
                return;
            }
            User user = LoginManager.getUser();
            // Both certified types open the success screen, which loads its own details. Any other
            // type, including null, starts individual certification through ARouter. A null user
            // does nothing.
            if (user != null) {
                String realNameType = user.getRealNameType();
                if ("individual".equalsIgnoreCase(realNameType)) {
                    launch(this, RealNameCertificationSuccessActivity.class, null);
                } else if ("enterprise".equalsIgnoreCase(realNameType)) {
                    launch(this, RealNameCertificationSuccessActivity.class, null);
                } else {
                    ARouter.getInstance().build("/home/RealNameIndividualCertificationActivity").navigation();
                }
            }
        } else if (id == com.jalriza.component_base.R.id.rl_me_personal_info_phone_number) {
            launch(this, UpdatePhoneNumberActivity.class, null);
        } else if (id == com.jalriza.component_base.R.id.rl_me_personal_info_emergency_contact) {
            launch(this, UpdateEmergencyContactActivity.class, null);
        } else if (id == com.jalriza.component_base.R.id.rl_me_personal_info_invoice) {    //发票
            // Passes the last known choice so the picker opens on it.
            showInvoiceDialog(selectedInvoiceIndex);
        } else if (id == com.jalriza.component_base.R.id.rl_me_personal_info_business_card) {    //我的名片
            launch(this, MyCardActivity.class, null);
        }
    }

    @Override
    public <T> ObservableTransformer<T, T> lifecycleTransformer() {
        return this.bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    public void updateInvoiceText() {
        // The saved choice is kept in the cached user, which refreshUserInfo reads on every resume.
        User user = LoginManager.getUser();
        if (user != null) {
            user.setInvoiceCategory(invoiceCategory);
            LoginManager.saveUser(user);
        }
        // Comparison is exact-case here. Any value other than the first two codes, including a
        // null invoiceCategory, shows the third option.
        if ("ordinaryInvoice".equals(invoiceCategory)) {        // 开具普通发票
            invoiceView.setText(invoiceOptions[0]);
        } else if ("vatSpecialInvoice".equals(invoiceCategory)) {   // 开具增值税专用发票
            invoiceView.setText(invoiceOptions[1]);
        } else {                                                // 无法开具发票
            invoiceView.setText(invoiceOptions[2]);
        }
    }

    @Override
    public void onResult(BaseResult baseResult) {
        // Every result is shown through the base class's API-error display.
        super.showApiError(baseResult);
    }

    protected MemberInfoUpdateContract.MemberInfoUpdatePresenter providePresenter() {
        return new MemberInfoUpdatePresenter();
    }

    protected MemberInfoUpdateContract.MemberInfoUpdateView provideView() {
        return this;
    }

    /**
     * 选择发票种类 dialog
     */
    private void showInvoiceDialog(int current) {
        if (invoiceDialog == null) {
            invoiceDialog = new InspectionPickerDialog(this, this);
            // The picker shows three rows at once, one for each option.
            invoiceDialog.setShowCount(3);
        }
        // A tap while the dialog is open closes it instead of opening it again.
        if (invoiceDialog.isShowing()) {
            invoiceDialog.dismiss();
        } else {
            invoiceDialog.setCancelable(true);
            invoiceDialog.setCanceledOnTouchOutside(true);
            invoiceDialog.show();
            // Values and the current selection are applied after show(). For example, current 1
            // selects the VAT special option.
            invoiceDialog.setValues(invoiceOptions);
            invoiceDialog.selectItem(current, false);
        }

    }

    @Override
    public void onSelected(Map<String, Object> changedValues) {
        // A null or empty change map sends no request.
        if (changedValues == null || changedValues.isEmpty()) {
            return;
        }
        // The "index" entry is unboxed directly to int. Any index other than 0 or 1 maps to
        // "none", so 2 becomes "none".
        selectedInvoiceIndex = (int) changedValues.get("index");
        if (selectedInvoiceIndex == 0) {            // 开具普通发票
            invoiceCategory = "ordinaryInvoice";
        } else if (selectedInvoiceIndex == 1) {     // 开具增值税专用发票
            invoiceCategory = "vatSpecialInvoice";
        } else {                                    // 无法开具发票
            invoiceCategory = "none";
        }
        // The request goes out only when a presenter exists. Only the invoice category is set on
        // the update object.
        if (getPresenter() != null) {

            UpdateMemberInfo updateMemberInfo = new UpdateMemberInfo();
            updateMemberInfo.setInvoiceCategory(invoiceCategory);
            ((MemberInfoUpdateContract.MemberInfoUpdatePresenter) getPresenter()).updateMemberInfo(updateMemberInfo, true);
        }
    }

    @Override
    public void onReceiveEvent(EventMessage message) {
        // do nothing
    }
}
