/*
 * Base profile type plus the text decoding shared by the profile builders in this package: each
 * subclass Builder checks its lengths against the payload, then calls parseStringWithBytes to turn
 * a slice of the payload into a String in the chosen Encoding.
 */
package com.belnonex.fnets.BEACONETS.Library.core.Profiles;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

public class Profile implements Serializable {
    /** プロファイルデータの開始部分 byte length / profile data header (3)*/
    public static final int LENGTH_HEADER = 3;

    /**
     * プロダクト設定、制御設定など
     *
     * フッタ部分をもつプロファイルデータの終了部分 byte length / profile data footer (3)
     * (profiles empty footer, for Product settings, Control settings.etc)
     *
     * */
    public static final int LENGTH_FOOTER = 3;

    @Override
    public String toString() {
        return String.format("<Profile>");
    }

    public enum Encoding {
        ASCII, UTF8;

        public final String toEncodingMethod() {
            // ASCII is the default, so only UTF8 switches the charset name to UTF-8.
            String method = "ASCII";
            switch (this) {
                case UTF8:
                    method = "UTF-8";
                    break;
            }
            return method;
        }
    }

    static String parseStringWithBytes(byte[] data, int index, int length, Encoding encoding ) {
        String string = "";
        // Returns "" for an empty array or a zero length; otherwise index plus length must fit
        // inside data, which the builders check against their limit before calling.
        if (data.length != 0 && length != 0) {  // avoid the error: src.length == 0
            byte[] objBytes = new byte[length];
            System.arraycopy(data, index, objBytes, 0, length);
            try {
                string = new String(objBytes, encoding.toEncodingMethod());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return string;
    }

    public static class Builder {
        public static Profile make() {
            return new Profile();
        }
    }
}
