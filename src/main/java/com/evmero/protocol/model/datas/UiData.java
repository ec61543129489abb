package com.evmero.protocol.model.datas;

/**
 * Answer to a watch-face operation; status 1 means done.
 */
public class UiData {
    private final int status;

    public UiData(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
