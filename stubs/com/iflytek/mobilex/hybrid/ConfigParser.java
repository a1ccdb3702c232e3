// Stand-in for the hybrid host's configuration: the process-wide plugin registry (service name ->
// plugin class, instantiated by the bridge on first use; a class that is absent leaves the service
// unavailable), URL resolution and the web-debugging switch.
package com.iflytek.mobilex.hybrid;

import android.content.Context;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class ConfigParser {
    private static final Map<String, String> PLUGINS = new HashMap<>();

    public static void registerPlugins(String service, String className) {
        PLUGINS.put(service, className);
    }

    static String getPluginClass(String service) {
        return PLUGINS.get(service);
    }

    /** A URL with a scheme is kept; a bare page name is taken from the app's assets. */
    public static String parseUrl(String url) {
        return url.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*") ? url : "file:///android_asset/" + url;
    }

    /** Release mode: pages cannot be inspected from a desktop browser. */
    public static void openPublish(Context context) {
        WebView.setWebContentsDebuggingEnabled(false);
    }

    /** Debug mode: pages can be inspected from a desktop browser. */
    public static void openDebugger() {
        WebView.setWebContentsDebuggingEnabled(true);
    }
}
