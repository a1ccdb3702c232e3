// Stand-in for the Android framework's volley ServerError: the server answered with an HTTP error status.
package com.iflytek.android.framework.volley;

public class ServerError extends VolleyError {
    public ServerError(String message, Throwable cause) {
        super(message, cause);
    }
}
