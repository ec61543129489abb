package com.evmero.protocol.model.datas;

/**
 * Setting for the custom watch face: the address at which the device is to receive its data.
 */
public class UICustomSetData {
    private final int dataReceiveAddress;

    public UICustomSetData(int dataReceiveAddress) {
        this.dataReceiveAddress = dataReceiveAddress;
    }

    public int getDataReceiveAddress() {
        return dataReceiveAddress;
    }
}
