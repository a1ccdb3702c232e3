// Stand-in for the mobile core business Logging: hands on to android.util.Log.
package com.iflytek.mobileXCorebusiness.base.log;

import android.util.Log;

public class Logging {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
