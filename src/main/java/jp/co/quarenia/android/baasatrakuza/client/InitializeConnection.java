/*
 * Initializes the SDK for a tenant: a first request trades the SDK license key for tenant
 * settings, which are written into Preference for later use, such as the base URL and security key
 * read by the web views. When that reply has no tenant_info, a second get_system_info request
 * fetches the tenant id, security key and event number instead. Both requests overwrite the
 * inherited path and params fields, then call execute(), whose returned array holds the response
 * text and an RKZResponseStatus. Each branch ends by posting exactly one onInitialize result to
 * the inherited HANDLER instead of calling the listener directly.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnInitializeListener;
import jp.co.quarenia.android.baasatrakuza.model.BaseData;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

class InitializeConnection extends RKZBaseConnection{

	private String tenantKey = null;
	private OnInitializeListener listener = null;

	/**
	 * Anonymous BaseData used in this class only for its isNoData check; getInstanceList is never
	 * called here.
	 */
	private BaseData baseData = new BaseData() {
		@Override
		public List<BaseData> getInstanceList(String key) throws RKZResponseStatus {
			return null;
		}
	};


	InitializeConnection(Context context, String key, OnInitializeListener listener){
		super(context, null, null, true);
		tenantKey = key;
		this.listener = listener;
	}

	/**
	 * Same as the constructor above, but passes a timeout through to the base connection.
	 */
	InitializeConnection(Context context, String key, OnInitializeListener listener, int timeout){
		super(context, null, null, true, timeout);
		tenantKey = key;
		this.listener = listener;
	}

	/**
	 * Sends application_info/get/ with the license key and none_tenant_info_flg set to "0", then
	 * checks and stores the reply.
	 */
	public void run() {

		//アプリケーション情報の取得
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("tenant_id","88888");

		params.put("contents[sdk_license_key]", tenantKey);
		params.put("contents[none_tenant_info_flg]",Define.FLG_OFF);

		path = "application_info/get/";
		super.params = params;

		Object[] res = execute();

		final String responseJSON = String.valueOf(res[0]);
		final RKZResponseStatus status = (RKZResponseStatus)res[1];

		if(status.isSuccess()){
			try {
				final JSONObject json = new JSONObject(responseJSON);
				final String statusCode = json.optString("status");
				// Any server status other than "1001" is a failure, reported with that status and
				// the message taken from the reply.
				if(!statusCode.equals("1001")){
					handler().post(new Runnable(){

						@Override
						public void run() {
							listener.onInitialize(false, new RKZResponseStatus(statusCode, getMessage(responseJSON)));
						}
					});
					return;
				}
				JSONObject contentsJson = json.optJSONObject("contents");
				// A missing or empty contents object is reported as status 9012 with a fixed
				// message.
				if(contentsJson == null || contentsJson.length() == 0){
					//ステータス：9012
					handler().post(new Runnable(){

						@Override
						public void run() {
							listener.onInitialize(false, new RKZResponseStatus("9012", "\u30c6\u30ca\u30f3\u30c8\u8a8d\u8a3c\u30ad\u30fc\u304c\u6b63\u3057\u304f\u3042\u308a\u307e\u305b\u3093\u3002"));
						}
					});
					return;
				}
				Preference pref = Preference.getInstance();
				// The base URL is stored with "api_control/" appended; the web views strip it
				// again to reach member pages.
				pref.setTenantBaseUrl(context, contentsJson.optString("tenant_base_url")+"api_control/");
				pref.setBasicAuthId(context, contentsJson.optString("basic_auth_id"));
				pref.setBasicAuthPassword(context, contentsJson.optString("basic_auth_password"));
				pref.setUseBasicAuth(context, StringUtil.parseBoolean(contentsJson.optString("use_basic_auth")));
				pref.setSdkLicenseKey(context, contentsJson.optString("sdk_license_key"));
				pref.setBeaconetsAuthPassword(context, contentsJson.optString("beaconets_auth_password"));

				if(StringUtil.isEmpty(pref.getTenantBaseUrl(context))){
					//不正なURLが設定されている場合
					handler().post(new Runnable(){
						@Override
						public void run() {
							listener.onInitialize(false, new RKZResponseStatus("5011", "\u521d\u671f\u5316\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002"));
						}
					});
					return;
				}

				// If tenant_info is present, its values finish initialization here; otherwise
				// setSystemInfo makes a second request for them. tenant_id is read from contents,
				// not from tenant_info.
				if(!baseData.isNoData(contentsJson, "tenant_info")){
					JSONObject tenantInfoJson = contentsJson.optJSONObject("tenant_info");
					pref.setTenantId(context, contentsJson.optString("tenant_id"));
					pref.setTenantSecurityKey(context, tenantInfoJson.optString("tenant_security_key"));
					pref.setRegistEventNo(context, tenantInfoJson.optString("regist_event_no"));

					handler().post(new Runnable(){
						@Override
						public void run() {
							listener.onInitialize(true, new RKZResponseStatus(statusCode, getMessage(json.toString())));
						}
					});
				}else{
					setSystemInfo();
				}
			} catch (final JSONException jE) {
				handler().post(new Runnable(){

					@Override
					public void run() {
						listener.onInitialize(false, new RKZResponseStatus("5011", jE.getMessage()));
					}
				});
				return ;
			}
		}else{
			handler().post(new Runnable(){

				@Override
				public void run() {
					listener.onInitialize(false, status);
				}
			});
		}
	}

	private android.os.Handler handler() {
		return HANDLER;
	}

	/**
	 * Second request, reached only when the first reply had no tenant_info. It sets
	 * isTenantAuthorize to false, clears path to null and replaces params with action
	 * get_system_info before execute(), so the first request's values are gone.
	 */
	private void setSystemInfo(){
		isTenantAuthorize = false;

		Preference pref = Preference.getInstance();

		Map<String,Object> params = new HashMap<String,Object>();

		params.put("action", "get_system_info");
		path = null;
		super.params = params;

		Object[] res = execute();

		final String responseJSON = String.valueOf(res[0]);
		final RKZResponseStatus status = (RKZResponseStatus)res[1];

		if(status.isSuccess()){
			try {
				JSONObject json = new JSONObject(responseJSON);
				final String statusCode = json.optString("status");
				if(!statusCode.equals("1001")){
					handler().post(new Runnable(){
						@Override
						public void run() {
							listener.onInitialize(false, new RKZResponseStatus(statusCode, getMessage(responseJSON)));
						}
					});
					return;
				}
				JSONObject contentsJson = json.getJSONObject("contents");
				// A missing contents object throws JSONException, which is reported below as
				// 5011.
				pref.setTenantId(context, contentsJson.optString("tenant_id"));
				pref.setTenantSecurityKey(context, contentsJson.optString("tenant_security_key"));
				pref.setRegistEventNo(context, contentsJson.optString("regist_event_no"));

				// All three values must be non-empty after being stored; otherwise initialization
				// fails with 5011, although the empty values stay saved in Preference.
				if(StringUtil.isEmpty(pref.getTenantId(context))
						|| StringUtil.isEmpty(pref.getTenantSecurityKey(context))
						|| StringUtil.isEmpty(pref.getRegistEventNo(context))){
					//ステータス：5011
					handler().post(new Runnable(){

						@Override
						public void run() {
							listener.onInitialize(false, new RKZResponseStatus("5011", "\u521d\u671f\u5316\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002"));
						}
					});
					return;
				}else{
					handler().post(new Runnable(){

						@Override
						public void run() {
							listener.onInitialize(true, new RKZResponseStatus(statusCode, getMessage(responseJSON)));
						}
					});
				}
			} catch (final JSONException jE) {
				handler().post(new Runnable(){

					@Override
					public void run() {
						listener.onInitialize(false, new RKZResponseStatus("5011", jE.getMessage()));
					}
				});
				return ;
			}
		}else{
			handler().post(new Runnable(){

				@Override
				public void run() {
					listener.onInitialize(false, status);
				}
			});
		}
	}

	/**
	 * Left empty: this connection delivers its results through OnInitializeListener instead.
	 */
	@Override
	protected void callBack(String json, RKZResponseStatus status) {
	}
}
