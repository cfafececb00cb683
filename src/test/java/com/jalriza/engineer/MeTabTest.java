/*
 * Exercises the me tab and its screens: credit score, leaderboards, statistics, evaluations,
 * feedback, settings switches, about and placing an order, and app updates. Test data is made
 * directly in BackendServer and through api calls acting as other members or as the engineer
 * outside the screens. Screens are reached through meTab and settings, and each opened activity is
 * taken with next(). Lists are read with rows, which scrolls each adapter position into view and
 * collects the texts shown. Update tests combine updateDialog with downloadService, which plays
 * the system download service, and WeChatStandIn installs a WeChat package whose content provider
 * records mini-program launches.
 */
package com.jalriza.engineer;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.jalriza.backend.BackendServer;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_base.util.SpUtils;
import com.jalriza.component_main.activity.MainActivity;
import com.jalriza.component_me.activity.AboutActivity;
import com.jalriza.component_me.activity.AndroidOPermissionActivity;
import com.jalriza.component_me.activity.CreditScoreActivity;
import com.jalriza.component_me.activity.EvaluationManagementActivity;
import com.jalriza.component_me.activity.FeedbackActivity;
import com.jalriza.component_me.activity.LeaderboardActivity;
import com.jalriza.component_me.activity.SettingsActivity;
import com.jalriza.component_me.activity.StatisticsActivity;
import com.jalriza.component_me.activity.WantToPlaceAnOrderActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rest of the me tab and settings, the app update. */
public class MeTabTest extends AppTestBase {

    /**
     * The host keeps one process for all tests, each with new app folders: what is cached for the
     * process (SpUtils' preferences, FileProvider's folder roots) is dropped, as a new process would.
     */
    @Test
    public void creditScoreListsEachChangeAndOpensItsRules() {
        String phone = "13980000001";
        MainActivity main = loginAs(phone, true);
        // The deduction is made after log-in. The list then shows the header row and two changes,
        // the deduction above the +100 row, and scores removes their dates.
        BackendServer.punish(phone, 5, "超时未开始服务");
        meTab(main);
        click(main, R.id.ll_me_my_credit_score);
        Activity credit = next();
        assertEquals(CreditScoreActivity.class, credit.getClass());
        RecyclerView list = credit.findViewById(R.id.recyclerView);
        waitFor("the records", () -> rows(list).size() == 3);
        assertEquals(Arrays.asList("日期|分数变动|", "-5分", "+100分"), scores(rows(list)));
        // The score is the sum of the rows: +100 − 5 = 95. It is awaited because the user data
        // refreshes asynchronously.
        waitFor("the score", () -> Integer.valueOf(95).equals(LoginManager.getUser().getCreditScore()));
        View gauge = credit.findViewById(R.id.credit_score_view);
        // A positive size shows that the gauge was actually laid out.
        assertTrue("the gauge is " + gauge.getWidth() + "x" + gauge.getHeight(),
                gauge.getWidth() > 0 && gauge.getHeight() > 0);

        click(credit, R.id.base_tv_right);
        X5WebActivity rules = (X5WebActivity) next();
        waitFor("the rules", () -> "信用分规则".equals(text(rules, R.id.base_tv_top_header_title)));
        // html reads the markup the web view last loaded, because the rules page is loaded as data
        // and not from an address.
        assertTrue(html(rules).contains("违规扣分"));
    }

