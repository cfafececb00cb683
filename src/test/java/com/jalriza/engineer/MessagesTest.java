/*
 * Robolectric tests drive the engineer app's message tab, help centre, platform-rule and agreement
 * pages, complaint page, customer-service dialling and push-notification routing. A BackendServer
 * is seeded beforehand with orders, quotes, messages, reviews and punishments. Each test logs in
 * with its own phone number, or stays a guest. It then taps through the screens and asserts which
 * activity opens, with which extras, title or page body. Started activities are taken in start
 * order through next(), so the order of taps, finish() calls and assertions matters. Private
 * helpers find list rows by text, open the message tab, read a page's loaded HTML and fetch a page
 * URL over HTTP.
 */
package com.jalriza.engineer;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalriza.backend.BackendServer;
import com.jalriza.component_base.db.DBManager;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_home.activity.OrderDetailsActivity;
import com.jalriza.component_home.activity.PlatformRulesListActivity;
import com.jalriza.component_main.activity.LoginActivity;
import com.jalriza.component_main.activity.MainActivity;
import com.jalriza.component_main.activity.SplashActivity;
import com.jalriza.component_me.activity.FeedbackActivity;
import com.jalriza.component_message.activity.EventMessageActivity;
import com.jalriza.component_message.activity.ProblemDetailsActivity;
import com.jalriza.component_message.activity.ProblemListActivity;
import com.jalriza.component_message.activity.SystemOrPunishMessageActivity;
import com.jalriza.component_orders.activity.QuotationRecordActivity;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message tab, rules and agreement pages, 吐槽大会, customer service, push. */
public class MessagesTest extends AppTestBase {

    @Test
    public void messageTabShowsTheLatestPerTypeAndActivityMessagesOpenTheirPage() throws Exception {
        MainActivity main = loginAs("13950000001", true);
        // Two messages of different types are sent, so the tab's per-type summary must show both
        // titles at once; the last argument is the HTML body that the detail page must later
        // serve.
        BackendServer.sendMessage(null, "activity", "夏季接单季", "接单满10单奖励200元", "<p>活动细则：满10单</p>");
        BackendServer.sendMessage("13950000001", "punish", "违规处罚", "超时未开始服务");
        RecyclerView top = messageTab(main).findViewById(R.id.recyclerView);
        waitFor("the latest per type", () -> texts(top).contains("夏季接单季") && texts(top).contains("违规处罚"));

        tap(top, "夏季接单季");
        Activity list = next();
        assertEquals(EventMessageActivity.class, list.getClass());
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // The seeded message must appear in the activity list alongside an already existing one,
        // and the next line asserts it is listed above that older entry.
        waitFor("activity messages", () -> texts(rows).contains("新工程师认证有礼"));
        assertTrue(texts(rows).indexOf("夏季接单季") < texts(rows).indexOf("新工程师认证有礼"));
        tap(rows, "夏季接单季");
        X5WebActivity web = (X5WebActivity) next();
        assertEquals("活动消息详情", text(web, R.id.base_tv_top_header_title));
        // The page URL is fetched over HTTP to prove it serves the exact HTML body passed to
        // sendMessage, not only the title.
        assertTrue(fetch(web.webView.getUrl()).contains("活动细则：满10单"));
    }

