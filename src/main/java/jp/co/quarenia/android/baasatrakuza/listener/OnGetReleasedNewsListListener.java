/*
 * Callback for the released news request, receiving the parsed News items, which are empty on
 * failure, and the status.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.model.News;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * 公開中お知らせ一覧取得時のコールバックリスナー
 */
public interface OnGetReleasedNewsListListener {
    void onGetReleasedNewsListListener(List<News> newsList, RKZResponseStatus status);
}
