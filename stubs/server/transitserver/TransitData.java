// The replacement server's data set (/transitserver/data.json), with its timetable, geometry and model JSON helpers.
package transitserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class TransitData {
    static final String[] STOP_MODES = {"Tram", "Subway", "Rail", "Bus", "Ferry", "CableCar", "Gondola", "Funicular", "Air",
            "Walking", "CycleOwned", "CycleHired"};

    static class Point { String code, name, locality; double lat, lng; int type; }
    static class Stop extends Point { String indicator; int bearing, capacity, bikes; boolean interstitialPermitted; transient int mode; transient boolean dock; }
    static class Agency { String id, name, timezone, phone; }
    static class Dir { String headsign, first, last; int headwayMin; boolean stepFree; List<String> stops; int[] runMinutes; }
    static class Route { String id, lineName, description, color, textColor; int mode; List<Dir> directions; }
    static class Alert { String id, text, from, to; int severity; List<String> routes, stops; }
    static class Note { int build; String html; }

    JsonObject settings;
    Agency agency;
    List<Stop> stops, docks;
    List<Point> places;
    List<Route> routes;
    List<Alert> alerts;
    List<Note> whatsNew;
    transient ZoneId zone;
    transient List<Stop> allStops;

    /** One run of a route direction on a service day, starting at `start` minutes after midnight. */
    class Trip {
        final Route route; final int dir; final LocalDate day; final int start;
        Trip(Route route, int dir, LocalDate day, int start) { this.route = route; this.dir = dir; this.day = day; this.start = start; }
        Dir direction() { return route.directions.get(dir); }
        ZonedDateTime at(int i) { return day.atStartOfDay(zone).plusMinutes(start + direction().runMinutes[i]); }
        String id() { return route.id + ":" + dir + ":" + String.format("%02d%02d", start / 60, start % 60); }
    }

    static TransitData load() {
        try (Reader r = new InputStreamReader(TransitData.class.getResourceAsStream("/transitserver/data.json"), StandardCharsets.UTF_8)) {
            TransitData d = new Gson().fromJson(r, TransitData.class);
            d.zone = ZoneId.of(d.agency.timezone);
            d.allStops = new ArrayList<>(d.stops);
            for (Stop s : d.docks) { s.dock = true; s.mode = 11; s.type = 111; d.allStops.add(s); }
            for (Stop s : d.stops) {
                for (Route rt : d.routes) for (Dir dir : rt.directions) if (dir.stops.contains(s.code)) s.mode = rt.mode;
                s.type = 100 + s.mode;
            }
            return d;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    Stop stop(String code) {
        for (Stop s : allStops) if (s.code.equals(code)) return s;
        return null;
    }

    Route route(String id) {
        for (Route r : routes) if (r.id.equals(id)) return r;
        return null;
    }

    /** Trips of one direction on one service day, from its first to its last departure by headway. */
    List<Trip> trips(Route r, int dir, LocalDate day) {
        Dir d = r.directions.get(dir);
        List<Trip> list = new ArrayList<>();
        for (int m = minutes(d.first); m <= minutes(d.last); m += d.headwayMin) list.add(new Trip(r, dir, day, m));
        return list;
    }

    /** The first trip that calls at stop index i at or after t. */
    Trip next(Route r, int dir, int i, ZonedDateTime t) {
        LocalDate day = t.withZoneSameInstant(zone).toLocalDate();
        for (LocalDate d = day.minusDays(1); !d.isAfter(day.plusDays(1)); d = d.plusDays(1))
            for (Trip trip : trips(r, dir, d)) if (!trip.at(i).isBefore(t)) return trip;
        return null;
    }

    /** The last trip that calls at stop index i at or before t. */
    Trip last(Route r, int dir, int i, ZonedDateTime t) {
        LocalDate day = t.withZoneSameInstant(zone).toLocalDate();
        Trip found = null;
        for (LocalDate d = day.minusDays(1); !d.isAfter(day.plusDays(1)); d = d.plusDays(1))
            for (Trip trip : trips(r, dir, d)) if (!trip.at(i).isAfter(t)) found = trip;
        return found;
    }

    static int minutes(String hhmm) { return LocalTime.parse(hhmm).toSecondOfDay() / 60; }

    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Google encoded polyline (precision 1e5) of lat,lng pairs. */
    static String polyline(List<double[]> points) {
        StringBuilder sb = new StringBuilder();
        long pLat = 0, pLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encode(sb, lat - pLat);
            encode(sb, lng - pLng);
            pLat = lat;
            pLng = lng;
        }
        return sb.toString();
    }

    private static void encode(StringBuilder sb, long v) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) { sb.append((char) ((0x20 | (v & 0x1f)) + 63)); v >>= 5; }
        sb.append((char) (v + 63));
    }

    /** Mean position of the stops of a route's first direction. */
    double[] centre(Route r) {
        double lat = 0, lng = 0;
        List<String> codes = r.directions.get(0).stops;
        for (String c : codes) { Stop s = stop(c); lat += s.lat; lng += s.lng; }
        return new double[] {lat / codes.size(), lng / codes.size()};
    }

    /** TransitRouteInfo. */
    Map<String, Object> routeInfo(Route r) {
        double[] c = centre(r);
        return obj("routeID", r.id, "lineName", r.lineName, "routeDescription", r.description, "lineColor", r.color,
                "lineTextColor", r.textColor, "branding", obj("logoUrl", null), "centrePoint", obj("lat", c[0], "lng", c[1]));
    }

    /** Route directions that depart from the stop (it is in the direction and not its last stop), as {route, dir index, stop index}. */
    List<Object[]> departingDirections(String code) {
        List<Object[]> list = new ArrayList<>();
        for (Route r : routes)
            for (int k = 0; k < r.directions.size(); k++) {
                int i = r.directions.get(k).stops.indexOf(code);
                if (i >= 0 && i < r.directions.get(k).stops.size() - 1) list.add(new Object[] {r, k, i});
            }
        return list;
    }

    /** PlacePoint JSON, polymorphic: stops and docks as TransitStop, other places as PlacePoint. */
    Map<String, Object> placeJson(Point p) {
        if (!(p instanceof Stop)) {
            return obj("subClassType", "PlacePoint", "name", p.name, "lat", p.lat, "lng", p.lng, "primaryCode", p.code,
                    "localityName", p.locality, "placePointType", String.valueOf(p.type), "isUserDefinedFavorite", false, "hasResourceStatus", false);
        }
        Stop s = (Stop) p;
        List<Object> hints = new ArrayList<>();
        List<Route> seen = new ArrayList<>();
        for (Object[] rd : departingDirections(s.code)) {
            Route r = (Route) rd[0];
            if (seen.contains(r)) continue;
            seen.add(r);
            hints.add(obj("routeInfo", routeInfo(r), "typicalTripHeadsign", r.directions.get((Integer) rd[1]).headsign));
        }
        return obj("subClassType", "TransitStop", "name", s.name, "lat", s.lat, "lng", s.lng, "primaryCode", s.code,
                "localityName", s.locality, "placePointType", String.valueOf(s.type), "isUserDefinedFavorite", false,
                "hasResourceStatus", s.dock, "stopIndicator", s.indicator,
                "smsCode", s.code.substring(s.code.indexOf(':') + 1), "isClosed", false, "arrivalsProviders", s.dock ? 0 : 8,
                "routeHints", hints, "hasStopBoard", !s.dock, "stopMode", String.valueOf(s.mode), "bearing", s.dock ? null : s.bearing);
    }
}
