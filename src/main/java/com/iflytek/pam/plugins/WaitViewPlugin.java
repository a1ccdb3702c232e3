/*
 * Shows or hides a loading dialog on request from JavaScript. execute accepts only the action
 * named "action" and posts the raw args to a Handler. handleMessage parses those args and uses
 * waitFlag and showFlag to choose between showing the dialog, dismissing it, or dismissing it and
 * showing the content as a toast. onDestroy dismisses VolleyUtil's dialog and this one.
 * pluginInitialize must run first, since it creates the Handler and the dialog.
 */
package com.iflytek.pam.plugins;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.iflytek.pam.application.PAMApplication;
import com.iflytek.pam.customview.LoadingDialog;
import com.iflytek.pam.dao.CIPAccountDao;
import com.iflytek.pam.domain.JsRequest;
import com.iflytek.pam.util.SysCode;
import com.iflytek.pam.util.VolleyUtil;

import org.json.JSONException;

/**
 * 命名 ： WaitViewPlugin
 * 说明 ： 系统等待框
 */
public class WaitViewPlugin extends AbsPlugin implements Handler.Callback{


    private String content = "";
    private LoadingDialog pDialog;
    public Handler mHandler;
    private VolleyUtil mVolleyUtil;
    private int mCurrentWhat = -1;
    private int mCancelWhat = -1;
    public Gson gson;
    public PAMApplication application;
    public CIPAccountDao cipAccountDao;
    public final static String PLUGIN_NAME = "WaitViewPlugin";

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        gson = new Gson();
        application = (PAMApplication) this.activityInterface.getActivity().getApplication();
        mHandler = new Handler(this);
        mVolleyUtil = new VolleyUtil(activityInterface.getActivity(), mHandler);

        // The dialog is built once with empty text; each later show sets the current content
        // first.
        pDialog = new LoadingDialog(activityInterface.getActivity(), content, "actFlag");
    }
    @Override
    public boolean execute(String action, String args, CallbackContext callbackContext) throws JSONException {
        if ("action".equals(action)) {
            Message message = new Message();
            message.what = 12406;
            message.obj = args;
            mHandler.sendMessage(message);
            return true;
        }
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A message whose what matches VolleyUtil's cancel code is dropped once, and the cancel
        // code is reset to -1, so later messages with that code are handled normally.
        if (mVolleyUtil != null && mVolleyUtil.getmCancelWhat() == msg.what) {
            mVolleyUtil.setmCancelWhat(-1);
            return false;
        }
        switch (msg.what) {
            case 12406:
                String args = (String) msg.obj;
                JsRequest jsRequest = gson.fromJson(args, JsRequest.class);
                String waitFlag = jsRequest.getWaitFlag();
                String showFlag = jsRequest.getShowFlag();
                content = jsRequest.getContent();
                // Null or blank content becomes "", so setText and the toast never receive null.
                if (StringUtils.isBlank(content)) {
                    content = "";
                }
                if (pDialog != null) {
                    // waitFlag "0" with showFlag "0" dismisses the dialog. waitFlag "0" with any
                    // other showFlag shows it. Any other waitFlag dismisses the dialog and toasts
                    // the content; for example, waitFlag "1" with content "done" closes the dialog
                    // and toasts "done".
                    if ("0".equals(waitFlag)) {
                        if ("0".equals(showFlag)) {

                            if (pDialog != null && pDialog.isShow()) {
                                pDialog.dismiss();
                            }
                        } else {
                            // An already visible dialog keeps its old text, because content is
                            // applied only when the dialog opens.
                            if (!pDialog.isShow()) {
                                pDialog.setText(content).show();
                            }
                        }
                    } else {

                        if (pDialog != null && pDialog.isShow()) {
                            pDialog.dismiss();
                        }
                        BaseToast.showToastNotRepeat(activityInterface.getActivity(), content, SysCode.TOAST_TIME);
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }


    @Override
    public void onDestroy() {
        if (mVolleyUtil != null) {
            mVolleyUtil.dismiss();
        }
        if (pDialog != null && pDialog.isShow()) {
            pDialog.dismiss();
        }
        super.onDestroy();
    }
}
