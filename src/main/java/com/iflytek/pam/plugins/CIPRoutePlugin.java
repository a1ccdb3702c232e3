/*
 * Bridges page calls to native routing. For the routeUrl action it parses the JSON args into a
 * JsRequest and takes the url entry. It then hands that url to RootManager.routeUrl together with
 * this plugin, the inherited activity and web view, and a new AppInfo.
 */
package com.iflytek.pam.plugins;

import com.google.gson.Gson;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.iflytek.pam.domain.AppInfo;
import com.iflytek.pam.domain.JsRequest;
import com.iflytek.pam.util.RootManager;

import org.json.JSONException;

/**
 * 命名 ： CIPRoutePlugin
 * 说明 ： 页面路由，页面以 {"params":{"url":"ct://LocalService@app@Base@page=x.html"}} 调用
 *        routeUrl，交给 RootManager.routeUrl 打开对应的原生页面或网页
 */
public class CIPRoutePlugin extends AbsPlugin {

    private Gson gson = new Gson();

    @Override
    public boolean execute(String action, String args, CallbackContext callbackContext) throws JSONException {
        if ("routeUrl".equals(action)) {
            JsRequest jsRequest = gson.fromJson(args, JsRequest.class);
            // If there are no params, or params has no url key, the url is null and is still
            // passed on.
            String url = jsRequest.getParams() == null ? null : jsRequest.getParams().get("url");
            RootManager.routeUrl(this, activityInterface, url, new AppInfo(), action, webView);
            // Returning true marks the action as handled; any other action falls through to false.
            return true;
        }
        return false;
    }
}
