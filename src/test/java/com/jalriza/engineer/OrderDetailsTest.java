/*
 * Walks the engineer's path through one order's details screen: viewing and sharing, grabbing,
 * quoting, starting, uploading and finishing, acceptance, settlement, extra fees, calling the
 * orderer, notes and plan attachments. Each test seeds its own order on BackendServer, logs in,
 * and reaches the screen the way a user does, through a home tile and a list row. Server steps the
 * test is not about are made directly through api calls, so the screen opens at the stage being
 * checked. The static helpers openFromHall, openFromList, openRow, serviceEnded and dialogView are
 * shared with OrderBottomBarRulesTest. openRow and startedIntent pass values out of their waitFor
 * lambdas through one-element arrays.
 */
package com.jalriza.engineer;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalriza.backend.BackendServer;
import com.jalriza.component_base.db.DBManager;
import com.jalriza.component_base.entity.base.FilePath;
import com.jalriza.component_base.widget.PasswordBox;
import com.jalriza.component_home.activity.OrderDetailsActivity;
import com.jalriza.component_main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order details screen, opened from a list as a user opens it. */
public class OrderDetailsTest extends AppTestBase {

    /** The hall's order in detail, shared; one of my orders with its status trace. */
    @Test
    public void viewDetailsShareAndStatusTrace() throws Exception {
        int id = BackendServer.addOrder("管网平面图绘制", "platformQuote", "98", "01", "320000", 800);
        MainActivity main = loginAs("13910000001", true);
        Activity details = openFromHall(main, "管网平面图绘制");
        waitFor("the order", () -> "待抢单".equals(text(details, R.id.tv_status)));
        assertEquals("画图纸", text(details, R.id.tv_service_type));
        // Order numbers shown on the screen begin with "T".
        assertTrue(text(details, R.id.tv_order_num).startsWith("T"));
        click(details, R.id.base_ib_right);
        PopupWindow share = shadowOf(app()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        click(share.getContentView().findViewById(R.id.rl_share));
        // Sharing ends in a toast asking for the messaging app to be installed, because no such
        // app exists in the test environment.
        assertEquals("请先安装微信应用", toast());

        // The grab goes through the API, so the status trace of the reopened order holds the grab
        // stage and the pending next stage.
        api("13910000001", "PUT", "task-order/" + id + "/grab");
        details.finish();
        Activity mine = openFromList(main, R.id.ll_home_ongoing, "管网平面图绘制");
        waitFor("my order", () -> "抢单成功".equals(text(mine, R.id.tv_status)));
        click(mine, R.id.base_ib_right);
        View trace = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView stages = findView(trace, RecyclerView.class);
        // Scrolling to the last stage lays out the later rows as well, so their texts are part of
        // the joined dialog text.
        stages.scrollToPosition(stages.getAdapter().getItemCount() - 1);
        idle();
        // The pattern fixes the order of the stages: the header, then start service marked as
        // waiting, then the grab; the joined text is also the failure message.
        assertTrue(texts(trace), texts(trace).matches(".*订单进度.*开始服务\\|等待中.*已抢单.*"));
    }

    /** Grab, confirmed in a dialog. */
    @Test
    public void grabAnOrderFromTheHall() {
        int id = BackendServer.addOrder("一体化设备安装", "platformQuote", "96", "01", "320000", 3000);
        MainActivity main = loginAs("13910000002", true);
        Activity details = openFromHall(main, "一体化设备安装");
        waitFor("the grab button", () -> "待抢单".equals(text(details, R.id.tv_status)));
        click(details, R.id.btn_bottom_order_now);
        click(dialogView(R.id.btn_dialog_confirm));
        // The status changes in place, without reopening the screen, and the server holds the
        // order as "grabbed".
        waitFor("the grabbed order", () -> "抢单成功".equals(text(details, R.id.tv_status)));
        assertEquals("grabbed", BackendServer.orderStatus(id));
    }

    /** Quote an engineer-quote order; the income preview follows the grade (v1: 15 %). */
    @Test
    public void quoteAnEngineerQuoteOrder() {
        int id = BackendServer.addOrder("污水站提标改造方案", "engineerQuote", "99", "01", "320000", 5000);
        MainActivity main = loginAs("13910000003", true);
        click(main, R.id.ll_home_quote_now);
        // The quote hall tile opens a list activity, and openRow taps the order's row inside it.
        Activity details = openRow(next(), "污水站提标改造方案");
        waitFor("the quote button", () -> "待报价".equals(text(details, R.id.tv_status)));
        click(details, R.id.btn_bottom_quote_now);
        click(dialogView(R.id.btn_dialog_confirm));
        Activity quote = next();
        type(quote, R.id.et_amount, "1000");
        // Worked example: 1000 typed, with 15 % kept back, leaves 1000 − 150 = 850.00 yuan in the
        // tip.
        assertTrue(text(quote, R.id.tv_tip).contains("850.00元"));
        type(quote, R.id.et_content, "按现行规范编写提标方案");
        click(quote, R.id.btn_confirm);
        // The form finishes after the quote is sent. The details bar then shows "quoted, wait for
        // the orderer", while the order stays "created" because quoting does not assign it.
        waitFor("the quote sent", quote::isFinishing);
        waitFor("the quoted order", () -> "您已报价, 请等待下单方确认".equals(text(details, R.id.btn_bottom_quote_now)));
        assertEquals("created", BackendServer.orderStatus(id));
    }

    /** The first tap on start service only shows the tip; the next one starts. */
    @Test
    public void startServiceAfterTheTip() throws Exception {
        int id = BackendServer.addOrder("曝气风机安装", "platformQuote", "96", "01", "320000", 2000);
        MainActivity main = loginAs("13910000004", true);
        api("13910000004", "PUT", "task-order/" + id + "/grab");
        Activity details = openFromList(main, R.id.ll_home_ongoing, "曝气风机安装");
        waitFor("the grabbed order", () -> "抢单成功".equals(text(details, R.id.tv_status)));
        click(details, R.id.btn_bottom_start_service);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("开始服务确认"));
        // Closing the tip dialog with its close button starts nothing: the order is still
        // "grabbed".
        click(dialogView(R.id.ib_close));
        assertEquals("grabbed", BackendServer.orderStatus(id));
        // This second tap starts the service without a dialog in between.
        click(details, R.id.btn_bottom_start_service);
        waitFor("the service started", () -> "服务中".equals(text(details, R.id.tv_status)));
        assertEquals("serviceStarted", BackendServer.orderStatus(id));
    }