    @Test
    public void leaderboardsRankByOrdersTakenAndQuotesMadeWithMyPlace() throws Exception {
        String me = "13980000002", other = "13980000003";
        MainActivity main = loginAs(me, true);
        signIn(other, true);
        // The other member grabs two orders and this member one, so the other member must rank
        // higher on the orders board.
        grab(other, 2);
        grab(me, 1);
        for (int i = 0; i < 2; i++) {
            // Two orders are quoted by this member only; the backend clock advances between the
            // quotes.
            int quoted = BackendServer.addOrder("曝气系统报价" + i, "engineerQuote", "95", "00", "330000", 900);
            api(me, "PUT", "task-order/" + quoted + "/engineer-quote", "{\"amount\":880}");
            BackendServer.advanceTime(3000);
        }
        meTab(main);
        click(main, R.id.ll_me_leaderboard);
        Activity board = next();
        assertEquals(LeaderboardActivity.class, board.getClass());
        ViewPager pager = board.findViewById(R.id.viewpager);

        RecyclerView orders = tabList(board, 0);
        waitFor("the order board", () -> rows(orders).size() > 2 && rows(orders).get(0).contains("名"));
        List<String> rows = rows(orders);
        // Row 0 is the member's own summary, so a row's list index equals its rank. For example,
        // if the other member is at index 1 and this member at 2, the summary reads rank 2. That
        // is why mine is placed straight into the expected text.
        int mine = indexOf(rows, "工程师0002|1|"), others = indexOf(rows, "工程师0003|2|");
        assertTrue(rows.toString(), others > 0 && mine > others);
        assertEquals("工程师0002|接单数量：1|第" + mine + "名，继续加油|接单数量|", rows.get(0));

        // The pager moves to the quote page and idles so that page's fragment builds its list.
        pager.setCurrentItem(1);
        idle();
        RecyclerView quotes = tabList(board, 1);
        waitFor("the quote board", () -> rows(quotes).size() > 1 && rows(quotes).get(0).contains("报价数量：2"));
        assertEquals("工程师0002|报价数量：2|第1名，继续加油|报价数量|", rows(quotes).get(0));
        // With two quotes this member leads, so the member's ranking row sits directly below the
        // summary, at index 1.
        assertEquals(1, indexOf(rows(quotes), "工程师0002|2|"));
    }

    @Test
    public void statisticsCountThisMonthsOrdersIncomeAndCases() throws Exception {
        String phone = "13980000004";
        MainActivity main = loginAs(phone, true);
        // Both orders are grabbed, but only the first is completed and settled. Each order is
        // priced 1000, so the total and this month's income are both 1000.00.
        int[] ids = grab(phone, 2);
        complete(phone, ids[0], true);
        BackendServer.addAfterSale(ids[0], "complaint", "pending");
        // One complaint and one after-sale case are added, one for each order, giving a count of 1
        // for each.
        BackendServer.addAfterSale(ids[1], "afterSale", "pending");
        meTab(main);
        click(main, R.id.ll_me_statistics);
        Activity stats = next();
        assertEquals(StatisticsActivity.class, stats.getClass());
        waitFor("the figures", () -> "2".equals(text(stats, R.id.tv_this_month_orders_count)));
        assertEquals("1000.00", text(stats, R.id.tv_sum_income));
        assertEquals("1000.00", text(stats, R.id.tv_this_month_income));
        assertEquals("0", text(stats, R.id.tv_last_month_orders_count));
        assertEquals("1", text(stats, R.id.tv_this_month_complaint_count));
        assertEquals("1", text(stats, R.id.tv_this_month_after_sale_count));
        assertEquals("已加入净源通接活1天", text(stats, R.id.tv_duration_day));
    }

    @Test
    public void receivedEvaluationsAreSortedIntoGoodMedianAndBad() throws Exception {
        String phone = "13980000005";
        MainActivity main = loginAs(phone, true);
        int[] ids = grab(phone, 3);
        String[] comments = {"非常专业", "还算可以", "迟到很久"};
        // Each row holds one order's three star ratings. The comments are ordered to match the
        // tabs (good, median, bad), so each tab must show exactly its own one row.
        int[][] stars = {{5, 5, 4}, {3, 3, 3}, {1, 2, 1}};
        for (int i = 0; i < 3; i++) {
            complete(phone, ids[i], false);
            BackendServer.appraise(ids[i], stars[i][0], stars[i][1], stars[i][2], comments[i]);
        }
        meTab(main);
        click(main, R.id.ll_me_evaluation_management);
        Activity evaluations = next();
        assertEquals(EvaluationManagementActivity.class, evaluations.getClass());
        ViewPager pager = evaluations.findViewById(R.id.viewpager);
        for (int tab = 0; tab < 3; tab++) {
            pager.setCurrentItem(tab);
            idle();
            RecyclerView list = tabList(evaluations, tab);
            String comment = comments[tab];
            waitFor("the " + comment + " tab", () -> rows(list).size() == 1);
            // A row shows the comment and then the order number, which is fetched from the backend
            // by id.
            assertEquals(comment + "|订单编号：" + orderNumber(ids[tab]) + "|", rows(list).get(0));
        }
    }

