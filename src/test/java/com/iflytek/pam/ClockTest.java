/*
 * Exercises the clock-in features. On the GPS screen it checks time, date and address, and the
 * failure messages without a fix or network. It also covers voiceprint enrolment, voice sign-in
 * with its password fallback, and the record calendar with its month buttons and CalendarAdapter
 * date ranges. Screens open as a home page would open them, through route() on the home fragment's
 * web view. Voice input is simulated by giving Microphone the words before pressing the talk
 * button. Checks after a server request use waitFor, while local checks read the toast at once.
 */
package com.iflytek.pam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.Microphone;
import com.iflytek.mobilex.hybrid.base.BaseWebFragment;
import com.iflytek.pam.activity.HomeActivity;
import com.iflytek.pam.application.PAMApplication;
import com.iflytek.pam.activity.SignClock.sign.CalendarAdapter;
import com.iflytek.pam.activity.SignClock.sign.GPSActivity;
import com.iflytek.pam.activity.SignClock.sign.SignRecordActivity;
import com.iflytek.pam.activity.SignClock.sign.SignRecordInfo;
import com.iflytek.pam.activity.SignClock.sign.SurePwdActivity;
import com.iflytek.pam.util.LocationResultUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

public class ClockTest extends AppTest {

    /** The speech and map SDKs are set up by the welcome screen before login. */
    @Before
    public void initLazy() {
        ((PAMApplication) app()).initLazy();
    }

