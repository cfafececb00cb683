package com.jalriza.engineer;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalriza.backend.BackendServer;
import com.jalriza.component_base.widget.GrabOrderTipDialog;
import com.jalriza.component_base.widget.InspectionPickerDialog;
import com.jalriza.component_base.widget.NumberPickerView;
import com.jalriza.component_home.activity.OrderDetailsActivity;
import com.jalriza.component_home.activity.RushOrderListActivity;
import com.jalriza.component_main.activity.MainActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B2-B5 the order hall lists, D1-D6 the receive-orders tab (phones 1390000xxxx). */
public class OrderListsTest extends AppTestBase {

    /** Each test starts from the seeded backend, whatever the others took or applied for. */
    @Before
    public void freshBackend() throws Exception {
        startBackend();
    }

    @Test
    public void orderHallCountsTabsFiltersByRegionAndTypeAndOpensAnOrder() {
        MainActivity main = loginAs("13900000101", true);
        click(main, R.id.ll_home_order_now);
        Activity hall = next();
        assertEquals(RushOrderListActivity.class, hall.getClass());
        assertEquals("接活大厅", text(hall, R.id.base_tv_top_header_title));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof GrabOrderTipDialog && tip.isShowing());
        click(tip.findViewById(R.id.ib_close));
        // seeded hall: 5 platform-quote and 3 orderer-quote orders to grab (engineer-quote ones are quoted)
        waitForTabs(hall, "全部(8)", "平台报价(5)", "下单方报价(3)");

        View all = page(hall, 0);
        click(all.findViewById(R.id.ll_service_region));
        pick("广东省");
        waitForTabs(hall, "全部(3)", "平台报价(5)", "下单方报价(3)");
        assertEquals("广东省", ((TextView) all.findViewById(R.id.tv_service_region)).getText().toString());
        click(all.findViewById(R.id.ll_service_type));
        pick("技术指导");
        waitForTabs(hall, "全部(1)", "平台报价(5)", "下单方报价(3)");
        RecyclerView rows = all.findViewById(R.id.rv_platform_quote_order);
        waitFor("one row", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        assertTrue(texts(rows).contains("电镀废水处理站技术指导"));
        click(rows.getChildAt(0).findViewById(R.id.ll_content));
        Activity details = next();
        assertEquals(OrderDetailsActivity.class, details.getClass());
        assertEquals(4, details.getIntent().getIntExtra("id", -1));

        // the tip shows once per login (or after a long gap between logins)
        hall.finish();
        click(main, R.id.ll_home_order_now);
        Dialog before = ShadowDialog.getLatestDialog();
        next();
        assertTrue(ShadowDialog.getLatestDialog() == before);
    }

    @Test
    public void quoteNowListsEngineerQuoteOrdersWithTheQuoteTip() {
        MainActivity main = loginAs("13900000102", true);
        click(main, R.id.ll_home_quote_now);
        Activity list = next();
        assertEquals(View.INVISIBLE, list.findViewById(R.id.base_tv_right).getVisibility());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("工程师报价订单"));
        waitForTabs(list, "工程师报价(4)");
        RecyclerView rows = page(list, 0).findViewById(R.id.rv_platform_quote_order);
        waitFor("rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 4);
        assertTrue(texts(rows.getChildAt(0)).contains("渗滤液处理站平面布置图绘制|待报价|"));
        click(rows.getChildAt(0).findViewById(R.id.ll_content));
        assertEquals(OrderDetailsActivity.class, next().getClass());
    }

    @Test
    public void ongoingOrdersApplyToCancelFromEditModeAndShowWaiting() throws Exception {
        MainActivity main = loginAs("13900000103", true);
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
        assertFalse(row.findViewById(R.id.tv_cancel).isShown());

        click(list, R.id.base_tv_right);
        assertEquals("完成", text(list, R.id.base_tv_right));
        click(rows.getChildAt(0).findViewById(R.id.tv_cancel));
        Dialog cancel = ShadowDialog.getLatestDialog();
        ((TextView) cancel.findViewById(R.id.et_content)).setText("现场条件不具备");
        click(cancel.findViewById(R.id.btn_apply));
        waitFor("the dialog to close", () -> !cancel.isShowing());
        assertTrue(texts(rows.getChildAt(0)).contains("|等待中|"));
        click(list, R.id.base_tv_right);
        assertEquals("编辑", text(list, R.id.base_tv_right));
        assertFalse(rows.getChildAt(0).findViewById(R.id.tv_cancel).isShown());
        click(rows.getChildAt(0).findViewById(R.id.ll_content));
        assertEquals("等待中", toast());
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
        assertTrue(api("13900000103", "GET", "my/task-order/2").contains("现场条件不具备"));
    }

    @Test
    public void allOrdersListsEveryOrderByModeWithPrices() {
        MainActivity main = loginAs("13900000104", false);
        click(main, R.id.ll_home_all_orders);
        Activity list = next();
        assertEquals("最新订单", text(list, R.id.base_tv_top_header_title));
        waitForTabs(list, "全部(12)", "工程师报价(4)", "下单方报价(3)", "平台报价(5)");
        RecyclerView rows = page(list, 3).findViewById(R.id.rv_platform_quote_order);
        ((ViewPager) list.findViewById(R.id.viewpager)).setCurrentItem(3);
        waitFor("rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 5);
        assertTrue(texts(rows.getChildAt(0)).contains("生活污水处理站曝气系统维修|待抢单|完工时间"));
        assertTrue(texts(rows.getChildAt(0)).contains("￥1200.0"));
        RecyclerView quoted = page(list, 1).findViewById(R.id.rv_platform_quote_order);
        ((ViewPager) list.findViewById(R.id.viewpager)).setCurrentItem(1);
        waitFor("quoted rows", () -> quoted.getAdapter() != null && quoted.getAdapter().getItemCount() == 4);
        click(quoted.getChildAt(0).findViewById(R.id.ll_content));
        assertEquals(OrderDetailsActivity.class, next().getClass());
    }

    // ------------------------------------------------------------------ helpers

    /** The engineer's own call to the backend from another device (answers the envelope as text). */
    private static String api(String phone, String method, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "app/v1/" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Bearer " + BackendServer.tokenOf(phone));
        try (InputStream in = c.getInputStream()) {
            String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(answer, answer.contains("\"status\":200"));
            return answer;
        }
    }

    private static String tab(Activity list, int i) {
        return ((TextView) ((SmartTabLayout) list.findViewById(R.id.smart_tab)).getTabAt(i)).getText().toString();
    }

    private static void waitForTabs(Activity list, String... labels) {
        waitFor("tabs " + Arrays.toString(labels), () -> {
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
        ViewPager pager = list.findViewById(R.id.viewpager);
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, i);
        return f.getView();
    }

    /** Turns the open picker to the entry and confirms it. */
    private static void pick(String entry) {
        waitFor("the picker", () -> ShadowDialog.getLatestDialog() instanceof InspectionPickerDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPickerView wheel = picker.findViewById(R.id.picker);
        int index = Arrays.asList(wheel.getDisplayedValues()).indexOf(entry);
        assertTrue(entry + " offered", index >= 0);
        wheel.a(index, false);
        click(picker.findViewById(R.id.tv_confirm));
        assertFalse(picker.isShowing());
    }
}