    @Test
    public void feedbackListShowsRepliedFeedbackAndSendsANewOne() throws Exception {
        String me = "13980000006", other = "13980000007";
        MainActivity main = loginAs(me, true);
        signIn(other, false);
        api(other, "POST", "feedback", "{\"type\":\"建议\",\"content\":\"希望增加夜间接单提醒\"}");
        // The other member's feedback gets a reply and must appear in this member's list, at index
        // 1.
        BackendServer.replyFeedback(feedbackId(other), "已排期开发");
        meTab(main);
        click(main, R.id.ll_me_feedback);
        FeedbackActivity feedback = (FeedbackActivity) next();
        RecyclerView list = feedback.findViewById(R.id.recyclerView);
        waitFor("the feedback list", () -> rows(list).size() == 2);
        assertEquals("工程师0007|希望增加夜间接单提醒|回复：已排期开发|", rows(list).get(1));

        click(feedback, R.id.btn_send);
        // Empty content is refused with a toast, and nothing is sent.
        assertEquals("请填写内容", toast());
        type(feedback, R.id.et_content, "提现到账太慢");
        click(feedback, R.id.btn_send);
        waitFor("the feedback sent", () -> "发送成功".equals(toast()));
        assertTrue(api(me, "GET", "my/feedback", null).contains("提现到账太慢"));
        // The reply comes after sending, so the screen is reopened to fetch the list again, which
        // then holds three rows.
        BackendServer.replyFeedback(feedbackId(me), "已加快审核");
        feedback.finish();
        click(main, R.id.ll_me_feedback);
        RecyclerView again = next().findViewById(R.id.recyclerView);
        waitFor("my replied feedback", () -> rows(again).size() == 3);
        assertEquals("工程师0006|提现到账太慢|回复：已加快审核|", rows(again).get(1));
    }

