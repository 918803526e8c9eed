/*
 * Shows one news item read-only: photo when there is one, title, release date, category, HTML
 * description and link, all read from a static News set through setNews. The static field lasts
 * only as long as the process, so onCreate checks it before inflating the layout.
 */
package jp.co.quarenia.musenavi.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;

import jp.co.quarenia.android.baasatrakuza.model.News;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.util.ImageUtil;

/**
 * お知らせ詳細画面. The news is handed over through setNews before the activity starts; marking it
 * read is left to the callers (NewsChildFragment, NewsUtil).
 */
public class NewsDetailActivity extends BaseActivity {

    /**
     * Shared by every instance; the last setNews call wins, and nothing in this class clears it.
     */
    private static News news;

    @BindView(R.id.tool_bar)
    Toolbar mToolBar;
    @BindView(R.id.image_view)
    ImageView mImageView;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.title_text)
    TextView mTitleText;
    @BindView(R.id.date_text)
    TextView mDateText;
    @BindView(R.id.category_text)
    TextView mCategoryText;
    @BindView(R.id.text)
    TextView mText;
    @BindView(R.id.link_text)
    TextView mLinkText;

    public static void setNews(final News news) {
        NewsDetailActivity.news = news;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // プロセス終了後の再生成ではお知らせが渡されていないため閉じる
        if (news == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_news_detail);
        ButterKnife.bind(this);

        setSupportActionBar(mToolBar);
        // The bar shows a fixed screen title; the news title goes into the title text instead.
        getSupportActionBar().setTitle(getString(R.string.title_news_detail));
        setSupportActionBarDisplayHomeAsUpEnabled();

        // 写真がある場合のみ表示（NewsCardView と同じ）
        if (!StringUtil.isEmpty(news.getPhoto())) {
            ImageUtil.setServerImage(news.getPhoto(), mImageView, mProgressBar, -1);
        } else {
            // Both views are hidden, so no spinner is left running when there is no photo to load.
            mImageView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
        }
        mTitleText.setText(news.getTitle());
        // The release date is formatted with the pattern from resources, in the device's default
        // locale.
        mDateText.setText(new SimpleDateFormat(getString(R.string.format_date_yyyyMMdd))
                .format(news.getReleaseFromDate().getTime()));
        mCategoryText.setText(news.getCategoryName());
        // The description is parsed as HTML, so its tags become styling rather than visible text.
        mText.setText(Html.fromHtml(news.getDescription()));
        // リンク（autoLink でブラウザを開く）
        if (!StringUtil.isEmpty(news.getUrl())) {
            mLinkText.setText(news.getUrl());
        } else {
            // With no URL, the link line is hidden.
            mLinkText.setVisibility(View.GONE);
        }
    }
}
