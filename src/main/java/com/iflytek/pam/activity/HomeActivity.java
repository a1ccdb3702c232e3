/*
 * Runs the main screen. Four fragments share one container, and a bottom menu of four tabs picks
 * which one is visible, with the field fragment tracking the current one. initFragment fills
 * mFragmentList, which every show/hide pass walks, so it must run before loadFragment. A Handler
 * closes the double-back exit window. An event bus delivers a Boolean that decides whether back
 * posts a dialog request instead of exiting.
 */
package com.iflytek.pam.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.android.framework.activity.ActivityTack;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.mobilex.hybrid.ActivityInterface;
import com.iflytek.mobilex.hybrid.IFlyWebView;
import com.iflytek.pam.R;
import com.iflytek.pam.application.PAMApplication;
import com.iflytek.pam.domain.AppInfo;
import com.iflytek.pam.fragment.HomeFragment;
import com.iflytek.pam.fragment.MineFragment;
import com.iflytek.pam.fragment.PoorFamilyFragment;
import com.iflytek.pam.fragment.RecordFragment;
import com.iflytek.pam.plugins.CIPRoutePlugin;
import com.iflytek.pam.util.MessageBus;
import com.iflytek.pam.util.SysCode;
import com.iflytek.pam.util.VolleyUtil;
import com.iflytek.pushclient.PushManager;
import com.iflytek.sunflower.FlowerCollector;
import com.squareup.otto.BasicBus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends FragmentActivity implements Handler.Callback, View.OnClickListener {
	private RelativeLayout homeView, serviceView, discoverView, mineView;
	private ImageView homeImg, serviceImg, discoverImg, mineImg, newStatus;
	private TextView homeTxt, typeTxt, discoverTxt, mineTxt;
	private FrameLayout contentView;
	/**
	 * True for 2000 ms after a first back press; a second press inside that window ends the
	 * process.
	 */
	private boolean isExit = false;
	private Handler handler;
	private PAMApplication application; // Global variable
	private HomeFragment mHomeFragment;
	private PoorFamilyFragment mServiceFragment;
	private RecordFragment mDiscoverFragment;
	private MineFragment mMineFragment;
	/**
	 * The fragment on screen. It starts as the home fragment and changes only through
	 * loadFragment, loadFragmentBug or onNewIntent.
	 */
	private Fragment fragment;
	private VolleyUtil mVolleyUtil;
	private Intent intentService;
	/**
	 * Set only by the Boolean bus event; while it is true, back posts to the bus instead of
	 * starting the exit sequence.
	 */
	private boolean showUpdateDialog = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards INTENT_ROOTCODE results only to the service or discover fragment, and only when
		// that tab is on screen; the other tabs get nothing.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == SysCode.INTENT_CODE.INTENT_ROOTCODE) {
				if (fragment instanceof PoorFamilyFragment) {
					mServiceFragment.onActivityResult(requestCode, resultCode, data);
				} else if (fragment instanceof RecordFragment) {
					mDiscoverFragment.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}

	// 页面交互插件
	public ActivityInterface activityInterface;
	public CIPRoutePlugin cipRoutePlugin;
	// 插件跨页面Intent传递参数
	public AppInfo appInfo;
	public String url, type;
	public IFlyWebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		handler = new Handler(this);
		application = (PAMApplication) getApplication();
		if (application != null) {
			application.addActivity(this);
		}

		mVolleyUtil = new VolleyUtil(HomeActivity.this, handler);

		// Paired with unregister in onDestroy; until then both excuteAction methods receive
		// matching posts.
		mBasicBus.register(this);

		initView();
		initFragment();
		// A "mine" extra opens the mine tab; any other value, or none, shows the home fragment
		// chosen by initFragment.
		String type = getIntent().getStringExtra("type");
		if (StringUtils.isNotBlank(type) && "mine".equals(type)) {
			jumpMineFragment();
		} else {
			loadFragment(fragment);
		}
	}

	private void initView() {
		contentView = (FrameLayout) findViewById(R.id.home_content);
		homeView = (RelativeLayout) findViewById(R.id.home_menu_home);
		homeView.setOnClickListener(this);
		serviceView = (RelativeLayout) findViewById(R.id.home_menu_service);
		serviceView.setOnClickListener(this);
		discoverView = (RelativeLayout) findViewById(R.id.home_menu_discover);
		discoverView.setOnClickListener(this);
		mineView = (RelativeLayout) findViewById(R.id.home_menu_mine);
		mineView.setOnClickListener(this);

		homeImg = (ImageView) findViewById(R.id.home_menu_home_icon);
		serviceImg = (ImageView) findViewById(R.id.home_menu_service_icon);
		discoverImg = (ImageView) findViewById(R.id.home_menu_discover_icon);
		mineImg = (ImageView) findViewById(R.id.home_menu_mine_icon);

		homeTxt = (TextView) findViewById(R.id.home_menu_home_txt);
		typeTxt = (TextView) findViewById(R.id.home_menu_type_txt);
		discoverTxt = (TextView) findViewById(R.id.home_menu_discover_txt);
		mineTxt = (TextView) findViewById(R.id.home_menu_mine_txt);

		newStatus = (ImageView) findViewById(R.id.iv_new_status);
	}

	private void initFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// After recreation the manager already holds fragments under these tags, so they are
		// reused instead of added twice. New ones get the same tags so a later recreation finds
		// them.
		mHomeFragment = (HomeFragment) fm.findFragmentByTag("home");
		if (mHomeFragment == null) {
			mHomeFragment = new HomeFragment();
			ft.add(R.id.home_content, mHomeFragment, "home");// 容器id，fragment，标记
		}
		fragment = mHomeFragment;
		// The list order is home, service, discover, mine, and loadFragment walks it in that
		// order. The list only grows, so initFragment must run only once per instance.
		mFragmentList.add(mHomeFragment);

		mServiceFragment = (PoorFamilyFragment) fm.findFragmentByTag("type");
		if (mServiceFragment == null) {
			mServiceFragment = new PoorFamilyFragment();
			ft.add(R.id.home_content, mServiceFragment, "type");
		}
		mFragmentList.add(mServiceFragment);
		mServiceFragment.isRepeat = false;

		mDiscoverFragment = (RecordFragment) fm.findFragmentByTag("recommend");
		if (mDiscoverFragment == null) {
			mDiscoverFragment = new RecordFragment();
			ft.add(R.id.home_content, mDiscoverFragment, "recommend");
		}
		mFragmentList.add(mDiscoverFragment);
		mDiscoverFragment.isRepeat = false;

		mMineFragment = (MineFragment) fm.findFragmentByTag("mine");
		if (mMineFragment == null) {
			mMineFragment = new MineFragment();
			ft.add(R.id.home_content, mMineFragment, "mine");
		}
		mMineFragment.isRepeat = false;
		mFragmentList.add(mMineFragment);

		// One commit adds all four fragments. All stay visible until the following load call hides
		// three of them.
		ft.commit();
	}

	private List<Fragment> mFragmentList = new ArrayList<Fragment>();

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void loadFragment(Fragment fragment1) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (Fragment f : mFragmentList) {
			if (f == fragment1) {
				ft.show(fragment1);
				fragment = fragment1;
			} else {
				ft.hide(f);
			}
		}
		ft.commit();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void loadFragmentBug(Fragment fragment1) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (Fragment f : mFragmentList) {
			if (f == fragment1) {
				ft.show(fragment1);
				fragment = fragment1;
			} else {
				ft.hide(f);
			}
		}
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		// Each tab first greys all four through changeState, then highlights its own icon and
		// text, then shows its fragment.
		switch (v.getId()) {
		case R.id.home_menu_home:
			changeState();
			homeImg.setBackgroundResource(R.drawable.home_menu_home_select);
			homeTxt.setTextColor(getResources().getColor(R.color.home_green_text));
			loadFragment(mHomeFragment);
			break;
		case R.id.home_menu_service:
			changeState();
			serviceImg.setBackgroundResource(R.drawable.home_menu_service_select);
			typeTxt.setTextColor(getResources().getColor(R.color.home_green_text));
			// isShow is set only for the service tab, both here and in jumpServiceFragment.
			mServiceFragment.isShow = true;
			loadFragment(mServiceFragment);
			break;
		case R.id.home_menu_discover:
			changeState();
			discoverImg.setBackgroundResource(R.drawable.home_menu_discover_select);
			discoverTxt.setTextColor(getResources().getColor(R.color.home_green_text));
			loadFragment(mDiscoverFragment);
			break;
		case R.id.home_menu_mine:
			changeState();
			mineImg.setBackgroundResource(R.drawable.home_menu_mine_select);
			mineTxt.setTextColor(getResources().getColor(R.color.home_green_text));
			loadFragment(mMineFragment);
			break;
		}
	}

	public void setNewStatus(boolean status) {
		if (status) {
			newStatus.setVisibility(View.VISIBLE);
		} else {
			newStatus.setVisibility(View.GONE);
		}
	}

	private void changeState() {
		homeImg.setBackgroundResource(R.drawable.home_menu_home_unselect);
		homeTxt.setTextColor(getResources().getColor(R.color.gray));
		serviceImg.setBackgroundResource(R.drawable.home_menu_service_unselect);
		typeTxt.setTextColor(getResources().getColor(R.color.gray));
		discoverImg.setBackgroundResource(R.drawable.home_menu_discover_unselect);
		discoverTxt.setTextColor(getResources().getColor(R.color.gray));
		mineImg.setBackgroundResource(R.drawable.home_menu_mine_unselect);
		mineTxt.setTextColor(getResources().getColor(R.color.gray));
	}

	/**
	 * 退出程序
	 */
	private void exit() {
		// Example: back at t=0 sets isExit and schedules HOME_EXIT for t=2000. Back at t=1500
		// exits, while back at t=2500 finds isExit cleared and opens a new window.
		if (!isExit) {
			isExit = true;
			BaseToast.showToastNotRepeat(this, "再按一次退出程序", SysCode.TOAST_TIME);
			Message message = new Message();
			message.what = SysCode.HANDLE_MSG.HOME_EXIT;
			handler.sendMessageDelayed(message, 2000);
		} else {
			// 停止推送
			PushManager.stopWork(this);
			// 退出程序，销毁所有activity
			ActivityTack.getInstanse().exit();
			// Runs after push work is stopped and every activity tracked by ActivityTack is
			// finished, ending the process.
			System.exit(0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下的如果是BACK
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Both branches return false without calling super, so back never finishes this
			// activity through the default path.
			if (showUpdateDialog) {
				mBasicBus.post("showDialog");
				return false;
			} else {
				exit();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// The delayed message closes the exit window that exit() opened.
		case SysCode.HANDLE_MSG.HOME_EXIT:
			isExit = false;
			break;
		}
		return false;
	}

	public void jumpServiceFragment() {
		changeState();
		serviceImg.setBackgroundResource(R.drawable.home_menu_service_select);
		typeTxt.setTextColor(getResources().getColor(R.color.home_green_text));
		mServiceFragment.isShow = true;
		// Uses the commit that tolerates state loss, unlike the tab clicks, so calling it after
		// state is saved does not throw.
		loadFragmentBug(mServiceFragment);
	}

	public void jumpMineFragment() {
		changeState();
		mineImg.setBackgroundResource(R.drawable.home_menu_mine_select);
		mineTxt.setTextColor(getResources().getColor(R.color.home_green_text));
		loadFragmentBug(mMineFragment);
	}

	/**
	 * The field initializer runs at construction, so the bus exists before onCreate registers this
	 * activity.
	 */
	public BasicBus mBasicBus = MessageBus.getBusInstance();

	/**
	 * Otto picks the subscriber by event type: String posts arrive here, and Boolean posts arrive
	 * in the method below.
	 */
	@Subscribe
	public void excuteAction(final String code){

	}

	@Subscribe
	public void excuteAction(Boolean b) {
		showUpdateDialog = b;
	}

	public void changeService() {
		mServiceFragment.isRepeat = false;
	}

	public void changeMine() {
		mMineFragment.isRepeat = false;
	}

	public void changeDiscover() {
		mDiscoverFragment.isRepeat = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mBasicBus.unregister(this);
		// Stops a service only when an intent was stored in intentService.
		if (null != intentService) {
			stopService(intentService);
		}
		if (application != null) {
			application.deleteActivity(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		FlowerCollector.onResume(this);
		FlowerCollector.onPageStart(getString(R.string.collector_home));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String type = intent.getStringExtra("type");
		// Unlike onCreate, a type other than "mine" or "home" leaves the current tab as it is;
		// "home" sets fragment first and uses the normal commit.
		if (StringUtils.isNotBlank(type) && "mine".equals(type)) {
			jumpMineFragment();
		} else if ("home".equals(type)) {
			fragment = mHomeFragment;
			changeState();
			homeImg.setBackgroundResource(R.drawable.home_menu_home_select);
			homeTxt.setTextColor(getResources().getColor(R.color.home_green_text));
			loadFragment(fragment);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the home page timer before pausing the session, the reverse of onResume's order.
		FlowerCollector.onPageEnd(getString(R.string.collector_home));
		FlowerCollector.onPause(this);
	}
}
