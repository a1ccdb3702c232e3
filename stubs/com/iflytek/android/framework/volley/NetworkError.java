// Stand-in for the Android framework's volley NetworkError: no connection to the server (connect failure).
package com.iflytek.android.framework.volley;

public class NetworkError extends VolleyError {
    public NetworkError(String message, Throwable cause) {
        super(message, cause);
    }
}
