/*
 * Two-step wizard in a pager holding a category fragment at index 0 and a price fragment at index
 * 1. Moving forward happens when an event with code 1009 arrives and calls goNext, while the
 * header back button and the hardware back key go through goBack; both swap the two tip texts with
 * the page. On the last page goNext either resubmits a certification built from QuestionManager
 * data through the presenter, or routes to the assessment screen. A successful submission arrives
 * in showCertification, which stores it on the saved user, opens AssessmentResultActivity and
 * closes this screen.
 */
package com.jalriza.component_home.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.bottomsheetlibrary.event.bus.EventSubscribe;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.attentioncategory.AttentionCategoryItem;
import com.jalriza.component_base.entity.dictionary.CustomCityData;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.entity.membercertification.ProfessionalCertification;
import com.jalriza.component_base.entity.question.QuestionManager;
import com.jalriza.component_base.entity.technicalsupport.TechnicalSupportSewageCategory;
import com.jalriza.component_base.status.ServiceType;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.ErrorReporter;
import com.jalriza.component_base.util.LogUtil;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.bottomsheetlibrary.widget.BottomNoScrollViewPager;
import com.jalriza.component_home.R;
import com.jalriza.component_home.contract.ProfessionalCertificationContract;
import com.jalriza.component_home.presenter.ProfessionalCertificationPresenter;
import com.jalriza.component_home.fragment.TechnicalSupportPriceFragment2;
import com.jalriza.component_home.fragment.TechnicalSupportSewageCategoryFragment;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

