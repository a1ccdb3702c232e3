// Stand-in for the hybrid host's plugin base class: a named native service a page calls through the
// bridge (PluginBridge). The host sets activityInterface and webView, then calls pluginInitialize().
package com.iflytek.mobilex.hybrid.plugin;

import android.content.Intent;

import com.iflytek.mobilex.hybrid.ActivityInterface;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.IFlyWebView;

import org.json.JSONException;

public abstract class AbsPlugin {
    public ActivityInterface activityInterface;
    public IFlyWebView webView;

    public final void initialize(ActivityInterface activityInterface, IFlyWebView webView) {
        this.activityInterface = activityInterface;
        this.webView = webView;
        pluginInitialize();
    }

    protected void pluginInitialize() {
    }

    /** Runs action with the page's JSON arguments; false when the action is not handled. */
    public abstract boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException;

    /** The result of activityInterface.startActivityForResult(this, intent, requestCode). */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    /** The host screen is being destroyed. */
    public void onDestroy() {
    }
}
