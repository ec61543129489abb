package com.evmero.protocol.listener.base;

public interface IBleWriteResponse {
    /**
     * @param code 0 when written
     */
    void onResponse(int code);
}
