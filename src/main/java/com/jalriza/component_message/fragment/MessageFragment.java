/*
 * Message home screen at the ARouter path /message/main. It shows server message categories
 * through MessageTopAdapter, plus rows that open problem list and problem detail screens. initView
 * binds views, wires clicks, sets pull-to-refresh from the login state, and either seeds the local
 * assist table through HomeMessagePresenter.release() or patches rows already stored. A
 * pull-to-refresh or loadData() calls loadPages(false), and the result comes back through
 * showPages() into the adapter. Every click handler checks login first, then starts an activity,
 * passing a Bundle with a title and parentKey or a key where the target needs one.
 */
package com.jalriza.component_message.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.bottomsheetlibrary.event.bus.EventSubscribe;
import com.jalriza.component_base.R;
import com.jalriza.component_base.base.BaseFragment;
import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.db.AssistDao;
import com.jalriza.component_base.db.DBManager;
import com.jalriza.component_base.entity.Assist;
import com.jalriza.component_base.entity.message.MessagePage;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_message.activity.EventMessageActivity;
import com.jalriza.component_message.activity.ProblemDetailsActivity;
import com.jalriza.component_message.activity.ProblemListActivity;
import com.jalriza.component_message.activity.SystemOrPunishMessageActivity;
import com.jalriza.component_message.adapter.MessageTopAdapter;
import com.jalriza.component_message.contract.MessagePageContract;
import com.jalriza.component_message.presenter.HomeMessagePresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.List;

