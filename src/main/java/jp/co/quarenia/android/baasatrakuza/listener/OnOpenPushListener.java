/*
 * Callback that receives a push message's text and a response status when the message is opened.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * プッシュメッセージを開封時のコールバックリスナー
 */
public interface OnOpenPushListener {
    void onOpenPush(String message , RKZResponseStatus status);
}
