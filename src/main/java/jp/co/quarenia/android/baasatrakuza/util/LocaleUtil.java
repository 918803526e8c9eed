package jp.co.quarenia.android.baasatrakuza.util;

import java.util.Locale;

/**
 * 言語ユーティリティ
 */
public class LocaleUtil {

    private LocaleUtil() {
    }

    /**
     * サーバーに渡す言語コード。中国語のみ地域を付ける (例: zh-TW)
     */
    public static String getUser(Locale locale) {
        String language = locale.getLanguage();
        // Other languages drop the country, e.g. Locale.JAPAN gives "ja".
        if (language.equals("zh")) language += "-" + locale.getCountry();
        return language;
    }
}
