/*
 * Runs a request whose response is not parsed, and posts the raw JSON text with its status to the
 * listener through HANDLER.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;

import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * Posts the request and reports the raw response and its status to the listener.
 */
class RKZPostConnection extends RKZBaseConnection {

	interface OnPostListener {
		void onPost(String strJSON, RKZResponseStatus status);
	}

	private OnPostListener listener;

	RKZPostConnection ( final Context context, final String path, final Map<String, Object> params, OnPostListener listener) {

		// No model is given, since nothing here turns the response into objects.
		super (context, path, params, null, false);
		this.listener = listener;
	}

	@Override
	protected void callBack(final String strJSON, final RKZResponseStatus status) {

		HANDLER.post(new Runnable () {

			@Override
			public void run() {
				listener.onPost(strJSON, status);
			}
		});
	}
}
