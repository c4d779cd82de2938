/*
 * Exercises each Flutter plugin the way Dart code would, by attaching it to a FlutterHost, calling
 * its method channel by name, creating its platform views by view type and listening on their
 * event channels. Every test gets a new host. The media address is fetched once and cached in a
 * static field, so all tests share it. A host.call reply is a plain value, a FlutterException or
 * FlutterHost.NOT_IMPLEMENTED, and errorCode turns an exception into its code so assertions can
 * compare strings.
 */
package com.dorrorel.dinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps.model.LatLng;
import com.dorrorel.host.FlutterHost;
import com.dorrorel.host.Launcher;

import app.livestream.LivePlayerView;
import app.livestream.RestaurantLivePlayerPlugin;
import app.livestream.RestaurantLiveWebPlugin;
import app.plugins.GeocodePlugin;
import app.plugins.PoiSearchPlugin;
import choice.position.ChoicePositionPlugin;
import choice.position.ChoicePositionView;
import mapview.MapPlugin;
import mapview.RouteMapView;

import io.flutter.plugin.common.FlutterException;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** The Flutter plugins, driven through the Flutter host stand-in as Dart drives them. */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    /**
     * Null until the first media() call, then reused by every later call in the run, so the media
     * is served only once.
     */
    private static String media;
    private FlutterHost host;

    @Before
    public void startHost() {
        // A new host per test, so plugins attached in one test are not attached to the next test's
        // host.
        host = new FlutterHost();
    }

    private static String media() throws Exception {
        if (media == null) media = FlutterHost.serveMedia();
        return media;
    }

    /**
     * Returns the code of a FlutterException; any other reply becomes "no error: " followed by
     * that reply, so a failed assertEquals shows what actually came back.
     */
    private static String errorCode(Object answer) {
        return answer instanceof FlutterException ? ((FlutterException) answer).code : "no error: " + answer;
    }

    @Test
    public void reverseGeocodeAnswersTheNearestAddress() throws Exception {
        host.attach(new GeocodePlugin());
        String ch = "app.channel.mulazim.regeocode";
        // A point near a known street yields the street name, and the reply echoes the queried
        // latitude.
        Map<?, ?> near = (Map<?, ?>) host.call(ch, "reverseGeocode", Map.of("latitude", 43.7937, "longitude", 87.6229));
        assertEquals("解放南路", near.get("street"));
        assertEquals(43.7937, near.get("latitude"));
        // With radius 100 this point gets no street, so the reply carries the district and has no
        // street key at all.
        Map<?, ?> outside = (Map<?, ?>) host.call(ch, "reverseGeocode", Map.of("latitude", 43.80, "longitude", 87.64, "radius", 100));
        assertEquals("天山区", outside.get("district"));
        assertTrue(!outside.containsKey("street"));
        // A call without latitude is answered with ARG_ERROR, while an unknown method gets the
        // not-implemented marker rather than an error.
        assertEquals("ARG_ERROR", errorCode(host.call(ch, "reverseGeocode", Map.of("longitude", 87.6))));
        assertEquals(FlutterHost.NOT_IMPLEMENTED, host.call(ch, "geocode", null));
    }

    @Test
    public void poiSearchListsNearbyPlacesNearestFirst() throws Exception {
        host.attach(new PoiSearchPlugin());
        String ch = "app.channel.mulazim.poi";
        // pageSize 3 caps the list at three entries, and the second and third entries are checked
        // to be in order of distance.
        List<?> all = (List<?>) host.call(ch, "searchNearbyPOIs", Map.of("lat", 43.7936, "lng", 87.6230, "radius", 2500, "pageSize", 3));
        assertEquals(3, all.size());
        assertEquals("人民广场", ((Map<?, ?>) all.get(0)).get("buildingName"));
        assertTrue((Integer) ((Map<?, ?>) all.get(1)).get("distance") <= (Integer) ((Map<?, ?>) all.get(2)).get("distance"));
        // The keyword narrows a 1000 radius search to a single place.
        List<?> food = (List<?>) host.call(ch, "searchNearbyPOIs", Map.of("lat", 43.816, "lng", 87.594, "keyword", "美食", "radius", 1000));
        assertEquals(1, food.size());
        assertEquals("友好美食广场", ((Map<?, ?>) food.get(0)).get("buildingNameZh"));
        // A call without lat is answered with ARG_ERROR.
        assertEquals("ARG_ERROR", errorCode(host.call(ch, "searchNearbyPOIs", Map.of("lng", 87.594))));
    }

    /** A Dart caller's answer: what the plugin replied lands in the list. */
    private static MethodChannel.Result answer(List<Object> into) {
        // Errors record only their code, and notImplemented records FlutterHost.NOT_IMPLEMENTED,
        // so each list holds exactly what the plugin answered, whichever kind it was.
        return new MethodChannel.Result() {
            @Override public void success(Object result) { into.add(result); }
            @Override public void error(String code, String message, Object details) { into.add(code); }
            @Override public void notImplemented() { into.add(FlutterHost.NOT_IMPLEMENTED); }
        };
    }

    @Test
    public void poiSearchAnswersBothOfTwoOverlappingSearches() throws Exception {
        PoiSearchPlugin poi = new PoiSearchPlugin();
        host.attach(poi);
        List<Object> first = new java.util.ArrayList<>(), second = new java.util.ArrayList<>();
        // Both calls go to onMethodCall without waiting for a reply, so the second search starts
        // while the first may still be running; the test then checks that each Result got an
        // answer and that the second one holds its own three places.
        poi.onMethodCall(new MethodCall("searchNearbyPOIs", Map.of("lat", 43.816, "lng", 87.594, "keyword", "美食", "radius", 1000)), answer(first));
        poi.onMethodCall(new MethodCall("searchNearbyPOIs", Map.of("lat", 43.7936, "lng", 87.6230, "radius", 2500, "pageSize", 3)), answer(second));
        assertTrue(Launcher.waitFor(() -> !first.isEmpty() && !second.isEmpty(), 2));
        List<?> near = (List<?>) second.get(0);
        assertEquals(3, near.size());
        assertEquals("人民广场", ((Map<?, ?>) near.get(0)).get("buildingName"));
    }

    @Test
    public void livePlayerPlaysTheFlvStreamAndReportsBadUrls() throws Exception {
        host.attach(new RestaurantLivePlayerPlugin());
        String base = "app.channel.mulazim.restaurant_live_player/";
        // The view is expected to report the same width and height that the URL query asks for, 48
        // by 32.
        LivePlayerView view = (LivePlayerView) host.create("plugin/restaurant-live-player", Map.of("live_url", media() + "/live.flv?w=48&h=32"));
        // Views are numbered in creation order: the first view uses event_0 and method_0, the
        // second event_1.
        List<Object> events = host.listen(base + "event_0", null);
        // The listener is in place before the surface is provided, so events sent once playback
        // starts reach the list.
        FlutterHost.provideSurface(view.getView());
        assertTrue(events.toString(), Launcher.waitFor(() -> events.toString().contains("first_frame"), 10));
        // The size may be set a little after first_frame, so the test waits for it rather than
        // reading it at once.
        Launcher.waitFor(() -> view.videoWidth > 0, 2);
        assertEquals(48, view.videoWidth);
        assertEquals(32, view.videoHeight);
        assertEquals(true, host.call(base + "method_0", "stop", null));
        // An rtmp URL is rejected: the first event on the second view's channel has
        // unsupported_live_url as its message.
        host.create("plugin/restaurant-live-player", Map.of("live_url", "rtmp://127.0.0.1/live"));
        List<Object> bad = host.listen(base + "event_1", null);
        Launcher.waitFor(() -> !bad.isEmpty(), 2);
        assertEquals("unsupported_live_url", ((Map<?, ?>) bad.get(0)).get("message"));
    }

    @Test
    public void liveWebViewLoadsThePageAndReportsAnUnreachableOne() throws Exception {
        host.attach(new RestaurantLiveWebPlugin());
        String base = "app.channel.mulazim.restaurant_live_web/";
        PlatformView view = host.create("plugin/restaurant-live-web", Map.of("url", media() + "/live.html"));
        List<Object> events = host.listen(base + "event_0", null);
        // The page is loaded only when asked, and ready then arrives on the first view's event
        // channel.
        FlutterHost.loadPage(view.getView());
        assertTrue(events.toString(), Launcher.waitFor(() -> events.toString().contains("type=ready"), 2));
        assertEquals(true, host.call(base + "method_0", "stopPlayback", null));
        // Nothing answers on port 1 of localhost, so loading this page is expected to end in a
        // web_page_unavailable event.
        PlatformView unreachable = host.create("plugin/restaurant-live-web", Map.of("url", "http://127.0.0.1:1/x.html"));
        List<Object> bad = host.listen(base + "event_1", null);
        FlutterHost.loadPage(unreachable.getView());
        assertTrue(bad.toString(), Launcher.waitFor(() -> bad.toString().contains("web_page_unavailable"), 2));
    }

    @Test
    public void routeMapShowsBothMarkersAndTheRideRoute() throws Exception {
        host.attach(new MapPlugin());
        // The store coordinates are passed as strings and the user's as doubles; the store marker
        // must still land at latitude 43.7822.
        RouteMapView view = (RouteMapView) host.create("<map-line-one>", Map.of("user_latitude", 43.7936, "user_longitude", 87.6230,
                "store_latitude", "43.7822", "store_longitude", "87.6198", "restaurant_logo", media() + "/logo.png"));
        // Two markers and at least one polyline must appear; the line starts at the user's
        // latitude and ends at the store's longitude.
        assertTrue(Launcher.waitFor(() -> view.aMap.getMapScreenMarkers().size() == 2 && !view.aMap.getPolylines().isEmpty(), 10));
        List<LatLng> line = view.aMap.getPolylines().get(0).getPoints();
        assertEquals(43.7936, line.get(0).latitude, 1e-9);
        assertEquals(87.6198, line.get(line.size() - 1).longitude, 1e-9);
        assertEquals(43.7822, view.storeMarker.getPosition().latitude, 1e-9);
    }

    @Test
    public void choicePositionReportsCentreAndPlaces() throws Exception {
        host.attach(new ChoicePositionPlugin());
        // Calls from the plugin to Dart on choice_position_channel are collected from before the
        // view exists, so none are missed.
        List<MethodCall> toDart = host.receive("choice_position_channel", null);
        ChoicePositionView view = (ChoicePositionView) host.create("<choice-position-view>", Map.of("initial_latitude", 43.7936, "initial_longitude", 87.6230));
        // changePositionItem replies null. The view then sends updateCenterPosition first and
        // updatePOIs later, and moves its marker to the new point.
        assertEquals(null, host.call("choice_position_channel", "changePositionItem", Map.of("latitude", 43.816, "longitude", 87.594)));
        assertTrue(Launcher.waitFor(() -> toDart.stream().anyMatch(c -> c.method.equals("updatePOIs")), 5));
        assertEquals("updateCenterPosition", toDart.get(0).method);
        assertEquals(87.594, (Double) toDart.get(0).<Map<?, ?>>arguments().get("longitude"), 1e-9);
        assertEquals(43.816, view.marker.getPosition().latitude, 1e-9);
        // Cleared so that the next check sees only the search's answer: the keyword goes as a bare
        // string and comes back as one call whose arguments are a list of two places.
        toDart.clear();
        host.call("choice_position_channel", "searchPOIs", "大学");
        assertTrue(Launcher.waitFor(() -> !toDart.isEmpty(), 2));
        assertEquals(2, ((List<?>) toDart.get(0).arguments).size());
        // A point without longitude is answered with the error code error.
        assertEquals("error", errorCode(host.call("choice_position_channel", "changePositionItem", Map.of("latitude", 43.816))));
    }
}
