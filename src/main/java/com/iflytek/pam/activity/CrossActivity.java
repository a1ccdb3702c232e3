/*
 * Hosts a hybrid web page inside the base web activity. onCreate takes the address from the launch
 * extra, or else from a VIEW intent's "url" query parameter, and loads it. On the first creation
 * after a preference flag is set, it registers a download-complete receiver and starts an upgrade
 * check. The receiver, the upgrade callback and onActivityResult end either in refresh() or in an
 * APK install. onDestroy unregisters the receiver.
 */
package com.iflytek.pam.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebViewClient;

import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.croods.cross.update.IVersionHandler;
import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.hybrid.ConfigParser;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;
import com.iflytek.mobilex.utils.PreferencesUtils;
import com.iflytek.pam.R;
import com.iflytek.pam.application.PAMApplication;
import com.iflytek.pam.customview.floatWindow.DesktopLayout;
import com.iflytek.pam.customview.slideScroll.XCMoveView;
import com.iflytek.pam.props.SystemBarTintManager;
import com.iflytek.pam.util.SysCode;
import com.iflytek.pam.util.frameconfig.CrossLadder;
import com.iflytek.pam.util.frameconfig.CrossVersionHandler;
import com.iflytek.sunflower.FlowerCollector;

public class CrossActivity extends BaseWebActivity implements Handler.Callback {
	private static final String TAG = CrossActivity.class.getSimpleName();
	private BroadcastReceiver mUpdateReceiver = null;
	private PAMApplication application; // Global variable
	private static final String EXTRA_URL = "extra_url";
	private String url = "";
	private DesktopLayout mDesktopLayout;
	private XCMoveView moveiv;
	private long startTime;
	private Handler mhandler;

	/**
	 * Passes the address in the extra that onCreate reads first; the address is not checked here,
	 * and a blank one makes onCreate load nothing.
	 */
	public static void launch(Context context, String url) {
		Intent intent = new Intent(context, CrossActivity.class);
		intent.putExtra(EXTRA_URL, url);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView: when tinting is off, setStatusBarColor calls
		// requestWindowFeature, which the platform rejects once content is set.
		setStatusBarColor(getStatusBarColor());
		// 设置跨域领域首页
		setContentView(R.layout.activity_cross);
		// 启动检查更新
		initUpdateReceiver();
		Intent intent = getIntent();
		mhandler = new Handler(this);
		application = (PAMApplication) getApplicationContext();
		if (application != null) {
			application.addActivity(this);
		}
		// The extra wins, and a VIEW intent's data is read only when the extra is null or empty;
		// for example, a URI ending in ?url=page.html yields "page.html".
		url = intent.getStringExtra(EXTRA_URL);

		if (TextUtils.isEmpty(url)) {
			String action = intent.getAction();
			if (Intent.ACTION_VIEW.equals(action)) {
				Uri uri = intent.getData();
				if (uri != null) {
					url = uri.getQueryParameter("url");
				}
			}
		}

		if (StringUtils.isNotBlank(url)) {
			// A blank address after both lookups leaves the container empty; otherwise the address
			// goes through ConfigParser.parseUrl before loading.
			loadUrl(ConfigParser.parseUrl(url));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Remove destroy activity
		if (application != null) {
			application.deleteActivity(this);
		}
		// This field is set only when initUpdateReceiver passed its preference check, so it may be
		// null here; clearing it prevents a second unregister.
		if (null != mUpdateReceiver) {
			unregisterReceiver(mUpdateReceiver);
			mUpdateReceiver = null;
		}
	}

	@Override
	protected ViewGroup buildWebContainer() {
		return (ViewGroup) findViewById(R.id.cross_container);
	}

	/**
	 * Top of the visible window frame in screen pixels. It is refreshed on every focus change and
	 * subtracted from raw touch Y in the floating layout.
	 */
	int top;

	/**
	 * Last touch position on the floating layout: raw screen X, and raw Y minus top.
	 */
	float x;
	float y;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		top = rect.top;// 获取状态栏高度
		Log.i("top", "" + top);
	}

