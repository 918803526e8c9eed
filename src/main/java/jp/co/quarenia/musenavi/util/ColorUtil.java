/*
 * Converts an ARGB color int to a six-digit hex string, dropping alpha.
 */
package jp.co.quarenia.musenavi.util;

/**
 * 色の整数値を16進カラー文字列に変換するためのユーティリティ
 *
 */
public class ColorUtil {

    public static String toHex(int intColor) {
        // For example, 0xFF336699 masks to 0x336699 and gives "#336699".
        return String.format("#%06X", 0xFFFFFF & intColor);
    }
}
