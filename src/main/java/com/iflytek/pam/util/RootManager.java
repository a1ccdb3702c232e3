/*
 * Turns a route string from the web layer into an Android screen launch. routeUrl parses the
 * string into the given AppInfo via exchangeUrlToApp, picks a target Activity from the url segment
 * and stores a new Intent in the static intent field. It then calls transmitParams, which copies
 * the query-style params, the extra map, the callback and the page name onto that same Intent and
 * starts it. Because the Intent is a shared static, transmitParams must run only after the caller
 * has assigned it, and each route replaces the previous one.
 */
package com.iflytek.pam.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.mobilex.hybrid.ActivityInterface;
import com.iflytek.mobilex.hybrid.IFlyWebView;
import com.iflytek.pam.activity.ChangPasswordPreActivity;
import com.iflytek.pam.activity.ChangPhoneActivity;
import com.iflytek.pam.activity.CrossActivity;
import com.iflytek.pam.activity.HomeActivity;
import com.iflytek.pam.activity.NearByFamilyActivity;
import com.iflytek.pam.activity.SignClock.sign.GPSActivity;
import com.iflytek.pam.activity.SignClock.sign.VoiceRegisterActivity;
import com.iflytek.pam.activity.SpeechActivity;
import com.iflytek.pam.activity.UnanMapActivity;
import com.iflytek.pam.application.PAMApplication;
import com.iflytek.pam.domain.AppInfo;
import com.iflytek.pam.plugins.CIPRoutePlugin;
import com.iflytek.sunflower.FlowerCollector;
import com.thin.downloadmanager.DownloadRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/***
 * 路由器
 */
public class RootManager implements Handler.Callback {
	// 应用实例
	private PAMApplication application;
	/**
	 * Shared between methods: routeUrl assigns it, and transmitParams fills and launches it.
	 */
	private static Intent intent;
	private interface TYPE {
		String app = "app";
		String html = "html"; 
	}
	// 下载相关变量
	private static int state = -1 ;  
	private static DownloadRequest request;  
	private static int DOWNLOAD_THREAD_POOL_SIZE = 3;  
	private static int downloadId = 0;  
	private static boolean isExits = false;
	
	// 应用文件目录
	private static String basePath;

	/***
	 * 将当前页面信息保存到HomeActivity
	 * 
	 * @param plugin
	 *            路由插件
	 * @param activityInterface
	 *            宿主Activity接口
	 * @param url
	 *            url
	 * @param appInfo
	 *            APP相关信息
	 * @param mType
	 *            html注册名（JS方法）
	 * @param webView
	 *            当前页webView
	 */
	private static void saveInterface(CIPRoutePlugin plugin, ActivityInterface activityInterface, String url,
			AppInfo appInfo, String mType, IFlyWebView webView) {
		if (HomeActivity.class.isInstance(activityInterface.getActivity())) {
			((HomeActivity) activityInterface.getActivity()).activityInterface = activityInterface;
			((HomeActivity) activityInterface.getActivity()).cipRoutePlugin = plugin;
			((HomeActivity) activityInterface.getActivity()).url = url;
			((HomeActivity) activityInterface.getActivity()).appInfo = appInfo;
			((HomeActivity) activityInterface.getActivity()).type = mType;
			((HomeActivity) activityInterface.getActivity()).webView = webView;
		}
	}
	
