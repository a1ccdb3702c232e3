// Stand-in for the Android framework's volley VolleyError: a failed request.
package com.iflytek.android.framework.volley;

public class VolleyError extends Exception {
    public VolleyError(String message, Throwable cause) {
        super(message, cause);
    }
}
