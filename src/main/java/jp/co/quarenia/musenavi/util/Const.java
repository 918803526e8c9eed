/*
 * Holds constants shared across the app: backend table names, message and history codes, date
 * formats, flags, timing values and Intent extra keys. Three enums are also defined here.
 * AutoPlayFileType and MovieType turn stored code strings into typed values and fall back to
 * DEFAULT for unknown codes. TAB_LIST maps each screen tab to a plain string identifier.
 */
package jp.co.quarenia.musenavi.util;

public class Const {
	
	/**
	 * The private constructor blocks instantiation, so the class only holds static members.
	 */
	private Const() {}
	
	// データベース名
	public static final String DATABASE_NAME = "musenavi.db";
	
	// 共通テーブル名
	public static final String BAAS_TABLE_MESSAGE = "message";
	public static final String BAAS_TABLE_BEACON = "beacon";
	
	// 入館用テーブル名
	public static final String BAAS_TABLE_THEME = "theme";
	public static final String BAAS_TABLE_CATEGORY = "category";
	public static final String BAAS_TABLE_CATEGORY_EXHIBIT = "category_exhibit";
	public static final String BAAS_TABLE_SPOT = "spot";
	public static final String BAAS_TABLE_GROUP = "group";
	public static final String BAAS_TABLE_GROUP_SPOT = "group_spot";
	public static final String BAAS_TABLE_EXHIBIT = "exhibit";
	public static final String BAAS_TABLE_AUTHOR = "author";
	public static final String BAAS_TABLE_FACILITY = "facilityInfo";
	public static final String BAAS_TABLE_POSITION = "position";
	public static final String BAAS_TABLE_EXPIRATION_DATE = "expirationDate";
	public static final String BAAS_TABLE_LOCAL_MAP = "localMap";
	public static final String BAAS_TABLE_MAP_OVERLAY = "map_overlay";
	
	// 鑑賞用テーブル名
	public static final String BAAS_TABLE_THEATER = "theater";
	public static final String BAAS_TABLE_ROUTE = "route";
	public static final String BAAS_TABLE_ROUTE_SPOT = "route_spot";
	public static final String BAAS_TABLE_THEATER_SCHEDULE = "theater_schedule";
	public static final String BAAS_TABLE_THEATER_CONTENTS = "theater_contents";
	
	// アンケート用テーブル名
	public static final String BAAS_TABLE_ENQUETE = "enquete";
	
	//　音声認識テーブル名
	public static final String BAAS_TABLE_VOICE_COMMAND = "voice_command";
	
	/**
	 * These are prefixes for locally saved audio and video file names, and the rest of the name is
	 * added elsewhere.
	 */
	public static final String AUDIO_FILE_NAME_TOP = "musenavi_audio_";
	public static final String MOVIE_FILE_NAME_TOP = "musenavi_movie_";
	
	// メッセージコード
	public static final String MSG_TERMS = "0001";
	public static final String MSG_WELCOME = "0002";
	public static final String MSG_DOWNLOAD = "0003";
	public static final String MSG_POLICY = "0004";
	public static final String MSG_WELCOME_USE_IBEACON = "0005";
	public static final String MSG_VOICE_PROTECT_CANCEL = "0006"; 
	public static final String MSG_UNCHECKED_IN = "0007";
	public static final String MSG_EXPIRATION_DATE_ERROR = "0008";
	public static final String MSG_DEBUG_MODE_ON = "0009";
	public static final String MSG_DEBUG_MODE_OFF = "0010";
	public static final String MSG_WORKS_LIST = "0011";
	public static final String MSG_CATEGORY_SELECT = "0012";
	public static final String MSG_DOWNLOAD_CHECK = "0013";
	public static final String MSG_GPS_ALERT = "0014";
	public static final String MSG_IMG_RECON = "0017";
	public static final String MSG_DOWNLOAD_SKIP_DIALOG = "0018";
	public static final String MSG_DOWNLOAD_REQUEST = "0019";
	public static final String MSG_PRESET_MODE = "0020";
	public static final String MSG_MAP = "0021";
	public static final String MSG_QR_OUT_OF_RANGE = "0022";
	public static final String MSG_QR_NOT_READ = "0023";
	public static final String MSG_QR_INVALID = "0024";
	public static final String MSG_QR_OUT_OF_RANGE_CHECKIN = "0025";
	
	// アンケートコード
	public static final String ENQUETE_CODE = "0001";
	
	// 日付書式
	public static final String FORMAT_DATE = "yyyy-MM-dd";
	/**
	 * SimpleDateFormat reads "mm" as minute within the hour and "ss" as second, so this pattern
	 * shows minutes and seconds only.
	 */
	public static final String FORMAT_PLAY_TIME = "mm:ss";
	
	// 共通フラグ
	public static final int FLG_OFF = 0;
	/**
	 * FLG_OFF and FLG_ON are the 0 and 1 values used for integer flag columns.
	 */
	public static final int FLG_ON = 1;
	
	// Webテキストエンコーディング
	public static final String WEB_MIME_TYPE = "text/html";
	public static final String WEB_ENCODING = "UTF-8";
	
	// iBeaconタイプ
	public static final String BEACON_TYPE_IBEACON = "iBeacon";
	public static final String BEACON_TYPE_BLUETUS = "BLUETUS";
	public static final String BEACON_TYPE_FNETS = "FNETS";

