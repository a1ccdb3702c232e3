/*
 * Opens native picker screens for the poor-household management pages and sends the picked value
 * back to JavaScript. execute parses args into a JsRequest, stores the callback in
 * mCallbackContext, and starts ChooseActivity, PickerShowActivity, ChooseAddressActivity or
 * SpeechActivity for a result. onActivityResult later builds the reply from the returned Intent
 * and answers through that stored callback. Only one callback is kept, so a second call made
 * before the first screen returns receives the first screen's result.
 */
package com.iflytek.pam.plugins;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.iflytek.pam.activity.ChooseActivity;
import com.iflytek.pam.activity.ChooseAddressActivity;
import com.iflytek.pam.activity.PickerShowActivity;
import com.iflytek.pam.activity.SpeechActivity;
import com.iflytek.pam.application.PAMApplication;
import com.iflytek.pam.domain.ChooseVo;
import com.iflytek.pam.domain.JsRequest;
import com.iflytek.pam.util.SysCode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 命名 ： PoorFamilyPlugin
 * 说明 ： 和贫困户管理中相关js交互
 */
public class PoorFamilyPlugin extends AbsPlugin {

    /**
     * Extra key used both to send the caller's "type" to the chooser screens and to read it back
     * from their result, so each reply can echo it.
     */
    public static final String CHOOSE_TYPE = "type";
    public Gson gson;
    public PAMApplication application;
    /**
     * Overwritten on every execute call and read later in onActivityResult, so it always holds
     * only the latest caller.
     */
    public CallbackContext mCallbackContext;


    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        gson = new Gson();
        application = (PAMApplication) this.activityInterface.getActivity().getApplication();

    }

    @Override
    public boolean execute(String action, String args, CallbackContext callbackContext) throws JSONException {
        application = (PAMApplication) this.activityInterface.getActivity().getApplication();
        mCallbackContext = callbackContext;
        // params is read for every action, so args must parse into a JsRequest with a params map
        // even for actions that use few of its keys.
        JsRequest jsRequest = gson.fromJson(args, JsRequest.class);
        Log.d("=====", args);
        Map<String, String> params = jsRequest.getParams();
        if (StringUtils.isEquals("choose", action)) {
            String title = params.get("titleName");
            String type = params.get("type");
            String data = params.get("titleList");
            // A blank titleList only shows a toast and the code goes on. If the parse below yields
            // null, an empty list is used, so the chooser still opens.
            if (StringUtils.isBlank(data)) {
                BaseToast.showToastNotRepeat(application.getApplicationContext(), "数据为空,请重新请求", SysCode.TOAST_TIME);

            }
            String selected = params.get("selected");

            List<ChooseVo> list = gson.fromJson(data, new TypeToken<List<ChooseVo>>() {
            }.getType());

            if (null == list) {
                list = new ArrayList<ChooseVo>();

            }
            Intent intent = new Intent(activityInterface.getActivity(), ChooseActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString(CHOOSE_TYPE, type);
            // Gson builds an ArrayList for a List type, and the fallback is an ArrayList too, so
            // this Serializable cast holds for both.
            bundle.putSerializable("data", (Serializable) list);
            bundle.putString("selected", selected);
            intent.putExtras(bundle);
            this.activityInterface.startActivityForResult(this, intent, ChooseActivity.KEY_CODE);
            return true;
        } else if (StringUtils.isEquals("timepickter", action)) {


            Intent intent = new Intent(activityInterface.getActivity(), PickerShowActivity.class);
            // Here titleList is a JSON object, not a list. It must hold startTime, endTime and
            // type, whose string values are forwarded as the start, end and timetype extras.
            JsonObject object = gson.fromJson(params.get("titleList"), JsonObject.class);
            String start = object.get("startTime").getAsString();
            String end = object.get("endTime").getAsString();
            String timetype = object.get("type").getAsString();
            intent.putExtra("start", start);
            intent.putExtra("end", end);
            intent.putExtra(CHOOSE_TYPE, params.get("type"));
            // onActivityResult reads pickerType back from the returned Intent. For "0" it replies
            // with a "text" field; for the "1" sent by measureChoose it replies with a "value"
            // field.
            intent.putExtra("pickerType", "0");
            intent.putExtra("timetype", timetype);
            this.activityInterface.startActivityForResult(this, intent, PickerShowActivity.KEY_CODE);
            return true;

        } else if (StringUtils.isEquals("measureChoose", action)) {

            Intent intent = new Intent(activityInterface.getActivity(), PickerShowActivity.class);
            intent.putExtra(CHOOSE_TYPE, params.get("type"));
            // The list stays a raw JSON string here; unlike the choose action, this plugin does
            // not parse it.
            intent.putExtra("listJson", params.get("titleList"));
            intent.putExtra("defultSelect", params.get("defultSelect"));
            intent.putExtra("pickerType", "1");
            this.activityInterface.startActivityForResult(this, intent, PickerShowActivity.KEY_CODE);
            return true;
        } else if (StringUtils.isEquals("address", action)) {

            Intent intent = new Intent(activityInterface.getActivity(), ChooseAddressActivity.class);
            intent.putExtra("orgCode", params.get("orgCode"));
            intent.putExtra("address", params.get("address"));
            intent.putExtra("max", params.get("max"));
            intent.putExtra("min", params.get("min"));
            // Address and speech share request code 1002, so both results take the same path: the
            // returned "result" string is passed to JavaScript unchanged.
            this.activityInterface.startActivityForResult(this, intent, 1002);
            return true;
        } else if (StringUtils.isEquals("speech", action)) {
            Intent intent = new Intent(activityInterface.getActivity(), SpeechActivity.class);
            intent.putExtra(SpeechActivity.KEY_TYPE, params.get("type"));
            this.activityInterface.startActivityForResult(this, intent, 1002);
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK results are answered; any other result code sends no callback.
        super.onActivityResult(requestCode, resultCode, intent);
        this.activityInterface.getActivity();
        // See if the called activity was successful
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ChooseActivity.KEY_CODE) {

                String type = intent.getStringExtra(CHOOSE_TYPE);
                // ChooseActivity returns one ChooseVo under "data". Its text, value and type
                // become the reply's text, value and objType fields, next to the caller's type.
                ChooseVo vo = (ChooseVo) intent.getSerializableExtra("data");

                JsonObject object = new JsonObject();
                object.addProperty("type", type);
                object.addProperty("text", vo.getText());
                object.addProperty("value", vo.getValue());
                object.addProperty("objType", vo.getType());
                mCallbackContext.success(object.toString());
            } else if (requestCode == PickerShowActivity.KEY_CODE) {
                String pickerType = intent.getStringExtra("pickerType");
                String result = intent.getStringExtra("result");
                String type = intent.getStringExtra(CHOOSE_TYPE);
                JsonObject object = new JsonObject();
                // Any pickerType other than "0" or "1" builds no reply and sends nothing.
                switch (pickerType) {
                    case "0":
                        object.addProperty("type", type);
                        object.addProperty("text", result);
                        mCallbackContext.success(object.toString());
                        break;
                    case "1":
                        object.addProperty("type", type);
                        object.addProperty("value", result);
                        mCallbackContext.success(object.toString());
                        break;
                    default:
                        break;
                }


            } else if (requestCode == 1002) {


                mCallbackContext.success(intent.getStringExtra("result"));


            }
        }
    }

}
