package jp.co.quarenia.musenavi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import jp.co.quarenia.musenavi.R;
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
                Intent intent = new Intent(getApplicationContext(), AlertActivity.class);
                intent.putExtra("message", getString(R.string.MSG_004));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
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
}
