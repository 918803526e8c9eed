/*
 * Intercepts page loads whose URL has the apicall scheme and hands them to the listener instead of
 * loading them.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * SDKのWebView用クライアント。apicall:// のURLをリスナーに通知する
 */
public class RKZWebViewClient extends WebViewClient {

	public interface OnRKZWebViewSchemeListener {
		public void onScheme(Uri uri);
	}

	private OnRKZWebViewSchemeListener listener;

	public RKZWebViewClient(OnRKZWebViewSchemeListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		Uri uri = Uri.parse(url);
		// Returning true keeps the WebView from loading the URL. The scheme match is
		// case-sensitive, and with no listener every URL takes the default path.
		if (listener != null && "apicall".equals(uri.getScheme())) {
			listener.onScheme(uri);
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}

	public OnRKZWebViewSchemeListener getOnRKZWebViewSchemeListener() {
		return listener;
	}
}
