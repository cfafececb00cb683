/*
 * Shows the signed-in user's personal center, reachable through the ARouter path /me/main, and
 * routes taps on its entries to other screens. initView finds the views, registers click handlers
 * and draws the header from the user stored in LoginManager. loadData asks the presenter for fresh
 * personal info. The presenter answers through onPersonalInfoUpdated, which merges the data into
 * the stored user, saves it, redraws and posts event 1020. Event 1004 redraws and reloads, event
 * 1008 resets the header to the logged-out look, and every click passes a debounce, login and
 * certified-engineer gate before navigating.
 */
package com.jalriza.component_me.fragment;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalriza.bottomsheetlibrary.event.bus.EventBusUtil;
import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.bottomsheetlibrary.event.bus.EventSubscribe;
import com.jalriza.component_base.R;
import com.jalriza.component_base.base.BaseFragment;
import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.entity.member.PersonalInfo;
import com.jalriza.component_base.entity.membercertification.RealNameInfo;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.GlideImageLoader;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_base.widget.CircleImageView;
import com.jalriza.component_me.activity.CreditScoreActivity;
import com.jalriza.component_me.activity.EvaluationManagementActivity;
import com.jalriza.component_me.activity.FeedbackActivity;
import com.jalriza.component_me.activity.LeaderboardActivity;
import com.jalriza.component_me.activity.MyProfileActivity;
import com.jalriza.component_me.activity.MyWalletActivity;
import com.jalriza.component_me.activity.SettingsActivity;
import com.jalriza.component_me.activity.StatisticsActivity;
import com.jalriza.component_me.contract.RealNameContract;
import com.jalriza.component_me.presenter.PersonalInfoPresenter;
import com.trello.rxlifecycle2.android.FragmentEvent;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * 个人中心fragment--主界面
 */
@Route(path = "/me/main")
@EventSubscribe
public class MeFragment extends BaseFragment implements View.OnClickListener, RealNameContract.RealNameView {


    /**
     * View references are assigned only in initView, so they stay null until the base class calls
     * it; onClick, showLoggedOutState and updateUserView all depend on that having happened first.
     */
    ImageButton mSettingButton;
    TextView mDowaterAuthenticateText;
    CircleImageView mPortraitImage;
    TextView mNameText;
    ImageView mStarImage;
    TextView mCertificationLevelText;
    TextView mCreditScoreText;
    TextView mCertifiedEngineerText;
    ImageView mCertifiedEngineerImage;
    Button mUpgradeLevelButton;
    LinearLayout mMyWalletLayout;
    LinearLayout mMyCreditScoreLayout;
    LinearLayout mMyProfileLayout;
    LinearLayout mLeaderboardLayout;
    LinearLayout mStatisticsLayout;
    LinearLayout mEvaluationManagementLayout;
    LinearLayout mCustomerServiceLayout;
    LinearLayout mFeedbackLayout;
    RelativeLayout mCertifiedEngineerLayout;
    // 关联的user
    User user;

    /**
     * Returns the PersonalInfoPresenter from createMePresenter; every later cast of getPresenter()
     * to RealNamePresenter depends on this returning that contract type.
     */
    @Override public BasePresenter createPresenter() {
        return createMePresenter();
    }

    /**
     * Hands the fragment itself to the base class as the view, so presenter results come back to
     * the callbacks in this class.
     */
    @Override public BaseView createView() {
        return getMeView();
    }

    /**
     * Only forwards to the superclass; child fragments get no extra handling here.
     */
    @Override public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    /**
     * Re-reads the stored user into the user field, which is the instance most onClick gates
     * check. The presenter is only asked to load personal info when one exists and the user is
     * logged in, so a logged-out visitor triggers no request.
     */
    @Override protected void loadData() {
        // 取出登录后保存的user信息
        user = LoginManager.getUser();
        if (getPresenter() != null && LoginManager.isLoggedIn()) {
            ((RealNameContract.RealNamePresenter) getPresenter()).loadPersonalInfo(false);
        }
    }

    @Override
    public int getLayoutId() {
        // The layout comes from the imported component_base R, while the grade badge drawables in
        // updateUserView come from component_me's own R.
        return R.layout.me_fragment_main_layout;
    }

    public RealNameContract.RealNamePresenter createMePresenter() {
        return new PersonalInfoPresenter();
    }

