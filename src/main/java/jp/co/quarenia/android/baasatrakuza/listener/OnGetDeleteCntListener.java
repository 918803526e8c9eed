/*
 * Callback that receives a count of deleted items along with the response status.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * 削除件数取得時のコールバックリスナー
 */
public interface OnGetDeleteCntListener {
    void onGetDeleteCnt(int deleteCnt, RKZResponseStatus status);
}
