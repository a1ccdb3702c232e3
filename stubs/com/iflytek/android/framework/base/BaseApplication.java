// Stand-in for the Android framework's BaseApplication: the application base class; the app's
// own subclass adds everything it uses.
package com.iflytek.android.framework.base;

import android.app.Application;

public class BaseApplication extends Application {
}
