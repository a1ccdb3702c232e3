/*
 * Sends one HTTP request through the shared Volley queue and reports the outcome to a Handler. The
 * result is returned together with the caller's ImageView, TextView and extra object, so the
 * handler can tell which views it belongs to. The constructor stores the settings and can build a
 * loading dialog. sendRequest either posts an offline error at once or queues the request; its
 * success listener decrypts and unpacks the body, and its error listener maps the failure type to
 * a code. In every path one message, with what set to msgWhat, carries an ImageData holding a
 * SoapResult.
 */
package com.iflytek.pam.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.iflytek.pam.application.PAMApplication;
import com.iflytek.pam.customview.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片加载
 *
 */
public class VolleyImageUtil {
	private static final String TAG = VolleyImageUtil.class.getSimpleName();
	// Context实例
	private Context context;
	private PAMApplication app;
	private String jsMethod = "";
	private Map<String, String> paramsMap;
	private LoadingDialog pDialog;
	// Loading提示语句
	private String content;
	// 请求类型：0为get 1为post
	private int requestMethod;
	// 请求地址
	private String url;
	// Gson实例
	private Gson gson;
	// 消息处理
	@SuppressLint("HandlerLeak")
	public Handler mHandler;
	private int msgWhat;
	private Object mObj;
	private ImageView mIv;
	private TextView mTv;
	
	/**
	 * 加载图片
	 * @param mContext 上下文
	 * @param mUrl 请求地址
	 * @param paramsMap 请求参数
	 * @param mHandler 消息处理
	 * @param msgWhat 线程msg
	 * @param requestMethod 请求方法
	 * @param isShowDialog 是否显示进度条
	 * @param content 进度条文字
	 */
	public VolleyImageUtil(Context mContext, String mUrl,
			Map<String, String> paramsMap, Handler mHandler, int msgWhat,
			int requestMethod, boolean isShowDialog, String content, ImageView mIv, TextView mTv, Object mObj) {
		this.context = mContext;
		this.app = ((PAMApplication)mContext.getApplicationContext());
		// 初始化Url
		this.url = mUrl;
		// A null or empty map is replaced by a new HashMap, so getParams never returns null.
		if (paramsMap == null || paramsMap.size() == 0) {
			this.paramsMap = new HashMap<String, String>();
		} else {
			this.paramsMap = paramsMap;
		}
		this.mHandler = mHandler;
		this.msgWhat = msgWhat;
		this.requestMethod = requestMethod;
		this.content = content;
		this.mIv = mIv;
		this.mTv = mTv;
		this.mObj = mObj;
		// 实例化GSON
		gson = new Gson();
		// Without isShowDialog, pDialog stays null; sendRequest and dismiss check for that before
		// using it.
		if (isShowDialog) {
			pDialog = new LoadingDialog(context, this.content);
		}
	}

