/*
 * Sends one POST to ConfigUtil.PORTAL_IP per call, carrying the caller's parameters plus
 * serviceId, and reports the outcome to the caller's Handler. The report is a SoapResult in a
 * message whose what the caller chose. The reply is parsed as an EncryptionVO, decrypted, parsed
 * as ResponseData, and its result string is parsed again as VolleyNewResult. No network, an
 * unreadable reply, a failure flag and each Volley error all end in a failed SoapResult with a
 * code and message. An optional LoadingDialog belongs to each request and closes after the message
 * is sent. Cancelling it only records that request's what in mCancelWhat.
 */
package com.iflytek.pam.util;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.iflytek.android.framework.base.SingleRequestQueen;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.android.framework.volley.DefaultRetryPolicy;
import com.iflytek.android.framework.volley.NetworkError;
import com.iflytek.android.framework.volley.Request;
import com.iflytek.android.framework.volley.Response;
import com.iflytek.android.framework.volley.ServerError;
import com.iflytek.android.framework.volley.TimeoutError;
import com.iflytek.android.framework.volley.VolleyError;
import com.iflytek.android.framework.volley.toolbox.StringRequest;
import com.iflytek.mobileXCorebusiness.base.utils.security.EncryptionService;
import com.iflytek.mobileXCorebusiness.base.utils.security.EncryptionVO;
import com.iflytek.mobilex.uniform.domain.ResponseData;
import com.iflytek.pam.customview.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 路由接口调用：按服务id把参数POST到路由服务，结果以 SoapResult 发给 Handler（msg.what 为调用时给的 what）
 */
public class VolleyUtil {
	private static final String TAG = VolleyUtil.class.getSimpleName();
	private Context context;
	private Handler mHandler;
	private Gson gson;
	/**
	 * The dialog of the latest request. showDialog closes any earlier one before replacing it, and
	 * the public dismiss() closes this one.
	 */
	private LoadingDialog pDialog;
	/** 用户取消了等待框的请求的 what，其结果由调用方丢弃一次；-1 表示没有 */
	private int mCancelWhat = -1;

	public VolleyUtil(Context context, Handler mHandler) {
		this.context = context;
		this.mHandler = mHandler;
		gson = new Gson();
	}

	/**
	 * 发送请求
	 *
	 * @param serviceId 服务id
	 * @param params 请求参数
	 * @param what 结果消息的 what
	 * @param isShowDialog 是否显示等待框
	 * @param isCancelable 等待框能否由用户取消（返回键），取消后该 what 记为 mCancelWhat
	 * @param content 等待框文字
	 */
	public void init(String serviceId, Map<String, String> params, final int what, boolean isShowDialog,
			boolean isCancelable, String content) {
		// One message and one result object are filled by whichever branch runs below. The
		// caller's what lets a single Handler tell several calls apart.
		final SoapResult sr = new SoapResult();
		final Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.obj = sr;
		// Without a connection, nothing is queued and no dialog appears, and the failure message
		// is sent straight away.
		if (!NetStateUtil.isNetworkConnected(context)) {
			sr.setFlag(false);
			sr.setErrorCode("100001");
			sr.setErrorName("网络未连接，请先连接网络！");
			mHandler.sendMessage(msg);
			return;
		}
		// Copies the caller's map so adding serviceId never changes it. A null map sends only
		// serviceId, and a caller key named serviceId is overwritten.
		final Map<String, String> paramsMap = new HashMap<String, String>();
		if (params != null) {
			paramsMap.putAll(params);
		}
		paramsMap.put("serviceId", serviceId);
		// The dialog is kept per request, so a later call that replaces pDialog does not stop this
		// reply from closing its own dialog.
		final LoadingDialog dialog = isShowDialog ? showDialog(content, isCancelable, what) : null;

		StringRequest request = new StringRequest(Request.Method.POST, ConfigUtil.PORTAL_IP,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String resData) {
						Log.d(TAG, "结果: " + resData);
						ResponseData rd = null;
						// A RuntimeException from parsing or decrypting leaves rd null, and the
						// else branch below then reports it as the unknown error.
						try {
							EncryptionVO vo = gson.fromJson(resData, EncryptionVO.class);
							String deStr = EncryptionService.decrypt(vo, context);
							rd = gson.fromJson(deStr, ResponseData.class);
						} catch (RuntimeException e) {
							// 无法解析的结果按未知错误处理
						}
						// A blank result string is reported the same way as an unreadable reply.
						if (rd != null && StringUtils.isNotBlank(rd.getResult())) {
							VolleyNewResult result = gson.fromJson(rd.getResult(), VolleyNewResult.class);
							if (result.isFlag()) {
								sr.setFlag(true);
								// data is turned back into JSON text, so the handler always gets a
								// string to parse into its own type.
								sr.setData(gson.toJson(result.getData()));
							} else {
								sr.setFlag(false);
								// String.valueOf on a missing errCode gives the text "null", not
								// null.
								sr.setErrorCode(String.valueOf(result.getErrCode()));
								sr.setErrorName(result.getErrMsg());
							}
						} else {
							sr.setFlag(false);
							sr.setErrorCode("100000");
							sr.setErrorName("未知的错误，请联系管理员！");
						}
						// The message is sent before the dialog closes, in both the success path
						// and the error path.
						mHandler.sendMessage(msg);
						dismiss(dialog);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						sr.setFlag(false);
						// The first matching error type picks the code, and any other error is
						// reported as unknown.
						if (volleyError instanceof NetworkError) {
							sr.setErrorCode("100002");
							sr.setErrorName("服务器地址无法访问！");
						} else if (volleyError instanceof TimeoutError) {
							sr.setErrorCode("100003");
							sr.setErrorName("服务器连接超时，请检查网络！");
						} else if (volleyError instanceof ServerError) {
							sr.setErrorCode("100001");
							sr.setErrorName("服务端连接错误！");
						} else {
							sr.setErrorCode("100000");
							sr.setErrorName("未知的错误，请联系管理员！");
						}
						Log.d(TAG, "结果: " + sr.getErrorName());
						mHandler.sendMessage(msg);
						dismiss(dialog);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Log.d(TAG, "request: " + paramsMap);
				return paramsMap;
			}
		};
		// 10000 ms timeout and no retries, so a slow server reaches onErrorResponse after a single
		// attempt.
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, -1.0f));
		// Tagging with the context's class name groups this screen's requests in the shared queue.
		request.setTag(context.getClass().getSimpleName());
		SingleRequestQueen.getInstance(context).getRequestQueue().add(request);
	}

	/**
	 * Closes the previous dialog first so only one shows. The cancel listener stores this
	 * request's what, which callers read and reset through getmCancelWhat and setmCancelWhat.
	 */
	private LoadingDialog showDialog(String content, boolean isCancelable, final int what) {
		dismiss();
		pDialog = new LoadingDialog(context, content);
		pDialog.setCancelable(isCancelable);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mCancelWhat = what;
			}
		});
		pDialog.show();
		return pDialog;
	}

	/**
	 * Does nothing for null or for a dialog that is no longer showing, so a second call or a call
	 * after a cancel has no effect.
	 */
	private void dismiss(LoadingDialog dialog) {
		if (dialog != null && dialog.isShow()) {
			dialog.dismiss();
		}
	}

	/**
	 * 关闭等待框
	 */
	public void dismiss() {
		dismiss(pDialog);
	}

	public int getmCancelWhat() {
		return mCancelWhat;
	}

	public void setmCancelWhat(int mCancelWhat) {
		this.mCancelWhat = mCancelWhat;
	}
}
