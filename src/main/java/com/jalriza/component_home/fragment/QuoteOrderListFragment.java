/*
 * Shows one paged order list for the platform grab-order screen, picked by the list type and order
 * type that newInstance stores and initView reads back. Pull-to-refresh, load-more and the
 * service-type and region pickers all end in a presenter request built from the shared paging
 * fields and filter codes. The answer returns through onSuccess, showApiError or showNetworkError.
 * These fill the adapter, toggle the empty view, roll back the page cursor when a load-more yields
 * nothing, and post the list's total count on the bus. One picker dialog serves both filters, and
 * clickedViewId tells onSelected which one was open, while bus events update, mark or reload rows
 * in place.
 */
package com.jalriza.component_home.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.jalriza.bottomsheetlibrary.event.bus.BusRegistrar;
import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.bottomsheetlibrary.event.bus.EventSubscribe;
import com.jalriza.component_base.Router;
import com.jalriza.component_base.base.BaseFragment;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.OrderListCountChangeEvent;
import com.jalriza.component_base.entity.OrderStatusChangeEvent;
import com.jalriza.component_base.entity.dictionary.CustomCityData;
import com.jalriza.component_base.entity.order.TaskOrderItem;
import com.jalriza.component_base.entity.order.TaskOrderItemOuter;
import com.jalriza.component_base.status.OrderType;
import com.jalriza.component_base.status.ServiceType;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_base.widget.CancelOrderDialog;
import com.jalriza.component_base.widget.InspectionPickerDialog;
import com.jalriza.component_home.R;
import com.jalriza.component_home.activity.OrderDetailsActivity;
import com.jalriza.component_home.adapter.GrabOrdersListAdapter;
import com.jalriza.component_home.contract.OrderListContract;
import com.jalriza.component_home.presenter.OrderItemPresenter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.List;
import java.util.Map;

/**
 * 平台抢单--列表fragment
 */

