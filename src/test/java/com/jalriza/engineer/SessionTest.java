/*
 * These tests cover the session lifecycle: logout from settings, an unknown token answered with
 * 401 forcing a new login, a 409 error shown with the server's message, and the home tab's
 * certification request routed to the main screen. Each test logs in its own phone number through
 * the AppTestBase helpers. Each then checks local state through LoginManager and SpUtils, and
 * platform state through BackendServer. startBackend replaces the running backend, so every token
 * issued before it is unknown afterwards.
 */
package com.jalriza.engineer;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.Button;

import com.jalriza.backend.BackendServer;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_base.util.SpUtils;
import com.jalriza.component_main.activity.LoginActivity;
import com.jalriza.component_main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log out, the answers every call goes through (status 200, other statuses, 401), events. */
public class SessionTest extends AppTestBase {

    @Test
    public void logoutFromSettingsOpensLoginAndLeavesTheTabsAsGuest() {
        MainActivity main = loginAs("13810000001", true);
        // The token is checked first, so the later wait for it to vanish proves logout reached the
        // backend.
        assertNotNull(BackendServer.tokenOf("13810000001"));
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(3);
        idle();
        click(main, R.id.ib_me_setting);
        Activity settings = next();
        click(settings, R.id.btn_me_settings_exit);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm));
        Activity login = next();
        assertEquals(LoginActivity.class, login.getClass());
        assertFalse(LoginManager.isLoggedIn());
        assertNull(LoginManager.loadLoginResult());
        // The stored id becomes -1 rather than disappearing. The default of 0 passed here would
        // hide a missing key, so the check proves -1 was written.
        assertEquals(-1L, SpUtils.getDefault().getLong("id", 0L));
        // The backend logout runs off the main thread, so the test waits for it instead of
        // asserting at once.
        waitFor("the platform to drop the token", () -> BackendServer.tokenOf("13810000001") == null);
        // the event posted by the session manager reset the main screen to the guest bar
        assertTrue(main.findViewById(R.id.ll_home_bottom_to_login_page).isShown());

        // Back from the login screen opens the main screen rather than simply closing the app.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class, next().getClass());
    }

    @Test
    public void anUnknownTokenEndsTheSessionAndOtherStatusesAreShown() throws Exception {
        loginAs("13810000002", true);
        // the platform forgets the token (a new backend has no sessions): the next call answers 401
        startBackend();
        // Opening main sends its first authenticated call with the old token. The 401 reply clears
        // the session and opens login with the 请重新登录 toast.
        openMain();
        Activity login = next();
        assertEquals(LoginActivity.class, login.getClass());
        assertFalse(LoginManager.isLoggedIn());
        assertEquals("请重新登录", toast());

        // registering a known phone answers 409, shown with the server's message
        BackendServer.createMember("13810000003", false);
        // Register mode reuses the login fields, with the SMS code typed into et_pwd.
        click(login, R.id.ll_register);
        type(login, R.id.et_account, "13810000003");
        click(login, R.id.btn_get_code);
        waitFor("the SMS code", () -> BackendServer.lastCode("13810000003") != null);
        type(login, R.id.et_pwd, BackendServer.lastCode("13810000003"));
        click(login, R.id.btn_login);
        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // failing on a null.
        waitFor("the conflict", () -> String.valueOf(toast()).contains("该手机号已注册"));
    }

    @Test
    public void theHomeTabAsksTheMainScreenForCertificationThroughAnEvent() {
        MainActivity main = loginAs("13810000004", false);
        // Clearing old dialogs ensures the dialog checked below comes from this click and not one
        // left over from login.
        ShadowDialog.reset();
        click(main, R.id.ll_home_professional_certification);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // not yet real-name verified: the certification dialog at its first step
        Button certify = ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_to_authenticate);
        assertEquals("实名认证", certify.getText().toString());
    }
}
