/*
 * Watches navigation in the deletion WebView and reports completion through OnCompleteListener.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class UserDataDeleteWebViewClient extends WebViewClient {

	public interface OnCompleteListener {
		public void onComplete();
		public void onShowCompleteView();
	}
	
	/**
	 * Read by UserDataDeleteWebView to send the close flag in the form; this client only stores
	 * it.
	 */
	private Boolean closeWhenComplete;
	private OnCompleteListener listener;
	
	public UserDataDeleteWebViewClient(Boolean closeWhenComplete, OnCompleteListener listener) {
		this.closeWhenComplete = closeWhenComplete;
		this.listener = listener;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading (WebView view, String url) { 
		
		Uri uri = Uri.parse(url);
		if(uri.getScheme().equals("apicall")) {
			if(uri.getHost().equals("rakuza_complete")) {
				listener.onComplete();
				return true;
			}
		} else {
			if (uri.getPath().endsWith("/members/user_delete/complete")) {
				listener.onShowCompleteView();
			}
		}
		
		return super.shouldOverrideUrlLoading (view, url);
	}
	
	public Boolean isCloseWhenComplete() {
		return closeWhenComplete;
	}
	
	public OnCompleteListener getListener() {
		return listener;
	}
}
