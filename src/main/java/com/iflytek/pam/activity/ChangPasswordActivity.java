/*
 * Sets a new password for the logged-in account after phone verification, using the "phone" and
 * "vertifyCode" extras passed in by the caller. The submit button appears only for non-blank
 * input; on submit the text must pass CommUtil.isMatcherPassword and must not match the stored
 * password in plain or either MD5 form. The request goes out through VolleyUtil with the fields
 * packed as JSON under "queryDto", and the reply comes back through mHandler to handleMessage. On
 * success the server message is shown and the user is logged out so they sign in again with the
 * new password.
 */
package com.iflytek.pam.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.pam.R;
import com.iflytek.pam.application.PAMApplication;
import com.iflytek.pam.base.RootActivity;
import com.iflytek.pam.util.CommUtil;
import com.iflytek.pam.util.SoapResult;
import com.iflytek.pam.util.SysCode;
import com.iflytek.pam.util.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

public class ChangPasswordActivity extends RootActivity implements Handler.Callback {
	/**
	 * clickDeal is named in these annotations as the click method for back_btn, btn_next and eye.
	 */
	@ViewInject(id = R.id.back_btn, listenerName = "onClick", methodName = "clickDeal")
	private ImageButton mBtnBack;

	@ViewInject(id = R.id.register_editPass)
	private EditText mEtPwd;

	@ViewInject(id = R.id.btn_next, listenerName = "onClick", methodName = "clickDeal")
	private Button mBtnNext;

	private VolleyUtil mVolleyUtil;
	private Handler mHandler;

	/**
	 * Shown in place of mBtnNext while the input is blank, so the submit case in clickDeal can
	 * only be reached with text entered.
	 */
	@ViewInject(id = R.id.btn_next_error)
	private Button btn_next_error;

	@ViewInject(id = R.id.eye, listenerName = "onClick", methodName = "clickDeal")
	private ImageView validate_eyes;

	private PAMApplication application;
	private Gson gson = new Gson();
	private String vertifyCode;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		application = (PAMApplication) getApplication();

		phone = getIntent().getStringExtra("phone");

		vertifyCode = getIntent().getStringExtra("vertifyCode");

		// The activity is the Handler's callback, so VolleyUtil's replies arrive in handleMessage
		// on the thread that ran onCreate.
		mHandler = new Handler(this);
		mVolleyUtil = new VolleyUtil(ChangPasswordActivity.this, mHandler);

		initListener();
	}

	private void initListener() {

		// 密码输入框
		mEtPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// 当EditText中的文字改变之后执行该函数
			@Override
			public void afterTextChanged(Editable s) {
				// 如果输入的字符串不为空，则显示可以点击的按钮
				if (StringUtils.isBlank(mEtPwd.getText().toString().trim())) {
					btn_next_error.setVisibility(View.VISIBLE);
					mBtnNext.setVisibility(View.GONE);
				} else {
					btn_next_error.setVisibility(View.GONE);
					mBtnNext.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	public void clickDeal(View view) {

		switch (view.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;

		case R.id.eye:
			// Compares with the shared singleton instance: if the text is masked it becomes
			// readable with the open-eye icon, otherwise it is masked again.
			if (PasswordTransformationMethod.getInstance() == mEtPwd.getTransformationMethod()) {
				mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				validate_eyes.setImageResource(R.drawable.icon_eye_gray);
			} else {
				mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				validate_eyes.setImageResource(R.drawable.icon_eye_gray_closed);
			}
			break;

		// 确定提交
		case R.id.btn_next:

			// 校验密码
			if (!CommUtil.isMatcherPassword(mEtPwd.getText().toString())) {
				BaseToast.showToastNotRepeat(getApplicationContext(), "密码格式不正确！", SysCode.TOAST_TIME);
				break;
			}

			// 与原始密码不能相同
			String newPwd = mEtPwd.getText().toString().trim();
			String oldPwd = application.getUserInfo().getUser().getPassword();

			// 不管是md5加密后的密码还是未加密后的密码判断
			if (oldPwd.equals(newPwd) || oldPwd.equals(CommUtil.getMD5Result(newPwd, 1))
					|| oldPwd.equals(CommUtil.getMD5Result(newPwd, 5))) {
				BaseToast.showToastNotRepeat(getApplicationContext(), "新密码不能与老密码相同", SysCode.TOAST_TIME);
				break;
			}

			Map<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("account", application.getUserInfo().getLoginName());
			dataMap.put("password", mEtPwd.getText().toString());
			dataMap.put("userPhone", phone);
			// Strips double quotes from the code before sending it.
			dataMap.put("messageCode", vertifyCode.replace("\"", ""));
			dataMap.put("type", "2");
			Map<String, String> dto = new HashMap<String, String>();
			// The server gets a single field, queryDto, holding the JSON of dataMap.
			dto.put("queryDto", gson.toJson(dataMap));
			// HANDLER_FIRST is the message code the reply arrives with in handleMessage; both places must
			// use the same value.
			mVolleyUtil.init("7cd72af1c99d411eaa4f04fa8527cebe", dto, SysCode.HANDLE_MSG.HANDLER_FIRST, true, true, "请稍后...");

			break;

		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The cast assumes every message on this handler carries a SoapResult.
		SoapResult result = (SoapResult) msg.obj;
		switch (msg.what) {
		case SysCode.HANDLE_MSG.HANDLER_FIRST:
			if (result.isFlag()) {
				BaseToast.showToastNotRepeat(this, result.getData(), SysCode.TOAST_TIME);
				// 注销
				application.logout(ChangPasswordActivity.this);
			} else {
				BaseToast.showToastNotRepeat(this, result.getErrorName(), SysCode.TOAST_TIME);
			}
			break;
		default:
			break;
		}
		// Returning false lets the Handler also run its own handleMessage, which does nothing by
		// default.
		return false;
	}

}
