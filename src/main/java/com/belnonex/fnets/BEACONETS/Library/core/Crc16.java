/*
 * Computes a 16-bit CRC over a prefix of a byte array using a 256-entry table built once at class
 * load from the reflected polynomial 0x8408; crc16 starts the register at 0xFFFF and inverts the
 * result.
 */
package com.belnonex.fnets.BEACONETS.Library.core;

public final class Crc16 {
    private static final int[] crcTable = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            // Each entry is the index shifted right eight times, xoring in the polynomial whenever
            // a 1 bit falls out.
            int reg = i;

            for (int j = 0; j < 8; j++) {
                boolean shouldXOR = (reg & 1) != 0;
                reg >>= 1;

                if (shouldXOR) {
                    reg ^= 0x8408;
                }
            }

            crcTable[i] = reg;
        }
    }

    /**
     * Reads only the first length bytes; a length of zero returns 0.
     */
    public static int crc16(byte[] data, int length) {
        int crc = 0xFFFF;

        for (int i = 0; i < length; i++) {
            int index = (crc ^ (data[i] & 0xFF)) & 0xFF;
            crc = (crc >> 8) & 0xFFFF ^ crcTable[index];
        }

        return ~crc & 0xFFFF; // Final XOR and mask
    }
}
