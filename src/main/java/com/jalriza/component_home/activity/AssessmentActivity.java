/*
 * Runs a timed ten-question assessment, with ten AssessmentFragment pages in a ViewPager. The
 * fragments move between questions by posting bus events, and onReceiveEvent turns these into page
 * changes. A countdown started from initViews posts the remaining time once a second, and it
 * submits the attempt when time runs out; answering the last question also submits. Submitting
 * scores the attempt through the shared QuestionManager singleton. A failing score opens
 * AssessmentResultActivity directly. A passing score is first sent through the presenter, and its
 * showCertification callback caches the result on the logged-in user before opening the result
 * page.
 */
package com.jalriza.component_home.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;
import io.reactivex.ObservableTransformer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalriza.bottomsheetlibrary.event.bus.BusRegistrar;
import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.bottomsheetlibrary.event.bus.EventSubscribe;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.attentioncategory.AttentionCategoryItem;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.entity.membercertification.ProfessionalCertification;
import com.jalriza.component_base.entity.question.QuestionManager;
import com.jalriza.component_base.status.ServiceType;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.DateUtil;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.bottomsheetlibrary.widget.BottomNoScrollViewPager;
import com.jalriza.component_home.R;
import com.jalriza.component_home.contract.ProfessionalCertificationContract;
import com.jalriza.component_home.presenter.ProfessionalCertificationPresenter;
import com.jalriza.component_home.fragment.AssessmentFragment;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 接活考核页
 */
