/*
 * These tests cover the wallet screens: the balance with paged details and records, WeChat
 * binding, the trade password, withdrawals, and the security deposit with its payment and refund.
 * Helpers set up any state outside the screen under test directly through api calls and
 * BackendServer (earnings, binding, password, paid deposit), so each test drives only the screens
 * it is about. WeChat's replies are simulated as intents to the app's wxapi entry activities. The
 * password dialog is found among all shown dialogs, because a loading dialog may sit on top of it.
 */
package com.jalriza.engineer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalriza.backend.BackendServer;
import com.jalriza.component_base.widget.PasswordBox;
import com.jalriza.component_home.activity.RechargeActivity;
import com.jalriza.component_home.activity.RechargeResultActivity;
import com.jalriza.component_main.activity.MainActivity;
import com.jalriza.component_me.activity.FeedbackThreeActivity;
import com.jalriza.component_me.activity.MyAccountActivity;
import com.jalriza.component_me.activity.MyWalletActivity;
import com.jalriza.component_me.activity.WithdrawalApplicationActivity;
import com.jalriza.component_me.activity.WithdrawalResultsActivity;
import com.jalriza.engineer.wxapi.WXEntryActivity;
import com.jalriza.engineer.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet (me tab → 我的钱包), the security deposit (home 保证金 tile). */
public class WalletTest extends AppTestBase {

    // ------------------------------------------------------------------ overview and records

