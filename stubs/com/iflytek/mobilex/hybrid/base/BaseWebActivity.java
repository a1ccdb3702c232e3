// Stand-in for the hybrid host's web activity: puts an IFlyWebView into buildWebContainer() once
// the subclass has set its content view (or at the first loadUrl), with the plugins of
// loadConfig(...) and the ConfigParser registry behind the page's bridge.
//
// Tests call a plugin the way a page does (see PluginBridge):
//   activity.getAppView().getBridge().exec(service, action, argsJson, callbackId);
//   shadowOf(Looper.getMainLooper()).idle();
// and read the page's answer from shadowOf(activity.getAppView()).getLastLoadedUrl().
// shadowOf(activity.getAppView()).performSuccessfulPageLoadClientCallbacks() makes later page loads
// report onPageStarted/onPageFinished to onMessage(...).
package com.iflytek.mobilex.hybrid.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;

import com.iflytek.mobilex.hybrid.ActivityInterface;
import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.IFlyWebView;
import com.iflytek.mobilex.hybrid.PluginEntry;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseWebActivity extends Activity implements ActivityInterface {
    protected IFlyWebView mAppView;

    /** The view group the web view goes into (looked up in the content view). */
    protected abstract ViewGroup buildWebContainer();

    /** Adds this screen's own plugins to entries. */
    protected void loadConfig(IFlyPreferences preferences, List<PluginEntry> entries) {
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        initWebView();
    }

    private void initWebView() {
        if (mAppView != null) {
            return;
        }
        mAppView = new IFlyWebView(this);
        List<PluginEntry> entries = new ArrayList<>();
        loadConfig(new IFlyPreferences(), entries);
        mAppView.init(this, entries);
        buildWebContainer().addView(mAppView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public IFlyWebView getAppView() {
        return mAppView;
    }

    public void loadUrl(String url) {
        initWebView();
        mAppView.loadUrl(url);
    }

    /** Loads the page shown again. */
    public void refresh() {
        if (mAppView != null && mAppView.getPageUrl() != null) {
            mAppView.loadUrl(mAppView.getPageUrl());
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void startActivityForResult(AbsPlugin plugin, Intent intent, int requestCode) {
        mAppView.getBridge().expectResult(requestCode, plugin);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mAppView != null && mAppView.getBridge() != null) {
            mAppView.getBridge().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public Object onMessage(String id, Object data) {
        if ("onReceivedError".equals(id)) {
            JSONObject error = (JSONObject) data;
            onReceivedError(error.optInt("errorCode"), error.optString("description"), error.optString("url"));
        }
        return null;
    }

    /** The page failed to load. */
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        displayError("Application Error", description + " (" + failingUrl + ")", "OK", true);
    }

    /** Shows an error dialog; its button finishes the screen when exit is true. */
    public void displayError(String title, String message, String button, final boolean exit) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (exit) {
                            finish();
                        }
                    }
                }).show();
    }

    @Override
    protected void onDestroy() {
        if (mAppView != null) {
            mAppView.destroy();
        }
        super.onDestroy();
    }
}
