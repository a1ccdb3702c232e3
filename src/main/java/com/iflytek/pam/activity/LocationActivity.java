/*
 * Shows a Baidu map for picking a position and hands the chosen address and coordinates back to
 * the caller through setResult. A LocationResultUtil, taken from the launching intent or created
 * empty, holds the current latitude, longitude and address. Three sources write to it: a device
 * fix from BDLocationUtil, a long press on the map, and the reverse-geocode reply that a long
 * press starts. Device fixes are drawn with a position icon and long-press picks with a point
 * icon, each kept as its own marker. The confirm button returns whatever the holder contains at
 * that moment.
 */
package com.iflytek.pam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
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
import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.pam.R;
import com.iflytek.pam.util.BDLocationUtil;
import com.iflytek.pam.util.LocationResultUtil;

/**
 * 地图
 */

public class LocationActivity extends BaseActivity implements
        OnGetGeoCoderResultListener {
    @ViewInject(id = R.id.back_btn, listenerName = "onClick", methodName = "clickDeal")
    private ImageButton back_btn;
    @ViewInject(id = R.id.title_txt)
    private TextView title_txt;

    /**
     * Set to null in onDestroy; onResume checks for that before resuming the map.
     */
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private GeoCoder mSearch;
    /**
     * Latest fix passed to the listener in initBDLocation, and read only there.
     */
    private BDLocation location;
    /**
     * Marker for a long-press pick; setLocationOverlay removes it at the start of every call,
     * whatever the type.
     */
    private Marker pointMarker;
    /**
     * Marker for a device fix; replaced only by "local" calls to setLocationOverlay.
     */
    private Marker positionMarker;
    private BDLocationUtil bdLocationUtil;
    /**
     * Current result; initData always leaves it non-null, either from the intent extra or as a new
     * instance.
     */
    private LocationResultUtil locationResultUtil;

    @ViewInject(id = R.id.localtion_address)
    private TextView localtion_address;
    @ViewInject(id = R.id.location_gpsPositon, listenerName = "onClick", methodName = "clickDeal")
    private LinearLayout location_gpsPositon;
    @ViewInject(id = R.id.location_gpsPositonImg, listenerName = "onClick", methodName = "clickDeal")
    private ImageButton location_gpsPositonImg;
    @ViewInject(id = R.id.sure_ll)
    private LinearLayout sure_ll;
    @ViewInject(id = R.id.location_sure, listenerName = "onClick", methodName = "clickDeal")
    private TextView location_sure;
    @ViewInject(id = R.id.location_title_layout)
    private RelativeLayout location_title_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        initData();

    }

    private void initData() {
        // 轻轻点击底部布局时，什么也不做，让其在窗体中
        sure_ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // As with the bottom bar, returning true consumes every touch on the title bar.
        location_title_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mMapView = (MapView) findViewById(R.id.id_bmapView);
        mBaiduMap = mMapView.getMap();
        // Starts the map at zoom level 14; later moves recentre without changing zoom.
        MapStatus ms = new MapStatus.Builder().zoom(14).build();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
        mMapView.removeViewAt(2);
        mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            // 长按监听
            public void onMapLongClick(LatLng point) {
                // The long-press listener only fires after initData has finished, when
                // locationResultUtil is set. The address is filled in only when the
                // reverse-geocode reply arrives, so until then the holder pairs the new
                // coordinates with the previous address.
                setLocationOverlay(point.latitude, point.longitude, "self");
                ReverseGeocodeByBaidu(point.latitude, point.longitude);
                locationResultUtil.setLatitude(point.latitude);
                locationResultUtil.setLongitude(point.longitude);
            }
        });
        // Must run before the branch below, because both fallback branches call
        // bdLocationUtil.start().
        initBDLocation();
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        locationResultUtil = (LocationResultUtil) getIntent().getSerializableExtra("locationResultUtil");
        if (locationResultUtil != null) {
            // Only types "0" and "1" change the title; any other type keeps the layout's title.
            if ("0".equals(locationResultUtil.getType())) {
                title_txt.setText("贫困户定位");
            } else if ("1".equals(locationResultUtil.getType())) {
                title_txt.setText("贫困村定位");
            }
            // A latitude of 0 counts as no saved position: the passed holder is replaced by a
            // fresh one, which drops its type and address, and a device fix is requested.
            if (locationResultUtil.getLatitude() != 0) {
                setLocationOverlay(locationResultUtil.getLatitude(), locationResultUtil.getLongitude(), "self");
                localtion_address.setText(locationResultUtil.getAddress());
            } else {
                locationResultUtil = new LocationResultUtil();
                bdLocationUtil.start();
            }
        } else {
            locationResultUtil = new LocationResultUtil();
            bdLocationUtil.start();
        }
    }

    public void clickDeal(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.location_sure:
                Intent zhanghu_intent = new Intent();
                if (locationResultUtil != null) {
                    zhanghu_intent.putExtra("address", locationResultUtil.getAddress());
                    zhanghu_intent.putExtra("latitude", locationResultUtil.getLatitude());
                    zhanghu_intent.putExtra("longitude", locationResultUtil.getLongitude());
                }
                // RESULT_OK is sent on every confirm, even if no fix or long press has stored
                // coordinates yet.
                setResult(RESULT_OK, zhanghu_intent);
                finish();
                break;
            case R.id.location_gpsPositon:
            case R.id.location_gpsPositonImg:
                // Both the row and its icon request a new fix; the listener stops the locator
                // after the first callback.
                bdLocationUtil.start();
                break;
        }
    }

    private void initBDLocation() {
        bdLocationUtil = new BDLocationUtil(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                LocationActivity.this.location = location;
                // 自动停止
                bdLocationUtil.stop();
                if (LocationActivity.this.location != null) {
                    // A server-error fix is ignored entirely: no text, marker or holder change.
                    if (LocationActivity.this.location.getLocType() != BDLocation.TypeServerError) {
                        Address address = LocationActivity.this.location.getAddress();
                        String addressvalue = "";
                        if (address != null) {
                            addressvalue = address.address;
                        }
                        String addressMessage = "";
                        if (StringUtils.isBlank(addressvalue)) {
                            addressMessage = "";
                        } else {
                            // Strips a leading "中国", e.g. "中国X" becomes "X"; addresses of two
                            // characters or fewer are kept as they are.
                            if (addressvalue.length() > 2) {
                                String prefix = addressvalue.substring(0, 2);
                                if ("中国".equals(prefix)) {
                                    addressMessage = addressvalue.substring(2);
                                } else {
                                    addressMessage = addressvalue;
                                }
                            } else {
                                addressMessage = addressvalue;
                            }
                        }
                        double locy = LocationActivity.this.location.getLatitude();
                        double locx = LocationActivity.this.location.getLongitude();
                        // The check takes longitude first; a fix that fails it leaves the holder,
                        // the address text and the map unchanged.
                        if (BDLocationUtil.isLegalCoordinate(locx, locy)) {
                            locationResultUtil.setLatitude(locy);
                            locationResultUtil.setLongitude(locx);
                            locationResultUtil.setAddress(addressMessage);
                            localtion_address.setText(addressMessage);
                            setLocationOverlay(locy, locx, "local");
                        }
                    }
                }
            }
        }, this);
    }

    /**
     * The lookup is asynchronous: the reply arrives in onGetReverseGeoCodeResult, the listener
     * registered in initData. If mSearch is null, no request is made.
     */
    private void ReverseGeocodeByBaidu(double latitude, double longitude) {
        LatLng ptCenter = new LatLng(latitude, longitude);
        if (mSearch != null) {
            mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(ptCenter));
        }
    }

    /**
     * 在地图上标注当前位置的方法
     *
     * @param type "local"：本地定位  "self"：自己定位
     */
    private void setLocationOverlay(double latitude, double longitude,
                                    String type) {
        // Because this removal runs for every type, a device fix also clears any long-press pin.
        if (pointMarker != null) {
            pointMarker.remove();
        }
        try {
            LatLng point = new LatLng(latitude, longitude);
            BitmapDescriptor bitmap = null;
            OverlayOptions option = null;
            if ("local".equals(type)) {
                bitmap = BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_position);
                option = new MarkerOptions().position(point).icon(bitmap);
                if (positionMarker != null) {
                    positionMarker.remove();
                }
                // addOverlay is cast to Marker because the options passed are MarkerOptions.
                positionMarker = (Marker) mBaiduMap.addOverlay(option);
                // Both branches recentre the map on the new point without changing the zoom.
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
                mBaiduMap.setMapStatus(u);
            } else if ("self".equals(type)) {
                bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_point);
                option = new MarkerOptions().position(point).icon(bitmap);
                pointMarker = (Marker) mBaiduMap.addOverlay(option);
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
                mBaiduMap.setMapStatus(u);
            }
        } catch (Exception e) {
            // A failure while drawing only logs the stack trace; the holder is not touched here.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map is destroyed, then the field is nulled so onResume skips it; the geocoder is
        // released and the locator stopped in case a request is still pending.
        mMapView.onDestroy();
        mMapView = null;
        if (mSearch != null) {
            mSearch.destroy();
        }
        bdLocationUtil.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A null or failed reply leaves both the address text and the holder unchanged.
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
        } else {
            result.getAddressDetail();
            // The full reverse-geocoded address is shown and stored without the "中国" trimming
            // applied to device fixes.
            localtion_address.setText(result.getAddress());
            locationResultUtil.setAddress(result.getAddress());
        }
    }

}
