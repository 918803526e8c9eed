/*
 * Converts date and time strings to Calendar objects and back, checks a date string against the
 * range in an ExpirationDateTable, and returns today's date as text. Both parse methods return
 * null instead of throwing when the input is null or cannot be parsed, so callers must check for
 * null. Range checks compare strings directly, so they depend on dates in the same zero-padded
 * "yyyy-MM-dd" form that getNowDate produces.
 */
package jp.co.quarenia.musenavi.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import jp.co.quarenia.musenavi.entity.ExpirationDateTable;

/**
 *
 * Calendar関連ユーティリティクラス
 *
 */
public class CalendarUtil {
	
	/**
	 *  コンストラクタ
	 */
	private CalendarUtil() {}

	/**
	 * 　文字列の日付をCalendarに変換する
	 * @param:str 文字列の日付
	 * @return: .変換後のCalendar
	 */
	public static Calendar parseStrToCal(String str) {
		// The instance starts at the current moment in the default zone, and only year, month and
		// day are overwritten, so hour, minute, second and millisecond stay at the current time.
		Calendar cal = Calendar.getInstance();
		if (str != null) {
			try {
				// Dashes are removed first, so "yyyy-MM-dd" and "yyyyMMdd" are both read as year
				// from chars 0-4, month from 4-6 and day from the rest.
				str = str.replace("-", "");
				cal.set(Calendar.YEAR, Integer.parseInt(str.substring(0, 4)));
				// Calendar months are 0-based, so the text "03" is stored as 2.
				cal.set(Calendar.MONTH, Integer.parseInt(str.substring(4, 6)) - 1);
				// Calendar is lenient by default, so an out-of-range day such as 32 rolls into the
				// next month instead of failing.
				cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(str.substring(6)));
				return cal;
			} catch (Exception e) {
				// Input that is too short or not numeric throws here and gives null.
				return null;
			}
		}
		return null;
	}

	/**
	 * 　文字列の時刻を当日のCalendarに変換する
	 * @param:str 文字列の時刻
	 * @return: 変換後のCalendar
	 */
	public static Calendar parseStrToCalTime(String str) {
		// Uses the Asia/Tokyo zone, so the date is today in Tokyo whatever the device zone, and
		// milliseconds keep their current value.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"));
		if (str != null) {
			try {
				str = str.replace("-", "");
				cal.set(Calendar.YEAR , cal.get(Calendar.YEAR));
				cal.set(Calendar.MONTH, cal.get(Calendar.MONTH));
				cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH));
				// HOUR_OF_DAY is the 24-hour field, so "13:05:30" sets HOUR_OF_DAY 13 and
				// MINUTE 5.
				cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(str.substring(0, 2)));
				// Characters 2 and 5 are skipped as separators, so any single character may sit
				// there.
				cal.set(Calendar.MINUTE, Integer.parseInt(str.substring(3, 5)));
				cal.set(Calendar.SECOND, Integer.parseInt(str.substring(6)));
				return cal;
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * 　Calendarを文字列に変換する
	 * @param:cal 変換するCalendar
	 * @param:format_date 変換後のフォーマット
	 * @return: 変換済み文字列
	 */
	public static String parseCalToStr(Calendar cal, String format_date) {
		String str = new String();
		
		// A null Calendar gives an empty string; SimpleDateFormat formats in the default zone, not
		// the Calendar's own zone.
		return cal != null ? new SimpleDateFormat(format_date).format(cal.getTime()) : str;
	}

	/**
	 *  有効期限内か判定する
	 * @param:targetDate 判定対象日付
	 * @param:table 有効期限テーブルインスタンス
	 * @return: 判定結果(true:有効期限内 false:有効期限外)
	 */
	public static boolean containExpirationDate(String targetDate, ExpirationDateTable table) {
		// Bounds are inclusive and a null or empty bound means no limit on that side; the table
		// must not be null once targetDate is non-empty.
		return targetDate != null
				&& !targetDate.isEmpty()
				&& (table.getExpiration_date_from() == null || table.getExpiration_date_from().isEmpty()
				    || table.getExpiration_date_from().compareTo(targetDate) <= 0)
				&& (table.getExpiration_date_to() == null || table.getExpiration_date_to().isEmpty()
				    || table.getExpiration_date_to().compareTo(targetDate) >= 0);
	}
	
	/**
	 * 現在日付を取得する
	 * @return: 現在日付文字列
	 */
	public static String getNowDate() {
		// Uses the device's default zone, unlike the Tokyo zone used by parseStrToCalTime.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
	}
}
