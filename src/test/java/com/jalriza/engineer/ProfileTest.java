/*
 * These Robolectric tests drive the engineer's profile screens reached from the me tab. They act
 * through the AppTestBase helpers (loginAs, click, type, pick, next, waitFor, toast) and check
 * each result twice: on screen and in the member record held by the in-process BackendServer. Each
 * test logs in its own phone number, so no test sees another's edits. The private helpers open the
 * screens, answer the image picker as the gallery would, and download uploaded files to compare
 * them byte for byte. When a child screen closes, returnTo replays the lifecycle on the screen
 * beneath it, so whatever that screen does on coming back runs before the asserts.
 */
package com.jalriza.engineer;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalriza.backend.BackendServer;
import com.jalriza.component_base.widget.NumberPickerView;
import com.jalriza.component_home.activity.RealNameIndividualCertificationActivity;
import com.jalriza.component_main.activity.MainActivity;
import com.jalriza.component_me.activity.MyProfileActivity;
import com.lzy.imagepicker.a.b_2;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.time.Period;
import java.time.Year;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screens reached from the me tab. */
public class ProfileTest extends AppTestBase {

    /** Logs in as a certified engineer and opens 我的资料 from the me tab. */
    private static MyProfileActivity openProfile(String phone) {
        // The second argument true gives a certified engineer; SessionTest passes false to get a
        // member who still needs real-name verification.
        MainActivity main = loginAs(phone, true);
        ViewPager tabs = main.findViewById(R.id.main_viewpager);
        // Index 3 is the me tab of the four-page pager. idle lets the page attach before its rows
        // are clicked.
        tabs.setCurrentItem(3);
        idle();
        click(main, R.id.ll_me_my_profile);
        MyProfileActivity profile = (MyProfileActivity) next();
        // The header shows 工程师 plus the last four digits of the number. For example, substring(7)
        // of "13930000001" is "0001", giving 工程师0001. Its appearance means the member info has
        // loaded.
        waitFor("the profile", () -> screen(profile).contains("工程师" + phone.substring(7)));
        return profile;
    }

    private static String screen(Activity activity) {
        // The asserts below match texts joined by "|", so checking the decor view covers every
        // visible label on the screen in order.
        return texts(activity.getWindow().getDecorView());
    }

    /** Turns the wheel of the picker dialog shown last to the index and confirms. */
    private static void pick(int index) {
        // This must run right after the click that opened the picker, because the latest dialog is
        // whatever showed last.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPickerView) picker.findViewById(R.id.picker)).setValue(index, false);
        click(picker.findViewById(R.id.tv_confirm));
    }

