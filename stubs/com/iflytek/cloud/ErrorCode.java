// Stand-in for the speech SDK's ErrorCode constants (only the one the app reads).
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
}