@EventSubscribe
@Route(path = "/message/main")
public class MessageFragment extends BaseFragment implements View.OnClickListener
        , MessagePageContract.MessagePageView, MessageTopAdapter.MessageItemClickListener
        , OnRefreshListener {

    private ImageButton backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private LinearLayout csLayout;
    private LinearLayout costRelatedLayout;
    private LinearLayout orderRelatedLayout;
    private LinearLayout accountRelatedLayout;
    private LinearLayout commonQuestionLayout;
    private LinearLayout firstQuestionLayout;
    private LinearLayout secondQuestionLayout;
    private LinearLayout thirdQuestionLayout;
    private LinearLayout forthQuestionLayout;
    private SmartRefreshLayout refreshLayout;

    TextView assistFirstView;
    TextView assistSecondView;
    TextView assistThirdView;
    TextView assistForthView;

    /**
     * Question entries from Assist.getList(), filled lazily in onClick; items 0 to 3 back the four
     * question rows.
     */
    List < Assist > assistList;
    /**
     * Created once by initTopAdapter(); whether it is null decides if loadData() uses autoRefresh
     * or a direct load.
     */
    MessageTopAdapter topAdapter;
    /**
     * Set by hideLoading() and showEmpty() from the assist import's outcome, and set true in
     * initView when the table already has data.
     */
    boolean loaded = false;

    /**
     * newPresenter() and asView() give the base class a HomeMessagePresenter and this fragment as
     * its view.
     */
    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public BaseView createView() {
        return asView();
    }

    @Override
    protected void loadData() {

        // Nothing is requested while logged out.
        if (LoginManager.isNotLoggedIn()) {
            return;
        }

        // With no adapter yet, autoRefresh() sends the load through onRefresh() so the spinner
        // shows, skipped when isRefreshing() reports a refresh already running. Once the adapter
        // exists, pages reload directly without the animation.
        if (topAdapter == null) {
            if (refreshLayout != null && !isRefreshing((RefreshLayout) refreshLayout))
                refreshLayout.autoRefresh();
        } else if (getPresenter() != null) {
            ((MessagePageContract.MessagePagePresenter) getPresenter()).loadPages(false);
        }
    }

    @Override
    protected void onInvisible() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.message_fragment_home;
    }

    public MessagePageContract.MessagePagePresenter newPresenter() {
        return new HomeMessagePresenter(getActivity());
    }

    public MessagePageContract.MessagePageView asView() {
        return this;
    }

    @Override
    public < T > ObservableTransformer < T, T > bindLifecycle() {
        // Requests using this transformer stay bound until the fragment's DESTROY event, so later
        // responses do not reach a destroyed fragment.
        return bindUntilEvent(FragmentEvent.DESTROY);
    }

    /**
     * Creates the adapter and sets up the RecyclerView on the first call only. Returns false when
     * it has just created the adapter and true when one already existed. Called from initView and
     * again from showPages, so after initView the later call does nothing.
     */
    private boolean initTopAdapter() {
        if (topAdapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);
            topAdapter = new MessageTopAdapter(getActivity(), this);
            recyclerView.setAdapter(topAdapter);
            recyclerView.setHasFixedSize(true);
            recyclerView.setFocusableInTouchMode(false);
            recyclerView.setFocusable(false);
            return false;
        }
        return true;
    }

    @Override
    public void showPages(List < MessagePage > messagePages) {
        // The spinner stops before the empty check, so a refresh that returns no data still ends;
        // null or empty results leave the shown list unchanged.
        finishRefreshLoad(refreshLayout);
        if (messagePages == null || messagePages.isEmpty()) {
            return;
        }
        initTopAdapter();
        topAdapter.mergeList(messagePages);
    }

    @Override
    public void showResult(BaseResult result) {
        // A server-side failure result reuses the base error display and also ends any refresh in
        // progress.
        super.showApiError(result);
        finishRefreshLoad(refreshLayout);
    }

    @Override
    public void hideLoading() {
        // Reached when release() finishes importing assist.json, while showEmpty() below is
        // reached when the import fails.
        loaded = true;
    }

    @Override
    public void showEmpty() {
        loaded = false;
    }

    @Override
    public void initView(View view) {
        backButton = (ImageButton) view.findViewById(R.id.base_ib_left);
        titleView = (TextView) view.findViewById(R.id.base_tv_top_header_title);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        csLayout = (LinearLayout) view.findViewById(R.id.ll_cs);
        costRelatedLayout = (LinearLayout) view.findViewById(R.id.ll_cost_related);
        orderRelatedLayout = (LinearLayout) view.findViewById(R.id.ll_order_related);
        accountRelatedLayout = (LinearLayout) view.findViewById(R.id.ll_account_related);
        commonQuestionLayout = (LinearLayout) view.findViewById(R.id.ll_common_question);
        firstQuestionLayout = (LinearLayout) view.findViewById(R.id.ll_first_question);
        secondQuestionLayout = (LinearLayout) view.findViewById(R.id.ll_second_question);
        thirdQuestionLayout = (LinearLayout) view.findViewById(R.id.ll_third_question);
        forthQuestionLayout = (LinearLayout) view.findViewById(R.id.ll_forth_question);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        assistFirstView = (TextView) view.findViewById(R.id.tv_assist_first);
        assistSecondView = (TextView) view.findViewById(R.id.tv_assist_second);
        assistThirdView = (TextView) view.findViewById(R.id.tv_assist_third);
        assistForthView = (TextView) view.findViewById(R.id.tv_assist_forth);

        csLayout.setOnClickListener(this);
        costRelatedLayout.setOnClickListener(this);
        orderRelatedLayout.setOnClickListener(this);
        accountRelatedLayout.setOnClickListener(this);
        commonQuestionLayout.setOnClickListener(this);
        firstQuestionLayout.setOnClickListener(this);
        secondQuestionLayout.setOnClickListener(this);
        thirdQuestionLayout.setOnClickListener(this);
        forthQuestionLayout.setOnClickListener(this);

        // Refresh follows the login state at creation, and onReceiveEvent can switch it later;
        // load-more stays off here.
        if (LoginManager.isLoggedIn()) {
            refreshLayout.setEnableRefresh(true);
        } else refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);

        titleView.setText("消息");
        backButton.setVisibility(View.INVISIBLE);

        // Creating the adapter here means loadData() later takes the direct loadPages path rather
        // than autoRefresh.
        initTopAdapter();

        AssistDao assistDao = DBManager.getInstance()
                .getSession()
                .getAssistDao();

        // A missing row with key 1 is treated as an empty table, and release() imports assist.json
        // in the background. Otherwise the rows are kept, patched below, and loaded is set at
        // once.
        if (assistDao.load(1L) == null) {
            if (getPresenter() != null)
                ((MessagePageContract.MessagePagePresenter) getPresenter()).release();
        } else {
            // Replace outdated texts of entries 4 and 33 already stored in the database
            Assist assist4_fix = assistDao.load(4L);
            // A row is rewritten only while its stored content still holds the old phrase, and the
            // new text lacks it. So each row is patched at most once and later launches skip the
            // write.
            if (assist4_fix != null && assist4_fix.getContent() != null && assist4_fix.getContent().contains("节假日顺延")) {
                assist4_fix.setContent("工程师在服务完成验收后，即将工程师应得的费用划入工程师钱包中；结算完成后每7天可进行一次提现申请，一般2个工作日到账。");
                assistDao.insertOrReplace(assist4_fix);
                assistDao.detachAll();
            }
            Assist assist33_fix = assistDao.load(33L);
            if (assist33_fix != null && assist33_fix.getContent() != null && assist33_fix.getContent().contains("节假日顺延")) {
                assist33_fix.setContent("工程师在服务完成验收后，即将工程师应得的费用划入工程师钱包中。");
                assistDao.insertOrReplace(assist33_fix);
                assistDao.detachAll();
            }
            loaded = true;
        }
    }

    @Override
    public void showApiError(BaseResult baseResult) {
        super.showApiError(baseResult);
    }

    @Override
    public void showNetworkError(String error) {
        super.showNetworkError(error);
    }

    @Override
    public void onClick(View v) {

        // Clicks are ignored with no host activity or when ClickDebouncer flags a rapid repeat;
        // logged-out users go to onUnauthorized() instead of any screen.
        if (getActivity() == null) return;
        if (ClickDebouncer.isRapidClick()) return;

        if (LoginManager.isNotLoggedIn()) {
            onUnauthorized();
            return;
        }

        if (v.getId() == R.id.ll_cs) {
            String phoneNumber = "4000000000";
            // ll_cs places a call to this fixed number through the base class's callPhone().
            callPhone(phoneNumber);
        } else if (v.getId() == R.id.ll_cost_related) {
            // Each category row opens ProblemListActivity with its own title and a parentKey: 1
            // for ll_cost_related, 2 for ll_order_related, 3 for ll_account_related, 4 for
            // ll_common_question.
            Bundle bundle = new Bundle();
            bundle.putString("title", "费用相关");
            bundle.putInt("parentKey", 1);
            launch(getActivity(), ProblemListActivity.class, bundle);
        } else if (v.getId() == R.id.ll_order_related) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "订单相关");
            bundle.putInt("parentKey", 2);
            launch(getActivity(), ProblemListActivity.class, bundle);
        } else if (v.getId() == R.id.ll_account_related) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "账号相关");
            bundle.putInt("parentKey", 3);
            launch(getActivity(), ProblemListActivity.class, bundle);
        } else if (v.getId() == R.id.ll_common_question) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "常见问题");
            bundle.putInt("parentKey", 4);
            launch(getActivity(), ProblemListActivity.class, bundle);
        } else if (v.getId() == R.id.ll_first_question
                || v.getId() == R.id.ll_second_question
                || v.getId() == R.id.ll_third_question
                || v.getId() == R.id.ll_forth_question) {
            // key starts at 1 and is replaced by the tapped row's entry. The rows map to indexes 0
            // to 3, e.g. ll_third_question sends assistList.get(2).getKey() as the long extra
            // "key" to ProblemDetailsActivity.
            long key = 1;
            if (assistList == null || assistList.isEmpty()) {
                // Loaded on first use and reused afterwards; reloaded only if it is null or empty.
                assistList = Assist.getList();
            }
            if (v.getId() == R.id.ll_first_question) key = assistList.get(0).getKey();
            else if (v.getId() == R.id.ll_second_question) key = assistList.get(1).getKey();
            else if (v.getId() == R.id.ll_third_question) key = assistList.get(2).getKey();
            else if (v.getId() == R.id.ll_forth_question) key = assistList.get(3).getKey();
            Bundle bundle = new Bundle();
            bundle.putLong("key", key);
            launch(getActivity(), ProblemDetailsActivity.class, bundle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // With no presenter, the refresh is finished at once so the layout does not stay in its
        // refreshing state.
        if (getPresenter() != null) {
            ((MessagePageContract.MessagePagePresenter) getPresenter()).loadPages(false);
        } else {
            finishRefreshLoad(refreshLayout);
        }
    }

    @Override
    public void onReceiveEvent(EventMessage event) {
        // Code 1004 turns pull-to-refresh on and 1008 turns it off; other codes are ignored. The
        // null checks cover events that arrive before initView has bound the layout.
        if (event.getCode() == 1004) {
            if (refreshLayout != null) refreshLayout.setEnableRefresh(true);
        } else if (event.getCode() == 1008) {
            if (refreshLayout != null) refreshLayout.setEnableRefresh(false);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Login is checked before the adapter lookup; a null page or missing activity ends the
        // click without feedback.
        if (LoginManager.isNotLoggedIn()) {
            onUnauthorized();
            return;
        }

        if (topAdapter == null) return;
        MessagePage page = topAdapter.getItem(position);

        if (page == null || getActivity() == null) return;
        // The page's type string picks the screen: "activity" opens EventMessageActivity, and
        // "system" and "punish" open SystemOrPunishMessageActivity with true and false.
        // SystemMessageModel maps those same flags back to the type strings. Any other type shows
        // a toast.
        switch (page.getType()) {
            case "activity":
                launch(getActivity(), EventMessageActivity.class, null);
                break;
            case "system":
                SystemOrPunishMessageActivity.start(getActivity(), true);
                break;
            case "punish":
                SystemOrPunishMessageActivity.start(getActivity(), false);
                break;
            default:
                showToast("当前app版本不支持此消息类型");
        }
    }
}
