/*
 * Converts between byte arrays and uppercase hexadecimal strings at two characters per byte; null
 * or empty input gives an empty result.
 */
package jp.co.quarenia.musenavi.util;

/**
 * 16進数処理のutilityクラス。
 */
public class HexUtil {

    /**
     * 文字列からByteに変換する。
     * @param str 16進数表記の文字列（"0102030E0F"など）
     * @return バイト配列
     */
    public static byte[] str2Byte(String str) {

        if(str == null || str.length() == 0) {
            return new byte[0];
        }

        // An odd trailing character is ignored, so "0A1" yields one byte. Each pair parses as
        // 0–255 and the cast wraps, so "FF" becomes -1, and a non-hex pair throws
        // NumberFormatException.
        int byteLen = str.length() / 2;
        byte[] byteArray = new byte[byteLen];
        for (int i = 0; i < byteLen; i++) {
            byteArray[i] = (byte) Integer.parseInt(str.substring(i * 2, (i + 1) * 2) , 16);
        }

        return byteArray;
    }

    /**
     * BinaryからString構造に変換する。
     * @param byteArray バイト配列
     * @return 16進数表記の文字列
     */
    public static String byte2Str(byte[] byteArray) {

        if (byteArray == null || byteArray.length == 0) {
            return "";
        }

        StringBuilder builder = new StringBuilder();

        for (byte target : byteArray) {
            // Formatting a negative byte adds 256, so -1 prints as FF. Each byte gives two digits,
            // so {1, 14} becomes "010E".
            builder.append(String.format("%02X", target));
        }

        return builder.toString();
    }
}
