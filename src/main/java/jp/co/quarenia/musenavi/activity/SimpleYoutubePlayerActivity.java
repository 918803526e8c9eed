/*
 * Loads the url from the intent extra into a JavaScript-enabled web view under a toolbar with an
 * up button, and pauses and resumes the web view along with the activity.
 */
package jp.co.quarenia.musenavi.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.co.quarenia.musenavi.R;

/**
 * YouTube 動画画面. Shows the video page of the exhibit's movie url (extra "url") in a web view.
 */
public class SimpleYoutubePlayerActivity extends BaseActivity {

    @BindView(R.id.tool_bar)
    Toolbar mToolBar;
    @BindView(R.id.web_view)
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_youtube_player);
        ButterKnife.bind(this);

        setSupportActionBar(mToolBar);
        setSupportActionBarDisplayHomeAsUpEnabled();

        // JavaScript is on and media playback does not wait for a user gesture, so the page's
        // player can start without a tap.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // A plain WebViewClient keeps link navigation inside this web view rather than handing it
        // to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }
}
