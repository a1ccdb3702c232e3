/*
 * Robolectric tests that log in to the home screen and call native plugins through a web page's
 * bridge with JSON arguments. Each test then opens the screen the plugin started for a result,
 * acts on it, hands its result back and compares the page's last loaded javascript URL with the
 * expected answer. open() and back() share the static opened controller, so back() should follow
 * the open() that built the screen it returns. Other tests drive ImageUtil, PreviewActivity and
 * VolleyImageUtil directly, against pictures written to external storage and local HTTP servers.
 */
package com.iflytek.pam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.iflytek.mobilex.hybrid.base.BaseWebFragment;
import com.iflytek.pam.activity.BigImageActivity;
import com.iflytek.pam.activity.CameraFilmActivity;
import com.iflytek.pam.activity.CrossActivity;
import com.iflytek.pam.activity.HomeActivity;
import com.iflytek.pam.activity.PreviewActivity;
import com.iflytek.pam.util.ImageUtil;
import com.iflytek.pam.util.VolleyImageUtil;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class PickerImageTest extends AppTest {

    /** The page's call: {"params":{k:v,...}}. */
    private static String args(String... kv) {
        // Arguments alternate key and value, so an odd count throws on kv[i + 1]. Every value
        // becomes a JSON string, which is why lists are passed as JSON text. For example,
        // args("type", "sex") gives {"params":{"type":"sex"}}.
        JsonObject params = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            params.addProperty(kv[i], kv[i + 1]);
        }
        JsonObject o = new JsonObject();
        o.add("params", params);
        return o.toString();
    }

    /** The home screen's web page under tag ("type": poor families, "recommend": records, "mine"). */
    private static BaseWebFragment page(HomeActivity home, String tag) {
        // findFragmentByTag gives null for an unknown tag, and the test's next call on that page
        // would then fail.
        return (BaseWebFragment) home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String exec(BaseWebFragment web, String service, String action, String args) {
        // Forwards to the web-view overload inherited from AppTest. The tests compare its string
        // result with the page's last URL.
        return exec(web.getAppView(), service, action, args);
    }

    private static String url(BaseWebFragment web) {
        // Plugins answer by loading javascript: URLs into the web view, so the last loaded URL is
        // what the tests compare with answer() or js().
        return shadowOf(web.getAppView()).getLastLoadedUrl();
    }

    /**
     * Set by open() and destroyed by back() only when back() receives the screen it built. Screens
     * reached any other way stay as they are.
     */
    private static ActivityController<? extends Activity> opened;

    /** Shows the screen host started for a result and hands that screen's result back to host. */
    private static <T extends Activity> T open(Activity host) {
        // Takes the host's next pending start-for-result. If the plugin started nothing, the null
        // result fails on r.intent.
        ShadowActivity.IntentForResult r = shadowOf(host).getNextStartedActivityForResult();
        try {
            @SuppressWarnings("unchecked")
            Class<T> cls = (Class<T>) Class.forName(r.intent.getComponent().getClassName());
            // The screen gets a parceled copy, so extras that do not survive parceling are missing
            // here as they would be on a device. setup() takes the screen through to resumed and
            // visible.
            opened = Robolectric.buildActivity(cls, parceled(r.intent)).setup();
            return cls.cast(opened.get());
        } catch (ClassNotFoundException e) {
            // Rethrown as an assertion so the test simply fails.
            throw new AssertionError(e);
        }
    }

    private static void back(Activity host, Activity screen) {
        // The screen must have called finish itself; an unfinished screen has delivered no result.
        assertTrue(screen.isFinishing());
        // The screen's own intent lets the shadow find the request code the host started it with.
        // The result intent is parceled like a real return.
        shadowOf(host).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                parceled(shadowOf(screen).getResultIntent()));
        if (opened.get() == screen) {
            opened.pause().stop().destroy();
        }
        idle();
    }

    /** An intent as another screen gets it: through a parcel, as the system hands it on. */
    private static Intent parceled(Intent intent) {
        // The result intent is null when a screen set no data, and that null passes straight
        // through.
        if (intent == null) {
            return null;
        }
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        // The read must start at the beginning; left at the end of the write, createFromParcel
        // would read nothing.
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    private static File picture(String name, int side) throws IOException {
        // The name may include folders (for example DCIM/.thumb/t.jpg), so parents are created
        // first. A name ending in .png is saved as PNG and anything else as JPEG at quality 90.
        File f = new File(Environment.getExternalStorageDirectory(), name);
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            // Blank pixels make the file size depend mainly on side: the 200-side big.jpg outgrows
            // the 8-side b.png, and the album test relies on that.
            Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).compress(
                    name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** A photo-like picture of random pixels: it does not shrink much as JPEG. */
    private static File noise(String name, int width, int height) throws IOException {
        int[] pixels = new int[width * height];
        // A fixed seed gives the same pixels and the same compressed size on every run.
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            // Full alpha with a random 24-bit colour, so each pixel is opaque and differs from its
            // neighbours.
            pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
        }
        File f = new File(Environment.getExternalStorageDirectory(), name);
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    private static String js(String method, Object data) {
        // For example, js("getPicture", new String[]{"/x.jpg"}) gives
        // javascript:getPicture(["/x.jpg"]).
        return "javascript:" + method + "(" + new Gson().toJson(data) + ")";
    }

    private static String answer(String json) {
        // The JSON is quoted as a JavaScript string literal after callback id "cb" and true. For
        // example, answer("{}") gives javascript:bridge.callback("cb",true,"{}").
        return "javascript:bridge.callback(\"cb\",true," + org.json.JSONObject.quote(json) + ")";
    }

    @Test
    public void chooseAnswersTappedItemAndBlankListToasts() {
        BaseWebFragment web = page(loginHome("zhangwei", "Pam12345"), "type");
        Activity host = web.getActivity();
        // selected "2" matches the second item's value, so only that row shows the selection mark,
        // as the next asserts check.
        exec(web, "PoorFamilyPlugin", "choose", args("titleName", "性别", "type", "sex",
                "selected", "2", "titleList",
                "[{\"text\":\"男\",\"value\":\"1\",\"type\":\"a\"},{\"text\":\"女\",\"value\":\"2\",\"type\":\"b\"}]"));
        Activity choose = open(host);
        assertTrue(texts(choose).contains("[性别] "));
        ListView list = choose.findViewById(R.id.choose);
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list)
                .findViewById(R.id.iv_select_title).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list)
                .findViewById(R.id.iv_select_title).getVisibility());
        // The answer carries the tapped item's text and value, the call's type, and the item's own
        // type renamed objType.
        list.performItemClick(null, 0, 0);
        back(host, choose);
        assertEquals(answer("{\"type\":\"sex\",\"text\":\"男\",\"value\":\"1\",\"objType\":\"a\"}"),
                url(web));

        // An empty titleList opens no screen and only toasts.
        exec(web, "PoorFamilyPlugin", "choose", args("type", "sex", "titleList", ""));
        assertEquals("数据为空,请重新请求", toast());
    }

    @Test
    public void pickersAnswerDateAsTextAndChoiceAsValue() {
        BaseWebFragment web = page(loginHome("zhangwei", "Pam12345"), "type");
        Activity host = web.getActivity();
        exec(web, "PoorFamilyPlugin", "timepickter", args("type", "birth", "titleList",
                "{\"startTime\":\"2020-01-01\",\"endTime\":\"2020-12-31\",\"type\":\"yyyy-MM-dd\"}"));
        Activity picker = open(host);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months here count from zero, so 5 is June, giving 2020-06-09 in the yyyy-MM-dd pattern.
        date.updateDate(2020, 5, 9);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        back(host, picker);
        assertEquals(answer("{\"type\":\"birth\",\"text\":\"2020-06-09\"}"), url(web));

        // defultSelect "b" matches the second item's value, so position 1 starts checked. This
        // answer carries only the value, not the text.
        exec(web, "PoorFamilyPlugin", "measureChoose", args("type", "measure", "defultSelect", "b",
                "titleList", "[{\"text\":\"甲\",\"value\":\"a\"},{\"text\":\"乙\",\"value\":\"b\"}]"));
        picker = open(host);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog).clickOnItem(0);
        idle();
        back(host, picker);
        assertEquals(answer("{\"type\":\"measure\",\"value\":\"a\"}"), url(web));
    }

    @Test
    public void addressAnswersTheChosenArea() {
        BaseWebFragment web = page(loginHome("zhangwei", "Pam12345"), "type");
        Activity host = web.getActivity();
        exec(web, "PoorFamilyPlugin", "address", args("orgCode", "340111000000",
                "address", "包河区", "min", "3", "max", "4"));
        Activity chooser = open(host);
        ListView list = chooser.findViewById(R.id.lv_address);
        // The list loads asynchronously, so the test waits for the single first entry before
        // tapping it.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        // Tapping loads the next level in the same list; the path text then shows the chosen area.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertTrue(texts(chooser).contains("[包河区大圩镇]"));
        list.performItemClick(null, 1, 1);
        back(host, chooser);
        assertEquals(answer("{\"code\":\"340111030002\",\"name\":\"新民村\",\"address\":\"包河区大圩镇新民村\"}"),
                url(web));
    }

    @Test
    public void albumTicksWithinLimitsAndReturnsPictures() throws IOException {
        String a = picture("DCIM/a.jpg", 8).getPath();
        String b = picture("DCIM/b.png", 8).getPath();
        String big = picture("Pictures/big.jpg", 200).getPath();
        // A picture under a dot folder and a non-picture file, which the album must leave out:
        // only a, b and big are counted.
        picture("DCIM/.thumb/t.jpg", 8);
        new File(Environment.getExternalStorageDirectory(), "DCIM/note.txt").createNewFile();
        BaseWebFragment web = page(loginHome("zhangwei", "Pam12345"), "recommend");
        Activity host = web.getActivity();
        // url lists pictures already chosen, so the count starts at 1. size caps the count at 2,
        // and fileSize is b's exact length, so b passes and the larger big does not.
        exec(web, "CustomImagePlugin", "ClickCameraFilm", args("url", new Gson().toJson(new String[]{a}),
                "size", "2", "fileSize", String.valueOf(new File(b).length())));
        CameraFilmActivity album = open(host);
        GridView grid = album.findViewById(R.id.gv_camera_film);
        assertEquals(3, grid.getAdapter().getCount());
        TextView done = album.findViewById(R.id.tv_image_choice_count_another);
        assertEquals("完成(1)", done.getText().toString());
        tick(grid, indexOf(grid, big));
        assertTrue(toast().startsWith("图片不能超过"));
        tick(grid, indexOf(grid, b));
        assertEquals("完成(2)", done.getText().toString());
        // With two ticked, big now gets the count message rather than the size one. This shows the
        // count limit is checked first once it is reached.
        tick(grid, indexOf(grid, big));
        assertEquals("最多只能选择2张图片", toast());

        // A tap opens the picture's folder in the local preview.
        grid.performItemClick(null, indexOf(grid, a), 0);
        PreviewActivity preview = follow();
        assertEquals("2", ((TextView) preview.findViewById(R.id.tv_count)).getText().toString());

        // The preview of the ticked set: untick one there, the album follows; its done finishes both.
        album.findViewById(R.id.tv_film_preview).performClick();
        Activity browse = follow();
        // Unticks the picture shown first in the preview of the ticked set. The result holding
        // only b shows that was a.
        browse.findViewById(R.id.iv_choice_artwork).performClick();
        assertEquals("完成(1)", done.getText().toString());
        // The preview's done finishes it, and the album finishes too. Both are handed back
        // innermost first.
        browse.findViewById(R.id.tv_image_choice_count_another).performClick();
        back(album, browse);
        back(host, album);
        assertEquals(js("getPicture", new String[]{b}), url(web));
    }

    private static int indexOf(GridView grid, String path) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (path.equals(grid.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    private static void tick(GridView grid, int position) {
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.iv_film_check).performClick();
    }

    @Test
    public void viewerDeletesAndReturnsTheRestThenMineAlbumAndCacheStillWork() throws IOException {
        String a = picture("DCIM/a.jpg", 8).getPath();
        String b = picture("DCIM/b.jpg", 8).getPath();
        String c = picture("DCIM/c.jpg", 8).getPath();
        HomeActivity host = loginHome("zhangwei", "Pam12345");
        BaseWebFragment web = page(host, "recommend");
        exec(web, "CustomImagePlugin", "BigImage",
                args("url", new Gson().toJson(new String[]{a, b, c}), "position", "2"));
        BigImageActivity viewer = open(host);
        assertEquals("2", ((TextView) viewer.findViewById(R.id.tv_position)).getText().toString());
        viewer.findViewById(R.id.iv_delete_image).performClick();
        assertEquals("2", ((TextView) viewer.findViewById(R.id.tv_count)).getText().toString());
        // The back key, not a done button, finishes the viewer with the remaining list.
        viewer.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        back(host, viewer);
        assertEquals(js("getPicture", new String[]{a, c}), url(web));

        // The mine page picks through its own plugin, and clears the cache after the viewer closed.
        BaseWebFragment mine = page(host, "mine");
        // No size is given to this plugin, and done returns the preselected c unchanged.
        exec(mine, "MinePlugin", "ClickCameraFilm", args("url", new Gson().toJson(new String[]{c})));
        CameraFilmActivity album = open(host);
        album.findViewById(R.id.tv_image_choice_count_another).performClick();
        back(host, album);
        assertEquals(js("getPicture", new String[]{c}), url(mine));
        exec(mine, "MinePlugin", "clearCache", "{}");
        assertEquals("缓存清除完成！", toast());
    }

    @Test
    public void imgBase64AnswersJpegAndBlankPathSendsNothing() throws IOException {
        String a = picture("DCIM/a.png", 16).getPath();
        BaseWebFragment web = page(loginHome("zhangwei", "Pam12345"), "recommend");
        String before = url(web);
        // A blank path loads nothing, so the page's last URL is still the one from before the
        // call.
        assertEquals(before, exec(web, "CustomImagePlugin", "imgBase64", args("filePath", "")));
        String url = exec(web, "CustomImagePlugin", "imgBase64", args("filePath", a));
        // The message sits between ",true," and the closing bracket as a quoted string. Parsing it
        // once gives the JSON text and parsing again gives the object.
        String msg = url.substring(url.indexOf(",true,") + 6, url.length() - 1);
        String content = new Gson().fromJson(new Gson().fromJson(msg, String.class), JsonObject.class)
                .get("content").getAsString();
        // The MIME decoder accepts line breaks inside the Base64 text.
        byte[] jpeg = Base64.getMimeDecoder().decode(content);
        // FF D8 is the JPEG start-of-image marker, so the PNG source came back re-encoded as JPEG.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, new byte[]{jpeg[0], jpeg[1]});
    }

    @Test
    public void networkPreviewShowsUrlsAndDownloadsCurrentPicture() throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port. Every path under /img/ gets the same PNG, and
        // each requested path is recorded.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        java.util.Set<String> served = java.util.concurrent.ConcurrentHashMap.newKeySet();
        server.createContext("/img/", ex -> {
            served.add(ex.getRequestURI().getPath());
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/img/";
            // The urls are one comma-separated string. position "1" shows as "2", the second
            // address.
            PreviewActivity preview = launch(PreviewActivity.class, new Intent("ImageDetailActivity")
                    .putExtra("url", base + "p1.png," + base + "p2.png").putExtra("position", "1"));
            assertEquals("2", ((TextView) preview.findViewById(R.id.tv_count)).getText().toString());
            assertEquals("2", ((TextView) preview.findViewById(R.id.tv_position)).getText().toString());
            // Downloading is only tried once the shown picture has been fetched.
            waitFor(() -> served.contains("/img/p2.png"));
            preview.findViewById(R.id.preview_load_iv).performClick();
            // The saved file is named after the last part of the address, in a fixed folder under
            // external storage.
            File saved = new File(Environment.getExternalStorageDirectory(), "iFlytek_PAM/download/images/p2.png");
            waitFor(() -> saved.length() > 0);
            assertEquals("保存至iFlytek_PAM/download/images/p2.png", toast());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void compressPictureKeepsTheLimitAndSkipsUnreadableFilesAndSquarePhotosShrink() throws Exception {
        String photo = noise("DCIM/noise.jpg", 480, 800).getPath();
        String missing = new File(Environment.getExternalStorageDirectory(), "DCIM/none.jpg").getPath();
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no file, no bitmap
        ImageUtil util = new ImageUtil();
        try {
            // A 30 limit makes the output at most 30 KiB, as the last assert measures. The
            // unreadable file keeps its place at index 0 without content, so output order matches
            // input order.
            JSONArray out = util.compressPicture(Arrays.asList(missing, photo), 30);
            assertFalse(out.getJSONObject(0).has("content"));
            byte[] jpeg = Base64.getMimeDecoder().decode(out.getJSONObject(1).getString("content"));
            assertTrue(jpeg.length + " bytes", jpeg.length / 1024 <= 30);
        } finally {
            util.compressPicture(new ArrayList<String>(), 2048);
        }
        // A 2000-pixel square picture comes back narrower than its source.
        Bitmap square = util.getImage(picture("DCIM/square.jpg", 2000).getPath());
        assertTrue(square.getWidth() + " wide", square.getWidth() < 2000);
    }

    @Test
    public void roundImageLoadsSecureWebAddress() throws IOException {
        // Backlog 1 and a 5 second timeout: accept() throws and fails the test if no connection
        // arrives in time. Only the connection attempt to the https address is checked; no
        // handshake is answered.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(5000);
            ImageUtil.loadRoundImg(app(), R.drawable.volume01, 5, null,
                    "https://127.0.0.1:" + server.getLocalPort() + "/head.png", new ImageView(app()));
            server.accept().close();
        }
    }

    @Test
    public void imageRequestGoesToItsAddressAndAnUnreadableReplyStillAnswers() throws IOException {
        List<String> hits = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits.add(ex.getRequestURI().getPath());
            // A length of -1 sends no body, so the reply is an empty 200 that holds no readable
            // data.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        try {
            List<Integer> got = new ArrayList<>();
            // Collects the what of each message the request posts to the main thread.
            Handler handler = new Handler(Looper.getMainLooper(), m -> got.add(m.what));
            new VolleyImageUtil(launch(CrossActivity.class, new Intent()),
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/upload", null, handler, 7, 1, true,
                    "上传中", null, null, null).sendRequest();
            // The progress dialog is up while the request runs and gone once the handler has
            // received 7, even for the empty reply.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            waitFor(() -> !got.isEmpty());
            assertEquals("[/upload]", hits.toString());
            assertEquals("[7]", got.toString());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            server.stop(0);
        }
    }
}
