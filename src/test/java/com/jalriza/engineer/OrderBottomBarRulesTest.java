/*
 * Drives the order details screen's bottom bar through the cases beyond the plain path. Guests,
 * uncertified members and members with an empty profile are routed elsewhere. An order taken
 * meanwhile is refused, and a paused order cannot start. Quote orders change their bar after the
 * orderer chooses, the quote form rejects bad input, and the acceptance code is checked. Each test
 * seeds its order on BackendServer and reuses the navigation and dialog helpers of
 * OrderDetailsTest. Other engineers act only through direct API calls after signIn, so the screen
 * sees their effect only when it loads the order again.
 */
package com.jalriza.engineer;

import android.app.Activity;

import com.jalriza.backend.BackendServer;
import com.jalriza.component_base.widget.PasswordBox;
import com.jalriza.component_home.activity.RealNameIndividualCertificationActivity;
import com.jalriza.component_main.activity.LoginActivity;
import com.jalriza.component_main.activity.MainActivity;
import com.jalriza.component_me.activity.MyProfileActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.jalriza.engineer.OrderDetailsTest.api;
import static com.jalriza.engineer.OrderDetailsTest.dialogView;
import static com.jalriza.engineer.OrderDetailsTest.openFromHall;
import static com.jalriza.engineer.OrderDetailsTest.openFromList;
import static com.jalriza.engineer.OrderDetailsTest.openRow;
import static com.jalriza.engineer.OrderDetailsTest.serviceEnded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** What the order details' bottom bar offers for each role and status, and what it refuses. */
public class OrderBottomBarRulesTest extends AppTestBase {

    @Test
    public void guestIsSentToLogIn() {
        // No login: openMain alone leaves the app as a guest, and the button label itself tells
        // the guest what to do.
        BackendServer.addOrder("反应池搅拌机安装", "platformQuote", "96", "01", "320000", 2000);
        Activity details = openFromList(openMain(), R.id.ll_home_all_orders, "反应池搅拌机安装");
        waitFor("the login button", () -> "登录后进行抢单".equals(text(details, R.id.btn_bottom_order_now)));
        click(details, R.id.btn_bottom_order_now);
        assertTrue(next() instanceof LoginActivity);
    }

    @Test
    public void ordinaryUserIsSentToCertification() {
        BackendServer.addOrder("二沉池刮吸泥机维修", "platformQuote", "95", "00", "320000", 1600);
        // The second argument is false here, unlike the engineer tests, and the same button then
        // carries the certify label and leads to certification.
        MainActivity main = loginAs("13910000102", false);
        Activity details = openFromList(main, R.id.ll_home_all_orders, "二沉池刮吸泥机维修");
        waitFor("the certify button", () -> "认证后进行抢单".equals(text(details, R.id.btn_bottom_order_now)));
        click(details, R.id.btn_bottom_order_now);
        assertTrue(next() instanceof RealNameIndividualCertificationActivity);
    }

    @Test
    public void incompleteProfileIsSentToTheProfile() {
        int id = BackendServer.addOrder("紫外消毒模块安装", "platformQuote", "96", "01", "320000", 2200);
        // The member is created first so that clearProfile can empty its profile before the app
        // logs in with that phone.
        BackendServer.createMember("13910000103", true);
        BackendServer.clearProfile("13910000103");
        Activity details = openFromHall(login(openMain(), "13910000103"), "紫外消毒模块安装");
        waitFor("the grab button", () -> "待抢单".equals(text(details, R.id.tv_status)));
        click(details, R.id.btn_bottom_order_now);
        // The tap does not grab; it shows a dialog asking for the personal information to be
        // completed.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("完善个人信息"));
        click(dialogView(R.id.btn_dialog_confirm));
        assertTrue(next() instanceof MyProfileActivity);
        // The order is still "paid" on the server, so taking the user to the profile grabbed
        // nothing.
        assertEquals("paid", BackendServer.orderStatus(id));
    }

