/*
 * Shows a live map for a spot check: it loads a list of target households and villages from the
 * backend and gets the device's current location. Once both the list and the location have
 * arrived, it plans one driving route that starts at the current fix and passes through every
 * target. When the route comes back, the map is cleared and redrawn with the location marker, one
 * marker per target and the route overlay. Tapping a target marker opens an info window that can
 * open a detail list or hand navigation to an installed map app. The fields location and results
 * are shared by both arrival paths.
 */
package com.iflytek.pam.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.pam.R;
import com.iflytek.pam.base.RootActivity;
import com.iflytek.pam.domain.SupervisionRandomResultDto;
import com.iflytek.pam.util.BDLocationUtil;
import com.iflytek.pam.util.CommUtil;
import com.iflytek.pam.util.LocationResultUtil;
import com.iflytek.pam.util.SoapResult;
import com.iflytek.pam.util.SysCode;
import com.iflytek.pam.util.VolleyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description : 突查实时地图
 */
public class UnanMapActivity extends RootActivity implements Handler.Callback,OnGetRoutePlanResultListener{

	@ViewInject(id = R.id.back_btn, listenerName = "onClick", methodName = "clickDeal")
	private ImageButton				back_btn;							// 返回
	@ViewInject(id = R.id.list_iv, listenerName = "onClick", methodName = "clickDeal")
	private ImageButton				list_iv;							// 列表
	@ViewInject(id = R.id.mapView)
	private MapView					mMapView;							// 地图
	@ViewInject(id = R.id.localtion_address)
	private TextView				localtion_address;					// 位置信息
	@ViewInject(id = R.id.location_gpsPositonImg, listenerName = "onClick", methodName = "clickDeal")
	private Button					location_gpsPositonImg;				// gps定位
	private BaiduMap				mBaiduMap;
	private VolleyUtil				mVolleyUtil;						// 后台调用
	private Handler					mHandler;
	private BDLocationUtil			bdLocationUtil;						// 百度定位
	private LocationResultUtil		locationResultUtil;					// 定位结果
	private BDLocation				location;							// 当前定位
	/**
	 * Marker icon for the current location, drawn both by the location callback and by
	 * setLocationOverlay.
	 */
	private BitmapDescriptor		bitmap	= BitmapDescriptorFactory	.fromResource(R.drawable.icon_position);								// 图标
	private BitmapDescriptor		village	= BitmapDescriptorFactory	.fromResource(R.drawable.village);						// 贫困村图标
	private BitmapDescriptor		family	= BitmapDescriptorFactory	.fromResource(R.drawable.icon_family);					// 贫困户图标
	/**
	 * Targets that have non-blank latitude and longitude strings; the "item" index stored in each
	 * marker bundle is a position in this list.
	 */
	private List<SupervisionRandomResultDto> results = new ArrayList<SupervisionRandomResultDto>();				// 突查结果
	/**
	 * Filled by setLocationOverlay with one marker per target of type "1" or "2"; nothing in this
	 * class reads it back.
	 */
	private List<Marker>				markers;															// 图标
	/**
	 * Kept in a field so the combined listener installed after a route result can still delegate
	 * to the detail-window behaviour.
	 */
	private BaiduMap.OnMarkerClickListener	markerListener;												// 图标点击：详情窗口
	