    @Test
    public void systemAndPunishmentMessagesRouteEachTapByItsKind() throws Exception {
        String phone = "13950000002";
        MainActivity main = loginAs(phone, true);
        // Grabbing order 2 is what produces the 抢单成功 system row, whose tap must later open
        // OrderDetailsActivity with id 2.
        api(phone, "PUT", "task-order/2/grab", null);
        // Adding a quote order, quoting it and having the backend select this engineer's quote
        // yields the 报价中标 row.
        int quoted = BackendServer.addOrder("格栅机维修报价", "engineerQuote", "95", "00", "330000", 900);
        api(phone, "PUT", "task-order/" + quoted + "/engineer-quote", "{\"amount\":880,\"reason\":\"熟悉设备\"}");
        BackendServer.selectQuote(quoted, phone);
        BackendServer.sendMessage(phone, "system", "平台公告", "结算规则调整", "<p>结算规则自下月起调整</p>");
        api(phone, "POST", "professional-verification/exemption-application", "{\"experience\":\"十年维修\",\"attachments\":[\"a.jpg\"],"
                + "\"categories\":[{\"bigClass\":\"95\",\"smallClass\":\"00\"}]}");
        // The exemption review comes after every other system-type event, so its 免考申请结果 title is
        // the one the tab summarises; the punishment after it is a different type.
        BackendServer.reviewExemption(phone, true);
        BackendServer.punish(phone, 5, "超时未开始服务");

        RecyclerView top = messageTab(main).findViewById(R.id.recyclerView);
        waitFor("latest system message", () -> texts(top).contains("免考申请结果"));
        tap(top, "免考申请结果");
        Activity system = next();
        assertEquals("系统消息", text(system, R.id.base_tv_top_header_title));
        RecyclerView rows = system.findViewById(R.id.recyclerView);
        waitFor("system messages", () -> row(rows, "抢单成功") != null);

        tap(rows, "抢单成功");
        // System rows are checked through the started intent only, read from the Robolectric
        // shadow, so the target activity is not launched.
        Intent order = shadowOf(app()).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(2, order.getIntExtra("id", -1));
        tap(rows, "报价中标");
        Intent quotes = shadowOf(app()).getNextStartedActivity();
        assertEquals(QuotationRecordActivity.class.getName(), quotes.getComponent().getClassName());
        // QuotationRecordActivity gets its order id and win flag inside the common_bundle bundle
        // extra rather than as top-level extras.
        assertEquals(quoted, quotes.getBundleExtra("common_bundle").getInt("id"));
        assertTrue(quotes.getBundleExtra("common_bundle").getBoolean("win"));
        // Before the exemption row is tapped the stored certification has more than one category;
        // the tap shows a toast and the wait below expects exactly one to remain.
        assertTrue(LoginManager.getUser().getProfessionalCertification().getCategories().size() > 1);
        tap(rows, "免考申请结果");
        assertEquals("恭喜您的免考申请已通过", toast());
        waitFor("the exempted certification stored",
                () -> LoginManager.getUser().getProfessionalCertification().getCategories().size() == 1);
        tap(rows, "平台公告");
        X5WebActivity web = (X5WebActivity) next();
        assertEquals("系统消息详情", text(web, R.id.base_tv_top_header_title));
        assertTrue(fetch(web.webView.getUrl()).contains("结算规则自下月起调整"));

        // Both pages are closed so that the next activity taken by next() is the one started from
        // the punishment row.
        web.finish();
        system.finish();
        tap(top, "违规处罚");
        Activity punish = next();
        assertEquals("处罚消息", text(punish, R.id.base_tv_top_header_title));
        RecyclerView punishRows = punish.findViewById(R.id.recyclerView);
        waitFor("punishment messages", () -> texts(punishRows).contains("扣除信用分5分"));
        // The punishment list must hold only punishment messages, so a system title such as 抢单成功
        // must be absent.
        assertTrue(!texts(punishRows).contains("抢单成功"));
    }

    @Test
    public void helpCentreListsQuestionsByTopicWithTheButtonToFeedback() {
        MainActivity main = loginAs("13950000003", true);
        View tab = messageTab(main);
        click(tab.findViewById(R.id.ll_order_related));
        Activity list = next();
        assertEquals(ProblemListActivity.class, list.getClass());
        assertEquals("订单相关", text(list, R.id.base_tv_top_header_title));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitFor("the questions", () -> texts(rows).contains("如何接单？"));
        // A question from another topic must not appear, so the list is filtered by the tapped
        // topic.
        assertTrue(!texts(rows).contains("注册污水宝工程师需要交费么？"));
        tap(rows, "如何接单？");
        Activity details = next();
        assertEquals(ProblemDetailsActivity.class, details.getClass());
        assertEquals("如何接单？", text(details, R.id.tv_title));
        assertTrue(text(details, R.id.tv_content).contains("工程师报价"));
        // The iv_unsolve button on a question page leads to FeedbackActivity.
        click(details, R.id.iv_unsolve);
        assertEquals(FeedbackActivity.class, next().getClass());

        list.finish();
        details.finish();
        click(tab.findViewById(R.id.ll_third_question));
        Activity third = next();
        // The third shortcut question's page title must equal the label shown for it on the tab.
        assertEquals(((TextView) tab.findViewById(R.id.tv_assist_third)).getText().toString(), text(third, R.id.tv_title));
        assertTrue(text(third, R.id.tv_content).contains("手机号码和验证码"));
    }

    @Test
    public void aGuestIsSentToLoginFromTheMessageTab() {
        // No login here, so both a topic entry and the first message row must redirect to
        // LoginActivity.
        MainActivity main = openMain();
        View tab = messageTab(main);
        click(tab.findViewById(R.id.ll_cost_related));
        assertEquals(LoginActivity.class, next().getClass());
        // getChildAt(0) clicks whichever row is first on screen, whatever it shows.
        click(((RecyclerView) tab.findViewById(R.id.recyclerView)).getChildAt(0));
        assertEquals(LoginActivity.class, next().getClass());
    }

