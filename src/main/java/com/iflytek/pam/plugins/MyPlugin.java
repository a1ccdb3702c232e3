/*
 * Answers two JavaScript actions from the hybrid web layer. "getMessage" returns a JSON object of
 * about-page data: a share image asset path, the installed version name, and description and phone
 * strings from resources. "refreshMyView" copies the request's parameter map into a static field
 * and onto the application object. pluginInitialize must run before execute, because it sets the
 * application reference that refreshMyView writes to.
 */
package com.iflytek.pam.plugins;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.iflytek.pam.R;
import com.iflytek.pam.application.PAMApplication;
import com.iflytek.pam.domain.JsRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 命名 ： MyPlugin
 */
public class MyPlugin extends AbsPlugin {

    public Gson gson;
    public PAMApplication application;
    /**
     * Static, so the last parameter map stored is shared by every instance of this plugin.
     */
    private static Map<String, String> params = new HashMap<String, String>();


    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        gson = new Gson();
        application = (PAMApplication) this.activityInterface.getActivity().getApplication();
    }

    @Override
    public boolean execute(String action, String args, CallbackContext callbackContext) throws JSONException {
        if ("getMessage".equals(action)) {

            try {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("shareUrl", "file:///android_asset/url.png");
                // versionName comes from the installed package's PackageInfo, looked up by this
                // app's own package name with no flags.
                String version = this.activityInterface.getActivity().getPackageManager().getPackageInfo(this.activityInterface.getActivity().getPackageName(), 0).versionName;
                jsonObject.addProperty("version", version);
                jsonObject.addProperty("describe", this.activityInterface.getActivity().getResources().getString(R.string.txt_about_describe));
                jsonObject.addProperty("phone", this.activityInterface.getActivity().getResources().getString(R.string.txt_about_phone));
                callbackContext.success(jsonObject.toString());
            } catch (Exception e) {


            }

            return true;
        } else if ("refreshMyView".equals(action)) {
            // A fresh Gson is made here instead of using the field. args is read as a JsRequest
            // JSON whose params map replaces the previously stored one.
            JsRequest jsRequest = new Gson().fromJson(args, JsRequest.class);
            params = jsRequest.getParams();
            application.params = params;

            return false;
        }


        return false;
    }


}
