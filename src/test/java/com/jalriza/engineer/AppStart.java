package com.jalriza.engineer;

import android.app.Activity;

import com.jalriza.backend.BackendServer;
import com.jalriza.component_main.activity.MainActivity;

import org.junit.Test;

/**
 * The app's start under its host (README): the backend replacement is up, then the app opens from its
 * launcher; each screen reached is printed. With -Dapp.phone=... it also logs in with that number.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() {
        MainActivity main = openMain();
        print(main);
        String phone = System.getProperty("app.phone");
        if (phone != null && !phone.isEmpty()) {
            BackendServer.createMember(phone, true);
            print(login(main, phone));
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getName());
        System.out.println(texts(screen.getWindow().getDecorView()).replace("|", " | "));
    }
}
