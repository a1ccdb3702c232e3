/*
 * Records the user reading digit passwords aloud, either to enroll a voiceprint or to verify it
 * before clocking in, depending on the mode passed in the intent. In enroll mode a password is
 * downloaded and split into three segments, one read per press. In verify mode a random 8-digit
 * number is generated locally. Holding the talk button opens an IdentityVerifier session with the
 * enroll or verify listener and streams 16 kHz PCM into it, and releasing the button stops the
 * stream. Listener results update the prompt and the remaining count, and a failure counter sends
 * the user to a password screen after two failed verifications. Clock-in replies and tips both
 * pass through mHandler to handleMessage, which shows toasts.
 */
package com.iflytek.pam.activity.SignClock.sign;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.record.PcmRecorder;
import com.iflytek.cloud.util.VerifierUtil;
import com.iflytek.pam.R;
import com.iflytek.pam.application.PAMApplication;
import com.iflytek.pam.domain.ClockRecordDto;
import com.iflytek.pam.util.LocationResultUtil;
import com.iflytek.pam.util.SoapResult;
import com.iflytek.pam.util.SysCode;
import com.iflytek.pam.util.VolleyUtil;
import com.iflytek.sunflower.FlowerCollector;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 声纹注册采集
 */
public class VoiceRegisterActivity extends BaseActivity implements Handler.Callback {
	private static final String TAG = VoiceRegisterActivity.class
			.getSimpleName();

	@ViewInject(id = R.id.hintTextView)
	private LinearLayout mHintTextView;

	/** 说话按钮 */
	@ViewInject(id = R.id.btn_vocal_press_to_talk)
	private ImageButton mPressToTalkButton;

	/** 数字密码类型 */
	private final static int PWD_TYPE_NUM = 3;
	private static final int MODEL_QUE = 0;
	/** 删除 */
	private static final int MODEL_DEL = 1;

	/** 注册输入 */
	private static final int SST_ENROLL = 0;
	/** 验证输入 */
	private static final int SST_VERIFY = 1;

	/**
	 * Selects the branch in the password download listener and is sent as pwdt with every audio
	 * buffer; only PWD_TYPE_NUM has a branch there.
	 */
	private int mPwdType = PWD_TYPE_NUM;
	/** 身份验证 */
	private IdentityVerifier mIdVerifier;
	private int mModelCmd;

	/** 密码数字串分段 */
	private String[] mNumPwdSegs;

	/**
	 * 语音验证头部txt
	 */
	@ViewInject(id = R.id.vocal_edt_result)
	private TextView mRegisterVoicePwdTextView;

	/**
	 * 剩余验证次数
	 */
	@ViewInject(id = R.id.registerCountTextView)
	private TextView mRegisterCountTextView;
	/**
	 * Set from the enroll result as 4 minus the next attempt number, then shown in
	 * mRegisterCountTextView.
	 */
	private int registerCount = 3;

	/** 打卡 */
	@ViewInject(id = R.id.registVoiceNextBtn, listenerName = "onClick", methodName = "click")
	private Button mRegistVoiceNextBtn;

	/** 声纹注册布局 */
	@ViewInject(id = R.id.registerVoiceLayout)
	private LinearLayout mRegisterVoiceLayout;

	/** 声纹注册成功布局 */
	@ViewInject(id = R.id.registerVoiceLayout_succ)
	private LinearLayout mRegisterVoiceSuccLayout;

	/** 左击返回 */
	@ViewInject(id = R.id.mLeftImageView)
	private ImageView mLeftImageView;

	@ViewInject(id = R.id.mLeftTextView)
	private TextView mLeftTextView;

	@ViewInject(id = R.id.mLeftBtnView, listenerName = "onClick", methodName = "click")
	private LinearLayout mLeftBtnLayout;

	/** 右击设置 */
	@ViewInject(id = R.id.mRightBtnView)
	private LinearLayout mRightBtnLayout;

	@ViewInject(id = R.id.mRightImageView)
	private ImageView mRightImageView;

	/**
	 * 友情提示
	 */
	@ViewInject(id = R.id.hintTextLayout)
	private LinearLayout mHintTextLayout;

	/** 声纹验证结果提示 */
	@ViewInject(id = R.id.registerHintTextView)
	private TextView mRegisterHintTextView;

	/** 音频结束提示 */
	@ViewInject(id = R.id.voice_tip_text)
	private TextView voiceTipTextView;