    @Test
    public void suspendAndNightSwitchesAreKeptPerUserAndSetTheSilenceTime() {
        MainActivity main = loginAs("13980000008", true);
        Activity settings = settings(main);
        CompoundButton suspend = settings.findViewById(R.id.sb_me_setting_order_suspended);
        CompoundButton night = settings.findViewById(R.id.sb_me_setting_do_not_disturb);
        // A new member starts with both switches off and no silence time set.
        assertFalse(suspend.isChecked() || night.isChecked());
        assertNull(JPushInterface.getSilenceTime());
        click(suspend);
        click(night);
        // The night switch sets the push silence period, given as start hour, start minute, end
        // hour, end minute: 22:00 to 07:00.
        assertArrayEquals(new int[]{22, 0, 7, 0}, JPushInterface.getSilenceTime());

        settings.finish();
        // Reopening settings shows both switches still on, so they are stored and not just held in
        // the views.
        settings = settings(main);
        assertTrue(((CompoundButton) settings.findViewById(R.id.sb_me_setting_order_suspended)).isChecked());
        assertTrue(((CompoundButton) settings.findViewById(R.id.sb_me_setting_do_not_disturb)).isChecked());

        // The test logs out through the confirm dialog and logs in as another member. Both
        // switches come up off and the silence time is cleared, so the settings are kept per
        // member.
        click(settings, R.id.btn_me_settings_exit);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm));
        Activity login = next();
        BackendServer.createMember("13980000009", true);
        type(login, R.id.et_account, "13980000009");
        click(login, R.id.btn_get_code);
        waitFor("the SMS code", () -> BackendServer.lastCode("13980000009") != null);
        type(login, R.id.et_pwd, BackendServer.lastCode("13980000009"));
        click(login, R.id.btn_login);
        settings = settings((MainActivity) next());
        assertFalse(((CompoundButton) settings.findViewById(R.id.sb_me_setting_order_suspended)).isChecked());
        assertFalse(((CompoundButton) settings.findViewById(R.id.sb_me_setting_do_not_disturb)).isChecked());
        assertNull(JPushInterface.getSilenceTime());
    }

    @Test
    public void aboutShowsTheVersionAndPlacingAnOrderLaunchesTheMiniProgram() {
        WeChatStandIn.install();
        MainActivity main = loginAs("13980000010", true);
        Activity settings = settings(main);
        click(settings, R.id.rl_me_setting_about);
        Activity about = next();
        assertEquals(AboutActivity.class, about.getClass());
        assertEquals("v 1.0.0", text(about, R.id.tv_version_name));

        about.finish();
        click(settings, R.id.rl_me_setting_order);
        Activity order = next();
        assertEquals(WantToPlaceAnOrderActivity.class, order.getClass());
        click(order, R.id.iv_applets);
        assertEquals(1, WeChatStandIn.launches.size());
        String[] launch = WeChatStandIn.launches.get(0);
        assertEquals("/launchWXMiniprogram", launch[0]);
        assertEquals("pages/index?token=" + BackendServer.tokenOf("13980000010"), launch[3]);
        assertEquals("0", launch[4]);
        // After the provider call, the app brings WeChat's launcher activity to the front.
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals("WeChat comes to the front", "com.tencent.mm", opened.getComponent().getPackageName());
    }

    @Test
    public void anOptionalUpdateFoundAtStartIsSnoozedForThreeDaysOrUntilANewerOne() {
        // Version 2 is optional and is published before the main screen opens, so the check at
        // start-up finds it.
        BackendServer.publishVersion(2, false, "修复若干问题", "update-2".getBytes(StandardCharsets.UTF_8));
        MainActivity main = openMain();
        Dialog dialog = updateDialog("修复若干问题");
        assertTrue(dialog.findViewById(R.id.btn_dialog_cancel).isShown());
        click(dialog.findViewById(R.id.btn_dialog_cancel));
        assertFalse(dialog.isShowing());
        // Cancelling only closes the dialog; no download is queued.
        assertEquals(0, downloads().getRequestCount());

        main = restart(main);
        // Right after cancelling, the same version is snoozed.
        assertNull(updateDialog(null));
        // nearly three days later, then three (the app reads the host's own clock, so the time of
        // the decline is moved back instead)
        long declined = SpUtils.getDefault().getLong("SP_KEY_VERSION_CODE_PRE_TIME", 0);
        // The offsets are in seconds (3 × 24 × 3600 = 259200). Adding 60 leaves one minute short
        // of three days, so the dialog stays hidden; without it the full three days have passed
        // and the dialog shows.
        SpUtils.getDefault().putLong("SP_KEY_VERSION_CODE_PRE_TIME", declined - 3 * 24 * 3600 + 60);
        main = restart(main);
        assertNull(updateDialog(null));
        SpUtils.getDefault().putLong("SP_KEY_VERSION_CODE_PRE_TIME", declined - 3 * 24 * 3600);
        main = restart(main);
        click(updateDialog("修复若干问题").findViewById(R.id.btn_dialog_cancel));
        // A newer version shows at once, even though the previous one was just declined.
        BackendServer.publishVersion(3, false, "新增排行榜", "update-3".getBytes(StandardCharsets.UTF_8));
        restart(main);
        updateDialog("新增排行榜");
    }

    @Test
    public void aForcedUpdateDownloadsTheFileAndInstallsItOnceInstallsAreAllowed() throws Exception {
        byte[] apk = "engineer-2.0.0".getBytes(StandardCharsets.UTF_8);
        BackendServer.publishVersion(2, true, "重要安全更新", apk);
        openMain();
        Dialog dialog = updateDialog("重要安全更新");
        // A forced update hides cancel and ignores back, so confirming is the only way on.
        assertFalse("no second button", dialog.findViewById(R.id.btn_dialog_cancel).isShown());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue("back does not close it", dialog.isShowing());
        click(dialog.findViewById(R.id.btn_dialog_confirm));

        // After the download, the app asks for install permission by starting the unknown-sources
        // settings screen for a result.
        downloadService();
        AndroidOPermissionActivity ask = (AndroidOPermissionActivity) next();
        Intent settings = shadowOf(ask).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // The permission is granted and RESULT_OK returned, so the asking screen finishes and
        // starts the installer with a content URI.
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(ask).receiveResult(settings, Activity.RESULT_OK, null);
        assertTrue(ask.isFinishing());
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The bytes read back through the content resolver must equal the published bytes exactly.
        try (InputStream in = app().getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(apk, in.readAllBytes());
        }
    }

    @Test
    public void settingsCheckSaysLatestForTheSameVersionAndOffersANewerOne() throws Exception {
        // Version 1 is the app's own version, so the check from settings reports that it is the
        // latest.
        BackendServer.publishVersion(1, false, "首个版本", new byte[0]);
        Activity settings = settings(loginAs("13980000011", true));
        click(settings, R.id.rl_me_setting_check_update);
        Dialog latest = updateDialog(app().getString(R.string.cur_is_latest));
        click(latest.findViewById(R.id.btn_dialog_confirm));

        byte[] apk = "engineer-2.1.0".getBytes(StandardCharsets.UTF_8);
        BackendServer.publishVersion(2, false, "优化设置页", apk);
        click(settings, R.id.rl_me_setting_check_update);
        Dialog update = updateDialog("优化设置页");
        click(update.findViewById(R.id.btn_dialog_confirm));
        // The permission is granted before the download this time, so the installer starts without
        // the permission screen.
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
        downloadService();
        Intent install = shadowOf(app()).getNextStartedActivity();
        try (InputStream in = app().getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(apk, in.readAllBytes());
        }
    }

    // ---------------------------------------------------------------- helpers

    private static View meTab(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        // Page 3 of the main pager is the me tab; the idle lets its fragment create its view.
        pager.setCurrentItem(3);
        idle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(3).getView();
    }

    private static Activity settings(MainActivity main) {
        meTab(main);
        click(main, R.id.ib_me_setting);
        Activity settings = next();
        assertEquals(SettingsActivity.class, settings.getClass());
        return settings;
    }

    /** The list of a tab page of a screen's view pager. */
    private static RecyclerView tabList(Activity screen, int tab) {
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // The screen's pager adapter is asked for that page's fragment, and the list is taken from
        // its view.
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.recyclerView);
    }

    /** The visible texts of each row of a list, in order. */
    private static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // The adapter is checked on every pass. Each position is scrolled to and idled so its
        // holder is bound; missing or hidden holders are skipped, so the result can be shorter
        // than the item count.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && holder.itemView.isShown()) {
                out.add(texts(holder.itemView));
            }
        }
        return out;
    }

    private static int indexOf(List<String> rows, String text) {
        for (int i = 0; i < rows.size(); i++) {
            // Matching is by substring, and the first match wins; -1 means no row matched.
            if (rows.get(i).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Credit rows without their dates (the header row kept whole). */
    private static List<String> scores(List<String> rows) {
        List<String> out = new ArrayList<>();
        for (String r : rows) {
            // Each other row loses everything up to its first '|' and its trailing '|', so
            // "d|-5分|" becomes "-5分".
            out.add(r.startsWith("日期") ? r : r.substring(r.indexOf('|') + 1, r.length() - 1));
        }
        return out;
    }

    private static String html(X5WebActivity web) {
        return shadowOf((android.webkit.WebView) web.webView.getView()).getLastLoadDataWithBaseURL().data;
    }

    /** The update dialog showing this text, waited for; with null, asserts that none shows. */
    private static Dialog updateDialog(String content) {
        if (content == null) {
            // the version check has had time to answer
            long end = System.currentTimeMillis() + 1500;
            while (System.currentTimeMillis() < end) {
                idle();
            }
            assertNull(dialogShowing(R.id.et_dialog_desc));
            return null;
        }
        // The wait ends only when a shown dialog's description text equals the expected content.
        waitFor("the update dialog", () -> dialogShowing(R.id.et_dialog_desc) != null
                && content.equals(text(dialogShowing(R.id.et_dialog_desc), R.id.et_dialog_desc)));
        return dialogShowing(R.id.et_dialog_desc);
    }

    /** The dialog on show that holds the view (the loading HUD is a dialog too). */
    private static Dialog dialogShowing(int id) {
        // Looking for the view skips other dialogs, such as the loading HUD. The first shown match
        // is returned.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    private static String text(Dialog dialog, int id) {
        return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Leaves the app and opens it again from the launcher. */
    private static MainActivity restart(MainActivity main) {
        // The shown-dialog list is cleared, so dialogs from the previous run are not found after
        // the restart.
        ShadowDialog.reset();
        main.finish();
        idle();
        return openMain();
    }

    private static ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /**
     * The system's download service: fetches the last request's address into its destination and
     * announces the download complete, as DownloadManager does. Returns the download id.
     */
    private static long downloadService() throws Exception {
        ShadowDownloadManager manager = downloads();
        DownloadManager.Request request = null;
        // Request ids are scanned from 0 until as many non-null requests as the count have been
        // seen; the last one found, with the highest id, is used.
        for (long id = 0, seen = 0; seen < manager.getRequestCount(); id++) {
            if (manager.getRequest(id) != null) {
                request = manager.getRequest(id);
                seen++;
            }
        }
        assertNotNull("a download was asked for", request);
        ShadowDownloadManager.ShadowRequest r = shadowOf(request);
        // The test fetches the request's URL over HTTP, requires a 200 response, writes the body
        // to the destination path and then broadcasts completion with the request id.
        HttpURLConnection c = (HttpURLConnection) new URL(r.getUri().toString()).openConnection();
        assertEquals(200, c.getResponseCode());
        Files.write(new File(r.getDestination().getPath()).toPath(), c.getInputStream().readAllBytes());
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, r.getId()));
        idle();
        return r.getId();
    }

    /** Outside the screens under test: another member signs in on their own phone. */
    private static void signIn(String phone, boolean certified) throws Exception {
        BackendServer.createMember(phone, certified);
        // Null is passed for the acting member, so the code request and the log-in are made as a
        // member who is not logged in yet.
        api(null, "GET", "verificationcode/send?phone=" + phone, null);
        api(null, "POST", "login", "{\"phone\":\"" + phone + "\",\"code\":\"" + BackendServer.lastCode(phone) + "\"}");
    }

    /** Outside the screens under test: the engineer grabs new orders in the hall. */
    private static int[] grab(String phone, int count) throws Exception {
        int[] ids = new int[count];
        for (int i = 0; i < count; i++) {
            // Each order is a platform-quote order priced 1000, grabbed by this engineer at once.
            ids[i] = BackendServer.addOrder("设备维修" + phone + "-" + i, "platformQuote", "95", "00", "330000", 1000);
            api(phone, "PUT", "task-order/" + ids[i] + "/grab", null);
        }
        return ids;
    }

    /** Outside the screens under test: service, acceptance with the orderer's code, settlement. */
    private static void complete(String phone, int id, boolean settle) throws Exception {
        // Steps run in the order the order moves through: start, end, send the acceptance code,
        // accept with that code, then settle if asked.
        api(phone, "PUT", "task-order/" + id + "/start-service", null);
        api(phone, "PUT", "task-order/" + id + "/end-service", "{\"attachments\":[]}");
        api(phone, "GET", "task-order/" + id + "/acceptance/verification-code/send", null);
        api(phone, "PUT", "task-order/" + id + "/acceptance",
                "{\"verificationCode\":\"" + BackendServer.lastAcceptanceCode(id) + "\"}");
        if (settle) {
            api(phone, "PUT", "task-order/" + id + "/fee-settlement", null);
        }
    }

    private static String orderNumber(int id) throws Exception {
        // The order number is pulled out of the order's JSON with a regular expression.
        Matcher m = Pattern.compile("\"orderNumber\":\"(\\w+)\"").matcher(api(null, "GET", "task-order/" + id, null));
        assertTrue(m.find());
        return m.group(1);
    }

    private static int feedbackId(String phone) throws Exception {
        // The first "id" in the feedback JSON is taken.
        Matcher m = Pattern.compile("\"id\":(\\d+)").matcher(api(phone, "GET", "my/feedback", null));
        assertTrue(m.find());
        return Integer.parseInt(m.group(1));
    }

    /**
     * The WeChat app, an absent peer: installed under its package name with the certificate the
     * SDK checks for, with a launcher screen, and with the content provider through which the SDK
     * hands it a mini-program launch. The provider records each request (path, then the selection
     * arguments the SDK sends: app id, mini program, page path, build type, ...).
     */
    public static class WeChatStandIn extends ContentProvider {
        /**
         * The list is static, so requests recorded by any provider instance are seen by the test;
         * install clears it.
         */
        static final List<String[]> launches = new ArrayList<>();

        static void install() {
            launches.clear();
            PackageInfo wx = new PackageInfo();
            wx.packageName = "com.tencent.mm";
            // The package carries the certificate taken from the SDK, so the SDK's signature check
            // accepts it.
            wx.signatures = new Signature[]{new Signature(certificate())};
            shadowOf(app().getPackageManager()).installPackage(wx);
            ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            // A MAIN/LAUNCHER filter on this activity gives the app something to start when it
            // brings WeChat forward.
            shadowOf(app().getPackageManager()).addActivityIfNotPresent(launcher);
            IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
            main.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app().getPackageManager()).addIntentFilterForActivity(launcher, main);
            // The provider is registered under the authority the SDK queries, so its launch
            // request reaches query.
            Robolectric.setupContentProvider(WeChatStandIn.class, "com.tencent.mm.sdk.comm.provider");
        }

        /** WeChat's signing certificate, as the served SDK compares it (a constant of its class). */
        private static String certificate() {
            try (InputStream in = WXAPIFactory.class.getResourceAsStream("WXApiImplComm.class")) {
                // ISO-8859-1 maps every byte to one char, so the hex constant in the class file
                // survives as text for the regex to find.
                Matcher m = Pattern.compile("308202[0-9a-f]{500,}").matcher(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
                assertTrue(m.find());
                return m.group();
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The URI path comes first, followed by the selection arguments in the order received,
            // so tests read them by index.
            List<String> request = new ArrayList<>();
            request.add(uri.getPath());
            request.addAll(Arrays.asList(args));
            launches.add(request.toArray(new String[0]));
            // No cursor is returned; the test needs only the recorded request.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
