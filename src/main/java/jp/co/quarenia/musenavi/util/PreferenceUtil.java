package jp.co.quarenia.musenavi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 共有プリファレンスにアクセスするためのユーティリティクラス.
 *
 */
public class PreferenceUtil {
    public static final String DB_KEY = "dbKey";
    public static final String REGIST_USER_ACCESS_TOKEN_KEY = "accessToken";
    public static final String REGISTRATION_ID_KEY = "registrationId";
    public static final String APP_VERSION_KEY = "appVersion";
    public static final String AGREE_FLAG_KEY = "agreeFlg";
    public static final String LISTENING_FLG_KEY = "listeningFlg";
    public static final String DOWNLOADED_FLG_KEY = "downloadedFlg";
    public static final String QUESTIONNAIRE_FLG_KEY = "questionnaireFlg";
    public static final String LANGUAGE_ID_KEY = "languageId";
    public static final String LANGUAGE_ID_DEF_VALUE = "ja";
    public static final String MULTI_LANGUAGE_FLG_KEY = "multiLanguageFlg";
    public static final String CHECK_IN_EXPIRATION_DATE = "check_in_expiration_time";
    public static final int CHECK_IN_EXPIRATION_DATE_DEF_VALUE = -1;

    public static final String TICKET_API_TOKEN_KEY = "ticketApiToken";
    public static final String SAAS_API_URL = "saasApiUrl";
    public static final String SAAS_API_TENANT_ID = "saasApiTenantId";
    public static final String APP_TENANT_ID = "appTenantId";
    public static final String APP_BASE_URL = "appBaseUrl";
    public static final String CDN_BASE_URL = "cdnBaseUrl";
    public static final String GROUP_ID_KEY = "group";
    public static final String ROUTE_ID_KEY = "route";
    public static final String CONTENT_UPDATE_DATE_AND_TIME_KEY = "content_update_date_and_time";
    public static final String DOWNLOAD_SKIP_FLG_KEY = "downloadSkipFlg";
    public static final String QR_CODE_READ_DATE = "qr_code_read_date";

    /**
     * Every key listed here is removed by clear(). A key missing from this list survives clear().
     * LANGUAGE_ID_DEF_VALUE is listed too, so a stored key equal to that value would also be
     * removed.
     */
    private static final String[] PREFERENCE_KEYS = {
            DB_KEY, REGIST_USER_ACCESS_TOKEN_KEY, REGISTRATION_ID_KEY
            , APP_VERSION_KEY, AGREE_FLAG_KEY, LISTENING_FLG_KEY, DOWNLOADED_FLG_KEY
            , QUESTIONNAIRE_FLG_KEY, LANGUAGE_ID_KEY, LANGUAGE_ID_DEF_VALUE
            , MULTI_LANGUAGE_FLG_KEY, CHECK_IN_EXPIRATION_DATE
            , TICKET_API_TOKEN_KEY, SAAS_API_URL, SAAS_API_TENANT_ID
            , APP_TENANT_ID, APP_BASE_URL, CDN_BASE_URL, GROUP_ID_KEY
            , ROUTE_ID_KEY, CONTENT_UPDATE_DATE_AND_TIME_KEY
            , DOWNLOAD_SKIP_FLG_KEY, QR_CODE_READ_DATE
    };

    private PreferenceUtil() {
    }

    /**
     * デフォルトのSharedPreferenceを取得する.
     *
     * @param context コンテキスト
     * @return SharedPreference
     */
    private static SharedPreferences getDefaultSharedPreference(final Context context) {
        // The application context is used so the returned preferences do not hold on to the
        // caller's Activity. Every accessor in this class reads the same default preference file.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }


    /**
     * デフォルトのSharedPreferenceのエディターを取得する.
     *
     * @param context コンテキスト
     * @return SharedPreferenceのエディター
     */
    private static SharedPreferences.Editor getDefaultSharedPreferenceEditor(final Context context) {
        return getDefaultSharedPreference(context).edit();
    }

    /**
     * DB暗号化キーをデフォルトの共有プリファレンスから読み込む.
     *
     * @param context コンテキスト
     * @return DB暗号化キー
     */
    public static String getDBKey(final Context context) {
        // The key is stored as a hex string of encrypted bytes. An absent key and an empty stored
        // value both give "".
        String encrypted_db_key2 = PreferenceUtil.getDefaultSharedPreference(context).getString(DB_KEY, "");
        if (encrypted_db_key2.length() == 0) {
            return "";
        }

        // The conversion must mirror setDBKey: hex text is turned back into bytes, then the bytes
        // are decrypted by the same key store manager that encrypted them.
        byte[] encrypted_db_key = HexUtil.str2Byte(encrypted_db_key2);

        AndroidKeyStoreManager kmgr = AndroidKeyStoreManager.getInstance(context);
        byte[] db_key_bin = kmgr.decrypt(encrypted_db_key);

        // The result is decoded with the platform default charset, matching the getBytes() call in
        // setDBKey. If the two charsets differed, multibyte keys would not round-trip.
        return new String(db_key_bin);
    }

    /**
     * DB暗号化キーを暗号化してデフォルトの共有プリファレンスに書き込む.
     *
     * @param context コンテキスト
     * @param dbKey   DB暗号化キー
     */
    public static void setDBKey(final Context context, final String dbKey) {


        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);

        // The order here is: plain bytes, then encryption, then hex text. getDBKey undoes each
        // step in reverse.
        final byte[] db_key_bin = dbKey.getBytes();
        final AndroidKeyStoreManager kmgr = AndroidKeyStoreManager.getInstance(context);
        byte[] encrypted_db_key = kmgr.encrypt(db_key_bin);

        // バイト列を文字列に変換して書き込み
        String encrypted_db_key2 = HexUtil.byte2Str(encrypted_db_key);

        editor.putString(DB_KEY, encrypted_db_key2);
        // commit() writes synchronously, so the encrypted key is on disk before this method
        // returns.
        editor.commit();
    }

