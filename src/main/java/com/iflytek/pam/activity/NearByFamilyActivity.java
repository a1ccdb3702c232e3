/*
 * Shows a Baidu map around the device's location or a long-pressed point and plots the poverty
 * households and villages that a backend query returns, either within a chosen radius or for a
 * chosen administrative area; each marker opens a detail popup. onCreate runs initData, which
 * builds the shared state, finds the map and starts one location fix, and then initListener, which
 * needs the map object that initData obtained. Location fixes, long presses, radius picks and area
 * picks all end in getDataList. Its reply reaches handleMessage and is drawn by
 * initNearbyFamilyList, and each marker keeps its index into povertyTargets so that
 * showMarkerDetail can find its record. Area picking walks down selectAdminList one level at a
 * time through getAdminLevelList, handleMessage and initAdminLevelList, with selectAdminListLevel
 * naming the level in play.
 */
package com.iflytek.pam.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.pam.R;
import com.iflytek.pam.adapter.ListItemAdapter;
import com.iflytek.pam.application.PAMApplication;
import com.iflytek.pam.domain.AdminDto;
import com.iflytek.pam.domain.PovertyTarget;
import com.iflytek.pam.domain.PovertyTargetQuery;
import com.iflytek.pam.util.BDLocationUtil;
import com.iflytek.pam.util.CommUtil;
import com.iflytek.pam.util.LocationResultUtil;
import com.iflytek.pam.util.SoapResult;
import com.iflytek.pam.util.SysCode;
import com.iflytek.pam.util.VolleyUtil;
import com.iflytek.sunflower.FlowerCollector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearByFamilyActivity extends BaseActivity implements OnGetGeoCoderResultListener, Handler.Callback{
    /**
     * The annotation binds the field to the view with this id and, where methodName is given,
     * names clickDeal as its onClick handler; clickDeal tells the views apart by id.
     */
    @ViewInject(id = R.id.back_btn, methodName = "clickDeal", listenerName = "onClick")
    private ImageButton back_btn;
    @ViewInject(id = R.id.title_txt)
    private TextView title_txt;
    /**
     * Found with findViewById in initData rather than injected; onDestroy sets it to null, and
     * onResume checks for null before using it.
     */
    private MapView mMapView = null;
    /**
     * Taken from mMapView in initData; initListener registers every map callback on it, so
     * initListener must run after initData.
     */
    private BaiduMap mBaiduMap;
    @ViewInject(id = R.id.list_ll, methodName = "clickDeal", listenerName = "onClick")
    private LinearLayout list_ll;
    /*******************************界面控件**********************/
    @ViewInject(id = R.id.shi_ll, methodName = "clickDeal", listenerName = "onClick")
    private LinearLayout shi_ll;
    @ViewInject(id = R.id.xian_ll, methodName = "clickDeal", listenerName = "onClick")
    private LinearLayout xian_ll;
    @ViewInject(id = R.id.zhen_ll, methodName = "clickDeal", listenerName = "onClick")
    private LinearLayout zhen_ll;
    @ViewInject(id = R.id.cun_ll, methodName = "clickDeal", listenerName = "onClick")
    private LinearLayout cun_ll;
    /**
     * Labels of the four area tabs, which changeAdminStatus handles as levels "1" to "4". The
     * active tab is coloured title_color and the others black, and each label shows a chosen area
     * name or 全部; getDataList reads xian_tv's text to tell whether a county has been picked.
     */
    @ViewInject(id = R.id.shi_tv)
    private TextView shi_tv;
    @ViewInject(id = R.id.xian_tv)
    private TextView xian_tv;
    @ViewInject(id = R.id.zhen_tv)
    private TextView zhen_tv;
    @ViewInject(id = R.id.cun_tv)
    private TextView cun_tv;
    /**
     * Tab icons; testAdminLevel makes the icon, label and tab of the user's own level unclickable.
     */
    @ViewInject(id = R.id.shi_iv)
    private ImageView shi_iv;
    @ViewInject(id = R.id.xian_iv)
    private ImageView xian_iv;
    @ViewInject(id = R.id.zhen_iv)
    private ImageView zhen_iv;
    @ViewInject(id = R.id.cun_iv)
    private ImageView cun_iv;
    /**
     * Radius options of 1, 2, 3 and 5 km, handled by changeDistanceStatus; distance_bt shows the
     * current radius and toggles the distance_ll panel that holds them.
     */
    @ViewInject(id = R.id.distance_2, methodName = "clickDeal", listenerName = "onClick")
    private TextView distance_2;
    @ViewInject(id = R.id.distance_1, methodName = "clickDeal", listenerName = "onClick")
    private TextView distance_1;
    @ViewInject(id = R.id.distance_3, methodName = "clickDeal", listenerName = "onClick")
    private TextView distance_3;
    @ViewInject(id = R.id.distance_5, methodName = "clickDeal", listenerName = "onClick")
    private TextView distance_5;
    @ViewInject(id = R.id.distance_bt, methodName = "clickDeal", listenerName = "onClick")
    private Button distance_bt;
    @ViewInject(id = R.id.distance_ll, methodName = "clickDeal", listenerName = "onClick")
    private LinearLayout distance_ll;
    //定位当前位置
    @ViewInject(id = R.id.location_gpsPositon, methodName = "clickDeal", listenerName = "onClick")
    private LinearLayout location_gpsPositon;
    @ViewInject(id = R.id.location_gpsPositonImg, methodName = "clickDeal", listenerName = "onClick")
    private ImageButton location_gpsPositonImg;
    //搜索
    @ViewInject(id = R.id.hhc_search_ll, methodName = "clickDeal", listenerName = "onClick")
    private LinearLayout hhc_search_ll;
    @ViewInject(id = R.id.map_search_ll, methodName = "clickDeal", listenerName = "onClick")
    private LinearLayout map_search_ll;
    @ViewInject(id = R.id.map_search_ib, methodName = "clickDeal", listenerName = "onClick")
    private ImageButton map_search_ib;
    @ViewInject(id = R.id.hhc_search_et, methodName = "clickDeal", listenerName = "onClick")
    private EditText hhc_search_et;
    @ViewInject(id = R.id.hhc_search_bt, methodName = "clickDeal", listenerName = "onClick")
    private Button hhc_search_bt;
    /**
     * initData gives this bar a touch listener that consumes every touch, so taps on it are not
     * dispatched to views beneath it, such as the map.
     */
    @ViewInject(id = R.id.sure_ll)
    private LinearLayout sure_ll;
    @ViewInject(id = R.id.localtion_address)
    private TextView localtion_address;
    @ViewInject(id = R.id.list_ib, methodName = "clickDeal", listenerName = "onClick")
    private ImageButton list_ib;
    /**
     * Consumes touches the same way as sure_ll.
     */
    @ViewInject(id = R.id.location_title_layout)
    private RelativeLayout location_title_layout;
    @ViewInject(id = R.id.admin_ll, methodName = "clickDeal", listenerName = "onClick")
    private LinearLayout admin_ll;
    /**
     * List of areas for the tab in play; adminListViewVisibleChagne keeps it and the search bar
     * hhc_search_ll from showing together.
     */
    @ViewInject(id = R.id.admin_lv)
    private ListView admin_lv;
    /*******************************数据模型**********************/
    private List<Marker> markers;

    /**
     * The application object; it also supplies the logged-in user's organization, which seeds
     * orgCode and the area tabs.
     */
    private PAMApplication application;
    /**
     * Five entries indexed by level 0 to 4, each a JsonObject with "level" and "id"; id holds an
     * area code, or "-1" while that level is unset. showAdminList and handleMessage read entry
     * level-1 as the parent of the level being listed.
     */
    private List<JsonObject> selectAdminList;
    private CommUtil commUtil;
    /**
     * Reverse geocoder; this activity is its result listener, and onDestroy destroys it.
     */
    private GeoCoder mSearch;
    /**
     * Created in initBDLocation with a listener that stops it after each fix, so every start()
     * yields one fix.
     */
    private BDLocationUtil bdLocationUtil;
    /**
     * Latest fix from the location callback; it is stored even when it is null or a server error.
     */
    private BDLocation location;
    /**
     * Holds the device fix and its address, which showMarkerDetail uses as the route origin; long
     * presses and reverse geocoding do not change it.
     */
    private LocationResultUtil locationResultUtil;
    /**
     * Marker of the device fix, replaced on each legal fix.
     */
    private Marker positionMarker;
    /**
     * Marker of the long-pressed point; it is replaced on each long press and removed when the
     * user relocates.
     */
    private Marker pointMarker;
    private Marker showMarker;
    private VolleyUtil mVolleyUtil;
    private Handler mHandler;
    private List<AdminDto> adminDtos;
    private Gson gson;
    private JsonParser jsonParser;
    /**
     * Centre of the radius query, set by a legal location fix or a long press; it stays 0 until
     * one of these happens.
     */
    private double lat;
    private double lng;
    /**
     * Level string "0" to "4" of the area tab being chosen, or "-1" when testAdminLevel rejects
     * the user's code. Several methods parse it with Integer.valueOf and use it to index
     * selectAdminList.
     */
    private String selectAdminListLevel;
    /**
     * Area code sent as the query's orgCode: first the user's organization id, then each area
     * picked from the list.
     */
    private String orgCode;
    /**
     * Radius in kilometres as a string, one of "1", "2", "3" or "5"; initData sets it to "1".
     */
    private String distance_num;
    /**
     * Extra handed to NearByFamilyListActivity: dataMap as JSON when it comes from the list
     * button, or an id query string when it comes from a popup.
     */
    private String selectParams;
    /**
     * Parameters of the latest getDataList request, rebuilt on each call; the list button refuses
     * to open while the map is empty.
     */
    private Map<String,String> dataMap;
    /**
     * Records from the latest result. The "item" index in each marker's bundle points into this
     * list, so the list is replaced only together with a redraw of the markers.
     */
    List<PovertyTarget> povertyTargets;
    /**
     * Icon of the long-press marker, built once when the activity object is created.
     */
    private BitmapDescriptor bitmapDescriptorPoint = BitmapDescriptorFactory.fromResource(R.drawable.icon_point);

    /**
     * setContentView comes first because initData reads layout views; initListener follows
     * initData because it uses mBaiduMap.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_family);
        initData();
        initListener();
    }

    private void initListener() {
        // The status-change, touch and POI callbacks are registered with empty bodies; only marker
        // clicks, long presses and map clicks do anything.
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }
        });
        // Only result markers carry an "item" bundle, so clicks on the device and long-press
        // markers fall through, and a click on showMarker is ignored as well.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Bundle b = marker.getExtraInfo();
                if (b != null && showMarker!=marker) {
                    // putSerializable stored the index as a boxed Integer, which this cast
                    // unboxes.
                    int item = (int) b.get("item");
                    showMarkerDetail(item);
                }
                return false;
            }
        });
        // A long press moves the query centre to the pressed point.
        mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                updateMapState(latLng);
            }
        });
        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {

            }
        });
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap on the map outside any marker closes the open detail popup.
                mBaiduMap.hideInfoWindow();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
    }

    /**
     * Drops the previous long-press marker and places a new one, moves lat/lng to the point,
     * reruns the radius query and reverse-geocodes the point for the address bar. The camera and
     * locationResultUtil are left alone, so routes still start from the device fix.
     */
    private void updateMapState(LatLng ll) {
        if (pointMarker!=null){
            pointMarker.remove();
        }
        final OverlayOptions option = new MarkerOptions()
                .position(ll)
                .icon(bitmapDescriptorPoint);
        //在地图上添加Marker，并显示
        pointMarker = (Marker) mBaiduMap.addOverlay(option);
        lat = ll.latitude;
        lng = ll.longitude;
        getDataList("0");
        ReverseGeocodeByBaidu(lat, lng);
    }

    /**
     * Collections, Gson and the handler are created before VolleyUtil, which takes mHandler, and
     * before initSelectAdminList, which fills selectAdminList. initBDLocation must create
     * bdLocationUtil before start() is called at the end, and the geocoder already exists by then,
     * so the first fix can reverse-geocode.
     */
    private void initData() {
        selectAdminList = new ArrayList<>();
        dataMap = new HashMap<>();
        gson = new Gson();
        jsonParser = new JsonParser();
        distance_num="1";
        selectAdminListLevel = "";
        application = (PAMApplication) this.getApplicationContext();
        initSelectAdminList();
        povertyTargets = new ArrayList<>();
        // The activity itself is the handler's callback, so request replies are delivered to
        // handleMessage on the thread that created the handler.
        mHandler = new Handler(this);
        markers = new ArrayList<Marker>();
        commUtil = new CommUtil();
        locationResultUtil = new LocationResultUtil();
        mVolleyUtil = new VolleyUtil(this,mHandler);
        sure_ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        location_title_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        mMapView = (MapView) findViewById(R.id.id_bmapView);
        //获取百度地图对象
        mBaiduMap = mMapView.getMap();
        // The map starts at zoom level 14; a legal fix recentres it without changing the zoom.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(14).build()));
        initBDLocation();
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        bdLocationUtil.start();
    }

    /**
     * 功能：初始化查询参数
     */
    private void initSelectAdminList() {
        // Seeds selectAdminList with five unset entries and then lets testAdminLevel fill in the
        // user's own level and lock the tabs above it. With no organization, initCode stays empty,
        // orgCode stays null and testAdminLevel returns "-1".
        String initCode = "";
        if (application.getUserInfo().getOrganization()!=null){
            initCode = application.getUserInfo().getOrganization().getId();
            orgCode = initCode;
        }
        JsonObject shi0 = new JsonObject();
        shi0.addProperty("id","-1");
        shi0.addProperty("level","0");
        JsonObject shi = new JsonObject();
        shi.addProperty("id","-1");
        shi.addProperty("level","1");
        JsonObject xian = new JsonObject();
        xian.addProperty("level","2");
        xian.addProperty("id","-1");
        JsonObject zhen = new JsonObject();
        zhen.addProperty("level","3");
        zhen.addProperty("id","-1");
        JsonObject cun = new JsonObject();
        cun.addProperty("level","4");
        cun.addProperty("id","-1");
        selectAdminList.add(shi0);
        selectAdminList.add(shi);
        selectAdminList.add(xian);
        selectAdminList.add(zhen);
        selectAdminList.add(cun);
        selectAdminListLevel = testAdminLevel(initCode);
    }

    /**
     * 功能：界面点击事件处理
     */
    public void clickDeal(View view){
        // Single handler for every view whose annotation names clickDeal, dispatched on the view
        // id.
        switch (view.getId()){
            case R.id.back_btn:
                this.finish();
                break;
            case R.id.location_gpsPositon:
            case R.id.location_gpsPositonImg:
                // Relocating clears the long-press marker; because the location callback stops the
                // util after one fix, each tap gives exactly one new fix.
                if(pointMarker!=null){
                    pointMarker.remove();
                }
                bdLocationUtil.start();
                break;
            case R.id.list_ll:
            case R.id.list_ib:
                Intent intent = new Intent(NearByFamilyActivity.this,NearByFamilyListActivity.class);
                // Type "0" goes with JSON query parameters, while popups send types "1" and "2"
                // with id query strings.
                intent.putExtra("type","0");
                // dataMap is empty before the first query and after a search that getDataList
                // refused at its county check; in both cases the toast shows instead.
                selectParams = gson.toJson(dataMap);
                if (dataMap.isEmpty()){
                    BaseToast.showToastNotRepeat(NearByFamilyActivity.this,"未查询到扶贫对象信息",SysCode.TOAST_TIME);
                    return;
                }
                intent.putExtra("selectParams",selectParams);
                startActivity(intent);
                break;
            case R.id.map_search_ll:
            case R.id.map_search_ib:
                // Toggles the search bar; the area list is hidden either way.
                if (hhc_search_ll.getVisibility()==View.VISIBLE){
                    admin_lv.setVisibility(View.GONE);
                    hhc_search_ll.setVisibility(View.GONE);
                }else {
                    admin_lv.setVisibility(View.GONE);
                    hhc_search_ll.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.shi_ll:
                changeAdminStatus("1");
                break;
            case R.id.xian_ll:
                changeAdminStatus("2");
                break;
            case R.id.zhen_ll:
                changeAdminStatus("3");
                break;
            case R.id.cun_ll:
                changeAdminStatus("4");
                break;
            case R.id.distance_bt:
                // Only shows or hides the radius panel; choosing a radius does not hide it again.
                initDistanceShow();
                break;
            case R.id.hhc_search_bt:
                // Search button: queries by area and by name through getDataList type "1".
                getDataList("1");
                break;
            case R.id.distance_1:
                changeDistanceStatus("1");
                break;
            case R.id.distance_2:
                changeDistanceStatus("2");
                break;
            case R.id.distance_3:
                changeDistanceStatus("3");
                break;
            case R.id.distance_5:
                changeDistanceStatus("5");
                break;
            default:
                break;
        }
    }

    /**
     * showAdminList runs before selectAdminListLevel is updated, so it compares the tapped level
     * with the previous one. Example: with the list open for "2", tapping xian_ll again makes
     * showAdminList see "2" equal to "2" and hide the list, while tapping zhen_ll loads level 3.
     * The tapped tab is then coloured and becomes the level in play.
     */
    private void changeAdminStatus(String level) {
        showAdminList(level);
        shi_tv.setTextColor(getResources().getColor(R.color.black));
        xian_tv.setTextColor(getResources().getColor(R.color.black));
        zhen_tv.setTextColor(getResources().getColor(R.color.black));
        cun_tv.setTextColor(getResources().getColor(R.color.black));
        switch (level){
            case "1":
                shi_tv.setTextColor(getResources().getColor(R.color.title_color));
                selectAdminListLevel = "1";
                break;
            case "2":
                xian_tv.setTextColor(getResources().getColor(R.color.title_color));
                selectAdminListLevel = "2";
                break;
            case "3":
                zhen_tv.setTextColor(getResources().getColor(R.color.title_color));
                selectAdminListLevel = "3";
                break;
            case "4":
                cun_tv.setTextColor(getResources().getColor(R.color.title_color));
                selectAdminListLevel = "4";
                break;
            default:
                break;
        }
    }

    /**
     * Resets every option's background, highlights the chosen one, updates distance_num and the
     * button label, then reruns the radius query around lat/lng. An unknown flag keeps the old
     * radius but still runs the query.
     */
    private void changeDistanceStatus(String flag) {
        admin_lv.setVisibility(View.GONE);
        distance_1.setBackgroundResource(R.color.white);
        distance_2.setBackgroundResource(R.color.white);
        distance_3.setBackgroundResource(R.color.white);
        distance_5.setBackgroundResource(R.color.white);
        distance_5.setBackgroundResource(R.color.white);
        switch (flag){
            case "1":
                distance_num = "1";
                distance_bt.setText("1KM");
                distance_1.setBackgroundResource(R.color.distance_select_bg);
                break;
            case "2":
                distance_num = "2";
                distance_bt.setText("2KM");
                distance_2.setBackgroundResource(R.color.distance_select_bg);
                break;
            case "3":
                distance_num = "3";
                distance_bt.setText("3KM");
                distance_3.setBackgroundResource(R.color.distance_select_bg);
                break;
            case "5":
                distance_num = "5";
                distance_bt.setText("5KM");
                distance_5.setBackgroundResource(R.color.distance_select_bg);
                break;
        }
        getDataList("0");
    }

    /**
     * 功能：切换距离选择列表的显示
     */
    private void initDistanceShow() {
        if (distance_ll.getVisibility()==View.VISIBLE){
            distance_ll.setVisibility(View.GONE);
        }else {
            distance_ll.setVisibility(View.VISIBLE);
        }
    }
    /**
     * @功能     获取数据，连接后台
     * @参数   type = "0"，表明按地图中心定位获取周边列表信息
     * @参数   type = "1"，表明按查询条件获取周边列表信息
     */
    private void getDataList(String type) {
        // Closes any popup and starts a fresh dataMap before the request, so if the type "1" check
        // returns early, dataMap stays empty.
        if (showMarker!=null){
            showMarker.remove();
        }
        mBaiduMap.hideInfoWindow();
        dataMap = new HashMap<>();
        PovertyTargetQuery povertyTarget = new PovertyTargetQuery();
        // Type "0" queries around lat/lng and hides the area list; type "1" queries by the chosen
        // area and the search text.
        if ("0".equals(type)){
            admin_lv.setVisibility(View.GONE);
            povertyTarget.setType("0");
        }else if ("1".equals(type)){
            povertyTarget.setType("1");
            // A type "1" search needs a county: a level below 2 with xian_tv still reading 全部 is
            // refused. Example: level "0" or "1" with 全部 shown gets the toast and no request,
            // while level "3" passes whatever the label says.
            if (Integer.valueOf(selectAdminListLevel)<2
                    && "全部".equals(xian_tv.getText().toString().trim())){
                BaseToast.showToastNotRepeat(NearByFamilyActivity.this,"请先选择到县级！",SysCode.TOAST_TIME);
                return;
            }
        }
        // Both types send the same fields: radius, centre, orgCode and the trimmed search text.
        povertyTarget.setRadius(distance_num);
        povertyTarget.setLatitude(String.valueOf(lat));
        povertyTarget.setLongitude(String.valueOf(lng));
        povertyTarget.setOrgCode(orgCode);
        povertyTarget.setPoorName(hhc_search_et.getText().toString().trim());
        // The query object travels as JSON under the "queryDto" key.
        dataMap.put("queryDto",gson.toJson(povertyTarget));
        // Replies come back to handleMessage with what = HANDLER_FIRST. The radius is in whole kilometres,
        // taken from distance_num.
        mVolleyUtil.init("de994abdcb9746c8876f19e1bdeeaf9c", dataMap, SysCode.HANDLE_MSG.HANDLER_FIRST, true,true,"搜索中。。。");
    }
    /**
     * @功能   展示行政县域列表
     * @参数   level   行政级别
     */
    private void showAdminList(String level) {
        // Level n lists the children of entry n-1 in selectAdminList, the parent level's code; for
        // "2" that is entry 1. If the list is already open for this same level it is closed
        // instead of reloaded, and a hidden list is shown before the request goes out.
        if (admin_lv.getVisibility()==View.VISIBLE){
            if (StringUtils.isNotBlank(selectAdminListLevel) && selectAdminListLevel.equals(level)){
                adminListViewVisibleChagne(false);
            }else {
                getAdminLevelList(selectAdminList.get(Integer.valueOf(level)-1).get("id").getAsString());
            }
        }else {
            adminListViewVisibleChagne(true);
            getAdminLevelList(selectAdminList.get(Integer.valueOf(level)-1).get("id").getAsString());
        }
    }

    /**
     * @功能    获取当前显示的行政区域
     * @参数    code    上一级行政区域编码
     */
    private void getAdminLevelList(String code) {
        // This local map shadows the dataMap field, so loading an area list does not change the
        // parameters the list button sends. The parent code is wrapped as {"xzqhCode": code} JSON
        // under "queryDto".
        Map<String,String> dataMap = new HashMap<String,String>();
        dataMap.put("xzqhCode",code);
        Map<String,String> dto = new HashMap<String,String>();
        dto.put("queryDto",gson.toJson(dataMap));
        // Replies come back to handleMessage with what = HANDLER_SECOND. This call passes a flag of false
        // where getDataList passes true.
        mVolleyUtil.init("837f1dbf2d124cb49ab76ee51d0574b3",dto, SysCode.HANDLE_MSG.HANDLER_SECOND,false,true,"");
    }

    /**
     * 功能：第一步定位自己的位置
     */
    private void initBDLocation() {
        // The callback stops the util first, which makes every start() a single fix; a null fix or
        // a server error is then dropped with nothing changed except location.
        bdLocationUtil = new BDLocationUtil(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                location = bdLocation;
                bdLocationUtil.stop();
                //定位失败时不进行处理
                if(location==null||location.getLocType()==BDLocation.TypeServerError){
                    return;
                }

                Address address=location.getAddress();
                String addressvalue="";
                if(address!=null)
                    addressvalue = location.getAddress().address;
                String addressMessage="";
                if(StringUtils.isBlank(addressvalue)){
                    addressMessage="";
                }else if(addressvalue.length()>2) {
                    // A leading 中国 is cut from addresses longer than two characters, so "中国X省Y市"
                    // becomes "X省Y市"; a blank address gives an empty message, and a short one is
                    // kept as it is.
                    String prefix = addressvalue.substring(0, 2);
                    if("中国".equals(prefix))
                        addressMessage=addressvalue.substring(2);
                    else
                        addressMessage=addressvalue;
                }
                else
                    addressMessage=addressvalue;

                double locy = location.getLatitude();
                double locx = location.getLongitude();
                // isLegalCoordinate takes the longitude first. On a legal fix, the query, the
                // stored route origin, the address bar, the position marker and the map centre all
                // move to it; the reverse-geocode reply may later overwrite the address bar with
                // the geocoder's wording.
                if (BDLocationUtil.isLegalCoordinate(locx,locy)){
                    lat = locy;
                    lng = locx;
                    getDataList("0");
                    locationResultUtil.setLatitude(locy);
                    locationResultUtil.setLongitude(locx);
                    locationResultUtil.setAddress(addressMessage);
                    localtion_address.setText(addressMessage);
                    LatLng positionLatLng = new LatLng(locy, locx);
                    //构建Marker图标
                    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_position);
                    //构建MarkerOption，用于在地图上添加Marker
                    OverlayOptions option = new MarkerOptions()
                            .position(positionLatLng)
                            .icon(bitmap);
                    if (positionMarker!=null){
                        positionMarker.remove();
                    }
                    //在地图上添加Marker，并显示
                    positionMarker = (Marker) mBaiduMap.addOverlay(option);
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(positionLatLng));
                    ReverseGeocodeByBaidu( locy, locx);
                }
            }
        }, this);
    }
    /**
     * 百度逆地理编码，经纬度解析地址
     * @param latitude 纬度
     * @param longitude  经度
     */
    private void ReverseGeocodeByBaidu(double latitude, double longitude) {
        // Asynchronous: the answer arrives in onGetReverseGeoCodeResult, because initData
        // registered this activity as mSearch's listener.
        LatLng ptCenter = new LatLng(latitude, longitude);
        // 反Geo搜索
        if(mSearch!=null){
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
        }

    }

    /**
     * @功能   在地图上添加贫困户或村的标记
     * @参数   latitude     纬度
     * @参数   longitude   经度
     */
    private void setLocationOverlay(double latitude,double longitude,String type,int i) {
        // Type "0" draws a household icon and type "1" a village icon; any other type draws
        // nothing. The bundle's "item" is i, the record's index in povertyTargets, which the
        // marker click uses to find the record again. Exceptions are printed and skipped.
        try {
            LatLng point = new LatLng(latitude,longitude);
            Bundle b = new Bundle();
            b.putSerializable("item",i);
            if("0".equals(type)){
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_family);
                //构建MarkerOption，用于在地图上添加Marker
                OverlayOptions option = new MarkerOptions()
                        .position(point)
                        .icon(bitmapDescriptor);
                Marker marker = (Marker) mBaiduMap.addOverlay(option);
                marker.setExtraInfo(b);
                markers.add(marker);
            }else if("1".equals(type)){
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.village);
                //构建MarkerOption，用于在地图上添加Marker
                OverlayOptions option = new MarkerOptions()
                        .position(point)
                        .icon(bitmapDescriptor);
                Marker marker = (Marker) mBaiduMap.addOverlay(option);
                marker.setExtraInfo(b);
                markers.add(marker);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能：显示信息窗体
     * @param index
     */
    private void showMarkerDetail(int index) {
        // Removes any showMarker, then returns early for a missing record or one with a blank
        // poorType; otherwise it fills a popup view according to the type and shows it as an
        // InfoWindow at the record's coordinates.
        if (this.showMarker!=null){
            this.showMarker.remove();
        }
        final PovertyTarget pov = povertyTargets.get(index);
        if (pov==null || StringUtils.isBlank(pov.getPoorType())){
            return;
        }
        // The record has parseable coordinates, because initNearbyFamilyList only adds markers for
        // records with both values.
        LatLng point = new LatLng( Double.valueOf(pov.getLatitude()),Double.valueOf(pov.getLongitude()));
        final View popMarker = View.inflate(this, R.layout.layout_nearby_market_detail, null);
        popMarker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        TextView one = (TextView) popMarker.findViewById(R.id.one);
        TextView two = (TextView) popMarker.findViewById(R.id.two);
        TextView three = (TextView) popMarker.findViewById(R.id.three);
        TextView four = (TextView) popMarker.findViewById(R.id.four);
        TextView five = (TextView) popMarker.findViewById(R.id.five);
        TextView seven = (TextView) popMarker.findViewById(R.id.seven);

        Bundle bundle = new Bundle();
        bundle.putSerializable("latitude",pov.getLatitude());
        bundle.putSerializable("longitude",pov.getLongitude());
        bundle.putSerializable("address",pov.getLocation());
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the name opens NearByFamilyListActivity, with type "1" and the id for a
                // household, or type "2" with the id and village for a village.
                if ("0".equals(pov.getPoorType())){
                    Intent intent = new Intent(NearByFamilyActivity.this, NearByFamilyListActivity.class);
                    intent.putExtra("type", "1");
                    selectParams = "?id="+pov.getPoorId();
                    intent.putExtra("selectParams", selectParams);
                    startActivity(intent);
                }else if("1".equals(pov.getPoorType())){
                    Intent intent = new Intent(NearByFamilyActivity.this,NearByFamilyListActivity.class);
                    intent.putExtra("type","2");
                    selectParams = "?id="+pov.getPoorId()+"&village="+pov.getVillage();
                    intent.putExtra("selectParams",selectParams);
                    startActivity(intent);
                }
            }
        });
        seven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation prefers the com.baidu.BaiduMap app, with a driving route from the
                // stored device fix. Failing that it uses the com.autonavi.minimap app, whose
                // destination is converted from BD-09 to GCJ-02 because that app works in GCJ-02.
                // Otherwise it shows a toast and opens the store page for com.baidu.BaiduMap.
                if (CommUtil.checkApkExist(NearByFamilyActivity.this, "com.baidu.BaiduMap")) {
                    Intent i1 = new Intent();
                    // 将功能Scheme以URI的方式传入data
                    i1.setData(Uri.parse("baidumap://map/direction?origin=name:"+locationResultUtil.getAddress()+"|latlng:"+locationResultUtil.getLatitude()+","+locationResultUtil.getLongitude() +
                            "&destination=name:"+pov.getLocation()+"|latlng:"+pov.getLatitude()+","+pov.getLongitude()+"&mode=driving"));
                    startActivity(i1);  //启动调用
                } else if (CommUtil.checkApkExist(NearByFamilyActivity.this, "com.autonavi.minimap")) {
                    LatLng sourceLatLng = new LatLng(Double.valueOf(pov.getLatitude()), Double.valueOf(pov.getLongitude()));
                    LatLng latLng = BDLocationUtil.bd09_To_Gcj02(sourceLatLng);
                    if(StringUtils.isNotBlank(locationResultUtil.getLatitude()+"")){
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("amapuri://route/plan/?sid=BGVIS1&slat="  + "&slon=" + "&sname=" + "&did=BGVIS2" +
                                "&dlat=" + latLng.latitude +
                                "&dlon=" + latLng.longitude +
                                "&dname=" + pov.getLocation() +
                                "&dev=0&t=0"));
                        intent.setPackage("com.autonavi.minimap");
                        startActivity(intent);
                    }
                }else{
                    BaseToast.showToastNotRepeat(NearByFamilyActivity.this,"检测到尚未安装百度、高德地图",SysCode.TOAST_TIME);
                    Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });

        one.setText(pov.getPoorName());
        one.setTextColor(getResources().getColor(R.color.title_color));
        InfoWindow infoWindow = null;
        // Household popup: phone, reason, population with 口人, and the exit year, which is hidden
        // when blank; a blank population shows 0. The window offset is -45, against -90 for
        // villages.
        if ("0".equals(pov.getPoorType())){
            two.setText(pov.getPhone());
            three.setText(pov.getReason());
            if (StringUtils.isBlank(pov.getPopulation())){
                four.setText("0口人");
            }else {
                four.setText(pov.getPopulation()+"口人");
            }
            if (StringUtils.isBlank(pov.getPovertyYear())){
                five.setVisibility(View.GONE);
            }else {
                five.setText(pov.getPovertyYear() + "年脱贫");
            }
            infoWindow = new InfoWindow(popMarker, point, -45);
        }else if ("1".equals(pov.getPoorType())){
            two.setText(pov.getUnitName());
            if (StringUtils.isBlank(pov.getHouseholds())){
                three.setText("0户贫困户");
            }else {
                three.setText(pov.getHouseholds()+"户贫困户");
            }
            if (StringUtils.isBlank(pov.getPopulation())){
                four.setText("0人贫困人口");
            }else {
                four.setText(pov.getPopulation()+"人贫困人口");
            }
            if (StringUtils.isBlank(pov.getPovertyYear())){
                five.setVisibility(View.GONE);
            }else {
                five.setText(pov.getPovertyYear() + "年脱贫");
            }
            infoWindow = new InfoWindow(popMarker, point, -90);
        }
        // This listener replaces the empty one set above, so a tap on the popup body closes it.
        popMarker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaiduMap.hideInfoWindow();
            }
        });
        // A poorType other than "0" or "1" leaves infoWindow null, so no popup is shown.
        if (infoWindow!=null){
            mBaiduMap.showInfoWindow(infoWindow);
        }
    }

    /**
     * @功能   清空所以所有点的标记
     */
    private void clearMarker() {
        // Removes every listed marker from the map and skips null entries.
        if (markers != null && markers.size() > 0) {
            for (Marker marker1 : markers) {
                if (null != marker1) {
                    marker1.remove();
                }
            }
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (application!=null){
            application.deleteActivity(this);
        }
        if (mSearch != null) {
            mSearch.destroy();
        }
        mMapView.onDestroy();
        mMapView = null;
        bdLocationUtil.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlowerCollector.onResume(this);
        FlowerCollector.onPageStart(getString(R.string.collector_nearby));
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPageEnd(getString(R.string.collector_nearby));
        FlowerCollector.onPause(this);
        mMapView.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // A failed or missing reverse lookup leaves the address bar as it was; a successful one
        // replaces the text but not locationResultUtil's address.
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            return;
        }
        localtion_address.setText(reverseGeoCodeResult.getAddress());
    }

    /**
     * @功能   添加地图标记
     * @参数   result   网络请求获得的数据
     */
    private void initNearbyFamilyList(String result) {
        // Old markers go first; the reply is then parsed as a JSON array of PovertyTarget that
        // replaces povertyTargets. Index i is passed even when records without coordinates are
        // skipped, so marker indexes stay aligned with the list. A null or empty result shows the
        // no-data toast.
        clearMarker();
        JsonArray element = jsonParser.parse(result).getAsJsonArray();
        povertyTargets = gson.fromJson(element, new TypeToken<List<PovertyTarget>>() {
        }.getType());
        if (povertyTargets!=null && povertyTargets.size()>0){
            for (int i = 0; i < povertyTargets.size(); i++) {
                PovertyTarget povertyTarget = povertyTargets.get(i);
                if (povertyTarget!=null && StringUtils.isNotBlank(povertyTarget.getLatitude())
                        && StringUtils.isNotBlank(povertyTarget.getLongitude())){
                    setLocationOverlay(Double.valueOf(povertyTarget.getLatitude()), Double.valueOf(povertyTarget.getLongitude()),povertyTarget.getPoorType(), i);
                }
            }
        }else {
            BaseToast.showToastNotRepeat(getApplicationContext(),"暂无数据",SysCode.TOAST_TIME);
        }

    }

    /**
     * 功能：添加行政区域列表
     */
    private void initAdminLevelList() {
        // A new adapter is built for each reply. Row 0 is always the 全部 row added in
        // handleMessage, carrying the parent level's code; if that code is still "-1" the pick is
        // refused with a toast.
        ListItemAdapter listItemAdapter = new ListItemAdapter(this, adminDtos);
        admin_lv.setAdapter(listItemAdapter);
        adminListViewVisibleChagne(true);
        admin_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                AdminDto adminDto = adminDtos.get(i);
                shi_tv.setTextColor(getResources().getColor(R.color.black));
                xian_tv.setTextColor(getResources().getColor(R.color.black));
                zhen_tv.setTextColor(getResources().getColor(R.color.black));
                cun_tv.setTextColor(getResources().getColor(R.color.black));
                Log.d("=======","orgCode : "+orgCode);
                if ("-1".equals(adminDto.getXzqhCode())){
                    BaseToast.showToastNotRepeat(getApplicationContext(),"请先选择上级区域",SysCode.TOAST_TIME);
                }else {
                    // Any accepted row becomes the query's area code.
                    orgCode = adminDto.getXzqhCode();
                    switch (selectAdminListLevel){
                        // City level: shows the pick and resets county, town and village to unset
                        // and 全部. A real city moves to level "2" and loads its counties, keeping
                        // the list open; the 全部 row stores the code in entry 0, drops to level
                        // "0", closes the list and searches.
                        case "1":
                            shi_tv.setText(adminDto.getXzqhName());
                            selectAdminList.get(1).addProperty("id",adminDto.getXzqhCode());
                            selectAdminList.get(2).addProperty("id","-1");
                            selectAdminList.get(3).addProperty("id","-1");
                            selectAdminList.get(4).addProperty("id","-1");
                            xian_tv.setText("全部");
                            zhen_tv.setText("全部");
                            cun_tv.setText("全部");
                            if (i!=0){
                                selectAdminList.get(1).addProperty("id",adminDto.getXzqhCode());
                                xian_tv.setTextColor(getResources().getColor(R.color.title_color));
                                selectAdminListLevel = "2";
                                getAdminLevelList(adminDto.getXzqhCode());
                            }else {
                                selectAdminListLevel = "0";
                                selectAdminList.get(0).addProperty("id",adminDto.getXzqhCode());
                                adminListViewVisibleChagne(false);
                                getDataList("1");
                            }

                            break;
                        // County level follows the same pattern one step down: a real county moves
                        // to level "3" and loads its towns, and the 全部 row drops to level "1" and
                        // searches. Example: picking the county in row 3 stores its code in entry
                        // 2, and the next reply's 全部 row then carries that county's code.
                        case "2":
                            xian_tv.setText(adminDto.getXzqhName());
                            selectAdminList.get(2).addProperty("id",adminDto.getXzqhCode());
                            selectAdminList.get(3).addProperty("id","-1");
                            selectAdminList.get(4).addProperty("id","-1");
                            zhen_tv.setText("全部");
                            cun_tv.setText("全部");
                            if (i!=0) {
                                selectAdminList.get(2).addProperty("id",adminDto.getXzqhCode());
                                zhen_tv.setTextColor(getResources().getColor(R.color.title_color));
                                selectAdminListLevel = "3";
                                getAdminLevelList(adminDto.getXzqhCode());
                            }else {
                                selectAdminListLevel = "1";
                                selectAdminList.get(1).addProperty("id",adminDto.getXzqhCode());
                                adminListViewVisibleChagne(false);
                                getDataList("1");
                            }

                            break;
                        // Town level: a real town stores its code in entry 3, moves to level "4"
                        // and loads villages; the 全部 row drops to level "2" and searches.
                        case "3":
                            zhen_tv.setText(adminDto.getXzqhName());
                            selectAdminList.get(4).addProperty("id","-1");
                            cun_tv.setText("全部");
                            if (i!=0) {
                                selectAdminList.get(3).addProperty("id",adminDto.getXzqhCode());
                                cun_tv.setTextColor(getResources().getColor(R.color.title_color));
                                selectAdminListLevel = "4";
                                getAdminLevelList(adminDto.getXzqhCode());
                            }else {
                                selectAdminList.get(2).addProperty("id",adminDto.getXzqhCode());
                                selectAdminListLevel = "2";
                                adminListViewVisibleChagne(false);
                                getDataList("1");
                            }
                            break;
                        // Village level has no children, so every pick closes the list and
                        // searches; the 全部 row also drops to level "3" and stores the town's code
                        // in entry 3.
                        case "4":
                            cun_tv.setText(adminDto.getXzqhName());
                            cun_tv.setTextColor(getResources().getColor(R.color.title_color));
                            if (i==0){
                                selectAdminListLevel = "3";
                                selectAdminList.get(3).addProperty("id",adminDto.getXzqhCode());
                            }else {
                                selectAdminList.get(4).addProperty("id",adminDto.getXzqhCode());
                            }
                            adminListViewVisibleChagne(false);
                            getDataList("1");
                            break;
                    }
                }
            }
        });
    }

    /**
     * 功能：切换行政区域列表与搜索栏的可见性
     * @param visible
     */
    private void adminListViewVisibleChagne(boolean visible) {
        // The area list and the search bar share one slot; after each call exactly one of them is
        // visible.
        if (visible){
            admin_lv.setVisibility(View.VISIBLE);
            hhc_search_ll.setVisibility(View.GONE);
        }else {
            admin_lv.setVisibility(View.GONE);
            hhc_search_ll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 名称：handleMessage
     * 功能：网络请求handle接收到网络请求的操作
     * @param msg
     * @return boolean
     */
    @Override
    public boolean handleMessage(Message msg) {
        SoapResult result = (SoapResult) msg.obj;
        switch (msg.what) {
            // HANDLER_FIRST and HANDLER_SECOND are the request codes passed to mVolleyUtil.init in
            // getDataList and getAdminLevelList. msg.obj is expected to be a SoapResult.
            case SysCode.HANDLE_MSG.HANDLER_FIRST://根据条件获取贫困家庭或者村的信息
                if (result.isFlag()){
                    initNearbyFamilyList(result.getData());
                }else {
                    BaseToast.showToastNotRepeat(NearByFamilyActivity.this, result.getErrorName(), SysCode.TOAST_TIME);
                }
                break;
            case SysCode.HANDLE_MSG.HANDLER_SECOND://行政级别
                if (result .isFlag()){
                    // The list starts with a 全部 row whose code is entry level-1 of
                    // selectAdminList, the parent of the listed level. Example: at level "3" it
                    // reads entry 2, the chosen county, so picking 全部 sets orgCode to that county.
                    // Server rows follow, and an empty reply leaves only that row.
                    adminDtos = new ArrayList<AdminDto>();
                    AdminDto adminDto = new AdminDto();
                    adminDto.setXzqhName("全部");
                    adminDto.setXzqhCode(selectAdminList.get(Integer.valueOf(selectAdminListLevel)-1).get("id").getAsString());
                    adminDtos.add(adminDto);
                    List<AdminDto> ads = gson.fromJson(result.getData(), new TypeToken<List<AdminDto>>() {}.getType());
                    if (ads!=null&&ads.size()>0){
                        adminDtos.addAll(ads);
                    }
                    initAdminLevelList();
                }else {
                    BaseToast.showToastNotRepeat(getApplicationContext(),result.getErrorName(),SysCode.TOAST_TIME);
                }
                break;
            default:
                break;

        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    /**
     * 功能：获取查询默认行政级别
     * @return
     */
    private String testAdminLevel(String userAdminCode){
        // The code must be 12 characters long, or the method shows a toast and returns "-1".
        // Checking from the end, the first non-zero group among characters 9-12, 6-9, 4-6 and 2-4
        // fixes the user's level: that tab shows the organization name and is locked, the tabs
        // above it are hidden, and its selectAdminList entry takes the code. Example:
        // "120300000000" is zero in 9-12, 6-9 and 4-6 but "03" in 2-4, so the city tab is locked,
        // entry 1 gets the code and "1" is returned.
        String s = "";
        if(StringUtils.isBlank(userAdminCode)||userAdminCode.length()!=12){
            BaseToast.showToastNotRepeat(this,"用户权限有误！",SysCode.TOAST_TIME);
            return "-1";
        }
        if(!"000".equals(userAdminCode.substring(9,12))){//用户行政级别：村级
            shi_ll.setVisibility(View.GONE);
            xian_ll.setVisibility(View.GONE);
            zhen_ll.setVisibility(View.GONE);
            cun_ll.setClickable(false);
            cun_tv.setClickable(false);
            cun_iv.setClickable(false);
            cun_tv.setText(application.getUserInfo().getOrganization().getName());
            selectAdminList.get(4).addProperty("id",userAdminCode);
            // Village, town and county users all return "2", a level that passes getDataList's
            // county check for type "1" searches.
            s= "2";
        }else if (!"000".equals(userAdminCode.substring(6,9))){//用户行政级别：乡镇级
            shi_ll.setVisibility(View.GONE);
            xian_ll.setVisibility(View.GONE);
            zhen_ll.setClickable(false);
            zhen_tv.setClickable(false);
            zhen_iv.setClickable(false);
            zhen_tv.setText(application.getUserInfo().getOrganization().getName());
            selectAdminList.get(3).addProperty("id",userAdminCode);
            s= "2";
        }else if (!"00".equals(userAdminCode.substring(4,6))){//用户行政级别：县级
            shi_ll.setVisibility(View.GONE);
            xian_ll.setClickable(false);
            xian_tv.setClickable(false);
            xian_iv.setClickable(false);
            xian_tv.setText(application.getUserInfo().getOrganization().getName());
            selectAdminList.get(2).addProperty("id",userAdminCode);
            s= "2";
        }else if (!"00".equals(userAdminCode.substring(2,4))){//用户行政级别：市级
            shi_ll.setClickable(false);
            shi_tv.setClickable(false);
            shi_iv.setClickable(false);
            shi_tv.setText(application.getUserInfo().getOrganization().getName());
            selectAdminList.get(1).addProperty("id",userAdminCode);
            s= "1";
        }else {
            // All four groups are zero: nothing is hidden or locked, entry 0 takes the code and
            // the level is "0".
            selectAdminList.get(0).addProperty("id",userAdminCode);
            s= "0";
        }
        return s;
    }
}
