/*
 * Turns raw touches on a RecyclerView into item click and long-click callbacks. A GestureDetector
 * recognises the gestures. onInterceptTouchEvent passes it every event that lands on a child, and
 * reports a click when the detector signals a completed tap. Long presses are reported from inside
 * the detector's own callback.
 */
package org.lanvobex.kasirpintar.adapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public GestureDetector mGestureDetector;
    public OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            // Returning true marks the finger-up of a single tap as handled. onInterceptTouchEvent
            // uses that result as its signal to fire onItemClick.
            @Override public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The child is looked up again from the press coordinates, so a press over empty
                // space reports nothing.
                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if(childView != null && mListener != null) {
                    mListener.onItemLongClick(childView, recyclerView.getChildPosition(childView));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent motionEvent) {
        View childView = view.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        // The detector is fed only while the touch is over a child and a listener is set.
        // Exceptions from onItemClick are printed, not thrown.
        if(childView != null && mListener != null && mGestureDetector.onTouchEvent(motionEvent)) {
            try {
                mListener.onItemClick(childView, view.getChildPosition(childView));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Always returns false, so the RecyclerView keeps handling the events itself, for example
        // to scroll.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }
}
