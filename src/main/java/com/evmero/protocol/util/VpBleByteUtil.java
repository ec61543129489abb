package com.evmero.protocol.util;

public class VpBleByteUtil {

    /**
     * Each byte as an unsigned value 0..255.
     */
    public static int[] byte2HexToIntArr(byte[] bytes) {
        int[] result = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            result[i] = bytes[i] & 0xff;
        }
        return result;
    }

    /**
     * The low byte as 0..255.
     */
    public static int loUint16(short value) {
        return value & 0xff;
    }
}