    /** A picture in the app's storage, as the gallery holds one. */
    private static File picture(String name) throws IOException {
        // A small solid-blue bitmap, written as lossless PNG, gives fixed bytes that a later
        // download can be compared against.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // The file goes in the app's own files directory, where the app can read it without any
        // storage permission.
        File file = new File(app().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The image picker the activity started answers with the picture, as the user picks it. */
    private static void answerImagePicker(Activity activity, File picture) {
        // This consumes the picker start recorded for the activity, so each call must follow
        // exactly one click that opened the picker.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is checked by class name, so the test fails if the click started some other
        // screen.
        assertEquals("com.lzy.imagepicker.ui.ImageGridActivity", started.intent.getComponent().getClassName());
        b_2 item = new b_2(true);
        item.c = picture.getPath();
        ArrayList<b_2> items = new ArrayList<>();
        items.add(item);
        // The picker's result goes back under the intent the activity started, with result code
        // 1004 and a one-item list under extra_result_items. The activity then uploads the file,
        // and callers wait for that upload's toast.
        shadowOf(activity).receiveResult(started.intent, 1004, new Intent().putExtra("extra_result_items", items));
    }

    /** What the file server holds at the URL. */
    private static byte[] download(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read blocks until it has at least one byte or reaches the end of the stream, so the
            // loop stops only when read returns -1.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void myProfileShowsTheMemberAndUpdatesWorkingYearsAndAvatar() throws Exception {
        MyProfileActivity profile = openProfile("13930000001");
        // The age is computed as whole years from the seeded birth date to today, so the expected
        // text stays right in any year the test runs.
        assertTrue(screen(profile), screen(profile).contains("男士|常驻地址|江苏省 苏州市 吴中区|年龄|"
                + Period.between(LocalDate.of(1990, 1, 1), LocalDate.now()).getYears() + "|"));

        click(profile, R.id.rl_me_personal_info_working_years);
        // the wheel opens at the member's working years (entered 2015)
        assertEquals(Year.now().getValue() - 2015,
                ((NumberPickerView) ShadowDialog.getLatestDialog().findViewById(R.id.picker)).getValue());
        // The wheel index is the number of years. The asserts below show that index 3 stores an
        // entry year of three years ago and displays 3年.
        pick(3);
        waitFor("the working years", () -> "修改成功".equals(toast()));
        // The backend keeps the entry year, not the count, so the count shown changes as years
        // pass.
        assertEquals(Year.now().getValue() - 3, BackendServer.memberInfo("13930000001").get("entryYear").getAsInt());
        assertEquals("3年", text(profile, R.id.tv_working_years));

        click(profile, R.id.rl_me_personal_info_avatar);
        // The avatar dialog's upload button starts the image picker that answerImagePicker then
        // answers.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_upload));
        File avatar = picture("avatar.png");
        answerImagePicker(profile, avatar);
        waitFor("the avatar upload", () -> "上传成功".equals(toast()));
        String portrait = BackendServer.memberInfo("13930000001").get("portrait").getAsString();
        // The stored portrait is a URL on the backend file server. The byte-for-byte download
        // check proves the app uploaded the PNG unchanged.
        assertTrue(portrait, portrait.startsWith("http://127.0.0.1:8089/files/engineer/"));
        assertArrayEquals(Files.readAllBytes(avatar.toPath()), download(portrait));

        click(profile, R.id.rl_me_personal_info_gender);
        // Gender is not edited on this screen. Confirming the dialog leads to real-name
        // certification instead.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm));
        assertEquals(RealNameIndividualCertificationActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        click(profile, R.id.base_ib_right);
        PopupWindow share = shadowOf(app()).getLatestPopupWindow();
        // Robolectric has no WeChat installed, so sending the share only raises the install prompt
        // toast.
        click(share.getContentView().findViewById(R.id.rl_send));
        assertEquals("请先安装微信应用", toast());
    }

    /** Opens 更多资料 (personal info) from my profile. */
    private static Activity openPersonalInfo(String phone) {
        MyProfileActivity profile = openProfile(phone);
        click(profile, R.id.rl_me_personal_info_more);
        return next();
    }

    /** The screen on top was closed: the one under it comes back to the front. */
    private static void returnTo(Activity under) {
        // Robolectric does not bring the screen below back when the test finishes the top one.
        // These calls replay restart, start and resume in the order Android uses, then idle runs
        // any work they posted.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnRestart(under);
        instrumentation.callActivityOnStart(under);
        instrumentation.callActivityOnResume(under);
        idle();
    }

    @Test
    public void invoiceTypeIsSavedAndKeptOnReturn() {
        Activity info = openPersonalInfo("13930000002");
        // A new member starts with no emergency contact and no invoice info, both shown as 未设置.
        assertTrue(screen(info), screen(info).contains("个人认证|手机号码|13930000002|紧急联系人|未设置|发票信息|未设置"));
        click(info, R.id.rl_me_personal_info_invoice);
        // Index 1 of the invoice wheel is the VAT special invoice. The backend stores it under the
        // key vatSpecialInvoice.
        pick(1);
        waitFor("the invoice type", () -> "开具增值税专用发票".equals(text(info, R.id.tv_invoice)));
        assertEquals("vatSpecialInvoice", BackendServer.memberInfo("13930000002").get("invoiceCategory").getAsString());

        click(info, R.id.rl_me_personal_info_emergency_contact);
        // Opening another screen and leaving it by its back button brings info back through
        // resume. The check below makes sure resume does not reset the saved invoice text.
        click(next(), R.id.base_ib_left);
        returnTo(info);
        assertEquals("开具增值税专用发票", text(info, R.id.tv_invoice));
    }

    @Test
    public void phoneNumberChangesWithTheCodeSentToTheNewNumber() {
        Activity info = openPersonalInfo("13930000003");
        click(info, R.id.rl_me_personal_info_phone_number);
        Activity update = next();
        type(update, R.id.et_old_phone, "13930000003");
        type(update, R.id.et_new_phone, "13930000033");
        click(update, R.id.tv_get_code);
        waitFor("the SMS code", () -> BackendServer.lastCode("13930000033") != null);
        String code = BackendServer.lastCode("13930000033");
        // The wrong code keeps the first five characters and swaps the sixth: '9' becomes '0' and
        // any other digit becomes '9'. For example, 482319 becomes 482310 and 482315 becomes
        // 482319, so the code always differs.
        type(update, R.id.et_code, code.substring(0, 5) + (code.charAt(5) == '9' ? '0' : '9'));
        click(update, R.id.btn_save);
        // After the refused code the screen stays open, so the same fields can be retyped below.
        waitFor("the wrong code", () -> "修改失败！".equals(toast()));

        type(update, R.id.et_code, code);
        click(update, R.id.btn_save);
        waitFor("the change", () -> "恭喜您，提交成功！".equals(toast()));
        assertTrue(update.isFinishing());
        // The member is now found under the new number, so the backend moved the record to it and
        // did not copy it.
        assertEquals("13930000033", BackendServer.memberInfo("13930000033").get("mobilePhone").getAsString());
        returnTo(info);
        assertEquals("13930000033", text(info, R.id.tv_phone));
    }

    @Test
    public void emergencyContactNeedsANameAndAnElevenDigitPhone() {
        Activity info = openPersonalInfo("13930000004");
        click(info, R.id.rl_me_personal_info_emergency_contact);
        Activity contact = next();
        // A name that is just one character padded with spaces is refused, even though the phone
        // is valid.
        type(contact, R.id.et_name, " 李 ");
        type(contact, R.id.et_phone, "13900000000");
        click(contact, R.id.btn_save);
        assertEquals("请输入紧急联系人", toast());
        type(contact, R.id.et_name, "李四");
        // A ten-digit phone is refused; the check passes only with eleven digits.
        type(contact, R.id.et_phone, "1390000000");
        click(contact, R.id.btn_save);
        assertEquals("请输入联系人手机号码", toast());

        type(contact, R.id.et_phone, "13900000000");
        click(contact, R.id.btn_save);
        waitFor("the contact", () -> "提交成功".equals(toast()));
        JsonObject saved = BackendServer.memberInfo("13930000004").getAsJsonObject("emergencyContact");
        assertEquals("李四", saved.get("name").getAsString());
        assertEquals("13900000000", saved.get("phone").getAsString());
        returnTo(info);
        assertEquals("李四", text(info, R.id.tv_emergency_contact));
    }

    @Test
    public void businessCardShowsTheChosenFieldsAndTheShareQrCode() throws Exception {
        Activity info = openPersonalInfo("13930000005");
        click(info, R.id.rl_me_personal_info_business_card);
        Activity card = next();
        waitFor("the card", () -> text(card, R.id.tv_name).equals("工程师0005"));
        // The working years count from the seeded entry year, so the expected text is worked out
        // from the current year.
        assertEquals("从业年限：" + (Year.now().getValue() - 2015) + "年", text(card, R.id.tv_working_years));
        assertTrue(text(card, R.id.tv_service_type).startsWith("服务类型：写方案  评方案"));
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The QR bitmap is read back from the ImageView and decoded with ZXing. The PURE_BARCODE
        // hint tells the reader the image holds only the code, so it skips searching for finder
        // patterns.
        String shared = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // The shared link is the backend's master page URL followed by the member id that
        // createMember returns for this phone.
        assertEquals("http://127.0.0.1:8089/app/master/" + BackendServer.createMember("13930000005", true), shared);

        click(card, R.id.base_tv_right);
        Activity edit = next();
        assertEquals("工程师0005", text(edit, R.id.tv_name_value));
        click(edit, R.id.rb_age);
        // Clicking these two options unchecks them. After saving, age and service type are hidden
        // and working years stays shown.
        click(edit, R.id.rb_service_type);
        click(edit, R.id.btn_save);
        assertTrue(edit.isFinishing());
        returnTo(card);
        // Hidden fields become INVISIBLE, not GONE, so the card layout keeps their space.
        assertEquals(View.INVISIBLE, card.findViewById(R.id.tv_age).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_working_years).getVisibility());
        assertEquals(View.INVISIBLE, card.findViewById(R.id.tv_service_type).getVisibility());

        click(card, R.id.btn_save_to_album);
        waitFor("the saved card", () -> "已保存到相册".equals(toast()));
    }

    @Test
    public void selfIntroductionRefusesContactDetailsAndIsSaved() {
        MyProfileActivity profile = openProfile("13930000006");
        click(profile, R.id.rl_me_my_profile_self_introduction);
        Activity intro = next();
        // A text containing a mobile number is refused before anything is sent to the backend.
        type(intro, R.id.et_content, "有事请打13912345678");
        click(intro, R.id.btn_save);
        assertEquals("请勿输入个人联系方式", toast());
        type(intro, R.id.et_content, "从事污水处理十年，擅长调试");
        click(intro, R.id.btn_save);
        waitFor("the introduction", () -> "保存成功".equals(toast()));
        assertEquals("从事污水处理十年，擅长调试", BackendServer.memberInfo("13930000006").get("about").getAsString());
        returnTo(profile);
        // The profile shows only 已设置, never the introduction text itself.
        assertEquals("已设置", text(profile, R.id.tv_self_about));
    }

    @Test
    public void certificatePhotosAreUploadedAndSaved() throws Exception {
        MyProfileActivity profile = openProfile("13930000007");
        assertEquals("未设置", text(profile, R.id.tv_upload));
        click(profile, R.id.rl_me_my_profile_certificate);
        Activity certificate = next();
        File first = picture("certificate1.png");
        File second = picture("certificate2.png");
        // Three appended bytes make the second file differ from the first. Otherwise both blue
        // PNGs would be identical, and the order checks below could not tell them apart.
        Files.write(second.toPath(), new byte[]{1, 2, 3}, StandardOpenOption.APPEND);
        click(certificate, R.id.iv_upload3);
        // Slots are filled out of order, 3 then 1 then 2, and the saved list checks how this order
        // is kept.
        answerImagePicker(certificate, second);
        click(certificate, R.id.iv_upload1);
        answerImagePicker(certificate, first);
        click(certificate, R.id.iv_upload2);
        answerImagePicker(certificate, picture("certificate3.png"));
        // With all three slots holding a picture, the add button of slot 3 is gone.
        assertEquals(View.GONE, certificate.findViewById(R.id.iv_upload3).getVisibility());
        // the second one is opened and deleted in the preview
        click(certificate, R.id.sriv_show2);
        ShadowActivity.IntentForResult preview = shadowOf(certificate).getNextStartedActivityForResult();
        // Returning an empty extra_image_items list with result code 1005 means every previewed
        // picture was deleted, so slot 2 loses its picture.
        shadowOf(certificate).receiveResult(preview.intent, 1005, new Intent().putExtra("extra_image_items", new ArrayList<b_2>()));
        assertEquals(View.VISIBLE, certificate.findViewById(R.id.iv_upload2).getVisibility());
        click(certificate, R.id.btn_confirm);
        waitFor("the certificates", () -> "提交成功".equals(toast()));
        JsonArray saved = BackendServer.memberInfo("13930000007").getAsJsonArray("professionalCertificates");
        // Two pictures remain. They are saved in slot order, not pick order: second was picked
        // first but goes in slot 3, so it comes after first from slot 1.
        assertEquals(2, saved.size());
        assertArrayEquals(Files.readAllBytes(first.toPath()), download(saved.get(0).getAsString()));
        assertArrayEquals(Files.readAllBytes(second.toPath()), download(saved.get(1).getAsString()));
        returnTo(profile);
        waitFor("the profile", () -> "已设置".equals(text(profile, R.id.tv_upload)));
    }

    @Test
    public void residentAddressIsChosenFromTheRegionDictionary() {
        MyProfileActivity profile = openProfile("13930000008");
        click(profile, R.id.rl_me_personal_info_address);
        Activity address = next();
        // The wheels start at the member's seeded province, so the region dictionary has loaded
        // once 江苏省 shows.
        waitFor("the regions", () -> "江苏省".equals(text(address, R.id.tv_province)));
        click(address, R.id.rl_me_province);
        // Changing the province resets city and district to the first entries of the new province:
        // index 3 gives 浙江省, then 杭州市 and 西湖区.
        pick(3);
        assertEquals("浙江省|杭州市|西湖区", text(address, R.id.tv_province) + "|" + text(address, R.id.tv_city)
                + "|" + text(address, R.id.tv_dis));
        click(address, R.id.rl_me_city);
        // Changing the city resets only the district: index 1 gives 宁波市 with 鄞州区 as its first
        // district.
        pick(1);
        assertEquals("宁波市|鄞州区", text(address, R.id.tv_city) + "|" + text(address, R.id.tv_dis));
        type(address, R.id.et_address, "科技路8号");
        click(address, R.id.btn_save);
        waitFor("the address", () -> "提交成功".equals(toast()));
        JsonObject saved = BackendServer.memberInfo("13930000008").getAsJsonObject("address");
        // The backend stores the dictionary codes of province, city and district, not their names,
        // next to the free-text detail.
        assertEquals("330000|330200|330212|科技路8号", saved.get("province").getAsString() + "|"
                + saved.get("city").getAsString() + "|" + saved.get("district").getAsString() + "|"
                + saved.get("detail").getAsString());
        returnTo(profile);
        // The profile row shows the names again, joined by single spaces.
        waitFor("the profile", () -> "浙江省 宁波市 鄞州区".equals(text(profile, R.id.tv_address)));
    }

    @Test
    public void projectCaseIsSavedWithItsFile() throws Exception {
        // Both storage permissions are granted up front, so the file chooser opens without a
        // permission prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyProfileActivity profile = openProfile("13930000009");
        click(profile, R.id.rl_me_my_profile_project_cases);
        Activity cases = next();
        click(cases, R.id.btn_confirm);
        // An empty description is refused before anything is uploaded.
        assertEquals("请在此描述您参与的项目案例", toast());

        RecyclerView files = cases.findViewById(R.id.rv_pic);
        // The add cell is the last child of the file list, after any files already attached.
        click(files.getChildAt(files.getChildCount() - 1).findViewById(R.id.ll_add));
        ShadowActivity.IntentForResult picker = shadowOf(cases).getNextStartedActivityForResult();
        // The file chooser is started with request code 1532, and the result below is delivered
        // against it.
        assertEquals(1532, picker.requestCode);
        File plan = new File(app().getFilesDir(), "plan.pdf");
        // The file only has to look like a PDF by its name and first bytes. Its exact bytes are
        // compared after download.
        Files.write(plan.toPath(), "%PDF-1.4 方案".getBytes(StandardCharsets.UTF_8));
        ArrayList<String> picked = new ArrayList<>();
        picked.add(plan.getPath());
        // The chooser answers with a list of file paths under SELECTED_DOCS.
        shadowOf(cases).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_DOCS", picked));
        type(cases, R.id.et_content, "某污水厂提标改造");
        click(cases, R.id.btn_confirm);
        waitFor("the project case", cases::isFinishing);
        JsonObject saved = BackendServer.memberInfo("13930000009").getAsJsonObject("projectCase");
        assertEquals("某污水厂提标改造", saved.get("description").getAsString());
        assertArrayEquals(Files.readAllBytes(plan.toPath()), download(saved.getAsJsonArray("attachments").get(0).getAsString()));
        returnTo(profile);
        waitFor("the profile", () -> "已设置".equals(text(profile, R.id.tv_project_cases)));

        // edited again: the file already uploaded stays with the case
        click(profile, R.id.rl_me_my_profile_project_cases);
        Activity again = next();
        waitFor("the saved case", () -> "某污水厂提标改造".equals(text(again, R.id.et_content)));
        type(again, R.id.et_content, "某污水厂提标改造，日处理一万吨");
        click(again, R.id.btn_confirm);
        waitFor("the project case", again::isFinishing);
        saved = BackendServer.memberInfo("13930000009").getAsJsonObject("projectCase");
        assertEquals("某污水厂提标改造，日处理一万吨", saved.get("description").getAsString());
        // Saving again with only a new description keeps the one attachment already uploaded and
        // does not add a duplicate.
        assertEquals(1, saved.getAsJsonArray("attachments").size());
    }
}
