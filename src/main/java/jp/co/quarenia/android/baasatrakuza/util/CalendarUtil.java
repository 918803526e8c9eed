package jp.co.quarenia.android.baasatrakuza.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日付ユーティリティ
 */
public class CalendarUtil {

    private CalendarUtil() {
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" または "yyyy-MM-dd" の文字列を Calendar に変換する。変換できない場合は null
     */
    public static Calendar getCalendar(String value) {
        if (StringUtil.isEmpty(value)) {
            return null;
        }
        // Exactly 10 characters ("yyyy-MM-dd") parses as a date only. Anything longer must carry
        // the time part.
        String pattern = value.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        try {
            Calendar calendar = Calendar.getInstance();
            // Locale.US keeps number parsing independent of the device language. The result uses
            // the default time zone.
            calendar.setTime(new SimpleDateFormat(pattern, Locale.US).parse(value));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }
}
