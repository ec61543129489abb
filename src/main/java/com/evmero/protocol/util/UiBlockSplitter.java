package com.evmero.protocol.util;

import java.util.Arrays;

/**
 * Cuts the bytes into blocks of blockLength; the last block may be shorter.
 */
public class UiBlockSplitter {
    private final byte[] bytes;
    private final int blockLength;

    public UiBlockSplitter(byte[] bytes, int blockLength) {
        this.bytes = bytes;
        this.blockLength = blockLength;
    }

    public int getBlockCount() {
        return (bytes.length + blockLength - 1) / blockLength;
    }

    /**
     * @return null for an index past the last block
     */
    public byte[] getBlock(int index) {
        if (index >= getBlockCount()) {
            return null;
        }
        int from = index * blockLength;
        return Arrays.copyOfRange(bytes, from, Math.min(from + blockLength, bytes.length));
    }
}