    /** Pick the plan file, upload it, then finish the service. */
    @Test
    public void finishServiceWithAnUploadedPlan() throws Exception {
        int id = BackendServer.addOrder("印染废水处理方案编写", "platformQuote", "99", "01", "320000", 4000);
        // A small PDF is written into the external Download folder, so the file picker has one
        // entry to list.
        File plan = new File(Environment.getExternalStorageDirectory(), "Download/处理方案.pdf");
        plan.getParentFile().mkdirs();
        byte[] content = "%PDF-1.4 plan".getBytes(StandardCharsets.UTF_8);
        Files.write(plan.toPath(), content);
        // Storage permissions are granted so the picker can read the file and the upload can
        // proceed.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = loginAs("13910000005", true);
        api("13910000005", "PUT", "task-order/" + id + "/grab");
        api("13910000005", "PUT", "task-order/" + id + "/start-service");
        OrderDetailsActivity details = openFromList(main, R.id.ll_home_ongoing, "印染废水处理方案编写");
        waitFor("the order in service", () -> "服务中".equals(text(details, R.id.tv_status)));
        // Completing before any upload is refused with the request to upload an attachment.
        click(details, R.id.btn_bottom_service_complete);
        assertEquals("请上传附件", toast());

        click(details, R.id.iv_upload_plan);
        Activity picker = next();
        ListView files = findView(picker.getWindow().getDecorView(), ListView.class);
        waitFor("the plan in the picker", () -> files.getCount() > 0);
        files.performItemClick(files.getChildAt(0), 0, 0);
        assertTrue(picker.isFinishing());
        // Robolectric does not pass a finished activity's result back by itself, so the picker's
        // intent, result code and data are handed to the details screen here.
        shadowOf(details).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        waitFor("the upload record", () -> details.findViewById(R.id.rv_upload_record).isShown()
                && ((ViewGroup) details.findViewById(R.id.rv_upload_record)).getChildCount() > 0);
        // The upload is recorded in the local database. Its path must be the picked file, and the
        // bytes stored on the server under its url must equal what was written.
        List<FilePath> records = DBManager.getInstance().getSession().getFilePathDao().loadAll();
        assertEquals(plan.getAbsolutePath(), records.get(0).getPath());
        assertArrayEquals(content, BackendServer.storedFile(records.get(0).getUrl()));

        // With an upload present, completion passes, and after the confirm the server moves to
        // serviceEnded and the bar changes to the code box.
        click(details, R.id.btn_bottom_service_complete);
        click(dialogView(R.id.btn_dialog_confirm));
        waitFor("the service ended", () -> "serviceEnded".equals(BackendServer.orderStatus(id)));
        waitFor("the acceptance bar", () -> details.findViewById(R.id.password_view) != null);
    }

