/*
 * Callback for an object data list request, receiving the parsed RKZObjectData items and the
 * request status.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * オブジェクトデータ一覧取得時のコールバックリスナー
 */
public interface OnGetRKZObjectDataListListener {
    void onGetRKZObjectDataList(List<RKZObjectData> dataList, RKZResponseStatus status);
}
