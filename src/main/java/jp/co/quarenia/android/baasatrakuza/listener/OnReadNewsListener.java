/*
 * Callback for marking news read; RKZClient passes back the newsId it was given.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * お知らせ既読時のコールバックリスナー
 */
public interface OnReadNewsListener {
    void onReadNews(String newsId, RKZResponseStatus status);
}
