/*
 * Extends the map fragment by laying a transparent, full-size FrameLayout over the map view and
 * reporting the touch-down and touch-up events it receives to a single optional listener. Events
 * continue through the normal dispatch, so the overlay only observes them. The listener is set
 * through setListener and dropped in onDestroyView.
 */
package jp.co.quarenia.musenavi.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.SupportMapFragment;

public class WorkaroundMapFragment extends SupportMapFragment {

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstance) {
        // The cast below assumes the parent fragment returns a ViewGroup. Adding the wrapper last
        // places it above the map's own views.
        View layout = super.onCreateView(layoutInflater, viewGroup, savedInstance);

        TouchableWrapper frameLayout = new TouchableWrapper(getActivity());

        frameLayout.setBackgroundColor(
                ContextCompat.getColor(getContext(), android.R.color.transparent));
        ((ViewGroup) layout).addView(frameLayout,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return layout;
    }

    public class TouchableWrapper extends FrameLayout {
        public TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // Down and up both call the same onTouch, and other actions are ignored. With no
            // listener set, nothing is reported.
            if (mListener != null) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mListener.onTouch();
                        break;
                    case MotionEvent.ACTION_UP:
                        mListener.onTouch();
                        break;
                }
            }
            // Returning the superclass result keeps the wrapper from consuming the event itself.
            return super.dispatchTouchEvent(event);
        }
    }

    private OnTouchListener mListener;

    public void setListener(OnTouchListener listener) {
        mListener = listener;
    }

    @Override
    synchronized public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the view is destroyed so the listener is not held beyond the view's
        // lifetime.
        mListener = null;
    }

    public interface OnTouchListener {
        void onTouch();
    }

}
