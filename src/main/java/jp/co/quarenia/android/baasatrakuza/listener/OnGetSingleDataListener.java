/*
 * Callback that receives one parsed BaseData model of any subclass together with the response
 * status.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.model.BaseData;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * 単一データ取得時のコールバックリスナー
 */
public interface OnGetSingleDataListener {
    void onGetSingleData(BaseData data, RKZResponseStatus status);
}
