package com.evmero.protocol.listener.base;

public interface IConnectResponse {
    /**
     * @param code 0 when the link is up, -1 when no such device is in range or the link failed
     */
    void connectState(int code);
}
