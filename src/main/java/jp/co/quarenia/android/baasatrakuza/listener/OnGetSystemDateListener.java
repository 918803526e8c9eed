/*
 * Callback for the server date; RKZClient passes a null Calendar exactly when the status is not
 * success.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.Calendar;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * システム日付取得時のコールバックリスナー
 */
public interface OnGetSystemDateListener {
    void onGetSystemDateListener(Calendar calendar, RKZResponseStatus status);
}
