/*
 * Callback that receives the custom watch face's base info as UIDataCustom.
 */
package com.evmero.protocol.listener.data;

import com.evmero.protocol.model.datas.UIDataCustom;

public interface IUIBaseInfoFormCustomListener {
    void onBaseUiInfoFormCustom(UIDataCustom data);
}
