/*
 * A single test follows a first launch: the three-page guide on the splash screen, its button
 * leading to the main screen as a guest, and the guest's view of the bottom bar and me tab. It
 * then launches again to check the guide is skipped, since a flag saved on the first run persists
 * between launches.
 */
package com.jalriza.engineer;

import android.Manifest;
import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalriza.component_main.activity.MainActivity;
import com.jalriza.component_main.activity.SplashActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch and the main screen as a guest. */
public class StartTest extends AppTestBase {

    @Test
    public void firstRunShowsTheGuideThenTheMainScreenAsGuest() throws Exception {
        // The permissions are granted before launch, so no permission request interrupts the
        // splash screen.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        Activity splash = launch();
        assertEquals(SplashActivity.class, splash.getClass());
        ViewPager guide = splash.findViewById(R.id.nsvp_splash);
        assertEquals(3, guide.getAdapter().getCount());
        View experience = splash.findViewById(R.id.btn_splash_experience);
        // The experience button stays hidden until the last guide page, index 2, is showing.
        assertEquals(View.GONE, experience.getVisibility());
        guide.setCurrentItem(2);
        idle();
        assertEquals(View.VISIBLE, experience.getVisibility());
        experience.performClick();

        Activity main = next();
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(splash.isFinishing());
        ViewPager tabs = main.findViewById(R.id.main_viewpager);
        assertEquals(4, tabs.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_home_bottom_to_login_page).getVisibility());
        // Checking the bottom bar's joined texts confirms that guests still see the 消息 tab.
        assertTrue(texts(main.findViewById(R.id.ll_bottom)).contains("消息"));
        // a guest's me tab offers 登录 and shows no engineer badge, level or upgrade text
        tabs.setCurrentItem(3);
        idle();
        String me = texts(tabs);
        // The me tab's joined texts are checked so one assert covers both what a guest sees and
        // what a guest does not see.
        assertTrue(me, me.contains("登录|") && me.contains("我的钱包") && !me.contains("认证工程师") && !me.contains("提升等级"));

        // the guide is shown on the first run only
        Activity again = launch();
        // On the second launch the guide pager is not in the layout at all, so findViewById
        // returns null.
        assertEquals(null, again.findViewById(R.id.nsvp_splash));
        assertEquals(MainActivity.class, next().getClass());
    }
}
