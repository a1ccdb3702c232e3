/*
 * Drives the download plugin and push-message handling of a CrossActivity page under Robolectric,
 * against a loopback HTTP server that serves a fixed 200,000-byte body. Before each test,
 * serveFiles starts the server on a free port, launches the host screen and records every
 * javascript: call its web view reports into calls; stopFiles shuts the server down afterwards.
 * The download helpers build the plugin's JSON arguments from a server path. pageCalls drains the
 * recorded calls once a toast condition holds, so each assertion sees only the calls made since
 * the last drain. The push tests broadcast raw message bytes to PushReceiver and inspect the first
 * notification and the intent a tap on it would start.
 */
package com.iflytek.pam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.iflytek.android.framework.util.PreferencesUtils;
import com.iflytek.pam.activity.CrossActivity;
import com.iflytek.pam.application.PAMApplication;
import com.iflytek.pushclient.PushReceiver;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadPushTest extends AppTest {
    /**
     * The contents are never checked, only the length: a saved file must reach exactly 200,000
     * bytes, while /cut/ sends only the first 50,000.
     */
    private static final byte[] BODY = new byte[200_000];
    private HttpServer files;
    private CrossActivity host;
    /**
     * Filled by the chrome client set in serveFiles and emptied by pageCalls;
     * downloadInfoReportsFilesStillThere reads it directly after idle().
     */
    private final List<String> calls = new ArrayList<>();

    /** Files served on loopback: /f/<name> whole, /cut/<name> broken off after a part. */
    @Before
    public void serveFiles() throws IOException {
        // Port 0 lets the system choose a free port, and a backlog of 0 means the system default
        // is used.
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/f/", ex -> {
            // Declares the exact length, so the client can compute percentages against 200,000
            // bytes.
            ex.sendResponseHeaders(200, BODY.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(BODY);
            }
        });
        files.createContext("/cut/", ex -> {
            // Length 0 means a chunked reply with no declared size; 50,000 bytes go out, then the
            // handler throws, so the client sees the stream end early and the test expects a
            // failure toast and no saved file.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(BODY, 0, 50_000);
            ex.getResponseBody().flush();
            throw new IOException("connection lost");
        });
        files.start();
        // Launched only after the server is up, so the page can reach url() at once; calls records
        // only what is reported after the chrome client below is set.
        host = launch(CrossActivity.class, new Intent());
        // Every URL the page's web view loads, in order (the web view reports each load).
        shadowOf(host.getAppView()).performSuccessfulPageLoadClientCallbacks();
        host.getAppView().setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String url) {
                calls.add(url);
            }
        });
    }

    @After
    public void stopFiles() {
        files.stop(0);
    }

    /**
     * Valid only between serveFiles and stopFiles, while the server holds its port.
     */
    private String url(String path) {
        return "http://127.0.0.1:" + files.getAddress().getPort() + path;
    }

    private static File saved(String name) {
        // Expected save location: iFlytek_PAM under external storage plus the name unchanged, so
        // saved("../x.txt") points outside that folder, which is why the bad-path test checks it
        // too.
        return new File(Environment.getExternalStorageDirectory(), "iFlytek_PAM/" + name);
    }

    private void exec(String action, String args) {
        // Calls the plugin through the web view's bridge, the way the page's script would, with
        // callback id "cb".
        host.getAppView().getBridge().exec("DownLoadPlugin", action, args, "cb");
    }

    private void download(String path, String name, String id) {
        // Values are spliced into the JSON unescaped, so paths, names and ids must contain no
        // quotes or backslashes.
        exec("download", "{\"params\":{\"downloadUrl\":\"" + url(path) + "\",\"fileName\":\"" + name
                + "\",\"id\":\"" + id + "\"}}");
    }

    /** Runs the main looper until done holds; gives the javascript: calls the page got meanwhile. */
    private List<String> pageCalls(BooleanSupplier done) {
        waitFor(done);
        // Copied before clearing, so the returned list stays fixed while later web view callbacks
        // keep appending to calls.
        List<String> got = new ArrayList<>(calls);
        calls.clear();
        return got;
    }

    private static BooleanSupplier toastIs(String prefix) {
        // Checks for null first, because until the download ends no toast may have been shown.
        return () -> toast() != null && toast().startsWith(prefix);
    }

    private static int progress(String call, String id) {
        // The whole call must match, so any other javascript: call in the list fails the assertion
        // rather than being skipped; the id check ties each report to one download.
        Matcher m = Pattern.compile("javascript:showProgress\\((\\{.*\\})\\)").matcher(call);
        assertTrue(call, m.matches() && m.group(1).contains("\"id\":\"" + id + "\""));
        // Example: showProgress({"id":"d1","progress":"45"}) yields 45, because progress is sent
        // as a quoted digit string.
        Matcher p = Pattern.compile("\"progress\":\"(\\d+)\"").matcher(m.group(1));
        assertTrue(call, p.find());
        return Integer.parseInt(p.group(1));
    }

    private static long downloaderThreads() {
        // Counts live threads named ThinDownloadManager; the tests take a count before a download
        // and wait for it to fall back, which shows the download's worker threads ended.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("ThinDownloadManager")).count();
    }

    @Test
    public void downloadSavesFileWithProgressThenOpensIt() throws Exception {
        // The baseline is taken first, so the later wait compares against threads that already
        // existed rather than against zero.
        long threads = downloaderThreads();
        download("/f/report.pdf", "report.pdf", "d1");
        // Waits for the completion toast; its text must end with the saved file's path.
        List<String> calls = pageCalls(toastIs("下载完成"));
        // The download's manager is released: its threads end.
        waitFor(() -> downloaderThreads() <= threads);
        assertTrue(toast().endsWith(saved("report.pdf").getPath()));
        assertTrue(calls.size() > 1);
        for (String call : calls) {
            // Every report is a multiple of 5, so progress moves in steps of 5 rather than once
            // per received chunk.
            assertEquals(0, progress(call, "d1") % 5);
        }
        assertEquals(100, progress(calls.get(calls.size() - 1), "d1"));
        // All 200,000 bytes reached the file.
        assertEquals(BODY.length, saved("report.pdf").length());

        // Downloaded already: the page hears 100 and the file opens in a viewer for its type.
        download("/f/report.pdf", "report.pdf", "d1");
        // No transfer runs this time, so idle() is enough; the last loaded URL is read rather than
        // calls, which may still hold earlier loads.
        idle();
        assertEquals(100, progress(shadowOf(host.getAppView()).getLastLoadedUrl(), "d1"));
        // The viewer intent carries the file URI and the MIME type that matches the .pdf name.
        Intent view = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(Uri.fromFile(saved("report.pdf")), view.getData());
    }

    @Test
    public void downloadRefusesBadPathsAndDropsBrokenFile() throws Exception {
        // A name containing ".." is refused before any transfer, so neither x.txt nor ../x.txt
        // appears.
        download("/f/x.txt", "../x.txt", "d2");
        idle();
        assertEquals("文件下载路径异常！", toast());
        // Reset so the next assertion sees the toast from the ftp request, not the one above.
        ShadowToast.reset();
        // A URL whose scheme is not http gets the same refusal.
        exec("download", "{\"params\":{\"downloadUrl\":\"ftp://127.0.0.1/x.txt\",\"fileName\":\"x.txt\",\"id\":\"d3\"}}");
        idle();
        assertEquals("文件下载路径异常！", toast());
        assertFalse(saved("x.txt").exists());
        assertFalse(saved("../x.txt").exists());

        long threads = downloaderThreads();
        // The cut reply must end in the failure toast, leave no partial file behind, and still let
        // the manager's threads end.
        download("/cut/part.zip", "part.zip", "d4");
        pageCalls(toastIs("下载失败"));
        assertFalse(saved("part.zip").exists());
        waitFor(() -> downloaderThreads() <= threads);
    }

    @Test
    public void downloadInfoReportsFilesStillThere() throws Exception {
        // Two downloads with distinct ids; the second file is deleted afterwards to test the
        // still-there check.
        download("/f/kept.doc", "kept.doc", "i-kept");
        pageCalls(toastIs("下载完成"));
        // Cleared so the second wait does not stop early on the first download's toast.
        ShadowToast.reset();
        download("/f/gone.doc", "gone.doc", "i-gone");
        pageCalls(toastIs("下载完成"));
        assertTrue(saved("gone.doc").delete());

        // i-never was never downloaded, so it must produce no call at all.
        exec("downloadInfo", "{\"fileList\":[\"i-kept\",\"i-gone\",\"i-never\"]}");
        idle();
        // Newest first: the file that is gone, then the one still there; none for the other id.
        assertEquals("javascript:showProgress({})", calls.get(0));
        assertEquals(100, progress(calls.get(1), "i-kept"));
        // Exactly two calls: nothing is sent for i-never.
        assertEquals(2, calls.size());
    }

    private static void push(String json) {
        // Scoped to this package so that only the app's own receiver gets it; the payload is the
        // JSON's bytes under EXTRA_MESSAGE.
        Intent intent = new Intent(PushReceiver.ACTION_MESSAGE).setPackage(app().getPackageName());
        app().sendBroadcast(intent.putExtra(PushReceiver.EXTRA_MESSAGE, json.getBytes()));
        // Lets the receiver run and post its notification before the test reads it.
        idle();
    }

    private static Notification shown() {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads notification id 0; it is null when nothing was posted, which the muted case relies
        // on.
        return shadowOf(nm).getNotification(0);
    }

    @Test
    public void pushBindsAndMessageOpensPage() throws Exception {
        ((PAMApplication) app()).initPush();
        idle();
        // Once the looper idles, initPush must have stored a non-empty device id under "did".
        assertFalse(PreferencesUtils.getString(app(), "did", "").isEmpty());

        // goPath names the screen and url the page; a tap must open CrossActivity on that page
        // with a params query appended.
        push("{\"title\":\"新任务\",\"content\":\"请查看\",\"isAction\":\"1\",\"actionParam\":{"
                + "\"goPath\":\"com.iflytek.pam.activity.CrossActivity\",\"type\":\"2\",\"url\":\"home.html\"}}");
        Notification n = shown();
        assertEquals("新任务", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("请查看", n.extras.getString(Notification.EXTRA_TEXT));
        // The PendingIntent's saved intent is what a tap would start; launching it shows which
        // page opens.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        CrossActivity page = launch(CrossActivity.class, tap);
        String shown = page.getAppView().getPageUrl();
        // Only the prefix is compared; the params value that follows is not checked.
        assertTrue(shown, shown.startsWith(PAMApplication.handleUrl("home.html?params=")));
    }

    @Test
    public void pushWithoutOrWithBareScreenOpensAppAndMutedShowsNothing() {
        // An empty actionParam makes the tap fall back to HomeActivity.
        push("{\"title\":\"通知\",\"content\":\"c\",\"isAction\":\"1\",\"actionParam\":{}}");
        Intent tap = shadowOf(shown().contentIntent).getSavedIntent();
        assertEquals("com.iflytek.pam.activity.HomeActivity", tap.getComponent().getClassName());

        // A bare screen name is one of this app's.
        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The cancelAll above leaves id 0 free for this push; a bare "HomeActivity" must resolve
        // inside the com.iflytek.pam package.
        push("{\"title\":\"通知\",\"content\":\"c\",\"isAction\":\"1\",\"actionParam\":{\"goPath\":\"HomeActivity\"}}");
        assertEquals("com.iflytek.pam", shadowOf(shown().contentIntent).getSavedIntent().getComponent().getPackageName());

        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // A "message_status" of "0" mutes messages: the push posts nothing, so shown() returns
        // null.
        PreferencesUtils.putString(app(), "message_status", "0");
        push("{\"title\":\"通知\",\"content\":\"c\"}");
        assertNull(shown());
    }
}
