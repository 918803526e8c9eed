package jp.co.quarenia.musenavi.util;

public class StringUtil {
    private StringUtil() {}

    /**
     * 住所設定
     * @return アドレス
     */
    public static String setAddress(String zipcode, String addre1, String addre2, String addre3) {
        StringBuilder sb  = new StringBuilder();
        if(zipcode != null && !"".equals(zipcode)) {
            // This assumes a zipcode of at least 3 characters: "1234567" becomes "123-4567". A
            // shorter non-empty zipcode throws StringIndexOutOfBoundsException.
            sb.append(zipcode.substring(0, 3));
            sb.append("-");
            sb.append(zipcode.substring(3));
            sb.append(System.getProperty("line.separator"));
        }
        // Null address parts are appended as the text "null".
        sb.append(addre1);
        sb.append(addre2);
        sb.append(addre3);
        return sb.toString();
    }

    /**
     * 文字列が null の場合、＂＂を返す。
     * @param str nullかもしれない文字列
     * @return ＂＂もしくは str
     */
    public static String defaultString(String str) {
              return defaultString(str, "");
       }
    
    /**
     * 文字列の前後から、javaWhitespace か半角スペース0x20を削除する。
     * @param str nullかもしれない文字列
     * @return 削除したもの もしくは str
     */
    public static String strip(String str) {
        if (str == null) {
            return null;
        }
        // Only java whitespace is stripped, which includes the ASCII space. Full-width spaces
        // (U+3000) are not Java whitespace, so they are kept.
        return str.replaceAll("^\\p{javaWhitespace}+|\\p{javaWhitespace}+$", "");
    }
    
    /**
     * 文字列が null の場合、defaultを返す。
     * @param str nullかもしれない文字列
     * @return default もしくは str
     */
    public static String defaultString(String str, String def) {
              return str == null ? def : str;
       }

}
