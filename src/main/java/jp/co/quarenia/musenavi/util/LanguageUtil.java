/*
 * Parses a language code string into a Locale, then applies it both as the JVM default and to the
 * given Resources configuration.
 */
package jp.co.quarenia.musenavi.util;

import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * 言語表示のUtilityクラス。
 */
public class LanguageUtil {

    /**
     * コンストラクタ。
     */
    private LanguageUtil() {
    }

    /**
     * Locale型の言語コードの設定をする。
     * @param resources リソース
     * @param language 言語コード（文字列）
     */
    public static void setLocale(Resources resources, String language) {
        
        Locale locale = fromString(language);
        
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        
        resources.updateConfiguration(config, null);
    }

    /**
     * 言語コードからLocale型へ変換する。
     * @param locString 言語コード（文字列）
     * @return Locale 変換後の言語コード
     */
    public static Locale fromString(String locString) {
        // A null code throws NullPointerException here, so language must not be null.
        Locale locale = new Locale(locString);
        // Only codes starting with zh get region handling: "zh-TW" splits into language zh and
        // country TW, while "zh" stays language-only. Other codes, such as "en-US", are passed
        // whole as the language.
        if (locString.startsWith("zh")) {
            String[] locArray = locString.split("-");
            if (locString.length() > 3 && locArray.length >= 2) {
                locale = new Locale(locArray[0], locArray[1]);
            }
        }
        return locale;
    }

}
