/*
 * Stores the SDK's settings as strings in one private SharedPreferences file, reached through a
 * single shared instance. Each typed getter and setter maps to one fixed key and goes through get
 * and set. Those open the file from the Context passed on every call, so the class keeps no
 * Context and caches no values.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * SDKの設定値 (テナント情報・言語) を SharedPreferences に保存する
 */
class Preference {

    private static final String PREFERENCE_NAME = "baasatrakuza";
    private static final Preference INSTANCE = new Preference();

    static Preference getInstance() {
        return INSTANCE;
    }

    /**
     * MODE_PRIVATE limits the file to the calling app, and every accessor looks the file up by
     * name instead of holding a reference to it.
     */
    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    private String get(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    private void set(Context context, String key, Object value) {
        // Each value is stored as its String.valueOf text, so Boolean true is saved as "true". A
        // null value goes to putString as null, which the platform treats as removing the key.
        // apply writes to disk in the background, while reads in the same process already see the
        // new value.
        prefs(context).edit().putString(key, value == null ? null : String.valueOf(value)).apply();
    }

    String getTenantBaseUrl(Context context) { return get(context, "tenant_base_url"); }

    void setTenantBaseUrl(Context context, String value) { set(context, "tenant_base_url", value); }

    String getBasicAuthId(Context context) { return get(context, "basic_auth_id"); }

    void setBasicAuthId(Context context, String value) { set(context, "basic_auth_id", value); }

    String getBasicAuthPassword(Context context) { return get(context, "basic_auth_password"); }

    void setBasicAuthPassword(Context context, String value) { set(context, "basic_auth_password", value); }

    void setUseBasicAuth(Context context, Boolean value) { set(context, "use_basic_auth", value); }

    void setSdkLicenseKey(Context context, String value) { set(context, "sdk_license_key", value); }

    void setBeaconetsAuthPassword(Context context, String value) { set(context, "beaconets_auth_password", value); }

    String getTenantId(Context context) { return get(context, "tenant_id"); }

    void setTenantId(Context context, String value) { set(context, "tenant_id", value); }

    String getTenantSecurityKey(Context context) { return get(context, "tenant_security_key"); }

    void setTenantSecurityKey(Context context, String value) { set(context, "tenant_security_key", value); }

    String getRegistEventNo(Context context) { return get(context, "regist_event_no"); }

    void setRegistEventNo(Context context, String value) { set(context, "regist_event_no", value); }

    /**
     * 設定された言語。未設定の場合は端末の言語
     */
    Locale getLocale(Context context) {
        String language = get(context, "locale_language");
        return language == null ? Locale.getDefault() : new Locale(language, get(context, "locale_country"));
    }

    /**
     * Language and country go to two separate keys, each through its own edit and apply, and
     * getLocale reads them back as a pair.
     */
    void setLocale(Context context, Locale locale) {
        set(context, "locale_language", locale.getLanguage());
        set(context, "locale_country", locale.getCountry());
    }
}
