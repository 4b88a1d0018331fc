/*
 * Thin static wrappers over Android Log: exceptions and throwables go to debug level and null ones
 * are dropped, while a null info message is logged as "null".
 */
package com.jalnoria.eber.utils;

import android.util.Log;

public class AppLog {

    public static final void logException(String tag, Exception exception) {
        if (exception != null) {
            Log.d(tag, exception.toString());
        }
    }

    public static final void logInfo(String tag, String message) {
        Log.i(tag, message + "");
    }

    public static final void logThrowable(String tag, Throwable throwable) {
        if (throwable != null)
            Log.d(tag, throwable + "");
    }
}
