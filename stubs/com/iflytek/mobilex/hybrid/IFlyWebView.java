// Stand-in for the hybrid host's web view: a WebView with JavaScript on, the plugin bridge installed
// as window.PamBridge (see PluginBridge), and page events passed to the host's onMessage(...):
// "onPageStarted"/"onPageFinished" with the url, "onReceivedError" with {errorCode,description,url}.
package com.iflytek.mobilex.hybrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class IFlyWebView extends WebView {
    public static final String BRIDGE_NAME = "PamBridge";

    private PluginBridge bridge;
    private String pageUrl;

    public IFlyWebView(Context context) {
        super(context);
    }

    /** Installs the plugins and the bridge; host receives page events. */
    public void init(final ActivityInterface host, List<PluginEntry> entries) {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pageUrl = url;
                host.onMessage("onPageStarted", url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                host.onMessage("onPageFinished", url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                JSONObject data = new JSONObject();
                try {
                    data.put("errorCode", errorCode).put("description", description).put("url", failingUrl);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                host.onMessage("onReceivedError", data);
            }
        });
        bridge = new PluginBridge(host, this, entries);
        addJavascriptInterface(bridge, BRIDGE_NAME);
    }

    public boolean isInitialized() {
        return bridge != null;
    }

    /** The JavaScript interface object pages call (window.PamBridge). */
    public PluginBridge getBridge() {
        return bridge;
    }

    /** The page shown (the last non-javascript URL loaded or started). */
    public String getPageUrl() {
        return pageUrl;
    }

    @Override
    public void loadUrl(String url) {
        if (!url.startsWith("javascript:")) {
            pageUrl = url;
        }
        super.loadUrl(url);
    }

    /** Destroys the plugins, then the web view. */
    @Override
    public void destroy() {
        if (bridge != null) {
            bridge.onDestroy();
        }
        super.destroy();
    }
}
