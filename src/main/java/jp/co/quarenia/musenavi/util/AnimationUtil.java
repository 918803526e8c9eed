/*
 * Fades a view in from transparent to opaque over 1.5 seconds and then optionally runs a callback.
 */
package jp.co.quarenia.musenavi.util;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * アニメーション共通処理
 *
 */
public class AnimationUtil {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private AnimationUtil() {

    }

    /**
     * FadeIn処理
     */
    public static void fadeInAnimation(final View view, final Runnable animationEndRunnable) {
        // アニメーション設定
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        // アニメーション時間
        animation.setDuration(1500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // The view stays hidden until the animation ends and only then becomes visible;
                // the callback is posted to a new Handler instead of run inline, so it runs after
                // this end callback returns.
                view.setVisibility(View.VISIBLE);
                if (animationEndRunnable != null) {
                    new Handler().post(animationEndRunnable);
                }
            }
        });
        // アニメーション開始
        view.setVisibility(View.INVISIBLE);
        view.setAnimation(animation);
    }

}
