package jp.co.quarenia.android.baasatrakuza.util;

/**
 * 文字列ユーティリティ
 */
public class StringUtil {

    private StringUtil() {
    }

    /**
     * null または空文字かを判定する
     */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * "1" / "true" を true、"0" / "false" を false、空は null に変換する
     */
    public static Boolean parseBoolean(String value) {
        if (isEmpty(value)) {
            return null;
        }
        // Any other non-empty text, e.g. "yes" or "2", gives false rather than null.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /**
     * 数値に変換する。変換できない場合は null
     */
    public static Integer parseInteger(String value) {
        try {
            // Overflowing text such as "2147483648" also returns null.
            return isEmpty(value) ? null : Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
