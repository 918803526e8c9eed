/*
 * Requests a count from the tenant API and reports it to an OnGetDeleteCntListener. Each
 * constructor passes isTenantAuthorize false, so requests go to the stored tenant base URL;
 * callBack posts to HANDLER, so the listener runs on the thread that built the connection and gets
 * contents.mst_delete_cnt on success.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;

import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetDeleteCntListener;
import jp.co.quarenia.android.baasatrakuza.model.BaseData;

import org.json.JSONException;
import org.json.JSONObject;

public class RKZGetDeleteCntConnection extends RKZBaseConnection {

	private OnGetDeleteCntListener listener;
	
	RKZGetDeleteCntConnection ( final Context context, final Map<String, Object> params, final BaseData model, OnGetDeleteCntListener listener) {
		
		super (context, params, model, false);
		this.listener = listener;
	}
	
	RKZGetDeleteCntConnection ( final Context context, final String path, final Map<String, Object> params, final BaseData model, OnGetDeleteCntListener listener) {
		
		super (context, path, params, model, false);
		this.listener = listener;
	}
	
	RKZGetDeleteCntConnection ( final Context context, final String path, final Map<String, Object> params, final BaseData model, OnGetDeleteCntListener listener, int timeout) {
		
		super (context, path, params, model, false, timeout);
		this.listener = listener;
	}	
	
	@Override
	protected void callBack(final String strJSON,final RKZResponseStatus status) {
		
		HANDLER.post(new Runnable () {

			@Override
			public void run() {
				
				if (status.isSuccess()) {
					
					try {
						
						// optInt gives 0 when mst_delete_cnt is absent or not a number; a body
						// that is not JSON reports 0 with status 5011.
						Integer deleteCnt = new JSONObject (strJSON).optJSONObject("contents").optInt ("mst_delete_cnt");
						listener.onGetDeleteCnt(deleteCnt, status);
					}
					catch (JSONException e) {
						listener.onGetDeleteCnt(0, new RKZResponseStatus ("5011", e.getMessage()));
					}
				}
				else {
					
					// A failed request still calls the listener once, with 0 and the original
					// status.
					listener.onGetDeleteCnt(0, status);
				}
			}
		});
	}
}
