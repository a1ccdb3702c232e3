/*
 * Asks the logged-in user to re-enter their password before an attendance clock-in is sent, and
 * submits the clock-in only when the password matches. onCreate prepares the Handler, the
 * VolleyUtil request helper and the location passed in by the launching screen. The confirm button
 * checks the network and the input, hashes the trimmed input and compares it with the stored
 * password, then goSign posts the user id and location as JSON. The server reply comes back to
 * handleMessage through mHandler, which shows a toast and closes the screen on success.
 */
package com.iflytek.pam.activity.SignClock.sign;

import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.pam.R;
import com.iflytek.pam.application.PAMApplication;
import com.iflytek.pam.domain.ClockRecordDto;
import com.iflytek.pam.util.CommUtil;
import com.iflytek.pam.util.LocationResultUtil;
import com.iflytek.pam.util.SoapResult;
import com.iflytek.pam.util.SysCode;
import com.iflytek.pam.util.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

/**
 *@Title SurePwdActivity.java
 *@Description 考勤打卡前确认登录密码，密码正确后提交打卡。
 *
 */
public class SurePwdActivity extends BaseActivity implements Callback{

	/**
	 * Views are bound by the ViewInject framework; those that declare listenerName and methodName
	 * send their taps to click.
	 */
	@ViewInject(id = R.id.mLeftBtnView, listenerName = "onClick", methodName = "click")
	private LinearLayout mLeftBtnLayout;
	@ViewInject(id = R.id.mRightBtnView, listenerName = "onClick", methodName = "click")
	private LinearLayout mRightBtnLayout;
	@ViewInject(id = R.id.mLeftImageView)
	private ImageView mLeftImageView;
	@ViewInject(id = R.id.mRightImageView)
	private ImageView mRightImageView;
	@ViewInject(id = R.id.mLeftTextView)
	private TextView mLeftTextView;
	@ViewInject(id = R.id.mTitleTextView)
	private TextView titleTextView;
	@ViewInject(id = R.id.account_pwd)
	private EditText pwdEditText;
	@ViewInject(id = R.id.sure_pwd,listenerName="onClick",methodName="click")
	private Button sureButton;
	/**
	 * 身份验证
	 */
	private IdentityVerifier mIdVerifier;
	private Gson gson = new Gson();
	private Handler mHandler;
	private VolleyUtil mVolleyUtil;

	//全局变量
	private PAMApplication iFlyApp = null;
	
	/**
	 * Location captured by the previous screen and received as a serializable intent extra; goSign
	 * reads the longitude, latitude and address from it.
	 */
	LocationResultUtil myLocationResultUtil;
	/**
	 *@Description 初始化
	 *@param savedInstanceState
	 *@see com.iflytek.android.framework.base.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sure_pwd);
		iFlyApp = (PAMApplication) getApplication();
		mIdVerifier = iFlyApp.initIdentityVerifier();
		// initData must run before any tap is handled, because goSign uses mVolleyUtil and
		// myLocationResultUtil, which initData sets.
		initData();
		initView();
	}

	/**
	 *@Description 初始化titleTextView，leftBtnlayout，rightBtnLayout
	 */
	private void initView() {
		titleTextView.setText("考勤打卡");
		mLeftTextView.setTextColor(0xff666666);
		mLeftBtnLayout.setVisibility(View.VISIBLE);
		mRightBtnLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public void click(View mView){
		switch(mView.getId()){
		case R.id.mLeftBtnView://返回键
			finish();
			break;
		case R.id.sure_pwd://确认按钮
			// The network check comes first, so with no connection neither the password check nor
			// the request happens.
			if(!NetUtils.isConnected(SurePwdActivity.this)){
				BaseToast.showToastNotRepeat(SurePwdActivity.this, "请检查网络连接", Toast.LENGTH_SHORT);
				return;
			}
			// isNotBlank treats whitespace-only input as empty, so typing only spaces shows the
			// prompt instead of a hash check.
			if(StringUtils.isNotBlank(pwdEditText.getText().toString())){
				surePwd();
			}else{
				BaseToast.showToastNotRepeat(SurePwdActivity.this, "请先输入密码", Toast.LENGTH_SHORT);
			}
			break;
		default:break;
		}
	}
	/**
	 *@Description 确定密码 
	 */
	private void surePwd() {
		// Leading and trailing spaces are trimmed before hashing, so " abc " and "abc" produce the
		// same result; on a mismatch the field is cleared for a new attempt.
		if(CommUtil.getMD5Result(pwdEditText.getText().toString().trim(), 1).equals(iFlyApp.getUserInfo().getUser().getPassword())){
			goSign();
		}else{
			BaseToast.showToastNotRepeat(SurePwdActivity.this, "请输入正确的密码", SysCode.TOAST_TIME);
			pwdEditText.setText("");
		}
	}
	
	/**
	 * 打卡接口
	 */
	private void goSign(){
		ClockRecordDto clockRecordDto=new ClockRecordDto();
		//参数赋值
		clockRecordDto.setUserId(iFlyApp.getUserInfo().getUserDetail().getUserId());
		clockRecordDto.setLongitude(String.valueOf(myLocationResultUtil.getLongitude()));
		// The latitude is stored in the DTO field named dimension.
		clockRecordDto.setDimension(String.valueOf(myLocationResultUtil.getLatitude()));
		clockRecordDto.setClockAddress(myLocationResultUtil.getAddress());
		//打卡参数
		Map<String, String> dto = new HashMap<String, String>();
		// The whole DTO is sent as a single JSON string under one form key rather than as separate
		// parameters.
		dto.put("clockRecordDto", gson.toJson(clockRecordDto));
		// The reply is delivered to mHandler with what set to HANDLER_FIRST, which is the case
		// that handleMessage matches.
		mVolleyUtil.init("3d1d8b9884fb4b95886c352e8bb88ef6", dto,
				SysCode.HANDLE_MSG.HANDLER_FIRST, true, true, "打卡中。。。");
	}
	
	/**
	 *@Description 参数初始化   
	 */
	private void initData() {
		// Passing this as the callback makes handleMessage receive every message posted to
		// mHandler.
		mHandler = new Handler(this);
		mVolleyUtil = new VolleyUtil(this, mHandler);
		iFlyApp = (PAMApplication) getApplicationContext();
		myLocationResultUtil=(LocationResultUtil) getIntent().getSerializableExtra("myLocationResultUtil");
	}
	/**
	 *@Description 获取返回信息
	 *@param mMessage
	 *@return
	 *@see android.os.Handler.Callback#handleMessage(android.os.Message)
	 */
	@Override
	public boolean handleMessage(Message mMessage) {
		// The cast assumes that every message on mHandler carries a SoapResult in obj.
		SoapResult mSoapResult = (SoapResult) mMessage.obj;
		switch (mMessage.what) {
		case SysCode.HANDLE_MSG.HANDLER_FIRST://打卡
			if(mSoapResult.isFlag()){
				BaseToast.showToastNotRepeat(SurePwdActivity.this, "打卡成功", SysCode.TOAST_TIME);
				finish();
			}else{
				BaseToast.showToastNotRepeat(SurePwdActivity.this, mSoapResult.getErrorName(), SysCode.TOAST_TIME);
			}
			break;
		default:
			break;
		}
		// Returning false also lets the Handler run its own handleMessage, which does nothing for
		// a plain Handler.
		return false;
	}
	
}