	/**
	 * 发送请求
	 */
	public void sendRequest() {
		// The views and extra object travel back with the result in ImageData; the single Message
		// obtained below is sent once, by whichever path ends the request.
		final ImageData imageData = new ImageData();
		imageData.setmIv(mIv);
		imageData.setmTv(mTv);
		imageData.setmObj(mObj);
		final SoapResult sr = new SoapResult();
		// 结果消息
		Message msg = mHandler.obtainMessage();
		// 判断网络状态
		if (!NetStateUtil.isNetworkConnected(context)) {
			sr.setFlag(false);
			// Offline uses code 100001, the same code the error listener gives a ServerError.
			sr.setErrorCode("100001");
			sr.setErrorName("网络未连接，请先连接网络！");
			sr.setJsMethod(jsMethod);
			msg.what = msgWhat;
			imageData.setResult(sr);
			msg.obj = imageData;
			mHandler.sendMessage(msg);
		} else {
			// 请求方式
			int method = 0;
			// A requestMethod matching none of the four SysCode values leaves method at 0.
			if (requestMethod == SysCode.REQUEST_GET) {
				method = Request.Method.GET;
			} else if (requestMethod == SysCode.REQUEST_POST) {
				method = Request.Method.POST;
			} else if (requestMethod == SysCode.REQUEST_PUT){
				method = Request.Method.PUT;
			} else if (requestMethod == SysCode.REQUEST_DELETE){
				method = Request.Method.DELETE;
			}
			// 配置Dialog
			if (pDialog != null) {
				pDialog.show();
			}
			// 创建StringRequest 得到服务端返回的json数据
			StringRequest jsonRequest = new StringRequest(method,
					url,
					new Response.Listener<String>() {
						// 访问成功并对数据处理
						@SuppressLint({ "ShowToast", "NewApi" })
						@Override
						public void onResponse(String resData) {
							Log.d(TAG, "结果: " + resData);
							ResponseData rd = null;
							try {
								// The body is an encrypted envelope: it is parsed as EncryptionVO,
								// decrypted with EncryptionService, and the plaintext is parsed as
								// ResponseData. Any RuntimeException along the way leaves rd null
								// and leads to the 100000 branch.
								EncryptionVO vo = gson.fromJson(resData, EncryptionVO.class);
								// 解密Body内容
								String deStr = EncryptionService.decrypt(vo, context);
								rd = gson.fromJson(deStr, ResponseData.class);
							} catch (RuntimeException e) {
								// 无法解析的结果按未知错误处理
							}
							if (rd != null && StringUtils.isNotBlank(rd.getResult())) {
								// 结果ResponseData.result表示返回的结果
								VolleyNewResult volleyNewResult = gson.fromJson(rd.getResult(),
										VolleyNewResult.class);
								// result holds a further JSON string that is parsed again as
								// VolleyNewResult; on success its data is serialized back to a
								// JSON string for SoapResult.
								if (volleyNewResult.isFlag()) {
									sr.setFlag(true);
									sr.setData(gson.toJson(volleyNewResult.getData()));
									sr.setJsMethod(jsMethod);
								} else {
									// 错误信息
									sr.setFlag(false);
									sr.setErrorCode(String.valueOf(volleyNewResult.getErrCode()));
									sr.setErrorName(volleyNewResult.getErrMsg());
									sr.setJsMethod(jsMethod);
								}
							} else {
								sr.setFlag(false);
								sr.setErrorCode("100000");
								sr.setErrorName("未知的错误，请联系管理员！");
								sr.setJsMethod(jsMethod);
							}
							msg.what = msgWhat;
							imageData.setResult(sr);
							msg.obj = imageData;
							mHandler.sendMessage(msg);
							// The dialog is dismissed after the message is sent, in both the
							// success and error listeners.
							dismiss();
						}
					},
					new Response.ErrorListener() {

						@SuppressLint("ShowToast")
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							// NetworkError is tested first; failures not of the three listed types
							// get 100000.
							if (volleyError instanceof NetworkError) {
								sr.setFlag(false);
								sr.setErrorCode("100002");
								sr.setErrorName("服务器地址无法访问！");
							} else if (volleyError instanceof TimeoutError) {
								sr.setFlag(false);
								sr.setErrorCode("100003");
								sr.setErrorName("服务器连接超时，请检查网络！");
							} else if (volleyError instanceof ServerError) {
								sr.setFlag(false);
								sr.setErrorCode("100001");
								sr.setErrorName("服务端连接错误！");
							} else {
								sr.setFlag(false);
								sr.setErrorCode("100000");
								sr.setErrorName("未知的错误，请联系管理员！");
							}
							Log.d(TAG, "结果: " + sr.getErrorName());
							msg.what = msgWhat;
							sr.setJsMethod(jsMethod);
							imageData.setResult(sr);
							msg.obj = imageData;
							mHandler.sendMessage(msg);
							dismiss();
						}
					}) {

				// 重载getParams()方法，POST请求时将返回值作为参数上传
				@Override
				protected Map<String, String> getParams() {
					Log.d(TAG, "request: " + paramsMap);
					return paramsMap;
				}

				@Override
				public Map<String, String> getHeaders() {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Accept", "application/json");
					headers.put("Content-Type", "application/json; charset=UTF-8");
					return headers;
				}
			};

			// 设置超时与重试策略
			jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
					10000,
					0,
					-1.0f));
			// The retry policy above gives each attempt up to 10000 ms with 0 retries. This tag is
			// replaced by the next setTag, so the request ends up tagged with the calling class's
			// simple name.
			jsonRequest.setTag(context);
			// 以Activity类名作为请求的Tag
			jsonRequest.setTag(context.getClass().getSimpleName());
			SingleRequestQueen.getInstance(context).getRequestQueue().add(jsonRequest);

		}
	}

	/**
	 * 清除进度条
	 */
	private void dismiss() {
		// isShow is also checked, so dismiss leaves an already closed dialog alone.
		if (pDialog != null && pDialog.isShow()) {
			pDialog.dismiss();
		}
	}
}
