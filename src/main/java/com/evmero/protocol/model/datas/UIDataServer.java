package com.evmero.protocol.model.datas;

/**
 * The device's system watch face: where its data is received and the CRC of the face it holds.
 */
public class UIDataServer {
    private final int dataReceiveAddress;
    private final int imgCrcId;
    private long dataFileLength;

    public UIDataServer(int dataReceiveAddress, int imgCrcId) {
        this.dataReceiveAddress = dataReceiveAddress;
        this.imgCrcId = imgCrcId;
    }

    public int getDataReceiveAddress() {
        return dataReceiveAddress;
    }

    public int getImgCrcId() {
        return imgCrcId;
    }

    public void setDataFileLength(long dataFileLength) {
        this.dataFileLength = dataFileLength;
    }

    @Override
    public String toString() {
        return "UIDataServer{dataReceiveAddress=" + dataReceiveAddress + ", imgCrcId=" + imgCrcId
                + ", dataFileLength=" + dataFileLength + "}";
    }
}
