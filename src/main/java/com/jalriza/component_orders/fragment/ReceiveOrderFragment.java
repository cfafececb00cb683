/*
 * Shows the order-taking home screen. It has a header with a search button, four entry tiles that
 * open other order screens, and six status tiles that each show an order count and open a filtered
 * order list. initView binds every view and then calls setListeners, so both must run before
 * onSuccess, onClick or onTouch use the fields. loadData asks the ReceiveOrderCountPresenter for
 * counts only when a presenter exists and the user is logged in, and onSuccess writes each
 * returned count into its tile. Bus event 1004 shows the search button and reloads the counts, and
 * event 1008 hides the button and resets every count to 0.
 */
package com.jalriza.component_orders.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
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
import com.jalriza.component_base.entity.order.ReceiveOrderCount;
import com.jalriza.component_base.status.ProgressStage;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_base.widget.NumberTextView;
import com.jalriza.component_orders.activity.AbnormalOrderActivity;
import com.jalriza.component_orders.activity.ComplaintsAfterSalesActivity;
import com.jalriza.component_orders.activity.OrderStatusListActivity;
import com.jalriza.component_orders.activity.QuotationRecordActivity;
import com.jalriza.component_orders.activity.RefundManagementActivity;
import com.jalriza.component_orders.activity.SearchActivity;
import com.jalriza.component_orders.contract.ReceiveOrderCountContract;
import com.jalriza.component_orders.presenter.ReceiveOrderCountPresenter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */

// plain [ARouter] usage (without inject params)
@EventSubscribe
@Route(path = "/receive_orders/main")
public class ReceiveOrderFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, ReceiveOrderCountContract.View, OnRefreshListener {


    /**
     * Hidden in initView, so the right-hand search button is the only active header button.
     */
    ImageButton leftButton;
    /**
     * Visible only while logged in: initView sets it from the login state, and bus events 1004 and
     * 1008 change it later.
     */
    ImageButton rightButton;
    //标题
    TextView titleView;
    /**
     * The four entry tiles open their screens without extras; see onClick.
     */
    LinearLayout myTicketLayout;
    LinearLayout complaintsAfterSalesLayout;
    LinearLayout refundManagementLayout;
    LinearLayout quotationRecordLayout;

    //待开始
    LinearLayout waitingBeginLayout;
    /**
     * Each status tile pairs a layout, which takes clicks and the pressed style, with a text view
     * that onSuccess fills with a count.
     */
    TextView waitingBeginText;

    //服务中
    LinearLayout servingLayout;
    TextView servingText;

    //待验收
    LinearLayout waitingAcceptanceLayout;
    TextView waitingAcceptanceText;

    //待结款
    LinearLayout waitingCollectionLayout;
    TextView waitingCollectionText;

    //交易成功
    LinearLayout transactionSuccessfulLayout;
    TextView transactionSuccessfulText;

    //交易关闭
    LinearLayout transactionClosedLayout;
    TextView transactionClosedText;

    /**
     * setListeners turns off both refresh and load-more on this layout.
     */
    RefreshLayout refreshLayout;

    /**
     * The six status tiles in screen order, from waiting-to-begin to closed, rebuilt on each
     * setListeners call.
     */
    private List<LinearLayout> statusLayouts = new ArrayList<>();

    /**
     * The returned presenter must implement ReceiveOrderCountContract.Presenter, because loadData
     * and onReceiveEvent cast it to that type.
     */
    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Delegates to asView, which returns this fragment typed as the contract view.
     */
    @Override
    public BaseView createView() {
        return asView();
    }

    /**
     * Requests counts only when a presenter exists and the user is logged in. A logged-out user
     * keeps whatever the tiles already show, which is 0 after event 1008.
     */
    @Override
    protected void loadData() {
        if (getPresenter() == null) {
            return;
        }
        if (LoginManager.isLoggedIn()) {
            ((ReceiveOrderCountContract.Presenter) getPresenter()).loadReceiveOrderCount(false);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.receive_order_fragment_home;
    }

    /**
     * Builds a new ReceiveOrderCountPresenter on each call; createPresenter is its caller in this
     * class.
     */
    public ReceiveOrderCountContract.Presenter newPresenter() {
        return new ReceiveOrderCountPresenter();
    }

    /**
     * Streams composed with this transformer end when the fragment emits DESTROY, not at pause or
     * stop.
     */
    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        return bindUntilEvent(FragmentEvent.DESTROY);
    }