    /**
     * The user read here is a local variable that shadows the field, so the field is not set by
     * this method. With no stored user, only the name text gets a click listener, so tapping it
     * prompts a login. When a user exists, the name text gets no listener here.
     */
    @Override public void initView(View view) {
        mSettingButton = (ImageButton) findView(view, R.id.ib_me_setting);
        mDowaterAuthenticateText = (TextView) findView(view, R.id.tv_me_dowater_authenticate);
        mPortraitImage = (CircleImageView) findView(view, R.id.civ_me_port);
        mNameText = (TextView) findView(view, R.id.tv_me_name);
        mStarImage = (ImageView) findView(view, R.id.iv_me_star);
        mCertificationLevelText = (TextView) findView(view, R.id.tv_me_certification_level);
        mCreditScoreText = (TextView) findView(view, R.id.tv_me_credit_score);
        mCertifiedEngineerText = (TextView) findView(view, R.id.tv_me_certified_engineer);
        mCertifiedEngineerImage = (ImageView) findView(view, R.id.iv_me_certified_engineer);
        mUpgradeLevelButton = (Button) findView(view, R.id.btn_me_upgrade_level);
        mMyWalletLayout = (LinearLayout) findView(view, R.id.ll_me_my_wallet);
        mMyCreditScoreLayout = (LinearLayout) findView(view, R.id.ll_me_my_credit_score);
        mMyProfileLayout = (LinearLayout) findView(view, R.id.ll_me_my_profile);
        mLeaderboardLayout = (LinearLayout) findView(view, R.id.ll_me_leaderboard);
        mStatisticsLayout = (LinearLayout) findView(view, R.id.ll_me_statistics);
        mEvaluationManagementLayout = (LinearLayout) findView(view, R.id.ll_me_evaluation_management);
        mCustomerServiceLayout = (LinearLayout) findView(view, R.id.ll_me_customer_service);
        mFeedbackLayout = (LinearLayout) findView(view, R.id.ll_me_feedback);
        mCertifiedEngineerLayout = (RelativeLayout) findView(view, R.id.rl_me_certified_engineer);
        bindClickListeners();
        // 取出登录后保存的user信息
        User user = LoginManager.getUser();
        if (user != null) {
            updateUserView(user, false);
        } else {
            mNameText.setOnClickListener(this);
        }
    }

    /**
     * Registers twelve views; the name text and the certified-engineer layout are not among them.
     */
    private void bindClickListeners() {
        mSettingButton.setOnClickListener(this);
        mDowaterAuthenticateText.setOnClickListener(this);
        mPortraitImage.setOnClickListener(this);
        mUpgradeLevelButton.setOnClickListener(this);
        mMyWalletLayout.setOnClickListener(this);
        mMyCreditScoreLayout.setOnClickListener(this);
        mMyProfileLayout.setOnClickListener(this);
        mLeaderboardLayout.setOnClickListener(this);
        mStatisticsLayout.setOnClickListener(this);
        mEvaluationManagementLayout.setOnClickListener(this);
        mCustomerServiceLayout.setOnClickListener(this);
        mFeedbackLayout.setOnClickListener(this);
    }


