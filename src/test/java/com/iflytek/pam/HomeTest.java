/*
 * Exercises HomeActivity's four web tabs, its route plugin and its back-key exit, plus
 * CrossActivity opened from a view link, each after logging in through loginHome. Tabs are found
 * by fragment tag. route() runs CIPRoutePlugin.routeUrl from a tab's web view and returns the next
 * started activity, so each route assertion consumes one started intent. back() traps System.exit
 * with a temporary security manager, so an exit shows up as a return value instead of ending the
 * test run.
 */
package com.iflytek.pam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.iflytek.mobilex.hybrid.base.BaseWebFragment;
import com.iflytek.pam.activity.CrossActivity;
import com.iflytek.pam.activity.HomeActivity;
import com.iflytek.pam.application.PAMApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;

public class HomeTest extends AppTest {

    static BaseWebFragment tab(HomeActivity home, String tag) {
        // Tags used are "home", "type", "recommend" and "mine"; findFragmentByTag gives null for
        // any other tag.
        return (BaseWebFragment) home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String page(BaseWebFragment f) {
        // The URL the fragment's web view was asked to load.
        return f.getAppView().getPageUrl();
    }

    /** The page asks the route plugin to open url; returns the screen started, if any. */
    private static Intent route(BaseWebFragment f, String url) {
        exec(f.getAppView(), "CIPRoutePlugin", "routeUrl", "{\"params\":{\"url\":\"" + url + "\"}}");
        // Null when the route started no screen.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Presses back; true when the app called System.exit. */
    @SuppressWarnings("removal")
    private static boolean back(HomeActivity home) {
        // Kept so that finally restores it, whatever the key press does.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Turns System.exit into an exception that is caught below, so the JVM stays up
                // and back() can report true.
                throw new SecurityException("exit");
            }
        });
        try {
            home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            return false;
        } catch (SecurityException e) {
            return true;
        } finally {
            System.setSecurityManager(old);
        }
    }

    @Test
    public void tabsShowTheirPagesAndBackTwiceExits() {
        HomeActivity home = loginHome("zhangwei", "Pam12345");
        idle();
        // The home tab loads first, at the portal's versioned page path.
        assertTrue(page(tab(home, "home")).endsWith("/pam/public/wcportal/0.0.1/page/home.html"));
        int green = home.getResources().getColor(R.color.home_green_text);
        // Each row pairs a tab button with its label; pages uses the same order and gives the
        // fragment tag and the page each tab shows.
        int[][] tabs = {{R.id.home_menu_service, R.id.home_menu_type_txt}, {R.id.home_menu_discover, R.id.home_menu_discover_txt},
                {R.id.home_menu_mine, R.id.home_menu_mine_txt}, {R.id.home_menu_home, R.id.home_menu_home_txt}};
        String[][] pages = {{"type", "poor-family.html"}, {"recommend", "helping-record.html"}, {"mine", "my.html"}, {"home", "home.html"}};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i][0]).performClick();
            idle();
            BaseWebFragment shown = tab(home, pages[i][0]);
            assertFalse(shown.isHidden());
            assertTrue(page(shown).endsWith("/" + pages[i][1]));
            assertEquals(green, ((TextView) home.findViewById(tabs[i][1])).getCurrentTextColor());
            // The next tab in the cycle must be hidden; at i = 3 the index wraps to 0, so after
            // the home click the service tab is hidden again.
            assertTrue(tab(home, pages[(i + 1) % 4][0]).isHidden());
        }

        // home.html's familyClick switches to the poor-family tab.
        tab(home, "home").getAppView().getBridge().exec("HomePlugin", "familyClick", "{}", "f");
        // familyClick arrives through the home page's bridge, not a button, yet must select the
        // type tab and colour its label just as the button does.
        idle();
        assertFalse(tab(home, "type").isHidden());
        assertTrue(tab(home, "home").isHidden());
        assertEquals(green, ((TextView) home.findViewById(R.id.home_menu_type_txt)).getCurrentTextColor());

        // Back once warns; after two seconds the warning is forgotten; back twice in time exits.
        assertFalse(back(home));
        assertEquals("再按一次退出程序", toast());
        // 2,100 ms is past the two-second window, so the next press warns again instead of
        // exiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // Reset so the warning asserted next is known to be a new toast.
        ShadowToast.reset();
        assertFalse(back(home));
        assertEquals("再按一次退出程序", toast());
        // A second press inside the window exits.
        assertTrue(back(home));
        // Exiting switches the push client off: "enabled" in the pushclient preferences reads
        // false, where an unset key would give the default true.
        assertFalse(((PAMApplication) app()).getSharedPreferences("pushclient", 0).getBoolean("enabled", true));
    }

    @Test
    public void routePluginOpensScreensWithParams() {
        HomeActivity home = loginHome("zhangwei", "Pam12345");
        idle();
        BaseWebFragment f = tab(home, "home");
        // Maps each route name to the expected short class name, relative to the app package.
        String[][] routes = {{"ChangePwd", ".activity.ChangPasswordPreActivity"}, {"ChangePhone", ".activity.ChangPhoneActivity"},
                {"nearby", ".activity.NearByFamilyActivity"}, {"gps", ".activity.SignClock.sign.GPSActivity"},
                {"RegetSound", ".activity.SignClock.sign.VoiceRegisterActivity"}, {"speech", ".activity.SpeechActivity"},
                {"unannounced", ".activity.UnanMapActivity"}};
        for (String[] r : routes) {
            // "u=x=y" checks that only the first '=' splits a pair, and "k=" with an empty value
            // must add no extra.
            Intent intent = route(f, "ct://LocalService@app@" + r[0] + "@a=1&u=x=y&k=");
            assertEquals(r[1], intent.getComponent().getShortClassName());
            assertEquals("1", intent.getStringExtra("a"));
            assertEquals("x=y", intent.getStringExtra("u"));
            assertFalse(intent.hasExtra("k"));
        }

        // BaseLocal opens the shipped page; Base takes the page as given in extra_url.
        Intent intent = route(f, "ct://LocalService@app@BaseLocal@page=poorDetail.html");
        // BaseLocal turns the page name into a full URL through handleUrl and passes it as
        // extra_url.
        assertEquals(PAMApplication.handleUrl("poorDetail.html"), intent.getStringExtra("extra_url"));
        CrossActivity cross = launch(CrossActivity.class, intent);
        assertEquals(PAMApplication.handleUrl("poorDetail.html"), cross.getAppView().getPageUrl());
        // Base passes extra_url through as given, without handleUrl.
        intent = route(f, "ct://LocalService@app@Base@extra_url=http://127.0.0.1/x.html");
        assertEquals("http://127.0.0.1/x.html", launch(CrossActivity.class, intent).getAppView().getPageUrl());
    }

    @Test
    public void routeWithoutPageOrUrlOpensNothingAndRefreshComesBack() {
        HomeActivity home = loginHome("zhangwei", "Pam12345");
        idle();
        BaseWebFragment f = tab(home, "home");
        // A CrossActivity route without a page opens nothing.
        assertNull(route(f, "ct://LocalService@app@Base@page=x.html"));
        // Params "k=" alone: no service address.
        assertNull(route(f, "ct://LocalService@app@nearby@k="));
        assertEquals("服务网址为空！", toast());
        // A first pair without a value still passes the other pairs; a route cut short opens nothing.
        assertEquals("1", route(f, "ct://LocalService@app@nearby@k=&a=1").getStringExtra("a"));
        assertEquals("1", route(f, "ct://LocalService@app@nearby@k&a=1").getStringExtra("a"));
        assertNull(route(f, "ct://LocalService"));

        // BaseRefreshLocal from the poor-family tab: result 4101 reloads the page that asked.
        home.findViewById(R.id.home_menu_service).performClick();
        // Switches to the type tab, so the next route is issued from that fragment's web view.
        idle();
        BaseWebFragment poor = tab(home, "type");
        Intent intent = route(poor, "ct://LocalService@app@BaseRefreshLocal@page=poor-family-detail.html");
        // Started for a result with request code 4101, so the answer comes back to HomeActivity.
        assertEquals(4101, shadowOf(home).getNextStartedActivityForResult().requestCode);
        // Marker load: had a cancelled result reloaded the page, the last URL would no longer be
        // this one.
        poor.getAppView().loadUrl("javascript:void(0)");
        shadowOf(home).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:void(0)", shadowOf(poor.getAppView()).getLastLoadedUrl());
        shadowOf(home).receiveResult(intent, Activity.RESULT_OK, null);
        // RESULT_OK reloads the asking tab's own page, poor-family.html, not the detail page that
        // was opened.
        assertEquals(PAMApplication.handleUrl("poor-family.html"), shadowOf(poor.getAppView()).getLastLoadedUrl());
    }

    @Test
    public void viewLinkOpensItsUrlOrAnEmptyPage() {
        // The full page URL is URI-encoded into the link's url query parameter.
        String home = PAMApplication.handleUrl("home.html");
        CrossActivity cross = launch(CrossActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("pam://cross?url=" + Uri.encode(home))));
        assertEquals(home, cross.getAppView().getPageUrl());
        cross = launch(CrossActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("pam://cross")));
        // With no url parameter, the screen starts with no page loaded.
        assertNull(cross.getAppView().getPageUrl());
    }
}
