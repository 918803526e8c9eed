/*
 * Shows the user data deletion page in a UserDataDeleteWebView built with the access token from
 * the intent, and reports back through EXTRA_COMPLETED whether the completion screen was reached.
 * The client's listener sets isShowCompleteView when the complete view appears and calls
 * onComplete to finish with completed true. The positive button submits the page's form by script.
 * The up arrow, back key and negative button all finish with the current isShowCompleteView.
 */
package jp.velbetia.baas.cordova.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import jp.co.quarenia.android.baasatrakuza.client.UserDataDeleteWebView;
import jp.co.quarenia.android.baasatrakuza.client.UserDataDeleteWebViewClient;

public class UserDataDeleteWebViewActivity extends AbstractWebViewActivity {
    public static final String EXTRA_USER_ACCESS_TOKEN = EXTRA_PREFIX + ".USER_ACCESS_TOKEN";
    public static final String EXTRA_CLOSE_WHEN_COMPLETE = EXTRA_PREFIX + ".CLOSE_WHEN_COMPLETE";
    public static final String EXTRA_COMPLETED = EXTRA_PREFIX + ".COMPLETED";
    private boolean closeWhenComplete = false;
    /**
     * Reset to false in loadWebView and set by the client's onShowCompleteView; it becomes the
     * EXTRA_COMPLETED result when the user leaves by up, back or the negative button.
     */
    private boolean isShowCompleteView;

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handled here without calling super, so the result carrying EXTRA_COMPLETED is set before
        // finishing.
        if (item.getItemId() == android.R.id.home) {
            final Intent intent = new Intent();
            intent.putExtra(EXTRA_COMPLETED, this.isShowCompleteView);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        final Intent intent = new Intent();
        intent.putExtra(EXTRA_COMPLETED, this.isShowCompleteView);
        setResult(RESULT_OK, intent);
        // The result is set before super so it is in place when the activity finishes.
        super.onBackPressed();
    }

    @Override
    protected void loadWebView() {
        final Intent intent = getIntent();
        final String accessToken = intent.getStringExtra(EXTRA_USER_ACCESS_TOKEN);
        // Defaults to false and is handed to the client, which receives it together with the
        // completion listener.
        this.closeWhenComplete = intent.getBooleanExtra(EXTRA_CLOSE_WHEN_COMPLETE, false);

        this.isShowCompleteView = false;
        UserDataDeleteWebViewClient viewClient = new UserDataDeleteWebViewClient(this.closeWhenComplete,
            new UserDataDeleteWebViewClient.OnCompleteListener() {
                @Override
                public void onComplete() {
                    UserDataDeleteWebViewActivity.this.onComplete();
                }

                @Override
                public void onShowCompleteView() {
                    UserDataDeleteWebViewActivity.this.isShowCompleteView = true;
                }
            }
        ) {
            // The progress bar shows while a page loads and hides on an error or when loading
            // ends.
            @Override
            public void onPageStarted(final WebView view,
                                      final String s,
                                      final Bitmap bitmap) {
                super.onPageStarted(view, s, bitmap);
                UserDataDeleteWebViewActivity.this.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(
                final WebView view,
                final WebResourceRequest request,
                final WebResourceError error) {
                super.onReceivedError(view, request, error);
                UserDataDeleteWebViewActivity.this.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(final WebView view,
                                       final String url) {
                super.onPageFinished(view, url);
                UserDataDeleteWebViewActivity.this.progressBar.setVisibility(View.GONE);
            }
        };

        // Registers the web view through the base class, which adds it to the container.
        setWebView(new UserDataDeleteWebView(this, accessToken, viewClient));
    }

    private void hideSubmitButton() {
        getWebView().evaluateJavascript("document.querySelector('button[type=submit]').style.display = 'none'", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        });
    }

    @Override
    protected void onPositiveButtonClick() {
        // Shows progress and submits the page's first form by script, ignoring the script result;
        // the following page load then drives the progress bar.
        this.progressBar.setVisibility(View.VISIBLE);
        getWebView().evaluateJavascript("document.querySelector('form').submit()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        });
    }

    @Override
    protected void onNegativeButtonClick() {
        final Intent intent = new Intent();
        intent.putExtra(EXTRA_COMPLETED, this.isShowCompleteView);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void onComplete() {
        final Intent intent = new Intent();
        // Reports completion as true whatever isShowCompleteView holds.
        intent.putExtra(EXTRA_COMPLETED, true);
        setResult(RESULT_OK, intent);
        finish();
    }
}