    /** A page's call into the route plugin: ct://LocalService@app@page. */
    private static <T extends Activity> T route(HomeActivity home, String page) {
        // Uses the web view of the "home" fragment, then follows the screen the route starts,
        // typed by the caller.
        route(((BaseWebFragment) home.getSupportFragmentManager().findFragmentByTag("home")).getAppView(), page);
        return follow();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Holds the talk button while the microphone hears words (null: silence), then lets go. */
    private static void press(Activity voice, String words) {
        // With null nothing is spoken, so the press hears silence.
        if (words != null) {
            Microphone.speak(words);
        }
        View button = voice.findViewById(R.id.btn_vocal_press_to_talk);
        long t = SystemClock.uptimeMillis();
        // Down and up share one timestamp, making the press instant; idle then lets the press's
        // result reach the screen.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    /** GPS screen, then its sign button: the voiceprint sign-in. */
    private static Activity voiceSignIn(HomeActivity home) {
        GPSActivity gps = route(home, "gps");
        // The sign button starts the voice screen, which is then followed.
        gps.findViewById(R.id.sure_sign_btn_result).performClick();
        return follow();
    }

    @Test
    public void gpsShowsTimeDateAddressAndOpensRecords() {
        GPSActivity gps = route(loginHome("zhangwei", "Pam12345"), "gps");
        // The address appears without its leading country name, and a prompt line follows it.
        assertEquals("安徽省合肥市包河区大圩镇磨滩村\n请点击打卡按钮进行打卡！", text(gps, R.id.locationReusultTextView));
        // A date line and then a weekday line using Chinese day names.
        assertTrue(text(gps, R.id.locationDateTextView).matches("\\d{4}年\\d\\d月\\d\\d日\n星期[日一二三四五六]"));
        assertTrue(text(gps, R.id.locationTimeTextView).matches("\\d\\d:\\d\\d"));
        assertTrue(gps.findViewById(R.id.sure_sign_layout_result).isShown());
        // With a fix, the sign layout shows and the refresh button is hidden.
        assertFalse(gps.findViewById(R.id.refresh_location_btn).isShown());

        // The records button only starts SignRecordActivity, which is not followed; the left title
        // button closes the GPS screen.
        gps.findViewById(R.id.record).performClick();
        assertTrue(nextStarted().endsWith("SignRecordActivity"));
        gps.findViewById(R.id.mLeftBtnView).performClick();
        assertTrue(gps.isFinishing());
    }

    @Test
    public void gpsWithoutFixSaysSoAndWithoutNetworkAsksForIt() {
        // With no position property the app gets no fix; finally restores the default position for
        // later tests.
        System.clearProperty("pam.location");
        try {
            GPSActivity gps = launch(GPSActivity.class, new Intent());
            idle();
            assertEquals("\n\n定位失败，请点击刷新重试", text(gps, R.id.locationReusultTextView));
            // With no active network, refresh reports the network, changes the result text and
            // keeps the sign layout hidden.
            shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
            gps.findViewById(R.id.refresh_location_btn).performClick();
            idle();
            assertEquals("请检查您的网络连接", toast());
            assertEquals("\n\n请检查您的网络", text(gps, R.id.locationReusultTextView));
            assertFalse(gps.findViewById(R.id.sure_sign_layout_result).isShown());
            // A fix at 0,0 is no fix either.
            ShadowToast.reset();
            System.setProperty("pam.location", "0,0");
            // The toast was reset just before, so only a toast from this refresh can satisfy the
            // next check.
            gps.findViewById(R.id.refresh_location_btn).performClick();
            idle();
            assertEquals("请检查您的网络连接", toast());
        } finally {
            System.setProperty("pam.location", "31.82,117.22");
        }
    }

    @Test
    public void reEnrolmentThenVoiceSignInClocksIn() {
        HomeActivity home = loginHome("zhangwei", "Pam12345");
        Activity enrol = route(home, "RegetSound");
        // The confirm dialog opens at once; its right button accepts deleting earlier data.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("重新注册会删除以前数据，请确认？", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        dialog.findViewById(R.id.dialog_right_btn).performClick();
        // 600 ms of looper time lets the enrolment screen show its first segment after the
        // confirm.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Three rounds: the counter reads 3, 2, 1, and each round's 8-digit segment is spoken back
        // exactly.
        for (int left = 3; left > 0; left--) {
            assertEquals(String.valueOf(left), text(enrol, R.id.registerCountTextView));
            String segment = text(enrol, R.id.vocal_edt_result);
            assertTrue(segment.matches("\\d{8}"));
            press(enrol, segment);
        }
        // After the third press, enrolment ends with this toast and closes the screen.
        assertEquals("恭喜您已重新完成声纹信息采集！", toast());
        assertTrue(enrol.isFinishing());

        Activity voice = voiceSignIn(home);
        assertEquals("考勤打卡", text(voice, R.id.mTitleTextView));
        // Speaking the shown digits shows the success layout. Its next button sends the clock-in,
        // whose reply is awaited.
        press(voice, text(voice, R.id.vocal_edt_result));
        assertTrue(voice.findViewById(R.id.registerVoiceLayout_succ).isShown());
        voice.findViewById(R.id.registVoiceNextBtn).performClick();
        waitFor(() -> "打卡成功".equals(toast()));
        assertTrue(voice.isFinishing());

        // Re-enrolling again deletes the model that now exists.
        route(home, "RegetSound");
        // A model now exists, so confirming the second re-enrolment deletes it and asks for new
        // samples.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        idle();
        assertEquals("删除成功,请重新采集声纹", toast());
    }

    @Test
    public void twoVoiceFailuresFallBackToLoginPassword() {
        Activity voice = voiceSignIn(loginHome("zhangwei", "Pam12345"));
        String pwd = text(voice, R.id.vocal_edt_result);
        assertTrue(pwd.matches("\\d{8}"));
        // Picks digits surely unlike the prompt: 11111111 gets 22222222, and any other prompt gets
        // 11111111, so the first press fails on content.
        press(voice, pwd.equals("11111111") ? "22222222" : "11111111");
        assertEquals("音频内容与给定文本不一致!", toast());
        // One failure keeps the voice screen open; a second, here silence, closes it and starts
        // the password screen.
        assertFalse(voice.isFinishing());
        press(voice, null);
        assertEquals("您好像没有说话哦!", toast());
        assertTrue(voice.isFinishing());

        SurePwdActivity sure = follow();
        TextView field = sure.findViewById(R.id.account_pwd);
        // An empty password is refused before any request.
        sure.findViewById(R.id.sure_pwd).performClick();
        assertEquals("请先输入密码", toast());
        field.setText("Pam1234");
        sure.findViewById(R.id.sure_pwd).performClick();
        // A wrong password is refused at once and the field cleared; only the right one sends the
        // clock-in, whose reply is awaited.
        assertEquals("请输入正确的密码", toast());
        assertEquals("", field.getText().toString());
        field.setText("Pam12345");
        sure.findViewById(R.id.sure_pwd).performClick();
        waitFor(() -> "打卡成功".equals(toast()));
        assertTrue(sure.isFinishing());
    }

    /** Clicks a month button and waits for the records the step asked for (the flipper keeps one grid). */
    private static void step(SignRecordActivity rec, int button) {
        // The grid shown before the click is captured. The wait ends when the flipper's first
        // child is a different grid, meaning the requested month was loaded and shown. Even a
        // click at a limit replaces the grid, as the steps below rely on.
        ViewFlipper flipper = rec.findViewById(R.id.flipper);
        rec.findViewById(button).performClick();
        View shown = flipper.getChildAt(0);
        waitFor(() -> flipper.getChildAt(0) != shown);
    }

    @Test
    public void recordCalendarShowsTodaysClockInAndStepsTwoMonthsBack() {
        loginHome("zhangwei", "Pam12345");
        LocationResultUtil place = new LocationResultUtil();
        place.setLatitude(31.82);
        place.setLongitude(117.22);
        place.setAddress("安徽省合肥市包河区大圩镇磨滩村");
        // The password screen is launched directly with a position extra, skipping the GPS and
        // voice screens.
        SurePwdActivity sure = launch(SurePwdActivity.class, new Intent().putExtra("myLocationResultUtil", place));
        ((TextView) sure.findViewById(R.id.account_pwd)).setText("Pam12345");
        sure.findViewById(R.id.sure_pwd).performClick();
        waitFor(() -> "打卡成功".equals(toast()));

        SignRecordActivity rec = launch(SignRecordActivity.class, new Intent());
        ViewFlipper flipper = rec.findViewById(R.id.flipper);
        // The first grid appears only after the records reply.
        waitFor(() -> flipper.getChildCount() > 0);
        Calendar now = Calendar.getInstance();
        // The first day of the current month, with time fields cleared.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1);
        GridView grid = (GridView) flipper.getChildAt(0);
        // Today's cell index is the 1st's DAY_OF_WEEK (Sunday = 1) minus 2 plus today's day. For
        // example, if the 1st is a Wednesday (4) and today is the 10th, the index is 4 - 2 + 10 =
        // 12: the grid starts on Sunday, the 1st sits at 3 and the 10th at 12.
        View cell = grid.getAdapter().getView(c.get(Calendar.DAY_OF_WEEK) - 2 + now.get(Calendar.DAY_OF_MONTH), null, grid);
        assertEquals(String.valueOf(now.get(Calendar.DAY_OF_MONTH)), ((TextView) cell.findViewById(R.id.dateTextView)).getText().toString());
        assertTrue(((TextView) cell.findViewById(R.id.startWorkTimeTextView)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(((TextView) cell.findViewById(R.id.offWorkTimeTextView)).getText().toString().matches("\\d\\d:\\d\\d"));

        // Labels for this month and the two before. Calendar.add rolls the year, so from January
        // of year Y they read Y年1月, (Y-1)年12月, (Y-1)年11月.
        String[] months = new String[3];
        for (int i = 0; i < 3; i++) {
            months[i] = c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月\t";
            c.add(Calendar.MONTH, -1);
        }
        assertEquals(months[0], text(rec, R.id.tv_month));
        // The current month is the latest one shown, so the next button is hidden.
        assertFalse(rec.findViewById(R.id.btn_next_month).isShown());
        step(rec, R.id.btn_prev_month);
        step(rec, R.id.btn_prev_month);
        assertEquals(months[2], text(rec, R.id.tv_month));
        // Two months back is the limit: the prev button hides there, and one more step leaves the
        // label unchanged.
        assertFalse(rec.findViewById(R.id.btn_prev_month).isShown());
        step(rec, R.id.btn_prev_month);
        assertEquals(months[2], text(rec, R.id.tv_month));
        // Three forward steps from the earliest month: two reach the current month and the third,
        // at the limit, only reloads it.
        step(rec, R.id.btn_next_month);
        step(rec, R.id.btn_next_month);
        step(rec, R.id.btn_next_month);
        assertEquals(months[0], text(rec, R.id.tv_month));
    }

    @Test
    public void monthButtonsBeforeAnyRecordsAskAgain() {
        loginHome("zhangwei", "Pam12345");
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // The network is removed before the records screen opens, so its first request gets
        // VolleyUtil's no-network failure.
        shadowOf(cm).setActiveNetworkInfo(null);
        SignRecordActivity rec = launch(SignRecordActivity.class, new Intent());
        idle();
        assertEquals("网络未连接，请先连接网络！", toast());
        // A month button pressed before any records have loaded must not move the month; once the
        // network is back, prev loads again and the label still shows the current month.
        rec.findViewById(R.id.btn_next_month).performClick();
        shadowOf(cm).setActiveNetworkInfo(net);
        rec.findViewById(R.id.btn_prev_month).performClick();
        ViewFlipper flipper = rec.findViewById(R.id.flipper);
        waitFor(() -> flipper.getChildCount() > 0);
        Calendar now = Calendar.getInstance();
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月\t", text(rec, R.id.tv_month));
    }

    @Test
    public void recordsWithoutATimeDoNotHideTheOthers() {
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        String month = new SimpleDateFormat("yyyyMM").format(first.getTime());
        // One record holds the text 未打卡 instead of a clock-in time and the other has no clock-out;
        // the records are also out of date order.
        List<SignRecordInfo> records = new Gson().fromJson("[{clockDate:'" + month + "02',clockInTime:'未打卡',clockOutTime:'1730'},"
                + "{clockDate:'" + month + "01',clockInTime:'0830'}]", new TypeToken<List<SignRecordInfo>>() { }.getType());
        CalendarAdapter adapter = new CalendarAdapter(app(), app().getResources(), 0, 0, records);
        // The 1st sits at its DAY_OF_WEEK minus one, because the grid starts on Sunday; the 2nd is
        // the next cell. Times such as 0830 show as 08:30.
        int cell1 = first.get(Calendar.DAY_OF_WEEK) - 1;
        assertEquals("08:30", ((TextView) adapter.getView(cell1, null, null).findViewById(R.id.startWorkTimeTextView)).getText().toString());
        assertEquals("17:30", ((TextView) adapter.getView(cell1 + 1, null, null).findViewById(R.id.offWorkTimeTextView)).getText().toString());
    }

    @Test
    public void januaryAndDecemberViewsAskForRealDates() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // A single record dated 1 January of next year, which only the December view's trailing
        // cells reach.
        List<SignRecordInfo> records = new Gson().fromJson("[{clockDate:'" + (year + 1) + "0101',clockInTime:'0830',clockOutTime:'1730'}]",
                new TypeToken<List<SignRecordInfo>>() { }.getType());
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        for (int month : new int[] {Calendar.JANUARY, Calendar.DECEMBER}) {
            // The third argument is the month's distance from the current month: in March (2),
            // January gives -2 and December gives 9.
            CalendarAdapter adapter = new CalendarAdapter(app(), app().getResources(), month - now.get(Calendar.MONTH), 0, records);
            Calendar first = Calendar.getInstance();
            first.clear();
            first.set(year, month, 1);
            // The view starts on the Sunday on or before the 1st and spans 42 cells, ending 41
            // days later. For example, if 1 December is a Monday, weekday is 1, the first date is
            // 30 November and the end date is 10 January.
            int weekday = first.get(Calendar.DAY_OF_WEEK) - 1;
            first.add(Calendar.DAY_OF_MONTH, -weekday);
            assertEquals(day.format(first.getTime()), adapter.getFirstDate());
            first.add(Calendar.DAY_OF_MONTH, 41);
            assertEquals(day.format(first.getTime()), adapter.getEndDate());
            if (month == Calendar.DECEMBER) {
                // The cell after 31 December is 1 January of the next year, with its record.
                View cell = adapter.getView(weekday + 31, null, null);
                // The 31st sits at weekday + 30, so index weekday + 31 is the next day.
                assertEquals("1", ((TextView) cell.findViewById(R.id.dateTextView)).getText().toString());
                assertEquals("08:30", ((TextView) cell.findViewById(R.id.startWorkTimeTextView)).getText().toString());
            }
        }
    }
}
