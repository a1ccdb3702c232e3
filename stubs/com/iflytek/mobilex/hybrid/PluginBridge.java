// Stand-in for the hybrid host's JavaScript bridge: the one object a page sees, as window.PamBridge.
// A page calls PamBridge.exec(service, action, argsJson, callbackId); the call runs on the main
// thread as plugin.execute(action, argsJson, callbackContext). Plugins are the screen's loadConfig
// entries plus the ConfigParser registry (instantiated by reflection on first use).
//
// A test calls a plugin the way a page does:
//   PluginBridge bridge = host.getAppView().getBridge();   // host: a BaseWebActivity/BaseWebFragment
//   bridge.exec("UserPlugin", "getUser", "{}", "cb1");
//   shadowOf(Looper.getMainLooper()).idle();
//   shadowOf(host.getAppView()).getLastLoadedUrl()  ->  javascript:bridge.callback("cb1",true,"...")
// (shadowOf(webView).getJavascriptInterface(IFlyWebView.BRIDGE_NAME) gives the same object.)
package com.iflytek.mobilex.hybrid;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import org.json.JSONException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PluginBridge {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ActivityInterface host;
    private final IFlyWebView webView;
    private final Map<String, AbsPlugin> plugins = new LinkedHashMap<>();
    private final Map<Integer, AbsPlugin> resultPlugins = new HashMap<>();

    PluginBridge(ActivityInterface host, IFlyWebView webView, List<PluginEntry> entries) {
        this.host = host;
        this.webView = webView;
        for (PluginEntry entry : entries) {
            entry.plugin.initialize(host, webView);
            plugins.put(entry.service, entry.plugin);
        }
    }

    @JavascriptInterface
    public void exec(final String service, final String action, final String args, final String callbackId) {
        main.post(new Runnable() {
            @Override
            public void run() {
                CallbackContext callbackContext = new CallbackContext(callbackId, webView);
                AbsPlugin plugin = getPlugin(service);
                if (plugin == null) {
                    callbackContext.error(Result.CLASS_NOT_FOUND);
                    return;
                }
                try {
                    if (!plugin.execute(action, args, callbackContext)) {
                        callbackContext.error(Result.INVALID_ACTION);
                    }
                } catch (JSONException e) {
                    callbackContext.error(Result.JSON_EXCEPTION);
                }
            }
        });
    }

    /** The plugin for service, created on first use; null when there is none. Main thread only. */
    public AbsPlugin getPlugin(String service) {
        AbsPlugin plugin = plugins.get(service);
        String className = ConfigParser.getPluginClass(service);
        if (plugin == null && className != null) {
            try {
                plugin = (AbsPlugin) Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (ClassNotFoundException e) {
                return null;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create plugin " + className, e);
            }
            plugin.initialize(host, webView);
            plugins.put(service, plugin);
        }
        return plugin;
    }

    void onDestroy() {
        for (AbsPlugin plugin : plugins.values()) {
            plugin.onDestroy();
        }
    }

    /** Remembers the plugin that starts a screen for this request code. */
    public void expectResult(int requestCode, AbsPlugin plugin) {
        resultPlugins.put(requestCode, plugin);
    }

    /** Hands a screen's result to the plugin that asked for it, if one did. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AbsPlugin plugin = resultPlugins.remove(requestCode);
        if (plugin != null) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }
}
