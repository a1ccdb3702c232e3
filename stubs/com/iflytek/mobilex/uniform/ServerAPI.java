// Stand-in for the uniform route client's ServerAPI: holds the route server address the app
// configures at start. The app's own requests go to ConfigUtil.PORTAL_IP instead.
package com.iflytek.mobilex.uniform;

import android.content.Context;

public class ServerAPI {
    private static final ServerAPI INSTANCE = new ServerAPI();
    private String url;
    private boolean encrypt;

    public static ServerAPI getInstance() {
        return INSTANCE;
    }

    /** url: the route server address; encrypt: whether bodies are encrypted. */
    public void init(Context context, String url, boolean encrypt) {
        this.url = url;
        this.encrypt = encrypt;
    }
}
