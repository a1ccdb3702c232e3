/*
 * Robolectric tests that call the app's JavaScript-bridge plugins from a tab's web page, as the
 * page itself would. They check both the answer the page gets and the side effects: dialogs,
 * toasts, saved search history, started services and activities, and application state. call() is
 * the common path: it runs one plugin action through the inherited exec and turns the resulting
 * bridge.callback URL into text, marking error answers with "!". Each test first logs in through
 * home(), picks a tab with HomeTest.tab, then makes its calls in the order its checks need. The
 * application object from app() is shared, so tests read or change its fields directly.
 */
package com.iflytek.pam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.iflytek.mobilex.hybrid.base.BaseWebFragment;
import com.iflytek.pam.activity.HomeActivity;
import com.iflytek.pam.activity.SignClock.sign.CustomDialog;
import com.iflytek.pam.application.PAMApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;

public class PluginTest extends AppTest {

    /** Calls a plugin as the page does; returns the page's answer, or "!" + the error answer. */
    private static String call(BaseWebFragment page, String service, String action, String args) throws Exception {
        // Loading a no-op URL first means a callback left by an earlier call is no longer the web
        // view's last URL.
        page.getAppView().loadUrl("javascript:void(0)");
        String js = exec(page.getAppView(), service, action, args);
        if (!js.startsWith("javascript:bridge.callback(")) {
            // A call that produced no bridge callback gives null, not an error answer.
            return null;
        }
        // Success is recognised only with callback id "cb" and true; any other callback is
        // prefixed with "!".
        String ok = "javascript:bridge.callback(\"cb\",true,";
        // The answer is everything after the second comma, without the closing parenthesis: for
        // javascript:bridge.callback("cb",true,"x") that is "x" with its quotes. Wrapping it in
        // brackets lets JSONArray parse it whether it is a quoted string or another JSON value,
        // before element 0 is read as a string.
        String body = js.substring(js.indexOf(',', js.indexOf(',') + 1) + 1, js.length() - 1);
        return (js.startsWith(ok) ? "" : "!") + new JSONArray("[" + body + "]").getString(0);
    }

    private static HomeActivity home() {
        HomeActivity home = loginHome("zhangwei", "Pam12345");
        // idle() lets work left pending by the login run before a tab is used.
        idle();
        return home;
    }

    @Test
    public void userPluginAnswersUserAndRoleLevel() throws Exception {
        BaseWebFragment page = HomeTest.tab(home(), "home");
        // getUser answers the whole user record as JSON; only the login name is checked here.
        assertTrue(call(page, "UserPlugin", "getUser", "{}").contains("\"loginName\":\"zhangwei\""));
        // getUserAuth answers the role level and its code; there is no "!" prefix, so this is a
        // success answer.
        assertEquals("{\"roleAuth\":4,\"code\":\"jzfp_xfpb\"}", call(page, "UserPlugin", "getUserAuth", "{}"));

        // As after a restart: the user comes back from the saved record, which holds no roles.
        Field cached = PAMApplication.class.getDeclaredField("userInfo");
        // setAccessible lets the test clear the field whatever its declared access.
        cached.setAccessible(true);
        cached.set(app(), null);
        // With no roles the answer is an empty object, still a success rather than an error.
        assertEquals("{}", call(page, "UserPlugin", "getUserAuth", "{}"));
    }

    @Test
    public void waitViewShowsHidesOrToasts() throws Exception {
        BaseWebFragment page = HomeTest.tab(home(), "home");
        // waitFlag "0" with showFlag "1" shows the wait dialog with content as its text; showFlag
        // "0" hides it again.
        call(page, "WaitViewPlugin", "action", "{\"waitFlag\":\"0\",\"showFlag\":\"1\",\"content\":\"加载中\"}");
        // The dialog shown by that call is the newest one Robolectric has recorded.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        assertEquals("加载中", ((TextView) wait.findViewById(R.id.tv_loading_content)).getText().toString());
        call(page, "WaitViewPlugin", "action", "{\"waitFlag\":\"0\",\"showFlag\":\"0\"}");
        assertFalse(wait.isShowing());
        // Shown again, this time without content, so the next call can be seen to close it.
        call(page, "WaitViewPlugin", "action", "{\"waitFlag\":\"0\",\"showFlag\":\"1\"}");
        // waitFlag "1" closes the wait dialog and shows content as a toast instead.
        call(page, "WaitViewPlugin", "action", "{\"waitFlag\":\"1\",\"content\":\"提示\"}");
        assertFalse(wait.isShowing());
        assertEquals("提示", toast());
    }

