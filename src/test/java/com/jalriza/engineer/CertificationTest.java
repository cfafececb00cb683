/*
 * Drives the app's engineer certification flows end to end under Robolectric: real-name
 * certification as an individual or an enterprise, the professional exam and its exemption
 * requests, service-type pricing, and the certificate. Each test logs in its own member in the
 * 1392000xxxx range, and every BackendServer call is keyed by that phone. Screens are walked in
 * order by clicking and then taking the newly started activity with next(), while waitFor polls
 * for results that arrive later. A back-office review is played by calling a BackendServer review
 * method and then delivering a push through JPushInterface with the extras from lastPushExtras.
 * The private helpers build gallery images, answer the exam pages and feed chosen files back
 * through the image picker.
 */
package com.jalriza.engineer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.jalriza.backend.BackendServer;
import com.jalriza.component_base.entity.question.QuestionManager;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_home.activity.AssessmentResultActivity;
import com.jalriza.component_home.activity.RealNameCertificationResultActivity;
import com.jalriza.component_home.activity.RealNameEnterpriseCertificationActivity;
import com.jalriza.component_home.activity.RealNameIndividualCertificationActivity;
import com.jalriza.component_main.activity.MainActivity;
import com.lzy.imagepicker.a.b_2;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Certification and the certificate, phones 1392000xxxx. */
public class CertificationTest extends AppTestBase {

    /**
     * The individual path goes dialog, then form, then result, and the two photos must reach the
     * server byte for byte. While the review is pending, the dialog button must read 审核中 and be
     * disabled. After an approval push, the main button turns into the professional step.
     */
    @Test
    public void realNameIndividualThroughTheDialogThenTheResultArrivesByPush() throws Exception {
        MainActivity main = loginAs("13920000001", false);
        click(shownCertifyButton(main));
        // Here the dialog's views are found through its decor view; other tests call findViewById
        // on the dialog itself.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        click(dialog.findViewById(R.id.btn_dialog_to_authenticate));
        Activity individual = next();
        assertEquals(RealNameIndividualCertificationActivity.class, individual.getClass());

        click(individual, R.id.ll_me_real_name_upload_specification);
        // The upload-specification row opens a dialog of its own, which is closed before typing
        // starts.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        type(individual, R.id.et_me_real_name_user_name, "张三");
        type(individual, R.id.et_me_real_name_card_num, "11010519491231002X");
        // Different fill colours give the two PNGs different bytes, so each upload check below can
        // only match its own photo.
        File front = image("front", 0xff0000);
        File back = image("back", 0x00ff00);
        pick(individual, R.id.iv_me_real_name_positive, front);
        pick(individual, R.id.iv_me_real_name_back, back);
        click(individual, R.id.btn_submit);

        Activity result = next();
        assertEquals(RealNameCertificationResultActivity.class, result.getClass());
        // The title reads 提交成功 only once the submission has been answered, so it is polled rather
        // than asserted at once.
        waitFor("the result", () -> "提交成功".equals(text(result, R.id.base_tv_top_header_title)));
        // (?s) lets . match newlines, so any text of any length may follow the queue count, and
        // the count may have any number of digits.
        assertTrue(text(result, R.id.tv_real_name_row2_tip).matches("(?s)您的前面有\\d+人在等待审核.*"));
        // The upload is found by content among all files the server holds, because the test does
        // not know the key it was stored under.
        assertTrue(BackendServer.files().values().stream().anyMatch(b -> Arrays.equals(b, bytes(front))));
        assertTrue(BackendServer.files().values().stream().anyMatch(b -> Arrays.equals(b, bytes(back))));

        // while it is pending the dialog says so
        click(result, R.id.btn_to_home);
        // The cast holds only if btn_to_home started MainActivity; any other screen fails here
        // with a ClassCastException.
        MainActivity home = (MainActivity) next();
        click(shownCertifyButton(home));
        Button pending = ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_to_authenticate);
        assertEquals("实名认证审核中", pending.getText().toString());
        assertFalse(pending.isEnabled());
        ShadowDialog.getLatestDialog().dismiss();

