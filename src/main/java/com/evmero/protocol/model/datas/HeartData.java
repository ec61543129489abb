/*
 * Immutable holder of one heart reading, set at construction.
 */
package com.evmero.protocol.model.datas;

public class HeartData {
    private final int data;

    public HeartData(int data) {
        this.data = data;
    }

    public int getData() {
        return data;
    }
}
