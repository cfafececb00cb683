/*
 * Shows the member's professional certification records in a list and sends the user either to
 * their certificate or to the order-grabbing list. On startup, initViews finds the views, wires
 * the clicks, then asks the presenter for the certification records and for real-name info.
 * Records come back through onSuccess and real-name info through showRealNameInfo. hasCertificate
 * becomes true only when real-name info arrives. Until then, the certificate button requests that
 * info again, and showRealNameInfo opens the certificate screen once the info arrives.
 */
package com.jalriza.component_home.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.membercertification.ProfessionalVerificationPage;
import com.jalriza.component_base.entity.membercertification.ProfessionalVerificationPageOuter;
import com.jalriza.component_base.entity.membercertification.RealNameInfo;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_home.R;
import com.jalriza.component_home.adapter.ProfessionalRecordListAdapter;
import com.jalriza.component_home.contract.RealNameCheckContract;
import com.jalriza.component_home.presenter.VerificationPresenter;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

public class ProfessionalCertificationActivity extends BaseActivity implements View.OnClickListener,
        RealNameCheckContract.View {

    ImageButton backButton; // 顶部返回
    TextView titleText; // 顶部标题

    Button seeCertificateButton; // 我的证书
    Button orderNowButton; // 抢单

    RecyclerView recordList; // 认证记录
    ProfessionalRecordListAdapter adapter;

    /**
     * Starts false and is set true only by showRealNameInfo with non-null info; nothing in this
     * class sets it back to false.
     */
    boolean hasCertificate; // 是否已获取实名信息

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
        return R.layout.home_activity_professional_certification;
    }

    @Override
    protected void initViews() {
        findViews();
        setClickListeners();
        loadData();
    }

    private void loadData() {
        // Both requests are skipped when no presenter is attached. The real-name call passes
        // false, false, so a successful reply only sets hasCertificate and does not open the
        // certificate screen.
        if (getPresenter() != null) {
            ((RealNameCheckContract.Presenter) getPresenter()).loadCertificationRecord(1, 200, true);
            ((RealNameCheckContract.Presenter) getPresenter()).loadRealNameCertification(false, false);
        }
    }

    private void setClickListeners() {
        backButton.setOnClickListener(this);
        seeCertificateButton.setOnClickListener(this);
        orderNowButton.setOnClickListener(this);
    }

    private void findViews() {
        backButton = (ImageButton) findViewById(R.id.base_ib_left);
        titleText = (TextView) findViewById(R.id.base_tv_top_header_title);
        seeCertificateButton = (Button) findViewById(R.id.btn_professional_certification_see_certificate);
        orderNowButton = (Button) findViewById(R.id.btn_professional_certification_order_now);
        recordList = (RecyclerView) findViewById(R.id.rv_professional_certification_record);
        titleText.setText("专业认证");
    }

    /**
     * 首次调用时创建列表适配器并返回 false；适配器已存在时返回 true
     */
    private boolean initAdapter(List<ProfessionalVerificationPage> rows) {
        // The first record page builds the adapter from its own rows, so returning false stops
        // onSuccess from replacing those same rows again. Later pages reuse the adapter through
        // replaceItems.
        if (adapter == null) {
            recordList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            adapter = new ProfessionalRecordListAdapter(this, rows);
            recordList.setNestedScrollingEnabled(false);
            recordList.setFocusable(false);
            recordList.setFocusableInTouchMode(false);
            recordList.setHasFixedSize(true);
            recordList.setAdapter(adapter);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // The debounce check covers every button here, including back, so a second tap in quick
        // succession is ignored.
        if (ClickDebouncer.isRapidClick()) return;
        int i = v.getId();
        if (i == R.id.base_ib_left) {
            finish();

        } else if (i == R.id.btn_professional_certification_see_certificate) {
            // Asks again with both flags true; showRealNameInfo then opens the certificate screen
            // if the info is non-null. A null reply does nothing, and the next tap asks again.
            if (!hasCertificate) {
                ((RealNameCheckContract.Presenter) getPresenter()).loadRealNameCertification(true, true);
                return;
            }
            launch(this, CertificateBookDetailsActivity.class, null);

        } else if (i == R.id.btn_professional_certification_order_now) {
            // Opens the order list at listIndex 1 and closes this screen, so pressing back from
            // that list does not return here.
            Bundle bundle = new Bundle();
            bundle.putInt("listIndex",1);
            launch(this, RushOrderListActivity.class, bundle);
            finish();
        }
    }

    @Override
    public void onSuccess(Object data) {
        super.onSuccess(data);
        // Other data types reach only the base handling in super.onSuccess.
        if (data instanceof ProfessionalVerificationPageOuter) {
            List<ProfessionalVerificationPage> rows = ((ProfessionalVerificationPageOuter) data).getRows();
            if (initAdapter(rows)) {
                adapter.replaceItems(rows);
            }
        }
    }

    @Override
    public void showApiError(BaseResult result) {
        super.showApiError(result);
    }

    @Override
    public void showNetworkError(String message) {
        super.showNetworkError(message);
    }

    @Override
    public <T> ObservableTransformer<T, T> lifecycleTransformer() {
        // Presenter streams bound with this transformer stop emitting when the activity reaches
        // DESTROY, so no callback touches views after onDestroy.
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    public void showRealNameInfo(RealNameInfo info, boolean isFromDetails) {
        // A null info leaves hasCertificate as it was, so the certificate button keeps requesting
        // the info.
        if (info != null) {
            hasCertificate = true;
            if (isFromDetails) {
                launch(this, CertificateBookDetailsActivity.class, null);
            }
        }
    }

    @Override
    public void showResult(BaseResult result) {
        // Plain results are shown through the same base error display used for API errors.
        super.showApiError(result);
    }

    /**
     * createPresenter and createView delegate here, so a subclass can swap the presenter or view
     * by overriding these two methods.
     */
    protected RealNameCheckContract.Presenter buildPresenter() {
        return new VerificationPresenter();
    }

    protected RealNameCheckContract.View buildView() {
        return this;
    }
}
