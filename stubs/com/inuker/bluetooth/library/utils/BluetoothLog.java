// Stand-in for BluetoothLog of the BluetoothKit library (com.inuker.bluetooth.library); not the real
// library. Writes to the Android log.
package com.inuker.bluetooth.library.utils;

import android.util.Log;

public class BluetoothLog {
    private static final String TAG = "BluetoothLog";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
