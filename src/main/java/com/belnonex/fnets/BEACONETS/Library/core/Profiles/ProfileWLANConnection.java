/*
 * Decodes a WLAN connection profile: after the header and the control address, distance constraint
 * and measured power bytes come three length-prefixed strings, SSID and URL in UTF-8 and the
 * security key in ASCII. The Builder walks each length prefix in turn, checks it against the
 * usable size before reading onward, and returns null if any field would pass it.
 */
package com.belnonex.fnets.BEACONETS.Library.core.Profiles;

/**
 * WLAN接続プロファイル / WLAN Connection Profile
 */
public class ProfileWLANConnection extends Profile {
    private static final int INDEX_CA = 3;
    private static final int INDEX_DC = 4;
    private static final int INDEX_MP = 5;
    private static final int INDEX_SS = 6;
    String SSID;
    String URL;
    byte controlAddress;            // CA
    DistanceConstraint distanceConstraint; // DC
    int measuredPower;              // MP
    String securityKey;


    public byte getControlAddress() {
        return controlAddress;
    }

    public DistanceConstraint getDistanceConstraint() {
        return distanceConstraint;
    }

    public int getMeasuredPower() {
        return measuredPower;
    }

    public String getSSID() {
        return SSID;
    }

    public String getSecurityKey() {
        return securityKey;
    }

    public String getURL() {
        return URL;
    }

    @Override
    public String toString() {
        return String.format("<%s:SSID=%s>", this.getClass().getSimpleName(), SSID);
    }

    public static class Builder {
        private static final String TAG = "BuilderWLANConnection";

        public static Profile make(byte[] dataBytes, int length) {


            int limit = Math.min(length, dataBytes.length);
            if (limit <= INDEX_SS) {
                return null;
            }

            // SSID length
            int ssLen = dataBytes[INDEX_SS] & 0x00FF;
            int ssIndex = INDEX_SS + 1;
            int ssNextIndex = ssIndex + ssLen;
            // Strictly greater, because the security key length byte at ssNextIndex must still be
            // inside limit; with ssLen 4 the SSID spans 7 to 10 and that byte is at 11.
            if (limit > ssNextIndex) {
                // Security
                int ssecIndex = ssNextIndex;
                int ssecLen = dataBytes[ssecIndex] & 0x00FF;
                int ssecValIndex = ssecIndex + 1;
                int ssecNextIndex = ssecValIndex + ssecLen;
                // Again strict so the URL length byte is readable; with ssecLen 8 the key spans 12
                // to 19 and the URL length sits at 20.
                if (limit > ssecNextIndex) {
                    // URL
                    int ulIndex = ssecNextIndex;
                    int utLen = dataBytes[ulIndex] & 0x00FF;
                    int ulValIndex = ulIndex + 1;
                    int ulNextIndex = ulValIndex + utLen;
                    // Only the last field may end exactly at limit: with utLen 0 the URL is empty
                    // and a limit of 21 suffices.
                    if (limit >= ulNextIndex) {
                        ProfileWLANConnection profile = new ProfileWLANConnection();
                        profile.controlAddress = dataBytes[INDEX_CA];
                        profile.distanceConstraint = DistanceConstraint.convert(dataBytes[INDEX_DC]);
                        profile.measuredPower = dataBytes[INDEX_MP];

                        // SSID
                        profile.SSID = parseStringWithBytes(dataBytes, INDEX_SS + 1, ssLen, Encoding.UTF8);

                        // Security Key
                        profile.securityKey = parseStringWithBytes(dataBytes, ssIndex + ssLen + 1, ssecLen, Encoding.ASCII);

                        // URL
                        profile.URL = parseStringWithBytes(dataBytes, ulValIndex, utLen, Encoding.UTF8);

                        return profile;
                    }
                }

            }

            return null;
        }
    }
}
