/*
 * Decodes a message profile: after the header and the control address, distance constraint and
 * measured power bytes come a length-prefixed UTF-8 title and a length-prefixed UTF-8 body. The
 * Builder walks the length prefixes, checks each against the usable size before reading, and
 * returns null when any part would run past it.
 */
package com.belnonex.fnets.BEACONETS.Library.core.Profiles;

/**
 * メッセージ profile
 */
public class ProfileMessage extends Profile {
    private static final int INDEX_CA = 3;
    private static final int INDEX_DC = 4;
    private static final int INDEX_MP = 5;
    private static final int INDEX_TT = 6;
    String body;
    byte controlAddress;
    DistanceConstraint distanceConstraint;
    int measuredPower;
    String title;


    public String getBody() {
        return body;
    }

    public byte getControlAddress() {
        return controlAddress;
    }

    public DistanceConstraint getDistanceConstraint() {
        return distanceConstraint;
    }

    public int getMeasuredPower() {
        return measuredPower;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return String.format("<%s:title=%s, body=%s>", this.getClass().getSimpleName(), title, body);
    }

    public static class Builder {
        private static final String TAG = "BuilderMessage";

        public static Profile make(byte[] dataBytes, int length) {
            // Reading is bounded by the smaller of the declared length and the real array, so a
            // short array cannot be overrun.
            int limit = Math.min(length, dataBytes.length);
            if (limit <= INDEX_TT) {
                return null;
            }
            int titleLen = dataBytes[INDEX_TT] & 0x00FF;
            // 6 is the title length position; with titleLen 2 the title occupies 7 and 8 and the
            // body length byte sits at 9.
            int titleNextIndex = 6 + 1 + titleLen;
            if (limit > titleNextIndex) {
                // Body length
                int bodyLen = dataBytes[titleNextIndex] & 0x00FF;
                int bodyIndex = titleNextIndex + 1;
                int bodyNextIndex = bodyIndex + bodyLen;
                // With bodyLen 3 the body spans 10 to 12, so bodyNextIndex is 13 and limit must be
                // at least 13; a zero bodyLen gives an empty body.
                if (limit >= bodyNextIndex) {
                    ProfileMessage profile = new ProfileMessage();
                    profile.controlAddress = dataBytes[INDEX_CA];
                    profile.distanceConstraint = DistanceConstraint.convert(dataBytes[INDEX_DC]);
                    profile.measuredPower = dataBytes[INDEX_MP];

                    // Title
                    profile.title = parseStringWithBytes(dataBytes, INDEX_TT + 1, titleLen, Encoding.UTF8);

                    // Message
                    profile.body = parseStringWithBytes(dataBytes, bodyIndex, bodyLen, Encoding.UTF8);

                    return profile;
                }
            }
            return null;
        }
    }
}
