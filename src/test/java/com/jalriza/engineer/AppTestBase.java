package com.jalriza.engineer;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v4.util.SimpleArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalriza.backend.BackendServer;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_base.util.SpUtils;
import com.jalriza.component_base.util.wechat.WxApiHelper;
import com.jalriza.component_main.activity.MainActivity;
import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend replacement, which listens at the port of the
 * app's base_url setting and starts before the application is created.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        if (backend != null) {
            backend.stop();
        }
        backend = BackendServer.start(backendPort());
        // Plain-HTTP requests for other hosts (Qiniu's upload host) go through the backend, which
        // stands in for that storage; requests for 127.0.0.1 bypass the proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
    }

    @AfterClass
    public static void stopBackend() {
        if (backend != null) {
            backend.stop();
            backend = null;
        }
    }

    /** The port of the base_url string resource. */
    static int backendPort() throws Exception {
        String strings = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")),
                StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("name=\"base_url\">https?://[^:/]+:(\\d+)/").matcher(strings);
        assertTrue("base_url has a port", m.find());
        return Integer.parseInt(m.group(1));
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The activities opened so far, the top last. */
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** Rx tasks running now; the app's requests and other background work all run as Rx tasks. */
    private static final AtomicInteger runningTasks = new AtomicInteger();

    static {
        RxJavaPlugins.setScheduleHandler(task -> () -> {
            runningTasks.incrementAndGet();
            try {
                task.run();
            } finally {
                runningTasks.decrementAndGet();
            }
        });
    }

    /**
     * Each test is a fresh install: the host keeps one process for all tests, so what the app keeps in
     * memory for its process (the cached login) is dropped, and the activities left open are closed.
     * Requests the last test left running still read that state, so they end first.
     */
    @Before
    public void freshProcess() throws ReflectiveOperationException {
        waitFor("the last test's background work", () -> runningTasks.get() == 0);
        opened.clear();
        LoginManager.clearCache();
        // the preferences SpUtils holds, the roots FileProvider read and the WeChat connection
        // belong to the last test's app
        Field instances = SpUtils.class.getDeclaredField("INSTANCES");
        instances.setAccessible(true);
        ((SimpleArrayMap<?, ?>) instances.get(null)).clear();
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Field weChat = WxApiHelper.class.getDeclaredField("api");
        weChat.setAccessible(true);
        weChat.set(null, null);
    }

    @After
    public void closeActivities() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = opened.get(i);
            c.pause().stop().destroy();
        }
        opened.clear();
        idle();
        // ARouter keeps the first application it was given for the whole process; unset it so the
        // next test's application initialises it with itself, as a new process would.
        try {
            for (String name : new String[] {"com.alibaba.android.arouter.launcher.ARouter",
                    "com.alibaba.android.arouter.launcher._ARouter"}) {
                Field hasInit = Class.forName(name).getDeclaredField("hasInit");
                hasInit.setAccessible(true);
                hasInit.setBoolean(null, false);
            }
            Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Creates, starts and resumes the activity an intent names, as the system would: the one on top
     * is paused and stopped first, and finished ones are destroyed.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        Class<T> type;
        try {
            type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        if (!opened.isEmpty() && !opened.get(opened.size() - 1).get().isFinishing()) {
            opened.get(opened.size() - 1).pause().stop();
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        idle();
        for (Iterator<ActivityController<? extends Activity>> i = opened.iterator(); i.hasNext(); ) {
            ActivityController<? extends Activity> c = i.next();
            if (c.get().isFinishing()) {
                if (c != controller) {
                    c.pause().stop();
                }
                c.destroy();
                i.remove();
            }
        }
        idle();
        return controller.get();
    }

    /** Pulls the list's refresh layout up past its end, as a finger would, to load the next page. */
    protected static void pullUp(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        pullUp(activity.findViewById(R.id.refreshLayout));
    }

    /** Drags the list's refresh layout upwards, as a finger at the end of the list does. */
    protected static void pullUp(View refresh) {
        long t = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f, y = refresh.getHeight() - 10f;
        float[] ys = {y, y - 30, y - 400, y - 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], x, ys[i], 0));
        }
        idle();
    }

    /** Turns the device: the system recreates the activity on top, and the fragments it shows. */
    protected static Activity rotate(Activity activity) {
        ActivityController<? extends Activity> controller = opened.get(opened.size() - 1);
        assertSame(activity, controller.get());
        controller.recreate();
        idle();
        return controller.get();
    }

    /** Opens the app from its launcher entry, as the home screen does. */
    protected static Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return open(intent);
    }

    /** Opens the next activity the app has started, waiting for it when it starts later. */
    protected static Activity next() {
        final Intent[] started = new Intent[1];
        waitFor("an activity to start", () -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return open(started[0]);
    }

    /** Taps a view; the app drops taps that follow another within 800 ms, so a user's pace is kept. */
    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void click(View view) {
        assertTrue("view shown", view != null && view.isShown());
        try {
            Thread.sleep(810);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The engineer's own call to the backend from another device (a guest's without a phone). */
    protected static String api(String phone, String method, String path) {
        return api(phone, method, path, null);
    }

    protected static String api(String phone, String method, String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "app/v1/" + path).openConnection();
            c.setRequestMethod(method);
            if (phone != null) {
                c.setRequestProperty("Authorization", "Bearer " + BackendServer.tokenOf(phone));
            }
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                assertTrue(path + ": " + answer, answer.contains("\"status\":200"));
                return answer;
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the app from the launcher and goes through the guide, if shown, to the main screen. */
    protected static MainActivity openMain() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        Activity splash = launch();
        ViewPager guide = splash.findViewById(R.id.nsvp_splash);
        if (guide != null) {
            guide.setCurrentItem(guide.getAdapter().getCount() - 1);
            idle();
            click(splash, R.id.btn_splash_experience);
        }
        return (MainActivity) next();
    }

    /** Logs in from the main screen's 登录 bar with the phone and the SMS code the backend sent. */
    protected static MainActivity login(MainActivity main, String phone) {
        click(main, R.id.btn_to_login);
        Activity login = next();
        type(login, R.id.et_account, phone);
        click(login, R.id.btn_get_code);
        waitFor("the SMS code", () -> BackendServer.lastCode(phone) != null);
        type(login, R.id.et_pwd, BackendServer.lastCode(phone));
        click(login, R.id.btn_login);
        return (MainActivity) next();
    }

    /** An engineer known to the backend, logged in on the main screen. */
    protected static MainActivity loginAs(String phone, boolean certified) {
        BackendServer.createMember(phone, certified);
        return login(openMain(), phone);
    }

    /** The view's text, or null while the view isn't there (bars are inflated when the data arrives). */
    protected static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** The first view of this type in a view tree, or null. */
    protected static <T extends View> T findView(View view, Class<T> type) {
        return type.cast(first(view, type::isInstance));
    }

    /** The first shown TextView with exactly this text, or null. */
    protected static TextView viewWithText(View view, String text) {
        return (TextView) first(view, v -> v instanceof TextView && v.isShown()
                && text.contentEquals(((TextView) v).getText()));
    }

    /** The first view of a view tree, parents before their children, that matches, or null. */
    private static View first(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** All visible texts of a view tree, in order. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
