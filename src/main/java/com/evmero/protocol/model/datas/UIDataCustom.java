package com.evmero.protocol.model.datas;

/**
 * The device's custom watch face: where its data is received and the CRC of the face it holds.
 */
public class UIDataCustom {
    private final int dataReceiveAddress;
    private final int crc;
    private long fileLength;

    public UIDataCustom(int dataReceiveAddress, int crc) {
        this.dataReceiveAddress = dataReceiveAddress;
        this.crc = crc;
    }

    public int getDataReceiveAddress() {
        return dataReceiveAddress;
    }

    public int getCrc() {
        return crc;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    @Override
    public String toString() {
        return "UIDataCustom{dataReceiveAddress=" + dataReceiveAddress + ", crc=" + crc
                + ", fileLength=" + fileLength + "}";
    }
}