    @Test
    public void myPluginGivesAboutAndKeepsParams() throws Exception {
        HomeActivity home = home();
        BaseWebFragment page = HomeTest.tab(home, "mine");
        // getMessage answers the about data: the version and two app strings from resources.
        String about = call(page, "myPlugin", "getMessage", "{}");
        assertTrue(about.contains("\"version\":\"0.1.0.1021\""));
        assertTrue(about.contains(home.getString(R.string.txt_about_describe)));
        assertTrue(about.contains(home.getString(R.string.txt_about_phone)));
        // refreshMyView stores the given params in the application's params map.
        call(page, "myPlugin", "refreshMyView", "{\"params\":{\"tab\":\"sign\"}}");
        assertEquals("sign", ((PAMApplication) app()).params.get("tab"));
    }

    @Test
    public void searchHistoryNewestFirstNoRepeatsAtMostFiveKept() throws Exception {
        BaseWebFragment page = HomeTest.tab(home(), "home");
        // Cleared first so the list checked below holds only this test's entries.
        call(page, "SearchServicePlugin", "clearHistory", "{\"params\":{}}");
        // Trace: a gives [a], b gives [b,a], a again moves to the front [a,b], then c to f give
        // [f,e,d,c,a,b], and the limit of five drops the oldest, b.
        for (String c : new String[]{"a", "b", "a", "c", "d", "e", "f"}) {
            call(page, "SearchServicePlugin", "addHistory", "{\"params\":{\"condition\":\"" + c + "\"}}");
        }
        // A new home screen (as after a restart) reads the same history.
        BaseWebFragment again = HomeTest.tab(Robolectric.buildActivity(HomeActivity.class).setup().get(), "home");
        String list = "[{\"condition\":\"f\"},{\"condition\":\"e\"},{\"condition\":\"d\"},{\"condition\":\"c\"},{\"condition\":\"a\"}]";
        assertEquals(list, call(again, "SearchServicePlugin", "getHistory", "{\"params\":{}}"));
        // clearHistory answers the removed conditions as plain strings, newest first.
        assertEquals("[\"f\",\"e\",\"d\",\"c\",\"a\"]", call(again, "SearchServicePlugin", "clearHistory", "{\"params\":{}}"));
        assertEquals("[]", call(again, "SearchServicePlugin", "getHistory", "{\"params\":{}}"));
    }

    @Test
    public void minePluginUpdatesExitsAndClearsCache() throws Exception {
        HomeActivity home = home();
        BaseWebFragment page = HomeTest.tab(home, "mine");
        // The installed version is current, so Update only shows a toast.
        call(page, "MinePlugin", "Update", "{}");
        // The update check answers later, so the test waits for the toast instead of asserting at
        // once.
        waitFor(() -> "已是最新版本".equals(toast()));

        // An older app finds the newer version: the dialog's button downloads it.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 1000;
        call(page, "MinePlugin", "Update", "{}");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本,请更新", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        dialog.findViewById(R.id.dialog_right_btn).performClick();
        Intent download = shadowOf(app()).getNextStartedService();
        assertTrue(download.getStringExtra("url").matches("http://127.0.0.1:\\d+/files/pam.apk"));

        // A file put in the image loader's disk cache must disappear on clearCache. mkdirs creates
        // the folder if it is not there yet, and createNewFile must return true so the file is
        // known to be new.
        File cached = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "x");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        call(page, "MinePlugin", "clearCache", "{}");
        assertFalse(cached.exists());
        assertEquals("缓存清除完成！", toast());

        // exit finishes the home screen and starts the login screen.
        call(page, "MinePlugin", "exit", "{}");
        assertTrue(home.isFinishing());
        assertEquals(".activity.LoginActivity", nextStarted());
    }

    @Test
    public void recordPluginAnswersTheAreaId() throws Exception {
        BaseWebFragment page = HomeTest.tab(home(), "recommend");
        // All three actions answer the same area id, given empty params.
        for (String action : new String[]{"appClick", "regionClick", "listClick"}) {
            assertEquals("{\"areaId\":\"340111000000\"}", call(page, "RecordPlugin", action, "{\"params\":{}}"));
        }
    }
}
