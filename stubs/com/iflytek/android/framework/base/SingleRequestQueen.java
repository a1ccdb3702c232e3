// Stand-in for the Android framework's SingleRequestQueen: the one volley RequestQueue of the app.
package com.iflytek.android.framework.base;

import android.content.Context;

import com.iflytek.android.framework.volley.RequestQueue;

public class SingleRequestQueen {
    private static SingleRequestQueen instance;
    private final RequestQueue requestQueue = new RequestQueue();

    private SingleRequestQueen() {
    }

    public static synchronized SingleRequestQueen getInstance(Context context) {
        if (instance == null) {
            instance = new SingleRequestQueen();
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
