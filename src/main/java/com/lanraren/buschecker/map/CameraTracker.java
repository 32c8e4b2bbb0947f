/*
 * Debounces map camera movement. While attached, the map's camera-change callback records each new
 * position and visible bounds under a shared lock, and a Timer polls every 120 ms, notifying the
 * registered listeners only once 450 ms have passed since the last recorded change. refresh
 * dispatches the current camera at once. The map is held weakly, and release cancels the Timer for
 * good, so a released tracker stops polling.
 */
package com.lanraren.buschecker.map;

import android.util.Log;

import app.device.Flags;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;

public class CameraTracker implements GoogleMap.OnCameraChangeListener {
    private static final String tag = "c";

    /**
     * Single monitor guarding listeners, lastPosition, lastBounds and cameraChanged across the map
     * callback thread and the Timer thread.
     */
    final Object lock = new Object();
    private WeakReference<GoogleMap> mapRef = new WeakReference<>(null);
    ArrayList<CameraListener> listeners = new ArrayList<>(1);
    CameraPosition lastPosition;
    LatLngBounds lastBounds;

    Timer timer;
    // Camera change flag and timestamp. Poll camera to detect when it is updated but wait for the user
    // to stop moving the map before dispatching
    volatile long lastCameraChangeNanos;
    boolean cameraChanged;
    /**
     * With a 120 ms poll, a dispatch lands between 450 and about 570 ms after the last change: a
     * change at 0 ms is seen as settled at the first poll past 450 ms.
     */
    private static final long CAMERA_SETTLE_WAIT_TIME_MS = 450;
    private static final long CAMERA_POLL_PERIOD_MS = 120;

    /**
     * listeners is guarded by lock, which dispatch holds while iterating it on the Timer thread.
     */
    public void removeListener(CameraListener l) {
        synchronized (lock) {
            if (listeners.contains(l)) listeners.remove(l);
        }
    }

    public void addListener(CameraListener l) {
        synchronized (lock) {
            if (listeners.contains(l)) return;
            listeners.add(l);
        }
    }

    private GoogleMap getMap() {
        synchronized (lock) {
            GoogleMap map = null;

            if (this.mapRef != null) {
                map = mapRef.get();
            }

            return map;
        }
    }
    public CameraTracker() {
        timer = new Timer();
        // Polling starts in the constructor, so each tracker keeps a Timer thread running until
        // release cancels it.
        timer.schedule(new CameraPollTask(this), CAMERA_POLL_PERIOD_MS, CAMERA_POLL_PERIOD_MS);
    }

    // Contain the functionality required to check for pending changes and wait for a settle period
    // before we dispatch camera change to allow callers to pick up on interaction that has ended.
    final void dispatchIfSettled() {
        boolean cameraSettled = false;
        synchronized (lock) {
            if (cameraChanged) {
                // Nanoseconds converted to whole milliseconds, e.g. 460000000 ns gives 460 ms,
                // which exceeds 450 and dispatches.
                long elapsedMs = (System.nanoTime() - this.lastCameraChangeNanos) / 1000000;
                cameraSettled = elapsedMs > CAMERA_SETTLE_WAIT_TIME_MS;

                if (cameraSettled) {
                    // Listeners run on the Timer thread while the lock is held, so a listener that
                    // blocks also delays map callbacks.
                    this.dispatchCameraChange(this.lastPosition, this.lastBounds);
                    cameraChanged = false;
                }
            }
        }
    }
    public void release() {
        synchronized (lock) {
            listeners.clear();
        }
        timer.cancel();
        mapRef.clear();
    }

    public void refresh()
    {
        synchronized (lock) {
            GoogleMap map = getMap();
            // Unlike the polling path, this dispatches even if the position is unchanged, and
            // clears the pending flag so the Timer does not send it again.
            if (map != null) {
                this.recordPosition(map.getCameraPosition());
                this.dispatchCameraChange(this.lastPosition, this.lastBounds);
                cameraChanged = false;
            }
        }
    }

    public void detachFromMap(GoogleMap map) {
        if (map != null) {
            map.setOnCameraChangeListener((GoogleMap.OnCameraChangeListener) null);
        }
        this.setMapRef(null);
    }

    private void recordPosition(CameraPosition position) {
        // An identical position leaves the timestamp alone, so repeated callbacks with no movement
        // do not postpone the settled dispatch.
        if (!position.equals(this.lastPosition)) {
            this.lastCameraChangeNanos = System.nanoTime();

            this.lastPosition = position;
            GoogleMap map = this.getMap();
            if (map != null) {
                try {
                    this.lastBounds = map.getProjection().getVisibleRegion().latLngBounds;
                } catch (Exception e) {
                    // If bounds cannot be read, lastBounds keeps its previous value, possibly
                    // null, and the change is still flagged.
                    if (Flags.enabled)
                        Log.e(tag, "Failed to derive GeoAreaRect from map - is it laid out yet?", e);
                }
            }

            cameraChanged = true;
        }
    }

    private void setMapRef(GoogleMap map) {
        synchronized (lock) {
            if (map == null) {
                this.mapRef.clear();
            } else {
                this.mapRef = new WeakReference<>(map);
            }
        }
    }

    public void attachToMap(GoogleMap map) {
        if (map != null) {
            map.setOnCameraChangeListener(this);
        }
        this.setMapRef(map);
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        synchronized (lock) {
            this.recordPosition(position);
        }
    }

    private void dispatchCameraChange(CameraPosition pos, LatLngBounds bounds) {
        for (CameraListener l : this.listeners) {
            l.onCameraChanged(this, pos, bounds);
        }
    }
}