    @Test
    public void platformRulesAndAgreementPagesShowTheNewsFoundByIdOrSummary() {
        MainActivity main = openMain();
        click(main, R.id.btn_to_login);
        Activity login = next();
        click(login, R.id.tv_privacy_policy);
        X5WebActivity privacy = (X5WebActivity) next();
        // The title is waited for before the body is read through html(), which takes what was
        // loaded as data, not as a URL.
        waitFor("the privacy policy", () -> "隐私政策".equals(text(privacy, R.id.base_tv_top_header_title)));
        assertTrue(html(privacy).contains("平台仅为完成订单"));

        privacy.finish();
        login.finish();
        // with 20 more rules the list has two pages
        for (int i = 1; i <= 20; i++) {
            // Each extra rule gets its own key extra_rules_i, so the 20 items are distinct.
            BackendServer.addNews("user_agreement", "补充规则" + i, "extra_rules_" + i, "<p>补充规则</p>");
        }
        main = loginAs("13950000004", true);
        click(main, R.id.ll_home_platform_rules);
        Activity rules = next();
        assertEquals(PlatformRulesListActivity.class, rules.getClass());
        RecyclerView rows = rules.findViewById(R.id.recyclerView);
        waitFor("the rules", () -> row(rows, "接单规则") != null);
        tap(rows, "保证金规则");
        X5WebActivity page = (X5WebActivity) next();
        waitFor("the rule page", () -> "保证金规则".equals(text(page, R.id.base_tv_top_header_title)));
        assertTrue(html(page).contains("保证金缴纳满3个月后可申请退还"));
        page.finish();
        pullUp(rules);
        // A first page of 20 rows means any other count shows that the second page has arrived;
        // with the 20 extra rules the total is 26, so 6 rules existed before.
        waitFor("the second page", () -> rows.getAdapter().getItemCount() != 20);
        assertEquals(26, rows.getAdapter().getItemCount());
        assertNotNull(row(rows, "补充规则20"));
    }

    @Test
    public void debunkPageAndCustomerServiceCalls() throws Exception {
        MainActivity main = loginAs("13950000005", true);
        click(main, R.id.ll_home_memo);
        X5WebActivity web = (X5WebActivity) next();
        assertEquals("吐槽大会", text(web, R.id.base_tv_top_header_title));
        // This page shows the right-hand header button, which the other web pages here are not
        // checked for.
        assertEquals(View.VISIBLE, web.findViewById(R.id.base_ib_right).getVisibility());
        // The page URL carries the session token of the logged-in engineer, and the fetched page
        // shows that engineer's name.
        assertTrue(web.webView.getUrl().contains("token=" + BackendServer.tokenOf("13950000005")));
        assertTrue(fetch(web.webView.getUrl()).contains("工程师0005"));

        web.finish();
        click(main, R.id.ib_exclusive_customer_service);
        // All three customer-service entry points must start the same dial intent.
        assertDialed();
        click(messageTab(main).findViewById(R.id.ll_cs));
        assertDialed();
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(3);
        idle();
        click(main, R.id.ll_me_customer_service);
        assertDialed();
    }