    /**
     * Ignores taps while the fragment has no activity and taps that ClickDebouncer reports as too
     * quick. The remaining taps are dispatched by view id. Each branch gates in one of two ways:
     * by LoginManager's login state or by the user field being non-null. The engineer-only entries
     * then also need user.getType() to equal "certifiedEngineer", ignoring case; otherwise a toast
     * asks for certification first.
     */
    @Override public void onClick(View view) {
        if (getActivity() == null) {
            return;
        }
        if (ClickDebouncer.isRapidClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.ib_me_setting) {
            // Settings only needs a login, not a certified type.
            if (LoginManager.isNotLoggedIn()) {
                onUnauthorized();
                return;
            }
            launch(getActivity(), SettingsActivity.class, null);
        } else if (id == R.id.tv_me_name) {
            // Tapping the name only prompts login when logged out; when logged in nothing happens.
            if (LoginManager.isNotLoggedIn()) {
                onUnauthorized();
            }
        } else if (id == R.id.tv_me_dowater_authenticate) {
            // For a certified engineer with an empty real name, the presenter is asked to check
            // the real-name certification with both flags true, and onRealNameChecked then opens
            // the certificate details. When a real name is already stored, the details screen
            // opens directly.
            if (user == null) {
                onUnauthorized();
                return;
            }
            String type = user.getType();
            if (!"certifiedEngineer".equalsIgnoreCase(type)) {
                showToast("请先进行实名认证和专业认证！");
                return;
            }
            String realName = user.getRealName();
            if (TextUtils.isEmpty(realName)) {
                if (getPresenter() != null) ((RealNameContract.RealNamePresenter) getPresenter()).loadRealNameCertification(true, true);
            } else {
                ARouter.getInstance().build("/home/CertificateDetailsActivity").navigation();
            }
        } else if (id == R.id.civ_me_port) {
            if (!LoginManager.isLoggedIn()) {
                onUnauthorized();
                return;
            }
            launch(getActivity(), MyProfileActivity.class, null);
        } else if (id == R.id.btn_me_upgrade_level) {
            // The button's label changes with grade in updateUserView, but this branch always
            // routes to the same deposit screen.
            if (user == null) {
                onUnauthorized();
                return;
            }
            String type = user.getType();
            if (!"certifiedEngineer".equalsIgnoreCase(type)) {
                showToast("请先进行实名认证和专业认证！");
                return;
            }
            ARouter.getInstance().build("/home/SecurityDepositActivity").navigation(); // 跳转到保证金界面
        } else if (id == R.id.ll_me_my_wallet) {
            // Wallet, credit score, leaderboard, statistics and evaluation management all follow
            // this same two-step gate: the user field must be non-null and the type must be
            // certified.
            if (user == null) {
                onUnauthorized();
                return;
            }
            String type = user.getType();
            if (!"certifiedEngineer".equalsIgnoreCase(type)) {
                showToast("请先进行实名认证和专业认证！");
                return;
            }
            launch(getActivity(), MyWalletActivity.class, null);
        } else if (id == R.id.ll_me_my_credit_score) {
            if (user == null) {
                onUnauthorized();
                return;
            }
            String type = user.getType();
            if (!"certifiedEngineer".equalsIgnoreCase(type)) {
                showToast("请先进行实名认证和专业认证！");
                return;
            }
            launch(getActivity(), CreditScoreActivity.class, null);
        } else if (id == R.id.ll_me_my_profile) {
            if (LoginManager.isNotLoggedIn()) {
                onUnauthorized();
                return;
            }
            launch(getActivity(), MyProfileActivity.class, null);
        } else if (id == R.id.ll_me_leaderboard) {
            if (user == null) {
                onUnauthorized();
                return;
            }
            String type = user.getType();
            if (!"certifiedEngineer".equalsIgnoreCase(type)) {
                showToast("请先进行实名认证和专业认证！");
                return;
            }
            launch(getActivity(), LeaderboardActivity.class, null);
        } else if (id == R.id.ll_me_statistics) {
            if (user == null) {
                onUnauthorized();
                return;
            }
            String type = user.getType();
            if (!"certifiedEngineer".equalsIgnoreCase(type)) {
                showToast("请先进行实名认证和专业认证！");
                return;
            }
            launch(getActivity(), StatisticsActivity.class, null);
        } else if (id == R.id.ll_me_evaluation_management) {
            if (user == null) {
                onUnauthorized();
                return;
            }
            String type = user.getType();
            if (!"certifiedEngineer".equalsIgnoreCase(type)) {
                showToast("请先进行实名认证和专业认证！");
                return;
            }
            launch(getActivity(), EvaluationManagementActivity.class, null);
        } else if (id == R.id.ll_me_customer_service) {
            // Customer service has no login or type gate; it dials the fixed number through
            // callPhone.
            callPhone("4000000000");
        } else if (id == R.id.ll_me_feedback) {
            // Feedback gates on LoginManager's login state rather than on the user field, then
            // reads the type from the field.
            if (LoginManager.isNotLoggedIn()) {
                onUnauthorized();
                return;
            }
            String type = user.getType();
            if (!"certifiedEngineer".equalsIgnoreCase(type)) {
                showToast("请先进行实名认证和专业认证！");
                return;
            }
            launch(getActivity(), FeedbackActivity.class, null);
        }
    }

    @Override public void showNetworkError(String err) {
        super.showNetworkError(err);
    }

    /**
     * Rx streams composed with this transformer stop when the fragment reaches DESTROY, so
     * presenter results are not delivered after that.
     */
    @Override public <T> ObservableTransformer<T, T> bindLifecycle() {
        return bindUntilEvent(FragmentEvent.DESTROY);
    }

    /**
     * A null result is ignored. Otherwise the personal info is merged into the stored user and
     * saved back, then the header is redrawn with update=false so no new request starts, and event
     * 1020 is posted. The user field read by onClick is not reassigned here; only loadData sets
     * it.
     */
    @Override public void onPersonalInfoUpdated(PersonalInfo personalInfo) {
        if (personalInfo != null) {
            User currentUser = LoginManager.getUser();
            User newUser = personalInfo.updateUserInfo(currentUser);
            // 保存LoginManager 新信息
            LoginManager.saveUser(newUser);
            updateUserView(newUser, false);
            EventBusUtil.sendEvent(new EventMessage(1020));
        }
    }

    /**
     * Personal-info failures go to the base class's API error display.
     */
    @Override public void onUserInfoFailed(BaseResult result) {
        super.showApiError(result);
    }

    /**
     * Navigates only when certification info came back and the caller asked to open details, as
     * the authenticate tap does with true.
     */
    @Override public void onRealNameChecked(RealNameInfo realNameInfo, boolean openCertificateDetails) {
        if (realNameInfo != null && openCertificateDetails) {
            ARouter.getInstance().build("/home/CertificateDetailsActivity").navigation();
        }
    }

