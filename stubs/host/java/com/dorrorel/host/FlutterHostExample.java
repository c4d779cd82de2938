// Example of the Flutter host's part under Robolectric (the program's plugins have no host in this tree): attaches
// each plugin, calls its channels as Dart would, prints the answers and events, and creates its platform views.
// Run: mvn -q test -Dtest=FlutterHostExample -Dsurefire.failIfNoSpecifiedTests=false
package com.dorrorel.host;


import com.amap.api.maps.AMap;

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
import io.flutter.plugin.platform.PlatformView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class FlutterHostExample {
    private FlutterHost host;

    @Test
    public void run() throws Exception {
        String media = FlutterHost.serveMedia();
        host = new FlutterHost();
        host.attach(new GeocodePlugin());
        host.attach(new PoiSearchPlugin());
        host.attach(new RestaurantLivePlayerPlugin());
        host.attach(new RestaurantLiveWebPlugin());
        host.attach(new MapPlugin());
        host.attach(new ChoicePositionPlugin());

        section("GeocodePlugin: app.channel.mulazim.regeocode");
        call("app.channel.mulazim.regeocode", "reverseGeocode", Map.of("latitude", 43.7937, "longitude", 87.6229));
        call("app.channel.mulazim.regeocode", "reverseGeocode", Map.of("latitude", 43.8158, "longitude", 87.5946, "radius", 300));
        call("app.channel.mulazim.regeocode", "reverseGeocode", Map.of("longitude", 87.6229));
        call("app.channel.mulazim.regeocode", "geocode", null);

        section("PoiSearchPlugin: app.channel.mulazim.poi");
        call("app.channel.mulazim.poi", "searchNearbyPOIs", Map.of("lat", 43.7936, "lng", 87.6230, "radius", 2500, "pageSize", 3));
        call("app.channel.mulazim.poi", "searchNearbyPOIs", Map.of("lat", 43.816, "lng", 87.594, "keyword", "美食"));
        call("app.channel.mulazim.poi", "searchNearbyPOIs", Map.of("lng", 87.594));

        section("RestaurantLivePlayerPlugin: plugin/restaurant-live-player");
        player(Map.of("live_url", media + "/live.flv?w=32&h=16"));
        player(Map.of("live_url", media + "/live.flv?w=64&h=48", "auto_play", false));
        player(Map.of("live_url", "rtmp://127.0.0.1/live"));

        section("RestaurantLiveWebPlugin: plugin/restaurant-live-web");
        web(Map.of("url", media + "/live.html"));
        web(Map.of("url", media + "/live.html?table=2"));
        web(Map.of("url", "http://127.0.0.1:1/unreachable.html"));

        section("MapPlugin: <map-line-one>");
        String logo = media + "/logo.png";
        routeMap(Map.of("user_latitude", 43.7936, "user_longitude", 87.6230, "store_latitude", 43.7822, "store_longitude", 87.6198, "restaurant_logo", logo));
        routeMap(Map.of("user_latitude", "43.8600", "user_longitude", "87.5640", "store_latitude", "43.8160", "store_longitude", "87.5948", "restaurant_logo", logo));
        routeMap(null);

        section("ChoicePositionPlugin: <choice-position-view>");
        choicePosition();
    }

    private void player(Map<String, Object> args) throws Exception {
        LivePlayerView view = (LivePlayerView) host.create("plugin/restaurant-live-player", args);
        int id = host.lastViewId();
        String channel = "app.channel.mulazim.restaurant_live_player/method_" + id;
        System.out.println("view " + id + " " + args);
        List<Object> events = host.listen("app.channel.mulazim.restaurant_live_player/event_" + id, e -> System.out.println("  event " + show(e)));
        FlutterHost.provideSurface(view.getView());
        if (!view.autoPlay) call(channel, "play", null);
        waitForFrames(events, 1);
        if (view.videoWidth > 0) System.out.println("  video " + view.videoWidth + "x" + view.videoHeight);
        call(channel, "pause", null);
        call(channel, "retry", null);
        waitForFrames(events, 2);
        for (String m : new String[]{"stop", "seek", "dispose"}) call(channel, m, null);
        view.dispose();
    }

    /** Waits for the n-th first frame, or an error. */
    static boolean waitForFrames(List<Object> events, int n) throws InterruptedException {
        // The events list keeps growing over the whole view, so the second wait, after retry,
        // needs two first_frame events in all; once any error event has arrived, every later wait
        // on the same list returns at once.
        return Launcher.waitFor(() -> events.toString().contains("type=error")
                || events.stream().filter(e -> e.toString().contains("first_frame")).count() >= n, 10);
    }

    private void web(Map<String, Object> args) throws Exception {
        PlatformView view = host.create("plugin/restaurant-live-web", args);
        int id = host.lastViewId();
        System.out.println("view " + id + " " + args);
        List<Object> events = host.listen("app.channel.mulazim.restaurant_live_web/event_" + id, e -> System.out.println("  event " + show(e)));
        FlutterHost.loadPage(view.getView());
        Launcher.waitFor(() -> events.size() >= 2, 2);
        call("app.channel.mulazim.restaurant_live_web/method_" + id, "stopPlayback", null);
        call("app.channel.mulazim.restaurant_live_web/method_" + id, "reload", null);
        view.dispose();
    }

    private void routeMap(Map<String, Object> args) throws Exception {
        System.out.println("view " + args);
        RouteMapView view;
        try {
            view = (RouteMapView) host.create("<map-line-one>", args);
        } catch (RuntimeException e) {
            System.out.println("  create failed: " + e);
            return;
        }
        Launcher.waitFor(() -> view.aMap.getMapScreenMarkers().size() == 2 && !view.aMap.getPolylines().isEmpty(), 10);
        // A condition that never holds makes Launcher.waitFor run the main looper and real time
        // for the full 0.3 s, so the map is printed only after that time has passed.
        Launcher.waitFor(() -> false, 0.3);
        printMap(view.aMap);
        System.out.println("  route points " + view.routePoints);
        view.dispose();
    }

    private void choicePosition() throws Exception {
        host.receive("choice_position_channel", c -> System.out.println("  to Dart: " + c.method + " " + show(c.arguments)));
        Map<String, Object> start = Map.of("initial_latitude", 43.7936, "initial_longitude", 87.6230);
        System.out.println("view " + start);
        ChoicePositionView view = (ChoicePositionView) host.create("<choice-position-view>", start);
        Launcher.waitFor(() -> false, 2.5);
        printMap(view.aMap);
        call("choice_position_channel", "changePositionItem", Map.of("latitude", 43.816, "longitude", 87.594));
        Launcher.waitFor(() -> false, 1.5);
        call("choice_position_channel", "searchPOIs", "公园");
        call("choice_position_channel", "searchPOIs", "大学");
        call("choice_position_channel", "myPosition", start);
        Launcher.waitFor(() -> false, 0.5);
        printMap(view.aMap);
        call("choice_position_channel", "changePositionItem", Map.of("latitude", 43.816));
        call("choice_position_channel", "zoomIn", null);
        view.dispose();
    }

    private void printMap(AMap map) {
        System.out.println("  map camera " + map.getCameraPosition() + ", markers " + map.getMapScreenMarkers()
                + ", lines " + map.getPolylines().size());
    }

    private void call(String channel, String method, Object args) throws Exception {
        System.out.println(method + (args == null ? "" : " " + show(args)) + " -> " + show(host.call(channel, method, args)));
        Launcher.waitFor(() -> false, 0.1);
    }

    private static void section(String title) {
        System.out.println();
        System.out.println("== " + title);
    }

    private static String show(Object v) {
        if (v instanceof FlutterException) return "error " + ((FlutterException) v).code + ": " + ((FlutterException) v).getMessage();
        // Maps are copied into a TreeMap so their keys print in sorted order, whatever order the
        // channel's map used.
        if (v instanceof Map) return new TreeMap<>((Map<?, ?>) v).toString();
        if (v instanceof List) {
            StringBuilder s = new StringBuilder(((List<?>) v).size() + " items");
            for (Object item : (List<?>) v) s.append("\n      ").append(show(item));
            return s.toString();
        }
        return String.valueOf(v);
    }
}
