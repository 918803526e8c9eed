/*
 * Callback for initialization, receiving a success flag together with the response status.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * 初期化完了時のコールバックリスナー
 */
public interface OnInitializeListener {
    void onInitialize(boolean success, RKZResponseStatus status);
}
