// Stand-in for the uniform route client's ServerAPI: the app configures it at start; the app's own
// requests go to ConfigUtil.PORTAL_IP instead.
package com.iflytek.mobilex.uniform;

import android.content.Context;

public class ServerAPI {
    private static final ServerAPI INSTANCE = new ServerAPI();

    public static ServerAPI getInstance() {
        return INSTANCE;
    }

    /** url: the route server address; encrypt: whether bodies are encrypted. */
    public void init(Context context, String url, boolean encrypt) {
    }
}