@Deprecated
@EventSubscribe
@Route(path = "/home/TechnicalSupportSewageCategoryActivity")
public class TechnicalSupportSewageCategoryActivity extends BaseActivity implements
        ProfessionalCertificationContract.View,
        View.OnClickListener {
    TextView tip1Text;
    TextView tip2Text;
    private ImageButton backButton;
    private TextView titleText;
    private LinearLayout topLayout;
    private BottomNoScrollViewPager viewPager;
    /**
     * Filled once by setupViewPager; the adapter reads it by position.
     */
    protected List<Fragment> fragments = new ArrayList<>();

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected BaseView createView() {
        return newViewDelegate();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity_technical_support_sewage_category;
    }

    @Override
    protected void initViews() {
        findViews();
        titleText.setText("技术指导类型");
        setupViewPager();
    }

    private void findViews() {
        tip1Text = (TextView) findViewById(R.id.tv_tip1);
        tip2Text = (TextView) findViewById(R.id.tv_tip2);
        backButton = (ImageButton) findViewById(R.id.base_ib_left);
        titleText = (TextView) findViewById(R.id.base_tv_top_header_title);
        topLayout = (LinearLayout) findViewById(R.id.ll_top);

        viewPager = (BottomNoScrollViewPager) findViewById(R.id.viewpager);

        backButton.setOnClickListener(this);
    }

    private void setupViewPager() {
        // The order sets the pager index that goBack and goNext check: index 0 is the category
        // fragment and index 1 is the price fragment.
        fragments.add(getSelf().findPagerFragment(getSelf(), viewPager, 0, new TechnicalSupportSewageCategoryFragment()));
        fragments.add(getSelf().findPagerFragment(getSelf(), viewPager, 1, new TechnicalSupportPriceFragment2()));
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSelf().getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (fragments == null) {
                    return null;
                }
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                if (fragments == null) {
                    return 0;
                }
                return fragments.size();
            }
        };
        viewPager.setAdapter(adapter);
        // The limit equals the page count, which is 2, so both fragments stay attached while the
        // user moves between pages.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(0);
        // In this class, page changes happen only through goBack and goNext, which also keep the
        // tip texts in step with the page.
        viewPager.setScroll(false);
    }

    @Override
    public void onClick(View v) {
        if (ClickDebouncer.isRapidClick()) {
            return;
        }

        if (v.getId() == R.id.base_ib_left) {
            goBack();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here; goBack decides whether to step back a page or
        // close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        // On page 1, back returns to page 0 and swaps the tips. On page 0 it closes the screen.
        if (viewPager.getCurrentItem() == 1) {
            viewPager.setCurrentItem(0, true);
            tip1Text.setVisibility(View.VISIBLE);
            tip2Text.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    private void goNext() {
        if (viewPager.getCurrentItem() == 0) {
            viewPager.setCurrentItem(1, true);
            tip1Text.setVisibility(View.GONE);
            tip2Text.setVisibility(View.VISIBLE);
        } else {
            // When a submission was sent, the presenter's answer decides what happens next, so
            // navigation stops here.
            if (checkAndSubmit()) {
                return;
            }
            LogUtil.logInfo("examplecorp", "选择的污水类型和价格" + QuestionManager.getInstance().getSelectedList().toString());
            // The router opens the assessment screen by path; this screen stays open.
            ARouter.getInstance().build("/home/AssessmentActivity").navigation();
        }
    }

    // Submits the certification directly when there is an existing one and no additional categories;
    // returns true if it was submitted.
    private boolean checkAndSubmit() {
        // Without a stored certification there is nothing to resubmit, so the caller takes the
        // normal route.
        ProfessionalCertification certification = QuestionManager.getInstance().getProfessionalCertification();
        if (certification == null) {
            return false;
        }

        if (QuestionManager.getInstance().getAdditionCategories().isEmpty()) {
            List<String> categoryList = QuestionManager.getInstance().getBaseCategories();
            ArrayList<AttentionCategoryItem> categories = new ArrayList<>(categoryList.size());
            for (int i = 0; i < categoryList.size(); i++) {
                String tag = categoryList.get(i);
                // ServiceType splits each base category string into a big class and a small class
                // for the item.
                String bigClass = ServiceType.bigClassOf(tag);
                String smallClass = ServiceType.smallClassOf(tag);
                AttentionCategoryItem item = new AttentionCategoryItem(bigClass, smallClass);
                categories.add(item);
            }
            // prices stays null when nothing is selected, so the certification carries null rather
            // than an empty list.
            ArrayList<TechnicalSupportSewageCategory> prices = null;
            List<CustomCityData> datas = QuestionManager.getInstance().getSelectedList();
            if (!datas.isEmpty()) {
                prices = new ArrayList<>();
                for (CustomCityData data : datas) {
                    TechnicalSupportSewageCategory category = new TechnicalSupportSewageCategory();
                    category.setSewageCategory(data.getKey());
                    category.setSewageCategoryValue(data.getValue());
                    category.setSummary(data.getSummary());
                    try {
                        // An amount that does not parse, such as "12a", is reported and that entry
                        // is dropped. An amount of "120.5" becomes 120.5.
                        category.setAmount(Double.valueOf(data.getAmount()));
                        prices.add(category);
                    } catch (NumberFormatException e) {
                        ErrorReporter.report(e);
                    }
                }
            }

            // Keeps the old certification's score and pairs it with the rebuilt categories and
            // prices.
            ProfessionalCertification newCertification = new ProfessionalCertification(certification.getScore(), categories, prices);
            ((ProfessionalCertificationContract.Presenter) getPresenter()).submitCertification(newCertification, true);
            return true;
        }
        return false;
    }

    /**
     * Handles events posted to this activity: 1009 moves to the next step, 1006 closes it.
     */
    @Override
    public void onReceiveEvent(EventMessage msgEvent) {
        if (msgEvent.getCode() == 1009) {
            goNext();
        } else if (msgEvent.getCode() == 1006) {
            finish();
        }
    }

    @Override
    public <T> ObservableTransformer<T, T> lifecycleTransformer() {
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    private void openAssessment() {
        launch(this, AssessmentResultActivity.class, null);
        finish();
    }

    @Override
    public void showCertification(ProfessionalCertification certificaton) {
        super.onSuccess(null);
        User user = LoginManager.getUser();
        // The certification is saved only when both it and the user are present. The result screen
        // opens either way.
        if (certificaton != null && user != null) {
            user.setProfessionalCertification(certificaton);
            LoginManager.saveUser(user);
        }
        openAssessment();
    }

    @Override
    public void showResult(BaseResult result) {
        dismissLoading();
        // For status 422, a toast appears only when the data's text contains "echnical". Any other
        // 422 answer just dismisses the loading indicator with no message. All other statuses go
        // to the base class's error handling.
        if (result.getStatus() == 422) {
            if (String.valueOf(result.getData()).contains("echnical")) {
                showToast("请重新选择污水类型");
            }
        } else {
            super.showApiError(result);
        }
    }

    private TechnicalSupportSewageCategoryActivity getSelf() {
        return this;
    }

    protected ProfessionalCertificationContract.Presenter newPresenter() {
        return new ProfessionalCertificationPresenter();
    }

    protected ProfessionalCertificationContract.View newViewDelegate() {
        return this;
    }
}
