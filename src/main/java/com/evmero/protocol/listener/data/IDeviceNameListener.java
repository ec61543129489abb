/*
 * Callback that receives a device's name as a plain string.
 */
package com.evmero.protocol.listener.data;

public interface IDeviceNameListener {
    void onDeviceName(String name);
}
