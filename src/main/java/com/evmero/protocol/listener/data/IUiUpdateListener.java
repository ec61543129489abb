/*
 * Callbacks reporting a watch-face update: its start, block and percent progress, cache clearing
 * with its own start, progress and end, and final success or failure with an EUiUpdateError
 * reason.
 */
package com.evmero.protocol.listener.data;

import com.evmero.protocol.model.enums.EUiUpdateError;

public interface IUiUpdateListener {
    void onUiUpdateStart();

    void onUiUpdateProgress(int currentBlock, int blockCount, int percent);

    void onStartClearCache(int total);

    void onClearCacheProgress(int progress, int total, int percent);

    void onFinishClearCache();

    void onUiUpdateSuccess();

    void onUiUpdateFail(EUiUpdateError error);
}
