/*
 * Shows the signed-in user's masked mobile number, asks for an SMS verification code for it, and
 * passes the number with the typed code to ChangPasswordActivity. onCreate reads the number from
 * PAMApplication and gives VolleyUtil a Handler whose callback is this activity, so handleMessage
 * reacts to the code request that clickDeal starts. A 60-second CountDownTimer locks the request
 * link between sends and is cancelled in onDestroy. The code is not checked on this page; it is
 * forwarded as the vertifyCode extra.
 */
package com.iflytek.pam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.pam.R;
import com.iflytek.pam.application.PAMApplication;
import com.iflytek.pam.base.RootActivity;
import com.iflytek.pam.util.NetStateUtil;
import com.iflytek.pam.util.SoapResult;
import com.iflytek.pam.util.SysCode;
import com.iflytek.pam.util.VolleyUtil;
import com.iflytek.sunflower.FlowerCollector;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码页面
 * 
 *
 */
public class ChangPasswordPreActivity extends RootActivity implements Handler.Callback{
	
	/**
	 * 消息处理
	 */
	private Handler mHandler;
	
	/**
	 * Volley工具类
	 */
	private VolleyUtil mVolleyUtil;
	
	/**
	 * 记录用户的手机号
	 */
	private String phone;
	
	/**
	 * 获取验证码计时器
	 */
	private CountDownTimer mTimer = null;
	
	/**
	 * 计时器长度
	 */
	private final int TOTAL_TIME = 60 * 1000;
	
	@ViewInject(id = R.id.phoneContent)
	private TextView phoneContent;
	
	/**
	 * ViewInject sends clicks on this button, the code link and the next button to clickDeal.
	 */
	@ViewInject(id = R.id.back_btn, listenerName = "onClick", methodName = "clickDeal")
	private ImageButton mBtnBack;
	
	@ViewInject(id = R.id.register_tv_getvalidate, listenerName = "onClick", methodName = "clickDeal")
	private TextView mTvGetNum;
	
	@ViewInject(id = R.id.register_editValidate)
	private EditText mEtValiNum;
	
	@ViewInject(id = R.id.btn_next, listenerName = "onClick", methodName = "clickDeal")
	private Button mBtnNext;
	
	private Gson gson = new Gson();
	
	private PAMApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password_pre);
		mHandler = new Handler(this);
		application = (PAMApplication)getApplicationContext();
		// These chained getters assume the user info and its detail are already loaded in the
		// application.
		phone = application.getUserInfo().getUserDetail().getMobilePhone();
		// Only an 11-character number is masked, keeping the first three and last three
		// characters: 12345678901 shows as 123***901. Any other value leaves a fixed text, and
		// clickDeal compares against that text to refuse sending a code.
		if(StringUtils.isNotBlank(phone) && phone.length()==11){
			phoneContent.setText("请输入" + phone.substring(0, 3)+"***"+ phone.substring(8,11) +"收到的短信验证码");
		}else{
			phoneContent.setText("手机号格式正确");
		}
		mVolleyUtil = new VolleyUtil(this, mHandler);
	}

	/**
	 * 按钮点击事件处理
	 * 
	 * @param v
	 */
	public void clickDeal(View v) {
		switch (v.getId()) {
			case R.id.back_btn:// 后退按钮
				onBackPressed();
				break;
			case R.id.btn_next:// 下一步按钮
				// Only blank input is rejected here; the entered code is forwarded together with
				// the phone.
				if (StringUtils.isBlank(mEtValiNum.getText().toString())) {
					BaseToast.showToastNotRepeat(getApplicationContext(), "请输入验证码！", SysCode.TOAST_TIME);
					return;
				}
				Intent intent = new Intent(this,ChangPasswordActivity.class);
				intent.putExtra("phone", phone);
				intent.putExtra("vertifyCode", mEtValiNum.getText().toString());
				startActivity(intent);
				break;
			case R.id.register_tv_getvalidate:// 获取验证码
				// This matches the text set in onCreate when the stored number is not 11
				// characters, so no request is sent for that number.
				if ("手机号格式正确".equals(phoneContent.getText().toString())){
					BaseToast.showToastNotRepeat(this, "手机号不可用", SysCode.TOAST_TIME);
					return;
				}
				if (NetStateUtil.isNetworkConnected(this)) {
					Map<String, String> dataMap = new HashMap<String, String>();
					dataMap.put("phone", phone);
					// handleMessage reacts to HANDLER_FIRST, the code given here.
					mVolleyUtil.init("0116173bffb04629be3b69d36e3060be", dataMap,
							SysCode.HANDLE_MSG.HANDLER_FIRST, true, true, "获取验证码...");
					// The countdown starts as soon as the request is issued, before any reply, so
					// the link stays locked for the full minute whatever the outcome.
					startTimer();// 启动计时器
				} else {
					BaseToast.showToastNotRepeat(this, "网络未连接，请先连接网络！", SysCode.TOAST_TIME);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every message is assumed to carry a SoapResult, because the cast happens before the
		// switch on what.
		SoapResult result = (SoapResult) msg.obj;
		switch (msg.what) {
		case SysCode.HANDLE_MSG.HANDLER_FIRST:
			if (result.isFlag()) {
				BaseToast.showToastNotRepeat(getApplicationContext(), "短信验证码已发送，请耐心等待", SysCode.TOAST_TIME);
				// A successful send enables the next button.
				mBtnNext.setEnabled(true);
			} else {
				Toast.makeText(this, result.getErrorName(), Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
		// Returning false lets the Handler go on to its own handleMessage after this callback.
		return false;
	}

	/**
	 * 启动计时器
	 */
	private void startTimer() {
		// The link is made unclickable so it cannot start another request while the countdown
		// runs; resetCodeBtnOnFinish makes it clickable again.
		mTvGetNum.setClickable(false);
		// The timer is built once and restarted on later sends, so one instance serves every
		// resend.
		if (mTimer == null) {
			mTimer = new CountDownTimer(TOTAL_TIME, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					// Integer division shows whole seconds left, so 42500 ms remaining displays
					// 42.
					mTvGetNum.setText(String.format("发送验证码(%1$s)", millisUntilFinished / 1000 + ""));
					mTvGetNum.setTextColor(getResources().getColor(R.color.comm_gray3));
				}

				@Override
				public void onFinish() {
					resetCodeBtnOnFinish();
				}
			};
		}
		mTimer.start();
	}

	/**
	 * 倒计时结束，重置界面
	 */
	private void resetCodeBtnOnFinish() {
		mTvGetNum.setClickable(true);
		mTvGetNum.setTextColor(getResources().getColor(R.color.black));
		mTvGetNum.setText("点击重发");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause, so each visible period is reported as one
		// page.
		FlowerCollector.onResume(this);
		FlowerCollector.onPageStart(getString(R.string.collector_ChangePwd));
	}

	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPageEnd(getString(R.string.collector_ChangePwd));
		FlowerCollector.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from updating the views of a destroyed activity.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}
}
