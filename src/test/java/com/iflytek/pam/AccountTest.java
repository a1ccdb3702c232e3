/*
 * Drives the account screens end to end against ROUTE. It covers registration after an ID check,
 * password reset, password and phone changes from the mine page, and refused inputs. Each step
 * taps only visible, enabled controls. It waits on the main looper for toasts or started screens
 * that follow network replies, then follows the new screen. Most tests end by logging in again
 * with the changed details to prove the change reached the server. SMS codes come from ROUTE.
 */
package com.iflytek.pam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.iflytek.pam.activity.ChangPasswordActivity;
import com.iflytek.pam.activity.ChangPasswordPreActivity;
import com.iflytek.pam.activity.ChangPhoneActivity;
import com.iflytek.pam.activity.HomeActivity;
import com.iflytek.pam.activity.InputValidateActivity;
import com.iflytek.pam.activity.LoginActivity;
import com.iflytek.pam.activity.RegisterActivity;
import com.iflytek.pam.application.PAMApplication;
import com.iflytek.pam.fragment.MineFragment;

import org.junit.Test;

public class AccountTest extends AppTest {

    /**
     * Types into a field directly; no key events are sent.
     */
    private static void set(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Taps a control the user can see and use. */
    private static void click(Activity a, int id) {
        View v = a.findViewById(id);
        // Fails when the control is hidden or disabled, because a user could not tap it.
        assertTrue(v.isShown() && v.isEnabled());
        v.performClick();
    }

    private static void waitToast(String text) {
        // Uses contains rather than equality, so a toast with extra words still matches.
        waitFor(() -> toast() != null && toast().contains(text));
    }

    /** Taps "get code" and reads the code the SMS brought to phone (the app's reply holds none). */
    private static String smsCode(Activity a, String phone) {
        click(a, R.id.register_tv_getvalidate);
        waitToast("短信验证码已发送");
        // Read only after the toast, when the request has reached ROUTE and a code exists for that
        // phone.
        return ROUTE.sentCode(phone);
    }

    /** On the "my" tab the page asks the route plugin for a native screen, as my.html does. */
    private static void route(HomeActivity home, String page) {
        click(home, R.id.home_menu_mine);
        // The fragment is looked up by its tag after the tab click has shown it.
        MineFragment mine = (MineFragment) home.getSupportFragmentManager().findFragmentByTag("mine");
        route(mine.getAppView(), page);
    }

    private static InputValidateActivity idCheck() {
        click(launch(LoginActivity.class, new Intent()), R.id.tv_register);
        // The login screen's register link opens the ID check, which is followed here.
        return follow();
    }

    @Test
    public void registerPairedDutyPersonThenLogIn() throws Exception {
        InputValidateActivity check = idCheck();
        set(check, R.id.login_editPass, "340111198503150019");
        click(check, R.id.btn_next);
        // The register screen starts only after the server answers the ID check, so the test waits
        // until it is queued.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        RegisterActivity reg = follow();
        // The register screen shows the phone number paired with the ID.
        assertTrue(texts(reg).contains("[注册] [13655130003]"));

        set(reg, R.id.register_editValidate, smsCode(reg, "13655130003"));
        set(reg, R.id.register_editPass, "Cm123456");
        click(reg, R.id.btn_next);
        waitToast("注册成功");
        assertEquals(".activity.LoginActivity", nextStarted());
        HomeActivity home = loginHome("13655130003", "Cm123456");
        // Login stores the paired person's area code in the application.
        assertEquals("340111030001", ((PAMApplication) home.getApplication()).getString("area_code"));
    }

    @Test
    public void forgotPasswordSetsNewOneByPhoneCode() throws Exception {
        click(launch(LoginActivity.class, new Intent()), R.id.tv_forgetPass);
        RegisterActivity reg = follow();
        assertTrue(texts(reg).contains("[找回密码]"));
        set(reg, R.id.register_editPhone, "13600060001");
        String code = smsCode(reg, "13600060001");
        set(reg, R.id.register_editPass, "Zy654321");
        set(reg, R.id.register_editValidate, code.equals("000000") ? "000001" : "000000");
        // The code typed above is chosen to differ from the real one: if the real code is 000000
        // it types 000001, otherwise 000000, so this submit must fail.
        click(reg, R.id.btn_next);
        waitToast("验证码错误");

        set(reg, R.id.register_editValidate, code);
        click(reg, R.id.btn_next);
        waitToast("密码修改成功");
        // A successful reset returns to login, and the new password then opens the home screen.
        assertEquals(".activity.LoginActivity", nextStarted());
        loginHome("zhouyu", "Zy654321");
    }

    @Test
    public void changePasswordFromMinePageLogsOut() throws Exception {
        route(loginHome("wujun", "Wj123456"), "ChangePwd");
        ChangPasswordPreActivity pre = follow();
        // The prompt masks the middle of the bound phone number.
        assertTrue(texts(pre).contains("请输入136***002收到的短信验证码"));
        set(pre, R.id.register_editValidate, smsCode(pre, "13600060002"));
        click(pre, R.id.btn_next);
        ChangPasswordActivity change = follow();

        set(change, R.id.register_editPass, "Wj123456");
        // Reusing the old password is refused before any request, so the toast is read at once
        // without waiting.
        click(change, R.id.btn_next);
        assertEquals("新密码不能与老密码相同", toast());
        set(change, R.id.register_editPass, "Wj654321");
        click(change, R.id.btn_next);
        waitToast("密码修改成功");
        assertEquals(".activity.LoginActivity", nextStarted());
        loginHome("wujun", "Wj654321");
    }

    @Test
    public void changePhoneFromMinePageLogsOut() throws Exception {
        route(loginHome("heping", "Hp123456"), "ChangePhone");
        ChangPhoneActivity change = follow();
        // The current phone number is shown masked.
        assertTrue(texts(change).contains("136***003"));
        set(change, R.id.register_editPhone, "13600060033");
        set(change, R.id.register_editValidate, smsCode(change, "13600060033"));
        click(change, R.id.btn_next);
        waitToast("修改成功");
        assertEquals(".activity.LoginActivity", nextStarted());
        loginHome("13600060033", "Hp123456");
        // The user info saved at login carries the new number.
        assertEquals("13600060033", ((PAMApplication) app()).getUserInfo().getUserDetail().getMobilePhone());
    }

    @Test
    public void badIdNumbersAndPhonelessUserAreRefused() {
        InputValidateActivity check = idCheck();
        set(check, R.id.login_editPass, "340111198503150018");
        // This number fails the local format check, so no request is made and the toast is read at
        // once.
        click(check, R.id.btn_next);
        assertEquals("身份证格式不正确", toast());
        set(check, R.id.login_editPass, "340111199007220043");
        // A well-formed ID that is not paired is refused by the server, and no screen starts.
        click(check, R.id.btn_next);
        waitToast("该身份证号未结对！");
        assertNull(nextStarted());

        // A user without a bound phone is stopped on the mine page before any screen opens.
        route(loginHome("maxin", "Mx123456"), "ChangePwd");
        assertEquals("当前账号未绑定手机号，请从电脑端平台修改密码！", toast());
        assertNull(nextStarted());
    }
}
