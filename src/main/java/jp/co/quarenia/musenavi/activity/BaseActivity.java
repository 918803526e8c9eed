package jp.co.quarenia.musenavi.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.util.ImageUtil;
import jp.co.quarenia.musenavi.util.LanguageUtil;
import jp.co.quarenia.musenavi.util.PreferenceUtil;

/**
 * Base activity that tracks whether it is resumed, gives a main-thread handler for posting UI work
 * from background threads and shows its resources in the language the user chose.
 */
public class BaseActivity extends AppCompatActivity {

    /** スレッド制御用ハンドラ */
    protected final Handler HANDLER = new Handler();
    /** アクティビティチェック(表示中かどうか) */
    protected boolean isActive;

    /**
     * This runs before onCreate, so every resource lookup of the screen uses the saved language.
     * With no saved language, the system one stays.
     */
    @Override
    protected void attachBaseContext(Context base) {
        // 言語設定 (as BaseSoundService does)
        String languageId = PreferenceUtil.getLanguageId(base);
        if (languageId != null) {
            super.attachBaseContext(ContextWrapper.wrap(base, LanguageUtil.fromString(languageId)));
        } else {
            super.attachBaseContext(base);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isActive is true only between onResume and onPause.
        this.isActive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.isActive = false;
    }

    /**
     * 通信エラー時のアラート画面表示
     */
    protected void connectError() {
        // Posted so that it can be called from a worker thread, as BaseFragment does.
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK.
                Intent intent = new Intent(getApplicationContext(), AlertActivity.class);
                intent.putExtra("message", getString(R.string.MSG_004));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // The failed screen is closed, so OK on the alert returns to the screen below it.
                finish();
            }
        });
    }

    /**
     * ツールバーに戻るボタンを表示する
     */
    protected void setSupportActionBarDisplayHomeAsUpEnabled() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /** The up arrow that setSupportActionBarDisplayHomeAsUpEnabled shows closes the screen. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 画像を表示する: the stored image, else the one at the URL, else the view is hidden.
     */
    protected void showImage(final byte[] image, final String imageUrl, final ImageView imageView, final ProgressBar progressBar) {
        // The bar is hidden up front. Only the URL path shows it again, through setServerImage.
        progressBar.setVisibility(View.GONE);
        if (image != null) {
            Bitmap bitmap = ImageUtil.byteArraytoBitmap(image);
            // Stored bytes that do not decode hide the view; the URL is not tried as a fallback.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setVisibility(View.GONE);
            }
        } else if (!StringUtil.isEmpty(imageUrl)) {
            ImageUtil.setServerImage(imageUrl, imageView, progressBar, -1);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }
}
