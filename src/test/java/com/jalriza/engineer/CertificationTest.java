package com.jalriza.engineer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.jalriza.backend.BackendServer;
import com.jalriza.component_base.util.SpUtils;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F1–F6 certification and B13 the certificate, phones 1392000xxxx. */
public class CertificationTest extends AppTestBase {

    @Test
    public void realNameIndividualThroughTheDialogThenTheResultArrivesByPush() throws Exception {
        MainActivity main = loginAs("13920000001", false);
        click(shownCertifyButton(main));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        click(dialog.findViewById(R.id.btn_dialog_to_authenticate));
        Activity individual = next();
        assertEquals(RealNameIndividualCertificationActivity.class, individual.getClass());

        click(individual, R.id.ll_me_real_name_upload_specification);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        type(individual, R.id.et_me_real_name_user_name, "张三");
        type(individual, R.id.et_me_real_name_card_num, "11010519491231002X");
        File front = image("front", 0xff0000);
        File back = image("back", 0x00ff00);
        pick(individual, R.id.iv_me_real_name_positive, front);
        pick(individual, R.id.iv_me_real_name_back, back);
        click(individual, R.id.btn_submit);

        Activity result = next();
        assertEquals(RealNameCertificationResultActivity.class, result.getClass());
        waitFor("the result", () -> "提交成功".equals(text(result, R.id.base_tv_top_header_title)));
        assertTrue(text(result, R.id.tv_real_name_row2_tip).contains("您的前面有1人在等待审核"));
        assertEquals(2, BackendServer.files().size());
        assertTrue(BackendServer.files().values().stream().anyMatch(b -> Arrays.equals(b, bytes(front))));
        assertTrue(SpUtils.getDefault().getLong("real_name_submit_time", 0) > 0);

        // the back office approves; the push tells the app, which then offers the professional step
        BackendServer.reviewRealName("13920000001", true, null);
        cn.jpush.android.api.JPushInterface.deliverNotification(app(), "实名认证结果",
                BackendServer.lastPushExtras("13920000001"), false, 0);
        Button certify = main.findViewById(R.id.btn_to_real_name_dialog);
        waitFor("the professional step", () -> "专业认证".equals(certify.getText().toString()));
    }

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

        BackendServer.reviewRealName("13920000002", true, null);
        click(info, R.id.rl_me_personal_info_verified);
        Activity again = next();
        waitFor("the enterprise info", () -> "苏州清水环保有限公司".equals(text(again, R.id.tv_user_name)));
        assertEquals("91320594MA1XXXXX0Y", text(again, R.id.tv_card_num_mask));
    }

    // ------------------------------------------------------------------ helpers

    /** Me tab → 我的资料 → 更多 (personal info). */
    private static Activity openPersonalInfo(MainActivity main) {
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(3);
        idle();
        click(main, R.id.ll_me_my_profile);
        Activity profile = next();
        click(profile, R.id.rl_me_personal_info_more);
        return next();
    }

    /** The main screen's 实名认证/专业认证 button, once shown. */
    private static Button shownCertifyButton(MainActivity main) {
        Button certify = main.findViewById(R.id.btn_to_real_name_dialog);
        waitFor("the certification button", certify::isShown);
        return certify;
    }

    /** A small PNG file in the app's cache, standing for a photo in the gallery. */
    private static File image(String name, int rgb) throws Exception {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                img.setRGB(x, y, rgb);
            }
        }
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
        Intent picker = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.lzy.imagepicker.ui.ImageGridActivity", picker.getComponent().getClassName());
        ArrayList<b_2> items = new ArrayList<>();
        for (File f : files) {
            b_2 item = new b_2(true);
            item.c = f.getAbsolutePath();
            items.add(item);
        }
        shadowOf(activity).receiveResult(picker, 1004, new Intent().putExtra("extra_result_items", items));
        idle();
    }
}
