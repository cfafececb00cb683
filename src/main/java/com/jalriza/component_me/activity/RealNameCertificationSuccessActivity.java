/*
 * Shows the user's real-name certification record. Each resume asks the presenter for it, and
 * onSuccess passes any RealNameInfo to showRealNameInfo. That method fills the status lines and
 * the name/number rows: individual records show name and ID number, and every other type shows
 * company name and credit code. The header's right action leads to supplementary enterprise
 * certification. It stays invisible until an individual record with success status arrives, and
 * only then is the record kept in realNameInfo for that screen.
 */
package com.jalriza.component_me.activity;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.membercertification.RealNameInfo;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_me.R;
import com.jalriza.component_me.contract.RealNameInfoContract;
import com.jalriza.component_me.presenter.RealNamePresenter;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * 实名制认证
 */
public class RealNameCertificationSuccessActivity extends BaseActivity
        implements View.OnClickListener, RealNameInfoContract.RealNameInfoView {
    private ImageButton backButton;
    private TextView titleView, rightTextView;
    private LinearLayout topLayout;
    private TextView topStatusView, userNameView, cardNumberView, statusView;
    private Button saveButton;
    private TextView numberKeyView, nameKeyView;
    /**
     * Set only for a successful individual record. The right action needs it and shows a toast
     * when it is null.
     */
    RealNameInfo realNameInfo;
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
        return R.layout.me_activity_real_name_certification_success;
    }

    @Override
    protected void initViews() {
        findViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getPresenter() != null) ((RealNameInfoContract.RealNameInfoPresenter) getPresenter()).loadRealNameInfo();
    }

    private void findViews() {
        backButton = (ImageButton) findViewById(R.id.base_ib_left);
        titleView = (TextView) findViewById(R.id.base_tv_top_header_title);
        rightTextView = (TextView) findViewById(R.id.base_tv_right);
        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        topStatusView = (TextView) findViewById(R.id.tv_top_status);
        userNameView = (TextView) findViewById(R.id.tv_user_name);
        cardNumberView = (TextView) findViewById(R.id.tv_card_num_mask);
        statusView = (TextView) findViewById(R.id.tv_status);
        saveButton = (Button) findViewById(R.id.btn_save);
        numberKeyView = (TextView) findViewById(R.id.tv_number_key);
        nameKeyView = (TextView) findViewById(R.id.tv_name_key);


        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        titleView.setText("实名认证");

        // Hidden until showRealNameInfo confirms a successful individual certification. No click
        // listener is attached to it at this point.
        rightTextView.setVisibility(View.INVISIBLE);
        rightTextView.setText("追加企业认证");
    }

    @Override
    public void onClick(View view) {
        if (ClickDebouncer.isRapidClick()) return;

        int id = view.getId();
        if (id == R.id.base_ib_left) {
            finish();
        } else if (id == R.id.btn_save) {
            finish();
        } else if (id == R.id.base_tv_right) {    // 追加企业认证

            // Guards the case where the right action fires with no record stored.
            if (realNameInfo == null) {
                showToast("未通过实名认证");
                return;
            }
            SupplementEnterpriseCertificationActivity.start(this, realNameInfo);
        }
    }

    @Override
    public <T> ObservableTransformer<T, T> lifecycleTransformer() {
        return this.bindUntilEvent(ActivityEvent.DESTROY);
    }

    protected RealNameInfoContract.RealNameInfoPresenter providePresenter() {
        // Unlike the other screens, this presenter receives the activity in its constructor.
        return new RealNamePresenter(this);
    }

    @Override
    public void onSuccess(Object data) {
        super.onSuccess(data);
        if (data instanceof RealNameInfo) {
            showRealNameInfo((RealNameInfo) data);
        }
    }

    private void showRealNameInfo(@NonNull RealNameInfo realNameInfo) {
        String status = realNameInfo.getStatus();
        // Status matching ignores case. An unrecognized status leaves both status labels as they
        // were.
        if ("pending".equalsIgnoreCase(status)) {   // 待审核
            statusView.setText("正在审核中");
            topStatusView.setText("您已提交实名认证");
        } else if ("success".equalsIgnoreCase(status)) {
            statusView.setText("已认证");
            topStatusView.setText("您已通过实名认证");
        } else if ("failure".equalsIgnoreCase(status)) {
            // A failure shows the reason returned with the record.
            statusView.setText("" + realNameInfo.getVerificationFailReason());
            topStatusView.setText("您提交的实名认证未通过");
        }
        if ("individual".equalsIgnoreCase(realNameInfo.getRealNameType())) {
            nameKeyView.setText("姓名");
            numberKeyView.setText("身份证");

            String name = realNameInfo.getName();
            userNameView.setText(name + "");
            String idNumber = realNameInfo.getIdNumber();
            cardNumberView.setText(idNumber + "");

            // Only a successful individual record enables the enterprise-supplement action.
            // Nothing here hides it again after it has been shown.
            if ("success".equalsIgnoreCase(status)) {
                this.realNameInfo = realNameInfo;
                rightTextView.setVisibility(View.VISIBLE);
                rightTextView.setOnClickListener(this);
            }
        } else {
            nameKeyView.setText("公司名");
            numberKeyView.setText("统一社会信用代码");

            String company = realNameInfo.getCompanyName();
            String businessLicenseNumber = realNameInfo.getBusinessLicenseNumber();
            userNameView.setText(company + "");
            cardNumberView.setText(businessLicenseNumber + "");
        }
    }

    @Override
    public void showApiError(BaseResult baseResult) {
        super.showApiError(baseResult);
    }

    @Override
    public void showNetworkError(String errorMessage) {
        super.showNetworkError(errorMessage);
    }

    protected RealNameInfoContract.RealNameInfoView provideView() {
        return this;
    }
}