    /**
     * The search button's visibility reflects the login state only at this moment; later changes
     * come from onReceiveEvent.
     */
    @Override
    public void initView(View view) {
        leftButton = (ImageButton) view.findViewById(R.id.base_ib_left);
        rightButton = (ImageButton) view.findViewById(R.id.base_ib_right);
        titleView = (TextView) view.findViewById(R.id.base_tv_top_header_title);
        rightButton.setImageResource(R.drawable.base_head_search_icon);
        leftButton.setVisibility(View.INVISIBLE);
        titleView.setText("接活");

        rightButton.setVisibility(LoginManager.isLoggedIn() ? View.VISIBLE : View.INVISIBLE);

        myTicketLayout = (LinearLayout) view.findViewById(R.id.ll_receive_order_my_ticket);
        complaintsAfterSalesLayout = (LinearLayout) view.findViewById(R.id.ll_receive_order_complaints_after_sales);
        refundManagementLayout = (LinearLayout) view.findViewById(R.id.ll_receive_order_refund_management);
        quotationRecordLayout = (LinearLayout) view.findViewById(R.id.ll_receive_order_quotation_record);
        waitingBeginText = (TextView) view.findViewById(R.id.tv_receive_order_waiting_begin);
        servingText = (TextView) view.findViewById(R.id.tv_receive_order_serving);
        waitingAcceptanceText = (TextView) view.findViewById(R.id.tv_receive_order_waiting_acceptance);
        waitingCollectionText = (TextView) view.findViewById(R.id.tv_receive_order_waiting_collection);
        transactionSuccessfulText = (TextView) view.findViewById(R.id.tv_receive_order_transaction_successful);
        transactionClosedText = (TextView) view.findViewById(R.id.tv_receive_order_transaction_closed);
        waitingBeginLayout = (LinearLayout) view.findViewById(R.id.ll_receive_order_waiting_begin);
        servingLayout = (LinearLayout) view.findViewById(R.id.ll_receive_order_serving);
        waitingAcceptanceLayout = (LinearLayout) view.findViewById(R.id.ll_receive_order_waiting_acceptance);
        waitingCollectionLayout = (LinearLayout) view.findViewById(R.id.ll_receive_order_waiting_collection);
        transactionSuccessfulLayout = (LinearLayout) view.findViewById(R.id.ll_receive_order_transaction_successful);
        transactionClosedLayout = (LinearLayout) view.findViewById(R.id.ll_receive_order_transaction_closed);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);

