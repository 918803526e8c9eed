/*
 * Holds a status code and message from a client operation as a checked exception, and defines the
 * public code and message constants used to build one. Both values are set only by the constructor
 * and never change afterwards. The message is kept in its own field rather than in Throwable's
 * detail message, so the getMessage override is what exposes it. isSuccess counts only the API
 * success code "1001" as success. The HTTP success code "200" therefore yields false, so a raw
 * HTTP status must not be used as a statusCode when success is being tested.
 */
package jp.co.quarenia.android.baasatrakuza.core;

import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

/**
 * RKZClientのメソッドを実行した際に発生したエラーを保持するための例外クラスです。<br/>
 * mocaBaaSのレスポンス以外に、RKZClient内で発生したエラーを扱います。<br/>
 * <br/>
 */
public class RKZResponseStatus extends Exception {
	
	/** シリアルバージョンID */
	private static final long serialVersionUID = 1169518181518L;

	/** ステータスコード */
	private String statusCode;
	/** メッセージ内容 */
	private String message;

	/** 正常終了コード(HTTP用) */
	public static final String SUCCESS_CODE_HTTP = String.valueOf(200);
	/** 正常終了コード(API用) */
	public static final String SUCCESS_CODE_API = "1001";
	/** 正常終了メッセージ(API用) */
	public static final String SUCCESS_MESSAGE_API = "正常終了";
    /** HTTP関連エラーコード */
    public static final String ERROR_CODE_HTTP = "011";
    /** HTTP関連エラーメッセージ */
    public static final String ERROR_MESSAGE_HTTP = "HTTPエラー";
    /** Native関連エラーコード */
    public static final String ERROR_CODE_NATIVE = "5011";
    /** Native関連エラーメッセージ */
    public static final String ERROR_MESSAGE_NATIVE = "SDKエラー";
    /** システム障害エラーコード */
    public static final String ERROR_CODE_SYSTEM_FAILURE = "9010";
    /** システム障害エラーメッセージ */
    public static final String ERROR_MESSAGE_SYSTEM_FAILURE = "システム障害エラー";
    /** システム障害エラーメッセージ(詳細) */
    public static final String ERROR_MESSAGE_SYSTEM_FAILURE_DETAIL = "一時的にシステムが停止しています。しばらくしてから再接続してください。";
    /** メンテナンス中エラーコード */
    public static final String ERROR_CODE_UNDER_MAINTENANCE = "9009";
    /** 初期化未完了エラーコード */
    public static final String ERROR_CODE_UNINITIALIZED = "9012";
    /** 初期化未完了エラーメッセージ */
    public static final String ERROR_MESSAGE_UNINITIALIZED = "RKZClient初期化エラー";
    /** API整合性エラーコード */
    public static final String ERROR_CODE_WRONG_PROCCESS = "9011";
    /** 初期化失敗 */
    public static final String ERROR_MESSAGE_INITIALIZE = "初期化に失敗しました。";
    /** API整合性エラーメッセージ */
    public static final String ERROR_MESSAGE_WRONG_PROCCESS = "API整合性エラー";
    /** タイムアウトエラーコード */
    public static final String ERROR_CODE_TIMEOUT = "9031";
    /** 言語情報なしエラーメッセージ */
    public static final String MESSAGE_NO_LOCALE = "言語情報がありません";
    /** ユーザーアクセストークンなしエラーメッセージ */
    public static final String MESSAGE_NO_USER_ACCESS_TOKEN = "ユーザアクセストークンがありません。";
    /** ユーザー情報なしエラーメッセージ */
    public static final String MESSAGE_NO_USER_MODEL = "ユーザー情報がありません。";
    /** クーポン中分類情報なしエラーメッセージ */
    public static final String MESSAGE_NO_COUPON_MIDDLE_CATEGORY_MODEL = "クーポン中分類情報がありません。";
    /** マイクーポン情報なしエラーメッセージ */
    public static final String MESSAGE_NO_MY_COUPON_MODEL = "マイクーポン情報がありません。";
    /** 取得件数なしエラーメッセージ */
    public static final String MESSAGE_NO_LIMIT = "取得件数がありません。";
    /** 取得開始位置なしエラーメッセージ */
    public static final String MESSAGE_NO_OFFSET = "取得開始位置がありません。";
    /** クーポン中分類コードなしエラーメッセージ */
    public static final String MESSAGE_NO_COUPON_MIDDLE_CATEGORY_CODE = "クーポン中分類コードがありません。";
    /** イベント中分類情報なしエラーメッセージ */
    public static final String MESSAGE_NO_EVENT_MIDDLE_CATEGORY_MODEL = "イベント中分類情報がありません。";
    /** イベント中分類コードなしエラーメッセージ */
    public static final String MESSAGE_NO_EVENT_MIDDLE_CATEGORY_CODE = "イベント中分類コードがありません。";
    /** イベント中分類名称なしエラーメッセージ */
    public static final String MESSAGE_NO_EVENT_MIDDLE_CATEGORY_NAME = "イベント中分類名称がありません。";
    /** イベント大分類コードなしエラーメッセージ */
    public static final String MESSAGE_NO_EVENT_HIGH_CATEGORY_CODE = "イベント大分類コードがありません。";
    /** イベント情報なしエラーメッセージ */
    public static final String MESSAGE_NO_EVENT_MODEL = "イベント情報がありません。";
    /** オブジェクトIDなしエラーメッセージ */
    public static final String MESSAGE_NO_OBJECT_ID = "オブジェクトIDがありません。";
    /** オブジェクト情報なしエラーメッセージ */
    public static final String MESSAGE_NO_RKZ_OBJECT_DATA_MODEL = "オブジェクト情報がありません。";
    /** イベントエントリー番号なしエラーメッセージ */
    public static final String MESSAGE_NO_EVENT_ENTRY_NO = "イベントデータのエントリー番号がありません。";
    /** イベントエントリー情報なしエラーメッセージ */
    public static final String MESSAGE_NO_EVENT_ENTRY_MODEL = "イベントエントリー情報がありません。";
    /** アンケート番号なしエラーメッセージ */
    public static final String MESSAGE_NO_SURVEY_ITEM_NO = "アンケート番号がありません。";
    /** 追加ポイントなしエラーメッセージ */
    public static final String MESSAGE_NO_ADD_POINT = "追加するポイント数がありません。";
    /** パスワードなしエラーメッセージ */
    public static final String MESSAGE_NO_USER_PASSWORD = "パスワードがありません。";
    /** イベント番号なしエラーメッセージ */
    public static final String MESSAGE_NO_ITEM_NO = "イベント番号がありません。";
    /** アンケートURLなしエラーメッセージ */
    public static final String MESSAGE_NO_SURVEY_URL = "アンケート回答URLがありません。";
    /** コードなしエラーメッセージ */
    public static final String MESSAGE_NO_CODE = "コードがありません。";
    /** イベント更新日付不正フォーマットエラーメッセージ */
    public static final String MESSAGE_ILLEGAL_FORMAT_EVENT_UPDATE_DTE = "イベントデータの更新日付が指定されたフォーマットではありません。";
    /** イベント更新日付なしエラーメッセージ */
    public static final String MESSAGE_NO_EVENT_UPDATE_DTE = "イベントデータの更新日付が空です。";
    /** 日付情報なしエラーメッセージ */
    public static final String MESSAGE_NO_DATE = "日付データがありません。";
    /** 拡張属性なしエラーメッセージ */
    public static final String MESSAGE_NO_EXTENSION_ATTRIBUTE = "拡張パラメータがありません。";
    /** QRコードなしエラーメッセージ */
    public static final String MESSAGE_NO_QR_CODE = "QRコードがありません。";
    /** ビーコンIdなしエラーメッセージ */
    public static final String MESSAGE_NO_BEACON_ID = "ビーコンIdがありません。";
    /** バリデートエラーコード */
    public static final String ERROR_CODE_VALIDATE = "9020";
    /** 運営テナントIDなしエラーメッセージ */
    public static final String MESSAGE_NO_OPERATION_TENANT_ID = "運営テナントIDがありません。";
    /** テナントIDなしエラーメッセージ */
    public static final String MESSAGE_NO_TENANT_ID = "テナントIDがありません";
    /** スポットIDなしエラーメッセージ */
    public static final String MESSAGE_NO_SPOT_ID = "スポットIDがありません";
    /** Push番号なしエラーメッセージ */
    public static final String MESSAGE_NO_PUSH_NO = "プッシュ番号がありません。";
    /** Push通知デバイストークンなしエラーメッセージ */
    public static final String MESSAGE_NO_PUSH_DEVICE_TOKEN = "Push通知デバイストークンがありません。";
    /** クーポンコードなしエラーメッセージ */
    public static final String MESSAGE_NO_COUPON_CODE = "クーポンコードがありません。";
    /** クーポン交換枚数不正エラーメッセージ */
    public static final String MESSAGE_INVALID_COUPON_QUANTITY = "交換枚数は1以上の値にしてください。";
    /** クーポン大分類コードなしエラーメッセージ */
    public static final String MESSAGE_NO_COUPON_HIGH_CATEGORY_CODE = "クーポン大分類コードがありません。";
    /** クーポン中分類名称なしエラーメッセージ */
    public static final String MESSAGE_NO_COUPON_MODDLE_CATEGORY_NAME = "クーポン中分類名称がありません。";
    /** マイクーポンコードなしエラーメッセージ */
    public static final String MESSAGE_NO_MY_COUPON_CODE = "マイクーポンコードがありません。";
    /** 名称なしエラーメッセージ */
    public static final String MESSAGE_NO_NAME = "名称がありません。";
    /** 認証コードなしエラーメッセージ */
    public static final String MESSAGE_NO_USER_MODEL_CHANGE_CODE = "認証コードがありません。";
    /** 新しいパスワードなしエラーメッセージ */
    public static final String MESSAGE_NO_USER_NEW_PASSWORD = "新パスワードがありません。";
    /** 現在のパスワードなしエラーメッセージ */
    public static final String MESSAGE_NO_USER_NOW_PASSWORD = "現在のパスワードがありません。";
    /** loginIdなしエラーメッセージ */
    public static final String MESSAGE_NO_USER_LOGIN_ID = "ログインIDがありません。";
    /** ユーザーアクセストークン未指定のためユーザー情報が更新されなかった旨のメッセージ */
    public static final String MESSAGE_NOT_SAVE_LOCALE = "ユーザーアクセストークンが指定されていないため、ユーザー情報の更新は行われませんでした";
    /** テナント認証キー不正エラーメッセージ */
    public static final String MESSAGE_INVALID_CLIENT_KEY = "テナント認証キーが正しくありません。";
    /** ニュースIDなしエラーメッセージ */
    public static final String MESSAGE_NO_NEWS_ID = "ニュースIdがありません。";
    /** ユーザー中分類コードエラーメッセージ */
    public static final String MESSAGE_NO_USER_MIDDLE_CLASS_CATEGORY_CD = "ユーザー中分類コードがありません。";
    /** ユーザー中分類情報なしエラーメッセージ */
    public static final String MESSAGE_NO_USER_MIDDLE_CLASS_MODEL = "ユーザー中分類情報がありません。";
    /** スタンプラリーIDがないエラーメッセージ */
    public static final String MESSAGE_NO_STAMP_RALLY_ID = "スタンプラリーIDがありません";
    /** ニュース取得件数値エラーメッセージ */
    public static final String MESSAGE_ILLEGAL_NEWS_LIMIT = "limitは０以上の値を設定してください。";
    /** コンタクトデータなしエラーメッセージ */
    public static final String MESSAGE_NO_CONTACT_DATA = "コンタクトデータがありません";
    /** 検索条件データ型が不正エラーメッセージ */
    public static final String MESSAGE_ILLEGAL_TYPE_SEARCH_CONDITION = "リストにRKZApiSearchConditionではない型が入っているため、処理に失敗しました。";
    /** ソート条件データ型が不正エラーメッセージ */
    public static final String MESSAGE_ILLEGAL_TYPE_SORT_CONDITION = "リストにRKZApiSortConditionではない型が入っているため、処理に失敗しました。";
    /** RKZWebViewClientなしエラーメッセージ */
    public static final String MESSAGE_NO_RKZ_WEB_VIEW_CLIENT = "RKZWebViewClientオブジェクトがありません。";
    /** ファイルアップロード失敗 */
    public static final String ERROR_MESSAGE_FILE_UPLOAD_IOE = "アップロードファイルの添付処理に失敗しました。";

