/*
 * Gives the app one shared client whose request methods build a parameter map keyed contents[...]
 * and start a connection object for one API path. initialize must run first, because it stores the
 * application Context that every later request hands to its connection. Results come back through
 * the connection's own listener, and each method adapts them to its public listener type, casting
 * parsed models or replacing the status when parsing fails. The two local token checks skip the
 * network and post to the main looper, so callers get an asynchronous callback either way.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnAddContactListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetApplicationSettingDataListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetLocaleListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetRKZObjectDataListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetRKZObjectDataListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetReleasedNewsListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSystemDateListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetUserListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnInitializeListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnOpenPushListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnReadNewsListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnRegistPushDeviceTokenListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnSetLocaleListener;
import jp.co.quarenia.android.baasatrakuza.model.ApplicationConfig;
import jp.co.quarenia.android.baasatrakuza.model.BaseData;
import jp.co.quarenia.android.baasatrakuza.model.Contact;
import jp.co.quarenia.android.baasatrakuza.model.LocaleData;
import jp.co.quarenia.android.baasatrakuza.model.News;
import jp.co.quarenia.android.baasatrakuza.model.NewsExtensionAttribute;
import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import jp.co.quarenia.android.baasatrakuza.model.RKZSearchCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZSortCondition;
import jp.co.quarenia.android.baasatrakuza.model.User;
import jp.co.quarenia.android.baasatrakuza.util.CalendarUtil;
import jp.co.quarenia.android.baasatrakuza.util.LocaleUtil;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BaaS@rakuza のクライアント。各メソッドは別スレッドで通信し、結果をメインスレッドでリスナーに返す
 */
public class RKZClient {

	/**
	 * The singleton is created eagerly, and the private constructor makes getInstance the only way
	 * to reach it, so every caller shares the stored context.
	 */
	private static final RKZClient INSTANCE = new RKZClient();

	/** initialize で受け取ったアプリケーションのコンテキスト */
	private Context context;

	private RKZClient() {
	}

	public static RKZClient getInstance() {
		return INSTANCE;
	}

	/**
	 * テナント認証キーでテナント情報を取得し、保存する
	 */
	public void initialize(Context context, String tenantKey, OnInitializeListener listener) {
		// The application context is kept instead of the caller's, so holding it in this
		// long-lived singleton does not tie it to an Activity.
		this.context = context.getApplicationContext();
		new InitializeConnection(this.context, tenantKey, listener).start();
	}

	/**
	 * サーバーのシステム日付を取得する
	 */
	public void getSystemDate(final OnGetSystemDateListener listener) {
		post("system_date/get/", new HashMap<String, Object>(), new RKZPostConnection.OnPostListener() {
			@Override
			public void onPost(String strJSON, RKZResponseStatus status) {
				Calendar calendar = null;
				if (status.isSuccess()) {
					try {
						// A body that is not valid JSON is caught here and leaves calendar null.
						calendar = CalendarUtil.getCalendar(new JSONObject(strJSON).optString("contents"));
					} catch (JSONException ignore) {
					}
					// A success status with no usable date is replaced by the native error status,
					// so the listener never gets success together with a null calendar.
					if (calendar == null) status = new RKZResponseStatus(RKZResponseStatus.ERROR_CODE_NATIVE, RKZResponseStatus.ERROR_MESSAGE_NATIVE);
				}
				listener.onGetSystemDateListener(calendar, status);
			}
		});
	}

	/**
	 * アプリケーション設定を取得する
	 */
	public void getApplicationSettingData(final OnGetApplicationSettingDataListener listener) {
		// The blank ApplicationConfig is the model the connection parses with, and the result it
		// reports is cast back to ApplicationConfig.
		new RKZGetSingleDataConnection(context, "application_setting/get/", new HashMap<String, Object>(), new ApplicationConfig(), (data, status) ->
				listener.onGetApplicationSettingData((ApplicationConfig) data, status)).start();
	}

	/**
	 * ユーザーを登録する。拡張属性が登録内容になる
	 */
	public void registUser(User user, final OnGetUserListener listener) {
		Map<String, Object> params = new HashMap<>();
		// Each user attribute becomes one field: for example, an attribute named nickname is sent
		// as contents[nickname]. No other fields are added.
		for (Map.Entry<String, Object> entry : user.getAttributes().entrySet()) {
			params.put("contents[" + entry.getKey() + "]", entry.getValue());
		}
		new RKZGetSingleDataConnection(context, "user/regist/", params, new User(), (data, status) ->
				listener.onGetUser((User) data, status)).start();
	}

