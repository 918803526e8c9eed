/*
 * Runs a list request, then on HANDLER turns the response into models through
 * baseData.getInstanceList before calling the listener with the list and a status.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.BaseData;

/**
 * Parses the response with the given model and reports the whole list to the listener.
 */
class RKZGetDataListConnection extends RKZBaseConnection {

	interface OnGetDataListListener {
		void onGetDataList(List<BaseData> list, RKZResponseStatus status);
	}

	private OnGetDataListListener listener;

	RKZGetDataListConnection ( final Context context, final String path, final Map<String, Object> params, final BaseData model, OnGetDataListListener listener) {

		super (context, path, params, model, false);
		this.listener = listener;
	}

	@Override
	protected void callBack(final String strJSON, final RKZResponseStatus status) {

		HANDLER.post(new Runnable () {

			@Override
			public void run() {

				if (status.isSuccess()) {
					try {
						listener.onGetDataList(baseData.getInstanceList(strJSON), status);
					}
					catch (RKZResponseStatus e) {
						// A parse failure is thrown as an RKZResponseStatus, which becomes the
						// reported status. The listener then gets an empty list, as on a failed
						// request, not null.
						listener.onGetDataList(new ArrayList<BaseData>(), e);
					}
				}
				else {
					listener.onGetDataList(new ArrayList<BaseData>(), status);
				}
			}
		});
	}
}
