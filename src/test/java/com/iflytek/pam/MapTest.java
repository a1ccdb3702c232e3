/*
 * Tests the map screens and MapPlugin: the place picker, the current location, navigation to map
 * apps, the nearby-households map with its radius, region and name search, the inspection route
 * map and its teardown, and the upgrade-download receiver on several screens. Pages open in
 * CrossActivity and plugin actions run through the bridge; the page's answer is the last
 * javascript: URL it loaded. Map state is read back from BaiduMap markers in the order they were
 * added: items() keeps markers that carry extra info, and spots(map, false) keeps them all. The
 * device fix is taken from the pam.location system properties, and tests that change them reset
 * them in finally.
 */
package com.iflytek.pam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;
import com.iflytek.mobilex.hybrid.base.BaseWebFragment;
import com.iflytek.pam.activity.CrossActivity;
import com.iflytek.pam.activity.LocationActivity;
import com.iflytek.pam.activity.NearByFamilyActivity;
import com.iflytek.pam.activity.NearByFamilyListActivity;
import com.iflytek.pam.activity.SpeechActivity;
import com.iflytek.pam.activity.UnanMapActivity;
import com.iflytek.pam.activity.WelcomeActivity;
import com.iflytek.pam.application.PAMApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The map screens and MapPlugin, on the map stand-ins and the route stand-in. */
public class MapTest extends AppTest {

    /** A web page in CrossActivity, as a route to it opens one. */
    private static CrossActivity page(String name) {
        Intent intent = new Intent(app(), CrossActivity.class);
        // Mirrors what a route does: extra_url holds the full page URL built by handleUrl.
        intent.putExtra("extra_url", PAMApplication.handleUrl(name));
        return launch(CrossActivity.class, intent);
    }

    /** The page calls service.action(args); returns what the page is told last. */
    private static String call(BaseWebActivity host, String service, String action, String args) {
        // Shared by CrossActivity and the nearby list screen, since both are BaseWebActivity
        // instances.
        return exec(host.getAppView(), service, action, args);
    }

    private static BaiduMap map(Activity activity, int id) {
        // Each map screen keeps its map in a MapView under its own id: id_bmapView on the picker
        // and nearby screens, mapView on the inspection screen.
        return ((MapView) activity.findViewById(id)).getMap();
    }