@EventSubscribe
public class QuoteOrderListFragment
        extends BaseFragment
        implements
        View.OnClickListener,
        InspectionPickerDialog.PickerConfirmListener,
        OrderListContract.View2,
        GrabOrdersListAdapter.GrabOrdersItemClickListener,
        OnRefreshLoadMoreListener {
    /**
     * Created by ensureAdapter on the first non-empty page and null until then, which is why
     * several handlers check it before touching rows.
     */
    private GrabOrdersListAdapter adapter;
    /**
     * Holds only the rows of the latest page, not the accumulated list; loadData treats null or
     * empty as never loaded.
     */
    private List<TaskOrderItem> orderItems;

    // no data view
    RelativeLayout noDataLayout;

    LinearLayout filterLayout;
    LinearLayout serviceTypeLayout;
    LinearLayout serviceRegionLayout;
    TextView serviceTypeText;
    TextView serviceRegionText;
    ImageView serviceTypeIcon;
    ImageView serviceRegionIcon;
    RecyclerView recyclerView;
    RefreshLayout refreshLayout;

    /**
     * The four list kinds compared against listIndex; listIndex stays 0 when no arguments are
     * given, which matches none of them.
     */
    private final int listTypeAll = 1;
    private final int listTypeWaiting = 2;
    private final int listTypeQuoted = 3;
    private final int listTypeFinished = 4;

    /**
     * Order type id from the arguments; it is sent with every request and stamped on each count
     * event, so the receiver knows which tab a count belongs to.
     */
    private int orderTypeIndex = 0;
    private int listIndex = 0;

    /**
     * 1-based page cursor. Load-more increments it before requesting, and the empty or failed
     * load-more paths decrement it back, so it names the last page that really arrived.
     */
    private int pageNumber = 1;
    /**
     * Normally 20; the 1012 event handler widens it for one request to reload every page shown so
     * far, then sets it back to 20.
     */
    private int pageSize = 20;

    /**
     * Null means no region filter; it is set from the chosen city's key, and the leading "全部"
     * entry has a null key.
     */
    String regionKey = null;

    InspectionPickerDialog optionPickerDialog;
    /**
     * Last count event posted; replaced on each post.
     */
    OrderListCountChangeEvent countChangeEvent;
    /**
     * Id of the filter button last clicked; onSelected uses it to tell which list the shared
     * picker was showing.
     */
    int clickedViewId;

    /**
     * Service-type picker positions map one-to-one onto these enum values in declaration order.
     */
    ServiceType[] serviceTypes = ServiceType.values();
    private List<CustomCityData> cityList;

    /**
     * Category filter codes sent with every request; both are null when the chosen service type
     * has no big class.
     */
    String bigClassCode;
    String smallClassCode;

    CancelOrderDialog cancelOrderDialog;

    /**
     * Current picker positions, starting at 0 for the first entry of each list; picking the
     * current position again is ignored in onSelected.
     */
    private int serviceTypeIndex;
    private int regionIndex;

    /**
     * 首次创建适配器时返回 false，适配器已存在时返回 true
     */
    private boolean ensureAdapter(List<TaskOrderItem> items) {
        // The first adapter is built with this page's items already in it, so callers must not
        // also append or replace them when this returns false.
        if (adapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), 1, false));
            adapter = new GrabOrdersListAdapter(getActivity(), items, this);
            // Rows in the quoted list cannot be grabbed, and only the finished list shows the
            // total amount; both flags are set once, when the adapter is made.
            if (listIndex == listTypeQuoted) {
                adapter.setCanGrab(false);
            } else {
                adapter.setCanGrab(true);
            }
            adapter.setShowTotalAmount(listIndex == listTypeFinished);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
            return false;
        }
        return true;
    }

    @Override
    protected void loadData() {
        // The quoted list needs a logged-in user: without one, the empty view and a zero count are
        // shown and no request is made.
        if (listIndex == listTypeQuoted && LoginManager.isNotLoggedIn()) {
            showNoData();
            postOrderCountEvent(0);
            return;
        }

        // Refreshes only when nothing is loaded yet, so returning to a filled tab keeps its rows;
        // autoRefresh reaches onRefresh through the listener set in initView.
        if (orderItems == null || orderItems.isEmpty()) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected void onInvisible() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_fragment_platform_quote_order;
    }

    @Override
    public OrderListContract.Presenter createPresenter() {
        return new OrderItemPresenter();
    }

    @Override
    public OrderListContract.View2 createView() {
        return this;
    }

    @Override
    public void initView(View view) {
        Bundle orderInfo = getArguments();
        if (orderInfo != null) {
            // Keys must match those written by newInstance; missing arguments leave both values at
            // 0.
            orderTypeIndex = orderInfo.getInt("orderTypeEnumIndex", 0);
            listIndex = orderInfo.getInt("listIndex", 0);
        }

        noDataLayout = (RelativeLayout) view.findViewById(com.jalriza.component_base.R.id.no_data_layout);

        filterLayout = view.findViewById(com.jalriza.component_base.R.id.ll_filter_content);
        filterLayout.setVisibility(View.VISIBLE);

        serviceTypeLayout = view.findViewById(com.jalriza.component_base.R.id.ll_service_type);
        serviceRegionLayout = view.findViewById(com.jalriza.component_base.R.id.ll_service_region);
        serviceTypeText = view.findViewById(com.jalriza.component_base.R.id.tv_service_type);
        serviceRegionText = view.findViewById(com.jalriza.component_base.R.id.tv_service_region);
        serviceTypeIcon = view.findViewById(com.jalriza.component_base.R.id.iv_service_type);
        serviceRegionIcon = view.findViewById(com.jalriza.component_base.R.id.iv_service_region);

        recyclerView = (RecyclerView) view.findViewById(com.jalriza.component_base.R.id.rv_platform_quote_order);
        refreshLayout = (RefreshLayout) view.findViewById(com.jalriza.component_base.R.id.refreshLayout);

        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setEnableRefresh(true);
        // Load-more stays off until onSuccess sees a page before the last one.
        refreshLayout.setEnableLoadMore(false); // 默认不允许上拉加载

        serviceTypeLayout.setOnClickListener(this);
        serviceRegionLayout.setOnClickListener(this);

        // The first request goes through refreshTaskOrders with a literal page 1 rather than
        // loadTaskOrders, leaving pageNumber at its initial 1.
        if (getPresenter() != null) {
            ((OrderListContract.Presenter) getPresenter()).refreshTaskOrders(
                    listIndex,
                    orderTypeIndex,
                    regionKey,
                    bigClassCode,
                    smallClassCode,
                    1,
                    pageSize,
                    false
            );
        }
    }

    // 上拉加载更多
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Without a presenter nothing is requested and the cursor is untouched. Otherwise the
        // pre-increment moves it before the request, e.g. from 2 to 3; if page 3 comes back empty
        // or null, or the request fails, the result handlers step it back to 2.
        if (getPresenter() == null)
            return;

        ((OrderListContract.Presenter) getPresenter()).loadTaskOrders(
                listIndex,
                orderTypeIndex,
                regionKey,
                bigClassCode,
                smallClassCode,
                ++pageNumber,
                pageSize,
                false
        );
    }

    // 下拉刷新
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (getPresenter() == null)
            return;

        // A refresh always restarts at page 1, discarding the cursor left by earlier load-mores.
        pageNumber = 1;
        ((OrderListContract.Presenter) getPresenter()).loadTaskOrders(
                listIndex,
                orderTypeIndex,
                regionKey,
                bigClassCode,
                smallClassCode,
                pageNumber,
                pageSize,
                false
        );
    }

    @Override
    public <T> ObservableTransformer<T, T> lifecycleTransformer() {
        // Streams bound this way end when the fragment reaches DESTROY, so later results are not
        // delivered to it.
        return bindUntilEvent(FragmentEvent.DESTROY);
    }

    @Override
    public void showCityList(List<CustomCityData> response, boolean openPicker) {
        super.onSuccess(null);

        if (response == null || response.isEmpty()) {
            showToast("未获取到有效数据");
            return;
        }

        // The "全部" entry is inserted at index 0 after filtering, with a null key. Picker position
        // 0 therefore clears the region filter, and every other position is the city at that index
        // in cityList.
        CustomCityData.filterList(response);
        cityList = response;
        cityList.add(0, new CustomCityData(null, "全部"));

        // The picker opens here only when openPicker is true. A list fetched from the region button
        // click shows up through this path.
        if (openPicker)
            showRegionPicker();
    }

    private void showRegionPicker() {
        if (cityList == null || cityList.isEmpty())
            return;

        // Labels follow cityList order, so a picker index is also a cityList index; the current
        // regionIndex is preselected.
        String[] list = new String[cityList.size()];
        for (int i = 0; i < cityList.size(); i++) {
            list[i] = cityList.get(i).getValue();
        }

        showOptionPicker(list, regionIndex);
    }

    @Override
    public void showResult(BaseResult response) {
        super.showApiError(response);
    }

    @Override
    public void showItemCount(int orderId) {
        // Given an order id, the cancel dialog is emptied and closed, then the matching row is
        // marked cancelled in place instead of reloading the list.
        super.onSuccess(null);

        if (cancelOrderDialog != null) {
            cancelOrderDialog.clearContent();
            cancelOrderDialog.dismiss();
        }

        if (adapter != null) {
            adapter.markCancelled(orderId);
        }
    }

    @Override
    public void showSaveResult(BaseResult response) {
        super.showApiError(response);
    }

    @Override
    public void showTaskOrderItem(TaskOrderItemOuter response) {
        // Posts the reported total, or 0 when the response or its total is null.
        if (response == null)
            postOrderCountEvent(0);
        else
            postOrderCountEvent(response.getTotal() == null ? 0 : response.getTotal());
    }

    @Override
    public void showDeleteResult(BaseResult response) {
        // Any delete result posts a zero count.
        postOrderCountEvent(0);
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);

        // A null response counts as no data. A pending load-more gives its page number back, and
        // only a refresh clears the list and shows the empty view, so a load-more with no result
        // keeps the rows already shown.
        if (response == null) {
            if (isLoadingMore(refreshLayout))
                pageNumber--;
            postOrderCountEvent(0);
            if (isRefreshing(refreshLayout)) {
                showNoData();
                if (adapter != null)
                    adapter.clear();
            }

            finishRefreshLoad(refreshLayout);
            return;
        }

        if (response instanceof TaskOrderItemOuter) {
            TaskOrderItemOuter data = (TaskOrderItemOuter) response;
            int page = data.getPage();
            int pageCount = data.getPageCount();

            postOrderCountEvent(data.getTotal() == null ? 0 : data.getTotal());

            // Load-more is enabled only when there are several pages and this is not the last:
            // page 2 of 3 enables it, while page 3 of 3 or any single-page result disables it.
            if (pageCount > 1 && page != pageCount) {
                refreshLayout.setEnableLoadMore(true);
            } else {
                refreshLayout.setEnableLoadMore(false);
            }

            // orderItems now holds just this page, whether it will be appended or replace the
            // list.
            orderItems = data.getRows();

            // An empty load-more only rolls back the cursor and keeps existing rows; an empty
            // refresh empties the list and shows the empty view.
            if (orderItems == null || orderItems.isEmpty()) {
                if (isLoadingMore(refreshLayout)) {
                    pageNumber--;
                } else {
                    showNoData();
                    if (adapter != null)
                        adapter.clear();
                }

                finishRefreshLoad(refreshLayout);
                return;
            }

            hideNoData();

            // A freshly created adapter already holds these rows, so append or replace runs only
            // on an existing adapter: load-more appends, anything else replaces.
            if (isLoadingMore(refreshLayout)) {
                if (ensureAdapter(orderItems)) {
                    adapter.appendItems(orderItems);
                }
            } else {
                if (ensureAdapter(orderItems)) {
                    adapter.replaceItems(orderItems);
                }
            }
        }

        // Reached for filled pages and for non-null responses of other types; the early returns
        // above stop the animation themselves.
        finishRefreshLoad(refreshLayout);
    }

    private void postOrderCountEvent(int newCountNum) {
        // A fresh event carries each new count with orderTypeIndex, so the tab follows every reload.
        countChangeEvent = new OrderListCountChangeEvent(newCountNum, orderTypeIndex);

        // Posted with bus code 1023 whatever the outcome, including the zero counts from failures
        // and empty results.
        BusRegistrar.post(new EventMessage(1023, countChangeEvent));
    }

    private void showNoData() {
        // Both helpers swap the recycler view and the empty view only when the state actually
        // changes, so repeated calls do nothing.
        if (noDataLayout.getVisibility() != View.VISIBLE) {
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideNoData() {
        if (noDataLayout.getVisibility() == View.VISIBLE) {
            noDataLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showApiError(BaseResult msg) {
        super.showApiError(msg);
        // Rolls back a pending load-more page, stops the animation and posts a zero count, leaving
        // the shown rows untouched; showNetworkError below does the same.
        if (isLoadingMore(refreshLayout))
            pageNumber--;
        finishRefreshLoad(refreshLayout);
        postOrderCountEvent(0);
    }

    @Override
    public void showNetworkError(String error) {
        super.showNetworkError(error);
        if (isLoadingMore(refreshLayout))
            pageNumber--;
        finishRefreshLoad(refreshLayout);
        postOrderCountEvent(0);
    }

    @Override
    public void onOrderItemClick(View view, int position) {
        // Checks run in order: a missing adapter, item or activity ends the click. An item with a
        // pending cancel application only shows a toast, so neither its cancel button nor its
        // details page works.
        if (adapter == null)
            return;

        TaskOrderItem item = adapter.getItem(position);
        if (item == null)
            return;

        if (getActivity() == null)
            return;

        if (item.isCancelApplication()) {
            showToast("等待中");
            return;
        }

        // The cancel button inside a row arrives here too and is told apart by its view id.
        if (view.getId() == R.id.tv_cancel) {
            showCancelDialog(position, item.getId());
            return;
        }

        // Users other than ordinary users in the quoted list open details through Router with a
        // trailing true flag; everyone else gets OrderDetailsActivity directly. Both calls pass -1
        // as the sixth argument.
        if (listIndex == listTypeQuoted && LoginManager.isNotOrdinaryUser()) {
            Router.openOrderDetails(
                    item.getId(),
                    item.getBigClass(),
                    item.getSmallClass(),
                    item.getStatus(),
                    item.getQuoteMode(),
                    -1,
                    true);
        } else {
            OrderDetailsActivity.start(getActivity(),
                    item.getId(),
                    item.getBigClass(),
                    item.getSmallClass(),
                    item.getStatus(),
                    item.getQuoteMode(),
                    -1);
        }
    }

    private void showCancelDialog(final int position, final int orderId) {
        // A new dialog is built when none exists or the current one is not hidden; otherwise the
        // existing instance is shown again, with the orderId and position captured when it was
        // built.
        if (cancelOrderDialog == null || !cancelOrderDialog.isHidden()) {
            cancelOrderDialog = new CancelOrderDialog.CancelOrderBuilder()
                    .setListener(new CancelOrderDialog.CancelOrderListener() {
                        @Override
                        public void onSubmit(String cancelReason) {
                            cancelOrder(orderId, cancelReason, position);
                        }

                        @Override
                        public void onDismissed() {
                        }
                    }).build();
        }

        cancelOrderDialog.show(getActivity().getSupportFragmentManager(), "cancelOrderDialog");
    }

    /**
     * Sends the order id, reason and row position to the presenter; with no presenter, the
     * submission is dropped.
     */
    private void cancelOrder(int orderId, String cancelReason, int position) {
        if (getPresenter() != null) {
            ((OrderListContract.Presenter) getPresenter()).applyCancelTaskOrder(orderId, cancelReason, true, position);
        }
    }

    /**
     * 显示选项选择器
     *
     * @param itemArray 选择器数组
     * @param selIndex  选择 index
     */
    private void showOptionPicker(String[] itemArray, int selIndex) {
        // One dialog instance is reused for both filters; calling this while it is open closes it
        // instead of reopening it with new values.
        if (getActivity() == null)
            return;

        if (optionPickerDialog == null) {
            optionPickerDialog = new InspectionPickerDialog(getActivity(), this);
        }

        if (optionPickerDialog.isShowing()) {
            optionPickerDialog.dismiss();
        } else {
            optionPickerDialog.setCancelable(true);
            optionPickerDialog.setCanceledOnTouchOutside(true);
            optionPickerDialog.show();

            // Values and the preselected index are applied after show(), on the dialog that is
            // already visible.
            optionPickerDialog.setValues(itemArray);
            optionPickerDialog.selectItem(selIndex, false);
        }
    }

    @Override
    public void onSelected(Map<String, Object> data) {
        if (data == null || data.isEmpty())
            return;

        // Only the position under "index" drives the choice; the label is taken from the lists
        // here.
        int index = (Integer) data.get("index");
        String selItem = (String) data.get("text");

        if (clickedViewId == R.id.ll_service_type) {
            if (serviceTypes.length == 0)
                return;

            // Picking the current entry again returns early, so no needless refresh starts.
            if (serviceTypeIndex == index)
                return;

            serviceTypeIndex = index;
            if (serviceTypes.length > index) {
                ServiceType type = serviceTypes[index];
                serviceTypeText.setText(type.getLabel());
                onServiceTypeSelected(type);
            }
        } else if (clickedViewId == com.jalriza.component_base.R.id.ll_service_region) {
            if (cityList == null || cityList.isEmpty())
                return;

            if (regionIndex == index)
                return;

            regionIndex = index;
            if (cityList.size() > index) {
                CustomCityData city = cityList.get(index);
                // Choosing the "全部" entry restores the button's default caption instead of showing
                // "全部".
                if ("全部".equalsIgnoreCase(city.getValue())) {
                    serviceRegionText.setText("服务范围");
                } else {
                    serviceRegionText.setText(city.getValue());
                }

                onRegionSelected(city);
            }
        }
    }

    private void onRegionSelected(CustomCityData city) {
        // The key is null for the "全部" entry, which drops the region filter on the next request.
        regionKey = city.getKey();
        refreshLayout.autoRefresh();
    }

    private void onServiceTypeSelected(ServiceType type) {
        // A service type without a big class clears both codes, so the request has no category
        // filter; otherwise both codes come from the type.
        if (TextUtils.isEmpty(type.getBigClass())) {
            bigClassCode = null;
            smallClassCode = null;
        } else {
            bigClassCode = type.getBigClass();
            smallClassCode = type.getSmallClass();
        }

        // autoRefresh restarts from page 1 through onRefresh with the new filter.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        if (ClickDebouncer.isRapidClick())
            return;

        // Recorded before opening the picker, so onSelected later knows which list the result
        // belongs to.
        clickedViewId = v.getId();

        if (clickedViewId == R.id.ll_service_type) {
            String[] items = new String[serviceTypes.length];
            for (int i = 0; i < serviceTypes.length; i++) {
                items[i] = serviceTypes[i].getLabel();
            }

            showOptionPicker(items, serviceTypeIndex);
        } else if (clickedViewId == com.jalriza.component_base.R.id.ll_service_region) {
            // Cities are fetched on first use, and the picker then opens from showCityList once
            // the list arrives; later clicks open it straight away.
            if (cityList == null || cityList.isEmpty()) {
                if (getPresenter() != null) {
                    ((OrderListContract.Presenter) getPresenter()).loadRegions(true, true);
                }
            } else {
                showRegionPicker();
            }
        }
    }

    /**
     * Android recreates fragments through this no-argument constructor, so setup values travel in
     * the arguments Bundle written by newInstance.
     */
    public QuoteOrderListFragment() {
    }


    public static QuoteOrderListFragment newInstance(OrderType orderType, int listType) {
        QuoteOrderListFragment fragment = new QuoteOrderListFragment();
        Bundle data = new Bundle();
        // The order type's id, not its ordinal, is stored under the key initView reads.
        data.putInt("orderTypeEnumIndex", orderType.getId());
        data.putInt("listIndex", listType);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onReceiveEvent(EventMessage event) {
        // Codes 1010 and 1011 switch the adapter's local counting on and off.
        if (event.getCode() == 1010) {
            if (adapter != null) {
                adapter.setLocalCounting(true);
            }
        } else if (event.getCode() == 1011) {
            if (adapter != null) {
                adapter.setLocalCounting(false);
            }
        } else if (event.getCode() == 1012) {
            // Code 1012 carries an order id. Without a presenter, the row is just removed;
            // otherwise the list reloads only if that id is on screen.
            Object obj = event.getData();
            if (obj instanceof Integer) {
                Integer orderId = (Integer) obj;

                if (getPresenter() == null) {
                    if (adapter != null) {
                        adapter.removeItemById(orderId);
                    }
                    return;
                }

                if (adapter == null)
                    return;

                if (!adapter.containsId(orderId))
                    return;

                // Reloads everything shown so far in one request: at page 3 with size 20 it asks
                // for page 1 with size 60, then restores pageNumber 3 and size 20, so the next
                // load-more continues from page 4.
                int oldPageNum = pageNumber;
                pageSize = pageNumber * pageSize;
                pageNumber = 1;

                ((OrderListContract.Presenter) getPresenter()).loadTaskOrders(
                        listIndex,
                        orderTypeIndex,
                        regionKey,
                        bigClassCode,
                        smallClassCode,
                        pageNumber,
                        pageSize,
                        false
                );

                pageNumber = oldPageNum;
                pageSize = 20;
            }
        } else if (event.getCode() == 1018) {
            // Code 1018 passes an order status change to the adapter for an in-place update.
            if (adapter == null)
                return;

            Object obj = event.getData();
            if (obj instanceof OrderStatusChangeEvent) {
                OrderStatusChangeEvent statusChangeEvent = (OrderStatusChangeEvent) obj;
                if (adapter != null) {
                    adapter.updateStatus(statusChangeEvent);
                }
            }
        }
    }
}
