/*
 * Callback for a single object data request, receiving one RKZObjectData and the request status.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * オブジェクトデータ取得時のコールバックリスナー
 */
public interface OnGetRKZObjectDataListener {
    void onGetRKZObjectData(RKZObjectData data, RKZResponseStatus status);
}
