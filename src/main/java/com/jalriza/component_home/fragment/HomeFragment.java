/*
 * Drives the home screen: it asks a presenter for banner ads, order counters and the newest system
 * message, renders each result into views, and routes taps to other screens. loadData picks the
 * presenter calls from the login state, and the presenter's callbacks (showData, onSuccess,
 * showMessagePage, showUnreadCount) write into the views that initView looks up. Most tile taps,
 * and the deposit banner, pass the same gate. A guest goes to onUnauthorized, and a user who is
 * not a certified engineer gets one of two bus events. Only certified engineers reach the target
 * screen. Bus events arriving in onReceiveEvent either reload the counters or reset them to zero.
 */
package com.jalriza.component_home.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalriza.bottomsheetlibrary.event.bus.BusRegistrar;
import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.bottomsheetlibrary.event.bus.EventSubscribe;
import com.jalriza.component_base.AppConfig;
import com.jalriza.component_base.R;
import com.jalriza.component_base.base.BaseFragment;
import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.ad.AdBanner;
import com.jalriza.component_base.entity.base.PushBean;
import com.jalriza.component_base.entity.base.PushBeanEngineerQuote;
import com.jalriza.component_base.entity.base.PushBeanPushIncreaseCost;
import com.jalriza.component_base.entity.base.PushBeanPushTaskOrder;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.entity.message.MessagePage;
import com.jalriza.component_base.entity.message.MessagePageOuter;
import com.jalriza.component_base.entity.order.TaskOrderCount;
import com.jalriza.component_base.entity.push.PushQuoteRecord;
import com.jalriza.component_base.entity.push.PushTaskOrder;
import com.jalriza.component_base.Router;
import com.jalriza.component_base.util.AppStateUtils;
import com.jalriza.component_base.util.ViewWidthUtil;
import com.jalriza.component_base.util.LogUtil;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_home.GlideImageLoader;
import com.jalriza.component_home.activity.PayADepositActivity;
import com.jalriza.component_home.activity.PlatformRulesListActivity;
import com.jalriza.component_home.activity.ProfessionalCertificationActivity;
import com.jalriza.component_home.activity.RushOrderListActivity;
import com.jalriza.component_home.activity.SecurityDepositActivity;
import com.jalriza.component_home.contract.HomeContract;
import com.jalriza.component_home.presenter.HomeDataPresenter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
@EventSubscribe
@Route(path = "/home/main")
public class HomeFragment extends BaseFragment<HomeContract.View, HomeContract.Presenter>
        implements
        View.OnClickListener,
        HomeContract.View,
        OnRefreshListener {

    /**
     * View references, all looked up in initView. The four count text views are written by
     * onSuccess, showUnreadCount and onReceiveEvent.
     */
    Banner banner;
    RefreshLayout refreshLayout;
    LinearLayout professionalCertificationLayout;
    LinearLayout platformRulesLayout;
    LinearLayout memoLayout;
    LinearLayout securityDepositLayout;
    LinearLayout orderNowLayout;
    TextView orderNowCountText;
    LinearLayout quoteNowLayout;
    TextView quoteNowCountText;
    LinearLayout ongoingLayout;
    TextView ongoingCountText;
    LinearLayout allOrdersLayout;
    TextView allOrdersCountText;
    TextView envText;
    ImageButton scanCodeButton;
    ImageButton customerServiceButton;
    TextView msgContentText;
    LinearLayout msgContentLayout;

    /**
     * Last banner list delivered to showData. The banner click handler uses it to map a carousel
     * position back to the banner it came from.
     */
    List<AdBanner> adBanners;
    /**
     * Row currently shown in the message strip. It is null while the placeholder text is shown,
     * which makes a tap on the strip do nothing.
     */
    MessagePage messagePage;
    /**
     * Row of four tiles, kept invisible until their widths have been equalized in initView.
     */
    LinearLayout firstLineLayout;

    /**
     * Image URLs fed to the carousel. When this is empty, loadData requests banners and initBanner
     * falls back to bundled drawables.
     */
    private ArrayList<String> adImageUrls = new ArrayList<>();
    /**
     * Holds one entry per image kept by showData: the banner's link URL, or its metadata when the
     * link is empty.
     */
    private List<String> linkUrls = new ArrayList<>();
    /**
     * Reused by buildMessageText, which resets its length on every call.
     */
    StringBuilder msgBuilder = new StringBuilder();

    @Override
    public HomeContract.Presenter createPresenter() {
        // Delegates to newPresenter, which builds a HomeDataPresenter.
        return newPresenter();
    }

    @Override
    public HomeContract.View createView() {
        // The fragment itself is the view, returned through getHomeView.
        return getHomeView();
    }

    @Override
    protected void loadData() {
        // Without a presenter nothing can be requested, so every load is skipped.
        if (getPresenter() == null) {
            return;
        }

        // Banners are requested only while no image URL is held. If the server returns banners
        // without images, the list stays empty and the next loadData asks again.
        if (adImageUrls == null || adImageUrls.isEmpty()) {
            getPresenter().loadBanners("app_banner", true);
        }

        // Logged in: request the home counts and the system message list with the arguments 1 and
        // 1; showMessagePage reads only the first row. Guests get the task order count instead.
        if (LoginManager.isLoggedIn()) {
            getPresenter().loadHomeCount(false);
            getPresenter().loadHomeMessages("system", null, null, 1, 1, false);
        } else {
            getPresenter().loadTaskOrderCount(false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_fragment_home1;
    }

    public HomeContract.Presenter newPresenter() {
        return new HomeDataPresenter();
    }

    @Override
    public <T> ObservableTransformer<T, T> lifecycleTransformer() {
        // RxLifecycle transformer that ends presenter streams at the fragment's DESTROY event, so
        // no result is delivered after that.
        return bindUntilEvent(FragmentEvent.DESTROY);
    }

    /**
     * Configures the carousel, chooses its images, installs the click handler and starts playback.
     * showData calls it every time a banner list arrives.
     */
    private void initBanner() {
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        banner.setIndicatorGravity(BannerConfig.CENTER);
        banner.isAutoPlay(true);
        // Delay between slides, in milliseconds.
        banner.setDelayTime(4500);
        banner.setImageLoader(new GlideImageLoader());

        // With no image URLs, two bundled drawables are shown. adBanners then holds no entry with
        // an image, so bannerWithImageAt returns null and taps do nothing.
        if (adImageUrls.isEmpty()) {
            List<Integer> images = new ArrayList<>(2);
            images.add(R.drawable.banner5);
            images.add(R.drawable.banner6);
            banner.setImages(images);//轮播图片集合
        } else {
            banner.setImages(adImageUrls);//轮播图片集合
        }

        banner.setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // This size check only rejects positions that cannot exist. The real mapping is
                // done by bannerWithImageAt, because positions count only banners with images.
                if (adBanners == null || adBanners.size() <= position) {
                    return;
                }
                final AdBanner adBanner = bannerWithImageAt(position);
                if (adBanner == null) {
                    return;
                }
                String content = adBanner.getContent();
                // Content is compared case-insensitively against two fixed labels. The first label
                // opens the all-orders list with no login check. The second runs the tile gate and
                // then opens PayADepositActivity. Any other banner whose link starts with "http"
                // opens as a web page; anything else is ignored.
                if ("查看全部订单".equalsIgnoreCase(content)) {
                    openAllOrders();
                } else if ("缴纳保证金".equalsIgnoreCase(content)) {
                    if (LoginManager.isNotLoggedIn()) {
                        onUnauthorized();
                        return;
                    }
                    // Gate: a user who is not a certified engineer gets event 1013 if
                    // isOrdinaryRealName holds and event 1014 otherwise. Only a certified engineer
                    // continues.
                    if (!isCertifiedEngineer()) {
                        if (!isOrdinaryRealName()) {
                            BusRegistrar.post(new EventMessage(1014));
                            return;
                        }
                        BusRegistrar.post(new EventMessage(1013));
                        return;
                    }
                    launch(getActivity(), PayADepositActivity.class, null);
                } else if (!TextUtils.isEmpty(adBanner.getLinkUrl()) && adBanner.getLinkUrl().startsWith("http")) {
                    Router.openWebPage(adBanner.getLinkUrl(), "消息详情");
                }
            }
        });
        // Playback starts only after the images and the click listener are in place.
        banner.start();
    }

    /**
     * Returns the banner shown at the given carousel position, counting only entries with an
     * image URL, or null when there is none.
     */
    private AdBanner bannerWithImageAt(int position) {
        if (adBanners == null) {
            return null;
        }
        // Counts only entries with an image, matching the order in which showData collected
        // adImageUrls. Example: for [A with image, B without, C with image], position 1 returns C.
        int index = 0;
        for (AdBanner item : adBanners) {
            if (item != null && !TextUtils.isEmpty(item.getImageUrl())) {
                if (index == position) {
                    return item;
                }
                index++;
            }
        }
        return null;
    }

    @Override
    public void showData(Object data) {
        // The base class sees the result first. The data is then taken as a list of AdBanner.
        super.onSuccess(data);
        adBanners = (List<AdBanner>) data;
        // Cleared before rebuilding so a repeated delivery does not duplicate slides.
        adImageUrls.clear();
        if (adBanners != null && !adBanners.isEmpty()) {
            for (int i = 0; i < adBanners.size(); i++) {
                final AdBanner adBanner = adBanners.get(i);

                String imageUrl = adBanner.getImageUrl();
                // Banners without an image URL are skipped, so carousel positions line up only
                // with banners that have images.
                if (!TextUtils.isEmpty(imageUrl)) {
                    adImageUrls.add(imageUrl);

                    String linkUrl = adBanner.getLinkUrl();
                    // When the link is empty, the metadata is logged and stored instead, keeping
                    // one linkUrls entry for each kept image.
                    if (!TextUtils.isEmpty(linkUrl)) {
                        linkUrls.add(linkUrl);
                    } else {
                        String metadata = adBanner.getMetadata();
                        LogUtil.logInfo("HomeFragment", "扩展字段 = " + metadata);
                        linkUrls.add(metadata);
                    }
                }
            }
        }

        // The carousel is rebuilt on every delivery. An empty or null list shows the bundled
        // drawables.
        initBanner();
    }

    @Override
    public void showResult(BaseResult data) {
        super.showApiError(data);
    }

    @Override
    public void showUnreadCount(Integer code) {
        // A null count is shown as 0. Only the all-orders counter changes, and it is skipped if
        // initView has not yet found the view.
        if (code == null) {
            code = 0;
        }
        if (allOrdersCountText != null) {
            allOrdersCountText.setText(String.valueOf(code));
        }
    }

    @Override
    public void showSubmitResult(BaseResult data) {
        super.showApiError(data);
    }

    @Override
    public void showMessagePage(MessagePageOuter result) {
        // Only the first row is used. If there is no row, or its title and content are both empty,
        // messagePage is cleared and the placeholder comes back.
        if (result != null) {
            final List<MessagePage> rows = result.getRows();
            if (rows != null && !rows.isEmpty()) {
                MessagePage data = rows.get(0);
                String title = data.getTitle();
                String msg = data.getContent();
                msg = buildMessageText(title, msg);
                if (!TextUtils.isEmpty(msg)) {
                    messagePage = data;
                    msgContentText.setText(msg);
                    return;
                }
            }
        }
        messagePage = null;
        msgContentText.setText("暂无最新消息");
    }

    /**
     * Joins title and content with "--" only when both are present. Example: "A" and "B" give
     * "A--B", "A" alone gives "A", "B" alone gives "B", and neither gives an empty string.
     */
    private String buildMessageText(String title, String msg) {
        msgBuilder.setLength(0);
        if (!TextUtils.isEmpty(title)) {
            msgBuilder.append(title);
            if (!TextUtils.isEmpty(msg)) {
                msgBuilder.append("--");
            }
        }
        if (!TextUtils.isEmpty(msg)) {
            msgBuilder.append(msg);
        }
        return msgBuilder.toString();
    }

    @Override
    public void initView(View view) {
        envText = view.findViewById(R.id.tv_env);
        String versionName = new AppStateUtils().getVersionName(getActivity());
        // The environment label depends on AppConfig's getPhone value being "dev" or "test", with
        // the version name appended when one is known. For any other value envText keeps its
        // layout visibility.
        if ("dev".equalsIgnoreCase(AppConfig.getInstance().getPhone())) {
            envText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(versionName)) {
                envText.setText("开发环境v " + versionName);
            } else {
                envText.setText("开发环境");
            }
        } else if ("test".equalsIgnoreCase(AppConfig.getInstance().getPhone())) {
            envText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(versionName)) {
                envText.setText("线上测试环境v " + versionName);
            } else {
                envText.setText("线上测试环境");
            }
        }

        banner = view.findViewById(R.id.banner_home);
        firstLineLayout = view.findViewById(R.id.ll_first_line);
        // INVISIBLE rather than GONE keeps the row's space in the layout while it waits for the
        // posted width pass.
        firstLineLayout.setVisibility(View.INVISIBLE);
        professionalCertificationLayout = view.findViewById(R.id.ll_home_professional_certification);
        platformRulesLayout = view.findViewById(R.id.ll_home_platform_rules);
        memoLayout = view.findViewById(R.id.ll_home_memo);
        securityDepositLayout = view.findViewById(R.id.ll_home_security_deposit);
        orderNowLayout = view.findViewById(R.id.ll_home_order_now);
        orderNowCountText = view.findViewById(R.id.tv_home_order_now_count);
        quoteNowLayout = view.findViewById(R.id.ll_home_quote_now);
        quoteNowCountText = view.findViewById(R.id.tv_home_quote_now_count);
        ongoingLayout = view.findViewById(R.id.ll_home_ongoing);
        ongoingCountText = view.findViewById(R.id.tv_home_ongoing_count);
        allOrdersLayout = view.findViewById(R.id.ll_home_all_orders);
        allOrdersCountText = view.findViewById(R.id.tv_home_all_orders_count);
        msgContentText = view.findViewById(R.id.tv_msg_content);
        msgContentLayout = view.findViewById(R.id.ll_msg_content);
        refreshLayout = view.findViewById(R.id.refreshLayout);

        // Must follow the lookups above, because it dereferences each of those layouts.
        setClickListeners();

        // Queued on the view's message queue so it runs after this setup finishes. The row is
        // revealed only after the four tiles have been given equal widths.
        allOrdersCountText.post(new Runnable() {
            @Override
            public void run() {
                ViewWidthUtil.equalizeWidths(new LinearLayout[]{
                        professionalCertificationLayout,
                        platformRulesLayout,
                        memoLayout,
                        securityDepositLayout
                });
                firstLineLayout.setVisibility(View.VISIBLE);
            }
        });

        scanCodeButton = view.findViewById(R.id.ib_scan_code);
        customerServiceButton = view.findViewById(R.id.ib_exclusive_customer_service);
        scanCodeButton.setOnClickListener(this);
        customerServiceButton.setOnClickListener(this);

        // Placeholder until showMessagePage supplies a message.
        msgContentText.setText("暂无最新消息");
    }

    private void setClickListeners() {
        professionalCertificationLayout.setOnClickListener(this);
        platformRulesLayout.setOnClickListener(this);
        memoLayout.setOnClickListener(this);
        securityDepositLayout.setOnClickListener(this);
        orderNowLayout.setOnClickListener(this);
        quoteNowLayout.setOnClickListener(this);
        ongoingLayout.setOnClickListener(this);
        allOrdersLayout.setOnClickListener(this);
        // Both pull-to-refresh and load-more are turned off, so gestures never trigger onRefresh.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        msgContentLayout.setOnClickListener(this);
    }

    @Override
    protected void onInvisible() {
    }

    @Override
    public void showApiError(BaseResult data) {
        super.showApiError(data);
    }

    @Override
    public void showNetworkError(String error) {
        super.showNetworkError(error);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
    }


    @Override
    public void showDeleteResult(BaseResult baseResult) {
    }

    @Override
    public void onSuccess(Object data) {
        // Only a TaskOrderCount updates the counters: enableGrab fills order now, enableQuote
        // fills quote now, serving fills ongoing and all fills all orders. Any other type goes
        // only to the base class.
        super.onSuccess(data);
        if (data instanceof TaskOrderCount) {
            TaskOrderCount order = (TaskOrderCount) data;
            orderNowCountText.setText(String.valueOf(order.getEnableGrab()));
            quoteNowCountText.setText(String.valueOf(order.getEnableQuote()));
            ongoingCountText.setText(String.valueOf(order.getServing()));
            allOrdersCountText.setText(String.valueOf(order.getAll()));
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickDebouncer reports as rapid are dropped before any branch runs.
        if (ClickDebouncer.isRapidClick()) {
            return;
        }

        int i = v.getId();
        // Each tile branch below repeats the login check and certification gate described in the
        // banner handler before opening its screen.
        if (i == R.id.ll_home_professional_certification) {
            // 专业认证
            if (LoginManager.isNotLoggedIn()) {
                onUnauthorized();
                return;
            }
            if (!isCertifiedEngineer()) {
                if (!isOrdinaryRealName()) {
                    BusRegistrar.post(new EventMessage(1014));
                    return;
                }
                BusRegistrar.post(new EventMessage(1013));
                return;
            }
            launch(getActivity(), ProfessionalCertificationActivity.class, null);
        } else if (i == R.id.ll_home_platform_rules) {
            // 平台规则
            if (LoginManager.isNotLoggedIn()) {
                onUnauthorized();
                return;
            }
            if (!isCertifiedEngineer()) {
                if (!isOrdinaryRealName()) {
                    BusRegistrar.post(new EventMessage(1014));
                    return;
                }
                BusRegistrar.post(new EventMessage(1013));
                return;
            }
            launch(getActivity(), PlatformRulesListActivity.class, null);
        } else if (i == R.id.ll_home_memo) {
            // 吐槽大会
            if (LoginManager.isNotLoggedIn()) {
                onUnauthorized();
                return;
            }
            if (!isCertifiedEngineer()) {
                if (!isOrdinaryRealName()) {
                    BusRegistrar.post(new EventMessage(1014));
                    return;
                }
                BusRegistrar.post(new EventMessage(1013));
                return;
            }
            // Web page URL: the share base URL, then a fixed path, then the login token as a query
            // parameter. The title and the options 0 and true are passed to Router.
            Router.openWebPageWithOptions(AppConfig.getInstance().getShareBaseUrl()
                    + "app/debunk?token=" + LoginManager.getToken(), "吐槽大会", 0, true);
        } else if (i == R.id.ll_home_security_deposit) {
            // 缴纳保证金
            if (LoginManager.isNotLoggedIn()) {
                onUnauthorized();
                return;
            }
            if (!isCertifiedEngineer()) {
                if (!isOrdinaryRealName()) {
                    BusRegistrar.post(new EventMessage(1014));
                    return;
                }
                BusRegistrar.post(new EventMessage(1013));
                return;
            }
            launch(getActivity(), SecurityDepositActivity.class, null);
        } else if (i == R.id.ll_home_order_now) {
            // 立即下单
            if (LoginManager.isNotLoggedIn()) {
                onUnauthorized();
                return;
            }
            if (!isCertifiedEngineer()) {
                if (!isOrdinaryRealName()) {
                    BusRegistrar.post(new EventMessage(1014));
                    return;
                }
                BusRegistrar.post(new EventMessage(1013));
                return;
            }
            // listIndex picks the list in RushOrderListActivity: 1 for order now, 2 for quote now,
            // 3 for ongoing, and 4 from openAllOrders.
            Bundle bundle = new Bundle();
            bundle.putInt("listIndex", 1);
            launch(getActivity(), RushOrderListActivity.class, bundle);
        } else if (i == R.id.ll_home_quote_now) {
            // 立即报价
            if (LoginManager.isNotLoggedIn()) {
                onUnauthorized();
                return;
            }
            if (!isCertifiedEngineer()) {
                if (!isOrdinaryRealName()) {
                    BusRegistrar.post(new EventMessage(1014));
                    return;
                }
                BusRegistrar.post(new EventMessage(1013));
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("listIndex", 2);
            launch(getActivity(), RushOrderListActivity.class, bundle);
        } else if (i == R.id.ll_home_ongoing) {
            // 进行中
            if (LoginManager.isNotLoggedIn()) {
                onUnauthorized();
                return;
            }
            if (!isCertifiedEngineer()) {
                if (!isOrdinaryRealName()) {
                    BusRegistrar.post(new EventMessage(1014));
                    return;
                }
                BusRegistrar.post(new EventMessage(1013));
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("listIndex", 3);
            launch(getActivity(), RushOrderListActivity.class, bundle);
        } else if (i == R.id.ll_home_all_orders) {
            // 全部订单
            openAllOrders();
        } else if (i == R.id.ib_scan_code) {
            // 扫一扫
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/qrcode/CaptureActivity").navigation();
        } else if (i == R.id.ib_exclusive_customer_service) {
            // 专属客服
            callPhone("4000000000");
        } else if (i == R.id.ll_msg_content) {
            // 跳到推送消息详情
            if (messagePage == null) {
                // Message strip tap. When there is no message, nothing happens.
                return;
            }

            final String extras = messagePage.getExtras();
            // Extras that are empty, parse to null, or have no subType fall back to the message's
            // link URL.
            if (TextUtils.isEmpty(extras)) {
                openLinkUrl(messagePage);
                return;
            }

            final Gson gson = new Gson();
            final PushBean pushBean = gson.fromJson(extras, PushBean.class);
            if (pushBean == null) {
                openLinkUrl(messagePage);
                return;
            }

            final String subType = pushBean.getSubType();
            if (TextUtils.isEmpty(subType)) {
                openLinkUrl(messagePage);
                return;
            }

            // Dispatch on subType, case-insensitive. Only taskOrder and engineerQuote navigate.
            // realNameVerification, increaseCost, professionalVerification and unknown types
            // return without opening anything.
            if ("realNameVerification".equalsIgnoreCase(subType)) {
                return;
            }
            if ("taskOrder".equalsIgnoreCase(subType)) {
                // The same extras JSON is parsed again into the class for its subtype, to reach
                // the typed sub payload.
                final PushBeanPushTaskOrder subPushBean = gson.fromJson(extras, PushBeanPushTaskOrder.class);
                final PushTaskOrder subPush = subPushBean.getSub();
                if (subPush == null) {
                    return;
                }
                // Opens order details from the pushed order's id, classes, status and quote mode,
                // with the fixed arguments -1 and false.
                Router.openOrderDetails(subPush.getId(), subPush.getBigClass(),
                        subPush.getSmallClass(), subPush.getStatus(), subPush.getQuoteMode(), -1, false);
                return;
            }
            if ("increaseCost".equalsIgnoreCase(subType)) {
                final PushBeanPushIncreaseCost subPushBean = gson.fromJson(extras, PushBeanPushIncreaseCost.class);
                if (subPushBean.getSub() == null) {
                    return;
                }
                return;
            }
            if ("engineerQuote".equalsIgnoreCase(subType)) {
                final PushBeanEngineerQuote subPushBean = gson.fromJson(extras, PushBeanEngineerQuote.class);
                final PushQuoteRecord subPush = subPushBean.getSub();
                if (subPush == null) {
                    return;
                }
                final Bundle bundle = new Bundle();
                // The quote record id and its win flag go in a bundle, which ARouter passes under
                // the key "common_bundle".
                bundle.putInt("id", subPush.getId());
                bundle.putBoolean("win", subPush.isWin());
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/receive_orders/QuotationRecordActivity").withBundle(
                        "common_bundle", bundle).navigation();
                return;
            }
            if ("professionalVerification".equalsIgnoreCase(subType)) {
                // 专业认证订单
                return;
            }

        }
    }

    /**
     * Opens the message's link as a web page. A message with no link leaves the tap with no
     * effect.
     */
    private void openLinkUrl(MessagePage data) {
        if (TextUtils.isEmpty(data.getLinkUrl())) {
            return;
        }

        Router.openWebPage(data.getLinkUrl(), "系统消息详情");
    }

    /**
     * True only for a cached user whose type is "certifiedEngineer", ignoring case. A null user
     * counts as not certified.
     */
    private boolean isCertifiedEngineer() {
        User user = LoginManager.getUser();
        return user != null && "certifiedEngineer".equalsIgnoreCase(user.getType());
    }

    private boolean isOrdinaryRealName() {
        // A null user yields false, so a logged-in user with no cached User gets event 1014 from
        // the gate.
        User user = LoginManager.getUser();
        // 普通用户且个人、企业用户才认为是实名制用户
        return user != null && "ordinary".equalsIgnoreCase(user.getType())
                && ("individual".equalsIgnoreCase(user.getRealNameType())
                || "enterprise".equalsIgnoreCase(user.getRealNameType()));
    }

    /**
     * Opens the order list at index 4. Both the all-orders tile and the banner call it without a
     * login check.
     */
    private void openAllOrders() {
        Bundle bundle = new Bundle();
        bundle.putInt("listIndex", 4);
        launch(getActivity(), RushOrderListActivity.class, bundle);
    }

    @Override
    public void onResume() {
        // Adds nothing to the base behaviour. Counters are refreshed only by loadData and bus
        // events, not on resume.
        super.onResume();
    }

    @Override
    public void onReceiveEvent(EventMessage message) {
        // Event 1004 reloads the home counts when logged in and a presenter exists. Event 1008
        // sets all four counters to 0, guarded by a null check that passes only after initView has
        // looked up the view. Any other code is ignored.
        if (message.getCode() == 1004) {
            if (LoginManager.isLoggedIn()) {
                if (getPresenter() != null) {
                    getPresenter().loadHomeCount(false);
                }
            }
        } else if (message.getCode() == 1008) {
            if (allOrdersCountText != null) {
                allOrdersCountText.setText(String.valueOf(0));
                ongoingCountText.setText(String.valueOf(0));
                quoteNowCountText.setText(String.valueOf(0));
                orderNowCountText.setText(String.valueOf(0));
            }
        }
    }

    /**
     * Returns the fragment itself as the contract's view.
     */
    public HomeContract.View getHomeView() {
        return this;
    }

}
