/*
 * Gives the web page three location features: choosing a place in LocationActivity, handing a
 * route to an installed map app, and reporting the current position with a reverse-geocoded
 * address. Both the chosen place and the current position go to the page's sumitLocation function
 * as address, latitude and longitude strings. When no address comes back, fixed fallback
 * coordinates and a fixed place name are sent instead. The GeoCoder made in pluginInitialize sends
 * its results to this class and is destroyed in onDestroy. The location action sets bdLocation,
 * and the later reverse-geocode callback reads it.
 */
package com.iflytek.pam.plugins;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.iflytek.pam.activity.LocationActivity;
import com.iflytek.pam.application.PAMApplication;
import com.iflytek.pam.dao.CIPAccountDao;
import com.iflytek.pam.domain.JsRequest;
import com.iflytek.pam.util.BDLocationUtil;
import com.iflytek.pam.util.CommUtil;
import com.iflytek.pam.util.LocationOnlyUtil;
import com.iflytek.pam.util.LocationResultUtil;
import com.iflytek.pam.util.SysCode;
import com.iflytek.pam.util.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 定位、导航
 */
public class MapPlugin extends AbsPlugin implements Handler.Callback,OnGetGeoCoderResultListener {

    public static final String PLUGIN_NAME = "ImagePlugin";
    public PAMApplication application;
    public Gson gson;
    public CIPAccountDao cipAccountDao;

    private Handler mHandler;
    private VolleyUtil mVolleyUtil;
    private GeoCoder mSearch;
    /**
     * Last reported address and coordinates, overwritten by each result before it is sent.
     */
    private String address= "";
    private double longitude;
    private double latitude;
    BDLocation bdLocation = null;