    /** Marker positions in the order they were put on the map; with items, households and villages only. */
    private static List<String> spots(BaiduMap map, boolean items) {
        List<String> found = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            // With items true, markers without extra info are dropped; the route test shows these
            // include the own position and the route points.
            if (!items || m.getExtraInfo() != null) {
                // Written as latitude,longitude using double's toString, for example
                // "31.823,117.221", which the list assertions compare as text.
                found.add(m.getPosition().latitude + "," + m.getPosition().longitude);
            }
        }
        return found;
    }

    private static List<String> items(BaiduMap map) {
        return spots(map, true);
    }

    /** Logs in and shows the home page. */
    private static BaseWebFragment home(String user, String password) {
        // Logs in and returns the "home" tab fragment.
        return (BaseWebFragment) loginHome(user, password).getSupportFragmentManager().findFragmentByTag("home");
    }

    /** The home page routes, as its button does; returns the screen opened. */
    private static <T extends Activity> T route(BaseWebFragment home, String url) {
        // Routes through the inherited overload that takes a web view, then follow() launches
        // whatever started, typed by the caller.
        route(home.getAppView(), url);
        return follow();
    }

    /** zhangwei (county 包河区) opens the nearby map from home; the first households show. */
    private static NearByFamilyActivity nearby() {
        NearByFamilyActivity nearby = route(home("zhangwei", "Pam12345"), "nearby");
        // Waits until the first three household or village markers appear around 31.82,117.22.
        waitFor(() -> items(map(nearby, R.id.id_bmapView)).size() == 3);
        return nearby;
    }

    /** The page the list screen opened last shows. */
    private static String shown() {
        // The type argument is given explicitly, so follow() yields the list screen whose web view
        // is read.
        return shadowOf(MapTest.<NearByFamilyListActivity>follow().getAppView()).getLastLoadedUrl();
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Registers a package with the shadow package manager, so navigation sees that map app as
        // installed.
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** The page asks for a place on the map: the picker opens. */
    private static LocationActivity picker(CrossActivity host, String params) {
        call(host, "MapPlugin", "locationMap", "{\"params\":{" + params + "}}");
        // Launches the picker from the very intent the page started for result, so it gets the
        // same extras.
        LocationActivity picker = launch(LocationActivity.class, shadowOf(host).getNextStartedActivityForResult().intent);
        idle();
        return picker;
    }

    /** The picker's confirm result goes back to the page that asked. */
    private static String confirm(CrossActivity host, LocationActivity picker) {
        picker.findViewById(R.id.location_sure).performClick();
        ShadowActivity sp = shadowOf(picker);
        // Hands the picker's result code and data back to the host, as the system would after the
        // picker finishes.
        shadowOf(host).receiveResult(picker.getIntent(), sp.getResultCode(), sp.getResultIntent());
        idle();
        return shadowOf(host.getAppView()).getLastLoadedUrl();
    }

    @Test
    public void locationMapLongPressMovesPinAndConfirmAnswersPage() {
        CrossActivity host = page("poor-family.html");
        // Type 0 labels the picker for a household; the given address shows before any change.
        LocationActivity picker = picker(host, "\"type\":\"0\",\"latitude\":\"31.83\",\"longitude\":\"117.23\",\"address\":\"旧址\"");
        assertTrue(texts(picker).contains("[贫困户定位]") && texts(picker).contains("[旧址]"));
        // A long press moves the pin, and the address is looked up again for the new point.
        map(picker, R.id.id_bmapView).performMapLongClick(new LatLng(31.8201, 117.2201));
        idle();
        assertTrue(texts(picker).contains("[安徽省合肥市包河区大圩镇磨滩村]"));
        // The answer keeps the pressed precision, 31.8201 and 117.2201, as strings.
        assertEquals("javascript:sumitLocation({\"address\":\"安徽省合肥市包河区大圩镇磨滩村\","
                + "\"latitude\":\"31.8201\",\"longitude\":\"117.2201\"})", confirm(host, picker));
    }

    @Test
    public void pickerWithoutPointLocatesAndIllegalFixFallsBack() {
        CrossActivity host = page("poor-family.html");
        // Type 1 labels it for a village; with no point given, the picker uses the current fix
        // 31.82,117.22 and its address.
        LocationActivity picker = picker(host, "\"type\":\"1\"");
        assertTrue(texts(picker).contains("[贫困村定位]") && texts(picker).contains("[安徽省合肥市包河区大圩镇磨滩村]"));
        assertTrue(confirm(host, picker).contains("\"latitude\":\"31.82\",\"longitude\":\"117.22\""));
        // A fix at 0,0 is no fix: nothing is chosen, and the page gets the fallback place.
        System.setProperty("pam.location", "0,0");
        try {
            // Empty params under a 0,0 fix: no address is chosen, so the village name must not
            // show.
            picker = picker(host, "");
            assertFalse(texts(picker).contains("磨滩村"));
            // Fallback answer: 合肥市 at 31.849938,117.235447.
            assertEquals("javascript:sumitLocation({\"address\":\"合肥市\",\"latitude\":\"31.849938\","
                    + "\"longitude\":\"117.235447\"})", confirm(host, picker));
        } finally {
            // Restores the fix the other tests expect.
            System.setProperty("pam.location", "31.82,117.22");
        }
    }

    @Test
    public void locationSendsCurrentPlaceToPage() throws Exception {
        PackageInfo info = app().getPackageManager().getPackageInfo(app().getPackageName(),
                PackageManager.GET_PERMISSIONS);
        // Grants every permission the manifest requests, so locating can run.
        shadowOf(app()).grantPermissions(info.requestedPermissions);
        launch(WelcomeActivity.class, new Intent());
        // WelcomeActivity runs for two seconds of looper time before the page asks for its
        // location.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        CrossActivity host = page("poor-family.html");
        assertEquals("javascript:sumitLocation({\"address\":\"安徽省合肥市包河区大圩镇磨滩村\","
                + "\"latitude\":\"31.82\",\"longitude\":\"117.22\"})",
                call(host, "MapPlugin", "location", "{\"params\":{\"type\":\"1\"}}"));
    }

    @Test
    public void navigationOpensMapAppOrMarket() {
        CrossActivity host = page("poor-family-detail.html");
        String args = "{\"params\":{\"latitude\":\"31.8230\",\"longitude\":\"117.2210\",\"address\":\"一组\"}}";
        call(host, "MapPlugin", "navigation", args);
        // With no map app installed, a toast shows and a market link for Baidu Maps opens.
        assertEquals("检测到尚未安装百度、高德地图", toast());
        assertEquals("market://details?id=com.baidu.BaiduMap", shadowOf(host).getNextStartedActivity().getDataString());

        // Amap gets the point in GCJ-02.
        install("com.autonavi.minimap");
        call(host, "MapPlugin", "navigation", args);
        // Amap is started for a result and bound to its own package.
        Intent amap = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals("com.autonavi.minimap", amap.getPackage());
        // The page's 31.8230,117.2210 arrives at Amap as about 31.8169,117.2145, shifted by
        // roughly 0.006 in each axis.
        assertTrue(amap.getDataString().contains("&dlat=31.8169") && amap.getDataString().contains("&dlon=117.2145"));

        // Baidu's own app is preferred: from here to the page's point.
        install("com.baidu.BaiduMap");
        call(host, "MapPlugin", "navigation", args);
        // With both apps installed, Baidu wins: the origin is the current place and fix, the
        // destination is the page's name and point unchanged, in driving mode.
        assertEquals("baidumap://map/direction?origin=name:安徽省合肥市包河区大圩镇磨滩村|latlng:31.82,117.22"
                + "&destination=name:一组|latlng:31.8230,117.2210&mode=driving",
                shadowOf(host).getNextStartedActivityForResult().intent.getDataString());
    }

    @Test
    public void nearbyShowsHouseholdsAroundAndOpensTheirPages() {
        NearByFamilyActivity nearby = nearby();
        BaiduMap map = map(nearby, R.id.id_bmapView);
        // Within 1 km of 31.82,117.22, nearest first: h001, v001, h002.
        assertEquals("[31.823,117.221, 31.8245,117.2235, 31.8265,117.226]", items(map).toString());
        // zhangwei is a county user, so the county is fixed and the town and village start at 全部.
        assertTrue(texts(nearby).contains("[县:] [包河区] [乡镇:] [全部] [村:] [全部]"));

        // Marker indexes count every marker: index 0 carries no extra info, so 1 is h001 and 2 is
        // v001.
        map.performMarkerClick(map.getMarkers().get(1));
        assertTrue(texts(nearby).contains("[王大山] [13805510011] [因病致贫] [4口人] [2017年脱贫]"));
        // Button one opens the selected item's detail page in the list screen with from=nearby.
        nearby.findViewById(R.id.one).performClick();
        assertTrue(shown().endsWith("poor-family-detail.html?id=h001&from=nearby"));
        map.performMarkerClick(map.getMarkers().get(2));
        assertTrue(texts(nearby).contains("[磨滩村] [包河区农委] [2户贫困户] [7人贫困人口] [2018年脱贫]"));
        nearby.findViewById(R.id.one).performClick();
        // A village opens poorDetail.html with its name; a household opens
        // poor-family-detail.html.
        assertTrue(shown().endsWith("poorDetail.html?id=v001&village=磨滩村&from=nearby"));

        // The list page asks for the query the map ran.
        nearby.findViewById(R.id.list_ib).performClick();
        NearByFamilyListActivity list = follow();
        assertTrue(shadowOf(list.getAppView()).getLastLoadedUrl().endsWith("poor_nearby.html"));
        String answer = call(list, "NearbyPoorPlugin", "getData", "{}");
        // The query comes back as JSON nested inside strings twice over, hence the escaped quotes;
        // it carries radius 1 and the centre latitude.
        assertTrue(answer, answer.contains("\\\\\\\"radius\\\\\\\":\\\\\\\"1\\\\\\\"") && answer.contains("31.82"));
    }

    @Test
    public void nearbyRadiusLongPressRegionsAndSearch() {
        NearByFamilyActivity nearby = nearby();
        BaiduMap map = map(nearby, R.id.id_bmapView);
        nearby.findViewById(R.id.distance_bt).performClick();
        // With a 3 km radius, six items show.
        nearby.findViewById(R.id.distance_3).performClick();
        waitFor(() -> items(map).size() == 6);
        // A long press far away searches there: nothing.
        map.performMapLongClick(new LatLng(31.95, 117.40));
        // Nothing is found there: a toast, no items, and a label with the pressed point to four
        // decimals.
        waitFor(() -> "暂无数据".equals(toast()));
        assertTrue(items(map).isEmpty());
        assertTrue(texts(nearby).contains("[北纬31.9500,东经117.4000附近]"));

        // County user: towns of 包河区, then villages of 大圩镇; 新民村 shows its households and village.
        ListView regions = nearby.findViewById(R.id.admin_lv);
        nearby.findViewById(R.id.zhen_ll).performClick();
        // 包河区 has two towns; position 1 is 大圩镇, whose three villages load next.
        waitFor(() -> regions.getAdapter() != null && regions.getAdapter().getCount() == 2);
        regions.performItemClick(null, 1, 1);
        waitFor(() -> regions.getAdapter().getCount() == 3);
        // Position 2 is 新民村; its three items show in the order asserted.
        regions.performItemClick(null, 2, 2);
        waitFor(() -> items(map).size() == 3);
        assertEquals("[31.832,117.23, 31.805,117.24, 31.815,117.235]", items(map).toString());
        assertTrue(texts(nearby).contains("[大圩镇] [村:] [新民村]"));

        // By name within the region chosen; no match shows "暂无数据".
        nearby.findViewById(R.id.map_search_ib).performClick();
        ((EditText) nearby.findViewById(R.id.hhc_search_et)).setText("周");
        // Name search stays inside 新民村: "周" matches one, and the full name tried next matches
        // none.
        nearby.findViewById(R.id.hhc_search_bt).performClick();
        waitFor(() -> items(map).size() == 1);
        ((EditText) nearby.findViewById(R.id.hhc_search_et)).setText("吴长水");
        nearby.findViewById(R.id.hhc_search_bt).performClick();
        waitFor(() -> items(map).isEmpty());
    }

    @Test
    public void regionLevelsFollowTheUsersOrganization() {
        // A village user searches only in the own village.
        NearByFamilyActivity nearby = route(home("liqiang", "Lq123456"), "nearby");
        // A village user is fixed to 新民村, with the county and town pickers hidden.
        assertTrue(texts(nearby).contains("[村:] [新民村]"));
        assertFalse(nearby.findViewById(R.id.xian_ll).isShown() || nearby.findViewById(R.id.zhen_ll).isShown());
        // Searching works at once with an empty name, inside the user's own village.
        nearby.findViewById(R.id.hhc_search_bt).performClick();
        waitFor(() -> items(map(nearby, R.id.id_bmapView)).size() == 3);

        // A city user picks a county before searching by name.
        NearByFamilyActivity city = route(home("zhaomin", "Zm123456"), "nearby");
        // A city user starts at county 全部, and a name search is refused until a county is chosen.
        assertTrue(texts(city).contains("[市:] [合肥市] [县:] [全部]"));
        city.findViewById(R.id.hhc_search_bt).performClick();
        assertEquals("请先选择到县级！", toast());
        ListView regions = city.findViewById(R.id.admin_lv);
        city.findViewById(R.id.xian_ll).performClick();
        waitFor(() -> regions.getAdapter() != null && regions.getAdapter().getCount() == 3);
        // Position 2 selects 蜀山区, after which the list shows its two towns.
        regions.performItemClick(null, 2, 2);
        assertTrue(texts(city).contains("[县:] [蜀山区]"));
        waitFor(() -> regions.getAdapter().getCount() == 2);
        city.findViewById(R.id.hhc_search_bt).performClick();
        // A search inside 蜀山区 finds two items.
        waitFor(() -> items(map(city, R.id.id_bmapView)).size() == 2);
    }

    @Test
    public void nearbyNavigationStartsFromOwnAddress() {
        // The device's address has no leading "中国": it is the origin as it is.
        System.setProperty("pam.location.address", "安徽省合肥市包河区大圩镇磨滩村");
        try {
            // Installing Baidu Maps makes the navigation button start a Baidu direction link.
            install("com.baidu.BaiduMap");
            NearByFamilyActivity nearby = nearby();
            BaiduMap map = map(nearby, R.id.id_bmapView);
            map.performMarkerClick(map.getMarkers().get(1));
            // Button seven on h001 navigates from here, using the address property unchanged as
            // the origin name.
            nearby.findViewById(R.id.seven).performClick();
            assertTrue(shadowOf(nearby).getNextStartedActivity().getDataString()
                    .startsWith("baidumap://map/direction?origin=name:安徽省合肥市包河区大圩镇磨滩村|latlng:31.82,117.22"));
        } finally {
            // Restores the default address, which keeps the leading 中国.
            System.setProperty("pam.location.address", "中国安徽省合肥市包河区大圩镇磨滩村");
        }
    }

    @Test
    public void inspectionMapRoutesThroughTargetsByDistance() {
        BaseWebFragment home = home("zhangwei", "Pam12345");
        // This page URL carries the inspection id, org code and user id that the route passes to
        // the map.
        String page = "helping-record.html?from=map&randomSelectedId=rs001&orgCode=340111000000&userId=u001";
        Activity unan = route(home, "unannounced@page=" + page);
        BaiduMap map = map(unan, R.id.mapView);
        waitFor(() -> items(map).size() == 3);
        // h001, v002, h003 nearest first; the route: here, through each, to the farthest.
        assertEquals("[31.823,117.221, 31.815,117.235, 31.832,117.23]", items(map).toString());
        // Markers 4 to 8 are the route points; the last target appears twice, once as a stop and
        // once as the end.
        assertEquals("[31.82,117.22, 31.823,117.221, 31.815,117.235, 31.832,117.23, 31.832,117.23]",
                spots(map, false).subList(4, 9).toString());
        // With the route drawn, a target's marker still opens its detail window.
        map.performMarkerClick(map.getMarkers().get(1));
        // Marker 1 is h001, whose window shows 王大山.
        assertTrue(texts(unan), texts(unan).contains("[王大山]"));
        // The list button opens the same page in CrossActivity.
        unan.findViewById(R.id.list_iv).performClick();
        Intent list = shadowOf(app()).getNextStartedActivity();
        assertEquals(CrossActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(list.getStringExtra("extra_url").endsWith(page));
        // rs002 has no data, so a toast shows instead of markers.
        route(home, "unannounced@page=" + page.replace("rs001", "rs002"));
        waitFor(() -> "督查数据为空！".equals(toast()));
    }

    @Test
    public void closingInspectionMapStopsLocatingAndReleasesMap() {
        Intent intent = new Intent(app(), UnanMapActivity.class);
        intent.putExtra("randomSelectedId", "rs001");
        intent.putExtra("orgCode", "340111000000");
        intent.putExtra("userId", "u001");
        // Closed before the first fix: the fix does not reach the closed screen.
        ActivityController<UnanMapActivity> early = Robolectric.buildActivity(UnanMapActivity.class, intent).create();
        BaiduMap map = map(early.get(), R.id.mapView);
        early.destroy();
        idle();
        // No marker of any kind, so the late fix was dropped.
        assertTrue(spots(map, false).isEmpty());
        // Closed with the route shown: the map view is destroyed.
        ActivityController<UnanMapActivity> shown = Robolectric.buildActivity(UnanMapActivity.class, intent).setup();
        BaiduMap routed = map(shown.get(), R.id.mapView);
        waitFor(() -> items(routed).size() == 3);
        // A full pause, stop and destroy leaves no markers on the destroyed map.
        shown.pause().stop().destroy();
        assertTrue(spots(routed, false).isEmpty());
    }

    @Test
    public void failedUpgradeDownloadOpensNoInstaller() {
        DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        // Each of these screens is checked for the same completion handling.
        for (Class<? extends Activity> screen : List.of(NearByFamilyListActivity.class, CrossActivity.class,
                SpeechActivity.class)) {
            // The upgrade kit marks an install pending and its download's id; the download then fails.
            long id = downloads.enqueue(new DownloadManager.Request(Uri.parse(ROUTE.baseUrl() + "/files/gone.apk")));
            // Marks an install pending for this id in the default shared preferences, as the
            // upgrade kit does.
            PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("APK_INSTALL", true)
                    .putLong("croods.upgrade.download.id", id).commit();
            // type "0" and extra_url give each screen what it needs to start; SpeechActivity gets
            // the same extras.
            Intent open = new Intent().putExtra("type", "0").putExtra("extra_url", PAMApplication.handleUrl("home.html"));
            ActivityController<? extends Activity> shown = Robolectric.buildActivity(screen, open).setup();
            // The completion broadcast for the failed download; idle() lets the receivers run.
            app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            idle();
            // No installer or any other activity was started; the screen's name labels a failure.
            assertNull(screen.getSimpleName(), shadowOf(app()).getNextStartedActivity());
            // Destroyed before the next screen is built, so only one screen is open per broadcast.
            shown.destroy();
        }
    }
}
