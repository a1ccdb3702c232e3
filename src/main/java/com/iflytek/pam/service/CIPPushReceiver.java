/*
 * Turns incoming push payloads into notifications that open an activity when tapped. The push
 * client calls onBind, which saves the bind state string under the "did" preference and caches the
 * application. It then calls onMessage, which accepts a payload only while the application's
 * "message_status" is blank or "1" and parses the bytes as JSON into a PushMessage.
 * showNotifycation builds the launch Intent from the message's action parameters and posts the
 * notification under id 0, so each new push replaces the previous one.
 */
package com.iflytek.pam.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.iflytek.android.framework.util.PreferencesUtils;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.pam.R;
import com.iflytek.pam.application.PAMApplication;
import com.iflytek.pam.dao.CIPAccountDao;
import com.iflytek.pam.domain.PushMessage;
import com.iflytek.pushclient.PushReceiver;

import java.io.File;
import java.util.Map;

/**
 * 
 * 类描述：推送消息receiver
 *
 */
public class CIPPushReceiver extends PushReceiver {

	private PAMApplication application;
	private CIPAccountDao accountDao;
	@Override
	protected void onBind(Context context, String state, String userId, int errorCode) {
		Log.d("xxcai","did = "+state);
		Log.d("xxcai","userId = "+((PAMApplication)(context.getApplicationContext())).getString("userId"));
			application =((PAMApplication)(context.getApplicationContext()));
			accountDao = new CIPAccountDao(context);
			// A null state is stored as an empty string, so later preference reads always find a
			// value under "did".
			if(state != null){
				PreferencesUtils.putString(context, "did", state);
			}else{
				PreferencesUtils.putString(context, "did", "");
			}
	}

	@Override
	protected void onUnBind(Context context, String state, String userId, int errorCode) {

	}

	@Override
	protected void onMessage(Context context, String state, byte[] message) {
		application =((PAMApplication)(context.getApplicationContext()));
		if((StringUtils.isBlank(application.getString("message_status"))
				&& message != null) || ("1".equals(application.getString("message_status"))
				&& message != null)	){
			String pushResult = new String(message);
			PushMessage pushMessage = null;
			Log.d("CIPPushReceiver", "推送结果: " + pushResult);
			// Malformed JSON makes Gson throw; the exception is logged and no notification is
			// shown.
			try {
				Gson gson = new Gson();
				pushMessage = gson.fromJson(pushResult, PushMessage.class);
				if(null != pushMessage){
					showNotifycation(context,0,pushMessage);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onClickNotification(Context context, String alert,
			String title, String custom, String extra) {
		
	}

	@Override
	protected void onTags(Context context, String state, String userId, int errorCode) {

	}
	/**
	 * 根据activity/service 全名称获取包名称
	 * @param str
	 * @return
	 */
	private String getPackageName(String str){
		// Splits on literal dots and keeps the first three segments:
		// "com.iflytek.pam.activity.HomeActivity" has five parts and yields "com.iflytek.pam",
		// while a name with three or fewer parts, such as "a.b.C", yields null.
		String[] strArray = str.split("\\.");
		if(strArray.length > 3){
			return strArray[0]+"."+strArray[1]+"."+strArray[2];
		}
		return null;
	}
	private void showNotifycation(Context context,int notifycationid,PushMessage pmsg){
		if(application == null){
			application =((PAMApplication)(context.getApplicationContext()));
		}
		Map<String,Object> map = null;
		Intent intent= new Intent();
		//定义通知栏展现的内容信息
		if(pmsg != null){
			if("1".equals(pmsg.getIsAction())){//跳转
				map = pmsg.getActionParam();
				if(map != null && map.get("goPath")!=null){
					// Only the text before the first "@" is used, as a fully qualified activity
					// class name; a null or own-package result from getPackageName targets this
					// app's package.
					String[] arrays = map.get("goPath").toString().split("@");
					if(arrays.length > 0 && StringUtils.isNotBlank(arrays[0])){
						if(getPackageName(arrays[0]) == null || "com.iflytek.pam".equals(getPackageName(arrays[0]))){
							intent.setComponent(new ComponentName("com.iflytek.pam",arrays[0]));
						}else{
							intent.setComponent(new ComponentName(getPackageName(arrays[0]),arrays[0]));
						}
						if(map.get("type") != null){
							String type = map.get("type").toString();
							String url = "";
							if("1".equals(type)){
								url = "";
							}else if("2".equals(type)){
								application.getString("area_encode", "");
								url =PAMApplication.handleUrl("");
							}else if("3".equals(type)){
								url = "file://"+Environment.getExternalStorageDirectory() + File.separator + "CIP_DOWNLOAD" + File.separator;
							}
							// The whole actionParam map is appended as JSON after "?params=", and
							// CrossActivity receives it as "extra_url" while every other target
							// receives "url".
							if(map.get("url")!=null){
								if("com.iflytek.pam.activity.CrossActivity".equals(arrays[0])){
									intent.putExtra("extra_url", url+map.get("url").toString()+"?params="+new Gson().toJson(map));
								}else{
									intent.putExtra("url", url+map.get("url").toString()+"?params="+new Gson().toJson(map));
								}
							}
						}
					}

				}else{
					intent.setComponent(new ComponentName("com.iflytek.pam","com.iflytek.pam.activity.HomeActivity"));
				}
			}
			if("".equals(pmsg.getBusinessType())){
			}
			if("".equals(pmsg.getIsAction())){
			}
			intent.putExtra("community_code", application.getString("community_code"));
			intent.putExtra("community_name", application.getString("community_name"));
		}
		// FLAG_UPDATE_CURRENT with the fixed request code makes each new push overwrite the extras
		// of the pending intent already held by an older notification.
		PendingIntent contentIntent = PendingIntent.getActivity(context, notifycationid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new NotificationCompat.Builder(context)
        .setSmallIcon(R.drawable.app_icon)
        .setTicker("城市令")
        .setContentTitle(pmsg.getTitle())
        .setContentText(pmsg.getContent())
        .setNumber(1)
        .setContentIntent(contentIntent)
        .setAutoCancel(true)
        .setDefaults(Notification.DEFAULT_ALL)
        .build();				
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		NotificationManager manager =  (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(notifycationid, notification);
	}	
}
