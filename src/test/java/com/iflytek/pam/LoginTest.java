/*
 * Covers the login screen: a successful login and what it stores, remembered names and the single
 * remember row, wrong or blank input, an unreadable server reply, and the update prompt with its
 * APK download. The helpers login, loginHome, follow and launch are inherited; after a submit the
 * tests wait for a started activity or a toast before asserting. Two tests change global state,
 * ConfigUtil.PORTAL_IP and ROUTE's published value, and restore it in finally so that later tests
 * see the usual values.
 */
package com.iflytek.pam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.TextView;

import com.iflytek.pam.activity.HomeActivity;
import com.iflytek.pam.activity.LoginActivity;
import com.iflytek.pam.adapter.UserListAdapter;
import com.iflytek.pam.application.PAMApplication;
import com.iflytek.pam.dao.RememberUserInfoDao;
import com.iflytek.pam.dao.UserInfoDao;
import com.iflytek.pam.domain.AutoUserName;
import com.iflytek.pam.domain.RememberUserInfoDic;
import com.iflytek.pam.domain.UserInfo;
import com.iflytek.pam.service.UpdateService;
import com.iflytek.pam.util.ConfigUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;

public class LoginTest extends AppTest {

    private static String field(LoginActivity login, int id) {
        // Reads a form field's current text by view id.
        return ((TextView) login.findViewById(id)).getText().toString();
    }

    @Test
    public void loginRemembersNameNotPasswordAndOpensHome() throws Exception {
        HomeActivity home = loginHome("zhangwei", "Pam12345");
        assertTrue(home != null);
        PAMApplication app = (PAMApplication) app();
        // After login the application holds the user's id and area code as plain strings.
        assertEquals("u001", app.getString("userId"));
        assertEquals("340111000000", app.getString("area_code"));

        // Next time the login screen shows the remembered name (no password: the box was off).
        LoginActivity login = login("zhangwei", "Pam12345", true);
        // The started screen is known only once the reply is handled, so the test waits for it
        // before follow() opens it.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        follow();
        // The third argument is true here, yet the stored cryptogram below is still empty.
        login("liqiang", "Lq123456", true);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        follow();

        // One remember row, replaced per login name, read back as the login screen reads it.
        RememberUserInfoDic row = new RememberUserInfoDao(app).getRememberUserInfoDic();
        assertEquals("liqiang", row.getLoginName());
        assertEquals("checked", row.getIsRememberPwd());
        // No password is kept: the cryptogram is an empty string.
        assertEquals("", row.getCryptogram());
        // Exactly one RememberUserInfoDic row after two different names, so the second login
        // replaced the first row.
        assertEquals(1, app.db.queryCount(RememberUserInfoDic.class, null));
        login = launch(LoginActivity.class, new Intent());
        assertEquals("liqiang", field(login, R.id.login_editUser));
        assertEquals("", field(login, R.id.login_editPass));
        assertTrue(((CheckBox) login.findViewById(R.id.rem_pwd_check)).isChecked());
        // The suggestion names live in the activity's preferences under "loginuser", and both
        // names are kept there.
        assertTrue(login.getPreferences(0).getString("loginuser", "").contains("zhangwei"));
        assertTrue(login.getPreferences(0).getString("loginuser", "").contains("liqiang"));
        // The stored user JSON must not contain the password.
        assertFalse(new UserInfoDao(app).getUserInfoDto().getUser().contains("Lq123456"));

        // The saved user info comes back through getUserInfo()'s path, as after a restart.
        Field cached = PAMApplication.class.getDeclaredField("userInfo");
        // Clearing the private cached field forces getUserInfo() to rebuild the user from storage.
        cached.setAccessible(true);
        cached.set(app, null);
        UserInfo info = app.getUserInfo();
        assertEquals("liqiang", info.getLoginName());
        assertEquals("u002", info.getUser().getId());
        assertEquals("13955120002", info.getUserDetail().getMobilePhone());
        assertEquals("340111030002", info.getOrganization().getCode());
    }

    @Test
    public void savedNamesStartEmptyAndGrow() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        // Before any login, no names are saved.
        assertEquals(0, new UserListAdapter(login).getCount());
        loginHome("zhangwei", "Pam12345");

        // A name saved by a list that has not filtered yet joins the names saved before.
        new UserListAdapter(login).saveLoginUsers(new AutoUserName("liqiang"));
        // saveLoginUsers on a fresh adapter must merge with the stored names, not overwrite them.
        String saved = login.getPreferences(0).getString("loginuser", "");
        assertTrue(saved, saved.contains("zhangwei") && saved.contains("liqiang"));
    }

    @Test
    public void wrongOrBlankCredentialsStayOnLogin() {
        LoginActivity login = login("zhangwei", "wrong", false);
        // With a wrong password, the test waits for the error toast, then checks that no screen
        // started and login stays open.
        waitFor(() -> "用户名或密码错误".equals(toast()));
        assertNull(shadowOf(app()).peekNextStartedActivity());
        assertFalse(login.isFinishing());

        ((TextView) login.findViewById(R.id.login_editPass)).setText("");
        login.findViewById(R.id.loginbutton).performClick();
        // A blank password is rejected on the spot: the toast is already there without waiting.
        assertEquals("请输入密码", toast());
        ((TextView) login.findViewById(R.id.login_editUser)).setText(" ");
        login.findViewById(R.id.loginbutton).performClick();
        // The name is a single space while the password is still empty, and the name message wins:
        // the name is checked first and spaces count as blank.
        assertEquals("请输入用户名", toast());
    }

    @Test
    public void unreadableReplyShowsAnErrorAndStaysOnLogin() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Length -1 sends the headers with no body, so the reply cannot be parsed.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        // Saved so that finally restores this global base URL for the other tests.
        String route = ConfigUtil.PORTAL_IP;
        ConfigUtil.PORTAL_IP = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            LoginActivity login = login("zhangwei", "Pam12345", false);
            waitFor(() -> "未知的错误，请联系管理员！".equals(toast()));
            assertNull(shadowOf(app()).peekNextStartedActivity());
            assertFalse(login.isFinishing());
        } finally {
            ConfigUtil.PORTAL_IP = route;
            server.stop(0);
        }
    }

    @Test
    public void newerVersionOffersUpdateAndDownloadsApk() throws Exception {
        // Publishes 1022 before the login screen starts, so its check sees that value; finally
        // restores 1021.
        ROUTE.publish(1022);
        try {
            LoginActivity login = launch(LoginActivity.class, new Intent());
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            // Confirming the dialog must start UpdateService with the APK URL and finish the login
            // screen.
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
            Intent service = shadowOf(app()).getNextStartedService();
            assertEquals(ROUTE.baseUrl() + "/files/pam.apk", service.getStringExtra("url"));
            assertTrue(login.isFinishing());

            // Robolectric does not run a started service by itself, so the service is built with
            // the captured intent and given start id 1.
            Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
            // ISRUNING turns false once the download ends.
            waitFor(() -> !UpdateService.ISRUNING);
            File apk = new File(Environment.getExternalStorageDirectory(), "iFlytek_PAM/download/pam.apk");
            // More than 1,000 bytes shows a real file was written.
            assertTrue(apk.length() > 1000);
            Intent install = shadowOf(app()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            // The finished download opens the package installer through ACTION_VIEW with the APK
            // MIME type.
            assertEquals("application/vnd.android.package-archive", install.getType());
        } finally {
            ROUTE.publish(1021);
        }
    }
}
