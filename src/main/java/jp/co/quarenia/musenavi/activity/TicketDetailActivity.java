package jp.co.quarenia.musenavi.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.util.PreferenceUtil;

/**
 * 入場券詳細画面. Shows the page of a ticket (extras "title" and "url", TicketFragment); the first
 * row passes an empty url, which opens the purchase page at the app base URL that the application
 * settings hand out (SplashActivity stores it).
 */
public class TicketDetailActivity extends BaseActivity {

    @BindView(R.id.tool_bar)
    Toolbar mToolBar;
    @BindView(R.id.web_view)
    WebView mWebView;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_detail);
        ButterKnife.bind(this);

        setSupportActionBar(mToolBar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        setSupportActionBarDisplayHomeAsUpEnabled();

        // A null or empty url means the purchase page, loaded from the app base URL that
        // SplashActivity stored.
        String url = getIntent().getStringExtra("url");
        if (StringUtil.isEmpty(url)) {
            // 入場券購入
            url = PreferenceUtil.getAppBaseUrl(getApplicationContext());
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // A client of its own keeps navigation in this view and hides the bar when a page
        // finishes; the bar is not shown again for later pages.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
            }
        });
        mWebView.loadUrl(url);
    }
}