        // Must come after the findViewById calls, since setListeners dereferences every field
        // bound above.
        setListeners();

    }


    /**
     * Sets this fragment as the click listener on the header button and all ten tiles, but as the
     * touch listener only on the six status tiles, so only those take the pressed style.
     */
    private void setListeners() {
        rightButton.setOnClickListener(this);
        myTicketLayout.setOnClickListener(this);
        complaintsAfterSalesLayout.setOnClickListener(this);
        refundManagementLayout.setOnClickListener(this);
        quotationRecordLayout.setOnClickListener(this);
        waitingBeginLayout.setOnClickListener(this);
        servingLayout.setOnClickListener(this);
        waitingAcceptanceLayout.setOnClickListener(this);
        waitingCollectionLayout.setOnClickListener(this);
        transactionSuccessfulLayout.setOnClickListener(this);
        transactionClosedLayout.setOnClickListener(this);

        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);

        //设置按下/弹起时的样式
        waitingBeginLayout.setOnTouchListener(this);
        servingLayout.setOnTouchListener(this);
        waitingAcceptanceLayout.setOnTouchListener(this);
        waitingCollectionLayout.setOnTouchListener(this);
        transactionSuccessfulLayout.setOnTouchListener(this);
        transactionClosedLayout.setOnTouchListener(this);

        // Clearing first keeps the list at exactly six entries if setListeners runs again for a
        // new view.
        statusLayouts.clear();
        statusLayouts.add(waitingBeginLayout);
        statusLayouts.add(servingLayout);
        statusLayouts.add(waitingAcceptanceLayout);
        statusLayouts.add(waitingCollectionLayout);
        statusLayouts.add(transactionSuccessfulLayout);
        statusLayouts.add(transactionClosedLayout);
    }

    /**
     * Both error hooks defer entirely to BaseFragment, and the tiles are not touched here.
     */
    @Override
    public void showApiError(BaseResult result) {
        super.showApiError(result);
    }

    @Override
    public void showNetworkError(String str) {
        super.showNetworkError(str);
    }

    /**
     * Only a ReceiveOrderCount updates the tiles; null or any other type changes nothing after the
     * base handling.
     */
    @Override
    public void onSuccess(Object data) {
        super.onSuccess(data);
        if (data != null) {
            if (data instanceof ReceiveOrderCount) {
                ReceiveOrderCount count = (ReceiveOrderCount) data;
                // Each API field maps to the tile for its order stage: settled to successful,
                // cancelled to closed, serviceStarted to serving, completed to
                // waiting-for-payment, serviceEnded to waiting-for-acceptance, and pending to
                // waiting-to-begin. For example, a count with pending 3 and settled 12 shows "3"
                // on the first tile and "12" on the successful tile.
                transactionSuccessfulText.setText(String.valueOf(count.getSettled()));
                transactionClosedText.setText(String.valueOf(count.getCancelled()));
                servingText.setText(String.valueOf(count.getServiceStarted()));
                waitingCollectionText.setText(String.valueOf(count.getCompleted()));
                waitingAcceptanceText.setText(String.valueOf(count.getServiceEnded()));
                waitingBeginText.setText(String.valueOf(count.getPending()));
            }
        }
    }

    /**
     * The guards run in order: no host activity, then a rapid repeat click, then a logged-out
     * user, who goes to onUnauthorized instead of any screen.
     */
    @Override
    public void onClick(View v) {
        if (getActivity() == null) {
            return;
        }
        if (ClickDebouncer.isRapidClick()) {
            return;
        }
        if (LoginManager.isNotLoggedIn()) {
            onUnauthorized();
            return;
        }

        // An id that matches none of the branches below is ignored.
        int id = v.getId();
        if (id == R.id.base_ib_right) {
            launch(getActivity(), SearchActivity.class, null);
        } else if (id == R.id.ll_receive_order_my_ticket) {  //我的工单
            launch(getActivity(), AbnormalOrderActivity.class, null);
        } else if (id == R.id.ll_receive_order_complaints_after_sales) {    //客服售后
            launch(getActivity(), ComplaintsAfterSalesActivity.class, null);
        } else if (id == R.id.ll_receive_order_refund_management) {    //退款管理
            launch(getActivity(), RefundManagementActivity.class, null);
        } else if (id == R.id.ll_receive_order_quotation_record) {  //报价记录
            launch(getActivity(), QuotationRecordActivity.class, null);
        } else if (id == R.id.ll_receive_order_waiting_begin) {  //待开始(订单状态：报名成功)
            // Every status tile opens the same list screen and passes its ProgressStage id under
            // the key "status". The list screen must read that same key.
            Bundle bundle = new Bundle();
            bundle.putInt("status", ProgressStage.ORDER_SUCCESS.getId());
            launch(getActivity(), OrderStatusListActivity.class, bundle);
        } else if (id == R.id.ll_receive_order_serving) {   //服务中(订单状态：服务开始)
            Bundle bundle = new Bundle();
            bundle.putInt("status", ProgressStage.SERVING.getId());
            launch(getActivity(), OrderStatusListActivity.class, bundle);
        } else if (id == R.id.ll_receive_order_waiting_acceptance) {   //待验收(订单状态：服务结束)
            Bundle bundle = new Bundle();
            bundle.putInt("status", ProgressStage.SERVICE_ACCEPTANCE.getId());
            launch(getActivity(), OrderStatusListActivity.class, bundle);
        } else if (id == R.id.ll_receive_order_waiting_collection) {   //待结款(订单状态：待结款)
            Bundle bundle = new Bundle();
            bundle.putInt("status", ProgressStage.MONEY_SETTLEMENT.getId());
            launch(getActivity(), OrderStatusListActivity.class, bundle);
        } else if (id == R.id.ll_receive_order_transaction_successful) {   //交易成功(订单状态：已结算)
            Bundle bundle = new Bundle();
            // VIEW_REVIEWS is the API status "settled", which is what its count getSettled() counts.
            bundle.putInt("status", ProgressStage.VIEW_REVIEWS.getId());
            launch(getActivity(), OrderStatusListActivity.class, bundle);
        } else if (id == R.id.ll_receive_order_transaction_closed) {   //交易关闭
            Bundle bundle = new Bundle();
            // OVER is the stage passed for the closed tile, whose count comes from getCancelled.
            bundle.putInt("status", ProgressStage.OVER.getId());
            launch(getActivity(), OrderStatusListActivity.class, bundle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

    }

    /**
     * Reacts to only two bus codes and ignores all others. The null checks cover events that
     * arrive before initView has bound the views.
     */
    @Override
    public void onReceiveEvent(EventMessage event) {
        // Code 1004 shows the search button, then reloads the counts behind the same presenter and
        // login guards as loadData.
        if (event.getCode() == 1004) {
            if (rightButton != null) {
                rightButton.setVisibility(View.VISIBLE);
            }

            if (getPresenter() == null) {
                return;
            }
            if (LoginManager.isLoggedIn()) {
                ((ReceiveOrderCountContract.Presenter) getPresenter()).loadReceiveOrderCount(false);
            }
        } else if (event.getCode() == 1008) {
            // Code 1008 hides the search button and resets all six counts to 0 without making a
            // request.
            if (rightButton != null) {
                rightButton.setVisibility(View.INVISIBLE);
            }

            // Checking one text view covers all six, because initView assigns them together.
            if (transactionSuccessfulText != null) {
                transactionSuccessfulText.setText(String.valueOf(0));
                transactionClosedText.setText(String.valueOf(0));
                servingText.setText(String.valueOf(0));
                waitingCollectionText.setText(String.valueOf(0));
                waitingAcceptanceText.setText(String.valueOf(0));
                waitingBeginText.setText(String.valueOf(0));
            }
        }

    }

    /**
     * On ACTION_DOWN the tile takes the pressed colors, and on ACTION_UP it reverts and
     * performClick runs onClick. ACTION_CANCEL, for example when a parent takes over the gesture,
     * only reverts the colors. Returning false leaves the event unconsumed, so the view's own
     * touch handling still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //按下
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setPressedStyle(v);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            resetStyle(v);
            v.performClick();  //重写onTouch之后  调用performClick方法  会响应OnClickListener的onClick事件
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            resetStyle(v);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
        }

        return false;
    }

    /**
     * 设置按下时的样式
     */
    private void setPressedStyle(View v) {
        if (getActivity() == null) {
            return;
        }

        // Recolors only a LinearLayout with exactly two children: the background becomes
        // colorPrimary, and a NumberTextView first child and a TextView second child turn white.
        // Any other layout is left unchanged.
        if (v instanceof LinearLayout) {
            LinearLayout layout = (LinearLayout) v;

            if (layout.getChildCount() == 2) {
                layout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));

                View view1 = ((LinearLayout) v).getChildAt(0);
                if (view1 instanceof NumberTextView) {
                    ((NumberTextView) view1).setTextColor(ContextCompat.getColor(getActivity(), R.color.base_white));
                }

                View view2 = ((LinearLayout) v).getChildAt(1);
                if (view2 instanceof TextView) {
                    ((TextView) view2).setTextColor(ContextCompat.getColor(getActivity(), R.color.base_white));
                }
            }
        }
    }

    /**
     * 恢复默认样式
     */
    private void resetStyle(View v) {
        if (getActivity() == null) {
            return;
        }

        // Unlike setPressedStyle, this restores the white background for any LinearLayout. It
        // resets the text colors only when the layout has exactly two children, giving the number
        // main_text_color and the label title_333.
        if (v instanceof LinearLayout) {
            LinearLayout layout = (LinearLayout) v;
            layout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.base_white));

            if (layout.getChildCount() == 2) {
                View view1 = ((LinearLayout) v).getChildAt(0);
                if (view1 instanceof NumberTextView) {
                    ((NumberTextView) view1).setTextColor(ContextCompat.getColor(getActivity(), R.color.main_text_color));
                }

                View view2 = ((LinearLayout) v).getChildAt(1);
                if (view2 instanceof TextView) {
                    ((TextView) view2).setTextColor(ContextCompat.getColor(getActivity(), R.color.title_333));
                }
            }
        }
    }

    /**
     * Empty override: hiding the fragment takes no action here.
     */
    @Override
    protected void onInvisible() {

    }

    /**
     * Returns this fragment typed as the contract view, which createView passes on.
     */
    public ReceiveOrderCountContract.View asView() {
        return this;
    }
}
