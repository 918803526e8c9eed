/*
 * Tints a SeekBar's progress and thumb drawables with the app color R.color.seekbar_tint, through
 * DrawableCompat so the same tint applies on older platform versions. The wrapped result replaces
 * each original drawable.
 */
package jp.co.quarenia.musenavi.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import jp.co.quarenia.musenavi.R;

/**
 * Drawableを加工するためのユーティリティクラス
 *
 */
public class DrawableUtil {

	private DrawableUtil() {
		//do nothing
	}

	/**
	 * Drawableにtintを設定する。旧バージョンでも同じ設定を適用できるようCompatをかける。
	 * @param src 設定対象のDrawable
	 * @param context　設定に使う色情報を保持しているContext
	 * @return tintを適用したDrawable
	 */
	public static Drawable overwriteDrawableTint(Drawable src, Context context) {
		// wrap may return a different object, and the tint applies to it, so callers must use the
		// returned drawable.
		Drawable wrapDrawable = DrawableCompat.wrap(src);
		DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(context, R.color.seekbar_tint));
		// SRC_IN keeps the drawable's shape and alpha and replaces its color with the tint.
		DrawableCompat.setTintMode(wrapDrawable, PorterDuff.Mode.SRC_IN);
        return wrapDrawable;
	}

	/**
	 * SeekBarに対してtint設定を適用する。旧バージョンでも同じ設定を適用できるようCompatをかける。
	 * @param context 設定に使う色情報を保持しているContext
	 * @param seekBar 設定対象のSeekBar
	 */
	public static void overwiteSeekBarTint(SeekBar seekBar, Context context) {
		// Each result is set back on the SeekBar because the wrapped drawable may not be the one
		// it held.
		seekBar.setProgressDrawable(overwriteDrawableTint(seekBar.getProgressDrawable(), context));
		seekBar.setThumb(overwriteDrawableTint(seekBar.getThumb(), context));
	}
}
