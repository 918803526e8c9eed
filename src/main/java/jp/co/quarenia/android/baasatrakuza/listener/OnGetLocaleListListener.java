/*
 * Callback that receives the LocaleData list parsed from a locale list request, with its status.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.model.LocaleData;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * 言語一覧取得時のコールバックリスナー
 */
public interface OnGetLocaleListListener {
    void onGetLocaleList(List<LocaleData> localeList, RKZResponseStatus status);
}
