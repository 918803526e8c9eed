package jp.co.quarenia.musenavi.util;

import android.text.Html;

public class DataConvertUtil {
    /**
     * HTMLエンティティをデコードする.
     * @param target 変換対象文字列
     * @return 変換済文字列
     */
    public static String decodeHtmlEntity(String target) {
        // Html.fromHtml also removes tags and turns markup into plain text, so the result is not a
        // pure entity decode.
        return Html.fromHtml(target).toString();
    }
}
