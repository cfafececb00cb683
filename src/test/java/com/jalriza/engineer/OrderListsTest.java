/*
 * Covers the order lists rather than a single order: the hall with count-labelled tabs and region
 * and type pickers, the quote hall, the ongoing list's edit mode for cancel applications, the
 * all-orders list, the receive-orders tab's status tiles, search with paging, abnormal orders,
 * complaints and after-sales, refunds, quotation records, and guest redirects. The tests rely on
 * the seeded backend: order ids such as 1, 2, 8 or 12 and counts such as 8 in the hall or 12 in
 * all orders refer to that seed, and @Before restores it before each test. Tab labels are read
 * through SmartTabLayout, pages are fetched through the ViewPager's adapter, and waitForTabs polls
 * until the labels show the expected counts.
 */
package com.jalriza.engineer;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.jalriza.backend.BackendServer;
import com.jalriza.component_base.widget.GrabOrderTipDialog;
import com.jalriza.component_base.widget.InspectionPickerDialog;
import com.jalriza.component_base.widget.NumberPickerView;
import com.jalriza.component_home.activity.OrderDetailsActivity;
import com.jalriza.component_home.activity.RushOrderListActivity;
import com.jalriza.component_main.activity.LoginActivity;
import com.jalriza.component_main.activity.MainActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order hall lists, the receive-orders tab (phones 1390000xxxx). */
public class OrderListsTest extends AppTestBase {

    /** Each test starts from the seeded backend, whatever the others took or applied for. */
    @Before
    public void freshBackend() throws Exception {
        // Without the restart, orders grabbed or applied for in one test would leave the hall or
        // change the counts in the next.
        startBackend();
    }

