package jp.co.quarenia.musenavi.activity;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Wraps a context so that its resources are looked up in a given language.
 */
public class ContextWrapper extends android.content.ContextWrapper {

    public ContextWrapper(Context base) {
        super(base);
    }

    /**
     * @param context 元のコンテキスト
     * @param locale 表示言語
     * @return 言語を設定したコンテキスト
     */
    public static ContextWrapper wrap(Context context, Locale locale) {
        // The configuration is copied, so the base context keeps its own locale.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return new ContextWrapper(context.createConfigurationContext(configuration));
    }
}
