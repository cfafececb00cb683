/*
 * Runs the app's main screen: a four-page ViewPager kept in step with a bottom navigation bar,
 * plus a bottom strip that offers either a login button or a certification button depending on the
 * stored user. initViews builds the views, pages and push subscription, routes the launch intent,
 * and asks the presenter for an update check and, for a logged-in user, for certification and
 * personal info. Presenter callbacks and bus events then refresh the cached user fields, the
 * certification button and the JPush alias and tags. Timestamps kept in SpUtils throttle the
 * update prompt, personal-info refetching and the professional certification dialog.
 */
package com.jalriza.component_main.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import io.reactivex.ObservableTransformer;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.bottomsheetlibrary.event.bus.EventSubscribe;
import com.jalriza.component_base.AppConfig;
import com.jalriza.component_base.BaseApplication;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.entity.member.PersonalInfo;
import com.jalriza.component_base.entity.membercertification.ProfessionalCertification;
import com.jalriza.component_base.entity.push.PushIncreaseCost;
import com.jalriza.component_base.entity.push.PushProfessionalVerification;
import com.jalriza.component_base.entity.push.PushQuoteRecord;
import com.jalriza.component_base.entity.push.PushTaskOrder;
import com.jalriza.component_base.entity.version.AppVersionInfo;
import com.jalriza.component_base.Router;
import com.jalriza.component_base.util.AppStateUtils;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.DateUtil;
import com.jalriza.component_base.util.FragmentRouter;
import com.jalriza.component_base.util.LogUtil;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_base.util.SpUtils;
import com.jalriza.component_base.util.ToastUtils;
import com.jalriza.component_base.util.jpush.JPushManager;
import com.jalriza.component_base.widget.CertificationDialog;
import com.jalriza.component_base.widget.CommonDialog;
import com.jalriza.bottomsheetlibrary.widget.BottomNoScrollViewPager;
import com.jalriza.component_home.activity.ProfessionalCertificationRequestActivity;
import com.jalriza.component_home.activity.RealNameIndividualCertificationActivity;
import com.jalriza.component_main.R;
import com.jalriza.component_main.presenter.MainPresenter;
import com.jalriza.component_main.contract.MainContract;
import com.jalriza.component_me.download.AppDownloader;
import com.jalriza.component_message.activity.EventMessageActivity;
import com.jalriza.component_message.activity.SystemOrPunishMessageActivity;
import com.jalriza.component_orders.activity.QuotationRecordActivity;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Registered with ARouter under "/main/MainActivity". It acts as the presenter's view, as the
 * pager's page-change listener, and as the click handler for the login and certification buttons.
 */
