/*
 * Stand-in for the jp.abidarma iBeacon ranging library (served by no registry): a region of
 * beacons by UUID and optional major and minor; -1 means any.
 */
package jp.abidarma.android.ble.beacon;

import java.util.UUID;

public class BeaconRegion {
    public enum RegionState {Inside, Outside}

    private final UUID uuid;
    private final int major;
    private final int minor;
    private final String identifier;

    public BeaconRegion(UUID uuid, int major, int minor, String identifier) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.identifier = identifier;
    }

    public BeaconRegion(UUID uuid, int major, String identifier) {
        this(uuid, major, -1, identifier);
    }

    public BeaconRegion(UUID uuid, String identifier) {
        this(uuid, -1, -1, identifier);
    }

    public String getIdentifier() {
        return identifier;
    }

    boolean contains(Beacon beacon) {
        return uuid.equals(beacon.getUuid())
                && (major == -1 || major == beacon.getMajor())
                && (minor == -1 || minor == beacon.getMinor());
    }
}