	/**
	 * The floating layout's listener consumes every touch event; a press records its local start
	 * point and finishes this activity.
	 */
	private void createDesktopLayout() {
		mDesktopLayout = new DesktopLayout(this);
		mDesktopLayout.setOnTouchListener(new View.OnTouchListener() {
			float mTouchStartX;
			float mTouchStartY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				x = event.getRawX();
				y = event.getRawY() - top;

				Log.i("startP", "startX" + mTouchStartX + "====startY"
						+ mTouchStartY);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mTouchStartX = event.getX();
					mTouchStartY = event.getY();
					Log.i("startP", "startX" + mTouchStartX + "====startY"
							+ mTouchStartY);
					finish();
					break;
				}
				return true;

			}

		});

	}

	@Override
	public void onReceivedError(int errorCode, String description,
			String failingUrl) {
		// Only a failed host lookup gives reload = false; every other WebViewClient error code
		// gives true.
		boolean reload = (errorCode != WebViewClient.ERROR_HOST_LOOKUP) ? true : false;
		displayError("Application Error", description + " (" + failingUrl + ")", "OK", reload);
	}

	@Override
	public void displayError(final String title, final String message, final String button, final boolean reload) {

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes only on RESULT_OK for the INTENT_ROOTCODE request; any other result is left to
		// the base class.
		if (resultCode == Activity.RESULT_OK && requestCode == SysCode.INTENT_CODE.INTENT_ROOTCODE) {
			refresh();
		}
	}

	private void initUpdateReceiver() {
		if (null != mUpdateReceiver) {
			return;
		}

		// The flag acts once. When it is false, the method returns without a receiver or an
		// upgrade check. When it is true, it is cleared at once, so the next creation skips this
		// setup.
		boolean hasApkInstall = PreferencesUtils.getBoolean(this, "APK_INSTALL");

		if (!hasApkInstall) {
			return;
		} else {
			PreferencesUtils.putBoolean(this, "APK_INSTALL", false);
		}

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		mUpdateReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (null == intent)
					return;

				String action = intent.getAction();
				if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
					// The defaults differ (-1 for a missing extra, -2 for a missing stored id), so
					// a broadcast never matches when either value is absent.
					long completeDownloadId = intent.getLongExtra(
							DownloadManager.EXTRA_DOWNLOAD_ID, -1);
					long downloadId = PreferencesUtils.getLong(context,
							"croods.upgrade.download.id", -2);
					if (completeDownloadId == downloadId) {
						installAPP(context, downloadId);
					}
				}
			}
		};
		registerReceiver(mUpdateReceiver, intentFilter);

		// The upgrade check starts after the receiver is registered. Its callback calls refresh()
		// when CrossVersionHandler reports WHAT_REFRESH.
		CrossLadder ladder = new CrossLadder();
		IVersionHandler handler = new CrossVersionHandler(this, new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				UnicLog.i(TAG, "msg:" + msg.what);
				if (CrossVersionHandler.WHAT_REFRESH == msg.what) {
					CrossActivity.this.refresh();
				}
				return false;
			}
		});
		ladder.upgrade(this, handler);
	}

	@Override
	public Object onMessage(final String id, Object data) {
		return super.onMessage(id, data);
	}

	private void installAPP(Context context, long downloadId) {

		DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Intent install = new Intent(Intent.ACTION_VIEW);
		// A null URI ends the method without starting any activity.
		Uri downloadFileUri = dManager.getUriForDownloadedFile(downloadId);
		if (downloadFileUri == null) {
			return;
		}
		install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
		// NEW_TASK lets the install screen start from whatever context the receiver was given.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(install);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setStatusBarColor(int color) {
		// Resolves the resource id to a color and boxes it so the Integer overload is chosen;
		// passing the bare int would call this method again.
		setStatusBarColor(Integer.valueOf(getResources().getColor(color)));
	}

	/**
	 * True only for one exact device model string after trimming; that model always gets the
	 * no-title fallback.
	 */
	private boolean isSpecPhone() {
		String model = Build.MODEL.trim();
		if ("Redmi Note 2".equals(model)) {
			return true;
		} else {
			return false;
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setStatusBarColor(Integer color) {
		// Tinting needs all three conditions. Because openStatusBar returns false here, this class
		// takes the else branch unless a subclass overrides it.
		if (openStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isSpecPhone()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// create our manager instance after the content view is set
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			// set status bar tint color
			tintManager.setStatusBarTintColor(color);
			// enable status bar tint
			tintManager.setStatusBarTintEnabled(true);
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
	}

	/**
	 * Subclass hook; the transparent default matters only when openStatusBar is overridden to
	 * return true.
	 */
	protected int getStatusBarColor() {
		return android.R.color.transparent;
	}

	protected boolean openStatusBar() {
		return false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {

		// Message code 12420 sent to mhandler reloads the web view. Other codes are ignored, and
		// returning false marks the message as not consumed.
		case 12420:
			mAppView.reload();
			break;
		}
		return false;
	}

	/**
	 * 读秒
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 监控Visit在哪个页面
		FlowerCollector.onResume(this);
		// 可以自定义登录页面
		FlowerCollector.onPageStart(getString(R.string.collector_login));
	}

	/**
	 * 读秒
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// 监控Visit在哪个页面
		FlowerCollector.onPageEnd(getString(R.string.collector_login));
		FlowerCollector.onPause(this);
	}
}
