/*
 * Static logger switched by one process-wide flag; every message uses the same tag, i writing at
 * info level and e at error level.
 */
package com.evmero.protocol.util;

import android.util.Log;

/**
 * SDK log. Nothing is written until setDebug(true).
 */
public class VPLogger {
    private static final String TAG = "VPLogger";
    /**
     * Starts false, so both i and e drop their messages by default.
     */
    private static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void i(String msg) {
        if (debug) {
            Log.i(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (debug) {
            Log.e(TAG, msg);
        }
    }
}
