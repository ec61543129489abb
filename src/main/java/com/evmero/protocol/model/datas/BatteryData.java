/*
 * Immutable holder of one battery level reading, set once in the constructor.
 */
package com.evmero.protocol.model.datas;

public class BatteryData {
    private final int batteryLevel;

    public BatteryData(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }
}
