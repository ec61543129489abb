/*
 * Callback that receives the system watch face's base info as UIDataServer.
 */
package com.evmero.protocol.listener.data;

import com.evmero.protocol.model.datas.UIDataServer;

public interface IUIBaseInfoFormServerListener {
    void onBaseUiInfoFormServer(UIDataServer data);
}
