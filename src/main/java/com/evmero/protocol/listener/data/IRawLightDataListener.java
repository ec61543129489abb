package com.evmero.protocol.listener.data;

public interface IRawLightDataListener {
    /**
     * @param lightData samples 20 ms apart, the last one taken now
     */
    void onDataChange(int[] lightData);
}
