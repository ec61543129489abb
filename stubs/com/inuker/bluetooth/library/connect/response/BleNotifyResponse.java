// Stand-in for BleNotifyResponse of the BluetoothKit library (com.inuker.bluetooth.library); not the
// real library. Gets the result code of enabling notifications, then each notified value.
package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

public interface BleNotifyResponse {
    void onResponse(int code);

    void onNotify(UUID service, UUID character, byte[] value);
}
