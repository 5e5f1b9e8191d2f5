package com.qualadex.android;

import android.util.Log;

import java.util.Locale;

/**
 * Debug logging, tagged with the calling class and method. Output is silent unless the app is
 * debuggable (system property "qualadex.debug" set).
 */
public final class Debug {

    private static final String TAG = "Qualadex";

    private Debug() {
    }

    private static boolean enabled() {
        return Boolean.getBoolean("qualadex.debug");
    }

    private static String caller() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        StackTraceElement element = trace.length > 2 ? trace[2] : trace[trace.length - 1];
        String className = element.getClassName();
        return className.substring(className.lastIndexOf('.') + 1) + "." + element.getMethodName();
    }

    /** Logs the calling method. */
    public static void v() {
        if (enabled()) {
            Log.v(TAG, caller());
        }
    }

    /** Logs one value as it is; a String is not formatted, so text holding '%' logs unchanged. */
    public static void v(Object value) {
        if (enabled()) {
            Log.v(TAG, caller() + ": " + value);
        }
    }

    /** Logs a String.format message; a bad pattern logs the pattern itself. */
    public static void v(String format, Object... args) {
        if (enabled()) {
            Log.v(TAG, caller() + ": " + format(format, args));
        }
    }

    public static void w(String message) {
        if (enabled()) {
            Log.w(TAG, caller() + ": " + message);
        }
    }

    public static void e(Throwable throwable) {
        Log.e(TAG, caller(), throwable);
    }

    public static void e(String message) {
        Log.e(TAG, caller() + ": " + message);
    }

    public static void e(String format, Object... args) {
        Log.e(TAG, caller() + ": " + format(format, args));
    }

    private static String format(String format, Object... args) {
        try {
            return String.format(Locale.US, format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }
}
