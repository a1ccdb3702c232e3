/*
 * Hosts the "helping-record.html" web page and registers a JavaScript bridge plugin named
 * "RecordPlugin" that answers the page's click actions. Volley results arrive through a Handler
 * created in createView and are turned into JavaScript calls. An error code of "100004" shows a
 * status view in place of the web container. The inner plugin class shares the fragment's gson,
 * application and mCallbackContext fields. Because the bus registration in onCreate is undone in
 * onDestroy, excuteAction hears events only while the fragment lives.
 */
package com.iflytek.pam.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.PluginEntry;
import com.iflytek.mobilex.hybrid.base.BaseWebFragment;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.iflytek.pam.R;
import com.iflytek.pam.application.PAMApplication;
import com.iflytek.pam.customview.CustomDataStatusView;
import com.iflytek.pam.dao.CIPAccountDao;
import com.iflytek.pam.domain.CIPAccount;
import com.iflytek.pam.domain.JsRequest;
import com.iflytek.pam.util.CommUtil;
import com.iflytek.pam.util.MessageBus;
import com.iflytek.pam.util.SysCode;
import com.iflytek.pam.util.SoapResult;
import com.iflytek.pam.util.VolleyUtil;
import com.squareup.otto.BasicBus;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class RecordFragment extends BaseWebFragment implements Handler.Callback {

    private LinearLayout webLayout;
    private CustomDataStatusView statusView;
    private Handler mHandler;
    private VolleyUtil mVolleyUtil;
    private Gson gson;
    private String token = "";
    /**
     * When this is false, becoming visible reloads "helping-record.html" once and sets it back to
     * true. The field is public, so other code can reset it.
     */
    public boolean isRepeat = true;
    /**
     * Allows one pass through the DISCOVER_CODE branch of handleMessage, after which it is
     * cleared.
     */
    public boolean isShow;
    public BasicBus mBasicBus = MessageBus.getBusInstance();
    private CIPAccountDao cipAccountDao;
    private CIPAccount cipAccount;
    /**
     * Set when a successful result carries empty or "[]" data. It blocks the next bubbleOut call
     * and is reset in the DISCOVER_CODE branch.
     */
    private boolean isNodata;
    private PAMApplication application;
    private String isAuth;
    /**
     * Holds the callback from the most recent execute call and is overwritten on every invocation.
     */
    private CallbackContext mCallbackContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBasicBus.register(this);
    }

    @Override
    protected ViewGroup buildWebContainer(View view) {
        // The web view is placed into the same layout kept as webLayout, so hiding webLayout hides
        // the page.
        return (ViewGroup) view.findViewById(R.id.discover_web_view);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_discover, container, false);
        webLayout = (LinearLayout) v.findViewById(R.id.discover_web_view);
        statusView = (CustomDataStatusView) v.findViewById(R.id.cdsv_data);
        mHandler = new Handler(this);
        mVolleyUtil = new VolleyUtil(getActivity(), mHandler);
        gson = new Gson();
        cipAccountDao = new CIPAccountDao(getActivity());
        application = (PAMApplication) getActivity().getApplication();
        cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId"));
        // The token stays "" unless a userId is stored and an account for it exists.
        if (!TextUtils.isEmpty(application.getString("userId")) && cipAccount != null)
            token = cipAccount.getToken();
        return v;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The reload runs only on the change to visible and only when isRepeat was reset to false.
        if (!hidden) {
            if (!isRepeat) {
                isRepeat = true;
                loadUrl(PAMApplication.handleUrl("helping-record.html"));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SysCode.INTENT_CODE.INTENT_ROOTCODE) {
                // Reloads the page only for a RESULT_OK answer to INTENT_ROOTCODE.
                refresh();
            }
        }
    }

    @Subscribe
    public void excuteAction(String action) {
        if ("auto_serice".equals(action)) {
            // Builds a JSON argument in double quotes and loads the formatted call. For example,
            // an area_code of 340100 passes {"areaId":"340100"} to getAreaId.
            loadUrl(CommUtil.formatJsMethod("getAreaId", "{\"areaId\":\"" + application.getString("area_code") + "\"}"));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    //注册js桥
    @Override
    protected void loadConfig(Context context, IFlyPreferences preferences, List<PluginEntry> entries) {
        super.loadConfig(context, preferences, entries);
        // Added after the base entries under the name "RecordPlugin", which is the name the page
        // uses to reach RecordsPlugin.execute.
        entries.add(new PluginEntry("RecordPlugin", new RecordsPlugin()));
    }

    /**
     * Non-static, so it can read the fragment's gson and application and store the callback in
     * mCallbackContext.
     */
    private class RecordsPlugin extends AbsPlugin {

        @Override
        public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
            // Stays true for the four known actions. Any other action returns false, which tells
            // the bridge the call was not handled.
            boolean result = true;
            mCallbackContext = callbackContext;

            // rawArgs must be JSON matching JsRequest. The "choose" branch reads titleName and
            // titleList from its params map.
            JsRequest customRequest = gson.fromJson(rawArgs, JsRequest.class);
            Log.d("=====", rawArgs);
            HashMap<String, String> map = new HashMap<String, String>();
            if (StringUtils.isEquals("choose", action)) {
                Map<String, String> params = customRequest.getParams();
                String titleName = params.get("titleName");
                String titleList = params.get("titleList");
            } else if (StringUtils.isEquals("appClick", action)) {
                // All three click actions reply with the same JSON. For example, an area_code of
                // 340100 gives {"areaId":"340100"}.
                callbackContext.success("{\"areaId\":\"" + application.getString("area_code") + "\"}");
            } else if (StringUtils.isEquals("regionClick", action)) {
                callbackContext.success("{\"areaId\":\"" + application.getString("area_code") + "\"}");
            } else if (StringUtils.isEquals("listClick", action)) {
                callbackContext.success("{\"areaId\":\"" + application.getString("area_code") + "\"}");
            } else {
                result = false;
            }
            return result;
        }
    }

    /*
    * Volley消息处理
    * */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case SysCode.HANDLE_MSG.DISCOVER_CODE:
                if (isShow) {
                    // The account is re-read here so that its current isShow value decides the
                    // bubble. A shown-flag of "true", or a missing account, calls bubbleOut unless
                    // the last result was empty. In that case nothing is shown and isNodata is
                    // cleared.
                    cipAccountDao = new CIPAccountDao(getActivity());
                    cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId"));
                    isShow = false;
                    if (cipAccount != null && "true".equals(cipAccount.getIsShow()) && !isNodata)
                        mAppView.loadUrl("javascript: bubbleOut()");
                    else if (cipAccount == null && !isNodata)
                        mAppView.loadUrl("javascript: bubbleOut()");
                    else if (isNodata)
                        isNodata = false;
                }
                break;
            default:
                // Every message code other than DISCOVER_CODE must carry a SoapResult in obj.
                SoapResult result = (SoapResult) msg.obj;
                if (result.isFlag()) {
                    String jsMethod = CommUtil.formatJsMethod(result.getJsMethod(), result.getData());
                    mAppView.loadUrl(jsMethod);
                    // An empty or "[]" payload is still passed to the page, but the next bubble
                    // check is skipped.
                    if (TextUtils.isEmpty(result.getData()) || "[]".equals(result.getData()))
                        isNodata = true;
                } else {
                    // Only this error code changes the screen: the status view replaces the web
                    // layout. All other error codes leave the page as it is.
                    if ("100004".equals(result.getErrorCode())) {
                        statusView.setTextViewText("\u4e16\u754c\u4e0a\u6700\u9065\u8fdc\u7684\u8ddd\u79bb\u5c31\u662f\u6ca1\u6709\u7f51\u7edc~");
                        statusView.setTextViewTextTwo("\u8f7b\u70b9\u5c4f\u5e55\u91cd\u8bd5");
                        statusView.setImageViewResource(R.drawable.no_network);
                        statusView.setVisibility(View.VISIBLE);
                        webLayout.setVisibility(View.GONE);
                    }
                }
                break;
        }
        // Returning false also lets the Handler's own handleMessage run, which does nothing for a
        // plain Handler.
        return false;
    }

    /*
    * 关闭相关请求
    * */
    @Override
    public void onDestroy() {
        if (mVolleyUtil != null) {
            mVolleyUtil.dismiss();
        }
        mBasicBus.unregister(this);
        super.onDestroy();
    }
}
