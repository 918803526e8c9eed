/*
 * Opens the tenant's member profile page in a JavaScript-enabled WebView by POSTing init action
 * 0001, the user's access token, the stored tenant security key and a redirect flag. The steps
 * match the password-change view; only the page path differs, and the token comes from a User.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.model.User;
import jp.co.quarenia.android.baasatrakuza.util.LocaleUtil;

class EditUserRKZWebView extends WebView{

	public EditUserRKZWebView(Context context){
        super(context);
    }

	@SuppressLint("SetJavaScriptEnabled")
	EditUserRKZWebView(Context context,User user,RKZWebViewClient client){
        super(context);
        Preference pref = Preference.getInstance();
		StringBuffer params = new StringBuffer();
		params.append("pixim_member_init_action=0001");
		// user must be non-null, since its token is read without a check.
		params.append("&user_access_token="+user.getUserAccessToken());
		params.append("&tenant_security_key="+pref.getTenantSecurityKey(context));
		// A null client becomes one without a scheme listener, which makes web_view_redirect 0.
		if(client == null){
			client = new RKZWebViewClient(null);
		}
		if(client.getOnRKZWebViewSchemeListener() != null){
			params.append("&web_view_redirect="+1);
		}else{
			params.append("&web_view_redirect="+0);
		}
		setWebViewClient(client);

		String rqUrl = pref.getTenantBaseUrl(context) + "members/profile";
		// Strips the "api_control/" that initialization appended, so members/profile sits under
		// the tenant root.
		rqUrl = rqUrl.replace("api_control/","");

		getSettings().setJavaScriptEnabled(true);
		String userAgent = getSettings().getUserAgentString();
		Locale 	mLocale = Preference.getInstance().getLocale(context);
		Log.d("BaaSAtRakuza",userAgent);
		getSettings().setUserAgentString(userAgent + " BaaS@rakuzaSDK/"+Define.BAAS_VERSION+" ("+LocaleUtil.getUser(mLocale)+")");
		this.postUrl(rqUrl, params.toString().getBytes());
	}
}
