/*
 * Callback for contact registration, receiving only the response status.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * コンタクト登録時のコールバックリスナー
 */
public interface OnAddContactListener {
    void onAddContact(RKZResponseStatus status);
}