    /**
     * Certification failures use the same base-class error display as onUserInfoFailed.
     */
    @Override public void onCertificationFailed(BaseResult result) {
        super.showApiError(result);
    }

    /**
     * Event 1004 redraws from the stored user with update=true, which also reloads personal info;
     * event 1008 switches to the logged-out look. All other codes are ignored.
     */
    @Override public void onReceiveEvent(EventMessage event) {
        if (event.getCode() == 1004) {
            User currentUser = LoginManager.getUser();
            if (currentUser != null) updateUserView(currentUser, true);
        } else if (event.getCode() == 1008) {
            showLoggedOutState();
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden views keep their layout space. It does not
     * clear the user field or change any click listeners.
     */
    private void showLoggedOutState() {
        mNameText.setText("登录");
        mStarImage.setVisibility(View.INVISIBLE);
        mCertifiedEngineerImage.setVisibility(View.INVISIBLE);
        mDowaterAuthenticateText.setVisibility(View.INVISIBLE);
        mCertifiedEngineerText.setText("");
        mUpgradeLevelButton.setText("");
        mCreditScoreText.setText("");
        mCertifiedEngineerLayout.setVisibility(View.INVISIBLE);
        mCertificationLevelText.setVisibility(View.INVISIBLE);
        mCreditScoreText.setVisibility(View.INVISIBLE);
        mPortraitImage.setImageResource(R.drawable.base_white_circle_avatar);
    }

    /**
     * Fills the header from the given user. The engineer section is only made visible and filled
     * when the type is certified; for other users those views keep their current state.
     */
    private void updateUserView(User user, boolean update) {
        String userNick = user.getNick();
        mNameText.setText(TextUtils.isEmpty(userNick) ? "" : userNick);
        String portrait = user.getPortrait();
        if (getActivity() != null && !TextUtils.isEmpty(portrait)) {
            // The portrait is requested as a square thumbnail of 105dp converted to pixels, for
            // example about 210 by 210 at density 2. An empty portrait URL, or no activity, shows
            // the default avatar instead.
            int port_size = AutoSizeUtils.dp2px(getActivity(), 105);
            // 载入头像
            GlideImageLoader.loadImage(getActivity(), GlideImageLoader.getThumbnailUrl(portrait, port_size, port_size), mPortraitImage);
        } else {
            mPortraitImage.setImageResource(R.drawable.base_white_circle_avatar);
        }
        String userType = user.getType();
        if ("certifiedEngineer".equalsIgnoreCase(userType)) { // 已是工程师
            mDowaterAuthenticateText.setVisibility(View.VISIBLE);
            mStarImage.setVisibility(View.VISIBLE);
            mCertificationLevelText.setText("认证工程师" + user.getGrade().toUpperCase());
            mCertificationLevelText.setVisibility(View.VISIBLE);
            mCertifiedEngineerText.setText("认证工程师");
            mCertifiedEngineerImage.setVisibility(View.VISIBLE);
            // Grades v1 and v2 share the upgrade label and differ only in badge, v3 gets its own
            // badge and label, and any other grade leaves the badge and button label as they were.
            if ("v1".equalsIgnoreCase(user.getGrade())) {
                mCertifiedEngineerImage.setImageResource(com.jalriza.component_me.R.drawable.base_me_authentication1);
                mUpgradeLevelButton.setText("提升等级");
            } else if ("v2".equalsIgnoreCase(user.getGrade())) {
                mCertifiedEngineerImage.setImageResource(com.jalriza.component_me.R.drawable.base_me_authentication2);
                mUpgradeLevelButton.setText("提升等级");
            } else if ("v3".equalsIgnoreCase(user.getGrade())) {
                mCertifiedEngineerImage.setImageResource(com.jalriza.component_me.R.drawable.base_me_authentication3);
                mUpgradeLevelButton.setText("查看详情");
            }
            // A null credit score is shown as 0.
            Integer creditScore = user.getCreditScore();
            mCreditScoreText.setVisibility(View.VISIBLE);
            if (creditScore == null) {
                mCreditScoreText.setText("信用分：" + 0);
            } else {
                mCreditScoreText.setText("信用分：" + creditScore);
            }
            mCertifiedEngineerLayout.setVisibility(View.VISIBLE);
        }
        // With update=true, personal info is reloaded; the reload's result comes back through
        // onPersonalInfoUpdated with false, so the cycle stops after one round.
        if (update && getPresenter() != null) ((RealNameContract.RealNamePresenter) getPresenter()).loadPersonalInfo(true);
    }

    /**
     * Nothing is paused or released when the fragment becomes invisible.
     */
    @Override protected void onInvisible() {
    }

    /**
     * Returns the fragment itself as the RealNameView that createView passes to the base class.
     */
    public RealNameContract.RealNameView getMeView() {
        return this;
    }
}
