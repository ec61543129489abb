/*
 * Callback that receives each heart reading wrapped in HeartData.
 */
package com.evmero.protocol.listener.data;

import com.evmero.protocol.model.datas.HeartData;

public interface IHeartDataListener {
    void onDataChange(HeartData heartData);
}
