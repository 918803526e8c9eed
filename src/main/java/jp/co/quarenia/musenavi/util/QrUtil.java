/*
 * Decides whether a QR code read time is still inside its allowed window, using the shared string
 * emptiness check for the read time.
 */
package jp.co.quarenia.musenavi.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * QrUtil
 *
 */
public class QrUtil {

    /**
     * 空を判定する
     *
     * @param date QRコード読み込み日時
     * @return 空
     */
    public static boolean isEmpty(String date) {
        return jp.co.quarenia.android.baasatrakuza.util.StringUtil.isEmpty(date);
    }

    /**
     * 認証期限を確認
     *
     * @param date QRコード読み込み日時
     * @param expirationTime QR認証後にログインした期限時間分、QRコード認証を有効にたもつ
     * @return 認証期限内　true : 認証期限外　false
     */
    public static boolean checkExpiration(String date, Integer expirationTime) {
        // A missing read time or a null expiration gives false, as does a read time that fails to
        // parse.
        if(!jp.co.quarenia.android.baasatrakuza.util.StringUtil.isEmpty(date) && expirationTime != null) {

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ");
            try {
                // 読み込み日付をDateに変換
                Date baseData = dateFormat.parse(date);

                // 誤差3分のせてみる
                Calendar resistCal = Calendar.getInstance();
                resistCal.setTime(baseData);
                resistCal.add(Calendar.MINUTE, -3);

                // 期限時間を加算
                Calendar checkCal = Calendar.getInstance();
                checkCal.setTime(baseData);
                // expirationTime is in minutes, and the extra 3 mirrors the 3 minutes taken off
                // the start.
                checkCal.add(Calendar.MINUTE, (expirationTime + 3));

                Date currentDate = new Date();
                // With a read at 10:00 and expirationTime 60, the window runs from 09:57 to 11:03;
                // a current time outside it returns false, while either end itself still passes.
                if(resistCal.getTime().after(currentDate) || checkCal.getTime().before(currentDate)) {
                    return false;
                }

            } catch (ParseException e) {
                // 空以外はありえない想定
                return false;
            }
            return true;
        }
        return false;
    }
}