	/** 音频动效 */
	@ViewInject(id = R.id.voiceImg)
	private ImageView mVoiceImageView;

	/** 声纹注册提示信息 */
	@ViewInject(id = R.id.voice_reg_text)
	private TextView mVoiceRegTextView;

	/** 声纹背景 */
	@ViewInject(id = R.id.voiceRegBg)
	private ImageView mVoiceRegBg;

	// location

	LocationResultUtil myLocationResultUtil;

	/** 标题 */
	@ViewInject(id = R.id.mTitleTextView)
	private TextView mTitleTextView;

	/** 注册时使用的密码数字串 */
	private String mNumPwd = "";
	/** 验证时使用的密码数字 */
	private String mVerifyNumPwd = "";

	/** 是否可以录音 */
	private boolean mCanStartRecord = false;
	/** 防止长按导致两次 执行*手指1的ACTION_DOWN----------->手指2的ACTION_DOWN-------->手指1的ACTION_UP */
	private boolean isStartWork = false;

	/** 录音采样率 */
	private final int SAMPLE_RATE = 16000;
	private PAMApplication iFlyApp;

	/**
	 * User id of the logged-in user. It is sent as auth_id for enroll and verify, and it selects
	 * which voice model the confirm dialog deletes.
	 */
	private String authid;

	private Bitmap mFailBitMap = null;
	private Bitmap mTempBitmap = null;

	CustomDialog customDialog;

	private Gson gson = new Gson();
	private VolleyUtil mVolleyUtil;
	private PAMApplication application;

	/**
	 * Created in initData, which onCreate runs before initView. showTip and VolleyUtil both post
	 * to it, so it must exist before any listener fires.
	 */
	private Handler mHandler;