    /** The orderer's acceptance code, typed into the code box. */
    @Test
    public void acceptanceByTheOrderersCode() throws Exception {
        int id = BackendServer.addOrder("提升泵更换维修", "platformQuote", "95", "00", "320000", 1200);
        MainActivity main = loginAs("13910000006", true);
        serviceEnded("13910000006", id);
        Activity details = openFromList(main, R.id.ll_home_ongoing, "提升泵更换维修");
        waitFor("the acceptance bar", () -> details.findViewById(R.id.password_view) != null);
        // Sending first is needed: lastAcceptanceCode reads the code the server issued for this
        // order.
        click(details, R.id.btn_retry_send_code);
        waitFor("the code sent", () -> "验收验证码发送成功".equals(toast()));
        PasswordBox box = details.findViewById(R.id.password_view);
        // The code is typed straight into the PasswordBox's EditText.
        box.getEditText().setText(BackendServer.lastAcceptanceCode(id));
        click(details, R.id.btn_bottom_acceptance);
        waitFor("the accepted order", () -> "completed".equals(BackendServer.orderStatus(id)));
        // After acceptance the bar becomes the settlement preview with its confirm button.
        waitFor("the settlement preview", () -> details.findViewById(R.id.btn_bottom_confirm) != null);
    }

    /** The settlement preview, confirmed; the money reaches the wallet. */
    @Test
    public void settleTheFeeIntoTheWallet() throws Exception {
        int id = BackendServer.addOrder("格栅机维修", "platformQuote", "95", "00", "320000", 1500);
        MainActivity main = loginAs("13910000007", true);
        serviceEnded("13910000007", id);
        // Acceptance is done wholly through the API, so the screen opens at the settlement
        // preview.
        api("13910000007", "GET", "task-order/" + id + "/acceptance/verification-code/send");
        api("13910000007", "PUT", "task-order/" + id + "/acceptance",
                "{\"verificationCode\":\"" + BackendServer.lastAcceptanceCode(id) + "\"}");
        Activity details = openFromList(main, R.id.ll_home_ongoing, "格栅机维修");
        waitFor("the settlement preview", () -> details.findViewById(R.id.tv_total) != null);
        // The total may carry ".00"; stripping it lets a fee of 1500 compare as "￥1500" in either
        // form.
        assertEquals("￥1500", text(details, R.id.tv_total).replace(".00", ""));
        click(details, R.id.btn_bottom_confirm);
        waitFor("the settled order", () -> details.findViewById(R.id.tv_to_my_wallet) != null);
        assertEquals("settled", BackendServer.orderStatus(id));
        assertEquals("已打款至您的钱包", text(details, R.id.tv_cost_status));
        click(details, R.id.tv_to_my_wallet);
        Activity wallet = next();
        // The wallet shows the settled 1500 with a thousands separator and two decimals.
        waitFor("the balance", () -> "￥1,500.00".equals(text(wallet, R.id.ntv_balance)));
    }

