/*
 * Shows one theme read-only: image, name, description and an HTML body, all read from a static
 * ThemeTable set through setThemeTable. onCreate closes the screen when the field is null.
 */
package jp.co.quarenia.musenavi.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.entity.ThemeTable;

/**
 * テーマ詳細画面. The theme is handed over through setThemeTable before the activity starts
 * (ThemeFragment): downloaded themes carry the image itself, server themes its URL.
 */
public class ThemeDetailActivity extends BaseActivity {

    /**
     * Shared by every instance and kept until the next setThemeTable call.
     */
    private static ThemeTable themeTable;

    @BindView(R.id.tool_bar)
    Toolbar mToolBar;
    @BindView(R.id.image_view)
    ImageView mImageView;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.title_text)
    TextView mTitleText;
    @BindView(R.id.description_text)
    TextView mDescriptionText;
    @BindView(R.id.web_view)
    WebView mWebView;

    public static void setThemeTable(final ThemeTable themeTable) {
        ThemeDetailActivity.themeTable = themeTable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // プロセス終了後の再生成ではテーマが渡されていないため閉じる
        if (themeTable == null) {
            finish();
            return;
        }
        // The layout is inflated only after the null check, so a screen that closes binds no
        // views.
        setContentView(R.layout.activity_theme_detail);
        ButterKnife.bind(this);

        setSupportActionBar(mToolBar);
        // The name appears both as the bar title and in the title text.
        getSupportActionBar().setTitle(themeTable.getName());
        setSupportActionBarDisplayHomeAsUpEnabled();

        // 画像（ThemeFragment のカードと同じ順）
        showImage(themeTable.getImage(), themeTable.getImage_url(), mImageView, mProgressBar);
        mTitleText.setText(themeTable.getName());
        // The HTML body below is loaded with a null base URL, so relative links in it have nothing
        // to resolve against.
        mDescriptionText.setText(themeTable.getDescription());
        // 本文（HTML）
        mWebView.loadDataWithBaseURL(null, themeTable.getBody(), "text/html", "UTF-8", null);
    }
}
