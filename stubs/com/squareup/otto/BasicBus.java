// Stand-in for the app framework's BasicBus: an Otto Bus that may be posted to from any
// thread; events posted off the main thread are delivered on the main looper.
package com.squareup.otto;

import android.os.Handler;
import android.os.Looper;

public class BasicBus extends Bus {

    public BasicBus() {
        super(ThreadEnforcer.ANY);
    }

    @Override
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    BasicBus.super.post(event);
                }
            });
        }
    }
}
