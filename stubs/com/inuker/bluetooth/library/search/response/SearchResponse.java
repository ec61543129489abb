// Stand-in for SearchResponse of the BluetoothKit library (com.inuker.bluetooth.library); not the
// real library. Receives the events of one device scan.
package com.inuker.bluetooth.library.search.response;

import com.inuker.bluetooth.library.search.SearchResult;

public interface SearchResponse {
    void onSearchStarted();

    void onDeviceFounded(SearchResult device);

    void onSearchStopped();

    void onSearchCanceled();
}
