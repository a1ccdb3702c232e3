// Stand-in for the Android framework's BaseToast: toasts through the platform Toast.
package com.iflytek.android.framework.toast;

import android.content.Context;
import android.widget.Toast;

public class BaseToast {
    private static Toast toast;

    /**
     * Shows text without stacking toasts: a toast still on screen is replaced.
     * duration: Toast.LENGTH_SHORT/LONG, or milliseconds (more than 2000 counts as long).
     */
    public static void showToastNotRepeat(Context context, String text, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), text, length(duration));
        toast.show();
    }

    /** A plain toast. */
    public static void DefaultToast(Context context, String text, int duration) {
        Toast.makeText(context, text, length(duration)).show();
    }

    private static int length(int duration) {
        return duration == Toast.LENGTH_LONG || duration > 2000 ? Toast.LENGTH_LONG
                : Toast.LENGTH_SHORT;
    }
}