    @Test
    public void pushNotificationsAreStoredThenRemovedAndRoutedWhenOpened() throws Exception {
        String phone = "13950000006";
        loginAs(phone, true);
        // singleTask launch mode lets a push opened while the app runs reuse the existing
        // MainActivity instead of stacking a new one.
        assertEquals("an opened push reaches the running main screen", ActivityInfo.LAUNCH_SINGLE_TASK, app().getPackageManager()
                .getActivityInfo(new ComponentName(app(), MainActivity.class), 0).launchMode);
        api(phone, "PUT", "task-order/4/grab", null);
        String extras = BackendServer.lastPush(phone);
        // Delivering with false is a received, unopened push; the returned notification id is
        // reused below to open that same push.
        int id = JPushInterface.deliverNotification(app(), "抢单成功", extras, false, 0);
        idle();
        // A received push is stored as one PushInfo row; opening it with its id removes that row,
        // so the count drops to 0.
        assertEquals(1, DBManager.getInstance().getSession().getPushInfoDao().loadAll().size());
        JPushInterface.deliverNotification(app(), "抢单成功", extras, true, id);
        idle();
        assertEquals(0, DBManager.getInstance().getSession().getPushInfoDao().loadAll().size());
        // Routing may pass through MainActivity first, so skipMain() returns the activity started
        // after it.
        Activity target = skipMain();
        assertEquals(OrderDetailsActivity.class, target.getClass());
        assertEquals(4, target.getIntent().getIntExtra("id", -1));

        int quoted = BackendServer.addOrder("格栅机维修报价", "engineerQuote", "95", "00", "330000", 900);
        api(phone, "PUT", "task-order/" + quoted + "/engineer-quote", "{\"amount\":880}");
        BackendServer.selectQuote(quoted, phone);
        JPushInterface.deliverNotification(app(), "报价中标", BackendServer.lastPush(phone), true, 0);
        idle();
        Activity quotes = skipMain();
        assertEquals(QuotationRecordActivity.class, quotes.getClass());
        assertEquals(quoted, quotes.getIntent().getBundleExtra("common_bundle").getInt("id"));

        api(phone, "POST", "member/real-name-verification", "{\"realNameType\":\"enterprise\",\"companyName\":"
                + "\"苏州净水科技有限公司\",\"businessLicense\":\"lic.jpg\",\"businessLicenseNumber\":\"91320500MA1ABCDE0X\"}");
        BackendServer.reviewRealName(phone, true, null);
        // A received real-name result push, never opened, is enough to refresh the stored user to
        // the enterprise type.
        JPushInterface.deliverNotification(app(), "实名认证结果", BackendServer.lastPush(phone), false, 0);
        waitFor("the real-name result stored", () -> "enterprise".equals(LoginManager.getUser().getRealNameType()));

        BackendServer.sendMessage(null, "activity", "夏季接单季", "接单满10单奖励200元", "<p>满10单</p>");
        JPushInterface.deliverNotification(app(), "夏季接单季", BackendServer.lastPush(phone), true, 0);
        idle();
        assertEquals(EventMessageActivity.class, skipMain().getClass());

        // opened while the app is in the background: through the splash screen
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app().getPackageName(), android.os.Process.myPid(), null);
        // Marking the app's process as cached makes it count as in the background, so the opened
        // push goes through SplashActivity and MainActivity before the punishment list.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        BackendServer.punish(phone, 3, "未按时到场");
        JPushInterface.deliverNotification(app(), "违规处罚", BackendServer.lastPush(phone), true, 0);
        idle();
        assertEquals(SplashActivity.class, next().getClass());
        assertEquals(MainActivity.class, next().getClass());
        Activity punish = next();
        assertEquals(SystemOrPunishMessageActivity.class, punish.getClass());
        assertEquals("处罚消息", text(punish, R.id.base_tv_top_header_title));
    }

    // ---------------------------------------------------------------- helpers

    private static Activity skipMain() {
        // Returns the next started activity, or the one after it when that first one is
        // MainActivity.
        Activity a = next();
        return a instanceof MainActivity ? next() : a;
    }

    private static void assertDialed() {
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertNotNull("the dialer opened", dial);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Every customer-service entry is expected to dial this same number with ACTION_DIAL, so
        // the user confirms the call.
        assertEquals("tel:4000000000", dial.getDataString());
    }

    private static View messageTab(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        // Page 2 of the main pager is the message tab; idle() lets its fragment create its view
        // before the view is returned.
        pager.setCurrentItem(2);
        idle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView();
    }

    /** Taps the row of a list that shows this text. */
    private static void tap(RecyclerView list, String text) {
        View row = row(list, text);
        assertNotNull("a row shows " + text, row);
        click(row);
    }

    /** The row of a list that shows this text, scrolled into view; null when none does. */
    private static View row(RecyclerView list, String text) {
        // The adapter null check stops the loop before an adapter is set; each position is
        // scrolled to and idled, because a position off screen has no bound view holder to read.
        // The first matching row wins.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && texts(holder.itemView).contains(text)) {
                return holder.itemView;
            }
        }
        return null;
    }

    /** The HTML the web page shows (a news item's content, loaded as data). */
    private static String html(X5WebActivity web) {
        // The X5 web view's getView() is the platform WebView, and its shadow records the data
        // last passed to loadDataWithBaseURL.
        return shadowOf((android.webkit.WebView) web.webView.getView()).getLastLoadDataWithBaseURL().data;
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Any status other than 200 fails the test before the body is read; the body is decoded as
        // UTF-8 so Chinese text compares correctly.
        assertEquals(200, c.getResponseCode());
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