    /** An extra fee on a grabbed order; a lost-income application on an install order in service. */
    @Test
    public void extraFeeAndLostIncome() throws Exception {
        int id = BackendServer.addOrder("鼓风机安装调试", "platformQuote", "96", "01", "320000", 2600);
        MainActivity main = loginAs("13910000008", true);
        api("13910000008", "PUT", "task-order/" + id + "/grab");
        Activity details = openFromList(main, R.id.ll_home_ongoing, "鼓风机安装调试");
        waitFor("the grabbed order", () -> details.findViewById(R.id.tv_increase_cost) != null);
        click(details, R.id.tv_increase_cost);
        Dialog fee = ShadowDialog.getLatestDialog();
        ((EditText) fee.findViewById(R.id.et_amount)).setText("200");
        ((EditText) fee.findViewById(R.id.et_content)).setText("需另购法兰配件");
        click(fee.findViewById(R.id.btn_apply));
        // After the application the status line reads waiting; the backend then decides the fee
        // before the service starts.
        waitFor("the fee pending", () -> "状态：等待中".equals(text(details, R.id.tv_increase_cost_status)));
        BackendServer.decideIncreaseCost(id, true);

        api("13910000008", "PUT", "task-order/" + id + "/start-service");
        details.finish();
        Activity serving = openFromList(main, R.id.ll_home_ongoing, "鼓风机安装调试");
        waitFor("the order in service", () -> serving.findViewById(R.id.tv_to_apply) != null);
        click(serving, R.id.tv_to_apply);
        // turned while the dialog is open: the dialog, which lost its listener, is gone
        Activity turned = assertNoDialogAfterRotating(serving);
        // The rotated activity loads the order again before its apply link can be tapped a second
        // time.
        waitFor("the order again", () -> turned.findViewById(R.id.tv_to_apply) != null);
        click(turned, R.id.tv_to_apply);
        Dialog apply = ShadowDialog.getLatestDialog();
        ((EditText) apply.findViewById(R.id.et_content)).setText("现场停电无法施工");
        click(apply.findViewById(R.id.btn_apply));
        waitFor("the application sent", () -> "提交申请成功".equals(toast()));
        // Once the lost-income application has been sent, the apply link is disabled, so this
        // screen cannot send it a second time.
        assertFalse(turned.findViewById(R.id.tv_to_apply).isEnabled());
    }

