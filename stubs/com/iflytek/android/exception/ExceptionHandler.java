// Stand-in for the crash handler ExceptionHandler: the app only declares a field of this type.
package com.iflytek.android.exception;

public class ExceptionHandler {
}
