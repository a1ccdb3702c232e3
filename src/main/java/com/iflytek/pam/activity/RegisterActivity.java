/*
 * Drives one screen for both registration (type "0") and password reset (type "1"). It requests an
 * SMS code behind a 60-second countdown, then submits phone, password and code. Fields are bound
 * through @ViewInject, and clicks go through clickDeal. Every edit re-runs testCanSubmit, which
 * swaps a disabled-looking button for the real one. Requests go through VolleyUtil, and the
 * results come back as SoapResult messages to handleMessage, keyed by HANDLER_FIRST for submit and
 * HANDLER_SECOND for the code request.
 */
package com.iflytek.pam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.pam.R;
import com.iflytek.pam.application.PAMApplication;
import com.iflytek.pam.base.RootActivity;
import com.iflytek.pam.domain.DutyPersonDto;
import com.iflytek.pam.util.CommUtil;
import com.iflytek.pam.util.NetStateUtil;
import com.iflytek.pam.util.SoapResult;
import com.iflytek.pam.util.SysCode;
import com.iflytek.pam.util.VolleyUtil;
import com.iflytek.sunflower.FlowerCollector;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册
 */
public class RegisterActivity extends RootActivity implements Handler.Callback {

	// 定义查询监听
	private Handler mHandler;
	// 查询接口
	private VolleyUtil mVolleyUtil;
	// 手机号
	@ViewInject(id = R.id.register_editPhone)
	private EditText mEtPhone;
	// 验证码
	@ViewInject(id = R.id.register_editValidate)
	private EditText mEtValiNum;
	/**
	 * Its text is set only inside the type branches of onCreate.
	 */
	@ViewInject(id = R.id.title_tv)
	private TextView title_tv;
	// 获取验证码
	@ViewInject(id = R.id.register_tv_getvalidate, listenerName = "onClick", methodName = "clickDeal")
	private TextView mTvGetNum;

	/**
	 * Created lazily on the first code request and reused by later ones.
	 */
	private CountDownTimer mTimer = null;

	// 计时总时长
	private final int TOTAL_TIME = 60 * 1000;
	//眼睛
	@ViewInject(id = R.id.eye,listenerName = "onClick", methodName = "clickDeal")
	private ImageView validate_eyes;
	//返回键
	@ViewInject(id = R.id.back_btn,listenerName = "onClick", methodName = "clickDeal")
	private ImageButton back;
	
	// 密码
	@ViewInject(id = R.id.register_editPass)
	private EditText mEtPwd;

