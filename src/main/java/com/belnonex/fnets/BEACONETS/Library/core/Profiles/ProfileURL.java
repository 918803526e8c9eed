/*
 * Decodes a URL profile: after the header and the control address, distance constraint and
 * measured power bytes comes a one-byte length and that many bytes of UTF-8 URL text; too short a
 * payload yields null.
 */
package com.belnonex.fnets.BEACONETS.Library.core.Profiles;

/**
 * URL profile
 */
public class ProfileURL extends Profile {
    private static final int INDEX_CA = 3;
    private static final int INDEX_DC = 4;
    private static final int INDEX_MP = 5;
    private static final int INDEX_UR = 6;
    String URL;
    byte controlAddress;            // CA
    DistanceConstraint distanceConstraint; // DC
    int measuredPower;              // MP


    public byte getControlAddress() {
        return controlAddress;
    }

    public DistanceConstraint getDistanceConstraint() {
        return distanceConstraint;
    }

    public int getMeasuredPower() {
        return measuredPower;
    }

    public String getURL() {
        return URL;
    }

    @Override
    public String toString() {
        return String.format("<%s:URL=%s>", this.getClass().getSimpleName(), URL);
    }

    public static class Builder {
        private static final String TAG = "BuilderURL";

        public static Profile make(byte[] dataBytes, int length) {
            int limit = Math.min(length, dataBytes.length);
            // The length byte at 6 must lie within limit before it is read.
            if (limit <= INDEX_UR) {
                return null;
            }
            int urlLen = dataBytes[INDEX_UR] & 0x00FF;
            int urlNextIndex = INDEX_UR + 1 + urlLen;
            // With urlLen 10 the URL spans 7 to 16, so limit must be at least 17; urlLen 0 gives
            // an empty URL.
            if (limit >= urlNextIndex) {
                ProfileURL profile = new ProfileURL();
                profile.controlAddress = dataBytes[INDEX_CA];
                profile.distanceConstraint = DistanceConstraint.convert(dataBytes[INDEX_DC]);
                // Stored sign-extended, so a byte of 0xC5 gives -59.
                profile.measuredPower = dataBytes[INDEX_MP];

                // URL
                profile.URL = parseStringWithBytes(dataBytes, INDEX_UR + 1, urlLen, Encoding.UTF8);

                return profile;
            }

            return null;
        }
    }
}
