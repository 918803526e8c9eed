/*
 * Parses one beacon fragment, either from a text form or from a raw 20-byte frame, into a packet
 * that holds a serial number, a 1-based fragment index within a fragment count, and a payload.
 * Both factories return null instead of throwing on malformed input. Both apply the same serial
 * and index range checks, so a packet they build always has an index between 1 and its count.
 * Neither factory sets rssi or device; those public fields keep their defaults until the caller
 * assigns them.
 */
package com.belnonex.fnets.BEACONETS.Library.core;

import android.bluetooth.BluetoothDevice;

public final class BeaconPacket {
    /**
     * Expected first three characters of the text form, compared with equals against the start of
     * the input.
     */
    private static final String headerPrefix = new String(new byte[]{70, 78, 66});
    public BluetoothDevice device;
    public int fragmentCount;
    public int fragmentIndex;
    public boolean protectMode;
    public int rssi;
    public int serialNumber;
    public byte[] payload;

    /**
     * Private, so packets come only from the two parsing factories, which validate before
     * constructing.
     */
    private BeaconPacket(int serial, int total, int index, byte[] data, boolean isProtected) {
        this.serialNumber = serial;
        this.fragmentCount = total;
        this.fragmentIndex = index;
        this.payload = data;
        this.protectMode = isProtected;
    }

    /**
     * Text layout: three header characters, five decimal serial digits, one hex digit of fragment
     * count, one hex digit of index, then hex byte pairs. For example, the header followed by
     * "00042", "3", "1", "0A0B" yields serial 42, fragment 1 of 3, payload {0x0A, 0x0B}.
     */
    public static BeaconPacket fromString(String s) {
        BeaconPacket item = null;
        if (s != null) {
            try {
                // The fixed fields take ten characters, so a minimum of twelve requires at least
                // one payload byte.
                if (s.length() < 12) {
                    return null;
                } else if (!s.substring(0, 3).equals(headerPrefix)) {
                    return null;
                } else {
                    int serial = Integer.parseInt(s.substring(3, 8));
                    if (serial == 0 || serial > 65535) {
                        return null;
                    }
                    int count = Integer.parseInt(s.substring(8, 9), 16);
                    int index = Integer.parseInt(s.substring(9, 10), 16);
                    // Indices are 1-based, and a single hex digit caps both count and index at 15.
                    if (count <= 0 || index <= 0 || count < index) {
                        return null;
                    }
                    String substring = s.substring(10, s.length());
                    // An odd number of characters would leave half a byte.
                    if (substring.length() % 2 != 0) {
                        return null;
                    }
                    char[] hexPair = new char[2];
                    byte[] bytes = new byte[(substring.length() / 2)];
                    for (int i = 0; i < substring.length() / 2; i++) {
                        hexPair[0] = substring.charAt(i * 2);
                        hexPair[1] = substring.charAt((i * 2) + 1);
                        bytes[i] = (byte) Integer.parseInt(String.valueOf(hexPair), 16);
                    }
                    // The text form carries no protect flag, so it is false here.
                    item = new BeaconPacket(serial, count, index, bytes, false);
                    return item;
                }
            } catch (NumberFormatException e) {
                // Any unparsable digit lands here before item is assigned, so the result is null.
                return item;
            } catch (Exception e) {
                e.printStackTrace();
                return item;
            }
        } else {
            return null;
        }
    }

    /**
     * Frame layout: byte 0 is the checksum, bytes 1–2 a big-endian serial, byte 3 the count in its
     * high nibble and the index in its low nibble, bytes 4–19 a 16-byte payload.
     */
    public static BeaconPacket fromBytes(byte[] data) {
        BeaconPacket item = null;
        if (data != null) {
            try {
                if (data.length != 20) {
                    return null;
                }
                // The first byte carries the checksum; the remainder after the calculated one marks the protect mode
                long sentChecksum = (long) (data[0] & 255);
                // The sum starts at 12 and adds bytes 1..19 as signed values; only the low 8 bits
                // are kept, which matches summing them unsigned.
                long sum = 12;
                for (int i = 0; i < data.length; i++) {
                    if (i != 0) {
                        sum += (long) data[i];
                    }
                }
                long calcChecksum = sum & 255;
                // Worked example: if bytes 1..19 sum to 100, calcChecksum is 112; a sent byte of
                // 182 leaves 70 (unprotected), 183 leaves 71 (protected), and any other value
                // rejects the frame.
                long checksumRemain = 255 & (sentChecksum - calcChecksum);
                boolean isProtected = false;
                if (checksumRemain != ((long) 70)) {
                    if (checksumRemain == ((long) 71)) {
                        isProtected = true;
                    } else {
                        return null;
                    }
                }
                // Masking after the shift strips sign extension from a negative byte, so bytes
                // 0xFF, 0x10 give serial 65296.
                int highByte = (data[1] << 8) & 65280;
                int serial = (data[2] & 255) | highByte;
                if (serial == 0 || serial > 65535) {
                    // rejected: item stays null
                } else {
                    // For example, byte 0x31 gives count 3 and index 1.
                    int count = (data[3] >> 4) & 15;
                    int index = data[3] & 15;
                    if (count <= 0 || index <= 0 || count < index) {
                        // rejected: item stays null
                    } else {
                        byte[] body = new byte[16];
                        // Bytes 4 through 19 are copied out, so the packet does not share the
                        // input array.
                        System.arraycopy(data, 4, body, 0, 16);
                        item = new BeaconPacket(serial, count, index, body, isProtected);
                        return item;
                    }
                }
                return item;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return item;
    }

    @Override
    public final String toString() {
        // Produces for example "<BeaconPacket:S/N=00042 RSSI:-60 1/3 protect=NO>", with the serial
        // zero-padded to five digits.
        String protect = this.protectMode ? "YES" : "NO";
        return String.format("<%s:S/N=%05d RSSI:%d %d/%d protect=%s>", getClass().getSimpleName(),
                Integer.valueOf(this.serialNumber), Integer.valueOf(this.rssi),
                Integer.valueOf(this.fragmentIndex), Integer.valueOf(this.fragmentCount), protect);
    }
}
