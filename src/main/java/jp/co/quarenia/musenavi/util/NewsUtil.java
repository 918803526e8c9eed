/*
 * Tracks news read state and opens a single news item by its ID. startNewsDetailActivity asks the
 * server for the released news list filtered to that ID. It passes the first result to
 * NewsDetailActivity through a static setter and starts that screen. It then marks the item read
 * unless it already is. The news list fragment does the marking when it is showing the item;
 * otherwise a direct server call does, and on success the unread badge is refreshed.
 */
package jp.co.quarenia.musenavi.util;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetReleasedNewsListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnReadNewsListener;
import jp.co.quarenia.android.baasatrakuza.model.News;
import jp.co.quarenia.android.baasatrakuza.model.NewsExtensionAttribute;
import jp.co.quarenia.android.baasatrakuza.model.RKZSearchCondition;
import jp.co.quarenia.musenavi.activity.MainActivity;
import jp.co.quarenia.musenavi.activity.NewsDetailActivity;
import jp.co.quarenia.musenavi.fragment.NewsFragment;

/** お知らせ共通モジュール. */
public class NewsUtil {
    
    /**
     * お知らせ既読判定
     *
     * @param news お知らせ
     * @return お知らせが既読 (true)、未読 (false)
     */
    public static boolean isAlreadyRead(News news) {
        // Only the exact string "1" counts as read. A missing attribute, any other value or a null
        // news gives false.
        return news != null
            && news.getAttributesValue("readed_flg") != null
            && news.getAttributesValue("readed_flg").equals("1");
    }
    
    /**
     * お知らせ一覧をサーバーから取得後、お知らせ詳細画面を開始.
     *
     * @param context コンテキスト
     * @param newsId お知らせID
     * @param userAccessToken BaaS アクセストークン
     */
    public static void startNewsDetailActivity(final Context context, final String newsId, final String userAccessToken) {
        
        // An equal condition on news_id limits the server query to the one requested item, and the
        // user access token travels on the extension attribute.
        List<RKZSearchCondition> condition = Collections.singletonList(
                new RKZSearchCondition("equal", "news_id", Collections.singletonList(newsId)));
        NewsExtensionAttribute attr = new NewsExtensionAttribute();
        attr.setUserAccessToken(userAccessToken);

        RKZClient.getInstance().getReleasedNewsList(null, condition, null, attr, new OnGetReleasedNewsListListener() {
            @Override
            public void onGetReleasedNewsListListener(List<News> resultNews, RKZResponseStatus rkzStatus) {
                // isSuccess is checked first, so resultNews is read only after a successful call.
                // A failed call or an empty result does nothing and opens no screen.
                if (rkzStatus.isSuccess() && !resultNews.isEmpty()) {
                    News news = resultNews.get(0);
                    Intent intent = new Intent(context, NewsDetailActivity.class);
                    // The news is handed over through a static setter instead of the Intent, so it
                    // must be set before startActivity runs.
                    NewsDetailActivity.setNews(news);
                    context.startActivity(intent);
                    
                    // 既読済みの場合は既読処理を行わない
                    if (isAlreadyRead(news)) {
                        return;
                    }
                    
                    // getInstance may return null. In that case the fragment path is skipped and
                    // the server call below marks the item read.
                    if (MainActivity.getInstance() != null) {
                        // お知らせ一覧に表示中のお知らせであれば、一覧側で既読処理を行う
                        NewsFragment fragment = (NewsFragment) MainActivity.getInstance()
                                .getSupportFragmentManager()
                                .findFragmentByTag(Const.TAB_LIST.NEWS_TAB.getString());
                        // When the fragment shows this item, the fragment performs the read and
                        // the direct server call below is skipped.
                        if (fragment != null && fragment.isNewsDisplayed(newsId)) {
                            fragment.readNews(newsId);
                            return;
                        }
                    }
                    
                    RKZClient.getInstance().readNews(newsId, userAccessToken, new OnReadNewsListener() {
                        @Override
                        public void onReadNews(String getNewsId, RKZResponseStatus rkzStatus) {
                            // The badge is refreshed only when the read succeeded and the main
                            // screen instance still exists at callback time.
                            if (MainActivity.getInstance() != null && rkzStatus.isSuccess()) {
                                // 未読数更新
                                MainActivity.getInstance().updateUnreadNewsBadge();
                            }
                        }
                    });
                    
                }
            }
        });
    }
    
}
