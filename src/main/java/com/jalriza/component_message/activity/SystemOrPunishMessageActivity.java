/*
 * Shows a paged list of either system messages or punishment messages, chosen by the boolean
 * "isSystem" intent extra that start() sets. Pull-to-refresh and load-more both ask the
 * presenter's loadMessages for a page. Results come back through onSuccess, which picks the empty
 * or list view, decides whether load-more stays enabled, and then creates the adapter, appends
 * rows or replaces them. The page counter is shared between the two refresh callbacks and the two
 * error callbacks, which roll it back. Tapping a row opens its link as a web page, or, when the
 * row carries a JSON extra, routes by its subtype to order details, quote records or a
 * certification reload.
 */
package com.jalriza.component_message.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.base.PushBean;
import com.jalriza.component_base.entity.base.PushBeanEngineerQuote;
import com.jalriza.component_base.entity.base.PushBeanProfessionalVerification;
import com.jalriza.component_base.entity.base.PushBeanPushIncreaseCost;
import com.jalriza.component_base.entity.base.PushBeanPushTaskOrder;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.entity.membercertification.ProfessionalCertification;
import com.jalriza.component_base.entity.message.MessagePage;
import com.jalriza.component_base.entity.message.MessagePageOuter;
import com.jalriza.component_base.entity.push.PushProfessionalVerification;
import com.jalriza.component_base.entity.push.PushQuoteRecord;
import com.jalriza.component_base.entity.push.PushTaskOrder;
import com.jalriza.component_base.Router;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_message.R;
import com.jalriza.component_message.contract.SystemMessageListContract;
import com.jalriza.component_message.adapter.SystemMsgListAdapter;
import com.jalriza.component_message.presenter.ProfessionalMessagePresenter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

/**
 * 系统消息/处罚消息列表页面
 */