@Route(path = "/main/MainActivity")
@EventSubscribe
public class MainActivity extends BaseActivity
        implements MainContract.View, ViewPager.OnPageChangeListener, View.OnClickListener {

    private static final String logTag = "main " + MainActivity.class.getSimpleName();

    /**
     * These hold the last-seen user type, grade and phone, copied by cacheUserInfo and
     * showPersonalInfo. Fresh values are compared against them to decide whether the push tags
     * must be sent again.
     */
    String userType;
    String grade;
    String mobilePhone;

    com.yt.tbottomnavgationlibrary.TBottomNavigation bottomNavigation;
    private BottomNoScrollViewPager mViewPager;
    /**
     * Pages in tab order 0 to 3. The pager adapter reads this list directly, and onDestroy clears
     * and nulls it, which is why the adapter checks for null.
     */
    protected List<Fragment> fragments = new ArrayList<>();
    LinearLayout mBottomLayout;
    private LinearLayout mHomeBottomToLoginLayout;

    private Button mLoginButton;
    private Button mRealNameButton;

    private AppVersionInfo versionInfo;
    /**
     * This is the tag sent instead of "audit" when the user lacks a valid mobile. It is set from
     * AppConfig's phone in initViews and is static, so every instance shares it.
     */
    private static String pushTag;
    /**
     * A reference is kept so showLoggedOutState can dismiss the dialog if it is still visible.
     */
    CertificationDialog mCertificationDialog;
    List<com.yt.tbottomnavgationlibrary.base.bean.ItemBean> tabItems;

    @Override
    protected BasePresenter createPresenter() {
        // newPresenter is protected, so a subclass can override it to supply another presenter
        // implementing MainContract.Presenter.
        return newPresenter();
    }

    @Override
    protected BaseView createView() {
        return getViewInterface();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.logInfo(logTag, "ccc onCreate");
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_activity_main;
    }

    @Override
    public void initViews() {
        // The stored user is cached first so later change checks in showPersonalInfo and event
        // 1020 have a baseline. With no stored user the fields stay null.
        User user = LoginManager.getUser();

        if (user != null) {
            cacheUserInfo(user);
        }

        // Order matters: initBottomNavigation looks up the views and builds bottomNavigation,
        // which selectTab needs, and initViewPager uses mViewPager and the login views found
        // there.
        initBottomNavigation();
        selectTab(0);
        initViewPager();

        // pushTag must be set before updatePushTags, which falls back to it when hasValidMobile is
        // false.
        pushTag = AppConfig.getInstance().getPhone();
        updatePushTags();//提交极光推送订阅

        // The launch intent is handled only after the pager and buttons exist, because it may
        // switch pages or read the real-name button's tag.
        handleIntent(getIntent());

        // The update check is always requested. Certification and personal info are fetched only
        // for a logged-in user, and only when a presenter exists.
        loadHomeData();
        if (getPresenter() != null) {
            if (LoginManager.isLoggedIn()) {
                //获取资料
                ((MainContract.Presenter) getPresenter()).loadProfessionalCertification();
                //获取认证信息
                ((MainContract.Presenter) getPresenter()).loadPersonalInfo();
            }
        }

    }

    /**
     * 获取所有控件
     */
    public void initBottomNavigation() {

        // These view IDs come from component_base's R, not this module's.
        mViewPager = (BottomNoScrollViewPager) findViewById(com.jalriza.component_base.R.id.main_viewpager);
        mBottomLayout = (LinearLayout) findViewById(com.jalriza.component_base.R.id.ll_bottom);
        mHomeBottomToLoginLayout = (LinearLayout) findViewById(com.jalriza.component_base.R.id.ll_home_bottom_to_login_page);
        mLoginButton = (Button) findViewById(com.jalriza.component_base.R.id.btn_to_login);
        mRealNameButton = (Button) findViewById(com.jalriza.component_base.R.id.btn_to_real_name_dialog);

        com.yt.tbottomnavgationlibrary.base.bean.ItemBean newsFragment = new com.yt.tbottomnavgationlibrary.base.bean.ItemBean("首页",
                com.jalriza.component_base.R.drawable.tab_home_selected,
                com.jalriza.component_base.R.drawable.tab_home_not_selected,
                com.jalriza.component_base.R.color.home_navigation_bar_not_selected_text_color,
                com.jalriza.component_base.R.color.home_navigation_bar_selected_text_color,
                true);

        com.yt.tbottomnavgationlibrary.base.bean.ItemBean readFragment = new com.yt.tbottomnavgationlibrary.base.bean.ItemBean("接活",
                com.jalriza.component_base.R.drawable.tab_home_order_selected,
                com.jalriza.component_base.R.drawable.tab_home_order_not_selected,
                com.jalriza.component_base.R.color.home_navigation_bar_not_selected_text_color,
                com.jalriza.component_base.R.color.home_navigation_bar_selected_text_color,
                false);

        com.yt.tbottomnavgationlibrary.base.bean.ItemBean reportReading = new com.yt.tbottomnavgationlibrary.base.bean.ItemBean("消息",
                com.jalriza.component_base.R.drawable.tab_home_msg_selected,
                com.jalriza.component_base.R.drawable.tab_home_msg_not_selected,
                com.jalriza.component_base.R.color.home_navigation_bar_not_selected_text_color,
                com.jalriza.component_base.R.color.home_navigation_bar_selected_text_color,
                false);


        com.yt.tbottomnavgationlibrary.base.bean.ItemBean orderObtaining = new com.yt.tbottomnavgationlibrary.base.bean.ItemBean("我的",
                com.jalriza.component_base.R.drawable.tab_home_me_selected,
                com.jalriza.component_base.R.drawable.tab_home_me_not_selected,
                com.jalriza.component_base.R.color.home_navigation_bar_not_selected_text_color,
                com.jalriza.component_base.R.color.home_navigation_bar_selected_text_color,
                false);

        // tabItems must stay in the same order as the pages in initViewPager, because the tab
        // index is passed straight to mViewPager.setCurrentItem.
        tabItems = new ArrayList<>();

        tabItems.add(newsFragment);
        tabItems.add(readFragment);
        tabItems.add(reportReading);
        tabItems.add(orderObtaining);


        // The bar starts on index 0 to match the pager's initial page. Clicks are forwarded to the
        // pager through the listener below.
        bottomNavigation = new com.yt.tbottomnavgationlibrary.TBottomNavigation.Builder(getActivity(),
                new com.yt.tbottomnavgationlibrary.base.adapter.DefaultItemAdapter(getActivity(), tabItems))
                .setBottomDivider(false, getActivity().getResources().getColor(R.color.colorPrimary), 1)
                .setTopDivider(true, getActivity().getResources().getColor(R.color.line_e6e6e6), 1)
                .setSelectedIndex(0)
                .setStyle(com.yt.tbottomnavgationlibrary.base.callback.ItemStyle.STYLE_QQ)
                .setExpandItems(true)
                .setItemClickListener(new com.yt.tbottomnavgationlibrary.base.callback.ItemClickListener() {
                    @Override
                    public void onItemSelected(int i, View view) {
                        // The pager moves only when the clicked tab differs from the current page.
                        // Clicks are ignored while one page or none is loaded. The jump is
                        // unanimated, and the pager's onPageSelected then restyles the status bar
                        // through selectTab.
                        if (mViewPager != null && mViewPager.getCurrentItem() != i) {
                            if (fragments.size() <= 1) {
                                return;
                            }
                            mViewPager.setCurrentItem(i, false);
                        }
                    }

                    @Override
                    public void onItemReselected(int i, View view) {
                    }
                })
                .build();

        // Existing children are cleared before the bar's view is added, so the layout never holds
        // more than one navigation bar.
        mBottomLayout.removeAllViews();
        mBottomLayout.addView(bottomNavigation.getView());

    }


    public void initViewPager() {
        // Each page is fetched through findPagerFragment with its position. Positions 0 to 3 must
        // line up with the tab order above.
        fragments.add(getActivity().findPagerFragment(getActivity(), mViewPager, 0, FragmentRouter.getHomeFragment()));
        fragments.add(getActivity().findPagerFragment(getActivity(), mViewPager, 1, FragmentRouter.getReceiveOrdersFragment()));
        fragments.add(getActivity().findPagerFragment(getActivity(), mViewPager, 2, FragmentRouter.getMessageFragment()));
        fragments.add(getActivity().findPagerFragment(getActivity(), mViewPager, 3, FragmentRouter.getMeFragment()));

        FragmentPagerAdapter mFragmentPagerAdapter = new FragmentPagerAdapter(getActivity().getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // getItem indexes the fragments list directly. It relies on getCount returning 0
                // after onDestroy nulls the list.
                return fragments == null ? null : fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments == null ? 0 : fragments.size();
            }
        };

        mViewPager.setAdapter(mFragmentPagerAdapter);
        mViewPager.addOnPageChangeListener(this);
        // The offscreen limit is set to the page count (4), so every page stays alive once created
        // and switching tabs never rebuilds a fragment.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.setCurrentItem(0);
        mViewPager.setScroll(true);

        // A logged-out user gets the login strip with a live login button. Otherwise
        // updateRealNameButton hides the strip and sets up the certification button.
        if (LoginManager.isNotLoggedIn()) {
            mHomeBottomToLoginLayout.setVisibility(View.VISIBLE);
            mLoginButton.setOnClickListener(this);
        } else {
            updateRealNameButton();
        }


    }

    public void selectTab(int pos) {
        bottomNavigation.selectItem(pos);
        // Pages 0 and 3 draw under a transparent status bar. Pages 1 and 2 get a solid
        // colorPrimaryDark bar with fitsSystemWindows, so their content starts below it.
        if (pos == 0 || pos == 3) {
            ImmersionBar.with(getActivity()).statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init();
        } else {
            ImmersionBar.with(getActivity()).statusBarDarkFont(false)
                    .fitsSystemWindows(true, com.jalriza.component_base.R.color.colorPrimaryDark)
                    .flymeOSStatusBarFontColor(com.jalriza.component_base.R.color.title_333)
                    .statusBarColor(com.jalriza.component_base.R.color.colorPrimaryDark)
                    .init();
        }
    }

    /**
     * Routes an intent from launch or onNewIntent. A "login_bundle" extra wins and ends handling.
     * Otherwise the "jpush_bundle" type and subType pick a screen to open or data to refetch.
     */
    public void handleIntent(Intent intent) {
        // The logged-out strip is shown before the null check, so it appears even when no intent
        // arrives.
        if (LoginManager.isNotLoggedIn()) {
            showLoggedOutState();
        }
        if (intent == null) {
            return;
        }
        // After a login bundle, the certification dialog opens unless updateRealNameButton returns
        // true (a certifiedEngineer). The button's tag picks the variant: a null tag gives the
        // real-name dialog, and a realNameType tag gives the professional one.
        if (intent.getBundleExtra("login_bundle") != null) {
            if (!updateRealNameButton()) {
                showCertificationDialog(mRealNameButton.getTag());
            }
            return;
        }
        Bundle pushBundle = intent.getBundleExtra("jpush_bundle");
        if (pushBundle == null) {
            return;
        }
        // Missing keys default to an empty string. An absent type therefore matches no branch, and
        // an absent subType opens the system message list.
        String type = pushBundle.getString("type", "");
        if ("activity".equalsIgnoreCase(type)) {
            launch(getActivity(), EventMessageActivity.class, null);
        } else if ("system".equalsIgnoreCase(type)) {
            String subType = pushBundle.getString("subType", "");
            String subJson = pushBundle.getString("subJson", "");
            if (TextUtils.isEmpty(subType)) {
                SystemOrPunishMessageActivity.start(getActivity(), true);
            } else if ("realNameVerification".equalsIgnoreCase(subType)) {
                // Boolean.valueOf is true only for the text "true" in any case. For example,
                // subJson "TRUE" triggers the refetch, while "1" or an empty string does not.
                if (Boolean.valueOf(subJson) && getPresenter() != null) {
                    ((MainContract.Presenter) getPresenter()).loadPersonalInfo();
                }
            } else if ("taskOrder".equalsIgnoreCase(subType)) {
                // Gson returns null for an empty subJson, and the check below turns that into a
                // silent return before Router is called.
                PushTaskOrder order = new Gson().fromJson(subJson, PushTaskOrder.class);
                if (order == null) {
                    return;
                }
                Router.openOrderDetails(Integer.valueOf(order.getId()), order.getBigClass(), order.getSmallClass(),
                        order.getStatus(), order.getQuoteMode(), -1, false);
            } else if ("increaseCost".equalsIgnoreCase(subType)) {
                PushIncreaseCost increaseCost = new Gson().fromJson(subJson, PushIncreaseCost.class);
            } else if ("engineerQuote".equalsIgnoreCase(subType)) {
                PushQuoteRecord record = new Gson().fromJson(subJson, PushQuoteRecord.class);
                if (record == null) {
                    return;
                }
                // The pager is switched to page 1 before QuotationRecordActivity opens, so that
                // page is showing when the user comes back.
                if (mViewPager != null && mViewPager.getCurrentItem() != 1) {
                    mViewPager.setCurrentItem(1);
                }
                // QuotationRecordActivity receives the record's id under "id" and its win flag
                // under "win".
                Bundle bundle = new Bundle();
                bundle.putInt("id", record.getId());
                bundle.putBoolean("win", record.isWin());
                launch(this, QuotationRecordActivity.class, bundle);
            } else if ("professionalVerification".equalsIgnoreCase(subType)) {
                PushProfessionalVerification verification = new Gson()
                        .fromJson(subJson, PushProfessionalVerification.class);
                if (verification == null) {
                    return;
                }
                // Only a passing verification shows the toast and reloads the certification. A
                // failing one is silently ignored.
                if (verification.isPass()) {
                    showToast("恭喜您的免考申请已通过");
                    if (getPresenter() != null) {
                        ((MainContract.Presenter) getPresenter()).loadProfessionalCertification();
                    }
                }
            }
        } else if ("punish".equalsIgnoreCase(type)) {
            SystemOrPunishMessageActivity.start(getActivity(), false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.logInfo(logTag, "ccc onPause");
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.logInfo(logTag, "ccc onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.logInfo(logTag, "ccc onStop");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.logInfo(logTag, "ccc onNewIntent");
        // Intents delivered to the running instance go through the same routing as the launch
        // intent.
        handleIntent(intent);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the whole task to the background instead of finishing, so this activity and
        // its pages stay alive.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onReceiveEvent(EventMessage eventMessage) {
        // Code 1004 re-caches the user, sends the alias and tags again, fetches certification when
        // logged in, and then opens the certification dialog unless updateRealNameButton reports a
        // certifiedEngineer.
        if (eventMessage.getCode() == 1004) {
            User user = LoginManager.getUser();

            if (user != null) {
                cacheUserInfo(user);
            }
            //重新设定
            updatePushTags();
            if (LoginManager.isLoggedIn()) {
                //获取资料
                ((MainContract.Presenter) getPresenter()).loadProfessionalCertification();
            }
            if (!updateRealNameButton()) {
                showCertificationDialog(mRealNameButton.getTag());
            }
        } else if (eventMessage.getCode() == 1007) {
            updateRealNameButton();
        } else if (eventMessage.getCode() == 1014) {
            // Code 1014 always opens the real-name variant, because a null argument means not
            // professional. Code 1013 passes the button's tag, which can select the professional
            // variant.
            showCertificationDialog(null);
        } else if (eventMessage.getCode() == 1013) {
            showCertificationDialog(mRealNameButton.getTag());
        } else if (eventMessage.getCode() == 1005
                || eventMessage.getCode() == 1021) {
            // Codes 1005 and 1021 reset the submit time to 0, which stops onResume's 30-second
            // polling. They also zero the per-user flag, so onResume will not refetch; one fetch
            // is made here instead.
            SpUtils.getDefault().putLong("real_name_submit_time", 0, true);
            User user = LoginManager.getUser();
            if (user != null) {
                SpUtils.getInstance(String.valueOf(user.getId())).putInt("EVENT_REAL_NAME_CERTIFICATION_SUCCESS", 0, true);
            }
            if (getPresenter() != null) {
                ((MainContract.Presenter) getPresenter()).loadPersonalInfo();
            }


        } else if (eventMessage.getCode() == 1008) {
            showLoggedOutState();
        } else if (eventMessage.getCode() == 1006) {
            updateRealNameButton();
        } else if (eventMessage.getCode() == 1020) {
            // Code 1020 sends the tags again and re-caches only when the stored grade, or failing
            // that the type, is non-empty and differs from the cached value, ignoring case. An
            // empty new value never counts as a change.
            User user = LoginManager.getUser();
            if (user != null) {
                if (!TextUtils.isEmpty(user.getGrade()) && !user.getGrade().equalsIgnoreCase(grade)) {
                    updatePushTags();
                    cacheUserInfo(user);
                } else if (!TextUtils.isEmpty(user.getType()) && !user.getType().equalsIgnoreCase(userType)) {
                    updatePushTags();
                    cacheUserInfo(user);
                }
            }
        }
    }

    /**
     * Takes a snapshot of three user fields for later comparison. It does not persist anything.
     */
    private void cacheUserInfo(User user) {
        userType = user.getType();
        grade = user.getGrade();
        mobilePhone = user.getMobilePhone();
    }


    @Override
    protected void onDestroy() {
        LogUtil.logInfo(logTag, "ccc onDestroy");
        // The list is cleared and nulled; the adapter's null checks make getCount report 0
        // afterwards.
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
        super.onDestroy();
    }


    /**
     * 登录后向极光推送设置别名和标签
     */
    private void updatePushTags() {
        // Does nothing unless the user is logged in and stored. It resumes JPush, sends the phone
        // as alias, then sends a single tag set: "audit" when hasValidMobile holds, otherwise
        // pushTag, plus the type and grade if they are non-empty. The TreeSet drops duplicates, so
        // a type equal to the grade yields one tag.
        User user = LoginManager.getUser();
        if (LoginManager.isLoggedIn() && user != null) {
            Set<String> tagSet = new TreeSet<>();
            JPushInterface.resumePush(getApplicationContext());
            updateJPushSettings(true, null, String.valueOf(user.getMobilePhone()));
            tagSet.add(LoginManager.hasValidMobile() ? "audit" : pushTag);
            if (!TextUtils.isEmpty(user.getType())) {
                tagSet.add(user.getType());
            }
            if (!TextUtils.isEmpty(user.getGrade())) {
                tagSet.add(user.getGrade());
            }
            updateJPushSettings(false, tagSet, null);
        }
    }

    /**
     * Sends either an alias request or a tag request, never both, with type 2 in both cases. The
     * shared static sequence is incremented before each send, so the alias and tag calls from
     * updatePushTags carry consecutive numbers.
     */
    private void updateJPushSettings(boolean isAlias, Set<String> tags, String alias) {
        JPushManager.PushParams pushParams = new JPushManager.PushParams();
        pushParams.type = 2;
        JPushManager.sequence++;
        if (isAlias) {
            pushParams.alias = alias;
        } else {
            pushParams.tags = tags;
        }
        pushParams.isAlias = isAlias;
        JPushManager.getInstance().sendRequest(getApplicationContext(), JPushManager.sequence, pushParams);
    }

    @Override
    public void onAppVersion(Object result) {
        super.onSuccess(result);
        // Only an AppVersionInfo reporting a new version with a description can lead to a prompt;
        // anything else returns quietly.
        if (result == null) {
            return;
        }
        if (!(result instanceof AppVersionInfo)) {
            return;
        }
        versionInfo = (AppVersionInfo) result;
        Log.d("MainActivity", versionInfo.toString());
        if (versionInfo.isNewVersion()) {
            AppVersionInfo.Description description = versionInfo.getDescription();
            if (description == null) {
                return;
            }

            long versionCode = description.getVersion();
            boolean must = description.isMust();
            long localVersionCode = SpUtils.getDefault().getLong("SP_KEY_VERSION_CODE", 0);
            long pretime = SpUtils.getDefault().getLong("SP_KEY_VERSION_CODE_PRE_TIME", 0);//3天
            long systemTime = System.currentTimeMillis() / 1000;

            // A prompt appears when the server version exceeds the last dismissed one, or when
            // 259200 s (3 days) have passed since that dismissal. Both stored values default to 0,
            // so the first new version always prompts. If version 12 was dismissed at time t and
            // the server still reports 12, no prompt appears before t+259200.
            if (versionCode > localVersionCode || systemTime - pretime >= 3 * 24 * 3600) {
                showUpdateDialog(must);
            }
        }
    }

    private void showUpdateDialog(boolean must) {
        AppVersionInfo.Description description = versionInfo.getDescription();
        CommonDialog dialog = new CommonDialog(MainActivity.this, description.getContent(), !must);
        dialog.showTitle();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // While must is true, the back key is consumed, so a mandatory prompt cannot be
                // closed with back. Other keys, and back on optional prompts, pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return must;
                }

                return false;
            }
        });

        dialog.setSingleButton(must);
        dialog.setOnDialogClickListener(new CommonDialog.CommonDialogListener() {
            @Override
            public void onConfirm(final Dialog dialog) {
                // The dialog is dismissed first. A download starts only when a non-empty URL
                // exists, and the file name comes from AppStateUtils.
                dialog.dismiss();
                AppVersionInfo.Description description = versionInfo.getDescription();
                if (description != null && !TextUtils.isEmpty(description.getUrl())) {
                    AppStateUtils stateUtils = new AppStateUtils();
                    AppDownloader.download(MainActivity.this, description.getUrl(), stateUtils.getDownloadName(MainActivity.this), "update");
                }
            }

            @Override
            public void onCancel(Dialog dialog) {
                // Cancelling records the offered version and the time in seconds. These are the
                // two values onAppVersion compares to throttle the next prompt.
                SpUtils.getDefault().putLong("SP_KEY_VERSION_CODE", versionInfo.getDescription().getVersion());
                SpUtils.getDefault().putLong("SP_KEY_VERSION_CODE_PRE_TIME", System.currentTimeMillis() / 1000);//sec
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void loadHomeData() {
        // Without a presenter there is no update check.
        if (getPresenter() == null) {
            return;
        }
        ((MainContract.Presenter) getPresenter()).checkAppUpdate();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Both swipes and tab clicks end here, keeping the bar's selection and the status bar
        // style matched to the visible page.
        selectTab(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void showPersonalInfo(PersonalInfo personalInfo) {
        super.onSuccess(null);
        // The stored user is re-cached before merging, so the checks below compare the pre-merge
        // values against the merged ones. The first changed field among grade, type and phone
        // triggers one tag update, and then all three are copied.
        if (personalInfo != null) {
            User user = LoginManager.getUser();
            if (user != null) {
                cacheUserInfo(user);
            }
            User newUser = personalInfo.updateUserInfo(user);
            if (newUser != null) {
                LoginManager.saveUser(newUser);
                updateRealNameButton();
                // For example, a grade change from "A" to "B" sends the tags once and updates
                // grade, type and phone together. An empty merged grade skips to the type check.
                if (!TextUtils.isEmpty(newUser.getGrade()) && !newUser.getGrade().equalsIgnoreCase(grade)) {
                    updatePushTags();
                    grade = newUser.getGrade();
                    userType = newUser.getType();
                    mobilePhone = newUser.getMobilePhone();
                } else if (!TextUtils.isEmpty(newUser.getType()) && !newUser.getType().equalsIgnoreCase(userType)) {
                    updatePushTags();
                    grade = newUser.getGrade();
                    userType = newUser.getType();
                    mobilePhone = newUser.getMobilePhone();
                } else if (!TextUtils.isEmpty(newUser.getMobilePhone()) && !newUser.getMobilePhone().equalsIgnoreCase(mobilePhone)) {
                    updatePushTags();
                    grade = newUser.getGrade();
                    userType = newUser.getType();
                    mobilePhone = newUser.getMobilePhone();
                }
            }
        }
    }

    @Override
    public void onAppVersionResult(BaseResult result) {
        // These three result callbacks pass API failures to the base class's showApiError.
        super.showApiError(result);
    }

    @Override
    public void onPersonalInfoResult(BaseResult result) {
        super.showApiError(result);
    }

    @Override
    public void onCertificationResult(BaseResult result) {
        super.showApiError(result);
    }

    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        // Streams composed with this transformer are disposed when the activity reaches DESTROY.
        return this.bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    public void onClick(View view) {
        // Rapid repeated clicks are dropped before any navigation happens.
        if (ClickDebouncer.isRapidClick()) {
            return;
        }
        int id = view.getId();
        if (id == com.jalriza.component_base.R.id.btn_to_login) {
            // The login ID comes from component_base's R, while the certification button ID is
            // compared against this module's R.
            gotoLogin();
        } else if (id == R.id.btn_to_real_name_dialog) {
            //实名认证按钮检测！
            showCertificationDialog(view.getTag());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The JPush badge count is reset to 0 on every resume, before any login check.
        JPushInterface.setBadgeNumber(BaseApplication.getInstance(), 0);
        long realNameSubmitTime = SpUtils.getDefault().getLong("real_name_submit_time", 0);
        // Everything below runs only for a logged-in user with a presenter.
        if (getPresenter() == null || !LoginManager.isLoggedIn()) {
            return;
        }
        //提交
        if (realNameSubmitTime != 0) {
            // While a real-name submission is pending (a nonzero time in ms), personal info is
            // refetched at most every 30 s across resumes, and each fetch moves the stored time to
            // now. Stored 100000, a resume at 125000 skips; a resume at 131000 fetches and stores
            // 131000.
            long systemTime = System.currentTimeMillis();
            if (systemTime - realNameSubmitTime >= 30 * 1000) {
                SpUtils.getDefault().putLong("real_name_submit_time", systemTime, true);
                ((MainContract.Presenter) getPresenter()).loadPersonalInfo();
            }
        }

        User user = LoginManager.getUser();
        if (user != null) {
            // A per-user flag of 1 or 2 ends polling and triggers one fetch. The flag is then
            // reset to 0, so the next resume does not repeat the fetch.
            int isRealName = SpUtils.getInstance(String.valueOf(user.getId())).getInt("EVENT_REAL_NAME_CERTIFICATION_SUCCESS", 0);
            if (isRealName == 1 || isRealName == 2) {
                SpUtils.getDefault().putLong("real_name_submit_time", 0, true);
                if (getPresenter() != null) {
                    ((MainContract.Presenter) getPresenter()).loadPersonalInfo();
                    SpUtils.getInstance(String.valueOf(user.getId())).putInt("EVENT_REAL_NAME_CERTIFICATION_SUCCESS", 0, true);
                }
            }
        }


    }

    /**
     * A non-null argument selects the professional variant. That variant is blocked for 30 minutes
     * after "assessment_time" (ms, -1 when absent). If 10 minutes have passed, the toast shows the
     * remaining 1200 s formatted by DateUtil and no dialog opens. The real-name submit time is
     * passed on as the audit time.
     */
    private void showCertificationDialog(Object realName) {
        boolean isProfession = false;

        if (realName != null) {
            isProfession = true;
            //需要间隔半小时
            long lastCertificationTime = SpUtils.getDefault().getLong("assessment_time", -1);
            if (lastCertificationTime != -1) {
                long systemTime = System.currentTimeMillis();
                long diffTime = systemTime - lastCertificationTime;
                if (diffTime < 30 * 60 * 1000/*30min内*/) {
                    ToastUtils.showShortToast(getActivity(), "距离30分钟还有" + DateUtil.formatDurationChinese((int) ((30 * 60 * 1000 - diffTime) / 1000)));
                    return;
                }
            }
        }
        long realNameSubmitTime = SpUtils.getDefault().getLong("real_name_submit_time", 0);
        mCertificationDialog = new CertificationDialog.CertificationBuilder()
                .setProfessional(isProfession)
                .setAuditTime(realNameSubmitTime)
                .setListener(new CertificationDialog.CertificationListener() {
                    @Override
                    public void onDismissed() {

                    }

                    @Override
                    public void onAuthenticate(boolean isProfessional) {
                        //执行跳转
                        gotoCertification(isProfessional);
                    }
                })
                .build();
        // The dialog is shown with the "home" tag through the activity's support fragment manager.
        mCertificationDialog.show(getActivity().getSupportFragmentManager(), "home");

    }

    private void gotoCertification(boolean realName) {
        // true opens ProfessionalCertificationRequestActivity and false opens
        // RealNameIndividualCertificationActivity, matching the isProfessional flag the dialog
        // reports.
        Intent intent = new Intent(getActivity(), realName ? ProfessionalCertificationRequestActivity.class : RealNameIndividualCertificationActivity.class);
        getActivity().startActivity(intent);
    }

    private void gotoLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        getActivity().startActivity(intent);
    }


    /**
     * Always hides the login strip first. It returns true only for a certifiedEngineer, hiding the
     * button if a professional certification is stored. Every other stored user gets a visible,
     * clickable button: with no realNameType it gets a null tag, otherwise the type as its tag,
     * which showCertificationDialog later reads. It returns false when no user is stored.
     */
    private boolean updateRealNameButton() {
        hideHomeBottomToLogin();
        User user = LoginManager.getUser();
        if (user != null) {
            if ("certifiedEngineer".equalsIgnoreCase(user.getType())) { //工程师
                if (user.getProfessionalCertification() != null) {
                    mRealNameButton.setVisibility(View.GONE);
                }
                return true;
            }
            mRealNameButton.setVisibility(View.VISIBLE);
            mRealNameButton.setOnClickListener(this);
            if (TextUtils.isEmpty(user.getRealNameType())) {
                mRealNameButton.setText("实名认证");
                mRealNameButton.setTag(null);
                long realNameSubmitTime = SpUtils.getDefault().getLong("real_name_submit_time", 0);
                if (realNameSubmitTime != 0) {
                    mRealNameButton.setText("实名认证");
                    mRealNameButton.setTag(null);
                }else{
                    mRealNameButton.setText("实名认证");
                    mRealNameButton.setTag(null);
                }
            } else {
                mRealNameButton.setText("专业认证");
                mRealNameButton.setTag(user.getRealNameType());
            }
        }

        return false;
    }

    /**
     * Returns this, so view code can call getActivity() inside the activity the same way it would
     * in a fragment.
     */
    private MainActivity getActivity() {
        return this;
    }

    protected MainContract.Presenter newPresenter() {
        return new MainPresenter(this);
    }

    protected MainContract.View getViewInterface() {
        return this;
    }

    private void hideHomeBottomToLogin() {
        // Visibility is changed only when it differs from the current state.
        if (mHomeBottomToLoginLayout.getVisibility() != View.GONE) {
            mHomeBottomToLoginLayout.setVisibility(View.GONE);
        }
    }

    private void showHomeBottomToLogin() {
        if (mHomeBottomToLoginLayout.getVisibility() != View.VISIBLE) {
            mHomeBottomToLoginLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the login strip with a live login button, hides the certification button, and
     * dismisses any certification dialog still visible.
     */
    private void showLoggedOutState() {
        showHomeBottomToLogin();
        mRealNameButton.setVisibility(View.GONE);
        mHomeBottomToLoginLayout.setVisibility(View.VISIBLE);
        mLoginButton.setOnClickListener(this);
        if (mCertificationDialog != null && mCertificationDialog.isVisible()) {
            mCertificationDialog.dismiss();
        }
    }

    @Override
    public void showCertification(ProfessionalCertification certification) {
        User user = LoginManager.getUser();
        // A fetched certification is stored on the user and saved. When none arrives for a
        // certifiedEngineer, the button is shown as professional, clickable, with the realNameType
        // as its tag.
        if (certification != null && user != null) {
            user.setProfessionalCertification(certification);
            LoginManager.saveUser(user);
        } else if (user != null && "certifiedEngineer".equalsIgnoreCase(user.getType())) {
            mRealNameButton.setVisibility(View.VISIBLE);
            mRealNameButton.setOnClickListener(this);
            mRealNameButton.setText("专业认证");
            mRealNameButton.setTag(user.getRealNameType());
        }
    }
}