    /** Another engineer grabs first: the grab is refused, and the order then shows as taken. */
    @Test
    public void orderGrabbedMeanwhileIsRefusedThenShownTaken() throws Exception {
        int id = BackendServer.addOrder("沉淀池刮泥机安装", "platformQuote", "96", "01", "320000", 2400);
        MainActivity main = loginAs("13910000104", true);
        Activity details = openFromHall(main, "沉淀池刮泥机安装");
        waitFor("the grab button", () -> "待抢单".equals(text(details, R.id.tv_status)));
        // The competitor grabs after the details screen has loaded, so the screen still offers the
        // grab and only the server's answer to the confirm can refuse it.
        signIn("13910000105");
        api("13910000105", "PUT", "task-order/" + id + "/grab");
        click(details, R.id.btn_bottom_order_now);
        click(dialogView(R.id.btn_dialog_confirm));
        waitFor("the refusal", () -> "失败, 订单已被抢".equals(toast()));
        // Reopening from the all-orders list loads the order again, and the bar then shows the
        // taken label with the button disabled.
        details.finish();
        Activity again = openFromList(main, R.id.ll_home_all_orders, "沉淀池刮泥机安装");
        waitFor("the taken order", () -> "订单已被抢, 请另选订单".equals(text(again, R.id.btn_bottom_order_now)));
        assertFalse(again.findViewById(R.id.btn_bottom_order_now).isEnabled());
    }

    @Test
    public void pausedOrderCannotBeStarted() throws Exception {
        int id = BackendServer.addOrder("污泥泵安装", "platformQuote", "96", "01", "320000", 1300);
        MainActivity main = loginAs("13910000106", true);
        // Grabbed and paused on the server before the screen opens, so the details load in the
        // paused state.
        api("13910000106", "PUT", "task-order/" + id + "/grab");
        BackendServer.setPaused(id, true);
        Activity details = openFromList(main, R.id.ll_home_ongoing, "污泥泵安装");
        // The start button still exists on a paused order; the test waits for it, then checks that
        // it is disabled.
        waitFor("the paused order", () -> details.findViewById(R.id.btn_bottom_start_service) != null);
        assertEquals("已挂起", text(details, R.id.tv_status));
        assertFalse(details.findViewById(R.id.btn_bottom_start_service).isEnabled());
    }

