/*
 * One callback type for both faces' base info: custom arrives as UIDataCustom, system as
 * UIDataServer.
 */
package com.evmero.protocol.listener.data;

import com.evmero.protocol.model.datas.UIDataCustom;
import com.evmero.protocol.model.datas.UIDataServer;

public interface IUIBaseInfoListener {
    void onBaseUiInfoFormCustom(UIDataCustom data);

    void onBaseUiInfoFormServer(UIDataServer data);
}
