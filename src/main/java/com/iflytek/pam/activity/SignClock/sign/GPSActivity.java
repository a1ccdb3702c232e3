/*
 * Runs the location check-in screen: on start and on each refresh it starts a spinner, shows a
 * waiting text and asks LocationOnlyUtil for a location. The success callback stores the result,
 * fills in the date, time and address, and swaps the refresh button for the sign layout. The error
 * callback shows a network or locating message. Pressing the sign button passes the stored result
 * to VoiceRegisterActivity. The fields myLocationResultUtil and animation_rotate are shared
 * between the click handler, the callbacks and the spinner helpers.
 */
package com.iflytek.pam.activity.SignClock.sign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.pam.R;
import com.iflytek.pam.util.LocationOnlyUtil;
import com.iflytek.pam.util.LocationResultUtil;
import com.iflytek.sunflower.FlowerCollector;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class GPSActivity extends BaseActivity {
	@ViewInject(id = R.id.back_btn, listenerName = "onClick", methodName = "clickDeal")
	private ImageButton back_btn;
	@ViewInject(id = R.id.mLeftTextView)
	private TextView mLeftTextView;
	@ViewInject(id = R.id.mLeftImageView)
	private ImageView mLeftImageView;
	@ViewInject(id = R.id.mLeftBtnView, listenerName = "onClick", methodName = "clickDeal")
	private LinearLayout mLeftBtnLayout;
	@ViewInject(id = R.id.location_no_area)
	private ImageView location_no_area;
	@ViewInject(id = R.id.refresh_location_img)
	private ImageView mRefresh_location_img;
	@ViewInject(id = R.id.loactionView)
	private LinearLayout mLoactionView;
	@ViewInject(id = R.id.locationDateTextView)
	private TextView mLocationDateTextView;
	@ViewInject(id = R.id.locationTimeTextView)
	private TextView mLocationTimeTextView;
	@ViewInject(id = R.id.locationReusultTextView)
	private TextView mLocationReusultTextView;
	@ViewInject(id = R.id.sure_sign_btn_result, listenerName = "onClick", methodName = "clickDeal")
	private Button sure_sign_btn_result;
	@ViewInject(id = R.id.refresh_location_btn, listenerName = "onClick", methodName = "clickDeal")
	private LinearLayout mRefresh_location_btn;
	@ViewInject(id = R.id.sure_sign_layout_result)
	private LinearLayout mSure_sign_layout_result;
	@ViewInject(id = R.id.record, listenerName = "onClick", methodName = "clickDeal")
	private Button record;
	/**
	 * Request code passed with startActivityForResult when the sign button opens
	 * VoiceRegisterActivity.
	 */
	private static final int VOICE_REQUEST = 1001;
	/**
	 * Latest successful location result, set only in onResultListener and sent as an extra when
	 * signing; it is null until a location arrives, and the sign layout stays hidden until then.
	 */
	LocationResultUtil myLocationResultUtil;
	/**
	 * Spinner on the refresh icon; showGetLoactionView creates it and closeBtnAnim sets it back to
	 * null.
	 */
	Animation animation_rotate = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gps);
		// The spinner and waiting text go up before the request, so the screen shows progress
		// while the location is being fetched.
		showGetLoactionView();
		getLocation();
	}

	public void clickDeal(View view) {
		switch (view.getId()) {
		case R.id.mLeftBtnView:
		case R.id.back_btn:
			finish();
			break;
		case R.id.record:
			Intent intent = new Intent(GPSActivity.this,
					SignRecordActivity.class);
			startActivity(intent);
			break;
		case R.id.refresh_location_btn:
			showGetLoactionView();
			getLocation();
			break;
		case R.id.sure_sign_btn_result:
			Intent intent1 = new Intent(GPSActivity.this,
					VoiceRegisterActivity.class);
			// mSST is sent as 1, together with the last location result.
			intent1.putExtra("mSST", 1);
			intent1.putExtra("myLocationResultUtil", myLocationResultUtil);
			startActivityForResult(intent1, VOICE_REQUEST);
			break;
		default:
			break;
		}
	}

	private void getLocation() {
		// Constructing the anonymous LocationOnlyUtil is all this method does; no method is called
		// on the instance, and the outcome comes back through the two overrides below.
		new LocationOnlyUtil(GPSActivity.this) {
			@Override
			public void onResultListener(LocationResultUtil mLocationResultUtil) {
				myLocationResultUtil = mLocationResultUtil;
				// One timestamp feeds both views, so the date and the time text describe the same
				// instant.
				Date currentDate = Calendar.getInstance(Locale.getDefault())
						.getTime();
				SimpleDateFormat dateFormat;
				dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String date1 = dateFormat.format(currentDate);
				mLocationTimeTextView.setText(DateUtil.getServerTime(date1));

				// The date line is the year-month-day text plus, on a second line, the weekday
				// that DateUtil derives from the full timestamp string built above.
				dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
				mLocationDateTextView.setText(dateFormat.format(currentDate)
						+ "\n" + DateUtil.getWeekFarmat(date1));
				mLocationReusultTextView
						.setText(mLocationResultUtil.getAddress()
								+ "\n请点击打卡按钮进行打卡！");
				// The refresh button is swapped for the sign layout only here, so the user can
				// sign only after a successful fix.
				mRefresh_location_btn.setVisibility(View.GONE);
				mSure_sign_layout_result.setVisibility(View.VISIBLE);

				location_no_area.setImageResource(R.drawable.ic_locat_okay);
				closeBtnAnim();
			}

			@Override
			public void onErrorListener() {
				// When offline, showLocationError has already stopped the spinner; the null check
				// in closeBtnAnim lets this second call pass without a second cancel.
				showLocationError();
				closeBtnAnim();
			}
		};
	}

	private void showGetLoactionView() {
		// Rotates -720 degrees about the view's centre every 500 ms, repeated forever at a linear
		// rate: two counterclockwise turns per cycle, with no easing where cycles meet.
		animation_rotate = new RotateAnimation(0, -720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation_rotate.setRepeatCount(Animation.INFINITE);
		animation_rotate.setInterpolator(new LinearInterpolator());
		animation_rotate.setDuration(500);
		mRefresh_location_img.startAnimation(animation_rotate);
		
		mLoactionView.setVisibility(View.VISIBLE);
		// Two leading newlines push the status text down, the same as in the error texts.
		mLocationReusultTextView.setText("\n\n正在获取位置中...");
		mRefresh_location_btn.setVisibility(View.VISIBLE);
		mSure_sign_layout_result.setVisibility(View.GONE);

	}
	
	private void closeBtnAnim(){
		// Both the view's animation and the animation object are stopped; the field is then
		// nulled, so a later call skips the cancel.
		mRefresh_location_img.clearAnimation();
		if(animation_rotate != null){
			animation_rotate.cancel();
			animation_rotate = null;
		}
				
	}

	private void showLocationError() {
		// Without a network connection the screen asks the user to check it; otherwise it says
		// that locating failed.
		if (!NetUtils.isConnected(GPSActivity.this)) {
			BaseToast.DefaultToast(GPSActivity.this, "请检查您的网络连接", Toast.LENGTH_SHORT);
			mLoactionView.setVisibility(View.VISIBLE);
			mLocationReusultTextView.setText("\n\n请检查您的网络");
			mRefresh_location_btn.setVisibility(View.VISIBLE);
			mSure_sign_layout_result.setVisibility(View.GONE);
			closeBtnAnim();
		} else {
			// When online only the text changes; the refresh button is still visible from
			// showGetLoactionView, so the user can retry.
			mLocationReusultTextView.setText("\n\n定位失败，请点击刷新重试");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 移动数据统计分析
		FlowerCollector.onResume(this);
		// Page start and end use the same string resource, and the calls mirror each other:
		// onResume before onPageStart here, onPageEnd before onPause below.
		FlowerCollector.onPageStart(getString(R.string.collector_gps));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 移动数据统计分析
		FlowerCollector.onPageEnd(getString(R.string.collector_gps));
		FlowerCollector.onPause(this);
	}
}
