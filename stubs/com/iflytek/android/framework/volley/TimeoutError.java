// Stand-in for the Android framework's volley TimeoutError: the server did not answer in time.
package com.iflytek.android.framework.volley;

public class TimeoutError extends VolleyError {
    public TimeoutError(String message, Throwable cause) {
        super(message, cause);
    }
}
