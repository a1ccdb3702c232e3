// Stand-in for the map SDK's initializer: nothing to set up, the stand-ins need no key or engine.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
