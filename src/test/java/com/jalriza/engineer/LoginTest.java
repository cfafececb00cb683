/*
 * Runs the log-in and registration flows through LoginActivity against BackendServer, which issues
 * the SMS codes that the tests read back with lastCode. Every flow waits for the code to exist
 * before typing it, because sending is asynchronous. Success is checked through LoginManager and
 * the stored preferences, and failures are checked through the last toast.
 */
package com.jalriza.engineer;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.jalriza.backend.BackendServer;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_base.util.SpUtils;
import com.jalriza.component_main.activity.LoginActivity;
import com.jalriza.component_main.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Log in, register, the certification prompt. */
public class LoginTest extends AppTestBase {

    @Test
    public void loginWithSmsCodeStoresTheLoginAndShowsTheCertificationButton() {
        // The member is created uncertified, which is why the certification button is expected on
        // the main screen.
        MainActivity main = loginAs("13800000001", false);
        assertTrue(LoginManager.isLoggedIn());
        // The token kept by LoginManager must be the one the backend issued for this phone.
        assertEquals(BackendServer.tokenOf("13800000001"), LoginManager.getToken());
        // The default is -1, so any positive id shows that the member id was saved.
        assertTrue(SpUtils.getDefault().getLong("id", -1L) > 0);
        assertNotNull(LoginManager.loadLoginResult());
        assertEquals(View.GONE, main.findViewById(R.id.ll_home_bottom_to_login_page).getVisibility());
        Button certify = main.findViewById(R.id.btn_to_real_name_dialog);
        // The button becomes visible only after asynchronous loading, so the test waits for it
        // before clicking.
        waitFor("the certification button", certify::isShown);
        click(certify);
        assertTrue(texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("认证"));
    }

    @Test
    public void registerFromTheRegisterTabThenBackToLoginMode() {
        MainActivity main = openMain();
        click(main, R.id.btn_to_login);
        Activity login = next();
        // The same screen switches to register mode. The button text changes, the log-in view
        // becomes INVISIBLE (it still takes up space) and the register view becomes visible.
        click(login, R.id.ll_register);
        assertEquals("注册", text(login, R.id.btn_login));
        assertEquals(View.INVISIBLE, login.findViewById(R.id.view_login).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.view_register).getVisibility());
        type(login, R.id.et_account, "13800000002");
        click(login, R.id.btn_get_code);
        waitFor("the SMS code", () -> BackendServer.lastCode("13800000002") != null);
        type(login, R.id.et_pwd, BackendServer.lastCode("13800000002"));
        click(login, R.id.btn_login);
        // A successful registration returns the screen to log-in mode but does not log the member
        // in.
        waitFor("registration", () -> "注册成功".equals(toast()));
        assertEquals("登录", text(login, R.id.btn_login));
        assertEquals(View.VISIBLE, login.findViewById(R.id.view_login).getVisibility());
        assertFalse(LoginManager.isLoggedIn());
    }

    @Test
    public void unknownBannedAndLockedAccountsAreTold() {
        MainActivity main = openMain();
        click(main, R.id.btn_to_login);
        LoginActivity login = (LoginActivity) next();
        // This phone was never created, so the account is unknown.
        submit(login, "13800000003");
        waitFor("unknown account", () -> "账号未注册".equals(toast()));

        BackendServer.createMember("13800000004", false);
        // A banned member gets a code like any other member; the refusal comes only with the
        // log-in.
        BackendServer.ban("13800000004", "违规接单", "2027-01-01");
        submit(login, "13800000004");
        waitFor("banned account", () -> String.valueOf(toast()).contains("已封号"));

        // wrong codes are refused (1002) until the account locks
        BackendServer.createMember("13800000005", false);
        type(login, R.id.et_account, "13800000005");
        click(login, R.id.btn_get_code);
        waitFor("the SMS code", () -> BackendServer.lastCode("13800000005") != null);
        // The real code is avoided: if it is "000000" the test types "111111", otherwise "000000",
        // so the code is always wrong.
        type(login, R.id.et_pwd, "000000".equals(BackendServer.lastCode("13800000005")) ? "111111" : "000000");
        // At most five attempts are made, stopping early at the lock message. The toast is reset
        // before each click so the wait sees the new answer and not the previous one.
        for (int i = 0; i < 5 && !String.valueOf(toast()).contains("锁定"); i++) {
            org.robolectric.shadows.ShadowToast.reset();
            click(login, R.id.btn_login);
            waitFor("an answer", () -> String.valueOf(toast()).contains("验证码错误") || String.valueOf(toast()).contains("锁定"));
        }
        assertTrue(toast().contains("账号锁定"));
        assertFalse(LoginManager.isLoggedIn());
    }

    private void submit(Activity login, String phone) {
        // The whole sequence is phone, request code, wait, type code, submit; the caller waits for
        // the outcome.
        type(login, R.id.et_account, phone);
        click(login, R.id.btn_get_code);
        waitFor("the SMS code", () -> BackendServer.lastCode(phone) != null);
        type(login, R.id.et_pwd, BackendServer.lastCode(phone));
        click(login, R.id.btn_login);
    }
}
