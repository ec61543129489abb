// Stand-in for SearchResult of the BluetoothKit library (com.inuker.bluetooth.library); not the real
// library. One device found by a scan: its address, name and signal strength.
package com.inuker.bluetooth.library.search;

public class SearchResult {
    public int rssi;
    private final String address;
    private final String name;

    public SearchResult(String address, String name, int rssi) {
        this.address = address;
        this.name = name;
        this.rssi = rssi;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }
}
