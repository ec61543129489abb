package com.evmero.protocol.model.enums;

/**
 * Source of a watch face: the system (server) face or the custom one.
 */
public enum EUIFromType {
    SERVER,
    CUSTOM
}
