/*
 * Callback told the new MTU length, in bytes, as an int.
 */
package com.evmero.protocol.listener.data;

public interface IMtuChangeListener {
    void onChangeMtuLength(int mtu);
}
