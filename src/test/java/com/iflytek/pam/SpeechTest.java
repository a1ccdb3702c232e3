/*
 * Drives the speech screen the way the app does: a route or plugin call opens it, touches on the
 * mic button start and end listening, and Microphone.speak supplies what is heard in between.
 * Results reach the web page as a loaded javascript:speechResult(...) URL. When another screen
 * asked for them, they arrive instead as a bridge callback after the result is handed back.
 * speechPage() builds the usual starting state, and its order matters: speech is set up and the
 * microphone cleared before the page opens, then the plugin call shows the panel. touch() idles
 * after each event, so checks see the screen's reaction.
 */
package com.iflytek.pam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.cloud.Microphone;
import com.iflytek.mobilex.hybrid.IFlyWebView;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;
import com.iflytek.pam.activity.CrossActivity;
import com.iflytek.pam.activity.HomeActivity;
import com.iflytek.pam.activity.SpeechActivity;
import com.iflytek.pam.application.PAMApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

/** The speech page: routes that open it, the microphone panel, dictation into the page. */
public class SpeechTest extends AppTest {

    /** A web screen on the named page of the app. */
    private static <T extends BaseWebActivity> T page(Class<T> cls, String page) {
        // extra_url carries the URL the web screen loads; handleUrl turns the page name into that
        // URL, as the first test checks.
        return launch(cls, new Intent().putExtra("extra_url", PAMApplication.handleUrl(page)));
    }

    private static void exec(BaseWebActivity host, String service, String action, String args) {
        exec(host.getAppView(), service, action, args);
    }

    private static void route(BaseWebActivity host, String url) {
        route(host.getAppView(), url);
    }

    private static String lastUrl(BaseWebActivity host) {
        // The shadow's last loaded URL, javascript: calls included; the page's speech results are
        // read from it.
        return shadowOf(host.getAppView()).getLastLoadedUrl();
    }

    /** The speech page as the app starts it (speech set up at the welcome screen), panel open. */
    private static SpeechActivity speechPage() {
        ((PAMApplication) app()).initLazy();
        // Both steps run before the page opens, so it starts with speech set up and a cleared
        // Microphone.
        Microphone.clear();
        SpeechActivity speech = page(SpeechActivity.class, "poor-family.html");
        // SpeechPlugin's speech action with type "remark" opens the panel; that type comes back in
        // every result.
        exec(speech, "SpeechPlugin", "speech", "{\"params\":{\"type\":\"remark\"}}");
        return speech;
    }

    private static void touch(SpeechActivity speech, int action, float y) {
        // MotionEvent.obtain(downTime 0, eventTime 0, action, x 10, y, meta 0): y 10 is on the
        // button, while the tests' y of -500 is far above it.
        speech.findViewById(R.id.speech_iv_voice).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
        // idle() lets the screen react to the event before the caller checks anything.
        idle();
    }

    /** Holds the mic button while the mic hears words, then lets go. */
    private static void dictate(SpeechActivity speech, String words) {
        touch(speech, MotionEvent.ACTION_DOWN, 10);
        Microphone.speak(words);
        touch(speech, MotionEvent.ACTION_UP, 10);
    }

    /** What the page got in its last speechResult({type, content}) call. */
    @SuppressWarnings("unchecked")
    private static Map<String, String> speechResult(SpeechActivity speech) {
        String url = lastUrl(speech);
        // The URL is the failure message, so a wrong call shows what was actually loaded.
        assertTrue(url, url.startsWith("javascript:speechResult("));
        // Offset 24 is the length of "javascript:speechResult(" (11 + 13), and the final ")" is
        // dropped, leaving the JSON object for Gson.
        return new Gson().fromJson(url.substring(24, url.length() - 1), Map.class);
    }

    private static String status(Activity speech) {
        return ((TextView) speech.findViewById(R.id.speech_tv_status)).getText().toString();
    }

    @Test
    public void routesOpenSpeechOnTheNamedPage() {
        CrossActivity cross = page(CrossActivity.class, "home.html");
        // A speech@ route with page= starts SpeechActivity for that page.
        route(cross, "speech@page=poor-family.html");
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(SpeechActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent is launched by hand; the speech screen then loads the named page.
        SpeechActivity speech = launch(SpeechActivity.class, intent);
        assertEquals(PAMApplication.handleUrl("poor-family.html"), lastUrl(speech));

        // speechRefresh asks for a result; RESULT_OK for 4101 loads the asking page again.
        route(cross, "speechRefresh@page=poorDetail.html");
        ShadowActivity.IntentForResult started = shadowOf(cross).getNextStartedActivityForResult();
        assertEquals(4101, started.requestCode);
        assertEquals(PAMApplication.handleUrl("poorDetail.html"), started.intent.getStringExtra("extra_url"));
        // A no-op URL replaces the last loaded one, so the home.html check below proves a reload
        // after the result.
        cross.getAppView().loadUrl("javascript:void(0)");
        shadowOf(cross).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(PAMApplication.handleUrl("home.html"), lastUrl(cross));
    }

    @Test
    public void speechPluginShowsPanelAndShadeHidesIt() {
        SpeechActivity speech = speechPage();
        View panel = speech.findViewById(R.id.speech_ll);
        View shade = speech.findViewById(R.id.view);
        assertTrue(panel.isShown() && shade.isShown());
        // Tapping the shade sets both panel and shade to GONE.
        shade.performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.GONE, shade.getVisibility());
    }