    /** The orderer is called through a virtual number. */
    @Test
    public void callTheOrdererThroughAVirtualNumber() throws Exception {
        int id = BackendServer.addOrder("污泥脱水机维修", "platformQuote", "95", "00", "320000", 900);
        MainActivity main = loginAs("13910000009", true);
        api("13910000009", "PUT", "task-order/" + id + "/grab");
        Activity details = openFromList(main, R.id.ll_home_ongoing, "污泥脱水机维修");
        waitFor("the grabbed order", () -> details.findViewById(R.id.ll_contact_orderer) != null);
        // Tapping the contact row fetches a virtual number and shows it in a dialog with a call
        // button.
        click(details, R.id.ll_contact_orderer);
        waitFor("the virtual number", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_call) != null);
        String tip = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        click(dialogView(R.id.btn_call));
        // The call button starts a dial intent rather than placing a call. The dialled number must
        // start with the expected prefix and be the one shown in the dialog.
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        String number = dial.getData().getSchemeSpecificPart();
        assertTrue(number.startsWith("170") && tip.contains(number));
    }

    /** A private note, kept on the device and shown again. */
    @Test
    public void privateNoteKeptOnTheDevice() throws Exception {
        int id = BackendServer.addOrder("加药装置安装", "platformQuote", "96", "01", "320000", 1100);
        MainActivity main = loginAs("13910000010", true);
        api("13910000010", "PUT", "task-order/" + id + "/grab");
        Activity details = openFromList(main, R.id.ll_home_ongoing, "加药装置安装");
        waitFor("the grabbed order", () -> details.findViewById(R.id.et_save_content) != null);
        // The note is saved and the screen closed. The reopened screen is a new activity, so the
        // text it shows can only come from what was saved.
        type(details, R.id.et_save_content, "周三上午进场，带法兰");
        click(details, R.id.tv_save);
        assertEquals("保存成功", toast());
        details.finish();
        Activity again = openFromList(main, R.id.ll_home_ongoing, "加药装置安装");
        waitFor("the note", () -> again.findViewById(R.id.et_save_content) != null);
        assertEquals("周三上午进场，带法兰", text(again, R.id.et_save_content));
    }

    /** An evaluation-plan order's attachment, previewed and sent by mail. */
    @Test
    public void evaluationPlanAttachmentPreviewAndMail() {
        int id = BackendServer.addOrder("氧化沟工艺方案评审", "platformQuote", "99", "02", "320000", 1800);
        byte[] content = "%PDF-1.4 design".getBytes(StandardCharsets.UTF_8);
        // The order gets one PDF attachment on the server, which the plan row offers.
        BackendServer.addOrderAttachment(id, "设计方案.pdf", content);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = loginAs("13910000011", true);
        Activity details = openFromHall(main, "氧化沟工艺方案评审");
        // The test waits for the plan row to be visible as well as present before tapping it.
        waitFor("the plan row", () -> details.findViewById(R.id.ll_see_plan) != null
                && details.findViewById(R.id.ll_see_plan).isShown());
        click(details, R.id.ll_see_plan);
        Dialog files = ShadowDialog.getLatestDialog();
        // The dialog lists the file by its name without the extension.
        assertEquals("设计方案", ((TextView) files.findViewById(R.id.tv_dialog_file_name)).getText().toString());
        click(files.findViewById(R.id.ll_dialog_file));
        // startedIntent skips other started activities until one with the view action appears; the
        // attachment opens as a PDF.
        Intent view = startedIntent(Intent.ACTION_VIEW);
        assertEquals("application/pdf", view.getType());

        click(details, R.id.ll_see_plan);
        Dialog mail = ShadowDialog.getLatestDialog();
        ((EditText) mail.findViewById(R.id.et_dialog_mail)).setText("lead@design.example");
        click(mail.findViewById(R.id.btn_dialog_confirm));
        waitFor("the mail sent", () -> "发送成功".equals(toast()));
        // The backend records one mail of the order attachment to that address.
        assertEquals("[orderAttachment -> lead@design.example]", BackendServer.mails(id).toString());

        click(details, R.id.ll_see_plan);
        // A dialog from this row is open while rotating, and none may survive as a fragment in the
        // new activity.
        assertNoDialogAfterRotating(details);
    }

    // ------------------------------------------------------------------ helpers

    private static Activity assertNoDialogAfterRotating(Activity details) {
        // rotate returns the recreated activity. Every fragment it holds is checked, and a failure
        // is reported with the fragment's class name.
        Activity turned = rotate(details);
        for (Fragment f : ((FragmentActivity) turned).getSupportFragmentManager().getFragments()) {
            assertFalse(f.getClass().getName(), f instanceof DialogFragment);
        }
        return turned;
    }

    /** Home tab 立即抢单 → the order hall → tap the order with this title. */
    static OrderDetailsActivity openFromHall(MainActivity main, String title) {
        // The hall is the list behind the home tile ll_home_order_now.
        return openFromList(main, R.id.ll_home_order_now, title);
    }

    /** A home tile's list (hall, quote hall, ongoing) → tap the order with this title. */
    static OrderDetailsActivity openFromList(MainActivity main, int tile, String title) {
        click(main, tile);
        // The tile's tap starts the list activity, which next() returns; the row is then tapped
        // inside it.
        return openRow(next(), title);
    }

    /** Taps the list's row with this title, scrolling down to it as a user would. */
    static OrderDetailsActivity openRow(Activity list, String title) {
        // A lambda cannot assign a local variable, so the found row goes into this one-element
        // array.
        final View[] row = new View[1];
        waitFor("the order in the list", () -> {
            row[0] = viewWithText(list.getWindow().getDecorView(), title);
            if (row[0] == null) {
                // When the row is not found, every list in the window scrolls down, so each
                // further evaluation of the condition searches a lower part of the list.
                scrollLists(list.getWindow().getDecorView());
            }
            return row[0] != null;
        });
        // The tap goes to the row's enclosing ll_content view, the same view the list tests tap.
        click(ancestor(row[0], R.id.ll_content));
        return (OrderDetailsActivity) next();
    }

    /** The engineer grabbed, started and ended the service earlier (through the same API). */
    static void serviceEnded(String phone, int id) throws Exception {
        api(phone, "PUT", "task-order/" + id + "/grab");
        api(phone, "PUT", "task-order/" + id + "/start-service");
        // The service ends with an empty attachment list, which skips the upload that the screen
        // requires.
        api(phone, "PUT", "task-order/" + id + "/end-service", "{\"attachments\":[]}");
    }

    private static Intent startedIntent(String action) {
        final Intent[] found = new Intent[1];
        // Started activities are taken one by one, and those with another action are passed over,
        // so they are no longer available to later checks.
        waitFor(action, () -> {
            Intent i = shadowOf(app()).getNextStartedActivity();
            if (i != null && action.equals(i.getAction())) {
                found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static View dialogView(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The test fails unless the latest dialog exists and is showing; the view is then looked
        // up in that dialog.
        assertTrue("a dialog shown", d != null && d.isShowing());
        return d.findViewById(id);
    }

    private static void scrollLists(View v) {
        if (v instanceof RecyclerView) {
            // Each RecyclerView in the tree scrolls down by half its own height per call; other
            // view groups are searched recursively.
            v.scrollBy(0, v.getHeight() / 2);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                scrollLists(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    private static View ancestor(View v, int id) {
        // The search starts at v itself and climbs through the parents until a view with the id is
        // found.
        while (v != null && v.getId() != id) {
            v = (View) v.getParent();
        }
        return v;
    }
}
