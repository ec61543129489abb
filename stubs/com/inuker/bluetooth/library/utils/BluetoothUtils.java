// Stand-in for BluetoothUtils of the BluetoothKit library (com.inuker.bluetooth.library); not the
// real library. Asks the device's Bluetooth adapter whether it is switched on.
package com.inuker.bluetooth.library.utils;

import android.bluetooth.BluetoothAdapter;

public class BluetoothUtils {
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
