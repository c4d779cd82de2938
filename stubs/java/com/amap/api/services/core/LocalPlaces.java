// Stand-in for the AMap search SDK (its served jar asks AMap's servers), computing from a local place list: the place list (not an AMap class).
// File: system property "amap.places", else stubs/amap/places.tsv; one place a line, tab-separated:
// id, name, type, latitude, longitude, province, city, city code, district, ad code, street, number.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class LocalPlaces {
    public static final class Place {
        public final String[] f;
        public final LatLonPoint point;

        Place(String[] f) {
            this.f = f;
            point = new LatLonPoint(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
        }

        public String id() { return f[0]; }
        public String name() { return f[1]; }
        public String type() { return f[2]; }
        public String province() { return f[5]; }
        public String city() { return f[6]; }
        public String cityCode() { return f[7]; }
        public String district() { return f[8]; }
        public String adCode() { return f[9]; }
        public String street() { return f[10]; }
        public String number() { return f[11]; }
    }

    private static List<Place> places;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The places, read once; AMapException when the list can't be read (the service is unavailable). */
    public static synchronized List<Place> all() throws AMapException {
        if (places != null) return places;
        String file = System.getProperty("amap.places", "stubs/amap/places.tsv");
        try {
            List<Place> read = new ArrayList<>();
            for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) read.add(new Place(line.split("\t", -1)));
            }
            return places = read;
        } catch (IOException | RuntimeException e) {
            throw new AMapException("place list unavailable: " + file);
        }
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double la1 = Math.toRadians(a.getLatitude()), la2 = Math.toRadians(b.getLatitude());
        double dLat = la2 - la1, dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Answers arrive on the main thread, after the call returns, as the SDK's do. */
    public static void answer(Runnable r) { MAIN.post(r); }
}
