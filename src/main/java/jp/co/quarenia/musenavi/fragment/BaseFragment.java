/*
 * Base fragment that gives subclasses a Handler, an isActive flag that is true between onResume
 * and onPause, and a connection-error routine that opens the alert screen with message MSG_004 and
 * finishes the host activity.
 */
package jp.co.quarenia.musenavi.fragment;

import android.content.Intent;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.AlertActivity;

public class BaseFragment extends Fragment {

    /** スレッド制御用ハンドラ */
    protected final Handler HANDLER = new Handler();
    /** フラグメントチェック(表示中かどうか) */
    protected boolean isActive;

    /**
     * フラグメント表示時
     *
     * @see androidx.fragment.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();

        // Set after super.onResume so subclasses see the fragment as active only once it has
        // resumed.
        this.isActive = true;
    }

    /**
     * フラグメント非表示時
     *
     * @see androidx.fragment.app.Fragment#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();

        this.isActive = false;
    }

    /**
     * 通信エラー時のアラート画面表示
     */
    protected void connectError() {
        // Posted through HANDLER so worker threads can call it; the screen change runs on the
        // handler's looper.
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getActivity().getApplicationContext(), AlertActivity.class);
                intent.putExtra("message",getString(R.string.MSG_004));
                // NEW_TASK is set because the intent is built from the application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // Finishes the host after starting the alert screen, so the user does not return
                // to it.
                getActivity().finish();
            }
        });
    }

    /**
     * 自身のFragmentを返す
     *
     * @return このFragment
     */
    public Fragment getFragment() {
        return this;
    }

}