    private static final int INTENT_SELECT_LOCATION = 0x134;
    private static final int GET_LOCATION = 0x135;

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        gson = new Gson();
        application = (PAMApplication) activityInterface.getActivity().getApplication();
        cipAccountDao = new CIPAccountDao(activityInterface.getActivity());
        mHandler = new Handler(this);
        mVolleyUtil = new VolleyUtil(activityInterface.getActivity(), mHandler);
        // This class is the GeoCoder's result listener, so reverseGeoCode calls come back through
        // onGetReverseGeoCodeResult.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
    }

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        JsRequest jsRequest = gson.fromJson(rawArgs, JsRequest.class);
        final Map<String, String> params = jsRequest.getParams();
        LocationResultUtil locationResultUtil;
        if (TextUtils.equals("locationMap", action)) {
            locationResultUtil=new LocationResultUtil();
            //已有坐标时带入位置信息
            if(StringUtils.isNotBlank(params.get("latitude"))){
                locationResultUtil.setLatitude(Double.valueOf(params.get("latitude")));
                locationResultUtil.setLongitude(Double.valueOf(params.get("longitude")));
                locationResultUtil.setAddress(params.get("address"));
            }
            locationResultUtil.setType(params.get("type"));
            Intent intent = new Intent(activityInterface.getActivity(), LocationActivity.class);
            intent.putExtra("locationResultUtil", locationResultUtil);
            activityInterface.startActivityForResult(this, intent, GET_LOCATION);

        }else if(TextUtils.equals("navigation",action)){
            // The work happens in onResultListener, whose result supplies the route origin's name
            // and coordinates.
            new LocationOnlyUtil(activityInterface.getActivity()) {
                @Override
                public void onResultListener(LocationResultUtil locationResultUtil) {
                    // The two map-app packages are checked in order and the first installed one is
                    // used. If neither is installed, a toast is shown and the first app's store
                    // page opens.
                    if (CommUtil.checkApkExist(
                            activityInterface.getActivity(), "com.baidu.BaiduMap")) {
                        // Without a destination latitude, nothing is launched.
                        if (StringUtils.isNotBlank(params.get("latitude"))) {
                            Intent intent1 = new Intent();
                            intent1.setData(Uri.parse(
                                    "baidumap://map/direction?origin=name:"
                                            + locationResultUtil.getAddress() + "|latlng:"
                                            + locationResultUtil.getLatitude() + ","
                                            + locationResultUtil.getLongitude()
                                            + "&destination=name:"
                                            + params.get("address") + "|latlng:"
                                            + params.get("latitude") + ","
                                            + params.get("longitude") + "&mode=driving"));
                            activityInterface.startActivityForResult(MapPlugin.this, intent1, 1001);
                        }
                    } else if (CommUtil.checkApkExist(
                            activityInterface.getActivity(), "com.autonavi.minimap")) {

                        if (StringUtils.isNotBlank(params.get("latitude"))) {
                            LatLng sourceLatLng = new LatLng(Double.valueOf(params.get("latitude")), Double.valueOf(params.get("longitude")));
                            // Only the second app gets coordinates converted by
                            // BDLocationUtil.bd09_To_Gcj02; the first receives the page's values
                            // unchanged.
                            LatLng targetLatLng = BDLocationUtil.bd09_To_Gcj02(sourceLatLng);
                            Intent intent1 = new Intent();
                            intent1.setAction("android.intent.action.VIEW");
                            // The route's start fields are left empty, and only the destination is
                            // filled in.
                            intent1.setData(Uri.parse("amapuri://route/plan/?sid=BGVIS1&slat=&slon=&sname=&did=BGVIS2&dlat="
                                    + targetLatLng.latitude + "&dlon=" + targetLatLng.longitude+ "&dname=" + params.get("address") +"&dev=0&t=0"));
                            intent1.setPackage("com.autonavi.minimap");
                            activityInterface.startActivityForResult(MapPlugin.this, intent1, 1001);
                        }
                    } else {
                        BaseToast.showToastNotRepeat(activityInterface.getActivity(), "检测到尚未安装百度、高德地图", SysCode.TOAST_TIME);
                        Uri uri = Uri
                                .parse("market://details?id=com.baidu.BaiduMap");
                        Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                        activityInterface.getActivity().startActivity(intent1);
                    }
                }

                @Override
                public void onErrorListener() {

                }
            };

            return true;
        }else if(TextUtils.equals("location", action)){
            // A non-blank type calls getBdLocation(true), otherwise false; a null params map also
            // takes the false path.
            if (null != params&&StringUtils.isNotBlank(params.get("type"))) {
                bdLocation = application.getBdLocation(true);
            }else{
                bdLocation = application.getBdLocation(false);
            }
            // Asks for the address of the current coordinates; the answer arrives later in
            // onGetReverseGeoCodeResult.
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude())));
        }

        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mSearch != null)
            mSearch.destroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful GET_LOCATION result is handled. A blank address sends the fallback
        // values; otherwise the coordinate extras are used, with the same fallback numbers as
        // defaults.
        if (resultCode == Activity.RESULT_OK && requestCode == GET_LOCATION) {
            Map<String, String> dataMap = new HashMap<String, String>();
            address = data.getStringExtra("address");
            if(StringUtils.isBlank(address)){
                latitude = 31.849938;
                longitude = 117.235447;
                dataMap.put("address","合肥市");
            }else{
                latitude = data.getDoubleExtra("latitude", 31.849938);
                longitude = data.getDoubleExtra("longitude", 117.235447);
                dataMap.put("address",address);
            }
            dataMap.put("latitude",String.valueOf(latitude));
            dataMap.put("longitude",String.valueOf(longitude));
            webView.loadUrl(CommUtil.formatJsMethod("sumitLocation", (new Gson().toJson(dataMap))));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // A null result sends nothing to the page.
        if (reverseGeoCodeResult != null) {
            Map<String, String> dataMap = new HashMap<String, String>();
            address = reverseGeoCodeResult.getAddress();
            // Fallback values are used only when the address is blank and bdLocation is set.
            // Otherwise bdLocation's coordinates are sent with the returned address.
            if(StringUtils.isBlank(address)&&bdLocation!=null){
                latitude = 31.849938;
                longitude = 117.235447;
                dataMap.put("address","合肥市");
            }else{
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();
                dataMap.put("address",address);
            }
            dataMap.put("latitude",String.valueOf(latitude));
            dataMap.put("longitude",String.valueOf(longitude));
            webView.loadUrl(CommUtil.formatJsMethod("sumitLocation", (new Gson().toJson(dataMap))));
        }
    }
}
