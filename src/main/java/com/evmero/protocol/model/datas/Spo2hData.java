/*
 * Immutable holder of one blood-oxygen reading, set at construction.
 */
package com.evmero.protocol.model.datas;

public class Spo2hData {
    private final int value;

    public Spo2hData(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
