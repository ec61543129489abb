/*
 * Callback through which one battery reading arrives as a BatteryData value.
 */
package com.evmero.protocol.listener.data;

import com.evmero.protocol.model.datas.BatteryData;

public interface IBatteryDataListener {
    void onDataChange(BatteryData batteryData);
}
