/*
 * A WebView that opens the member deletion page by POSTing a form to the tenant server, taking the
 * close-when-complete setting and navigation handling from the given UserDataDeleteWebViewClient.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;
import android.webkit.WebView;

import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.util.LocaleUtil;

public class UserDataDeleteWebView extends WebView {
	
    /**
     * Loads nothing; only the other constructor sets the client and posts the form.
     */
    public UserDataDeleteWebView(Context context) {
        super(context);
    }
    
    public UserDataDeleteWebView(Context context, String userAccessToken, UserDataDeleteWebViewClient client) {
    	
        super(context);
        
		Preference pref = Preference.getInstance();
		// Any "api_control/" is removed from the base URL, so ".../api_control/" becomes
		// ".../members/user_delete".
		String url = pref.getTenantBaseUrl(context).replace("api_control/", "") + "members/user_delete";    
		
		StringBuilder postParamStr = new StringBuilder()
			.append("pixim_member_init_action=0001")
			.append("&user_access_token=" + userAccessToken)
			.append("&tenant_security_key=" + pref.getTenantSecurityKey(context))
			.append("&custom_scheme_flg=" + (client.isCloseWhenComplete().booleanValue() ? "1" : "0"));  
		
        this.setWebViewClient(client);
        this.getSettings().setJavaScriptEnabled(true);
        Locale locale = pref.getLocale(context);
        // JavaScript is enabled and the SDK marker with the user locale is appended to the default
        // user agent before the POST is sent.
        this.getSettings().setUserAgentString(this.getSettings().getUserAgentString() + "BaaS@rakuzaSDK/2.4.1 (" + LocaleUtil.getUser(locale) + ")");
        this.postUrl(url, postParamStr.toString().getBytes());
    }
}
