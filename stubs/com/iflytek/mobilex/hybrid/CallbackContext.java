// Stand-in for the hybrid host's callback context: answers one page call. success(msg) runs
// javascript:bridge.callback("<callbackId>",true,"<msg>") in the page's web view (the page-side
// bridge.js parses msg as JSON when it can); a failed call gets false and a Result as JSON.
package com.iflytek.mobilex.hybrid;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class CallbackContext {
    private final String callbackId;
    private final IFlyWebView webView;

    public CallbackContext(String callbackId, IFlyWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public void success(String message) {
        send(true, message);
    }

    void error(int code) {
        Result.ResultMessage m = Result.get(code);
        send(false, "{\"code\":" + code + ",\"name\":" + JSONObject.quote(m.name)
                + ",\"message\":" + JSONObject.quote(m.message) + "}");
    }

    private void send(boolean ok, String message) {
        final String js = "javascript:bridge.callback(" + JSONObject.quote(callbackId) + "," + ok + ","
                + (message == null ? "null" : JSONObject.quote(message)) + ")";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.loadUrl(js);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(js);
                }
            });
        }
    }
}