	private RoutePlanSearch mSearch = null;                                                                       //路径规划搜索接口
	private OverlayManager routeOverlay;                                                                          // 绘制规划
	/**
	 * Set to the first route line of the latest successful driving result.
	 */
	private RouteLine route;                                                                                      // 用于显示一条路线方案。




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unannounced_map);
		mHandler = new Handler(this);
		mVolleyUtil = new VolleyUtil(this, mHandler);
		locationResultUtil = new LocationResultUtil();
		markers = new ArrayList<Marker>();
		initView();
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);


		// The three intent extras are the request parameters; the response comes back through
		// mHandler to handleMessage.
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("randomSelectedId", getIntent().getStringExtra("randomSelectedId"));//计划id
		dataMap.put("orgCode", getIntent().getStringExtra("orgCode"));//机构编码
		dataMap.put("userId", getIntent().getStringExtra("userId"));//用户id
		// The request code HANDLER_FIRST must match the case in handleMessage. Intent extras are sent as
		// they are, so a missing extra becomes a null value.
		mVolleyUtil.init("82d4d35698b342b598290c1a7be5cba9", dataMap, SysCode.HANDLE_MSG.HANDLER_FIRST, true, true, "加载中...");
		
		
		
	}

	/**
	 * 初始化
	 */
	private void initView() {

		mBaiduMap = mMapView.getMap();
		// Initial zoom level 14; the view is later centred on each fix and, once a route arrives,
		// zoomToSpan refits it to the route.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(14).build()));
		mBaiduMap.setOnMarkerClickListener(markerListener = new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(final Marker marker) {

				Bundle b = marker.getExtraInfo();
				if (b != null&&b.get("item")!=null){
					// The index was stored with putSerializable in setLocationOverlay, so it comes
					// back as an Integer.
					int item = (Integer) b.get("item");
					showMarkerDetail(item);
				}

				// Returning false lets the combined listener installed in onGetDrivingRouteResult
				// also pass the click to the route overlay.
				return false;
			}
		});
		
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			
			@Override
			public boolean onMapPoiClick(MapPoi mapPoi) {
				return false;
			}
			
			@Override
			public void onMapClick(LatLng latLng) {
				// Any tap on the map background closes the currently open info window.
				mBaiduMap.hideInfoWindow();
			}
		});
		
		// The location utility must be built before start is called, because the listener it wraps
		// calls bdLocationUtil.stop.
		initBDLocation();
		bdLocationUtil.start();
		

	}

	public void clickDeal(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.location_gpsPositonImg:
			// The location listener stops locating after each fix, so this button asks for exactly
			// one new fix and, through searchResult, a new route.
			bdLocationUtil.start();
			break;
		case R.id.list_iv:
			intent = new Intent(this, CrossActivity.class);
			// The list screen gets the same extra_url this activity was started with; nothing else
			// is passed.
			intent.putExtra("extra_url", getIntent().getStringExtra("extra_url"));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 定位
	 */
	private void initBDLocation() {
		bdLocationUtil = new BDLocationUtil(new BDLocationListener() {

			public void onReceiveLocation(BDLocation mlocation) {
				// The fix is stored before it is checked, so searchResult later filters out an
				// unusable one through its coordinate test.
				location = mlocation;
				// Locating stops after every callback, whether it succeeded or not; a new fix
				// needs another start call.
				bdLocationUtil.stop();
				// 167: 定位服务端错误
				if (location == null || mlocation.getLocType() == BDLocation.TypeServerError) {
					BaseToast.showToastNotRepeat(getApplicationContext(), "定位失败", SysCode.TOAST_TIME);
					return;
				}

				// The route search runs before the coordinate check below; searchResult itself
				// skips a fix with illegal coordinates.
				searchResult();
				String addressMessage = "";//定位地址信息
				Address address = mlocation.getAddress();
				String addressvalue = "";
				if (address != null)
					addressvalue = address.address;
				if (StringUtils.isBlank(addressvalue))
					addressMessage = "";
				else if (addressvalue.length() > 2) {
					// A leading country name is cut off, for example "中国安徽省合肥市" becomes "安徽省合肥市";
					// an address of two or fewer characters is kept whole.
					String prefix = addressvalue.substring(0, 2);
					if ("中国".equals(prefix))
						addressMessage = addressvalue.substring(2);
					else
						addressMessage = addressvalue;
				}else{
					addressMessage=addressvalue;
				}
				double locy = mlocation.getLatitude();
				double locx = mlocation.getLongitude();
				if (!BDLocationUtil.isLegalCoordinate(locx, locy))
					return;
				// Only fixes with legal coordinates reach locationResultUtil; the navigation links
				// in showMarkerDetail read the start point and address from it.
				locationResultUtil.setLatitude(locy);
				locationResultUtil.setLongitude(locx);
				locationResultUtil.setAddress(addressMessage);
				localtion_address.setText(addressMessage);
				LatLng point = new LatLng(locy, locx);
				OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
				// Each fix adds another marker; earlier ones stay until mBaiduMap.clear runs in
				// the route callback.
				mBaiduMap.addOverlay(option);
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
			}
		}, this);
	}

	/**
	 * 后台调用
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// The message object is cast to SoapResult without a check, so every message sent to this
		// handler must carry one.
		SoapResult result = (SoapResult) msg.obj;
		switch (msg.what) {
		// HANDLER_FIRST matches the request code passed to mVolleyUtil.init in onCreate.
		case SysCode.HANDLE_MSG.HANDLER_FIRST:
			if (result.isFlag()) {
				JsonParser parser = new JsonParser();
				// The data is a JSON string literal whose content is the array text, so it is
				// parsed once to unwrap it; for example, a quoted "[...]" yields [...], which
				// initResultList parses again.
				String s = parser.parse(result.getData()).getAsString();
				// The unwrapped text is also treated as empty when it is exactly two quote
				// characters.
				if (StringUtils.isBlank(s) || "\"\"".equals(s)) {
					BaseToast.showToastNotRepeat(getApplicationContext(), "督查数据为空！", SysCode.TOAST_TIME);
					return false;
				}
				initResultList(s);
			} else {
				BaseToast.showToastNotRepeat(getApplicationContext(), result.getErrorName(), SysCode.TOAST_TIME);
			}
			break;
		}

		return false;
	}


	
	
	/**
	 * 贫困户/村列表
	 * @param data
	 */
	private void initResultList(String data){
		// The list is cleared in place so that a reload replaces the earlier targets and does not
		// add to them.
		if (results != null)
			results.clear();
		JsonParser parser = new JsonParser();
		JsonArray array = parser.parse(data).getAsJsonArray();
		Gson gson = new Gson();
		// Gson maps each array element to the DTO through the TypeToken list type.
		List<SupervisionRandomResultDto> povertyTargets = gson.fromJson(array, new TypeToken<List<SupervisionRandomResultDto>>(){}.getType());
		if(povertyTargets!=null&&povertyTargets.size()>0){
			for(int i=0;i<povertyTargets.size();i++){
				SupervisionRandomResultDto povertyTarget = povertyTargets.get(i);
				// Targets without both coordinate strings are dropped here, so the code that draws
				// markers and plans the route only sees entries that have both.
				if(povertyTarget!=null&&StringUtils.isNotBlank(povertyTarget.getLatitude())&&StringUtils.isNotBlank(povertyTarget.getLongitude()))
					results.add(povertyTarget);
			}
			// If the response had entries but every one was dropped, results is empty,
			// searchResult returns at its guard and no toast is shown.
			searchResult();
		}else{
			BaseToast.showToastNotRepeat(getApplicationContext(), "暂无数据", SysCode.TOAST_TIME);
		}
	}
	
	
	/**
	 * 绘制规划路线
	 */
	private void searchResult(){
		// This is called both when a location arrives and when the target list loads. Whichever of
		// the two comes second starts the driving search; the first returns here, and so does a
		// fix with illegal coordinates.
		if(location==null||!BDLocationUtil.isLegalCoordinate(location.getLongitude(), location.getLatitude())||results==null||results.size()<=0)return;

			LatLng llStart = new LatLng(location.getLatitude(), location.getLongitude());
			PlanNode start = PlanNode.withLocation(llStart);
			for(int i=0;i<results.size();i++){
				SupervisionRandomResultDto passDto = results.get(i);
				LatLng llE = new LatLng(Double.parseDouble(passDto.getLatitude()),Double.parseDouble(passDto.getLongitude()));
				// Straight-line distance from the current fix to each target is stored on the DTO
				// before sorting.
				double distance = DistanceUtil.getDistance(llStart, llE);
				passDto.setDistance(distance);
			}

		// The order comes from the DTO's own compareTo; marker indexes and the route's end both
		// use this sorted order.
		Collections.sort(results);

				// The last element after sorting becomes the end node of the route.
				SupervisionRandomResultDto last = results.get(results.size()-1);
				PlanNode end = PlanNode.withLocation(new LatLng(Double.parseDouble(last.getLatitude()),Double.parseDouble(last.getLongitude())));
				List<PlanNode> passNodes = new ArrayList<PlanNode>();
				// Every target, including the one used as the end, is added as a pass-by node in
				// list order.
				for(int i=0;i<results.size();i++){
					SupervisionRandomResultDto passDto = results.get(i);
					PlanNode pass = PlanNode.withLocation(new LatLng(Double.parseDouble(passDto.getLatitude()),Double.parseDouble(passDto.getLongitude())));
					passNodes.add(pass);
				}
				DrivingRoutePlanOption option = new DrivingRoutePlanOption();
				option.from(start).passBy(passNodes).to(end);
				// The search is asynchronous; its answer arrives in onGetDrivingRouteResult.
				mSearch.drivingSearch(option);
					
	
	}
	
	
	/**
	 * 绘制当前位置
	 */
	private void setLocationOverlay(){
		// Redraws the location marker, because the route callback has just cleared every overlay.
		if(location!=null){
			LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
			OverlayOptions	option	= new MarkerOptions().position(point).icon(bitmap);
			mBaiduMap.addOverlay(option);
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
		}
		try {// 绘制图标
			for (int i = 0; i < results.size(); i++) {
				SupervisionRandomResultDto povertyTarget = results.get(i);
				LatLng point = new LatLng(Double.valueOf(povertyTarget.getLatitude()), Double.valueOf(povertyTarget.getLongitude()));
				Bundle bundle = new Bundle();
				// The loop index is stored so that a click on this marker can look up the same
				// entry in results.
				bundle.putSerializable("item", i);
				if ("1".equals(povertyTarget.getType())) {
					// Type "1" targets get the household icon and type "2" the village icon; any
					// other type gets no marker and cannot be clicked.
					OverlayOptions	option	= new MarkerOptions().position(point).icon(family).anchor(0.5f, 0.5f);
					Marker marker	= (Marker) mBaiduMap.addOverlay(option);
					marker.setExtraInfo(bundle);
					markers.add(marker);
				} else if ("2".equals(povertyTarget.getType())) {
					OverlayOptions	option	= new MarkerOptions().position(point).icon(village).anchor(0.5f, 0.5f);
					Marker marker	= (Marker) mBaiduMap.addOverlay(option);
					marker.setExtraInfo(bundle);
					markers.add(marker);
				}
			}
		} catch (Exception e) {
			// A coordinate string that does not parse ends the loop, so targets after it get no
			// marker.
			e.printStackTrace();
		}
	}


	/**
	 * 绘制贫困户信息
	 * @param index
	 */
	private void showMarkerDetail(int index) {
		// index comes from a marker bundle and matches results only while the list has not been
		// reloaded or re-sorted since the markers were drawn.
		final SupervisionRandomResultDto pov = results.get(index);
		if (pov != null && StringUtils.isNotBlank(pov.getType())) {
			LatLng ll = new LatLng(Double.valueOf(pov.getLatitude()), Double.valueOf(pov.getLongitude()));
			View popMarker = View.inflate(this, R.layout.layout_nearby_market_detail, null);
			popMarker.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			TextView one = (TextView) popMarker.findViewById(R.id.one);//姓名
			TextView two = (TextView) popMarker.findViewById(R.id.two);//电话
			TextView three = (TextView) popMarker.findViewById(R.id.three);//致贫原因 || 贫困户数
			TextView four = (TextView) popMarker.findViewById(R.id.four);//人口 || 贫困人口
			TextView five = (TextView) popMarker.findViewById(R.id.five);//年份
			final Bundle bundle = new Bundle();
			bundle.putSerializable("latitude", pov.getLatitude());//纬度
			bundle.putSerializable("longitude", pov.getLongitude());//经度
			bundle.putSerializable("address", pov.getLocation());//物理地址
			TextView seven = (TextView) popMarker.findViewById(R.id.seven);//导航
			TextView view = (TextView) popMarker.findViewById(R.id.look);//查看
			// Tapping the name opens the nearby list screen; a village also passes its village
			// value in the query string after the id.
			one.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if ("1".equals(pov.getType())) {
						Intent intent = new Intent(UnanMapActivity.this, NearByFamilyListActivity.class);
						intent.putExtra("type", "1");
						intent.putExtra("selectParams", "?id="+pov.getId());
						startActivity(intent);
					} else if ("2".equals(pov.getType())) {
						Intent intent = new Intent(UnanMapActivity.this, NearByFamilyListActivity.class);
						intent.putExtra("type", "2");
						intent.putExtra("selectParams", "?id="+pov.getId()+"&village="+pov.getVillage());
						startActivity(intent);
					}
				}
			});
			
			seven.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Navigation tries the Baidu Map app first, then the second map package, and
					// otherwise opens the market page for the Baidu Map app.
					if(CommUtil.checkApkExist(UnanMapActivity.this, "com.baidu.BaiduMap")){
						Intent i1 = new Intent();
						// Origin and destination are passed as name plus latitude and longitude;
						// the origin comes from the last legal fix stored in locationResultUtil.
						i1.setData(Uri.parse("baidumap://map/direction?" + "origin=name:" + locationResultUtil.getAddress() + "|latlng:" + locationResultUtil.getLatitude() + ","+ locationResultUtil.getLongitude() + "&destination="+"name:"+pov.getLocation()
								+ "|latlng:" + pov.getLatitude() + "," + pov.getLongitude() + "&mode=driving"));
						startActivity(i1);
					}else if(CommUtil.checkApkExist(UnanMapActivity.this, "com.autonavi.minimap")){
						LatLng sourceLatLng = new LatLng(Double.valueOf(pov.getLatitude()), Double.valueOf(pov.getLongitude()));
						// The target's coordinates are converted with bd09_To_Gcj02 before they go
						// into this app's URI; the start fields are left empty.
						LatLng targetLatLng = BDLocationUtil.bd09_To_Gcj02(sourceLatLng);
						
						if(StringUtils.isNotBlank(locationResultUtil.getLatitude()+""))
						{
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri uri = Uri.parse(
							"amapuri://route/plan/?sid=BGVIS1&slat="+"&slon="+"&sname="+"&did=BGVIS2&dlat="+targetLatLng.latitude+"&dlon="+targetLatLng.longitude+"&dname="+pov.getLocation()+"&dev=0&t=0");
						intent.setData(uri);
						intent.setPackage("com.autonavi.minimap"); 
						startActivity(intent);
						}
					}else{
						BaseToast.showToastNotRepeat(getApplicationContext(), "检测到尚未安装百度、高德地图", SysCode.TOAST_TIME);
						String addressUrl	= "market://details?id=com.baidu.BaiduMap";
						Uri uri	= Uri.parse(addressUrl);
						Intent it= new Intent(Intent.ACTION_VIEW,uri);
						
						startActivity(it);
					}
				}
			});
			
			one.setText(pov.getName());
			one.setTextColor(getResources().getColor(R.color.title_color));
	
			// A blank year hides the last line entirely instead of showing an empty label.
			if(StringUtils.isBlank(pov.getPovertyYear()))
				five.setVisibility(View.GONE);
			else
				five.setText(pov.getPovertyYear()+"年脱贫");
			
	
			InfoWindow infoWindow = null;
			if ("1".equals(pov.getType())) {
				two.setText(pov.getTel());
				three.setText(pov.getPoorReason());
				four.setText(pov.getRs()+"口人");
				// The window is drawn 45 pixels above the point for households and 90 for
				// villages; the two offsets differ only here.
				infoWindow = new InfoWindow(popMarker, ll, -45);
			} else if ("2".equals(pov.getType())) {
				two.setText("");
				if(StringUtils.isBlank(pov.getHouseholds()))
					three.setText("0户贫困户");
				else
					three.setText(pov.getHouseholds()+"户贫困户");
				if(StringUtils.isBlank(pov.getPopulation()))
					four.setText("0人贫困人口");
				else
					four.setText(pov.getPopulation()+"人贫困人口");
				infoWindow = new InfoWindow(popMarker, ll, -90);
			}
			// This listener replaces the empty one set above, so a tap on the window closes it.
			popMarker.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mBaiduMap.hideInfoWindow();
				}
			});
			// A target whose type is neither "1" nor "2" leaves infoWindow null, so no window is
			// shown.
			if (infoWindow != null)
				mBaiduMap.showInfoWindow(infoWindow);
		}
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
		
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
		
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		Log.d("Unan", "=====");

			// The clear runs before the result is checked, so a failed search also removes the
			// location and target markers.
			mBaiduMap.clear();
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				BaseToast.showToastNotRepeat(getApplicationContext(), "抱歉，未找到路线规划结果", SysCode.TOAST_TIME);
			}else{
				setLocationOverlay();
				 // This branch is only reached with NO_ERROR, so the inner test always passes.
				 if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					 if(result.getRouteLines().size()>=1) {
					 	route = result.getRouteLines().get(0);
						final DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
						routeOverlay = overlay;
						// Marker clicks go to the listener set in initView first, so a target marker
						// still opens showMarkerDetail, and then to the route overlay.
						mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
							public boolean onMarkerClick(Marker marker) {
								return markerListener.onMarkerClick(marker) || overlay.onMarkerClick(marker);
							}
						});
						// The overlay draws the first route line, the same line stored in route.
						overlay.setData(result.getRouteLines().get(0));
						 overlay.addToMap();
						 // The view is refitted to the whole route, replacing the centring on the
						 // current fix done by setLocationOverlay.
						 overlay.zoomToSpan();
					 	}else
					 Log.d("Unan","路线结果数<0");
			}
			
		}

	}

	@Override
	public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mSearch != null) {
			// Releases the route search so that no later callback reaches this activity through
			// the listener set in onCreate.
			mSearch.destroy();
		}
		mMapView.onDestroy();
		// Locating is stopped in case a fix was still pending when the activity closed.
		bdLocationUtil.stop();
	}
}