        // the back office approves; the push tells the app, which then offers the professional step
        BackendServer.reviewRealName("13920000001", true, null);
        // The extras are the payload that this member's review just produced, so the app handles
        // the same data a push would carry.
        cn.jpush.android.api.JPushInterface.deliverNotification(app(), "实名认证结果",
                BackendServer.lastPushExtras("13920000001"), false, 0);
        Button certify = home.findViewById(R.id.btn_to_real_name_dialog);
        // The label changes only after the push has been handled, so it is polled until it reads
        // 专业认证.
        waitFor("the professional step", () -> "专业认证".equals(certify.getText().toString()));
    }

    /**
     * The enterprise form is reached through base_tv_right on the individual screen. The
     * five-digit licence number is refused by a toast, and the well-formed code is then accepted.
     * A refusal push afterwards returns the dialog to an enabled 实名认证 button.
     */
    @Test
    public void enterpriseFromTheIndividualScreenRefusedThenOpenAgain() throws Exception {
        MainActivity main = loginAs("13920000009", false);
        click(shownCertifyButton(main));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_to_authenticate));
        click(next(), R.id.base_tv_right);
        Activity enterprise = next();
        assertEquals(RealNameEnterpriseCertificationActivity.class, enterprise.getClass());
        type(enterprise, R.id.et_me_enterprise_user_name, "李四");
        type(enterprise, R.id.et_me_enterprise_card_num, "11010519491231002X");
        type(enterprise, R.id.et_me_enterprise_name, "杭州净水工程有限公司");
        type(enterprise, R.id.et_me_enterprise_business_license, "12345");
        pick(enterprise, R.id.sriv_me_enterprise_positive, image("e-front", 0x111111));
        pick(enterprise, R.id.sriv_me_enterprise_back, image("e-back", 0x222222));
        pick(enterprise, R.id.sriv_me_enterprise_business_license, image("e-licence", 0x333333));
        click(enterprise, R.id.btn_submit);
        // Only a toast marks the refusal and no activity starts, so the same enterprise screen is
        // corrected and submitted again.
        waitFor("the refusal of the licence number", () -> "统一社会信用代码不正确".equals(toast()));
        type(enterprise, R.id.et_me_enterprise_business_license, "91330106MA2XXXXX1K");
        click(enterprise, R.id.btn_submit);
        Activity result = next();
        waitFor("the result", () -> "提交成功".equals(text(result, R.id.base_tv_top_header_title)));
        click(result, R.id.btn_to_home);
        MainActivity home = (MainActivity) next();

        // refused: the push reopens real-name certification
        BackendServer.reviewRealName("13920000009", false, "营业执照不清晰");
        cn.jpush.android.api.JPushInterface.deliverNotification(app(), "实名认证结果",
                BackendServer.lastPushExtras("13920000009"), false, 0);
        // Pending work runs before the dialog is opened, so the dialog reflects the refusal that
        // the push just brought.
        idle();
        click(shownCertifyButton(home));
        Button again = ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_to_authenticate);
        assertEquals("实名认证", again.getText().toString());
        assertTrue(again.isEnabled());
    }

    /**
     * A member who logs in with the flag set to true sees status 已认证 and their name. base_tv_right
     * opens an enterprise form that is prefilled with that name. After approval, the same entry
     * shows the enterprise name and licence code instead.
     */
    @Test
    public void viewTheRealNameInfoAndSupplementAnEnterprise() throws Exception {
        MainActivity main = loginAs("13920000002", true);
        Activity info = openPersonalInfo(main);
        click(info, R.id.rl_me_personal_info_verified);
        Activity realName = next();
        waitFor("the real-name info", () -> "已认证".equals(text(realName, R.id.tv_status)));
        assertEquals("工程师0002", text(realName, R.id.tv_user_name));
        click(realName, R.id.base_tv_right);

        Activity supplement = next();
        assertEquals("工程师0002", text(supplement, R.id.et_me_enterprise_user_name));
        type(supplement, R.id.et_me_enterprise_name, "苏州清水环保有限公司");
        type(supplement, R.id.et_me_enterprise_business_license, "91320594MA1XXXXX0Y");
        pick(supplement, R.id.sriv_me_enterprise_business_license, image("licence", 0x0000ff));
        click(supplement, R.id.btn_submit);
        Activity result = next();
        assertEquals(RealNameCertificationResultActivity.class, result.getClass());
        waitFor("the result", () -> "提交成功".equals(text(result, R.id.base_tv_top_header_title)));

        // The approval happens only on the server, with no push; the new data appears because the
        // info screen is opened again and loads it fresh.
        BackendServer.reviewRealName("13920000002", true, null);
        click(info, R.id.rl_me_personal_info_verified);
        Activity again = next();
        waitFor("the enterprise info", () -> "苏州清水环保有限公司".equals(text(again, R.id.tv_user_name)));
        // For the enterprise, tv_card_num_mask shows the licence code in full.
        assertEquals("91320594MA1XXXXX0Y", text(again, R.id.tv_card_num_mask));
    }

    /**
     * With 7 of 10 answers right the score is 70, which passes. The user type becomes
     * certifiedEngineer and the main certify button is hidden. The amount in the red-envelope
     * dialog must equal the server balance, and confirming opens MyAccountActivity.
     */
    @Test
    public void passTheExamThenTakeTheRedEnvelope() {
        MainActivity main = loginRealNamed("13920000003");
        Activity assessment = startExam(main, R.id.btn_1, "写方案");
        // the pass mark: 7 of 10 right
        Activity result = answerAll(assessment, 7);
        waitFor("the score", () -> "总成绩：70分".equals(text(result, R.id.tv_tip1)));
        assertTrue(text(result, R.id.tv_tip2).contains("您已通过考核"));
        assertEquals("certifiedEngineer", LoginManager.getUser().getType());
        assertEquals(View.GONE, main.findViewById(R.id.btn_to_real_name_dialog).getVisibility());

        Button envelope = result.findViewById(R.id.btn_receive_red_envelope);
        waitFor("the red envelope", envelope::isShown);
        click(envelope);
        waitFor("the amount", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_amount) != null);
        // the amount shown is what was credited to the wallet
        String shown = ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_amount)).getText().toString();
        // substring(1) drops the one-character prefix before the number; the rest must parse as a
        // double and match the balance within 0.001.
        assertEquals(BackendServer.balance("13920000003"), Double.parseDouble(shown.substring(1)), 0.001);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm));
        assertEquals("com.jalriza.component_me.activity.MyAccountActivity", next().getClass().getName());
    }

    /**
     * Six right gives 60, one answer below the pass mark. Both the result screen and a later
     * certify tap speak of the 30-minute wait. The toast's remaining time changes, so only its
     * prefix is matched.
     */
    @Test
    public void failingTheExamMeansWaitingHalfAnHour() {
        MainActivity main = loginRealNamed("13920000004");
        Activity assessment = startExam(main, R.id.btn_3, "画图纸");
        Activity result = answerAll(assessment, 6);
        waitFor("the score", () -> "总成绩：60分".equals(text(result, R.id.tv_tip1)));
        assertTrue(text(result, R.id.tv_tip2).contains("请30分钟后再次尝试"));
        click(result, R.id.btn_to_home);
        MainActivity home = (MainActivity) next();
        click(shownCertifyButton(home));
        assertTrue(toast().startsWith("距离30分钟还有"));
    }

    /**
     * An empty exemption request is refused by a toast; the text and photo are then sent, and the
     * photo must reach the server unchanged. Handling the approval push starts an activity, taken
     * with next(), where the approval toast appears.
     */
    @Test
    public void applyForExemptionFromTheExamWithAPhotoThenItIsApproved() throws Exception {
        MainActivity main = loginRealNamed("13920000005");
        Activity assessment = startExam(main, R.id.btn_4, "安装");
        click(assessment, R.id.base_tv_right);
        Activity apply = next();
        assertEquals("免考申请", text(apply, R.id.base_tv_top_header_title));
        click(apply, R.id.btn_apply_now);
        // The toast comes before any photo check, so an empty content field is the first rule
        // enforced.
        assertEquals("请输入相关从业经历", toast());
        type(apply, R.id.et_content, "十年污水处理设备安装经验");
        File photo = image("qualification", 0x123456);
        pick(apply, R.id.iv_upload, photo);
        click(apply, R.id.btn_apply_now);
        Activity result = next();
        assertEquals("免考申请", text(result, R.id.base_tv_top_header_title));
        assertTrue(BackendServer.files().values().stream().anyMatch(b -> Arrays.equals(b, bytes(photo))));

        // the back office approves; opening the push tells the member
        BackendServer.reviewExemption("13920000005", true);
        cn.jpush.android.api.JPushInterface.deliverNotification(app(), "免考申请结果",
                BackendServer.lastPushExtras("13920000005"), true, 0);
        next();
        waitFor("the approval", () -> "恭喜您的免考申请已通过".equals(toast()));
    }

    /**
     * 其他 is selected from the start, so applying with only that area is refused. Adding btn_2 as a
     * second area makes the request valid, and the result screen leads back to MainActivity.
     */
    @Test
    public void applyForExemptionInAnotherArea() {
        MainActivity main = loginRealNamed("13920000006");
        Button certify = shownCertifyButton(main);
        waitFor("the professional step", () -> "专业认证".equals(certify.getText().toString()));
        click(certify);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_to_authenticate));
        Activity request = next();
        click(request, R.id.tv_to_other_areas);
        Activity apply = next();
        type(apply, R.id.et_content, "在外省做过二十个污水站");
        // 其他 alone (chosen from the start) is not enough
        click(apply, R.id.btn_apply_now);
        assertEquals("只选择其他无法进行专业认证", toast());
        click(apply, R.id.btn_2);
        click(apply, R.id.btn_apply_now);
        Activity result = next();
        assertEquals("示例工程师申请", text(result, R.id.base_tv_top_header_title));
        click(result, R.id.btn_to_home);
        assertEquals(MainActivity.class, next().getClass());
    }

    /**
     * Price entries are checked on the client first: anything under 20 or non-numeric is refused,
     * and more than four digits cannot be typed. The server keeps 500 until a valid 1234 is saved.
     * Removing a type without adding one skips the exam and saves exactly the listed codes.
     */
    @Test
    public void setTheTechnicalSupportPriceThenChangeTheServiceTypes() {
        MainActivity main = loginAs("13920000007", true);
        Activity profile = openProfile(main);
        // The types are shown joined by two spaces, and this member's list starts with these two.
        waitFor("the service types", () -> text(profile, R.id.tv_types).startsWith("写方案  评方案"));
        click(profile, R.id.rl_me_my_profile_service_type);
        Activity types = next();
        assertEquals("服务类型", text(types, R.id.base_tv_top_header_title));

        click(types, R.id.tv_update_price);
        Activity price = next();
        android.support.v7.widget.RecyclerView rows = price.findViewById(R.id.recyclerview);
        waitFor("the priced sewage categories", () -> rows.getChildCount() == 1);
        assertEquals("生活污水", text(rows.getChildAt(0), R.id.tv_title));
        assertEquals("500", text(rows.getChildAt(0), R.id.et_amount));
        ((android.widget.TextView) rows.getChildAt(0).findViewById(R.id.et_amount)).setText("15");
        click(price, R.id.btn_next);
        // 15 is below the 20 minimum, so the toast comes and no save is made.
        assertEquals("请输入大于20元的 生活污水 价格", toast());
        android.widget.TextView amount = rows.getChildAt(0).findViewById(R.id.et_amount);
        // not a number: refused, not dropped from the update
        amount.setText("abc");
        click(price, R.id.btn_next);
        assertEquals("请输入正确的 生活污水 价格", toast());
        // After two refusals the server still holds 500 for domestic, so a bad entry never leads
        // to a partial update.
        assertEquals(500.0, BackendServer.technicalSupportAmount("13920000007", "domestic"), 0.001);
        // a fifth digit is refused and the four kept are what is saved
        amount.setText("1234");
        // The field allows at most four digits: setting 12345 leaves the earlier 1234 in place and
        // shows the limit toast.
        amount.setText("12345");
        assertEquals("1234", amount.getText().toString());
        assertEquals("请输入最多4位数报价", toast());
        click(price, R.id.btn_next);
        Activity done = next();
        assertEquals("恭喜，价格已修改完成!", text(done, R.id.tv_content));
        assertEquals(1234.0, BackendServer.technicalSupportAmount("13920000007", "domestic"), 0.001);
        // Going back from the done screen returns to the types screen, which is still held in
        // types.
        click(done, R.id.base_ib_left);

        // fewer types, none new: saved without an exam
        click(types, R.id.btn_2);
        // Since no type was added, the result screen shows 100 at once and no exam runs.
        click(types, R.id.btn_next);
        Activity result = next();
        assertEquals(AssessmentResultActivity.class, result.getClass());
        waitFor("the score", () -> "总成绩：100分".equals(text(result, R.id.tv_tip1)));
        // List equality also checks order, so the server must return these codes in exactly this
        // sequence.
        assertEquals(Arrays.asList("9901", "9801", "9601", "9500", "0100"), BackendServer.serviceTypes("13920000007"));
    }

    /**
     * The record list must hold one passing record with a score of 100. The certificate must carry
     * the member's name and a date, and sharing must save the certificate picture, seen through a
     * media-scan broadcast for a non-empty file.
     */
    @Test
    public void certificationRecordsAndTheCertificateSharedToWeChat() {
        MainActivity main = loginAs("13920000008", true);
        click(main, R.id.ll_home_professional_certification);
        Activity records = next();
        android.support.v7.widget.RecyclerView rows = records.findViewById(R.id.rv_professional_certification_record);
        waitFor("the record", () -> rows.getChildCount() == 1);
        assertTrue(text(rows.getChildAt(0), R.id.tv_title).endsWith("专业认证成绩100分，通过"));

        click(records, R.id.btn_professional_certification_see_certificate);
        Activity certificate = next();
        waitFor("the certificate", () -> text(certificate, R.id.tv_certificate_content).contains("100"));
        assertEquals("尊敬的 工程师0008 先生/女士:", text(certificate, R.id.tv_certificate_honorifics));
        // The year must have four digits and the month and day two each, so an unpadded month or
        // day fails.
        assertTrue(text(certificate, R.id.tv_certificate_date).matches("\\d{4}年\\d{2}月\\d{2}日"));
        click(certificate, R.id.iv_share_wx_friends);
        // the certificate picture is saved for the share (the WeChat app itself is absent)
        waitFor("the saved picture", () -> shadowOf(app()).getBroadcastIntents().stream().anyMatch(i ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && new File(i.getData().getPath()).length() > 0));
    }

    // ------------------------------------------------------------------ helpers

    private static String text(View view, int id) {
        // Used for views inside RecyclerView rows; if the id is missing or is not a TextView, an
        // exception fails the test.
        return ((android.widget.TextView) view.findViewById(id)).getText().toString();
    }

    /** Me tab → 我的资料. */
    private static Activity openProfile(MainActivity main) {
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(3);
        // Pending work runs so the pager has switched to its fourth page (index 3) before the
        // profile row is clicked.
        idle();
        click(main, R.id.ll_me_my_profile);
        return next();
    }

    /** A member whose real name the back office has approved, not yet certified, logged in. */
    private static MainActivity loginRealNamed(String phone) {
        // Both the member and the approval exist on the server before the main screen opens, so
        // the state is loaded at login.
        BackendServer.createMember(phone, false);
        BackendServer.approveRealName(phone);
        return login(openMain(), phone);
    }

    /**
     * 专业认证 on the main screen → the dialog → service types (this one and 其他) → no invoice → the
     * exam, whose ten questions come from the banks of the chosen types only.
     */
    private static Activity startExam(MainActivity main, int serviceType, String label) {
        // startExam checks the drawn questions against the app's own question-bank asset. It
        // requires ten different questions, each from the chosen type's bank or from 其他.
        Button certify = shownCertifyButton(main);
        waitFor("the professional step", () -> "专业认证".equals(certify.getText().toString()));
        click(certify);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_to_authenticate));
        Activity request = next();
        // serviceType is the id of a type button; 其他 is already chosen on this screen, so two
        // banks feed the exam.
        click(request, serviceType);
        // ll_select opens the invoice dialog, and tv_confirm accepts it without an invoice.
        click(request, R.id.ll_select);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        // The banks load asynchronously, and next can only be pressed after getQuestionBanks
        // returns non-null.
        waitFor("the question bank", () -> QuestionManager.getInstance().getQuestionBanks() != null);
        click(request, R.id.btn_next);
        Activity assessment = next();
        assertEquals("接活考核", text(assessment, R.id.base_tv_top_header_title));
        // Collecting titles in a set catches repeats: only ten different titles give a size of 10.
        java.util.Set<String> titles = new java.util.HashSet<>();
        String bank = asset("QuestionBank.json");
        for (int i = 1; i <= 10; i++) {
            String title = QuestionManager.getInstance().getQuestionByIndex(i).getTitle();
            titles.add(title);
            // The title is also the assertion message, so a failure names the question drawn from
            // the wrong bank.
            assertTrue(title, bankOf(bank, title).equals(label) || bankOf(bank, title).equals("其他"));
        }
        assertEquals(10, titles.size());
        return assessment;
    }

    /** The name of the bank (category) in the question-bank JSON that holds this question title. */
    private static String bankOf(String json, String title) {
        // bankOf parses the whole JSON on every call and scans the banks in order. The first bank
        // holding the title wins, and null means no bank has it.
        for (com.google.gson.JsonElement c : new com.google.gson.JsonParser().parse(json).getAsJsonArray()) {
            for (com.google.gson.JsonElement q : c.getAsJsonObject().getAsJsonArray("questions")) {
                if (title.equals(q.getAsJsonObject().get("title").getAsString())) {
                    return c.getAsJsonObject().get("name").getAsString();
                }
            }
        }
        return null;
    }

    private static String asset(String name) {
        try {
            // The path is relative to the working directory, and an IOException becomes an
            // AssertionError, so callers need no throws clause.
            return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/assets", name)), "UTF-8");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Answers the ten questions, each on its page, the first `right` of them rightly; returns the result screen. */
    private static Activity answerAll(Activity assessment, int rightCount) {
        android.support.v4.view.ViewPager pager = assessment.findViewById(R.id.viewpager);
        for (int i = 1; i <= 10; i++) {
            // Each tap on btn_next_question must move the pager by exactly one page; a page that
            // fails to advance shows up here.
            assertEquals(i - 1, pager.getCurrentItem());
            // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>",
            // which finds the view of the page on screen.
            View page = ((android.support.v4.app.FragmentActivity) assessment).getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + pager.getId() + ":" + (i - 1)).getView();
            QuestionManager.Question q = QuestionManager.getInstance().getQuestionByIndex(i);
            assertTrue(((android.widget.TextView) page.findViewById(R.id.tv_question_title)).getText().toString()
                    .endsWith(q.getTitle()));
            int[] options = {R.id.rn_answer_a, R.id.rn_answer_b, R.id.rn_answer_c, R.id.rn_answer_d};
            // answerAll starts at the right option. Example: for answer B, option is 1, so a right
            // answer taps B.
            int option = "ABCD".indexOf(q.getAnswer());
            boolean right = i <= rightCount;
            // For a wrong answer the index steps on and wraps modulo 4, skipping the right option
            // and any hidden one. If the answer is D and C is hidden, it tries 0 and taps A.
            while (!right && (option == "ABCD".indexOf(q.getAnswer()) || !page.findViewById(options[option]).isShown())) {
                option = (option + 1) % 4;
            }
            click(page.findViewById(options[option]));
            click(page.findViewById(R.id.btn_next_question));
        }
        // After the tenth question, the result screen is the next activity to start.
        return next();
    }

    /** Me tab → 我的资料 → 更多 (personal info). */
    private static Activity openPersonalInfo(MainActivity main) {
        Activity profile = openProfile(main);
        click(profile, R.id.rl_me_personal_info_more);
        return next();
    }

    /** The main screen's 实名认证/专业认证 button, once shown. */
    private static Button shownCertifyButton(MainActivity main) {
        Button certify = main.findViewById(R.id.btn_to_real_name_dialog);
        // The button is returned only once it is shown, and callers then read or tap the same
        // instance.
        waitFor("the certification button", certify::isShown);
        return certify;
    }

    /** A small PNG file in the app's cache, standing for a photo in the gallery. */
    private static File image(String name, int rgb) throws Exception {
        // Every pixel of the 8×8 image gets one colour, so the file's bytes depend only on rgb.
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        // The file name comes from name, so two calls with the same name write to the same file.
        File f = new File(app().getCacheDir(), name + ".png");
        ImageIO.write(img, "png", f);
        return f;
    }

    private static byte[] bytes(File f) {
        try {
            return java.nio.file.Files.readAllBytes(f.toPath());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a photo slot and answers the picker the way ImageGridActivity does (resultCode 1004). */
    private static void pick(Activity activity, int id, File... files) {
        click(activity, id);
        // Tapping a slot must have started ImageGridActivity, and its intent is the one the result
        // is paired with.
        Intent picker = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.lzy.imagepicker.ui.ImageGridActivity", picker.getComponent().getClassName());
        ArrayList<b_2> items = new ArrayList<>();
        for (File f : files) {
            // Each chosen file becomes one picker item that holds its absolute path.
            b_2 item = new b_2(true);
            item.c = f.getAbsolutePath();
            items.add(item);
        }
        // 1004 and extra_result_items are the code and key the app looks for, so it handles this
        // result as a real pick.
        shadowOf(activity).receiveResult(picker, 1004, new Intent().putExtra("extra_result_items", items));
        // Pending work runs so the app has processed the picked files before the caller goes on.
        idle();
    }
}
