/*
 * Callback for push token registration; RKZClient passes back the device token it sent.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * プッシュ通知デバイストークン登録時のコールバックリスナー
 */
public interface OnRegistPushDeviceTokenListener {
    void onRegistPushDeviceToken(String deviceToken, RKZResponseStatus status);
}
