/*
 * Stand-in for the jp.abidarma iBeacon ranging library (served by no registry): one iBeacon
 * seen in an advertisement, with the members the app calls.
 */
package jp.abidarma.android.ble.beacon;

import java.util.UUID;

public class Beacon {
    private final UUID uuid;
    private final int major;
    private final int minor;
    private final int rssi;

    Beacon(UUID uuid, int major, int minor, int rssi) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.rssi = rssi;
    }

    public UUID getUuid() {
        return uuid;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getRssi() {
        return rssi;
    }
}