	/**
	 * ユーザー情報を取得する
	 */
	public void getUser(String userAccessToken, final OnGetUserListener listener) {
		if (StringUtil.isEmpty(userAccessToken)) {
			// A token that StringUtil.isEmpty reports as empty is rejected locally with
			// ERROR_CODE_VALIDATE and a null user, and no request is started.
			validationError(() -> listener.onGetUser(null, new RKZResponseStatus(RKZResponseStatus.ERROR_CODE_VALIDATE, RKZResponseStatus.MESSAGE_NO_USER_ACCESS_TOKEN)));
			return;
		}
		new RKZGetSingleDataConnection(context, "user/get/", tokenParams(userAccessToken), new User(), (data, status) ->
				listener.onGetUser((User) data, status)).start();
	}

	/**
	 * オブジェクトデータの一覧を検索条件・ソート条件で取得する
	 */
	public void getDataList(String objectId, List<RKZSearchCondition> searchConditions, List<RKZSortCondition> sortConditions, final OnGetRKZObjectDataListListener listener) {
		Map<String, Object> params = conditionParams(searchConditions, sortConditions);
		params.put("contents[object_id]", objectId);
		new RKZGetDataListConnection(context, "object_data/list/", params, new RKZObjectData(), (list, status) ->
				listener.onGetRKZObjectDataList(RKZClient.<RKZObjectData>cast(list), status)).start();
	}

	/**
	 * オブジェクトデータをコードで1件取得する
	 */
	public void getData(String objectId, String code, final OnGetRKZObjectDataListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("contents[object_id]", objectId);
		params.put("contents[code]", code);
		new RKZGetSingleDataConnection(context, "object_data/get/", params, new RKZObjectData(), (data, status) ->
				listener.onGetRKZObjectData((RKZObjectData) data, status)).start();
	}

	/**
	 * 言語一覧を取得する
	 */
	public void getLocaleList(List<RKZSearchCondition> searchConditions, List<RKZSortCondition> sortConditions, final OnGetLocaleListListener listener) {
		new RKZGetDataListConnection(context, "locale/list/", conditionParams(searchConditions, sortConditions), new LocaleData(), (list, status) ->
				listener.onGetLocaleList(RKZClient.<LocaleData>cast(list), status)).start();
	}

	/**
	 * SDKの言語を設定する (端末内のみ)
	 */
	public void setLocale(Locale locale) {
		// Only the stored preference changes, and the write relies on the context saved by
		// initialize.
		Preference.getInstance().setLocale(context, locale);
	}

	/**
	 * SDKの言語を設定し、ユーザー情報の言語も更新する。トークンがない場合は端末内のみ
	 */
	public void setLocale(String userAccessToken, final Locale locale, final OnSetLocaleListener listener) {
		// The locale is saved on the device before the token check, so it is stored even when no
		// request is sent.
		setLocale(locale);
		if (StringUtil.isEmpty(userAccessToken)) {
			// Without a token the callback still carries SUCCESS_CODE_API, with
			// MESSAGE_NOT_SAVE_LOCALE as its message.
			validationError(() -> listener.onSetLocale(locale, new RKZResponseStatus(RKZResponseStatus.SUCCESS_CODE_API, RKZResponseStatus.MESSAGE_NOT_SAVE_LOCALE)));
			return;
		}
		Map<String, Object> params = tokenParams(userAccessToken);
		params.put("contents[locale]", LocaleUtil.getUser(locale));
		post("user/locale/", params, (strJSON, status) -> listener.onSetLocale(locale, status));
	}

	/**
	 * プッシュ通知のデバイストークンを登録する
	 */
	public void registPushDeviceToken(String userAccessToken, final String deviceToken, final OnRegistPushDeviceTokenListener listener) {
		Map<String, Object> params = tokenParams(userAccessToken);
		params.put("contents[device_token]", deviceToken);
		// The listener gets back the device token that was sent, not a value from the response,
		// which is ignored.
		post("push_device_token/regist/", params, (strJSON, status) -> listener.onRegistPushDeviceToken(deviceToken, status));
	}

	/**
	 * プッシュ通知の開封を登録する
	 */
	public void openPush(String userAccessToken, Integer pushNo, final OnOpenPushListener listener) {
		Map<String, Object> params = tokenParams(userAccessToken);
		params.put("contents[push_no]", pushNo);
		// The first listener argument is the status message itself, and the response body is not
		// read.
		post("push/open/", params, (strJSON, status) -> listener.onOpenPush(status.getMessage(), status));
	}

