// Stand-in for the Android framework's volley Response: the callbacks of a request.
package com.iflytek.android.framework.volley;

public class Response {
    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