	// 下一步
	@ViewInject(id = R.id.btn_next, listenerName = "onClick", methodName = "clickDeal")
	private Button mBtnNext;
	//未填写完整
		@ViewInject(id = R.id.btn_next_error)
		private Button btn_next_error;
	/**
	 * "0" or "1" decides the title, whether the phone is editable, and which payload the next
	 * button sends.
	 */
	private String type;
	private PAMApplication application;
	private Gson gson = new Gson();
	/**
	 * Collects identity fields from the intent in onCreate, then phone, password and code on
	 * submit, and is sent as JSON.
	 */
	private DutyPersonDto dutyPersonDto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		dutyPersonDto = new DutyPersonDto();
		application = (PAMApplication) getApplication();
		mHandler = new Handler(this);
		// The handler passed here is how request results reach handleMessage.
		mVolleyUtil = new VolleyUtil(this, mHandler);
   type = getIntent().getStringExtra("type");
   if ("0".equals(type)) {
	   // In registration the phone cannot be edited. It and the identity fields are filled only
	   // when the intent carries a non-blank phone, and only then is the title set.
	   mEtPhone.setEnabled(false);
	   if(StringUtils.isNotBlank(getIntent().getStringExtra("phone"))){
		   mEtPhone.setText(getIntent().getStringExtra("phone"));
		   dutyPersonDto.setPersonId(getIntent().getStringExtra("idCard"));
		   dutyPersonDto.setVillage(getIntent().getStringExtra("village"));
		   dutyPersonDto.setName(getIntent().getStringExtra("name"));
		   title_tv.setText("注册");
	   }
	}else if ("1".equals(type)) {
		title_tv.setText("找回密码");
	}
		initListener();
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() { // 对文本输入框进行监听
		// All three fields re-run testCanSubmit after each change, so button visibility tracks the
		// current input.
		mEtPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				testCanSubmit();
			}
		});
		mEtPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				testCanSubmit();

			}
		});
		mEtValiNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				testCanSubmit(); 
			}
		});
	}

	/**
	 * 设置下一步按钮
	 */
	private void testCanSubmit() {
		// Trims before the blank check, so a password of only spaces counts as empty and keeps the
		// error button shown.
		if (StringUtils.isBlank(mEtPwd.getText().toString().trim())
				|| StringUtils.isBlank(mEtPhone.getText().toString().trim())
				|| StringUtils.isBlank(mEtValiNum.getText().toString().trim())) {
			btn_next_error.setVisibility(View.VISIBLE);
			mBtnNext.setVisibility(View.GONE);
		} else {
			btn_next_error.setVisibility(View.GONE);
			mBtnNext.setVisibility(View.VISIBLE);
		}
	}

	private void startTimer() {
		// The code button stays unclickable until onFinish resets it.
		mTvGetNum.setClickable(false);
		if (mTimer == null) {
			mTimer = new CountDownTimer(TOTAL_TIME, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					// Ticks every 1000 ms and shows whole seconds left; for example 45000 ms
					// remaining shows 45.
					mTvGetNum.setText(String
							.format("发送验证码(%1$s)",
									String.valueOf(millisUntilFinished / 1000)));
					mTvGetNum.setTextColor(getResources().getColor(
							R.color.comm_gray3));
				}

				@Override
				public void onFinish() {
					resetCodeBtnOnFinish();
				}
			};
		}
		// Each start restarts the countdown from the full 60 seconds.
		mTimer.start();
	}

	/**
	 * 点击事件
	 */
	public void clickDeal(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.eye://眼睛
			// Compares against the shared PasswordTransformationMethod instance to tell whether
			// the password is currently hidden.
			if(PasswordTransformationMethod.getInstance() == mEtPwd.getTransformationMethod()){//密码不可见
				mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				validate_eyes.setImageResource(R.drawable.icon_eye_gray);
			}else{//密码可见:设置密码不可见
				mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				validate_eyes.setImageResource(R.drawable.icon_eye_gray_closed);
			}
			break;
		case R.id.btn_next:
			// The checks run in order: blanks, phone format, then password format. The first
			// failure shows a toast and nothing is sent.
			if (vertifyInfo()) {// 验证信息正确
				if (!CommUtil.isMobilePhone(mEtPhone.getText().toString())) {
					BaseToast.showToastNotRepeat(RegisterActivity.this,
							"请输入正确格式的手机号！", SysCode.TOAST_TIME);
				} else if (!CommUtil.isMatcherPassword(mEtPwd.getText()
						.toString())) {
					BaseToast
							.showToastNotRepeat(RegisterActivity.this, "密码格式不正确！",
									SysCode.TOAST_TIME);
				} else{// 注册or找回密码
					// Registration sends the DTO as JSON under the single key "registerDto".
					if("0".equals(type)){
						Map<String, String> dataMap = new HashMap<String, String>();
						dutyPersonDto.setPhone(mEtPhone.getText().toString());
						dutyPersonDto.setPassword(mEtPwd.getText().toString());
						dutyPersonDto.setVeriCode(mEtValiNum.getText().toString());
						dataMap.put("registerDto",gson.toJson(dutyPersonDto));
						mVolleyUtil.init("b1dd059c882f42429f9f9a415e4e665d",
								dataMap, SysCode.HANDLE_MSG.HANDLER_FIRST, true, true,"注册中...");
					}else if("1".equals(type)){
						// Reset builds a flat map, serializes it to JSON, and wraps it under
						// "queryDto". Quote characters are stripped from the code, and the account
						// is sent empty.
						Map<String, String> dataMap = new HashMap<String, String>();
						dataMap.put("account", "");
						dataMap.put("password", mEtPwd.getText().toString());
						dataMap.put("userPhone", mEtPhone.getText().toString());
						dataMap.put("messageCode", mEtValiNum.getText().toString().replace("\"", ""));
						dataMap.put("type", "1");
						Map<String,String> dto = new HashMap<String, String>();
						dto.put("queryDto", gson.toJson(dataMap));
						
						mVolleyUtil.init("7cd72af1c99d411eaa4f04fa8527cebe",
								dto, SysCode.HANDLE_MSG.HANDLER_FIRST, true, true,"注册中...");
					}
				}
			}
			break;
		case R.id.register_tv_getvalidate:
			// 获取验证码
			// 判断手机号是否为空
			if (StringUtils.isBlank(mEtPhone.getText().toString())) {
				BaseToast
						.showToastNotRepeat(getApplicationContext(), "请输入手机号", SysCode.TOAST_TIME);
			}
			// 判断手机号是否正确
			else if (!CommUtil.isMobilePhone(mEtPhone.getText().toString())) {
				BaseToast.showToastNotRepeat(getApplicationContext(),
						"请输入正确的手机号", SysCode.TOAST_TIME);
			} else if (NetStateUtil.isNetworkConnected(this)) {
				Map<String, String> dataMap = new HashMap<String, String>();
				dataMap.put("phone", mEtPhone.getText().toString());
				mVolleyUtil.init("0116173bffb04629be3b69d36e3060be",
						dataMap, SysCode.HANDLE_MSG.HANDLER_SECOND, true, true,"获取验证码...");
				startTimer();
			} else {
				BaseToast.showToastNotRepeat(this, "网络未连接，请先连接网络！", SysCode.TOAST_TIME);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 重置验证码按钮
	 */
	private void resetCodeBtnOnFinish() {
		mTvGetNum.setClickable(true);
		mTvGetNum.setTextColor(getResources().getColor(R.color.black));
		mTvGetNum.setText("点击重发");
	}

	/**
	 * Checks only phone and password for blanks; an empty code is not rejected here.
	 */
	private boolean vertifyInfo() {
		boolean result = false;
		String newPwd = mEtPwd.getText().toString();
		if (StringUtils.isBlank(mEtPhone.getText().toString())) {
			BaseToast.showToastNotRepeat(getApplicationContext(), "请输入手机号", SysCode.TOAST_TIME);
		} else if (StringUtils.isBlank(newPwd)) {
			BaseToast.showToastNotRepeat(getApplicationContext(), "请输入新密码", SysCode.TOAST_TIME);
		} else {
			result = true;
		}
		return result;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// msg.obj carries the SoapResult, and msg.what tells which request it answers.
		SoapResult result = (SoapResult) msg.obj;
		switch (msg.what) {
		case SysCode.HANDLE_MSG.HANDLER_FIRST:// 注册or重置密码
			if (result.isFlag()) {
				BaseToast.showToastNotRepeat(this, result.getData(), SysCode.TOAST_TIME);
				// On success it opens LoginActivity without finishing this screen.
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				BaseToast.showToastNotRepeat(this, result.getErrorName(), SysCode.TOAST_TIME);
			}
			break;
		case SysCode.HANDLE_MSG.HANDLER_SECOND:// 获取验证码
			if (result.isFlag()) {
				BaseToast.showToastNotRepeat(getApplicationContext(), "短信验证码已发送，请耐心等待",
						SysCode.TOAST_TIME);
				Log.d("resultCode:", "verification code sent");
			} else {
				Toast.makeText(this, result.getErrorName(), Toast.LENGTH_SHORT)
						.show();
			}
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from updating views after the screen is gone.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page timing starts here and is ended in onPause, so each visit is counted once.
		FlowerCollector.onResume(this);
		FlowerCollector.onPageStart(getString(R.string.collector_register));
	}

	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPageEnd(getString(R.string.collector_register));
		FlowerCollector.onPause(this);
	}
}
