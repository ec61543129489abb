package com.evmero.protocol.model.enums;

/**
 * Core type of the device. Only the unknown value is known to this code.
 */
public enum ECpuType {
    UNKONW;

    /**
     * The value whose name is the stored string, else UNKONW.
     */
    public static ECpuType getECpuType(String cpu) {
        for (ECpuType type : values()) {
            if (type.name().equals(cpu)) {
                return type;
            }
        }
        return UNKONW;
    }
}
