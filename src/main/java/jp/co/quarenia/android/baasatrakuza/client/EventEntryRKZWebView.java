/*
 * Opens a caller-supplied event entry URL in a JavaScript-enabled WebView by POSTing init action
 * 0002, the user's access token, the stored tenant security key and a redirect flag. Unlike the
 * profile and password views, the URL is used exactly as given, with no tenant base URL or
 * "api_control/" handling.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.model.User;
import jp.co.quarenia.android.baasatrakuza.util.LocaleUtil;

class EventEntryRKZWebView extends WebView{

	public EventEntryRKZWebView(Context context){
        super(context);
    }

	@SuppressLint("SetJavaScriptEnabled")
	EventEntryRKZWebView(Context context,String url,User user,RKZWebViewClient client){
        super(context);
        Preference pref = Preference.getInstance();
		StringBuffer params = new StringBuffer();
		params.append("pixim_member_init_action=0002");
		params.append("&user_access_token="+user.getUserAccessToken());
		params.append("&tenant_security_key="+pref.getTenantSecurityKey(context));

		// A null client is replaced by one without a listener, making web_view_redirect 0; a
		// supplied client that has a scheme listener makes it 1.
		if(client == null){
			client = new RKZWebViewClient(null);
		}
		if(client.getOnRKZWebViewSchemeListener() != null){
			params.append("&web_view_redirect="+1);
		}else{
			params.append("&web_view_redirect="+0);
		}

		setWebViewClient(client);

		getSettings().setJavaScriptEnabled(true);
		String userAgent = getSettings().getUserAgentString();
		Locale 	mLocale = Preference.getInstance().getLocale(context);
		getSettings().setUserAgentString(userAgent + "BaaS@rakuzaSDK/"+Define.BAAS_VERSION+" ("+LocaleUtil.getUser(mLocale)+")");
		this.postUrl(url, params.toString().getBytes());
	}
}
