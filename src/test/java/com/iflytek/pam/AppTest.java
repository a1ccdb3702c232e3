/*
 * Shared base for the Robolectric tests. A static block starts RouteServer once per JVM and passes
 * its URL and a device position to the app through system properties, before any test builds an
 * activity. The helpers play the user and the system. launch builds an activity through its
 * lifecycle, and follow shows the screen the app started last. waitFor pumps the main looper while
 * worker threads reply, and texts, toast and nextStarted read what a user would see. exec and
 * route call page plugins through a web view's bridge, and login and loginHome use the real login
 * screen.
 */
package com.iflytek.pam;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.iflytek.mobilex.hybrid.IFlyWebView;
import com.iflytek.pam.activity.HomeActivity;
import com.iflytek.pam.activity.LoginActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import route.RouteServer;

/**
 * Base of the app's tests: the app runs in Robolectric against the route stand-in on loopback,
 * with the device's position set, as README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * One server shared by every subclass and test in the JVM.
     */
    protected static final RouteServer ROUTE;

    static {
        try {
            ROUTE = RouteServer.start(0);
        } catch (Exception e) {
            // A start failure fails class initialisation, so every test class built on this base
            // fails.
            throw new ExceptionInInitializerError(e);
        }
        // Set before any activity exists; the app's behaviour depends on these values, as
        // ClockTest shows by clearing pam.location.
        System.setProperty("pam.route.url", ROUTE.url());
        System.setProperty("pam.location", "31.82,117.22");
        System.setProperty("pam.location.address", "中国安徽省合肥市包河区大圩镇磨滩村");
    }

    /** The device has its SD card in. */
    @Before
    public void mountStorage() {
        // Applied before every test so each one starts with mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        // Runs only tasks already due on the paused main looper; delayed tasks need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until cond holds: replies arrive from worker threads. */
    protected static void waitFor(BooleanSupplier cond) {
        // Ten seconds of real time. The looper is idled before the first check, so a condition
        // that already holds returns without sleeping.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (cond.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a reply that lands just before the limit still
            // passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The 20 ms pause lets worker threads post their replies to the main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so views are shown and
        // isShown checks hold.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Shows the screen that the app started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow() {
        // getNextStartedActivity removes the intent from the queue, so each started screen can be
        // followed only once.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        try {
            return (T) launch((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static String nextStarted() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // Also removes the intent. null means nothing was started since the last look, otherwise
        // the short class name such as .activity.LoginActivity is returned.
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    protected static String toast() {
        // Only the latest toast is visible here; earlier ones are lost.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts a user sees on the screen. */
    protected static String texts(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // A view that is not VISIBLE hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // An empty field shows its hint instead, matching what a user sees.
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                // Each text is bracketed, so a test can match a whole label such as [注册] without
                // hitting a longer text that contains it.
                sb.append('[').append(text).append("] ");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /**
     * A page's call of a plugin action through its host's JavaScript bridge; returns what the page
     * was sent last (the answer's javascript: URL, when there is one).
     */
    protected static String exec(IFlyWebView page, String service, String action, String args) {
        // "cb" is the callback id the answer is addressed to. idle lets the plugin run and post
        // its answer before the last loaded URL is read.
        page.getBridge().exec(service, action, args, "cb");
        idle();
        return shadowOf(page).getLastLoadedUrl();
    }

    /** A page's route request through CIPRoutePlugin, e.g. route(page, "gps"). */
    protected static String route(IFlyWebView page, String route) {
        return exec(page, "CIPRoutePlugin", "routeUrl",
                "{\"params\":{\"url\":\"ct://LocalService@app@" + route + "\"}}");
    }

    /** Fills in the login screen and taps the login button. */
    protected static LoginActivity login(String name, String password, boolean remember) {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        ((TextView) login.findViewById(R.id.login_editUser)).setText(name);
        ((TextView) login.findViewById(R.id.login_editPass)).setText(password);
        ((CheckBox) login.findViewById(R.id.rem_pwd_check)).setChecked(remember);
        // Returns without waiting; the login request finishes later through the looper.
        login.findViewById(R.id.loginbutton).performClick();
        return login;
    }

    /** Logs in and shows the home screen that login opens. */
    protected static HomeActivity loginHome(String name, String password) {
        login(name, password, false);
        // Login starts home only after the server answers, so the test waits until it is queued
        // before following.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return follow();
    }
}