	/***
	 * 页面跳转
	 * 
	 * @param plugin
	 *            路由插件
	 * @param activityInterface
	 * @param url
	 *            url
	 * @param appInfo
	 *            APP相关信息
	 * @param mType
	 *            html注册名（JS方法）
	 * @param mIFlyWebView
	 *            当前webView引用
	 */
	public static void routeUrl(CIPRoutePlugin plugin, ActivityInterface activityInterface, String url, AppInfo appInfo, String mType,
			IFlyWebView mIFlyWebView) {
		Context context = activityInterface.getActivity();
		// Blank urls do nothing; otherwise exchangeUrlToApp fills in and returns the same appInfo
		// object rather than a new one.
		if (StringUtils.isNotBlank(url)) {
			AppInfo info = exchangeUrlToApp(url, appInfo);
			PAMApplication application = ((PAMApplication) context
					.getApplicationContext());
			// Refreshed from the application's files directory on every non-blank route.
			basePath = application.getFilesDir().getAbsolutePath();
			// Only routes with app ct, service LocalService and type app (case-insensitive) lead
			// anywhere; any other combination, or a url segment matching no branch below, returns
			// without starting anything.
			if ("ct".equals(info.getApp())) {
				if ("LocalService".equals(info.getService())) {
					if ("app".equalsIgnoreCase(info.getType())) {
						// Each branch picks the target Activity by the route's url segment, such
						// as "BannerDetail" or "gps", compared case-sensitively.
						if ("BannerDetail".equals(info.getUrl())) {
							intent = new Intent(context,
									CrossActivity.class);
							String params = info.getParams();
							// Keeps what follows the first '=', so "page=detail.html" gives
							// "detail.html"; with no '=' indexOf is -1 and the whole string is
							// kept. BannerDetail uses this as the page name directly, without
							// refreshHtml.
							params = params.substring(
									params.indexOf("=") + 1, params.length());
							info.setPageName(params);
							transmitParams(info, context);
						} else if ("Base".equals(info.getUrl())) {
							intent = new Intent(context,
									CrossActivity.class);
							transmitParams(info, context);
						} else if ("BaseLocal".equals(info.getUrl())) {
							intent = new Intent(context,
									CrossActivity.class);
							
							String params = info.getParams();
							params = params.substring(
									params.indexOf("=") + 1, params.length());
							// Unlike BannerDetail, the page name goes through refreshHtml, which
							// logs a click event and rewrites the name via
							// PAMApplication.handleUrl.
							info.setPageName(refreshHtml(context, params));
							transmitParams(info, context);
						} else if ("BaseRefreshLocal".equals(info.getUrl())) {
							intent = new Intent(context,
									CrossActivity.class);
							
							String params = info.getParams();
							params = params.substring(
									params.indexOf("=") + 1, params.length());
							info.setPageName(refreshHtml(context, params));
							// A request code makes transmitParams launch with
							// startActivityForResult instead of startActivity; the Refresh
							// variants differ from their plain ones only in this.
							info.setRequestCode(SysCode.INTENT_CODE.INTENT_ROOTCODE);
							transmitParams(info, context);
						} else if ("ChangePwd".equals(info.getUrl())) {
							// 判断是否绑定手机
							String phoneBunding = application
									.getUserInfo().getUserDetail()
									.getMobilePhone();
							// A bound phone must be exactly 11 characters; otherwise a toast is
							// shown and no Intent is built, so nothing opens.
							if (phoneBunding == null
									|| StringUtils.isBlank(phoneBunding)
									|| phoneBunding.length() != 11) {
								 BaseToast.showToastNotRepeat(
										 activityInterface.getActivity(), "当前账号未绑定手机号，请从电脑端平台修改密码！",
										SysCode.TOAST_TIME);
								return;
							}
							intent = new Intent(context, ChangPasswordPreActivity.class);
							transmitParams(info, context);
						} else if ("ChangePhone".equals(info.getUrl())) {
							intent = new Intent(context, ChangPhoneActivity.class);
							transmitParams(info, context);
						} else if ("nearby".equals(info.getUrl())) {
							intent = new Intent(context, NearByFamilyActivity.class);
							transmitParams(info, context);
						} else if ("gps".equals(info.getUrl())) {
							intent = new Intent(context, GPSActivity.class);
							transmitParams(info, context);
						} else if ("RegetSound".equals(info.getUrl())) {
							intent = new Intent(context, VoiceRegisterActivity.class);
							// mSST is set to 0 before the route's own params are copied, so a
							// param named mSST would replace it.
							intent.putExtra("mSST", 0);
							transmitParams(info, context);
						} else if ("speech".equals(info.getUrl())) {
							intent = new Intent(context, SpeechActivity.class);
							String params = info.getParams();
							params = params.substring(
									params.indexOf("=") + 1, params.length());
							info.setPageName(refreshHtml(context, params));
							transmitParams(info, context);
						} else if ("speechRefresh".equals(info.getUrl())) {
							intent = new Intent(context, SpeechActivity.class);
							String params = info.getParams();
							params = params.substring(
									params.indexOf("=") + 1, params.length());
							info.setPageName(refreshHtml(context, params));
							info.setRequestCode(SysCode.INTENT_CODE.INTENT_ROOTCODE);
							transmitParams(info, context);
						}else if ("unannounced".equals(info.getUrl())) {
							intent = new Intent(context, UnanMapActivity.class);
							String params = info.getParams();
							params = params.substring(
									params.indexOf("=") + 1, params.length());
							info.setPageName(refreshHtml(context, params));
							info.setRequestCode(SysCode.INTENT_CODE.INTENT_ROOTCODE);
							transmitParams(info, context);
						}
					}
				}
			}
		}
	}
	