    /**
     * 対象ユーザのアクセストークンを共有プリファレンスから読込む.
     *
     * @param context コンテキスト
     * @return アクセストークン
     */
    public static String getRegistUserAccessToken(final Context context) {
        // The default is null rather than "", so callers can tell an unauthenticated user apart
        // from any stored token.
        return getDefaultSharedPreference(context)
                .getString(REGIST_USER_ACCESS_TOKEN_KEY, null);
    }

    /**
     * アクセストークンを共有プリファレンスに書込む.
     * 未認証ユーザーの場合は Null
     *
     * @param context     コンテキスト
     * @param accessToken アクセストークン
     */
    public static void setRegistUserAccessToken(final Context context, final String accessToken) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        // Passing null to putString removes the key, so a later read returns null again.
        editor.putString(REGIST_USER_ACCESS_TOKEN_KEY, accessToken);
        editor.commit();
    }

    /**
     * Registration IDを取得する.
     *
     * @param context コンテキスト
     * @return Registration ID
     */
    public static String getRegistrationId(final Context context) {
        return getDefaultSharedPreference(context)
                .getString(REGISTRATION_ID_KEY, "");
    }

    /**
     * Registration IDを格納する.
     *
     * @param context コンテキスト
     * @param value   Registration ID
     */
    public static void setRegistrationId(final Context context, final String value) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        editor.putString(REGISTRATION_ID_KEY, value);
        editor.commit();
    }

    /**
     * 前回起動時のバージョンをしゅとくする
     *
     * @param context コンテキスト
     * @return バージョン
     */
    public static String getAppVersion(final Context context) {
        return getDefaultSharedPreference(context)
                .getString(APP_VERSION_KEY, "");
    }

    /**
     * バージョンを格納する
     *
     * @param context コンテキスト
     * @param value   バージョン
     */
    public static void setAppVersion(final Context context, final String value) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        editor.putString(APP_VERSION_KEY, value);
        editor.commit();
    }

    /**
     * 利用規約に同意しているかフラグを取得
     *
     * @param context コンテキスト
     * @return 同意フラグ
     */
    public static boolean getAgreeFlg(final Context context) {
        final SharedPreferences sp = getDefaultSharedPreference(context);
        return sp.getBoolean(AGREE_FLAG_KEY, false);
    }

    /**
     * 利用規約に同意しているかフラグを格納
     *
     * @param context コンテキスト
     * @param value   同意フラグ
     */
    public static void setAgreeFlg(final Context context, final boolean value) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        editor.putBoolean(AGREE_FLAG_KEY, value);
        editor.commit();
    }

    /**
     * 音声案内中かどうかのフラグを取得
     *
     * @param context コンテキスト
     * @return 音声案内中フラグ
     */
    public static boolean getListeningFlg(final Context context) {
        return getDefaultSharedPreference(context).getBoolean(LISTENING_FLG_KEY, false);
    }

    /**
     * 音声案内中かどうかのフラグを格納
     *
     * @param context コンテキスト
     * @param value   音声案内中フラグ
     */
    public static void setListeningFlg(final Context context, final boolean value) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        editor.putBoolean(LISTENING_FLG_KEY, value);
        editor.commit();
    }

    /**
     * データダウンロード完了しているかのフラグを取得
     *
     * @param context コンテキスト
     * @return データダウンロードフラグ
     */
    public static boolean getDownloadedFlg(final Context context) {
        return getDefaultSharedPreference(context).getBoolean(DOWNLOADED_FLG_KEY, false);
    }

    /**
     * データダウンロード完了しているかのフラグを格納
     *
     * @param context コンテキスト
     * @param value   データダウンロードフラグ
     */
    public static void setDownloadedFlg(final Context context, final boolean value) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        editor.putBoolean(DOWNLOADED_FLG_KEY, value);
        editor.commit();
    }

    /**
     * 同意済みアンケートアクティビティを表示しているかのフラグを取得
     *
     * @param context コンテキスト
     * @return 同意済みアンケート表示フラグ
     */
    public static boolean getQuestionnaireFlg(final Context context) {
        return getDefaultSharedPreference(context).getBoolean(QUESTIONNAIRE_FLG_KEY, false);
    }

    /**
     * 同意済みアンケートアクティビティを表示しているかのフラグを格納
     *
     * @param context コンテキスト
     * @param value   同意済みアンケート表示フラグ
     */
    public static void setQuestionnaireFlg(final Context context, final boolean value) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        editor.putBoolean(QUESTIONNAIRE_FLG_KEY, value);
        editor.commit();
    }

    /**
     * 選択済み言語IDを取得
     *
     * @param context コンテキスト
     * @return 選択済み言語ID
     */
    public static String getLanguageId(final Context context) {
        return getDefaultSharedPreference(context).getString(LANGUAGE_ID_KEY, null);
    }

    /**
     * 選択済み言語IDを格納
     *
     * @param context     　コンテキスト
     * @param languageKey 選択済み言語ID
     */
    public static void setLanguageId(final Context context, final String languageKey) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        editor.putString(LANGUAGE_ID_KEY, languageKey);
        editor.commit();
    }

    /**
     * 多言語化APIが通っている場合のフラグを取得
     *
     * @param context コンテキスト
     * @return 多言語化APIフラグ
     */
    public static boolean getMultiLanguageFlg(final Context context) {
        return getDefaultSharedPreference(context).getBoolean(MULTI_LANGUAGE_FLG_KEY, false);
    }

    /**
     * 多言語化APIが通っている場合のフラグを格納
     *
     * @param context コンテキスト
     * @param value   多言語化API実行フラグ
     */
    public static void setMultiLanguageFlg(final Context context, final boolean value) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        editor.putBoolean(MULTI_LANGUAGE_FLG_KEY, value);
        editor.commit();
    }

    /**
     * チェクイン期限時間取得QR認証後にログインした期限時間分、QRコード認証を有効にたもつ
     *
     * @param context コンテキスト
     * @return チェクイン期限時間取得
     */
    public static long getCheckInExpirationTime(final Context context) {
        // The default of -1 marks "never set". The value is read with getLong, so it must always
        // be written with putLong. A value stored with another type would make the read fail.
        return getDefaultSharedPreference(context).getLong(CHECK_IN_EXPIRATION_DATE, CHECK_IN_EXPIRATION_DATE_DEF_VALUE);
    }

    /**
     * チェクイン期限時間格納
     *
     * @param context コンテキスト
     * @param value   チェクイン期限時間
     */
    public static void setCheckInExpirationTime(final Context context, final long value) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        editor.putLong(CHECK_IN_EXPIRATION_DATE, value);
        editor.commit();
    }

    /**
     * チケット購入APIトークン
     * 未認証ユーザーの場合は Null
     *
     * @param context コンテキスト
     * @return Ticket Api Token
     */
    public static String getTicketApiToken(final Context context) {
        return getDefaultSharedPreference(context).getString(TICKET_API_TOKEN_KEY, null);
    }

    /**
     * チケット購入APIトークンを保存
     *
     * @param context  コンテキスト
     * @param apiToken ticket api token
     */
    public static void setTicketApiToken(final Context context, final String apiToken) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        editor.putString(TICKET_API_TOKEN_KEY, apiToken);
        editor.commit();
    }

    /**
     * SaaS API URLを取得
     *
     * @param context コンテキスト
     * @return SaaS Api Url
     */
    public static String getSaasApiUrl(final Context context) {
        return getDefaultSharedPreference(context).getString(SAAS_API_URL, null);
    }

    /**
     * SaaS API URLを保存
     *
     * @param context  コンテキスト
     * @param apiUrl saas api url
     */
    public static void setSaasApiUrl(final Context context, final String apiUrl) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        editor.putString(SAAS_API_URL, apiUrl);
        editor.commit();
    }

    /**
     * SaaS テナントIDを取得
     *
     * @param context コンテキスト
     * @return SaaS Tenant Id
     */
    public static String getSaasApiTenantId(final Context context) {
        return getDefaultSharedPreference(context).getString(SAAS_API_TENANT_ID, null);
    }

    /**
     * SaaS テナントIDを保存
     *
     * @param context  コンテキスト
     * @param tenantId saas tenant id
     */
    public static void setSaasApiTenantId(final Context context, final String tenantId) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        editor.putString(SAAS_API_TENANT_ID, tenantId);
        editor.commit();
    }


    /**
     * アプリテナントIDを取得
     *
     * @param context コンテキスト
     * @return App Tenant id
     */
    public static String getAppTenantId(final Context context) {
        return getDefaultSharedPreference(context).getString(APP_TENANT_ID, null);
    }

    /**
     * アプリテナントIDを保存
     *
     * @param context  コンテキスト
     * @param tenantId app tenant id
     */
    public static void setAppTenantId(final Context context, final String tenantId) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        editor.putString(APP_TENANT_ID, tenantId);
        editor.commit();
    }

    /**
     * App BaseURLを取得
     *
     * @param context コンテキスト
     * @return App Base URL
     */
    public static String getAppBaseUrl(final Context context) {
        return getDefaultSharedPreference(context).getString(APP_BASE_URL, null);
    }

    /**
     * アプリBaseURLを保存
     *
     * @param context   コンテキスト
     * @param appBaseUrl app base url
     */
    public static void setAppBaseUrl(final Context context, final String appBaseUrl) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        editor.putString(APP_BASE_URL, appBaseUrl);
        editor.commit();
    }

    /**
     * CDN Base URLを取得
     *
     * @param context コンテキスト
     * @return CDN BaseURL
     */
    public static String getCdnBaseUrl(final Context context) {
        return getDefaultSharedPreference(context).getString(CDN_BASE_URL, null);
    }

    /**
     * CDN Base URLを保存
     *
     * @param context  コンテキスト
     * @param cdnBaseUrl cdn base url
     */
    public static void setCdnBaseUrl(final Context context, final String cdnBaseUrl) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        editor.putString(CDN_BASE_URL, cdnBaseUrl);
        editor.commit();
    }

    /**
     * グループID
     *
     * @param context コンテキスト
     * @return グループID
     */
    public static String getGroupId(final Context context) {
        return getDefaultSharedPreference(context).getString(GROUP_ID_KEY, null);
    }

    /**
     * グループIDを保存
     *
     * @param context  コンテキスト
     * @param groupId group id
     */
    public static void setGroupId(final Context context, final String groupId) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        editor.putString(GROUP_ID_KEY, groupId);
        editor.commit();
    }

    /**
     * ルートID
     *
     * @param context コンテキスト
     * @return ルートID
     */
    public static String getRouteId(final Context context) {
        return getDefaultSharedPreference(context).getString(ROUTE_ID_KEY, null);
    }

    /**
     * ルートIDを保存
     *
     * @param context  コンテキスト
     * @param routeId route id
     */
    public static void setRouteId(final Context context, final String routeId) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        editor.putString(ROUTE_ID_KEY, routeId);
        editor.commit();
    }

    /**
     * ダウンロードデータ更新日時
     *
     * @param context コンテキスト
     * @return ダウンロードデータ更新日時
     */
    public static String getContentUpdateDateAndTime(final Context context) {
        return getDefaultSharedPreference(context).getString(CONTENT_UPDATE_DATE_AND_TIME_KEY, null);
    }

    /**
     * ダウンロードデータ更新日時を保存
     *
     * @param context  コンテキスト
     * @param time 更新日時
     */
    public static void setContentUpdateDateAndTime(final Context context, final String time) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        editor.putString(CONTENT_UPDATE_DATE_AND_TIME_KEY, time);
        editor.commit();
    }

    /**
     * ダウンロードをスキップするフラグを取得する
     *
     * @param context コンテキスト
     * @return スキップする場合はtrue 、そうでなければfalse
     */
    public static boolean getDownloadSkipFlg(final Context context) {
        return getDefaultSharedPreference(context).getBoolean(DOWNLOAD_SKIP_FLG_KEY, false);
    }

    /**
     * ダウンロードをスキップするフラグを保存する
     *
     * @param context  コンテキスト
     * @param flg フラグ
     */
    public static void setDownloadSkipFlg(final Context context, final boolean flg) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        editor.putBoolean(DOWNLOAD_SKIP_FLG_KEY, flg);
        editor.commit();
    }

    /**
     * QR読み込み日付
     *
     * @param context コンテキスト
     * @return QR読み込み日付
     */
    public static String getQrCodeReadDate(final Context context) {
        return getDefaultSharedPreference(context).getString(QR_CODE_READ_DATE, null);
    }

    /**
     * QR読み込み日付を保存
     *
     * @param context  コンテキスト
     * @param date 日付
     */
    public static void setQrCodeReadDate(final Context context, final String date) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        editor.putString(QR_CODE_READ_DATE, date);
        editor.commit();
    }

    /**
     * プリファレンスをクリアする.
     *
     * @param context コンテキスト
     */
    public static void clear(final Context context) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        // Only the listed keys are removed. Other entries in the default preferences are kept.
        for (String key : PREFERENCE_KEYS) {
            editor.remove(key);
        }
        editor.commit();

    }
}