	// BEACON計測間隔(ミリ秒)
	public static final int BEACON_WATCH_WAIT = 3000;

	// 地図表示文字列
	public static final String LOCAL_MAP_ALIGN_TOP = "TOP";
	public static final String LOCAL_MAP_ALIGN_CENTER = "CENTER";

	// 履歴管理コード
	public static final String CONTACT_CLASS_CD_GPS_AUTO_PLAY = "0070";
	public static final String CONTACT_CLASS_CD_BEACON_AUTO_PLAY = "0071";
	public static final String CONTACT_CLASS_CD_GROUP_BEACON_AUTO_PLAY = "0072";
	public static final String CONTACT_CLASS_CD_VOICE_COMMAND_AUTO_PLAY = "0073";
	public static final String CONTACT_CLASS_CD_CHECKIN = "0021";
	public static final String CONTACT_CLASS_CD_QR_CD_CHECKIN = "0024";
	public static final String CONTACT_CLASS_CD_PLAY = "0022";
	public static final String CONTACT_CLASS_CD_STOP = "0023";
	public static final String CONTACT_CLASS_CD_VOICE_COMMAND_STOP = "0074";

	// 検索間隔(ミリ秒)
	public static final int SEARCH_DELAY = 500;

	//ACTIVITY間でキーとして使用する定数
	public static String EXTRA_KEY_EXHIBIT_CODE = "exhibit_code";
	public static String EXTRA_KEY_THEME_CODE = "theme_code";
	public static String EXTRA_KEY_AUTHOR_CODE = "author_code";
	public static String EXTRA_KEY_AUTO_DOWNLOAD = "auto_download";
	public static String EXTRA_KEY_NEWS_ID = "news_id";
	public static String EXTRA_KEY_SOUND_FILE = "sound_file";
	public static String EXTRA_KEY_PAUSE_FLG = "pause_flg";
	public static String EXTRA_KEY_THEATER_MODE_FLG = "theater_mode_flg";
	public static String EXTRA_KEY_FROM_MAIN_ACTIVITY_KEY = "from_main_activity";

	//作品リストID
	public static final int EXHIBIT_LIST_TYPE_ZERO = 0;
	public static final int EXHIBIT_LIST_TYPE_ONE = 1;
	public static final int EXHIBIT_LIST_TYPE_TWO = 2;

	//位置情報使用区分
	public static final int GPS_ENABLE_TYPE_DISABLED = 0;
	public static final int GPS_ENABLE_TYPE_USE = 1;

	//　音声認識再生対象ファイル種別
	public enum AutoPlayFileType {
		/**
		 * Each constant carries the code string that is stored in data, and getType resolves that
		 * code back to a constant.
		 */
		DEFAULT("0001"),
		MOVIE("0002");

		private final String code;

		AutoPlayFileType(final String code) {
			this.code = code;
		}

		/**
		 * This is a linear scan over values(). A null or unmatched code returns DEFAULT, so the
		 * result is never null; for example, "0002" gives MOVIE and "0099" gives DEFAULT.
		 */
		public static AutoPlayFileType getType(String code) {
			if (code == null) {
				return DEFAULT;
			}

			for (AutoPlayFileType value : values()) {
				if (value.code.equals(code)) {
					return value;
				}
			}

			return DEFAULT;
		}

		/**
		 * This returns the stored code, so getType(x.getCode()) gives back x.
		 */
		public String getCode() {
			return code;
		}
	}

	// 動画種別
	public enum MovieType {
		DEFAULT("0001"),
		YOUTUBE("0002"),
		OFFLINE_MOVIE("0003");

		private final String code;

		MovieType(final String code) {
			this.code = code;
		}

		/**
		 * This follows the same rule as AutoPlayFileType.getType: "0003" gives OFFLINE_MOVIE, and
		 * null or an unknown code gives DEFAULT.
		 */
		public static MovieType getType(String movie_type_code) {
			if (movie_type_code == null) {
				return DEFAULT;
			}

			for (MovieType value : values()) {
				if (value.code.equals(movie_type_code)) {
					return value;
				}
			}
			return DEFAULT;
		}
	}

	// 画面タブ
	public enum TAB_LIST {
		/**
		 * Each identifier string is the constant name with "_TAB" removed; for example,
		 * WORKS_GOOGLEMAP_TAB gives "WORKS_GOOGLEMAP".
		 */
		FACILITY_TAB("FACILITY"),
		THEME_TAB("THEME"),
		MAP_TAB("MAP"),
		ART_MAP_TAB("ART_MAP"),
		PIN_MAP_TAB("PIN_MAP"),
		WORK_TAB("WORK"),
		NEWS_TAB("NEWS"),
		TICKET_TAB("TICKET"),
		ENQUETE_TAB("ENQUETE"),
		WORKS_GOOGLEMAP_TAB("WORKS_GOOGLEMAP");

		private final String str;

		TAB_LIST(final String str) {
			this.str = str;
		}

		/**
		 * This returns the identifier string, not name(), so FACILITY_TAB gives "FACILITY" rather
		 * than "FACILITY_TAB".
		 */
		public String getString() {
			return this.str;
		}
	}

	/**
	 * These two names sit outside TAB_LIST and their values keep the "_TAB" suffix, so they never
	 * equal any TAB_LIST.getString() result.
	 */
	public static final String FLOOR_MAP_TAB = "FLOOR_MAP_TAB";
	public static final String THEMA_TAB = "THEMA_TAB";
}