	/**
	 * Counts failed verifications. Verify results and verify errors both raise it, and
	 * startToSurePwdActivity leaves this screen once it reaches 2.
	 */
	private int errorTimes = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_verify);
		iFlyApp = (PAMApplication) getApplication();
		// Requires the application's user info and user detail to be non-null when the screen
		// opens.
		authid = iFlyApp.getUserInfo().getUserDetail().getUserId();
		// The verifier must exist before initView, because the dialog's confirm button and
		// downloadPwd both use it.
		mIdVerifier = iFlyApp.initIdentityVerifier();
		// 初始化SDK
		SpeechUtility.createUtility(getApplicationContext(), "appid="
				+ getString(R.string.msc_app_id));
		
		initData();
		
		initView();
	}

	/**
	 * @context:初始化方法
	 */
	private void initView() {
		// Missing extra defaults to enrollment.
		mSST = getIntent().getIntExtra("mSST", SST_ENROLL);
		if (mSST == SST_ENROLL) {
			mTitleTextView.setText("声纹采集");
			mHintTextLayout.setVisibility(View.VISIBLE);
			// 进入时显示确认对话框
			
			customDialog = new CustomDialog(VoiceRegisterActivity.this,
					R.style.dialogStyle, R.layout.dialog_custom);

			customDialog.show();
			customDialog.getLeftBtn().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 监听左边取消按钮
					customDialog.cancel();
					finish();
				}
			});
			customDialog.getRightBtn().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					customDialog.cancel();
					// 监听右边提交按钮
					// 删除数据，重新开始
					ModeVerifyUtil.getInstance(getApplicationContext(),mIdVerifier)
							.deleteVoiceMode(authid);
					// The download is posted 600 ms after the delete call on a new Handler bound
					// to the calling thread.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							// Skips the download if a touch has already fetched the segments
							// during the delay.
							if (mNumPwdSegs == null) {
								downloadPwd();
							}

						}
					}, 600);
				}
			});
			customDialog.setTitleAndContent("警告", "重新注册会删除以前数据，请确认？");

		} else if (SST_VERIFY == mSST) {
			mTitleTextView.setText("考勤打卡");
			mHintTextLayout.setVisibility(View.GONE);
			// The locally generated number is also sent as ptxt in onRecordBuffer, so the user
			// must read exactly the digits shown.
			mVerifyNumPwd = VerifierUtil.generateNumberPassword(8);
			mRegisterVoicePwdTextView.setText(mVerifyNumPwd);
			// 接收上个界面传过来的定位地址
			myLocationResultUtil = (LocationResultUtil) getIntent()
					.getSerializableExtra("myLocationResultUtil");
		}
		mLeftTextView.setTextColor(0xff666666);
		mPressToTalkButton.setOnTouchListener(mPressTouchListener);
		mRightBtnLayout.setVisibility(View.INVISIBLE);
		// 重置次数
		mRegisterCountTextView.setText("3");
	}

	public void click(View v) {
		// Called through the ViewInject listener binding on the next button and the left back
		// button.
		switch (v.getId()) {
		case R.id.registVoiceNextBtn:
			// 直接调用打卡接口
			goSign();
			break;
		case R.id.mLeftBtnView:
			finish();
			break;
		}
	}

	/**
	 * @context:下载密码串
	 */
	private void downloadPwd() {
		// Cancels any running session and disables the talk button. The listener's onResult or
		// onError enables it again.
		mIdVerifier.cancel();
		mNumPwd = null;
		mPressToTalkButton.setClickable(false);
		// A null params value clears parameters left from an earlier session before the download
		// parameters are set.
		mIdVerifier.setParameter("params", null);
		// 设置数字密码注册场景
		mIdVerifier.setParameter("scenes", "ivp");
		String rgnNum = "3";
		// Three matches the rgn=3 sent with each enrollment buffer, which gives one password
		// segment per enrollment.
		mIdVerifier.setParameter("rgn", rgnNum);
		mIdVerifier.execute("ivp", "download", "pwdt = " + PWD_TYPE_NUM + " ,",
				mDownloadPwdListener);

	}

	/**
	 * 密码串下载监听器
	 */
	private IdentityListener mDownloadPwdListener = new IdentityListener() {

		// Joins the num_pwd array with hyphens, keeps the joined string in mNumPwd as the
		// enrollment ptxt, and splits it into mNumPwdSegs for display. For example,
		// ["111","222","333"] becomes "111-222-333", and the segments are "111", "222", "333".
		public void onResult(IdentityResult result, boolean islast) {
			Log.d(TAG, result.getResultString());
			mPressToTalkButton.setClickable(true);

			switch (mPwdType) {
			case PWD_TYPE_NUM: {
				StringBuffer numberString = new StringBuffer();
				try {
					JSONObject object = new JSONObject(
							result.getResultString());
					// The break leaves the switch, so mNumPwdSegs keeps its earlier value, which
					// is null on the first download.
					if (!object.has("num_pwd")) {
						mNumPwd = null;
						break;
					}
					JSONArray pwdArray = object.optJSONArray("num_pwd");
					numberString.append(pwdArray.get(0));
					for (int i = 1; i < pwdArray.length(); i++) {
						numberString.append("-" + pwdArray.get(i));
					}
				} catch (JSONException e) {
					// After a parse error the partly built string is still stored and split below.
					e.printStackTrace();
				}
				mRegisterCountTextView.setText("3");
				mNumPwd = numberString.toString();
				mNumPwdSegs = mNumPwd.split("-");
				// 展示第一段密码
				mRegisterVoicePwdTextView
						.setText(StringStyleUtil.getStyledPwdHint(""
								+ mNumPwdSegs[0]));
			}
				break;
			default:
				break;
			}
		}

		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}

		// Re-enabling the button lets another press retry, because onTouch downloads again while
		// mNumPwdSegs is null.
		public void onError(SpeechError error) {
			mPressToTalkButton.setClickable(true);
			mRegisterHintTextView.setText("注册密码下载失败！");
		}
	};

	// 保存服务器返回的session_id
	String sid = "";

	// 注册监听器
	private IdentityListener mEnrollListener = new IdentityListener() {

		public void onResult(IdentityResult result, boolean islast) {
			Log.d(TAG, result.getResultString());
			try {
				JSONObject jsonResult = new JSONObject(result.getResultString());
				System.out.println("声纹注册监听器================"
						+ jsonResult.toString());
				// Only ret 0 carries suc and rgn. Each must be present as a numeric string, or
				// parseInt throws.
				int ret = jsonResult.getInt("ret"); // 0为注册成功，非0注册失败
				if (ret == 0) {
					int err = jsonResult.optInt("err", 0);
					// suc:成功次数,rgn:注册次数
					int suc = Integer.parseInt(jsonResult.optString("suc"));
					int rgn = Integer.parseInt(jsonResult.optString("rgn"));
					// 剩余次数
					int mMscCount = rgn - suc;
					if (mMscCount == 0) {
						mMscCount = 1;
					} else {
						mMscCount = rgn - suc;
					}
					mRegisterCountTextView.setText("" + mMscCount);
					// All three readings are accepted, so enrollment is complete.
					if (suc == rgn) {
						BaseToast.showToastNotRepeat(
								VoiceRegisterActivity.this, "恭喜您已重新完成声纹信息采集！",
								SysCode.TOAST_TIME);
						finish();
					} else {
						// 剩余的次数
						// nowTimes is the 1-based number of the next attempt, and the fixed 4 matches
						// three enrollments. For example, suc 1 gives nowTimes 2, which shows 2 left
						// and password segment index 1.
						int nowTimes = suc + 1;
						int leftTimes = 4 - nowTimes;
						registerCount = leftTimes;
						// 剩余注册次数
						mRegisterCountTextView.setText("" + registerCount);
						// 密码串
						mRegisterVoicePwdTextView.setText(StringStyleUtil
								.getStyledPwdHint(""
										+ mNumPwdSegs[nowTimes - 1]));
					}

				} else {
					// A non-zero ret is shown as the error description for that code.
					showTip(new SpeechError(ret).getErrorDescription());
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
			// Event 20001 carries the server session id, which is kept in sid.
			if (eventType == 20001 && bundle != null) {
				sid = bundle.getString("session_id");
			}
			// Volume maps in steps of 3 to nine images. For example, arg1 7 picks voice_3. Values
			// of 27 or more leave the current image unchanged.
			if (10012 == eventType) {
				// 根据音量切换动效图片
				if (arg1 < 3) {
					mVoiceImageView.setImageResource(R.drawable.voice_1);
				} else if (arg1 < 6) {
					mVoiceImageView.setImageResource(R.drawable.voice_2);
				} else if (arg1 < 9) {
					mVoiceImageView.setImageResource(R.drawable.voice_3);
				} else if (arg1 < 12) {
					mVoiceImageView.setImageResource(R.drawable.voice_4);
				} else if (arg1 < 15) {
					mVoiceImageView.setImageResource(R.drawable.voice_5);
				} else if (arg1 < 18) {
					mVoiceImageView.setImageResource(R.drawable.voice_6);
				} else if (arg1 < 21) {
					mVoiceImageView.setImageResource(R.drawable.voice_7);
				} else if (arg1 < 24) {
					mVoiceImageView.setImageResource(R.drawable.voice_8);
				} else if (arg1 < 27) {
					mVoiceImageView.setImageResource(R.drawable.voice_9);
				}
			}
		}

		// Clearing isStartWork makes the next press open a new enroll session with vocalEnroll. A
		// successful onResult does not clear it, so later presses reuse the open session and only
		// start a new recorder.
		public void onError(final SpeechError error) {
			isStartWork = false;
			System.out.println("生纹验证错误码============" + error.getErrorCode());
			if (10121 == error.getErrorCode()) {
				showTip("该用已注册");
			} else if (error.getErrorCode() == 11606) {
				showTip("检测到的音频不完整，请重试!");
			} else if (error.getErrorCode() == 10118) {
				showTip("您好像没有说话哦!");
			} else if (error.getErrorCode() == 11607) {
				showTip("音频内容与给定文本不一致!");
			} else if (error.getErrorCode() == 11700) {
				showTip("图像检测失败，请重试!");
			} else if (error.getErrorCode() == 16005) {
				showTip("系统错误，请重试!");
			} else if (error.getErrorCode() == 11603) {
				showTip("太多噪音，请找一个安静的环境重试!");
			} else if (error.getErrorCode() == 11602) {
				showTip("声音太大，无法识别，请重试!");
			} else if (error.getErrorCode() == 20017) {
				showTip("系统错误，请重试!");
			} else if (error.getErrorCode() == 10400) {
				showTip("系统错误，请重试!");
			} else if (error.getErrorCode() == 10116) {
				showTip("未找到注册数据，请先完成注册!");
			} else if (error.getErrorCode() == 20002
					|| error.getErrorCode() == 10114
					|| error.getErrorCode() == 10212
					|| error.getErrorCode() == 10205) {
				showTip("音频图片上传超时，请重试!");
			} else if (error.getErrorCode() == 11601) {
				// 重置注册次数
				mRegisterCountTextView.setText("3");
				// 密码串
				mRegisterVoicePwdTextView.setText(StringStyleUtil
						.getStyledPwdHint("" + mNumPwdSegs[0]));
			} else if (error.getErrorCode() == 11603) {
				showTip("音频信噪比过低请重试!");
			} else {
				showTip(error.getErrorDescription());
			}
		}
	};

	/**
	 * 身份验证监听器
	 */
	private IdentityListener mVerifyListener = new IdentityListener() {

		// The counter rises first and falls back on "accepted", so only rejected results count as
		// failures.
		public void onResult(IdentityResult result, boolean islast) {
			Log.d(TAG, "verify:" + result.getResultString());
			errorTimes++;
			try {
				JSONObject resultJson = new JSONObject(result.getResultString());
				// 判断验证结果
				String decision = resultJson.getString("decision");
				if ("accepted".equalsIgnoreCase(decision)) {
					errorTimes--;
					registerVoiceSucc();
				} else {
					mRegisterHintTextView.setText("验证失败");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 设置当前的工作状态为没工作
			isStartWork = false;
			// 启动密码验证界面
			startToSurePwdActivity();

		}

		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			if (eventType == 20001 && obj != null) {
				sid = obj.getString("session_id");
			}
			if (10012 == eventType) {
				// 根据音量切换动效图片
				if (arg1 < 3) {
					mVoiceImageView.setImageResource(R.drawable.voice_1);
				} else if (arg1 < 6) {
					mVoiceImageView.setImageResource(R.drawable.voice_2);
				} else if (arg1 < 9) {
					mVoiceImageView.setImageResource(R.drawable.voice_3);
				} else if (arg1 < 12) {
					mVoiceImageView.setImageResource(R.drawable.voice_4);
				} else if (arg1 < 15) {
					mVoiceImageView.setImageResource(R.drawable.voice_5);
				} else if (arg1 < 18) {
					mVoiceImageView.setImageResource(R.drawable.voice_6);
				} else if (arg1 < 21) {
					mVoiceImageView.setImageResource(R.drawable.voice_7);
				} else if (arg1 < 24) {
					mVoiceImageView.setImageResource(R.drawable.voice_8);
				} else if (arg1 < 27) {
					mVoiceImageView.setImageResource(R.drawable.voice_9);
				}
			}

		}

		// Every error counts as a failure, on top of any counted result.
		public void onError(SpeechError error) {
			System.out.println("生纹验证错误码============" + error.getErrorCode());
			if (error.getErrorCode() == 11606) {
				showTip("检测到的音频不完整，请重试!");
			} else if (error.getErrorCode() == 10118) {
				showTip("您好像没有说话哦!");
			} else if (error.getErrorCode() == 11607) {
				showTip("音频内容与给定文本不一致!");
			} else if (error.getErrorCode() == 11700) {
				showTip("图像检测失败，请重试!");
			} else if (error.getErrorCode() == 16005) {
				showTip("系统错误，请重试!");
			} else if (error.getErrorCode() == 11603) {
				showTip("太多噪音，请找一个安静的环境重试!");
			} else if (error.getErrorCode() == 11602) {
				showTip("声音太大，无法识别，请重试!");
			} else if (error.getErrorCode() == 20017) {
				showTip("系统错误，请重试!");
			} else if (error.getErrorCode() == 10400) {
				showTip("系统错误，请重试!");
			} else if (error.getErrorCode() == 10116) {
				showTip("未找到注册数据，请先完成注册!");
			} else if (error.getErrorCode() == 20002
					|| error.getErrorCode() == 10114
					|| error.getErrorCode() == 10212
					|| error.getErrorCode() == 10205) {
				showTip("音频图片上传超时，请重试!");
			} else if (error.getErrorCode() == 11601) {
				// 重置注册次数
				mRegisterCountTextView.setText("3");
				// 密码串
				mRegisterVoicePwdTextView.setText(StringStyleUtil
						.getStyledPwdHint("" + mVerifyNumPwd));
			} else if (error.getErrorCode() == 11603) {
				showTip("音频信噪比过低请重试!");
			} else {
				showTip(error.getErrorDescription());
			}
			// 设置当前的工作状态为没工作
			isStartWork = false;
			// vocalVerify sets this flag again on the next press, because isStartWork is also
			// cleared here.
			mCanStartRecord = false;
			errorTimes++;
			// 启动密码验证界面
			startToSurePwdActivity();

		}
	};

	/** 业务类型：SST_ENROLL 或 SST_VERIFY */
	private int mSST = 0;
	/**
	 * A new recorder is created on each press, and release or onPause stops it.
	 */
	private PcmRecorder mPcmRecorder;
	/**
	 * 录音回调器
	 */
	private PcmRecorder.PcmRecordListener mPcmRecordListener = new PcmRecorder.PcmRecordListener() {

		public void onRecordStarted(boolean success) {
		}

		public void onRecordReleased() {
		}

		// Each audio chunk is written to the "ivp" session together with its parameters.
		// Enrollment sends the whole hyphenated password as ptxt, and verification sends the
		// 8-digit number.
		public void onRecordBuffer(byte[] data, int offset, int length) {
			StringBuffer params = new StringBuffer();
			switch (mSST) {
			case SST_ENROLL:
				params.append("rgn=" + 3 + ",");
				params.append("ptxt=" + mNumPwd + ",");
				// 随机数字密码
				params.append("pwdt=" + mPwdType + ",");
				mIdVerifier.writeData("ivp",
						params.toString(), data, 0, length);
				break;
			case SST_VERIFY:
				params.append("ptxt=" + mVerifyNumPwd + ",");
				params.append("pwdt=" + mPwdType + ",");
				mIdVerifier.writeData("ivp",
						params.toString(), data, 0, length);
				break;
			default:
				break;
			}
		}

		public void onError(SpeechError e) {
			// 可能是权限被禁止的错误
			if (e.getErrorCode() == 20006) {
				showTip("请检查录音权限是否打开！");

			} else {
				showTip(e.getPlainDescription(true));
			}

		}
	};

	private View.OnTouchListener mPressTouchListener = new View.OnTouchListener() {

		// On press, a session is started only when none is running, and recording starts only when
		// mCanStartRecord is set. On release, the audio for this round is closed so the verifier
		// can judge it.
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mRegisterVoicePwdTextView.setTextSize(45);
				mVoiceImageView.setVisibility(View.VISIBLE);
				voiceTipTextView.setText("读完请松开");
				mRegisterHintTextView.setVisibility(View.INVISIBLE);
				if (!isStartWork) {// 防止跟上次的未完全关闭录音冲突
					if (mSST == SST_ENROLL) {
						// 还没有密码串时先下载
						if (mNumPwdSegs == null) {
							downloadPwd();
							break;
						}
						vocalEnroll();
					} else if (mSST == SST_VERIFY) {
						vocalVerify();
					} else {
						showTip("请先选择相应业务！");
						break;
					}
					// Set only after a session has actually started. Later presses then skip
					// starting another one while it is open.
					isStartWork = true;
					mCanStartRecord = true;
				}
				if (mCanStartRecord) {
					try {
						mPcmRecorder = new PcmRecorder(SAMPLE_RATE, 40);
						mPcmRecorder.startRecording(mPcmRecordListener);
					} catch (SpeechError e) {
						e.printStackTrace();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mHintTextView.setVisibility(View.VISIBLE);
				voiceTipTextView.setText("请按住说话");
				mRegisterVoicePwdTextView.setTextSize(37);
				mVoiceImageView.setVisibility(View.GONE);
				mRegisterHintTextView.setVisibility(View.VISIBLE);
				v.performClick();
				// stopWrite marks the end of this round's audio. The enroll or verify listener
				// then receives the result or error.
				mIdVerifier.stopWrite("ivp");
				if (null != mPcmRecorder) {
					mPcmRecorder.stopRecord(true);
				}
				break;
			default:
				break;
			}
			// 不消耗事件
			return false;
		}
	};

	/**
	 * @context:开始注册
	 */
	private void vocalEnroll() {
		// Every new enroll session starts at segment 0. The caller has already checked that
		// mNumPwdSegs is non-null.
		mRegisterVoicePwdTextView.setText(StringStyleUtil.getStyledPwdHint(""
				+ mNumPwdSegs[0]));
		mIdVerifier.setParameter("params", null);// 不需要设置参数
		mIdVerifier.setParameter("scenes", "ivp");
		mIdVerifier.setParameter("sst", "enroll");
		mIdVerifier.setParameter("auth_id", authid);
		mIdVerifier.startWorking(mEnrollListener);
	}

	/**
	 * @context:开始单次验证
	 */
	private void vocalVerify() {
		mIdVerifier.setParameter("params", null);
		mIdVerifier.setParameter("scenes", "ivp");
		mIdVerifier.setParameter("sst", "verify");
		mIdVerifier.setParameter("vcm", "sin");
		mIdVerifier.setParameter("auth_id", authid);
		mIdVerifier.startWorking(mVerifyListener);
	}

	@Override
	public void finish() {

		// Every exit path reports RESULT_OK, including cancelling the dialog and moving to the
		// password screen.
		setResult(Activity.RESULT_OK);
		super.finish();
	}

	/**
	 * @context:注册声纹成功时切换界面
	 */
	private void registerVoiceSucc() {
		mRegisterVoiceSuccLayout.setVisibility(View.VISIBLE);
		mRegisterVoiceLayout.setVisibility(View.GONE);
	}

	/**
	 * @context:失败两次及以上时转到密码验证界面
	 */
	private void startToSurePwdActivity() {
		// The location is forwarded so the password screen can clock in with the same position.
		if (errorTimes >= 2) {
			Intent intent = new Intent(this, SurePwdActivity.class);
			intent.putExtra("myLocationResultUtil", myLocationResultUtil);
			startActivity(intent);
			finish();
		}
	}

	protected void onResume() {
		super.onResume();
		// 开放统计 移动数据统计分析
		FlowerCollector.onResume(VoiceRegisterActivity.this);
		FlowerCollector.onPageStart(getString(R.string.collector_RegetSound));

	}

	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPageEnd(getString(R.string.collector_RegetSound));
		FlowerCollector.onPause(VoiceRegisterActivity.this);
		// Stops the recorder so recording does not continue while the screen is paused.
		if (mPcmRecorder != null) {
			mPcmRecorder.stopRecord(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling the field after destroy leaves no reference to the released verifier.
		if (mIdVerifier != null) {
			mIdVerifier.destroy();
			mIdVerifier = null;
		}
		ImgUtil.recycleBitmap(mTempBitmap);
		ImgUtil.recycleBitmap(mFailBitMap);
		setContentView(R.layout.view_null);

	}

	/**
	 * Tips are sent through mHandler with what HANDLER_SECOND, and handleMessage shows them as a toast.
	 */
	private void showTip(String str) {
		Message msg = new Message();
		msg.what = SysCode.HANDLE_MSG.HANDLER_SECOND;
		msg.obj = str;
		mHandler.sendMessage(msg);
	}

	/**
	 * @context:调用签到接口
	 */
	private void goSign() {
		// Requires myLocationResultUtil, which is set only in verify mode, and application, which
		// initData sets.
		ClockRecordDto clockRecordDto = new ClockRecordDto();
		clockRecordDto.setUserId(application.getUserInfo()
				.getUserDetail().getUserId());
		clockRecordDto.setLongitude(myLocationResultUtil
				.getLongitude() + "");
		clockRecordDto.setDimension(myLocationResultUtil
				.getLatitude() + "");
		clockRecordDto.setClockAddress(myLocationResultUtil.getAddress());

		Map<String, String> dto = new HashMap<String, String>();
		dto.put("clockRecordDto", gson.toJson(clockRecordDto));
		// The reply arrives in handleMessage with what HANDLER_FIRST and carries a SoapResult.
		mVolleyUtil.init("3d1d8b9884fb4b95886c352e8bb88ef6", dto, SysCode.HANDLE_MSG.HANDLER_FIRST, true, true,
				"打卡中。。。");
	}

	private void initData() {
		// The handler uses this activity as its callback, so both clock-in replies and tips arrive
		// in handleMessage.
		mHandler = new Handler(this);
		mVolleyUtil = new VolleyUtil(this, mHandler);
		application = (PAMApplication) getApplicationContext();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// HANDLER_FIRST carries the clock-in SoapResult; a true flag toasts success and closes the
		// screen, otherwise its error name is shown. HANDLER_SECOND carries a tip string from
		// showTip.
		switch (msg.what) {
		case SysCode.HANDLE_MSG.HANDLER_FIRST:
			SoapResult result = (SoapResult) msg.obj;
			if (result.isFlag()) {
				BaseToast.showToastNotRepeat(this, "打卡成功", SysCode.TOAST_TIME);
				finish();
			} else {
				BaseToast.showToastNotRepeat(this, result.getErrorName(), SysCode.TOAST_TIME);
			}
			break;
		case SysCode.HANDLE_MSG.HANDLER_SECOND:
			String text = (String) msg.obj;
			BaseToast.showToastNotRepeat(getApplicationContext(), text, SysCode.TOAST_TIME);
			break;
		default:
			break;
		}
		return false;
	}

}
