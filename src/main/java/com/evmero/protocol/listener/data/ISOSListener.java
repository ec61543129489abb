/*
 * Callback without arguments, fired when an SOS event is reported.
 */
package com.evmero.protocol.listener.data;

public interface ISOSListener {
    void sos();
}
