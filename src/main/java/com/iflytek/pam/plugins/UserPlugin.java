/*
 * Gives JavaScript the signed-in user's data held on the application object. "getUser" returns the
 * user info serialized by Gson, and "getUserAuth" returns the string form of the auth value.
 * pluginInitialize must run first, because both actions read the application reference it sets.
 * The account DAO, Handler, VolleyUtil and message bus it also prepares are not used by either
 * action.
 */
package com.iflytek.pam.plugins;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.iflytek.pam.application.PAMApplication;
import com.iflytek.pam.dao.CIPAccountDao;
import com.iflytek.pam.util.MessageBus;
import com.iflytek.pam.util.VolleyUtil;
import com.squareup.otto.BasicBus;

import org.json.JSONException;

/**
 * 命名 ：  UserPlugin
 * 说明 ：查询用户相关信息
 */
public class UserPlugin extends AbsPlugin implements Handler.Callback{

    private Handler mHandler;
    private VolleyUtil mVolleyUtil;
    public Gson gson;
    public PAMApplication application;
    public CIPAccountDao cipAccountDao;
    public final static String PLUGIN_NAME = "UserPlugin";

    public BasicBus mBasicBus = MessageBus.getBusInstance();

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        gson = new Gson();
        application = (PAMApplication) this.activityInterface.getActivity().getApplication();
        cipAccountDao = new CIPAccountDao(activityInterface.getActivity());
        // The Handler is handed to VolleyUtil with this class as its callback, but handleMessage
        // returns false for every message without acting on it.
        mHandler = new Handler(this);
        mVolleyUtil = new VolleyUtil(activityInterface.getActivity(), mHandler);
    }

    @Override
    public boolean execute(String action, String args, CallbackContext callbackContext) throws JSONException {
        if ("getUser".equals(action)) {
            callbackContext.success(gson.toJson(application.getUserInfo()));
            return true;
        }
        else if ("getUserAuth".equals(action)) {

            callbackContext.success(application.getUserAuth().toString());

            return true;
        }
        return false;
    }





    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
