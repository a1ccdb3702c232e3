// Stand-in for the unified logger UnicLog: log lines go to android.util.Log when enabled.
package com.iflytek.logger;

import android.util.Log;

public class UnicLog {
    private static boolean enabled;

    public static class Builder {
        private boolean globalEnable;

        public Builder setNativeEnableIfNotInit(boolean enable) {
            return this;
        }

        public Builder setDestPath(String path) {
            return this;
        }

        public Builder setWriteType(int level) {
            return this;
        }

        public Builder setGlobalEnable(boolean enable) {
            globalEnable = enable;
            return this;
        }
    }

    public static void init(Builder builder) {
        enabled = builder.globalEnable;
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }
}