	/** エラーコード：クラス構造不正 */
    public static final String ERROR_CODE_CLASS = "9021";
	
	/**
	 * コンストラクタ
	 * 
	 */
	public RKZResponseStatus(
			String statusCode,
			String message) {
		// The code is stored as given, without validation, so null, empty or unknown codes are
		// accepted here and only affect later isSuccess results; for example, new
		// RKZResponseStatus(ERROR_CODE_TIMEOUT, msg) holds "9031", and isSuccess returns false.
		this.statusCode = statusCode;
		// The message is not passed to the Exception constructor, so Throwable's own detail
		// message stays null and only this field carries the text.
		this.message = message;
	}
	
	/**
	 * This override is required because Throwable's detail message is never set here;
	 * Throwable.toString and getLocalizedMessage call getMessage, so they report this field's
	 * value instead of null.
	 */
	@Override
	public String getMessage() {
		// Returns exactly what the constructor received, including null if a null message was
		// passed.
		return message;
	}
	
	/**
	 * レスポンスのステータスコードを取得します。
	 * 
	 * @return ステータスコード
	 */
	public String getStatusCode() {
		// Codes are strings, so callers must compare them with equals against these constants;
		// leading zeros count, so a code of "11" does not equal ERROR_CODE_HTTP "011".
		return statusCode;
	}
	
	/**
	 * 処理が正常に終わったかを判定します。
	 * 
	 * @return 処理が正常に終わった場合:<code>true</code>、それ以外:<code>false</code>
	 */
	public boolean isSuccess() {
		// This check must stay before the equals call below: a null statusCode reaching
		// statusCode.equals would throw NullPointerException instead of returning false.
		if (StringUtil.isEmpty(statusCode)) {
	    	// An empty or missing code is treated as a failure, not as an unknown state.
	    	return false;
	    }
		
        // The match is exact and case-sensitive against SUCCESS_CODE_API: "1001" gives true, but "
        // 1001" with a leading space, "200" (SUCCESS_CODE_HTTP) or "9010"
        // (ERROR_CODE_SYSTEM_FAILURE) all fall through to false.
        if (statusCode.equals(SUCCESS_CODE_API)) {
            return true;
        }
        
        // Every other non-empty code ends here, including each error code defined above, such as
        // ERROR_CODE_VALIDATE "9020" and ERROR_CODE_UNINITIALIZED "9012", as well as codes this
        // class does not define.
        return false;
	}
}