	/**
	 * コンタクト (利用履歴) を登録する
	 */
	public void addContact(String userAccessToken, Contact contact, final OnAddContactListener listener) {
		Map<String, Object> params = tokenParams(userAccessToken);
		params.put("contents[contact_method_class_cd]", contact.getContactMethodClassCd());
		params.put("contents[contact_class_cd]", contact.getContactClassCd());
		params.put("contents[remarks]", contact.getRemarks());
		post("contact/add/", params, (strJSON, status) -> listener.onAddContact(status));
	}

	/**
	 * 公開中のお知らせ一覧を取得する。拡張属性のトークンで既読フラグ (readed_flg) が付く
	 */
	public void getReleasedNewsList(Integer limit, List<RKZSearchCondition> searchConditions, List<RKZSortCondition> sortConditions, NewsExtensionAttribute extensionAttribute, final OnGetReleasedNewsListListener listener) {
		Map<String, Object> params = conditionParams(searchConditions, sortConditions);
		// A null limit leaves the field out of the request entirely.
		if (limit != null) params.put("contents[limit]", limit);
		// The extension attribute's fields are merged last, so any key they share with the
		// condition fields replaces that value.
		if (extensionAttribute != null) params.putAll(extensionAttribute.createExtensionAttribute());
		new RKZGetDataListConnection(context, "news/released_list/", params, new News(), (list, status) ->
				listener.onGetReleasedNewsListListener(RKZClient.<News>cast(list), status)).start();
	}

	/**
	 * お知らせを既読にする
	 */
	public void readNews(final String newsId, String userAccessToken, final OnReadNewsListener listener) {
		Map<String, Object> params = tokenParams(userAccessToken);
		params.put("contents[news_id]", newsId);
		// newsId is passed back to the listener from the argument, not read from the response.
		post("news/read/", params, (strJSON, status) -> listener.onReadNews(newsId, status));
	}

	private void post(String path, Map<String, Object> params, RKZPostConnection.OnPostListener listener) {
		new RKZPostConnection(context, path, params, listener).start();
	}

	/**
	 * Posting to the main looper makes validation errors arrive on the main thread only after the
	 * calling method has returned.
	 */
	private void validationError(Runnable callBack) {
		new Handler(Looper.getMainLooper()).post(callBack);
	}

	/**
	 * Returns a new mutable map so each caller can add its own fields after the token.
	 */
	private static Map<String, Object> tokenParams(String userAccessToken) {
		Map<String, Object> params = new HashMap<>();
		params.put("contents[user_access_token]", userAccessToken);
		return params;
	}

	/**
	 * 検索条件は contents[search_condition][種別:項目][i]=値、ソート条件は contents[sort_condition][i][項目]=種別。
	 * 値のない検索条件は添字なしの空値で送り、何にも一致しない条件として扱わせる
	 */
	private static Map<String, Object> conditionParams(List<RKZSearchCondition> searchConditions, List<RKZSortCondition> sortConditions) {
		Map<String, Object> params = new HashMap<>();
		// A null search or sort list adds no fields.
		if (searchConditions != null) {
			for (RKZSearchCondition condition : searchConditions) {
				// Example: type T, column C and values [x, y] give
				// contents[search_condition][T:C][0]=x and contents[search_condition][T:C][1]=y.
				String key = "contents[search_condition][" + condition.getSearchConditionType() + ":" + condition.getSearchColumn() + "]";
				List<String> values = condition.getSearchValues();
				if (values.isEmpty()) params.put(key, "");
				// Two conditions with the same type and column share keys: values [a, b] followed
				// by [c] leave [0]=c and [1]=b.
				for (int i = 0; i < values.size(); i++) params.put(key + "[" + i + "]", values.get(i));
			}
		}
		if (sortConditions != null) {
			for (int i = 0; i < sortConditions.size(); i++) {
				RKZSortCondition condition = sortConditions.get(i);
				// Sort priority is the list index. Sorts on columns A and then B give
				// contents[sort_condition][0][A] and contents[sort_condition][1][B], each set to
				// its sort type.
				params.put("contents[sort_condition][" + i + "][" + condition.getSortColumn() + "]", condition.getSortType());
			}
		}
		return params;
	}

	/**
	 * 会員情報編集ページ (members/profile) を表示する WebView。client のスキームリスナーが完了を受け取る
	 */
	public android.webkit.WebView getEditUserWebView(Context context, User user, RKZWebViewClient client) {
		// The view is built with the Context passed here, for example an Activity's, not the
		// application context stored by initialize.
		return new EditUserRKZWebView(context, user, client);
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> cast(List<BaseData> list) {
		// Casting through List<?> reinterprets the same list without copying it or checking its
		// elements. An element of another type would fail only when it is read as T.
		return (List<T>) (List<?>) list;
	}
}
