/*
 * Decodes an ID profile from a fixed 13-byte payload: after the 3-byte header come the control
 * address, distance constraint and measured power bytes, then three 2-byte identifiers. The nested
 * Builder validates the length, fills the package-private fields directly, and the getters expose
 * them.
 */
package com.belnonex.fnets.BEACONETS.Library.core.Profiles;

/**
 * ID profile
 */
public class ProfileID extends Profile {
    private static final int INDEX_CA = 3;
    private static final int INDEX_DC = 4;
    private static final int INDEX_MP = 5;
    private static final int INDEX_I1 = 6;
    private static final int INDEX_I2 = 8;
    private static final int INDEX_I3 = 10;

    byte controlAddress;            // CA
    DistanceConstraint distanceConstraint; // DC
    int measuredPower;              // MP

    // Identifiers
    int identifier1;      // 識別子1
    int identifier2;      // 識別子2
    int identifier3;      // 識別子3


    public byte getControlAddress() {
        return controlAddress;
    }

    public DistanceConstraint getDistanceConstraint() {
        return distanceConstraint;
    }

    public int getIdentifier1() {
        return identifier1;
    }

    public int getIdentifier2() {
        return identifier2;
    }

    public int getIdentifier3() {
        return identifier3;
    }

    public int getMeasuredPower() {
        return measuredPower;
    }

    @Override
    public String toString() {
        return String.format("<%s:ID=%d-%d-%d>", this.getClass().getSimpleName(), identifier1, identifier2, identifier3);
    }

    public static class Builder {
        private static final String TAG = "BuilderID";

        public static Profile make(byte[] dataBytes, int length) {
            // Any other length, or an array shorter than 13, yields null rather than a partial
            // profile.
            if (length == 13 && dataBytes.length >= 13) {
                ProfileID profile = new ProfileID();
                profile.controlAddress = dataBytes[INDEX_CA];
                profile.distanceConstraint = DistanceConstraint.convert(dataBytes[INDEX_DC]);
                // Stored sign-extended, so a byte of 0xC5 gives -59.
                profile.measuredPower = dataBytes[INDEX_MP];

                // Big-endian unsigned 16-bit value: bytes 0x01 0x02 give (0x01 << 8) | 0x02 = 258,
                // and the masks keep 0xFF 0xFF as 65535 instead of a negative number.
                profile.identifier1 =
                        ((dataBytes[INDEX_I1]  << 8) & 0xFF00)
                        | (((short)dataBytes[INDEX_I1+1]) & 0xFF);

                profile.identifier2 =
                        ((dataBytes[INDEX_I2]  << 8) & 0xFF00)
                        | (((short)dataBytes[INDEX_I2+1]) & 0xFF);

                profile.identifier3 =
                        ((dataBytes[INDEX_I3]  << 8) & 0xFF00)
                        | (((short)dataBytes[INDEX_I3+1]) & 0xFF);

                return profile;
            }
            return null;
        }
    }
}
