/*
 * Wraps a task so it runs only while its fragment is not detached and still has an activity;
 * otherwise the call is skipped.
 */
package jp.co.quarenia.musenavi.util;

import android.util.Log;

import androidx.fragment.app.Fragment;

public class RunnableBaseForFragment implements Runnable{

    private Fragment fragment;
    private Runnable runnable;

    public RunnableBaseForFragment(Fragment fragment, Runnable runnable) {
        super();
        this.fragment = fragment;
        this.runnable = runnable;

    }

    @Override
    public void run() {
        try {
            if (fragment != null && runnable != null && !fragment.isDetached() && fragment.getActivity() != null) {
                runnable.run();
            }
        } catch (Exception e) {
            // Any exception from the task is logged with an empty tag instead of thrown.
            Log.e("", "", e);
        }
    }
}
