/*
 * Lets a certified user edit the price of each technical-support category they already offer, then
 * submit the new prices. On start it asks the presenter for the selectable categories. onSuccess
 * receives them, and mergeSupportedPrices keeps only the categories found in the stored
 * ProfessionalCertification, copies in their saved amount and summary, and hands the shared list
 * to the RecyclerView adapter. The next button validates every row, builds an
 * UpdateTechnicalSupportPrice and sends it through the presenter. onCertificationSaved writes the
 * submitted categories back to the certification in QuestionManager and to the logged-in User
 * before the result screen opens.
 */
package com.jalriza.component_me.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.R;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.dictionary.CustomCityData;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.entity.membercertification.ProfessionalCertification;
import com.jalriza.component_base.entity.membercertification.UpdateTechnicalSupportPrice;
import com.jalriza.component_base.entity.question.QuestionManager;
import com.jalriza.component_base.entity.technicalsupport.TechnicalSupportSewageCategory;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.ErrorReporter;
import com.jalriza.component_base.util.LogUtil;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_me.contract.TechnicalSupportPriceContract;
import com.jalriza.component_me.adapter.TechnicalSupportPriceAdapter;
import com.jalriza.component_me.presenter.TechnicalSupportPresenter;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改技术指导类型价格
 */
public class UpdateTechnicalSupportPriceActivity extends BaseActivity implements View.OnClickListener, TechnicalSupportPriceContract.TechnicalSupportPriceView {
    private ImageButton mBaseIbLeft;
    private TextView mBaseTvTopHeaderTitle;
    private LinearLayout mLlTop;
    private Button mBtnNext;
    RecyclerView recyclerView;
    TechnicalSupportPriceAdapter priceAdapter;
    /**
     * Backing list for the rows, passed to the adapter when it is created and on each refresh;
     * mergeSupportedPrices clears and refills it.
     */
    List<CustomCityData> list = new ArrayList<>();
    /**
     * Set just before submitting; onCertificationSaved reads it to copy the submitted categories
     * into the certification.
     */
    UpdateTechnicalSupportPrice updatePrice;
    /**
     * Read once in initViews from QuestionManager. It supplies the stored prices for merging and
     * receives the new ones after a save; when it is null no rows are merged.
     */
    ProfessionalCertification certification;

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_technical_support_update_price;
    }

    @Override
    protected void initViews() {
        // Must be read before the load request below, because mergeSupportedPrices depends on it
        // when the categories arrive.
        certification = QuestionManager.getInstance().getProfessionalCertification();
        findViews();
        mBaseTvTopHeaderTitle.setText("技术指导类型");

        // 获取可选的技术指导
        if (getPresenter() != null) {
            ((TechnicalSupportPriceContract.TechnicalSupportPricePresenter) getPresenter()).loadTechnicalSupportCategories(true);
        }
    }

    private void findViews() {
        mBaseIbLeft = (ImageButton) findViewById(com.jalriza.component_me.R.id.base_ib_left);
        mBaseTvTopHeaderTitle = findViewById(com.jalriza.component_me.R.id.base_tv_top_header_title);
        mLlTop = findViewById(com.jalriza.component_me.R.id.ll_top);
        mBtnNext = findViewById(com.jalriza.component_me.R.id.btn_next);
        recyclerView = findViewById(com.jalriza.component_me.R.id.recyclerview);

        //注册事件
        mBtnNext.setOnClickListener(this);
        mBaseIbLeft.setOnClickListener(this);
    }

    /**
     * Builds the RecyclerView on the first call and only refreshes the items afterwards, so
     * repeated loads do not create a second adapter.
     */
    private void setupRecyclerView() {
        if (priceAdapter == null) {
            // With nested scrolling off, an enclosing scroll container handles scrolling instead
            // of the list itself.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            recyclerView.setHasFixedSize(true);
            priceAdapter = new TechnicalSupportPriceAdapter(this, list);
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            recyclerView.setAdapter(priceAdapter);
        } else {
            priceAdapter.setItems(list);
        }
    }

    @Override
    public void onClick(View v) {
        // Drops taps that ClickDebouncer reports as too close to the previous one.
        if (ClickDebouncer.isRapidClick()) return;

        if (v.getId() == com.jalriza.component_me.R.id.base_ib_left) {
            finish();
        } else if (v.getId() == com.jalriza.component_me.R.id.btn_next) {
            // There is nothing to submit until categories have been merged and the adapter exists.
            if (priceAdapter == null) {
                return;
            }
            // 获取已填
            List<CustomCityData> datas = priceAdapter.getItems();
            // 校验价格并组装提交数据
            ArrayList<TechnicalSupportSewageCategory> technicalSupports = new ArrayList<>();
            // Rows are checked in order, and the first invalid row shows a toast and aborts, so
            // nothing is sent unless every row passes. For example, "" , "abc" and "19.5" are each
            // rejected with their own message, while "20" passes because only values below 20.0
            // fail.
            for (int i=0; i< datas.size(); i++) {
                CustomCityData data = datas.get(i);
                if (TextUtils.isEmpty(data.getAmount())) {
                    showToast(String.format("请输入 %1s 价格", data.getValue()));
                    return;
                }
                try {
                    Double amount = Double.valueOf(data.getAmount());
                    if (amount < 20.0) {
                        showToast(String.format("请输入大于20元的 %1s 价格", data.getValue()));
                        return;
                    }
                    TechnicalSupportSewageCategory ts = new TechnicalSupportSewageCategory();
                    ts.setSewageCategory(data.getKey());
                    ts.setSewageCategoryValue(data.getValue());
                    ts.setSummary(data.getSummary());
                    // The parsed number is submitted rather than the entered text, so "25.50" goes
                    // out as 25.5.
                    ts.setAmount(amount);
                    technicalSupports.add(ts);
                } catch (NumberFormatException e) {
                    showToast(String.format("请输入正确的 %1s 价格", data.getValue()));
                    return;
                }
            }

            LogUtil.logInfo("TechnicalSupportPrice", "datas=" + datas.toString());
            // Kept in the field so onCertificationSaved can apply the same list after the server
            // accepts it.
            updatePrice = new UpdateTechnicalSupportPrice(technicalSupports);
            ((TechnicalSupportPriceContract.TechnicalSupportPricePresenter) getPresenter()).updateTechnicalSupportPrice(updatePrice, true);

        }
    }

    @Override
    public <T> ObservableTransformer<T, T> lifecycleTransformer() {
        // Ties the presenter's Observables to this activity so they are disposed on destroy and no
        // callback reaches a destroyed view.
        return this.<T>bindUntilEvent(ActivityEvent.DESTROY);
    }

    /**
     * finish() after launching removes this editor from the back stack, so going back from the
     * result screen does not return here.
     */
    private void navigateToResult() {
        launch(this, UpdateTechnicalSupportPriceResultActivity.class, null);
        finish();
    }

    @Override
    protected TechnicalSupportPriceContract.TechnicalSupportPricePresenter createPresenter() {
        return new TechnicalSupportPresenter();
    }

    @Override
    protected TechnicalSupportPriceContract.TechnicalSupportPriceView createView() {
        return this;
    }

    @Override
    public void onCertificationSaved(ProfessionalCertification p) {
        // super runs the base success handling, not this class's onSuccess override, which would
        // treat null as a failed load.
        super.onSuccess(null);
        // Only after a submit does updatePrice hold data; its categories replace the
        // certification's list.
        if (updatePrice != null) {
            certification.setTechnicalSupports(updatePrice.getTechnicalSupports());
        }
        // QuestionManager is updated first and the persisted User second, so both hold the new
        // prices before the result screen opens.
        QuestionManager.getInstance().setProfessionalCertification(certification);

        // 保存新认证
        User user = LoginManager.getUser();
        if (certification != null && user != null ) {
            user.setProfessionalCertification(certification);
            LoginManager.saveUser(user);
        }

        navigateToResult();
    }

    @Override
    public void onUpdateFailed(BaseResult e) {
        dismissLoading();
        // A 422 response whose data text contains "echnical" asks the user to reselect the
        // category, and other 422 responses only dismiss the loading indicator. All other statuses
        // go to the base error display.
        if (e.getStatus() == 422) {
            if (String.valueOf(e.getData()).contains("echnical")) {
                showToast("请重新选择污水类型");
            }
        } else {
            super.showApiError(e);
        }
    }

    @Override
    public void onSuccess(Object object) {
        super.onSuccess(object);
        // A null result is treated as a failed category load.
        if (object == null) {
            showToast("加载失败");
            return;
        }
        try {
            // The cast only checks that object is a List; element types are not verified here, so
            // the catch covers a result that is not a List.
            List<CustomCityData> list = (List<CustomCityData>) object;
            // An empty list leaves the screen without rows.
            if (!list.isEmpty()) {
                mergeSupportedPrices(list);
            }
        } catch (ClassCastException e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * 合并已支持的类型以及对应的价格
     * @param supportNames 可选的技术指导类型
     */
    private void mergeSupportedPrices(List<CustomCityData> supportNames) {
        // Without a certification, or with no stored supports, the method returns before touching
        // the list, so no rows are shown and the adapter is never created.
        if (certification == null) {
            return;
        }
        ArrayList<TechnicalSupportSewageCategory> dws = certification.getTechnicalSupports();
        if (dws == null || dws.isEmpty()) {
            return;
        }
        boolean existed;
        for (int i=0; i<supportNames.size(); i++) {
            CustomCityData data = supportNames.get(i);
            existed = false;
            for (int j=0; j<dws.size(); j++) {
                TechnicalSupportSewageCategory s = dws.get(j);
                // Keys match case-insensitively, and if several stored entries match, the last
                // one's amount and summary win. The amount becomes text through String.valueOf, so
                // 50.0 becomes "50.0".
                if ( data.getKey().equalsIgnoreCase(s.getSewageCategory()) ) {
                    data.setAmount(String.valueOf(s.getAmount()));
                    data.setSummary(s.getSummary());
                    existed = true;
                }
            }
            if (!existed) {
                // The post-decrement keeps the index on the element that slid into the removed
                // slot. With categories [A, B, C] and stored [A, C], B is removed at i=1, i drops
                // to 0, the loop raises it to 1, and C is checked next.
                supportNames.remove(i--);
            }
        }
        // supportNames is modified in place and then copied into the shared list before the
        // adapter refresh.
        list.clear();
        list.addAll(supportNames);
        setupRecyclerView();
    }
}
