/*
 * Wraps the map view in a touch-watching layout that reports drags to a DragListener, then waits
 * for the camera to stop before reporting that the map has settled. DraggableLayout sees each
 * touch event before the map does. When a drag ends, it samples the camera and posts a delayed
 * message; SettleHandler turns that message into checkCameraSettled, which keeps resampling until
 * two samples share a target. getMapAsync is intercepted so the fragment keeps the GoogleMap it
 * needs for those samples.
 */
package com.lanraren.buschecker.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.device.Flags;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;

import java.lang.ref.WeakReference;

public class DraggableMapFragment extends SupportMapFragment implements OnMapReadyCallback {
    private static final String TAG = DraggableMapFragment.class.getSimpleName();
    /**
     * Held weakly, so a caller that is collected before the map is ready is simply not notified.
     */
    private WeakReference<OnMapReadyCallback>
            readyCallback;
    private GoogleMap googleMap;
    private DraggableLayout dragLayout;
    private View mapFragmentView;
    /**
     * Message code for settle checks; starting a new drag removes any pending ones.
     */
    private static int settleMessage = 54321;
    /**
     * Milliseconds between camera samples while waiting for the map to settle.
     */
    private static int settleDelay = 100;

    /**
     * Returns the map view made by the superclass, not the wrapping layout that onCreateView
     * returns.
     */
    @Override
    public View getView() {
        return mapFragmentView;
    }

    private DragListener dragListener;
    /**
     * Null when no settle check is pending; checkCameraSettled then does nothing.
     */
    private CameraPosition lastCameraPosition;
    private Handler settleHandler;

    public DragListener getDragListener() {
        return dragListener;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        mapFragmentView = super.onCreateView(inflater, container, savedInstance);
        dragLayout = new DraggableLayout(getActivity());
        dragLayout.addView(mapFragmentView);
        settleHandler = new SettleHandler(this);
        return dragLayout;
    }

    @Override
    public void getMapAsync(OnMapReadyCallback callback) {
        readyCallback = new WeakReference<OnMapReadyCallback>(callback);
        // Registers this fragment instead of the caller, so googleMap is stored before the
        // caller's callback runs.
        super.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        this.googleMap = map;
        if (readyCallback != null) {
            OnMapReadyCallback callback = readyCallback.get();
            if (callback != null) {
                callback.onMapReady(map);
            }
        }
    }

    private void recordCameraPosition() {
        if (googleMap != null) {
            lastCameraPosition = googleMap.getCameraPosition();
        }
    }

    private void checkCameraSettled() {
        if (googleMap != null) {
            if (lastCameraPosition != null) {
                CameraPosition newPos = googleMap.getCameraPosition();
                // Only the target is compared, so a change in zoom, tilt or bearing alone does not
                // delay settling. A moved target records the new sample and checks again 100 ms
                // later.
                if (!newPos.target.equals(lastCameraPosition.target)) {
                    // Different - so wait some more before declaring all settled
                    recordCameraPosition();
                    settleHandler.sendEmptyMessageDelayed(settleMessage, settleDelay);
                } else {
                    if (Flags.enabled) {
                        Log.d(TAG, "Map SETTLED");
                    }
                    lastCameraPosition = null;
                    DraggableMapFragment.DragListener dragListener = getDragListener();
                    if (dragListener != null) {
                        dragListener.onMapSettled();
                    }
                }
            }
        }
    }

    static class SettleHandler extends Handler {
        private final WeakReference<DraggableMapFragment> fragmentRef;

        SettleHandler(DraggableMapFragment fragment) {
            super(Looper.getMainLooper());
            // Weak, so a pending delayed message does not keep the fragment alive; messages for a
            // collected fragment are dropped.
            this.fragmentRef = new WeakReference<DraggableMapFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (settleMessage == msg.what) {
                DraggableMapFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    fragment.checkCameraSettled();
                }
            }
        }

    }

    private class DraggableLayout extends FrameLayout {

        private int touchSlop;
        private float downX;
        private float downY;
        private boolean dragging;

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            int action = androidx.core.view.MotionEventCompat.getActionMasked(ev);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getRawX();
                    downY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (dragging) {
                        notifyDragMove(ev);
                    } else {
                        // A drag starts once the finger is at least the touch slop away from the
                        // down point. For example, with a slop of 16, moving 9 right and 12 down
                        // gives a distance of 15, which is not yet a drag.
                        if (distanceFromDown(ev) >= touchSlop) {
                            dragging = true;
                            onDragStart(ev);
                        }
                    }

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        dragging = false;
                        onDragEnd(ev);
                    }
                    break;
            }

            // Every event is still passed on, so the map handles gestures as usual while this
            // layout only observes.
            return super.dispatchTouchEvent(ev);
        }

        private int distanceFromDown(MotionEvent ev) {
            float dX = (ev.getRawX() - downX);
            float dY = (ev.getRawY() - downY);
            return (int) Math.sqrt(dX * dX + dY * dY);
        }

        private void notifyDragMove(MotionEvent ev) {
            DraggableMapFragment.DragListener dragListener = getDragListener();
            if (dragListener != null) {
                dragListener.onDragMove(ev);
            }
        }

        private void onDragEnd(MotionEvent ev) {
            recordCameraPosition();
            // Sampling starts at release because the camera can keep moving after the finger
            // lifts.
            settleHandler.sendEmptyMessageDelayed(settleMessage, settleDelay);
        }

        private void onDragStart(MotionEvent ev) {
            // Drops a settle check left by an earlier drag, so onMapSettled is not reported during
            // this one.
            settleHandler.removeMessages(settleMessage);
            recordCameraPosition();
            DraggableMapFragment.DragListener dragListener = getDragListener();
            if (dragListener != null) {
                dragListener.onDragStart(ev);
            }
        }

        public DraggableLayout(Context context) {
            super(context);
            ViewConfiguration vc = ViewConfiguration.get(context);
            touchSlop = vc.getScaledTouchSlop();
        }
    }

    /**
     * onMapSettled fires at most once per drag, after that drag's settle loop ends.
     */
    public interface DragListener {
        void onDragStart(MotionEvent ev);

        void onDragMove(MotionEvent ev);

        void onMapSettled();
    }
}