    /** Engineer-quote orders after the orderer's choice: lost, won and waiting for payment, paid. */
    @Test
    public void quoteOrderAfterTheOrderersChoice() throws Exception {
        int lost = BackendServer.addOrder("高盐废水处理方案甲", "engineerQuote", "99", "01", "320000", 6000);
        int won = BackendServer.addOrder("高盐废水处理方案乙", "engineerQuote", "99", "01", "320000", 6000);
        MainActivity main = loginAs("13910000107", true);
        signIn("13910000108");
        // Both engineers quote on the first order and the orderer selects the other engineer, so
        // this engineer has lost it.
        api("13910000107", "PUT", "task-order/" + lost + "/engineer-quote", "{\"amount\":3000,\"reason\":\"蒸发结晶\"}");
        api("13910000108", "PUT", "task-order/" + lost + "/engineer-quote", "{\"amount\":2800,\"reason\":\"膜浓缩\"}");
        BackendServer.selectQuote(lost, "13910000108");
        // The backend clock moves on before the second order is quoted, so the two quotes do not
        // share a time.
        BackendServer.advanceTime(5000);
        api("13910000107", "PUT", "task-order/" + won + "/engineer-quote", "{\"amount\":3200,\"reason\":\"蒸发结晶\"}");
        BackendServer.selectQuote(won, "13910000107");

        Activity a = openFromList(main, R.id.ll_home_all_orders, "高盐废水处理方案甲");
        waitFor("the lost quote", () -> "抱歉，下单方没有选择您，请选择其他订单".equals(text(a, R.id.btn_bottom_quote_now)));
        a.finish();
        Activity b = openFromList(main, R.id.ll_home_all_orders, "高盐废水处理方案乙");
        waitFor("the won quote", () -> "恭喜您已成功接单, 请等待下单方支付".equals(text(b, R.id.btn_bottom_quote_now)));
        assertFalse(b.findViewById(R.id.btn_bottom_quote_now).isEnabled());
        b.finish();
        // Paying moves the won order on; only then does the same button invite the engineer to
        // start, and tapping it opens the start-service confirmation.
        BackendServer.payOrder(won);
        Activity c = openFromList(main, R.id.ll_home_all_orders, "高盐废水处理方案乙");
        waitFor("the paid order", () -> "恭喜您已成功接单，请点击开始服务".equals(text(c, R.id.btn_bottom_quote_now)));
        click(c, R.id.btn_bottom_quote_now);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("开始服务确认"));
    }

    /** The quote form keeps to the class's range and refuses contact details. */
    @Test
    public void quoteFormRefusesOutOfRangeAmountsAndContactDetails() {
        int id = BackendServer.addOrder("电镀废水站工艺图", "engineerQuote", "98", "01", "320000", 2000);
        MainActivity main = loginAs("13910000109", true);
        click(main, R.id.ll_home_quote_now);
        Activity details = openRow(next(), "电镀废水站工艺图");
        waitFor("the quote button", () -> "待报价".equals(text(details, R.id.tv_status)));
        click(details, R.id.btn_bottom_quote_now);
        click(dialogView(R.id.btn_dialog_confirm));
        Activity quote = next();
        assertEquals("报价范围为50-3000000元，请输入整数", text(quote, R.id.tv_quote_range));
        // 30 is below the lower bound of 50 shown in the range label, so the first submit is
        // refused on the amount.
        type(quote, R.id.et_amount, "30");
        type(quote, R.id.et_content, "出工艺流程图");
        click(quote, R.id.btn_confirm);
        assertEquals("请输入报价范围内正确的金额", toast());
        // 500 lies within the range, so the second refusal can only come from the phone number in
        // the content.
        type(quote, R.id.et_amount, "500");
        type(quote, R.id.et_content, "详情请电话13912345678");
        click(quote, R.id.btn_confirm);
        assertEquals("请勿输入个人联系方式", toast());
        // Neither refusal closes the form or reaches the server: the order is still "created".
        assertFalse(quote.isFinishing());
        assertEquals("created", BackendServer.orderStatus(id));
    }

    /** The acceptance code: six digits, not sent again within a minute, checked by the server. */
    @Test
    public void acceptanceCodeIsChecked() throws Exception {
        int id = BackendServer.addOrder("调节池液位计维修", "platformQuote", "95", "00", "320000", 700);
        MainActivity main = loginAs("13910000110", true);
        // serviceEnded takes the order to acceptance through the API, so the screen opens with the
        // code box.
        serviceEnded("13910000110", id);
        Activity details = openFromList(main, R.id.ll_home_ongoing, "调节池液位计维修");
        waitFor("the acceptance bar", () -> details.findViewById(R.id.password_view) != null);
        click(details, R.id.btn_bottom_acceptance);
        // Tapping accept with an empty code box is refused before the code has even been sent.
        assertEquals("请输入正确的验证码", toast());
        click(details, R.id.btn_retry_send_code);
        waitFor("the code sent", () -> "验收验证码发送成功".equals(toast()));
        // A second send right after the first is refused as too frequent.
        click(details, R.id.btn_retry_send_code);
        waitFor("the resend refused", () -> "获取验证码频繁，请稍后再试".equals(toast()));
        // Whichever of the two fixed codes differs from the one the server sent is typed, so the
        // server's wrong-code answer is certain.
        String code = BackendServer.lastAcceptanceCode(id);
        ((PasswordBox) details.findViewById(R.id.password_view)).getEditText()
                .setText("000000".equals(code) ? "111111" : "000000");
        click(details, R.id.btn_bottom_acceptance);
        waitFor("the wrong code", () -> "验证码错误".equals(toast()));
        // A wrong code leaves the order in serviceEnded.
        assertEquals("serviceEnded", BackendServer.orderStatus(id));
    }

    /** Another engineer, logged in elsewhere. */
    private static void signIn(String phone) throws Exception {
        // The member is created, a login code is requested without a session (null phone) and
        // posted back, so that api calls made with this phone can act for that engineer.
        BackendServer.createMember(phone, true);
        api(null, "GET", "verificationcode/send?phone=" + phone);
        api(null, "POST", "login", "{\"phone\":\"" + phone + "\",\"code\":\"" + BackendServer.lastCode(phone) + "\"}");
    }
}