@Route(path = "/home/AssessmentActivity")
@EventSubscribe
public class AssessmentActivity extends BaseActivity implements View.OnClickListener,
        ProfessionalCertificationContract.View {
    /**
     * Holds the ten question pages in order, so position n holds the page built for question n +
     * 1; the adapter reads straight from this list.
     */
    List<Fragment> fragments = new ArrayList<>(10);
    private ImageButton leftButton;
    private TextView titleText;
    private TextView rightText;
    private BottomNoScrollViewPager viewPager;
    TextView timerText;
    /**
     * Subscription of the countdown. It is disposed in onDestroy so that neither ticks nor the
     * timeout submission outlive the page.
     */
    Disposable disposable;
    ProfessionalCertification certification;
    /**
     * Number of ticks for the countdown. Because the ticks start at zero, 301 ticks make the
     * posted time run from 300 down to 0 seconds; each tick then overwrites this value with the
     * seconds left.
     */
    private Long remainingSeconds = 301L;

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity_assessment;
    }

    @Override
    protected void initViews() {
        leftButton = findViewById(R.id.base_ib_left);
        titleText = findViewById(R.id.base_tv_top_header_title);
        rightText = findViewById(R.id.base_tv_right);
        viewPager = findViewById(R.id.viewpager);
        timerText = findViewById(R.id.tv_timing);
        leftButton.setOnClickListener(this);
        rightText.setOnClickListener(this);

        rightText.setText("申请免考");
        titleText.setText("接活考核");

        initFragments();
        // The countdown starts as soon as the views exist, so the time limit covers the whole stay
        // on this page.
        startCountdown();
    }

    private void initFragments() {
        // Fills positions 0 to 9. For each one, findPagerFragment gets the pager, the index and a
        // new AssessmentFragment for question i of 10, and whatever it returns is stored.
        for (int i = 1; i <= 10; i++) {
            fragments.add(findPagerFragment(this, viewPager, i - 1, AssessmentFragment.newInstance(i, 10)));
        }
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments == null ? null : fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments == null ? 0 : fragments.size();
            }
        };
        viewPager.setAdapter(adapter);
        // A limit equal to the page count keeps every question page in memory, so no page is
        // destroyed and rebuilt while the user moves between questions.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View view) {
        // Quick repeat taps are dropped, so one tap cannot open the exemption page or exit twice.
        if (ClickDebouncer.isRapidClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.base_ib_left) {
            exitAssessment();
        } else if (id == R.id.base_tv_right) {
            startActivity(new Intent(AssessmentActivity.this, ApplyForExemptionActivity.class));
        }
    }

    private void exitAssessment() {
        showToast("取消答题");
        // Clears the shared QuestionManager state before finishing, so a later attempt starts
        // without this attempt's data.
        QuestionManager.getInstance().reset();
        this.finish();
    }

    @Override
    public void onReceiveEvent(EventMessage event) {
        // Event data is the 1-based number of the current question, and page - 2 is the zero-based
        // index of the previous one: from question 3 the pager moves to index 1, which is question
        // 2. Values below 2 have no previous page and are ignored.
        if (event.getCode() == 1001) {  // 返回上一题
            int page = (int) event.getData();
            if (page < 2) {
                return;
            }
            viewPager.setCurrentItem(page - 2);
        } else if (event.getCode() == 1000) {  // 进入下一题
            // For code 1000 the same number, used as an index, points at the next page: from
            // question 4, setCurrentItem(4) shows question 5. Question 10 has no next page, so it
            // submits instead.
            int page = (int) event.getData();
            if (page == 10) {  // 答完最后一题,提交考核
                submitAssessment();
                return;
            }
            viewPager.setCurrentItem(page);
        }
    }

    private void submitAssessment() {
        // 计算分数
        QuestionManager.getInstance().score();
        // score() must run first, because isPassing and getScore read the result it computes.
        if (QuestionManager.getInstance().isPassing()) {  // 检测是否通过
            // Without a presenter, a passing attempt is neither submitted nor sent on to the
            // result page.
            if (getPresenter() != null) {
                // ServiceType splits each base category string into a parent category and a child
                // category for the submission.
                List<String> types = QuestionManager.getInstance().getBaseCategories();
                ArrayList<AttentionCategoryItem> attentionCategories = new ArrayList<>(types.size());
                for (int i = 0; i < types.size(); i++) {
                    String type = types.get(i);
                    String parentCategory = ServiceType.bigClassOf(type);
                    String category = ServiceType.smallClassOf(type);
                    attentionCategories.add(new AttentionCategoryItem(parentCategory, category));
                }
                // The score and the category pairs go to the presenter. Success comes back in
                // showCertification, and an error comes back in showResult.
                certification = new ProfessionalCertification(QuestionManager.getInstance().getScore(),
                        attentionCategories, null);
                ((ProfessionalCertificationContract.Presenter) getPresenter()).submitCertification(certification, true);
            }
        } else {
            openResultPage();  // 没有通过,进入结果页
        }
    }

    private void openResultPage() {
        // Finishing after the launch means back navigation from the results cannot return to the
        // questions.
        launch(this, AssessmentResultActivity.class, null);
        finish();
    }

    @Override
    public <T> ObservableTransformer<T, T> lifecycleTransformer() {
        // Presenter streams stay bound to this activity until it reaches DESTROY.
        return this.bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    public void showCertification(ProfessionalCertification result) {
        // Runs the base success handling with no payload. When both the result and a cached user
        // exist, the certification is stored on the user. The result page opens in every case.
        super.onSuccess(null);
        User user = LoginManager.getUser();
        if (result != null && user != null) {
            user.setProfessionalCertification(result);
            LoginManager.saveUser(user);
        }
        openResultPage();
    }

    @Override
    public void showResult(BaseResult result) {
        dismissLoading();
        // A 422 whose data text contains "echnical" becomes a prompt to choose the sewage type
        // again. Every other error, including other 422s, goes to the base error display.
        if (result.getStatus() == 422) {
            String message = String.valueOf(result.getData());
            if (message.contains("echnical")) {
                showToast("请重新选择污水类型");
            } else {
                super.showApiError(result);
            }
        } else {
            super.showApiError(result);
        }
    }

    @Override
    protected ProfessionalCertificationContract.Presenter createPresenter() {
        return new ProfessionalCertificationPresenter();
    }

    @Override
    protected ProfessionalCertificationContract.View createView() {
        return this;
    }

    /**
     * 重写返回键事件, 返回键时退出答题
     *
     * @param keyCode 按键码
     * @param event   事件
     * @return 是否已处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the key, so the back key always leaves through
            // exitAssessment and its reset.
            exitAssessment();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void startCountdown() {
        // Emits the values 0 to 300, one per second, with the first one immediately. Updates are
        // delivered on the main thread so the tick handler and submitAssessment run on the UI
        // thread.
        disposable = Flowable.intervalRange(0L, remainingSeconds.longValue(), 0L, 1L, TimeUnit.SECONDS)
                .onBackpressureLatest()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long second) throws Exception {
                        // For a tick of 0 this gives 300, and for the last tick of 300 it gives 0.
                        // The formatted clock text is posted on the bus with code 1019.
                        remainingSeconds = 300L - second;
                        BusRegistrar.post(new EventMessage(1019,
                                DateUtil.formatElapsedClock(remainingSeconds.longValue())));
                    }
                })
                .doOnComplete(new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        // After the last tick the stream completes, and the attempt is submitted
                        // without user action.
                        submitAssessment();
                    }
                })
                .subscribe();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the timer, so it cannot post ticks or submit after the activity is
        // destroyed.
        if (disposable != null) {
            disposable.dispose();
        }
    }

}