	private static void serviceClickAylies(Context mcontext, String aid) {
		String areaId = ((PAMApplication) mcontext
				.getApplicationContext()).getString("area_code");
		Map<String, String> paMap = new HashMap<String, String>();
		paMap.put("areaId", areaId);
		paMap.put("serviceId", aid);
		VolleyUtil mVolleyUtil = new VolleyUtil(mcontext, new Handler());
		mVolleyUtil.init("973ab0a540f444a5aa5754ed49e9d723", paMap, SysCode.HANDLE_MSG.SERVICE_CLICK, false, false, "");
	}

	/***
	 * 刷新页面
	 * 
	 * @param mcontext
	 * @param pagename
	 * @return
	 */

	private static String refreshHtml(Context mcontext, String pagename) {
		// 获取页面
		int index = pagename.indexOf(".html");
		String pageId = "";
		// Only names containing ".html" are logged: "home.html" records the event "home" through
		// FlowerCollector. The name is passed to handleUrl either way.
		if (index != -1) {
			// 添加点击频率
			pageId = pagename.substring(0, index);
			FlowerCollector.onEvent(mcontext, pageId);
		}
		// 更新页面
		return PAMApplication.handleUrl(pagename);
	}

	/**
	 * 传递参数
	 * @param info 服务信息
	 * @param plugin 插件类
	 * @param activityInterface
	 */
	public static void transmitParams(AppInfo info, CIPRoutePlugin plugin, ActivityInterface activityInterface) {
		Context context = activityInterface.getActivity();
		// Params look like "k1=v1&k2=v2"; an empty string skips straight to the map, callback and
		// page extras.
		if (!TextUtils.isEmpty(info.getParams())) {
			String temp = info.getParams();
			String[] ps = temp.split("&");
			// A single pair with an empty value stops here with a toast: for "url=" the split
			// drops the trailing empty part and gives "url", so "url" + "=" equals the whole
			// string.
			if(TextUtils.equals(temp, ps[0].split("=")[0]+"=")){
				BaseToast.showToastNotRepeat(context, "服务网址为空！", SysCode.TOAST_TIME);
				return;
			}
			// A first value of exactly 999 ends the call silently, with no extras added and no
			// launch.
			if(ps[0].split("=").length > 1 && TextUtils.equals(ps[0].split("=")[1], "999")){
				return;
			}
			for (int i = 0; i < ps.length; i++) {
				// "k=v" splits into two parts and is copied as it is. "u=a=b" splits into three,
				// so the text is cut at the first '=', giving key "u" and value "a=b". Pairs
				// without a value, such as "k" or "k=", are skipped.
				if (ps[i].split("=").length == 2) {
					intent.putExtra(ps[i].split("=")[0], ps[i].split("=")[1]);
				} else if (ps[i].split("=").length > 2) {
					int p = ps[i].indexOf("=");
					intent.putExtra(ps[i].substring(0, p),
							ps[i].substring(p + 1, ps[i].length()));
				}
			}
		}
		// Map entries are added after the parsed pairs, so a key present in both ends up with the
		// map's value.
		if (info.getIntnetParams() != null && info.getIntnetParams().size() > 0) {
			Set<String> keys = info.getIntnetParams().keySet();
			for (String key : keys) {
				intent.putExtra(key, info.getIntnetParams().get(key));
			}
		}
		// 回调函数
		if (StringUtils.isNotBlank(info.getCallbackMethod())) {
			intent.putExtra("callbackMethod", info.getCallbackMethod());
		}
		// The page name is stored under extra_url and replaces any extra_url parsed from the
		// params.
		if (StringUtils.isNotBlank(info.getPageName())) {
			intent.putExtra("extra_url", info.getPageName());
		}
		// A CrossActivity target with no extra_url is not launched; the check reads the Intent, so
		// an extra_url taken from the params counts too.
		if ((CrossActivity.class.getName().equals(intent.getComponent().getClassName()) && StringUtils
				.isBlank(intent.getStringExtra("extra_url")))) {
			// 没有页面地址时不跳转
		} else if (info.getRequestCode()!=null) {
			// Result-based launches go through the host interface, so the result comes back to the
			// given plugin.
			activityInterface.startActivityForResult(plugin, intent, info.getRequestCode());
		}else {
			context.startActivity(intent);
		}
	}
	
