// Stand-in for the analytics collector FlowerCollector: page and event records go to
// android.util.Log; nothing is sent anywhere.
package com.iflytek.sunflower;

import android.content.Context;
import android.util.Log;

/**
 * Setters and session calls ignore their arguments; only the user id, page names and event ids
 * reach Log.d.
 */
public class FlowerCollector {
    private static final String TAG = "FlowerCollector";

    public enum Gender {
        Unknown
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setUserID(Context context, String userId) {
        Log.d(TAG, "user " + userId);
    }

    public static void setAge(Context context, int age) {
    }

    public static void setGender(Context context, Gender gender) {
    }

    public static void setCaptureUncaughtException(boolean capture) {
    }

    public static void openPageMode(boolean open) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "page end " + page);
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }
}
