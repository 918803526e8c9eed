/*
 * Builds and shows a confirmation dialog that cannot be dismissed by the back key or an outside
 * tap, with a styled custom title, a message, a positive button and an optional negative button.
 * showAlertDialog only forwards to showAlertDialogContext, which puts the builder together and
 * shows it at once. Each button's click listener posts its Runnable, if one is given, to a Handler
 * made at click time. The Runnable therefore runs after the click callback returns, not inside it.
 */
package jp.co.quarenia.musenavi.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import jp.co.quarenia.musenavi.R;

public class MyAlertDialog {

    /**
     * 確認ダイアログ表示
     *
     * @param activity Activity
     * @param title String
     * @param message String
     * @param positiveButtonText String
     * @param negativeButtonText String
     * @param positiveFuncRunnable Runnable
     * @param negativeFuncRunnable Runnable
     */
    public void showAlertDialog(
            final Activity activity,
            final String title,
            final String message,
            final String positiveButtonText,
            final String negativeButtonText,
            final Runnable positiveFuncRunnable,
            final Runnable negativeFuncRunnable
    ) {
        // An Activity is a Context, so every argument is passed on unchanged.
        showAlertDialogContext(activity, title, message, positiveButtonText, negativeButtonText, positiveFuncRunnable, negativeFuncRunnable);
    }

    /**
     * 確認ダイアログ表示
     *
     * @param context Context
     * @param title String
     * @param message String
     * @param positiveButtonText String
     * @param negativeButtonText String
     * @param positiveFuncRunnable Runnable
     * @param negativeFuncRunnable Runnable
     */
    public void showAlertDialogContext(
            final Context context,
            final String title,
            final String message,
            final String positiveButtonText,
            final String negativeButtonText,
            final Runnable positiveFuncRunnable,
            final Runnable negativeFuncRunnable
    ) {
        // AlertDialog作成
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
        // タイトル
        final TextView customTitle = new TextView(context);
        // The title is a plain TextView rather than the builder's own title, so its look is set by
        // hand below.
        customTitle.setText(title);
        customTitle.setBackgroundColor(Color.WHITE);
        // setPadding takes raw pixels, so 10 is not scaled for screen density; setTextSize(20) is
        // read as scaled pixels.
        customTitle.setPadding(10, 10, 10, 10);
        customTitle.setGravity(Gravity.CENTER);
        customTitle.setTextColor(Color.BLUE);
        customTitle.setTextSize(20);
        // 設定
        alertDialogBuilder.setCustomTitle(customTitle);
        // 本文
        alertDialogBuilder.setMessage(message);
        // はい
        alertDialogBuilder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // With a null Runnable the button only closes the dialog and nothing else happens.
                if (positiveFuncRunnable != null) {
                    // メインスレッドで実行
                    new Handler().post(positiveFuncRunnable);
                }
            }
        });
        // いいえ
        if (negativeButtonText != null) {
            alertDialogBuilder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    if (negativeFuncRunnable != null) {
                        // メインスレッドで実行
                        new Handler().post(negativeFuncRunnable);
                    }
                }
            });
        }
        // 外側クリック制御（not cancelable）
        alertDialogBuilder.setCancelable(false);
        // 表示
        alertDialogBuilder.show();
    }

}
