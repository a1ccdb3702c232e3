// Stand-in for the Android framework's volley DefaultRetryPolicy: timeout per attempt, number of
// retries after a timeout, and the factor the timeout grows by on each retry.
package com.iflytek.android.framework.volley;

public class DefaultRetryPolicy {
    final int initialTimeoutMs;
    final int maxNumRetries;
    final float backoffMultiplier;

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.initialTimeoutMs = initialTimeoutMs;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }
}
