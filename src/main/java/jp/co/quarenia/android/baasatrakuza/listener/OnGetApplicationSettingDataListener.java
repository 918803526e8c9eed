/*
 * Callback that receives the application settings as an ApplicationConfig together with the
 * response status.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.model.ApplicationConfig;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * アプリケーション設定取得時のコールバックリスナー
 */
public interface OnGetApplicationSettingDataListener {
    void onGetApplicationSettingData(ApplicationConfig applicationConfig, RKZResponseStatus status);
}
