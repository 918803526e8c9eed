/*
 * Requests one record from the tenant API and reports it to an OnGetSingleDataListener on the
 * thread that created the connection. baseData acts as the parser: its getInstanceList turns the
 * body into a list, the first entry replaces the baseData field, and the listener gets it with the
 * request status.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;

import java.util.List;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSingleDataListener;
import jp.co.quarenia.android.baasatrakuza.model.BaseData;

class RKZGetSingleDataConnection extends RKZBaseConnection {

	private OnGetSingleDataListener listener;
	
	RKZGetSingleDataConnection ( final Context context, final Map<String, Object> params, final BaseData model, OnGetSingleDataListener listener) {
		
		super (context, params, model, false);
		this.listener = listener;
	}
	
	RKZGetSingleDataConnection ( final Context context, final String path, final Map<String, Object> params, final BaseData model, OnGetSingleDataListener listener) {
		
		super (context, path, params, model, false);
		this.listener = listener;
	}
	
	RKZGetSingleDataConnection ( final Context context, final String path, final Map<String, Object> params, final BaseData model, OnGetSingleDataListener listener, int timeout) {
		
		super (context, path, params, model, false, timeout);
		this.listener = listener;
	}	

	@Override
	protected void callBack(final String strJSON, final RKZResponseStatus status) {
		
		HANDLER.post(new Runnable () {

			@Override
			public void run() {

				if (status.isSuccess()) {
					
					try {
						
						List<BaseData> list = baseData.getInstanceList(strJSON);
						RKZResponseStatus resultStatus = status;
						// An empty list keeps the original model and reports 9011 instead of the
						// request status; entries after the first are dropped.
						if (list.size() > 0) baseData = list.get(0);
						else {
							resultStatus = new RKZResponseStatus ("9011", "API整合性エラー");
						}
						
						listener.onGetSingleData(baseData, resultStatus);						
					} 
					catch (RKZResponseStatus e) {
						listener.onGetSingleData(baseData, e);
					}
				}
				else {
					
					// On failure the listener gets the model passed to the constructor, not parsed
					// data.
					listener.onGetSingleData(baseData, status);
				}
			}
		});
	}
}