public class SystemOrPunishMessageActivity extends BaseActivity implements View.OnClickListener, SystemMessageListContract.SystemMessageListView
        , SystemMsgListAdapter.OnItemClickListener, com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener {
    /**
     * These views are looked up in findViews, which initViews calls before any listener is set, so
     * the callbacks can rely on them being bound.
     */
    ImageButton backButton;
    TextView titleView;
    RelativeLayout noDataLayout;
    RecyclerView recyclerView;
    RefreshLayout refreshLayout;

    private SystemMsgListAdapter adapter;
    /**
     * page is 1-based. Pull-to-refresh resets it to 1 and load-more increments it before the
     * request and steps it back when that request fails, so it holds the last page asked for
     * without error.
     */
    private int page = 1;
    /**
     * Rows asked for per request; together with page it forms the arguments that loadMessages
     * receives.
     */
    private int pageSize = 20;
    /**
     * Holds only the rows of the latest response, because onSuccess overwrites it each time; the
     * adapter keeps the accumulated list that is on screen.
     */
    private List<MessagePage> pages;
    /**
     * Defaults to system messages when the intent lacks the extra; it also picks the screen title
     * and the web page title in openLinkPage.
     */
    private boolean isSystem = true;
    String title = "系统消息";


    @Override
    protected BasePresenter createPresenter() {
        return createMessagePresenter();
    }

    @Override
    protected BaseView createView() {
        return createMessageView();
    }

    /**
     * Subclasses can swap the presenter or the view by overriding these two hooks, since
     * createPresenter and createView only delegate to them.
     */
    protected SystemMessageListContract.SystemMessageListPresenter createMessagePresenter() {
        return new ProfessionalMessagePresenter();
    }

    protected SystemMessageListContract.SystemMessageListView createMessageView() {
        return this;
    }

    /**
     * Puts the "isSystem" extra that initViews reads; passing false gives the punishment list.
     */
    public static void start(Activity activity, boolean isSystem) {
        Intent starter = new Intent(activity, SystemOrPunishMessageActivity.class);
        starter.putExtra("isSystem", isSystem);
        activity.startActivity(starter);
    }


    /**
     * 获取layoutId
     *
     * @return 布局资源id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.receive_order_activity_order_status_list;
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initViews() {
        // The extra is read before findViews and before the title is chosen, because both depend
        // on isSystem.
        Intent intent = getIntent();
        if (intent != null) {
            isSystem = intent.getBooleanExtra("isSystem", true);
        }

        findViews();
        if (!isSystem) {
            title = "处罚消息";
        }
        titleView.setText(title);
        setListeners();
        // autoRefresh plays the pull animation and fires onRefresh, which loads page 1.
        if (pages == null || pages.isEmpty()) {
            refreshLayout.autoRefresh();
        }
    }


    private void setListeners() {
        backButton.setOnClickListener(this);
    }

    private void findViews() {
        backButton = (ImageButton) findViewById(R.id.base_ib_left);
        titleView = (TextView) findViewById(R.id.base_tv_top_header_title);
        titleView.setText(title);
        noDataLayout = (RelativeLayout) findViewById(com.jalriza.component_base.R.id.no_data_layout);
        recyclerView = (RecyclerView) findViewById(com.jalriza.component_base.R.id.recyclerView);
        refreshLayout = (RefreshLayout) findViewById(com.jalriza.component_base.R.id.refreshLayout);
        // Load-more starts disabled; onSuccess turns it on only when the server reports more
        // pages.
        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onClick(View view) {
        // Taps arriving too quickly after the previous one are dropped by the shared debouncer
        // before the view id is checked.
        if (ClickDebouncer.isRapidClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.base_ib_left) {
            finish();
        }
    }

    /**
     * 添加生命周期补充监听
     * 避免内存泄漏
     *
     * @param <T> 泛型类型
     * @return 绑定生命周期的结果
     */
    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        // Streams bound through this transformer are disposed when the activity is destroyed.
        return bindUntilEvent(ActivityEvent.DESTROY);
    }


    /**
     * 适配器
     * 绑定recyclerview的适配器
     * 需要判断是否是首次加载,如果是首次加载,那么设置linearLayoutManager并创建适配器
     * 如果不是首次加载,那么只更新数据
     */
    private boolean setupAdapter(List<MessagePage> vehicles) {
        // Returns false when it has just built the adapter with vehicles as its first rows, so the
        // caller must not add them again; true means the adapter already existed and the caller
        // must push the data itself.
        if (adapter == null) {
            /**
             * 设置布局管理器（线性布局）
             */
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            adapter = new SystemMsgListAdapter(this, vehicles, this);
            // 固定recyclerview的大小
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
            return false;
        } else {
            return true;
        }
    }

    /**
     * SmartRefreshLayout的加载监听
     * 上拉加载更多的逻辑，因为上拉不需要刷新,只追加数据
     * 直接将页数+1,调用接口获取数据
     *
     * @param refreshLayout 待监听的SmartRefreshLayout
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Without a presenter no request can go out, so the footer is closed here instead of by a
        // response.
        if (getPresenter() == null) {
            finishRefreshLoad(refreshLayout);
            return;
        }
        // page is advanced before the request; the error callbacks step it back on failure.
        page++;
        ((SystemMessageListContract.SystemMessageListPresenter) getPresenter()).loadMessages(page, pageSize, false, isSystem);
    }

    /**
     * SmartRefreshLayout的刷新监听
     * 下拉刷新逻辑,要注意将
     * page设置为1，即第一页
     *
     * @param refreshLayout 待监听的SmartRefreshLayout
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Same guard as onLoadMore: with no presenter the header is closed at once.
        if (getPresenter() == null) {
            finishRefreshLoad(refreshLayout);
            return;
        }
        // 下拉刷新,必须要将page设置为初始页
        page = 1;
        ((SystemMessageListContract.SystemMessageListPresenter) getPresenter()).loadMessages(page, pageSize, false, isSystem);
    }


    @Override
    public void onSuccess(Object object) {
        super.onSuccess(object);
        // A null result counts as no data. On a refresh the rows are cleared and the empty view is
        // shown; on load-more the rows already shown stay.
        if (object == null) {
            if (isRefreshing(refreshLayout)) {
                showEmpty();
                if (adapter != null) {
                    adapter.clearPages();
                }
            }
            // SmartRefreshLayout刷新的时候要重置加载状态
            finishRefreshLoad(refreshLayout);
            return;
        }
        if (object instanceof MessagePageOuter) {
            MessagePageOuter pagination = (MessagePageOuter) object;
            int pageNumber = pagination.getPage();
            int totalPage = pagination.getPageCount();
            // 总页码大于1且不是最后一页时才开启上拉加载更多
            if (totalPage > 1 && pageNumber != totalPage) {
                refreshLayout.setEnableLoadMore(true);
            } else {
                refreshLayout.setEnableLoadMore(false);
            }

            pages = pagination.getRows();
            // An empty page follows the same rule as a null result: it clears the list only when
            // refreshing.
            if (pages == null || pages.isEmpty()) {
                if (isRefreshing(refreshLayout)) {
                    showEmpty();
                    if (adapter != null) {
                        adapter.clearPages();
                    }
                }
                // SmartRefreshLayout刷新的时候要重置加载状态
                finishRefreshLoad(refreshLayout);
                return;
            } else {
                showList();
            }
            // Load-more appends the rows and a refresh replaces them. On the first response,
            // setupAdapter seeds the new adapter with pages and returns false, so neither call
            // runs.
            if (isLoadingMore(refreshLayout)) {
                if (setupAdapter(pages)) {
                    adapter.addPages(pages);
                }
            } else {
                if (setupAdapter(pages)) {
                    adapter.replacePages(pages);
                }
            }
        }
        // SmartRefreshLayout刷新的时候要重置加载状态
        finishRefreshLoad(refreshLayout);
    }

    /**
     * Visibility is flipped only when the empty view is showing, so repeated calls change nothing.
     */
    private void showList() {
        if (noDataLayout.getVisibility() == View.VISIBLE) {
            noDataLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void showEmpty() {
        if (noDataLayout.getVisibility() != View.VISIBLE) {
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showApiError(BaseResult result) {
        super.showApiError(result);
        // Only a load-more moved page forward, so only that case steps it back. Example: a failed
        // request for page 2 returns page to 1, so the next pull asks for page 2 again, while a
        // failed refresh leaves it at 1.
        if (isLoadingMore(refreshLayout)) {
            page--;
        }
        finishRefreshLoad(refreshLayout);
    }

    @Override
    public void showNetworkError(String errorMsg) {
        super.showNetworkError(errorMsg);
        if (isLoadingMore(refreshLayout)) {
            page--;
        }
        finishRefreshLoad(refreshLayout);
    }

    /**
     * 添加item的点击监听
     *
     * @param view     点击的view
     * @param position 点击的view在recyclerview中的位置
     */
    @Override
    public void onItemClick(View view, int position) {
        if (adapter == null) {
            return;
        }
        // A null row from the adapter makes the tap do nothing.
        MessagePage page = adapter.getPage(position);
        if (page == null) {
            return;
        }
        handlePageClick(page);
    }

    /**
     * 判断点击的是哪个条目,根据条目进行相应的页面跳转
     * 跳转逻辑：如果extra为空,那么就直接跳转h5
     * 若果extra不为空,那么需要将extra解析为PushBean,然后进行接下来的逻辑判断
     *
     * @param msg 待点击的消息条目对象
     */
    private void handlePageClick(MessagePage msg) {
        String extra = msg.getExtras();
        // Rows without an extra, or whose extra parses to no object or to no subtype, fall back to
        // their link URL.
        if (TextUtils.isEmpty(extra)) {
            // 点击跳转h5
            openLinkPage(msg);
        } else {
            // 将extra解析为PushBean,然后判断点击的是哪个条目
            Gson gson = new Gson();
            // The extra is parsed twice: first as a PushBean only to read the subtype, then as the
            // subtype's own class to reach its sub payload. Malformed JSON makes Gson throw, and
            // nothing here catches it.
            PushBean temp = gson.fromJson(extra, PushBean.class);
            if (temp == null) {
                openLinkPage(msg);
                return;
            }
            String subtype = temp.getSubType();
            if (TextUtils.isEmpty(subtype)) {
                openLinkPage(msg);
                return;
            }
            // 实名认证
            if ("realNameVerification".equalsIgnoreCase(subtype)) {
                return;
                //  任务单
            } else if ("taskOrder".equalsIgnoreCase(subtype)) {
                // 任务单
                PushBeanPushTaskOrder pushEntity = gson.fromJson(extra, PushBeanPushTaskOrder.class);
                PushTaskOrder sub = pushEntity.getSub();
                if (sub == null) {
                    return;
                }
                Router.openOrderDetails(sub.getId(), sub.getBigClass(), sub.getSmallClass(), sub.getStatus(), sub.getQuoteMode(), -1, false);
                //  增加成本
            } else if ("increaseCost".equalsIgnoreCase(subtype)) {
                if (gson.fromJson(extra, PushBeanPushIncreaseCost.class).getSub() == null) {
                    return;
                }
                //  报价记录
            } else if ("engineerQuote".equalsIgnoreCase(subtype)) {
                // 报价记录
                PushBeanEngineerQuote pushEntity = gson.fromJson(extra, PushBeanEngineerQuote.class);
                PushQuoteRecord sub = pushEntity.getSub();
                if (sub == null) {
                    return;
                }
                // The quote record screen is opened by its route path, with id and win packed in a
                // bundle under "common_bundle".
                Bundle bundle = new Bundle();
                bundle.putInt("id", sub.getId());
                bundle.putBoolean("win", sub.isWin());
                ARouter.getInstance()
                        .build("/receive_orders/QuotationRecordActivity")
                        .withBundle("common_bundle", bundle)
                        .navigation();
                // 专业认证
            } else if ("professionalVerification".equalsIgnoreCase(subtype)) {
                PushBeanProfessionalVerification pushEntity = gson.fromJson(extra, PushBeanProfessionalVerification.class);
                PushProfessionalVerification sub = pushEntity.getSub();
                if (sub == null) {
                    return;
                }
                // 认证通过时重新请求专业认证信息
                if (sub.isPass()) {
                    showToast("恭喜您的免考申请已通过");
                    if (getPresenter() != null) {
                        ((SystemMessageListContract.SystemMessageListPresenter) getPresenter()).loadProfessionalCertification();
                    }
                }
            }
        }
    }


    /**
     * 跳转H5页面
     *
     * @param page 待跳转的消息条目对象
     */
    private void openLinkPage(MessagePage page) {
        // Rows without a link URL open nothing.
        if (TextUtils.isEmpty(page.getLinkUrl())) {
            return;
        }
        Router.openWebPage(page.getLinkUrl(), isSystem ? "系统消息详情" : "处罚消息详情");
    }

    @Override
    public void showCertification(ProfessionalCertification certification) {
        // Nothing is saved unless both the certification and a logged-in user exist; the user is
        // updated in place and then written back through LoginManager.
        User user = LoginManager.getUser();
        if (certification == null || user == null) {
            return;
        }
        // 更新本地保存的用户专业认证信息
        user.setProfessionalCertification(certification);
        LoginManager.saveUser(user);
    }

    @Override
    public void showResult(BaseResult result) {
        super.showApiError(result);
    }
}