    @Test
    public void walletOverviewPagedDetailsAndPagedWithdrawalRecords() {
        // Twenty-one orders of 10 earn 210 in total. The 21 withdrawals of 1 below leave a balance
        // of 189, the ￥189.00 awaited.
        MainActivity main = loginAs("13940000001", true);
        for (int i = 0; i < 21; i++) {
            earn("13940000001", 10);
        }
        bindWeChat("13940000001");
        setPassword("13940000001", "135790");
        for (int i = 0; i < 21; i++) {
            api("13940000001", "POST", "withdraw-application",
                    "{\"amount\":1,\"category\":\"balance\",\"accountType\":\"tenPay\",\"password\":\"135790\"}");
        }
        MyWalletActivity wallet = openWallet(main);
        waitFor("the balance", () -> text(wallet, R.id.ntv_balance).equals("￥189.00"));

        click(wallet, R.id.base_tv_right);
        Activity details = next();
        RecyclerView list = details.findViewById(R.id.recyclerView);
        // Details are paged by 20. There are 21 earnings and 21 withdrawals, so 42 rows in total:
        // 20, then 40, then 42 after two pulls.
        waitFor("page 1 of the details", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
        assertTrue(texts(list), texts(list).contains("支出：1.0|明细：提现申请|"));
        pullUp(details);
        waitFor("page 2 of the details", () -> list.getAdapter().getItemCount() == 40);
        pullUp(details);
        waitFor("page 3 of the details", () -> list.getAdapter().getItemCount() == 42);
        // Finishing the details screen brings the wallet back to the front for the next click.
        details.finish();

        click(wallet, R.id.ll_me_my_wallet_withdrawals_record);
        Activity records = next();
        RecyclerView rows = records.findViewById(R.id.recyclerView);
        // The 21 withdrawal records arrive as a page of 20, then a page with the last one.
        waitFor("page 1 of the withdrawals", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 20);
        assertTrue(texts(rows), texts(rows).contains("支出：1.0|状态：审核中...|"));
        pullUp(records);
        waitFor("page 2 of the withdrawals", () -> rows.getAdapter().getItemCount() == 21);
    }

    // ------------------------------------------------------------------ account and trade password

    @Test
    public void bindWeChatFromMyAccount() {
        MyWalletActivity wallet = openWallet(loginAs("13940000002", true));
        click(wallet, R.id.ll_me_my_wallet_my_account);
        Activity account = next();
        // The backend maps this auth code to an openid and the WeChat nickname 小王.
        BackendServer.registerWeChatCode("auth-code-2", "openid-2", "小王");
        click(account, R.id.ll_bind_wxpay);
        weChatAnswers(WXEntryActivity.class, authResp("auth-code-2"));
        Dialog name = waitForDialog(R.id.et_dialog_name);
        ((TextView) name.findViewById(R.id.et_dialog_name)).setText("王工");
        click(name.findViewById(R.id.btn_dialog_confirm));
        waitFor("the binding", () -> "绑定成功".equals(toast()));
        // The row shows the WeChat nickname, not the name typed in the dialog.
        assertEquals("已绑定  小王", text(account, R.id.tv_wx_title));
        assertTrue(api("13940000002", "GET", "member/info").contains("小王"));
    }

    @Test
    public void setTheTradePasswordWithAnSmsCode() {
        MainActivity main = loginAs("13940000003", true);
        meTab(main);
        click(main, R.id.ib_me_setting);
        Activity settings = next();
        click(settings, R.id.rl_me_setting_password_management);
        Activity passwords = next();
        click(passwords, R.id.rl_me_feedback_three);
        FeedbackThreeActivity three = (FeedbackThreeActivity) next();
        setPasswordOn(three, "13940000003", "246810");
        // The new password is checked through the API, so this test relies on the backend and not
        // only on the success toast.
        assertTrue(api("13940000003", "PUT", "wallet/password/verify", "{\"password\":\"246810\"}")
                .contains("\"status\":\"success\""));
    }

    // ------------------------------------------------------------------ withdrawal

    @Test
    public void withdrawWithTheTradePasswordThenFrozenMoneyBlocksTheNext() {
        MainActivity main = loginAs("13940000004", true);
        earn("13940000004", 100);
        bindWeChat("13940000004");
        MyWalletActivity wallet = openWallet(main);
        waitFor("the balance", () -> text(wallet, R.id.ntv_balance).equals("￥100.00"));
        // no trade password yet: 交易密码管理 first, then on to the application
        click(wallet, R.id.btn_me_my_wallet_withdraw);
        // Once the password is set, that screen finishes and the flow goes on to the withdrawal
        // application.
        setPasswordOn((FeedbackThreeActivity) next(), "13940000004", "112233");
        WithdrawalApplicationActivity apply = (WithdrawalApplicationActivity) next();
        assertEquals("100.00元", text(apply, R.id.tv_balance));
        type(apply, R.id.et_withdrawal_amount, "60");
        click(apply, R.id.btn_submit);
        enterPassword("000000");
        waitFor("the wrong password", () -> "交易密码错误, 请重新输入".equals(toast()));
        // After a wrong password the password dialog stays open for another try.
        assertTrue(shownDialog(R.id.password_view) != null);
        // the box was cleared: confirm with it empty asks for the password, not the old one again
        click(shownDialog(R.id.password_view).findViewById(R.id.btn_dialog_confirm));
        assertEquals("请输入交易密码", toast());
        enterPassword("112233");
        assertTrue(next() instanceof WithdrawalResultsActivity);
        // The 60 withdrawn moves from the balance into frozen money: 100 − 60 leaves 40 in the
        // balance and 60 frozen.
        assertTrue(api("13940000004", "GET", "wallet/info").contains("\"balance\":40.0,\"freezeBalance\":60.0"));

        MyWalletActivity again = openWallet(main);
        waitFor("the balance", () -> text(again, R.id.ntv_balance).equals("￥40.00"));
        click(again, R.id.btn_me_my_wallet_withdraw);
        // The seven-day rule refuses the second withdrawal with a toast and starts no screen, as
        // the null check shows.
        assertEquals("余额仅允许7天提取一次, 请稍后再试", toast());
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void withdrawWithoutWeChatOrPasswordGoesThroughBindingAndPasswordSetup() {
        MainActivity main = loginAs("13940000005", true);
        earn("13940000005", 80);
        MyWalletActivity wallet = openWallet(main);
        waitFor("the balance", () -> text(wallet, R.id.ntv_balance).equals("￥80.00"));
        click(wallet, R.id.btn_me_my_wallet_withdraw);
        // Without a bound WeChat account the withdraw button leads to the account screen. Once
        // bound, the flow continues straight to the application form.
        MyAccountActivity account = (MyAccountActivity) next();
        assertEquals("请绑定微信后进行提现", toast());
        click(account, R.id.ll_bind_wxpay);
        weChatAnswers(WXEntryActivity.class, authResp("auth-code-5"));
        Dialog name = waitForDialog(R.id.et_dialog_name);
        ((TextView) name.findViewById(R.id.et_dialog_name)).setText("李工");
        click(name.findViewById(R.id.btn_dialog_confirm));
        WithdrawalApplicationActivity apply = (WithdrawalApplicationActivity) next();
        assertEquals("80.00元", text(apply, R.id.tv_balance));
        type(apply, R.id.et_withdrawal_amount, "30");
        click(apply, R.id.btn_submit);
        // Without a trade password, submitting goes to password setup first, then back to the
        // password dialog for this application.
        FeedbackThreeActivity three = (FeedbackThreeActivity) next();
        setPasswordOn(three, "13940000005", "778899");
        enterPassword("778899");
        assertTrue(next() instanceof WithdrawalResultsActivity);
        // 80 − 30 leaves 50 in the balance and 30 frozen.
        assertTrue(api("13940000005", "GET", "wallet/info").contains("\"balance\":50.0,\"freezeBalance\":30.0"));
    }

    // ------------------------------------------------------------------ security deposit

    @Test
    public void payTheSecurityDepositThroughWeChatPay() {
        MainActivity main = loginAs("13940000006", true);
        click(main, R.id.ll_home_security_deposit);
        Activity deposit = next();
        click(deposit, R.id.btn_pay_a_deposit);
        Activity pay = next();
        type(pay, R.id.et_amount, "1000");
        click(pay, R.id.btn_pay_a_deposit_next);
        RechargeActivity recharge = (RechargeActivity) next();
        assertEquals("1000.00", text(recharge, R.id.tv_amount));
        // The pay button enables only after the wallet info loads.
        waitFor("the wallet", () -> recharge.findViewById(R.id.btn_pay_immediately).isEnabled());
        assertTrue(BackendServer.rechargeOrders("13940000006").isEmpty());
        click(recharge, R.id.btn_pay_immediately);
        // The order is created on the backend before the app tries to open WeChat, which is not
        // installed here, hence the toast.
        waitFor("the WeChat Pay order", () -> BackendServer.rechargeOrders("13940000006").size() == 1
                && "请先安装微信应用".equals(toast()));
        String order = BackendServer.rechargeOrders("13940000006").get(0);

        // the payer backs out in WeChat: nothing is asked, nothing credited
        weChatAnswers(WXPayEntryActivity.class, payResp(-2));
        // WeChat says paid, but the payment service has not confirmed it yet
        weChatAnswers(WXPayEntryActivity.class, payResp(0));
        // Real time passes while the main looper keeps running, so any status polling gets the
        // chance to run. The screen must stay open because the backend still reports the order
        // unpaid.
        sleepIdle(2500);
        assertFalse(recharge.isFinishing());
        assertTrue(api("13940000006", "GET", "wallet/info").contains("\"securityDeposit\":0.0"));

        // markPaid returns true here, which shows the order was found and marked paid on the
        // backend.
        assertTrue(BackendServer.markPaid(order));
        waitFor("the result", recharge::isFinishing);
        Activity result = next();
        assertTrue(result instanceof RechargeResultActivity);
        // On success the whole payment chain closes, including the deposit screen and the amount
        // screen.
        assertTrue(deposit.isFinishing() && pay.isFinishing());
        assertTrue(api("13940000006", "GET", "wallet/info").contains("\"securityDeposit\":1000.0"));
        // the deposit raises the engineer to V2
        click(result, R.id.btn_to_home);
        MainActivity home = (MainActivity) next();
        meTab(home);
        waitFor("the new level", () -> "认证工程师V2".equals(text(home, R.id.tv_me_certification_level)));
    }

    @Test
    public void depositRecordsAndRefundWithAReason() {
        MainActivity main = loginAs("13940000007", true);
        payDeposit("13940000007", 1000);
        bindWeChat("13940000007");
        click(main, R.id.ll_home_security_deposit);
        Activity deposit = next();
        click(deposit, R.id.base_tv_right);
        PopupWindow more = shadowOf(app()).getLatestPopupWindow();
        click(more.getContentView().findViewById(R.id.rl_see_security_deposit_record));
        Activity records = next();
        RecyclerView rows = records.findViewById(R.id.recyclerView);
        // A paid deposit shows in its records as 用户缴纳.
        waitFor("the deposit record", () -> rows.getAdapter() != null && texts(rows).contains("用户缴纳"));
        records.finish();

        click(deposit, R.id.base_tv_right);
        click(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_apply_refund_of_deposit));
        Activity refund = next();
        waitFor("the deposit", () -> text(refund, R.id.tv_balance).contains("1000.00"));
        type(refund, R.id.et_amount, "400");
        click(refund, R.id.btn_apply_return);
        // A refund without a reason is refused before the password is asked for.
        assertEquals("请选择退还原因", toast());
        click(refund, R.id.tv_select);
        Dialog reasons = ShadowDialog.getLatestDialog();
        click(reasons.findViewById(R.id.tv_confirm));
        // The default reason is read back from the screen, so the saved application can be checked
        // for it.
        String reason = text(refund, R.id.tv_select);
        // no trade password yet: 交易密码管理, then back here to the password dialog
        click(refund, R.id.btn_apply_return);
        setPasswordOn((FeedbackThreeActivity) next(), "13940000007", "314159");
        // within three months of paying, the deposit stays
        enterPassword("314159");
        waitFor("the lock", () -> "保证金未满3个月不得退还, 请稍后再试".equals(toast()));

        // The backend clock moves forward 91 days in milliseconds, past the three-month lock. The
        // 91L keeps the product in long, since 7,862,400,000 overflows an int.
        BackendServer.advanceTime(91L * 24 * 3600 * 1000);
        click(refund, R.id.btn_apply_return);
        enterPassword("314159");
        waitFor("the refund", () -> "成功提交申请".equals(toast()));
        assertTrue(refund.isFinishing());
        String info = api("13940000007", "GET", "withdraw-application");
        // The application records 400 from the security deposit together with the chosen reason.
        assertTrue(info, info.contains("\"amount\":400.0,\"category\":\"securityDeposit\"") && info.contains(reason));
        // 1000 − 400 leaves 600 on deposit once the refund is applied for.
        assertTrue(api("13940000007", "GET", "wallet/info").contains("\"securityDeposit\":600.0"));
    }

    // ------------------------------------------------------------------ helpers

    private static void meTab(MainActivity main) {
        ViewPager tabs = main.findViewById(R.id.main_viewpager);
        tabs.setCurrentItem(3);
        idle();
    }

    /** Opens 我的钱包 from the me tab. */
    private static MyWalletActivity openWallet(MainActivity main) {
        meTab(main);
        click(main, R.id.ll_me_my_wallet);
        return (MyWalletActivity) next();
    }

    /** The member carries out a paid order to its settlement, so the wallet holds its amount. */
    private static void earn(String phone, double amount) {
        // The order is created on the backend with the given amount, so settling it credits that
        // amount to the member who grabbed it.
        int id = BackendServer.addOrder("钱包测试订单", "platformQuote", "95", "00", "110000", amount);
        String o = "task-order/" + id;
        // The steps must run in this order, each moving the order to the state the next needs:
        // grab, start and end service, send the acceptance code, accept with that code, then
        // settle the fee.
        api(phone, "PUT", o + "/grab", "{}");
        api(phone, "PUT", o + "/start-service", "{}");
        api(phone, "PUT", o + "/end-service", "{}");
        api(phone, "GET", o + "/acceptance/verification-code/send");
        api(phone, "PUT", o + "/acceptance", "{\"verificationCode\":\"" + BackendServer.lastAcceptanceCode(id) + "\"}");
        api(phone, "PUT", o + "/fee-settlement", "{}");
    }

    /** Outside the screens under test: a bound WeChat account. */
    private static void bindWeChat(String phone) {
        BackendServer.registerWeChatCode("code-" + phone, "openid-" + phone, "微信" + phone);
        // Exchanging the code first makes the backend know the openid that the bind call then
        // attaches to the member.
        api(phone, "GET", "wechat/oauth/user-info?code=code-" + phone);
        api(phone, "PUT", "member/bind/we-chat", "{\"openId\":\"openid-" + phone + "\"}");
    }

    /** Outside the screens under test: a trade password. */
    private static void setPassword(String phone, String password) {
        api(phone, "GET", "verificationcode/send?phone=" + phone);
        // The code read back is the one just sent, so it must be read after the send call.
        api(phone, "PUT", "wallet/password", "{\"newPassword\":\"" + password + "\",\"verificationCode\":\""
                + BackendServer.lastCode(phone) + "\"}");
    }

    /** Outside the screens under test: a deposit paid through WeChat Pay. */
    private static void payDeposit(String phone, double amount) {
        api(phone, "POST", "wallet/securityDeposit/recharge", "{\"amount\":" + amount + ",\"paymentChannel\":\"tenPay\"}");
        List<String> orders = BackendServer.rechargeOrders(phone);
        // The newest recharge order is the one just created, and marking it paid credits the
        // deposit.
        assertTrue(BackendServer.markPaid(orders.get(orders.size() - 1)));
    }

    private static SendAuth.Resp authResp(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        // The fixed state string is sent back with the auth reply.
        resp.state = "dowater_bind_wechat";
        return resp;
    }

    private static PayResp payResp(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return resp;
    }

    /** The WeChat app answers: the intent it sends to the app's wxapi entry screen (SDK message format). */
    private static void weChatAnswers(Class<? extends Activity> entry, BaseResp resp) {
        Bundle extras = new Bundle();
        // toBundle writes the reply's fields in the SDK's own keys, and the _mmessage extras below
        // give the sender details.
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=stand-in";
        int sdk = 637928448;
        String pkg = "com.tencent.mm";
        Intent intent = new Intent(app(), entry).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", checksum(content + sdk + pkg + "mMcShCsTr"));
        open(intent);
    }

    private static byte[] checksum(String text) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.substring(1, 9).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5)).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            // MD5 is always present on the JVM, so a failure here fails the test instead of being
            // handled.
            throw new AssertionError(e);
        }
    }

    /** The dialog on show that holds the view (the loading HUD is a dialog too). */
    private static Dialog shownDialog(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The search runs newest first and skips dialogs no longer showing, since a loading dialog
        // can show at the same time as the one wanted.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static Dialog waitForDialog(int id) {
        // The dialog is looked up again after the wait, because the lambda cannot return it.
        waitFor("a dialog", () -> shownDialog(id) != null);
        return shownDialog(id);
    }

    /** Types the trade password into the password dialog, which submits when six digits are in. */
    private static void enterPassword(String password) {
        Dialog dialog = waitForDialog(R.id.password_view);
        PasswordBox box = dialog.findViewById(R.id.password_view);
        // Setting all six digits at once lets the box submit by itself. idle then runs the submit.
        box.getEditText().setText(password);
        idle();
    }

    /** On 交易密码管理: the phone, the SMS code it was sent, the password twice. */
    private static void setPasswordOn(FeedbackThreeActivity three, String phone, String password) {
        // The code sent at login is remembered, so the wait below ends only when a newer code has
        // been sent.
        String loginCode = BackendServer.lastCode(phone);
        type(three, R.id.et_phone, phone);
        click(three, R.id.tv_get_code);
        waitFor("the SMS code", () -> !BackendServer.lastCode(phone).equals(loginCode));
        type(three, R.id.et_code, BackendServer.lastCode(phone));
        type(three, R.id.et_p, password);
        type(three, R.id.et_p2, password);
        click(three, R.id.btn_confirm);
        waitFor("the password", () -> "设置成功".equals(toast()));
        // A successful setup closes the screen, returning to whatever flow opened it.
        assertTrue(three.isFinishing());
    }

    private static void sleepIdle(long millis) {
        // This waits by the wall clock, not by Robolectric time, and idles the main looper every
        // 50 ms so posted work keeps running.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
