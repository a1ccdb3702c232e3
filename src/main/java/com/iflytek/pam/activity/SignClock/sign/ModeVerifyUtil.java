/*
 * Deletes a user's stored face or voice model through an IdentityVerifier and reports the outcome
 * with a toast. getInstance stores the verifier and context in static fields and returns one
 * shared instance. Each delete method marks the pending command and sets the scene and auth_id on
 * the verifier. It then runs the delete and sends the reply to a shared listener, which reads
 * "ret" from the reply JSON.
 */
package com.iflytek.pam.activity.SignClock.sign;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.SpeechError;
import com.iflytek.pam.util.SysCode;

import org.json.JSONException;
import org.json.JSONObject;

public class ModeVerifyUtil {

	/**
	 * Static and replaced on every getInstance call, so the delete methods and the toasts use
	 * whatever verifier and context were passed last.
	 */
	private static IdentityVerifier mIdentityVerifier;
	private static Context mContext;
	private int mPwdType = 3;
	
	private static final int MODEL_DEL = 1;// 删除模型
	/**
	 * Tells the shared listener which command it is answering; both delete methods set MODEL_DEL
	 * before executing.
	 */
	private int mModelCmd;
	/**
	 * Holder class: the single instance is created the first time getInstance reaches it.
	 */
	static class ModeVerifyHolders {
		static ModeVerifyUtil mInstance = new ModeVerifyUtil();
	}

	public static ModeVerifyUtil getInstance(Context context, IdentityVerifier identityVerifier) {
		mIdentityVerifier = identityVerifier;
		mContext = context;
		return ModeVerifyHolders.mInstance;
	}
	
	private IdentityListener mModelListener = new IdentityListener() {

		@Override
		public void onResult(IdentityResult result, boolean islast) {
			Log.d("IdentityListener", result.getResultString());
			// Stays -1 if the reply isn't JSON or has no ret, which leads to the failure toast.
			int rst = -1;
			try {
				rst = new JSONObject(result.getResultString()).getInt("ret");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			switch (mModelCmd) {
			case MODEL_DEL:
				if (rst == 0) {
					BaseToast.showToastNotRepeat(mContext,
							"删除成功,请重新采集声纹", SysCode.TOAST_TIME);
				} else {
					BaseToast.showToastNotRepeat(mContext,
							"删除失败", SysCode.TOAST_TIME);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

		}

		@Override
		public void onError(SpeechError error) {
			BaseToast.showToastNotRepeat(mContext,
					"操作成功,请进行声纹采集", SysCode.TOAST_TIME);
		}

	};
	
	public void deleteFaceMode(String authid) {
		mModelCmd = MODEL_DEL;
		mIdentityVerifier.setParameter("params", null);
		//数据类型
		mIdentityVerifier.setParameter("scenes", "ifr");
		//用户名
		mIdentityVerifier.setParameter("auth_id", authid);
		
		//存放命令参数
		StringBuffer params = new StringBuffer();
		// The command string is empty here; only the voice delete adds pwdt.
		mIdentityVerifier.execute("ifr", "delete", params.toString(), mModelListener);
	}
	
	public void deleteVoiceMode(String authid){
		mModelCmd = MODEL_DEL;	
		mIdentityVerifier.setParameter("params", null);
		//数据类型
		mIdentityVerifier.setParameter("scenes", "ivp");
		//用户名
		mIdentityVerifier.setParameter("auth_id", authid);
		
		//存放命令参数
		StringBuffer params = new StringBuffer();
		// With mPwdType at 3, the command string becomes "pwdt=3,".
		params.append("pwdt=" + mPwdType + ",");
		mIdentityVerifier.execute("ivp", "delete", params.toString(), mModelListener);
	}

}
