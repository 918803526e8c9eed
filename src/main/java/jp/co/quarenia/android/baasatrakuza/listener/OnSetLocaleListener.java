/*
 * Callback for setting the locale; RKZClient passes back the locale it was given.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * 言語設定時のコールバックリスナー
 */
public interface OnSetLocaleListener {
    void onSetLocale(Locale locale, RKZResponseStatus status);
}
