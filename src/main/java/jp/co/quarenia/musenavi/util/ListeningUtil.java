/*
 * Decides whether the user may proceed to restricted listening/check-in content, and shows an
 * alert dialog when returning false. checkState first asks isLimitedState whether the category is
 * restricted, or the exhibit when the confirm_checkin_before_displaying_exhibit_detail resource is
 * true; unrestricted content passes at once. Restricted content passes when the stored listening
 * flag is set. Otherwise it passes only if the facility's QR limit is 1 and the stored QR read
 * time has not expired. Each refusal loads a message by code through MessageDAO and shows its
 * title and body.
 */
package jp.co.quarenia.musenavi.util;

import android.content.Context;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.dao.MessageDAO;
import jp.co.quarenia.musenavi.dialog.MyAlertDialog;
import jp.co.quarenia.musenavi.entity.CategoryTable;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.entity.MessageTable;

/**
 * 視聴・チェックインユーティリティークラス。
 */
public class ListeningUtil {

    /**
     * 視聴・チェックイン状態確認。<br>
     * 
     * @param context 呼び出し元Context
     * @param fTable 施設Table
     * @param cTable カテゴリーTable
     * @param eTable 展示Table
     */
    public static boolean checkState(Context context, FacilityTable fTable, CategoryTable cTable, ExhibitTable eTable) {

        //視聴・チェックイン制限チェック
        if (isLimitedState(context, cTable, eTable)) {
            //視聴・チェックインチェック済みフラグ：済の場合
            if (PreferenceUtil.getListeningFlg(context)) {
                //処理終了
                return true;
            }
            //QRコードによる視聴制限フラグ取得
            if (fTable.getQr_code_hearing_limit() != null && fTable.getQr_code_hearing_limit() == 1) {
                //視聴・チェックイン時刻が未設定の場合
                if (QrUtil.isEmpty(PreferenceUtil.getQrCodeReadDate(context))) {
                    //メッセージコード取得
                    MessageTable messageTable = MessageDAO.selectByCode(context, "0023");
                    //ダイアログ表示
                    MyAlertDialog dialog = new MyAlertDialog();
                    // Message bodies mark line breaks with <br />, which become newlines for the
                    // dialog, and only an OK button label is supplied. This branch is reached when
                    // QR check-in is required but no read time is stored.
                    dialog.showAlertDialogContext(
                            context,
                            messageTable.getTitle(),
                            messageTable.getBody().replaceAll("<br />", "\n"),
                            context.getResources().getString(R.string.ok),
                            null,
                            null,
                            null);
                    return false;
                    
                //視聴・チェックイン時刻が設定済みの場合
                } else {
                    //視聴・チェックイン時刻が経過しているかチェック
                    if (!QrUtil.checkExpiration(
                            PreferenceUtil.getQrCodeReadDate(context),
                            fTable.getQr_code_release_expiration_time())) {
                        //メッセージコード取得
                        MessageTable messageTable = MessageDAO.selectByCode(context, "0025");
                        //ダイアログ表示
                        MyAlertDialog dialog = new MyAlertDialog();
                        // checkExpiration receives the stored read time and the facility's
                        // expiration setting. If it returns false, message 0025 is shown and
                        // access is refused; otherwise access passes and the listening flag is
                        // left as it is.
                        dialog.showAlertDialogContext(
                                context,
                                messageTable.getTitle(),
                                messageTable.getBody().replaceAll("<br />", "\n"),
                                context.getResources().getString(R.string.ok),
                                null,
                                null,
                                null);

                        return false;
                    } else {
                        //処理終了
                        return true;
                    }
                }
            //QRコードによる視聴制限フラグが1ではない場合
            } else {
                //メッセージコード取得
                MessageTable messageTable = MessageDAO.selectByCode(context, "0007");
                //ダイアログ表示
                MyAlertDialog dialog = new MyAlertDialog();
                // When the facility's QR limit is null or not 1, restricted content is refused
                // here with message 0007 unless the listening flag was already set.
                dialog.showAlertDialogContext(
                        context,
                        messageTable.getTitle(),
                        messageTable.getBody().replaceAll("<br />", "\n"),
                        context.getString(R.string.ok),
                        null,
                        null,
                        null);
                return false;
            }
        }

        // Reached only when neither the category nor, with the resource flag on, the exhibit is
        // restricted.
        return true;
    }

    /**
     * 視聴・チェックイン制限対象かどうかを判定する。<br>
     * <br>
     * ・カテゴリの視聴・チェックイン制限フラグが1 の場合は制限対象とする。<br>
     * ・設定値 confirm_checkin_before_displaying_exhibit_detail が true の場合は、
     *   展示の視聴・チェックイン制限フラグが1 の場合も制限対象とする。<br>
    * @param context Context
    * @param cTable CategoryTable
    * @param eTable ExhibitTable
    * @return boolean　制限対象の場合true
    */
    private static boolean isLimitedState(Context context, CategoryTable cTable, ExhibitTable eTable) {
       
        boolean flg = false;
        // This resource flag decides whether exhibit-level restrictions count at all. When it is
        // false, the short-circuit means eTable is never read.
        boolean isRefferencemode = context.getResources().
                getBoolean(R.bool.confirm_checkin_before_displaying_exhibit_detail);
        if (isLimitedCategory(cTable) || (isRefferencemode && isLimitedExhibit(eTable)) ) {
            flg = true;
        }
        return flg;
    }

    /**
     * 遷移先カテゴリーの視聴・チェックイン制限確認。<br>
     * 
     * @param cTable カテゴリーTable
     * @return 視聴・チェックイン制限有無
     */
    private static boolean isLimitedCategory(CategoryTable cTable) {

        // A null category or a null flag counts as unrestricted; only the value 1 restricts.
        if (cTable != null
             && cTable.getHearing_limit() != null
             && cTable.getHearing_limit() == 1) {
            return true;
        }
        return false;
    }

    /**
     * 展示の視聴・チェックイン制限確認。<br>
     * 
     * @param eTable　展示Table
     * @return 視聴・チェックイン対象有無
     */
    private static boolean isLimitedExhibit(ExhibitTable eTable) {

        // eTable is not null-checked, so a caller must pass an exhibit whenever the resource flag
        // is true. A null flag or any value other than 1 means unrestricted.
        if (eTable.getHearing_limit() != null
            && eTable.getHearing_limit() == 1) {
            return true;
        }
        return false;
    }
}
