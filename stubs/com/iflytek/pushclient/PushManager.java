// Stand-in for the push client's PushManager: keeps the on/off state and a device id (did) in
// the app's preferences and tells the app's PushReceiver by broadcast (see PushReceiver for the
// actions): startWork binds (ACTION_BIND with the did), stopWork unbinds.
package com.iflytek.pushclient;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final String PREFS = "pushclient";

    public static boolean isPushEnabled(Context context) {
        return prefs(context).getBoolean("enabled", false);
    }

    public static void startWork(Context context, String appId) {
        SharedPreferences prefs = prefs(context);
        String did = prefs.getString("did", null);
        if (did == null) {
            did = UUID.randomUUID().toString().replace("-", "");
        }
        prefs.edit().putBoolean("enabled", true).putString("did", did).apply();
        send(context, PushReceiver.ACTION_BIND, did);
    }

    public static void stopWork(Context context) {
        SharedPreferences prefs = prefs(context);
        prefs.edit().putBoolean("enabled", false).apply();
        send(context, PushReceiver.ACTION_UNBIND, prefs.getString("did", null));
    }

    private static void send(Context context, String action, String did) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushReceiver.EXTRA_STATE, did);
        intent.putExtra(PushReceiver.EXTRA_ERROR_CODE, 0);
        context.sendBroadcast(intent);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
