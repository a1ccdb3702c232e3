// Stand-in for the push client's PushReceiver: a BroadcastReceiver base that turns the push
// broadcasts into callbacks. The app declares its subclass in the manifest with an
// intent-filter for the actions below; PushManager sends BIND/UNBIND to the app's own package,
// a run or test delivers a push by sending ACTION_MESSAGE (and the others) itself.
//
// Actions and their extras (all public constants here):
//   ACTION_BIND               -> onBind(context, EXTRA_STATE, EXTRA_USER_ID, EXTRA_ERROR_CODE)
//   ACTION_UNBIND             -> onUnBind(context, EXTRA_STATE, EXTRA_USER_ID, EXTRA_ERROR_CODE)
//   ACTION_MESSAGE            -> onMessage(context, EXTRA_STATE, EXTRA_MESSAGE (byte[]))
//   ACTION_NOTIFICATION_CLICK -> onClickNotification(context, EXTRA_ALERT, EXTRA_TITLE,
//                                EXTRA_CUSTOM, EXTRA_EXTRA)
//   ACTION_TAGS               -> onTags(context, EXTRA_STATE, EXTRA_USER_ID, EXTRA_ERROR_CODE)
// EXTRA_STATE is the device id (did) on BIND; EXTRA_ERROR_CODE is an int, 0 = success.
package com.iflytek.pushclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_BIND = "com.iflytek.pushclient.action.BIND";
    public static final String ACTION_UNBIND = "com.iflytek.pushclient.action.UNBIND";
    public static final String ACTION_MESSAGE = "com.iflytek.pushclient.action.MESSAGE";
    public static final String ACTION_NOTIFICATION_CLICK = "com.iflytek.pushclient.action.NOTIFICATION_CLICK";
    public static final String ACTION_TAGS = "com.iflytek.pushclient.action.TAGS";

    public static final String EXTRA_STATE = "state";
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_ERROR_CODE = "errorCode";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_ALERT = "alert";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CUSTOM = "custom";
    public static final String EXTRA_EXTRA = "extra";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String state = intent.getStringExtra(EXTRA_STATE);
        String userId = intent.getStringExtra(EXTRA_USER_ID);
        int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        if (ACTION_BIND.equals(action)) {
            onBind(context, state, userId, errorCode);
        } else if (ACTION_UNBIND.equals(action)) {
            onUnBind(context, state, userId, errorCode);
        } else if (ACTION_MESSAGE.equals(action)) {
            onMessage(context, state, intent.getByteArrayExtra(EXTRA_MESSAGE));
        } else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
            onClickNotification(context, intent.getStringExtra(EXTRA_ALERT), intent.getStringExtra(EXTRA_TITLE),
                    intent.getStringExtra(EXTRA_CUSTOM), intent.getStringExtra(EXTRA_EXTRA));
        } else if (ACTION_TAGS.equals(action)) {
            onTags(context, state, userId, errorCode);
        }
    }

    protected abstract void onBind(Context context, String state, String userId, int errorCode);

    protected abstract void onUnBind(Context context, String state, String userId, int errorCode);

    protected abstract void onMessage(Context context, String state, byte[] message);

    protected abstract void onClickNotification(Context context, String alert, String title, String custom,
            String extra);

    protected abstract void onTags(Context context, String state, String userId, int errorCode);
}
