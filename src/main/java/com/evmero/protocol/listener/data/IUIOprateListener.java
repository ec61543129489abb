/*
 * Callback that receives the answer to a watch-face operation as UiData.
 */
package com.evmero.protocol.listener.data;

import com.evmero.protocol.model.datas.UiData;

public interface IUIOprateListener {
    void onUIOprateCallckback(UiData result);
}