    @Test
    public void holdingMicDictatesIntoPage() {
        SpeechActivity speech = speechPage();
        // Pressing the mic starts listening: a prompt toast appears and the status shows the stop
        // text.
        touch(speech, MotionEvent.ACTION_DOWN, 10);
        assertEquals("请开始说话…", toast());
        assertEquals(speech.getString(R.string.speech_stop), status(speech));
        Microphone.speak("你好");
        // Releasing sends speechResult with the plugin's type and the words heard, and the status
        // goes back to the start text.
        touch(speech, MotionEvent.ACTION_UP, 10);
        Map<String, String> result = speechResult(speech);
        assertEquals("remark", result.get("type"));
        assertEquals("你好", result.get("content"));
        assertEquals(speech.getString(R.string.speech_start), status(speech));
        // The stand-in reports a low volume for two characters: the third image.
        ImageView volume = speech.findViewById(R.id.speech_iv_status);
        assertEquals(R.drawable.volume03, shadowOf(volume.getDrawable()).getCreatedFromResId());

        // Nothing heard: the recognizer's error shows as a toast and nothing reaches the page.
        String before = lastUrl(speech);
        // An empty string means the mic hears nothing.
        dictate(speech, "");
        assertEquals("您好像没有说话哦!", toast());
        assertEquals(before, lastUrl(speech));
    }

    @Test
    public void poorFamilySpeechAnswersThePageWithTheDictation() {
        HomeActivity home = loginHome("zhangwei", "Pam12345");
        ((PAMApplication) app()).initLazy();
        Microphone.clear();
        IFlyWebView web = HomeTest.tab(home, "type").getAppView();
        // PoorFamilyPlugin opens the speech screen for a result (request 1002) from the home
        // activity instead of answering at once.
        exec(web, "PoorFamilyPlugin", "speech", "{\"params\":{\"type\":\"helpNote\"}}");
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1002, started.requestCode);
        SpeechActivity speech = launch(SpeechActivity.class, started.intent);
        // idle() lets the speech screen open its panel before the check.
        idle();
        assertTrue(speech.findViewById(R.id.speech_ll).isShown());

        // Sliding off the button cancels: the screen stays and has no result.
        touch(speech, MotionEvent.ACTION_DOWN, 10);
        Microphone.speak("作废");
        // MOVE to y -500 slides off the button; the release then happens at the same place.
        touch(speech, MotionEvent.ACTION_MOVE, -500);
        touch(speech, MotionEvent.ACTION_UP, -500);
        assertFalse(speech.isFinishing());

        // A kept dictation finishes the screen with its result.
        dictate(speech, "已走访。");
        assertTrue(speech.isFinishing());
        // The result is handed back to home by hand, with the speech screen's own result code and
        // intent.
        shadowOf(home).receiveResult(started.intent, shadowOf(speech).getResultCode(), shadowOf(speech).getResultIntent());
        idle();
        // The page gets a success callback whose argument is a JSON string holding {type,
        // content}, hence JSONObject.quote.
        assertEquals("javascript:bridge.callback(\"cb\",true,"
                + JSONObject.quote("{\"type\":\"helpNote\",\"content\":\"已走访。\"}") + ")",
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void segmentsJoinInOrderAndEachHoldStartsAfresh() {
        SpeechActivity speech = speechPage();
        // The whole text, punctuation included, must come through in order as one content.
        dictate(speech, "今天走访了三户，都已登记。请核对");
        assertEquals("今天走访了三户，都已登记。请核对", speechResult(speech).get("content"));

        // Sliding off the button drops the recording: nothing reaches the page.
        touch(speech, MotionEvent.ACTION_DOWN, 10);
        Microphone.speak("作废");
        touch(speech, MotionEvent.ACTION_MOVE, -500);
        touch(speech, MotionEvent.ACTION_UP, -500);
        // Still the earlier content: the cancelled hold loaded no new speechResult.
        assertEquals("今天走访了三户，都已登记。请核对", speechResult(speech).get("content"));

        // The next hold gives only what is said in it.
        dictate(speech, "好的。");
        // Nothing from earlier holds is carried over into this result.
        assertEquals("好的。", speechResult(speech).get("content"));
    }
}