	/**
	 * 传递参数
	 * @param info 服务信息
	 * @param context 上下文
	 */
	public static void transmitParams(AppInfo info, Context context) {
		// Parses and launches by the same rules as the plugin variant above; when a request code
		// is set, context is cast to Activity and used directly.
		if (!TextUtils.isEmpty(info.getParams())) {
			String temp = info.getParams();
			String[] ps = temp.split("&");
			if(TextUtils.equals(temp, ps[0].split("=")[0]+"=")){
				BaseToast.showToastNotRepeat(context, "服务网址为空！", SysCode.TOAST_TIME);
				return;
			}
			if(ps[0].split("=").length > 1 && TextUtils.equals(ps[0].split("=")[1], "999")){
				return;
			}
			for (int i = 0; i < ps.length; i++) {
				if (ps[i].split("=").length == 2) {
					intent.putExtra(ps[i].split("=")[0], ps[i].split("=")[1]);
				} else if (ps[i].split("=").length > 2) {
					int p = ps[i].indexOf("=");
					intent.putExtra(ps[i].substring(0, p),
							ps[i].substring(p + 1, ps[i].length()));
				}
			}
		}
		if (info.getIntnetParams() != null && info.getIntnetParams().size() > 0) {
			Set<String> keys = info.getIntnetParams().keySet();
			for (String key : keys) {
				intent.putExtra(key, info.getIntnetParams().get(key));
			}
		}
		// 回调函数
		if (StringUtils.isNotBlank(info.getCallbackMethod())) {
			intent.putExtra("callbackMethod", info.getCallbackMethod());
		}
		if (StringUtils.isNotBlank(info.getPageName())) {
			intent.putExtra("extra_url", info.getPageName());
		}
		if ((CrossActivity.class.getName().equals(intent.getComponent().getClassName()) && StringUtils
				.isBlank(intent.getStringExtra("extra_url")))) {
			// 没有页面地址时不跳转
		} else if (info.getRequestCode()!=null) {
			((Activity) context).startActivityForResult(intent, info.getRequestCode());
		}else {
			context.startActivity(intent);
		}
	}

	
	/**
	 * 获取包名
	 * 
	 * @param url
	 * @return
	 */
	private static String getPackageName(String url) {
		String[] urls = url.split("\\.");
		if (urls.length > 3) {
			return urls[0] + "." + urls[1] + "." + urls[2];
		}
		return null;
	}
	
	/**
	 * 将url转换为APP信息
	 * @param url
	 * @param appInfo
	 * @return url为空时返回null
	 */
	private static AppInfo exchangeUrlToApp(String url, AppInfo appInfo) {
		if (StringUtils.isNotBlank(url)) {
			try {
				// The first five characters are dropped, and the rest is split on '@' into at most
				// four parts: "LocalService@app@Base@url=a.html" gives service LocalService, type
				// app, url Base and params "url=a.html".
				url = url.substring(5, url.length());
				String[] ap = url.split("@", 4);
				appInfo.setApp("ct");
				appInfo.setService(ap[0]);
				appInfo.setType(ap[1]);
				appInfo.setUrl(ap[2]);
				if (ap.length > 3) {
					String params = "";
					for (int i = 3; i < ap.length; i++) {
						// Everything after the third '@' is one part, so "x@y" in the params stays
						// "x@y".
						params += ap[i];
					}
					appInfo.setParams(params);
				}
			} catch (Exception e) {
				// With fewer than three '@' parts, indexing throws, the error is logged, and
				// appInfo is still returned with only the fields set before the failure.
				Log.d("RootManager", "URL error");
			}
		} else {
			appInfo = null;
		}
		return appInfo;
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
	/**
	 * 下载监听
	 *
	 */
	public interface DownloadDialogListener {
		/**
		 * 实现下载
		 */
		public void download();
	}

}
