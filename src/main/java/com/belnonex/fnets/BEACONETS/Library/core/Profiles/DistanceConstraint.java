/*
 * Enumerates the distance constraint read from a profile's DC byte, with Unlimited as the
 * fallback.
 */
package com.belnonex.fnets.BEACONETS.Library.core.Profiles;

/**
 * 距離制約 / distance constraint
 */
public enum DistanceConstraint {
    Unlimited,
    Over1Meter,
    Less1Meter,
    Immediate;

    public static DistanceConstraint convert(byte b) {
        switch(b) {
            case 1:
                return Over1Meter;
            case 2:
                return Less1Meter;
            case 3:
                return Immediate;
            // Code 0 and every unmatched byte, such as 7 or -1, both yield Unlimited.
            case 0:
            default:
                return Unlimited;
        }
    }
}
