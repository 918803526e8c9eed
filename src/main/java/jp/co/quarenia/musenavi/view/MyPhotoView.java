/*
 * A zoomable photo view that lets PhotoView handle every touch but always returns false, so each
 * event is reported as not consumed.
 */
package jp.co.quarenia.musenavi.view;

import android.content.Context;
import android.view.MotionEvent;

import uk.co.senab.photoview.PhotoView;

/**
 * ズームイメージ用カスタムビュー.
 */
public class MyPhotoView extends PhotoView {
    public MyPhotoView(Context context) {
        super(context);
    }

    /**
     * スクリーンにタッチしたときに何らかの反応を起こす実装.
     * @param ev イベント
     * @return 常に false（イベントを消費しない）
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
        return false;
    }
}
