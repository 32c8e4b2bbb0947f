// Stand-in for Google Play services' GoogleMap: keeps markers, polylines, circles, camera and listeners in memory and
// calls the listeners (map type, style, layers and UI settings are accepted and change nothing here). Its plain view is mapped to LatLng linearly (no Mercator):
// a tap near a marker clicks it (again, with its info window shown: clicks the window), a long press long-clicks the map,
// a drag moves the camera.
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Object> overlays = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0.0, 0.0), 2.0f, 0.0f, 0.0f);
    private View view;
    private Marker infoWindowMarker;
    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapLongClickListener mapLongClickListener;

    GoogleMap() {
    }

    /** The fragment's plain view: its size frames the camera, its touches click, long-click and drag. */
    void attachView(View view) {
        this.view = view;
        final GestureDetector detector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                tap(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mapLongClickListener != null) mapLongClickListener.onMapLongClick(fromScreen(e.getX(), e.getY()));
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                LatLng target = fromScreen(width() / 2.0f + dx, height() / 2.0f + dy);
                setCamera(new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing));
                return true;
            }
        });
        view.setOnTouchListener((v, e) -> detector.onTouchEvent(e));
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        int w = width();
        int h = height();
        LatLng nearLeft = fromScreen(0, h);
        LatLng nearRight = fromScreen(w, h);
        LatLng farLeft = fromScreen(0, 0);
        LatLng farRight = fromScreen(w, 0);
        LatLngBounds bounds = LatLngBounds.builder().include(nearLeft).include(nearRight).include(farLeft).include(farRight).build();
        return new Projection(new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds));
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        // Overlays are only listed, never drawn, so neither the view nor snapshot shows them.
        overlays.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        overlays.add(polyline);
        return polyline;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options);
        overlays.add(circle);
        return circle;
    }

    /**
     * No thread check here; the library throws IllegalStateException off the main thread.
     */
    public void moveCamera(CameraUpdate update) {
        setCamera(update.apply(this));
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    /** Moves at once; the callback hears onFinish on the main thread afterwards. */
    public void animateCamera(CameraUpdate update, final CancelableCallback callback) {
        moveCamera(update);
        // onCancel is never called, since an instant move cannot be interrupted.
        if (callback != null) main.post(callback::onFinish);
    }

    public boolean setMapStyle(MapStyleOptions style) {
        // Always true here; the library returns false when the style cannot be parsed.
        return true;
    }

    public void setBuildingsEnabled(boolean enabled) {
    }

    public boolean setIndoorEnabled(boolean enabled) {
        return true;
    }

    /**
     * Ignored here, with no permission check; the library throws SecurityException without
     * location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setTrafficEnabled(boolean enabled) {
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    /** Posts a bitmap of the map view to the callback. */
    public void snapshot(final SnapshotReadyCallback callback) {
        main.post(() -> {
            Bitmap bitmap = Bitmap.createBitmap(width(), height(), Bitmap.Config.ARGB_8888);
            if (view != null) view.draw(new Canvas(bitmap));
            callback.onSnapshotReady(bitmap);
        });
    }

    /** Stand-in plumbing for Marker, Polyline and Circle.remove(). */
    public void standInRemove(Object overlay) {
        overlays.remove(overlay);
    }

    /** For tests: the markers, polylines and circles now on the map, in the order added. */
    public List<Object> standInOverlays() {
        return new ArrayList<>(overlays);
    }

    /**
     * Stand-in plumbing for Marker.show/hideInfoWindow: one window at a time, built by the adapter (window, else
     * contents) and not drawn.
     */
    public void standInSetInfoWindow(Marker marker, boolean show) {
        if (!show || !overlays.contains(marker)) {
            if (infoWindowMarker == marker) infoWindowMarker = null;
            return;
        }
        if (infoWindowMarker != null && infoWindowMarker != marker) infoWindowMarker.hideInfoWindow();
        infoWindowMarker = marker;
        if (infoWindowAdapter != null && infoWindowAdapter.getInfoWindow(marker) == null) infoWindowAdapter.getInfoContents(marker);
    }

    private void setCamera(CameraPosition position) {
        camera = position;
        if (cameraChangeListener != null) cameraChangeListener.onCameraChange(position);
    }

    private void tap(float x, float y) {
        float slop = 24 * metrics().density;
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (!(overlays.get(i) instanceof Marker)) continue;
            Marker marker = (Marker) overlays.get(i);
            PointF p = toScreen(marker.getPosition());
            if (Math.hypot(p.x - x, p.y - y) <= slop) {
                if (marker == infoWindowMarker && infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                } else if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                    marker.showInfoWindow();
                }
                return;
            }
        }
        if (infoWindowMarker != null) infoWindowMarker.hideInfoWindow();
    }

    private DisplayMetrics metrics() {
        return view != null ? view.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    int width() {
        return view != null && view.getWidth() > 0 ? view.getWidth() : metrics().widthPixels;
    }

    int height() {
        return view != null && view.getHeight() > 0 ? view.getHeight() : metrics().heightPixels;
    }

    /** Degrees per pixel at a zoom: the world is 256 dp wide at zoom 0. */
    double degreesPerPixel(double zoom) {
        return 360.0 / (256.0 * metrics().density * Math.pow(2.0, zoom));
    }

    /**
     * Tilt plays no part here, unlike in the library's projection.
     */
    private LatLng fromScreen(float x, float y) {
        double dx = x - width() / 2.0;
        double dy = y - height() / 2.0;
        double b = Math.toRadians(camera.bearing);
        double d = degreesPerPixel(camera.zoom);
        double east = dx * Math.cos(b) - dy * Math.sin(b);
        double north = -(dx * Math.sin(b) + dy * Math.cos(b));
        return new LatLng(camera.target.latitude + north * d, camera.target.longitude + east * d);
    }

    private PointF toScreen(LatLng point) {
        double d = degreesPerPixel(camera.zoom);
        double east = ((point.longitude - camera.target.longitude + 540.0) % 360.0 - 180.0) / d;
        double north = (point.latitude - camera.target.latitude) / d;
        double b = Math.toRadians(camera.bearing);
        return new PointF((float) (width() / 2.0 + east * Math.cos(b) - north * Math.sin(b)),
                (float) (height() / 2.0 - east * Math.sin(b) - north * Math.cos(b)));
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }
}
