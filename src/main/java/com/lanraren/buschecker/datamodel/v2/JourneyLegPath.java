/*
 * Holds one journey leg as an encoded polyline string and turns it into points on demand. On first
 * use, getProjectedLatLngs decodes the string into a list of ProjectedLatLng and caches it.
 * getPathLength and getLatLngForPercent then walk that same cached list, and the length is cached
 * too. All three fields are transient, so Gson leaves them out when it serializes the object.
 */
package com.lanraren.buschecker.datamodel.v2;

import android.location.Location;
import android.text.TextUtils;

import com.lanraren.buschecker.map.PolylineOverlays;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class JourneyLegPath {
    private transient List<ProjectedLatLng> projectedLatLngs = null;
    private transient Double pathLength;
    private transient String mPolyline;

    /**
     * Sums the Location.distanceBetween result, in metres, over each pair of consecutive points.
     * For example, points A, B and C with gaps of 100 and 250 give 350. A null list or one with
     * fewer than two points gives 0.
     */
    public static double calculateTotalDistanceAlongProjectedLatLngs(List<ProjectedLatLng> latlngs) {
        if (latlngs != null && latlngs.size() > 1) {
            LatLng prev = latlngs.get(0).getLatLng();
            double total = 0.0D;
            // Location.distanceBetween writes its result into element 0, so one array is reused
            // for every pair.
            float[] distanceBetween = new float[1];

            for(int loop = 1; loop < latlngs.size(); ++loop) {
                LatLng next = latlngs.get(loop).getLatLng();
                android.location.Location.distanceBetween(prev.latitude, prev.longitude, next.latitude, next.longitude, distanceBetween);
                total += (double)distanceBetween[0];
                prev = next;
            }

            return total;
        }
        return 0.0D;

    }

    public JourneyLegPath(String polyline) {
        mPolyline = polyline;
    }

    public List<LatLng> getCoordinates() {
        ArrayList<LatLng> list = new ArrayList<>();
        for (ProjectedLatLng projLatLng : getProjectedLatLngs()) {
            list.add(projLatLng.getLatLng());
        }
        return list;
    }

    /**
     * Returns the point a given share of the way along the path, in metres. For example, with
     * segments of 100 and 300 (total 400) and percent 50, the target is 200. The first segment
     * ends at 100, which is below 200, so sum becomes 100. The second segment would reach 400,
     * which is not below 200, so the loop stops there. With interped it returns the point a third
     * of the way into that segment ((200-100)/300); without it, it returns the segment's start. A
     * percent above 100, or fewer than two points, gives null.
     */
    public LatLng getLatLngForPercent(float percent, boolean interped) {
        Double totalDistance = this.getPathLength();
        if (totalDistance == null) {
            return null;
        } else {
            double target = totalDistance * percent / 100.0D;
            List<ProjectedLatLng> latlngs = this.getProjectedLatLngs();
            if (latlngs != null && latlngs.size() > 1) {
                LatLng point = latlngs.get(0).getLatLng();
                double sum = 0.0D;
                float[] distanceBetween = new float[1];

                for(int loop = 1; loop < latlngs.size(); ++loop) {
                    LatLng next = latlngs.get(loop).getLatLng();
                    android.location.Location.distanceBetween(point.latitude, point.longitude, next.latitude, next.longitude, distanceBetween);
                    // A target that falls exactly on a segment's end is handled here, so percent 0
                    // returns the first point.
                    if (!(distanceBetween[0] + sum < target)) {
                        if (interped) {
                            double remaining = target - sum;
                            double interp = remaining / (double)distanceBetween[0];
                            // The interpolation is linear in latitude and longitude between the
                            // two ends of the segment.
                            double midPointLat = point.latitude + (next.latitude - point.latitude) * interp;
                            double midPointLng = point.longitude + interp * (next.longitude - point.longitude);

                            point = new LatLng(midPointLat, midPointLng);
                        }
                        return point;
                    }

                    sum += distanceBetween[0];
                    point = next;
                }
            }

            return null;
        }
    }

    /**
     * Computed once from the decoded points and then reused; an empty path caches 0.0.
     */
    public Double getPathLength() {
        if (pathLength == null) {
            pathLength = calculateTotalDistanceAlongProjectedLatLngs(getProjectedLatLngs());
        }
        return pathLength;
    }


    public List<ProjectedLatLng> getProjectedLatLngs()
    {
        // A null or empty polyline leaves an empty list. That empty list is cached too, so the
        // path length becomes 0 and the percent lookup returns null.
        if (projectedLatLngs == null) {
            List<LatLng> latLngs = new ArrayList<LatLng>();
            if (!TextUtils.isEmpty(mPolyline)) {
                latLngs = PolylineOverlays.decodePolyline(mPolyline);
            }
            projectedLatLngs = new ArrayList<ProjectedLatLng>();
            for (LatLng l : latLngs) {
                ProjectedLatLng latLngProjection = new ProjectedLatLng(l);
                projectedLatLngs.add(latLngProjection);
            }
        }
        return projectedLatLngs;
    }

}