    @Test
    public void orderHallCountsTabsFiltersByRegionAndTypeAndOpensAnOrder() {
        MainActivity main = loginAs("13900000101", true);
        click(main, R.id.ll_home_order_now);
        Activity hall = next();
        assertEquals(RushOrderListActivity.class, hall.getClass());
        assertEquals("接活大厅", text(hall, R.id.base_tv_top_header_title));
        // The first visit to the hall opens the grab tip dialog, which must be closed before the
        // lists can be used.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof GrabOrderTipDialog && tip.isShowing());
        assertTrue(texts(tip.getWindow().getDecorView()).contains("状态为待抢单的均可直接抢单"));
        click(tip.findViewById(R.id.ib_close));
        // seeded hall: 5 platform-quote and 3 orderer-quote orders to grab (engineer-quote ones are quoted)
        waitForTabs(hall, "全部(8)", "平台报价(5)", "下单方报价(3)");

        View all = page(hall, 0);
        // The region filter set on the 全部 page changes only that tab's count, 8 → 3; the other two
        // tabs keep their totals.
        click(all.findViewById(R.id.ll_service_region));
        pick("广东省");
        waitForTabs(hall, "全部(3)", "平台报价(5)", "下单方报价(3)");
        assertEquals("广东省", ((TextView) all.findViewById(R.id.tv_service_region)).getText().toString());
        click(all.findViewById(R.id.ll_service_type));
        // Adding the type filter narrows the same page from 3 to 1, the one seeded guidance order
        // in that region.
        pick("技术指导");
        waitForTabs(hall, "全部(1)", "平台报价(5)", "下单方报价(3)");
        RecyclerView rows = all.findViewById(R.id.rv_platform_quote_order);
        waitFor("one row", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        assertTrue(texts(rows).contains("电镀废水处理站技术指导"));
        // the first entry of each picker (服务类型, 全部) drops that filter again
        click(all.findViewById(R.id.ll_service_type));
        // Dropping the type filter brings the count back to 3, since the region is still set;
        // dropping the region then brings it back to 8 and resets the label to its placeholder.
        pick("服务类型");
        waitForTabs(hall, "全部(3)", "平台报价(5)", "下单方报价(3)");
        click(all.findViewById(R.id.ll_service_region));
        pick("全部");
        waitForTabs(hall, "全部(8)", "平台报价(5)", "下单方报价(3)");
        assertEquals("服务范围", ((TextView) all.findViewById(R.id.tv_service_region)).getText().toString());
        // The first row of the unfiltered list is seeded order 12, passed to the details as the
        // "id" extra.
        click(rows.getChildAt(0).findViewById(R.id.ll_content));
        Activity details = next();
        assertEquals(OrderDetailsActivity.class, details.getClass());
        assertEquals(12, details.getIntent().getIntExtra("id", -1));

        // the tip shows once per login (or after a long gap between logins)
        hall.finish();
        click(main, R.id.ll_home_order_now);
        // The latest dialog is captured before the second hall starts; it being the same object
        // afterwards shows that no new tip was opened.
        Dialog before = ShadowDialog.getLatestDialog();
        Activity again = next();
        assertTrue(ShadowDialog.getLatestDialog() == before);
        // 抢单规则 opens the rules page by its summary key
        click(again, R.id.base_tv_right);
        Activity rules = next();
        assertEquals(X5WebActivity.class, rules.getClass());
        // The rules link opens the web page with the summary key "order_rules".
        assertEquals("order_rules", rules.getIntent().getStringExtra("summary"));
    }

    @Test
    public void quoteNowListsEngineerQuoteOrdersWithTheQuoteTip() {
        MainActivity main = loginAs("13900000102", true);
        // an order this engineer has quoted leaves the list, as it leaves the home count
        api("13900000102", "PUT", "task-order/1/engineer-quote", "{\"amount\":4800}");
        click(main, R.id.ll_home_quote_now);
        Activity list = next();
        // The header's right button, the rules link in the hall, is invisible on the quote list.
        assertEquals(View.INVISIBLE, list.findViewById(R.id.base_tv_right).getVisibility());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("工程师报价订单"));
        waitForTabs(list, "工程师报价(3)");
        RecyclerView rows = page(list, 0).findViewById(R.id.rv_platform_quote_order);
        waitFor("rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        assertTrue(texts(rows.getChildAt(0)).contains("渗滤液处理站平面布置图绘制|待报价|"));
        click(rows.getChildAt(0).findViewById(R.id.ll_content));
        assertEquals(OrderDetailsActivity.class, next().getClass());
    }

    @Test
    public void ongoingOrdersApplyToCancelFromEditModeAndShowWaiting() throws Exception {
        MainActivity main = loginAs("13900000103", true);
        // Orders 2 and 3 are grabbed: one lands in the orderer-quote tab and one in the platform
        // tab, which is page index 2 here.
        api("13900000103", "PUT", "task-order/2/grab");
        api("13900000103", "PUT", "task-order/3/grab");
        click(main, R.id.ll_home_ongoing);
        Activity list = next();
        assertEquals("正在进行", text(list, R.id.base_tv_top_header_title));
        waitForTabs(list, "工程师报价(0)", "下单方报价(1)", "平台报价(1)");
        RecyclerView rows = page(list, 2).findViewById(R.id.rv_platform_quote_order);
        waitFor("the platform order", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        View row = rows.getChildAt(0);
        assertTrue(texts(row).contains("印染园区提标改造方案评审|已抢单|"));
        // Outside edit mode a row's cancel link is hidden.
        assertFalse(row.findViewById(R.id.tv_cancel).isShown());

        // The header button switches edit mode on, and its label changes from edit to done.
        click(list, R.id.base_tv_right);
        assertEquals("完成", text(list, R.id.base_tv_right));
        click(rows.getChildAt(0).findViewById(R.id.tv_cancel));
        Dialog cancel = ShadowDialog.getLatestDialog();
        click(cancel.findViewById(R.id.btn_apply));
        // An empty reason is refused by the server's validation, and the dialog stays open for a
        // second try.
        waitFor("the refusal of an empty reason", () -> "参数验证失败, 请检查参数".equals(toast()));
        assertTrue(cancel.isShowing());
        ((TextView) cancel.findViewById(R.id.et_content)).setText("现场条件不具备");
        click(cancel.findViewById(R.id.btn_apply));
        waitFor("the dialog to close", () -> !cancel.isShowing());
        // Once a reason is sent, the row shows the waiting status in place.
        assertTrue(texts(rows.getChildAt(0)).contains("|等待中|"));
        click(list, R.id.base_tv_right);
        assertEquals("编辑", text(list, R.id.base_tv_right));
        assertFalse(rows.getChildAt(0).findViewById(R.id.tv_cancel).isShown());
        click(rows.getChildAt(0).findViewById(R.id.ll_content));
        // Tapping a waiting row only shows a waiting toast; no details activity is started.
        assertEquals("等待中", toast());
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
        // The reason is stored on the server and read back through the engineer's own order
        // endpoint.
        assertTrue(api("13900000103", "GET", "my/task-order/2").contains("现场条件不具备"));
    }

    @Test
    public void allOrdersListsEveryOrderByModeWithPrices() {
        // The member is logged in with false, and the all-orders list is still shown.
        MainActivity main = loginAs("13900000104", false);
        click(main, R.id.ll_home_all_orders);
        Activity list = next();
        assertEquals("最新订单", text(list, R.id.base_tv_top_header_title));
        // The total 12 is the sum 4 + 3 + 5 of the mode tabs, whose order here differs from the
        // hall's.
        waitForTabs(list, "全部(12)", "工程师报价(4)", "下单方报价(3)", "平台报价(5)");
        RecyclerView rows = page(list, 3).findViewById(R.id.rv_platform_quote_order);
        ((ViewPager) list.findViewById(R.id.viewpager)).setCurrentItem(3);
        waitFor("rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 5);
        String first = texts(rows.getChildAt(0));
        assertTrue(first, first.contains("生活污水处理站曝气系统维修|待抢单|完工时间"));
        // a row with a description shows it instead of the water volume
        assertTrue(first, first.contains("|描述|") && !first.contains("|处理水量|") && first.contains("￥1200.0"));
        RecyclerView quoted = page(list, 1).findViewById(R.id.rv_platform_quote_order);
        ((ViewPager) list.findViewById(R.id.viewpager)).setCurrentItem(1);
        // All four engineer-quote orders are listed, since no one has quoted in this test's fresh
        // backend.
        waitFor("quoted rows", () -> quoted.getAdapter() != null && quoted.getAdapter().getItemCount() == 4);
        click(quoted.getChildAt(0).findViewById(R.id.ll_content));
        assertEquals(OrderDetailsActivity.class, next().getClass());
    }

    @Test
    public void statusTilesCountMyOrdersAndEachOpensItsList() throws Exception {
        String me = "13900000105";
        MainActivity main = loginAs(me, true);
        // Orders are moved step by step so that each tile ends with a known count. Grabbed: 2, 3,
        // 4, 5, 6, 8, 10; started: 3 to 6; ended: 4 to 6; accepted: 5 and 6; settled: 6; cancelled
        // with approval: 8. The result is waiting-to-begin 2 and 10, serving 3, waiting for
        // acceptance 4, waiting for payment 5, successful 6, closed 8, matching the expected
        // counts.
        for (int id : new int[]{2, 3, 4, 5, 6, 8, 10}) {
            api(me, "PUT", "task-order/" + id + "/grab");
        }
        for (int id : new int[]{3, 4, 5, 6}) {
            api(me, "PUT", "task-order/" + id + "/start-service");
        }
        for (int id : new int[]{4, 5, 6}) {
            api(me, "PUT", "task-order/" + id + "/end-service", "{}");
        }
        for (int id : new int[]{5, 6}) {
            api(me, "GET", "task-order/" + id + "/acceptance/verification-code/send");
            api(me, "PUT", "task-order/" + id + "/acceptance",
                    "{\"verificationCode\":\"" + BackendServer.lastAcceptanceCode(id) + "\"}");
        }
        api(me, "PUT", "task-order/6/fee-settlement");
        api(me, "POST", "task-order/8/application/cancel", "{\"orderCancelReason\":\"下单方取消\"}");
        BackendServer.reviewCancel(8, true);

        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(1);
        int[] tiles = {R.id.ll_receive_order_waiting_begin, R.id.ll_receive_order_serving,
                R.id.ll_receive_order_waiting_acceptance, R.id.ll_receive_order_waiting_collection,
                R.id.ll_receive_order_transaction_successful, R.id.ll_receive_order_transaction_closed};
        int[] counts = {R.id.tv_receive_order_waiting_begin, R.id.tv_receive_order_serving,
                R.id.tv_receive_order_waiting_acceptance, R.id.tv_receive_order_waiting_collection,
                R.id.tv_receive_order_transaction_successful, R.id.tv_receive_order_transaction_closed};
        String[] expected = {"2", "1", "1", "1", "1", "1"};
        String[] titles = {"待开始", "服务中", "待验收", "待收款", "交易成功", "交易关闭"};
        String[] firstRows = {"造纸废水深度处理方案编写", "养殖场污水站工艺流程图绘制", "电镀废水处理站技术指导",
                "一体化污水设备安装", "MBR膜系统调试", "污水提升泵故障维修"};
        // The counts load after the switch to the receive tab; only the first one is waited for,
        // and the others are then asserted directly.
        waitFor("the counts", () -> text(main, counts[0]).equals("2"));
        for (int i = 0; i < tiles.length; i++) {
            assertEquals(titles[i], expected[i], text(main, counts[i]));
            click(main, tiles[i]);
            Activity list = next();
            assertEquals(titles[i], text(list, R.id.base_tv_top_header_title));
            RecyclerView rows = list.findViewById(R.id.recyclerView);
            int n = Integer.parseInt(expected[i]);
            waitFor(titles[i] + " rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == n);
            String first = texts(rows.getChildAt(0));
            // The first row of each list begins with the order title followed by the tile's own
            // title as its status, and it never shows the water volume.
            assertTrue(first, first.startsWith(firstRows[i] + "|" + titles[i]) && !first.contains("|处理水量|"));
            // In the waiting-to-begin list, order 10 comes before order 2.
            if (i == 0) {
                click(rows.getChildAt(0));
                assertEquals(10, next().getIntent().getIntExtra("id", -1));
            }
            list.finish();
        }
    }

    @Test
    public void searchFindsMyOrdersByKeyword() throws Exception {
        String me = "13900000106";
        MainActivity main = loginAs(me, true);
        api(me, "PUT", "task-order/2/grab");
        api(me, "PUT", "task-order/6/grab");
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(1);
        click(page(main, R.id.main_viewpager, 1).findViewById(R.id.base_ib_right));
        Activity search = next();
        // Only the engineer's own orders are searched: seeded order 10's title also contains "方案"
        // but is not grabbed here, so only order 2 is found.
        type(search, R.id.et_search, "方案");
        click(search, R.id.btn_search);
        RecyclerView rows = search.findViewById(R.id.recyclerView);
        waitFor("results", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        assertTrue(texts(rows).contains("印染园区提标改造方案评审"));
        type(search, R.id.et_search, "曝气");
        ((TextView) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("no results", () -> search.findViewById(R.id.no_data_layout).isShown());

        // 101 matches fill two pages (the backend caps a page at 100); a new search shows the first page again
        for (int i = 1; i <= 101; i++) {
            int id = BackendServer.addOrder("巡检单" + i, "platformQuote", "95", "00", "320000", 900);
            api(me, "PUT", "task-order/" + id + "/grab");
        }
        type(search, R.id.et_search, "巡检单");
        ((TextView) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the first page", () -> rows.isShown() && rows.getAdapter().getItemCount() == 100);
        // The list is scrolled to its last row before the pull, so pulling up loads the next page,
        // whose single order makes 101.
        rows.scrollToPosition(99);
        idle();
        pullUp(search.findViewById(R.id.refreshLayout));
        waitFor("the second page", () -> rows.getAdapter().getItemCount() == 101);
        ((TextView) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The test first waits for the count to leave 101, then checks that the new search shows
        // only the first page of 100.
        waitFor("the new search", () -> rows.getAdapter().getItemCount() != 101);
        assertEquals(100, rows.getAdapter().getItemCount());
    }

    @Test
    public void abnormalOrdersAreMyOrdersPastTheirAppointment() throws Exception {
        String me = "13900000107";
        MainActivity main = loginAs(me, true);
        api(me, "PUT", "task-order/8/grab");
        api(me, "PUT", "task-order/6/grab");
        // The backend clock moves on a whole day; of the two grabbed orders only order 8 then
        // counts as past its appointment.
        BackendServer.advanceTime(24 * 3600 * 1000L);
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(1);
        click(main, R.id.ll_receive_order_my_ticket);
        Activity list = next();
        assertEquals("异常订单", text(list, R.id.base_tv_top_header_title));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitFor("rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        assertTrue(texts(rows).startsWith("污水提升泵故障维修|已超时|"));
        click(rows.getChildAt(0));
        assertEquals(8, next().getIntent().getIntExtra("id", -1));
    }

    @Test
    public void complaintsAndAfterSalesInTwoTabsAndRefunds() throws Exception {
        String me = "13900000108";
        MainActivity main = loginAs(me, true);
        api(me, "PUT", "task-order/2/grab");
        api(me, "PUT", "task-order/3/grab");
        // One complaint is added on order 2 and two after-sales cases on order 3, one pending and
        // one completed, plus a successful refund on order 3.
        BackendServer.addAfterSale(2, "complaint", "accepted");
        BackendServer.addAfterSale(3, "afterSale", "pending");
        BackendServer.addAfterSale(3, "afterSale", "completed");
        BackendServer.addRefund(3, "refundSuccess");
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(1);

        click(main, R.id.ll_receive_order_complaints_after_sales);
        Activity cases = next();
        assertEquals("投诉售后", text(cases, R.id.base_tv_top_header_title));
        assertEquals("投诉", tab(cases, 0));
        assertEquals("售后", tab(cases, 1));
        RecyclerView complaints = page(cases, 0).findViewById(R.id.rv_platform_quote_order);
        waitFor("complaints", () -> complaints.getAdapter() != null && complaints.getAdapter().getItemCount() == 1);
        assertTrue(texts(complaints).startsWith("印染园区提标改造方案评审|投诉受理中|"));
        assertFalse(complaints.getChildAt(0).findViewById(R.id.tv_cancel).isShown());
        // Complaint rows have no cancel link, and the complaints page has no filter bar.
        assertFalse(page(cases, 0).findViewById(R.id.ll_filter_content).isShown());
        ((ViewPager) cases.findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView afterSales = page(cases, 1).findViewById(R.id.rv_platform_quote_order);
        waitFor("after-sales", () -> afterSales.getAdapter() != null && afterSales.getAdapter().getItemCount() == 2);
        // Both after-sales cases on order 3 are listed, and the first row carries the completed
        // label, although that case was added second.
        assertTrue(texts(afterSales).startsWith("养殖场污水站工艺流程图绘制|投诉完成|"));
        cases.finish();

        click(main, R.id.ll_receive_order_refund_management);
        Activity refunds = next();
        assertEquals("退款管理", text(refunds, R.id.base_tv_top_header_title));
        RecyclerView rows = refunds.findViewById(R.id.recyclerView);
        waitFor("refunds", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        assertTrue(texts(rows).startsWith("养殖场污水站工艺流程图绘制|退款完成|"));
    }

    @Test
    public void quotationRecordsListMyQuotesAndTheWinMessageOpensTheOrder() throws Exception {
        String me = "13900000109";
        MainActivity main = loginAs(me, true);
        api(me, "PUT", "task-order/1/engineer-quote", "{\"amount\":4800,\"reason\":\"十年食品废水经验\"}");
        // The clock moves on between the two quotes, so the quote on order 11 is the later one and
        // lists first with its 2600 amount.
        BackendServer.advanceTime(5000);
        api(me, "PUT", "task-order/11/engineer-quote", "{\"amount\":2600,\"reason\":\"出图快\"}");
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(1);
        click(main, R.id.ll_receive_order_quotation_record);
        Activity records = next();
        assertEquals("报价记录", text(records, R.id.base_tv_top_header_title));
        RecyclerView rows = records.findViewById(R.id.recyclerView);
        waitFor("quotes", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        assertTrue(texts(rows.getChildAt(0)), texts(rows.getChildAt(0)).contains("渗滤液处理站平面布置图绘制|"));
        assertTrue(texts(rows.getChildAt(0)).contains("￥2600.0|描述|渗滤液处理站平面布置图绘制，处理水量约150吨/天"));
        // Opening the records starts no other activity.
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
        records.finish();

        // the orderer picks the quote on order 1: the win message on the home tab opens the records
        // and they open that order
        BackendServer.selectQuote(1, me);
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(0);
        waitFor("the message", () -> text(main, R.id.tv_msg_content).contains("报价中标"));
        click(main, R.id.ll_msg_content);
        // The message tap starts two activities in turn: the records screen, then the details of
        // order 1 with the "win" extra set to 1.
        Activity pushed = next();
        assertEquals("报价记录", text(pushed, R.id.base_tv_top_header_title));
        Activity details = next();
        assertEquals(OrderDetailsActivity.class, details.getClass());
        assertEquals(1, details.getIntent().getIntExtra("id", -1));
        assertEquals(1, details.getIntent().getIntExtra("win", -1));
    }

    @Test
    public void hallLoadsTheNextPageWhenPulledUpAtTheEnd() {
        for (int i = 1; i <= 15; i++) {
            // Fifteen more platform orders make 5 + 15 = 20 platform and 20 + 3 = 23 in all; the
            // first page holds 20 rows.
            BackendServer.addOrder("新增维修单" + i, "platformQuote", "95", "00", "320000", 900 + i);
        }
        MainActivity main = loginAs("13900000110", true);
        click(main, R.id.ll_home_order_now);
        Activity hall = next();
        ShadowDialog.getLatestDialog().dismiss();
        waitForTabs(hall, "全部(23)", "平台报价(20)", "下单方报价(3)");
        View all = page(hall, 0);
        RecyclerView rows = all.findViewById(R.id.rv_platform_quote_order);
        RefreshLayout refresh = all.findViewById(R.id.refreshLayout);
        waitFor("the first page", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 20
                && refresh.getState() == RefreshState.None);
        rows.scrollToPosition(19);
        idle();
        // The pull-up at row 19 loads the remaining 3 rows, and the last of them, seeded order 2,
        // becomes visible after scrolling to row 22.
        pullUp(all.findViewById(R.id.refreshLayout));
        waitFor("the second page", () -> rows.getAdapter().getItemCount() == 23);
        rows.scrollToPosition(22);
        idle();
        assertTrue(texts(rows).contains("印染园区提标改造方案评审"));
    }

    @Test
    public void guestsAreSentToLoginFromTheOrderTilesAndTheReceiveTab() {
        MainActivity main = openMain();
        click(main, R.id.ll_home_order_now);
        assertEquals(LoginActivity.class, next().getClass());
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(1);
        // On the receive tab a guest sees no search button, and every status count reads 0.
        assertEquals(View.INVISIBLE, page(main, R.id.main_viewpager, 1).findViewById(R.id.base_ib_right).getVisibility());
        assertEquals("0", text(main, R.id.tv_receive_order_waiting_begin));
        click(main, R.id.ll_receive_order_quotation_record);
        assertEquals(LoginActivity.class, next().getClass());
    }

    @Test
    public void anOrderGrabbedFromItsDetailsLeavesTheHallTabsThatShowedIt() {
        MainActivity main = loginAs("13900000111", true);
        click(main, R.id.ll_home_order_now);
        Activity hall = next();
        ShadowDialog.getLatestDialog().dismiss();
        waitForTabs(hall, "全部(8)", "平台报价(5)", "下单方报价(3)");
        RecyclerView rows = page(hall, 0).findViewById(R.id.rv_platform_quote_order);
        waitFor("rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 8);
        click(rows.getChildAt(0).findViewById(R.id.ll_content));
        Activity details = next();
        waitFor("the grab button", () -> "待抢单".equals(text(details, R.id.tv_status)));
        click(details, R.id.btn_bottom_order_now);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm));
        waitFor("the grab", () -> "抢单成功".equals(text(details, R.id.tv_status)));
        // The hall under the details screen updates without reopening: 全部 and the platform tab
        // each drop by one, 8 → 7 and 5 → 4, so the grabbed first row was a platform order.
        waitForTabs(hall, "全部(7)", "平台报价(4)", "下单方报价(3)");
        assertEquals(7, rows.getAdapter().getItemCount());
    }

    // ------------------------------------------------------------------ helpers

    private static String tab(Activity list, int i) {
        // The label of the i-th tab of the list's SmartTabLayout.
        return ((TextView) ((SmartTabLayout) list.findViewById(R.id.smart_tab)).getTabAt(i)).getText().toString();
    }

    private static void waitForTabs(Activity list, String... labels) {
        waitFor("tabs " + Arrays.toString(labels), () -> {
            // Labels are compared from tab 0 in order; tabs beyond the given labels are not
            // checked.
            for (int i = 0; i < labels.length; i++) {
                if (!labels[i].equals(tab(list, i))) {
                    return false;
                }
            }
            return true;
        });
    }

    /** The view of the i-th page of a list screen's pager. */
    private static View page(Activity list, int i) {
        return page(list, R.id.viewpager, i);
    }

    private static View page(Activity activity, int pagerId, int i) {
        ViewPager pager = activity.findViewById(pagerId);
        // The adapter is asked for the fragment at that position, and the page's root view is
        // returned.
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, i);
        return f.getView();
    }

    /** Turns the open picker to the entry and confirms it. */
    private static void pick(String entry) {
        // The test waits until the latest dialog is a showing picker before reading its wheel.
        waitFor("the picker", () -> ShadowDialog.getLatestDialog() instanceof InspectionPickerDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPickerView wheel = picker.findViewById(R.id.picker);
        // The entry is looked up among the wheel's displayed values, and the test fails if the
        // wheel does not offer it.
        int index = Arrays.asList(wheel.getDisplayedValues()).indexOf(entry);
        assertTrue(entry + " offered", index >= 0);
        // The wheel moves to the entry without animation, and confirming must close the picker.
        wheel.setValue(index, false);
        click(picker.findViewById(R.id.tv_confirm));
        assertFalse(picker.isShowing());
    }
}
