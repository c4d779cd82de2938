// Stand-in for the app's backend, which is not available: answers every ApiUrls path from data.json and what clients send.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

import stubserver.Data.*;

public class StubServer {
    // The clock of this machine, which the app on it shares (a date the app sends, e.g. today's orders, is its local date).
    static final ZoneId ZONE = ZoneId.systemDefault();
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Map<String, String[]> CODES = new ConcurrentHashMap<>(); // phone -> {code, expiry millis, used}
    private static final SecureRandom RANDOM = new SecureRandom();
    static {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final HttpServer http;
    private final Data d;

    /** A failed request: the HTTP status equals the envelope status. */
    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** One request: path, params (query string and form body), language and user. */
    class Req {
        String path, lang;
        Map<String, String> p = new HashMap<>();
        User user;
        byte[] body;
        String contentType;

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int i(String k, int def) {
            try {
                return s(k).isEmpty() ? def : (int) Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String t(String ug, String zh) {
            return "zh".equals(lang) ? zh : ug;
        }

        User login() {
            if (user == null) {
                throw new Fail(401, t("ئاۋۋال كىرىڭ", "请先登录"));
            }
            return user;
        }

        Fail bad(String ug, String zh) {
            return new Fail(400, t(ug, zh));
        }

        /** Refuses the request (400) when the condition holds. */
        void refuse(boolean cond, String ug, String zh) {
            if (cond) {
                throw bad(ug, zh);
            }
        }

        /** Not found (404) when the condition holds. */
        void missing(boolean cond, String ug, String zh) {
            if (cond) {
                throw new Fail(404, t(ug, zh));
            }
        }
    }

    private StubServer(int port, Path dataFile) throws Exception {
        d = Data.load(dataFile);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port, dataFile());
        } catch (Exception e) {
            throw new IllegalStateException("stub server: " + e, e);
        }
    }

    /** data.json: system property "stubserver.data", else stubs/server/data.json under the working or project folder. */
    static Path dataFile() {
        String prop = System.getProperty("stubserver.data");
        if (prop != null) {
            return Paths.get(prop);
        }
        for (String c : new String[]{"stubs/server/data.json", "../stubs/server/data.json", "/work/main/stubs/server/data.json"}) {
            if (new File(c).isFile()) {
                return Paths.get(c);
            }
        }
        return Paths.get("stubs/server/data.json");
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code issued for a phone (null if none). */
    public static String lastCode(String phone) {
        String[] c = CODES.get(phone);
        return c == null ? null : c[0];
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("server.port", 8765));
        System.out.println("Stub server running at " + s.url());
    }

    // ---- HTTP plumbing

    private void handle(HttpExchange ex) {
        try {
            Req r = new Req();
            r.path = ex.getRequestURI().getRawPath().replaceAll("^/+|/+$", "");
            String lang = ex.getRequestHeaders().getFirst("lang");
            r.lang = "zh".equals(lang) ? "zh" : "ug";
            parse(ex.getRequestURI().getRawQuery(), r.p);
            r.body = ex.getRequestBody().readAllBytes();
            r.contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (r.body.length > 0 && !r.contentType.startsWith("multipart/")) { // a form body
                parse(new String(r.body, StandardCharsets.UTF_8), r.p);
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.startsWith("Bearer ")) {
                synchronized (d) {
                    r.user = d.tokens.get(auth.substring(7).trim());
                }
            }
            Object out;
            try {
                synchronized (d) {
                    out = route(r);
                }
            } catch (Fail f) {
                send(ex, f.status, "application/json", json(f.status, f.getMessage(), null));
                return;
            } catch (NumberFormatException e) {
                send(ex, 400, "application/json", json(400, "bad number: " + e.getMessage(), null));
                return;
            }
            if (out instanceof byte[]) {
                send(ex, 200, r.path.startsWith("apk/") ? "application/vnd.android.package-archive" : "image/png", (byte[]) out);
            } else if (out instanceof Html) {
                send(ex, 200, "text/html; charset=utf-8", ((Html) out).text.getBytes(StandardCharsets.UTF_8));
            } else if (out instanceof Msg) {
                send(ex, 200, "application/json", json(200, ((Msg) out).msg, ((Msg) out).data));
            } else {
                send(ex, 200, "application/json", json(200, "OK", out));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                send(ex, 500, "application/json", json(500, String.valueOf(e), null));
            } catch (Exception ignored) {
                ex.close();
            }
        }
    }

    static class Html {
        final String text;

        Html(String text) {
            this.text = text;
        }
    }

    static class Msg {
        final String msg;
        final Object data;

        Msg(String msg, Object data) {
            this.msg = msg;
            this.data = data;
        }
    }

    private byte[] json(int status, String msg, Object data) {
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("status", status);
        env.put("msg", msg);
        env.put("data", data);
        return gson.toJson(env).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type.startsWith("application/json") ? "application/json; charset=utf-8" : type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8);
            into.put(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    String abs(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : url() + path;
    }

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String now() {
        return LocalDateTime.now(ZONE).format(STAMP);
    }

    /** One page of a list: current_page, per_page, total, has_more and the items of that page. */
    Map<String, Object> page(List<?> all, Req r, String key) {
        return page(all, r, key, d.settings.per_page);
    }

    Map<String, Object> page(List<?> all, Req r, String key, int per) {
        int page = Math.max(1, r.i("page", 1));
        int from = Math.min(all.size(), (page - 1) * per), to = Math.min(all.size(), from + per);
        return m("current_page", page, "per_page", per, "total", all.size(), "has_more", to < all.size(),
                key, new ArrayList<>(all.subList(from, to)));
    }

    // ---- routes

    private Object route(Req r) throws Exception {
        String p = r.path;
        if (p.startsWith("img/")) {
            return image(p);
        }
        if (p.startsWith("apk/")) { // the package of the release the version answer offers
            r.missing(!p.equals(d.version.url), "ئەپ بولىقى يوق", "没有安装包");
            return apk(d.version.version, d.version.version_code);
        }
        if (p.startsWith("avatar/")) {
            User u = d.users.get(Integer.parseInt(p.replaceAll("\\D", "")));
            if (u == null || u.avatarBytes == null) {
                throw new Fail(404, "no avatar");
            }
            return u.avatarBytes;
        }
        if (p.startsWith("restaurant/detail/")) {
            return restaurantDetail(r, Integer.parseInt(p.substring(18)));
        }
        if (p.startsWith("share/")) { // the page a shared link opens
            int id = Integer.parseInt(p.replaceAll("\\D", ""));
            Named n = p.startsWith("share/food/") ? food(r, id) : restaurant(r, id);
            return htmlPage(n.name(r.lang), "<img src='" + abs(n instanceof Food ? ((Food) n).image : ((Restaurant) n).logo) + "'>", r.lang);
        }
        if (p.startsWith("help/page/")) { // the about pages (1 introduction, 2 user agreement); the link names the language
            String lang = "zh".equals(r.s("lang")) ? "zh" : "ug", body = d.pages.get("about" + p.substring(10) + "_" + lang);
            r.missing(body == null, "بەت تېپىلمىدى", "页面不存在");
            return htmlPage("zh".equals(lang) ? "关于" : "ھەققىدە", body, lang);
        }
        if (p.startsWith("page/help/")) {
            Help h = help(Integer.parseInt(p.substring(10)));
            return htmlPage(r.t(h.title_ug, h.title_zh), r.t(h.body_ug, h.body_zh), r.lang);
        }
        switch (p) {
            case "advert/splash": return advert(r, "splash");
            case "advert/popup": return advert(r, "popup");
            case "restaurant/home/ug": r.lang = "ug"; return home(r);
            case "restaurant/home/zh": r.lang = "zh"; return home(r);
            case "restaurant/home": return home(r);
            case "building/name": return buildingName(r);
            case "app/version": return m("version", d.version.version, "version_code", d.version.version_code,
                    "url", abs(d.version.url), "des", r.t(d.version.des_ug, d.version.des_zh), "force_update", d.version.force_update);
            case "user/token": return token(r.login());
            case "restaurant/list": return restaurantList(r);
            case "restaurant/menu": return menu(r);
            case "restaurant/foods": return canteenFoods(r);
            case "food/list": return foodGroups(r);
            case "food/kind": return foodsOfKind(r);
            case "food/detail": return foodDetail(r);
            case "food/shake": return shake(r);
            case "food/discount": return discounts(r);
            case "search": return search(r);
            case "search/suggest": return suggest(r);
            case "favorite/food/add": return favorite(r, true, true);
            case "favorite/food/remove": return favorite(r, true, false);
            case "favorite/restaurant/add": return favorite(r, false, true);
            case "favorite/restaurant/remove": return favorite(r, false, false);
            case "favorite/foods": return favoriteFoods(r);
            case "favorite/restaurants": return favoriteRestaurants(r);
            case "favorite/all": return collection(r);
            case "order/prepare": return prepare(r);
            case "order/create": return createOrder(r, null);
            case "order/pay": return pay(r);
            case "order/pay/cash": return cashPay(r);
            case "order/list": return orderList(r);
            case "order/detail": return orderDetail(r);
            case "order/delete": return deleteOrder(r);
            case "order/cancel": return cancelOrder(r);
            case "order/again": return createOrder(r, order(r));
            case "order/comment": return comment(r);
            case "pay/channels": return payChannels(r);
            case "user/recharge": return recharge(r);
            case "user/sms-code": return sendCode(r);
            case "user/login": return login(r);
            case "user/register": return register(r);
            case "user/password": return resetPassword(r);
            case "user/messages": return messages(r);
            case "user/info": return userJson(r.login());
            case "user/update": return updateUser(r);
            case "user/avatar": return avatar(r);
            case "user/share": return share(r);
            case "user/coin": return coinLog(r);
            case "user/points": return pointsLog(r);
            case "user/points/exchange": return exchange(r);
            case "log/upload": return logUpload(r);
            case "feedback/list": return feedList(r);
            case "feedback/send": return feedSend(r);
            case "feedback/submit": return feedbackSubmit(r);
            case "address/list": return addressList(r);
            case "address/add": return saveAddress(r, null);
            case "address/update": return saveAddress(r, ownAddress(r, r.i("id", 0)));
            case "address/delete": d.addresses.remove(ownAddress(r, r.i("id", 0)).id); return new Msg(r.t("ئۆچۈرۈلدى", "已删除"), null);
            case "place/cities": return cities(r);
            case "place/areas": return areas(r);
            case "place/children": return children(r);
            case "place/tree": return tree(r);
            case "place/nearby": return nearby(r);
            case "place/search": return searchBuildings(r);
            case "store/options": return storeOptions(r);
            case "store/add": return addStore(r);
            case "help/list": return helpList(r);
            case "help/feedback": return helpFeedback(r);
            case "page/coin": return htmlPage(r.t("قالدۇق پۇل", "余额说明"), d.pages.get("coin_" + r.lang), r.lang);
            case "page/points": return htmlPage(r.t("نومۇر", "积分说明"), d.pages.get("points_" + r.lang), r.lang);
            default: throw new Fail(404, "no such path: " + p);
        }
    }

    // ---- places

    /** The building the request names; none (no id, or 0: the app has no building yet) is null, an unknown id is 404. */
    private Building building(Req r, boolean required) {
        Building b = d.buildings.get(r.i("building_id", 0));
        r.missing(b == null && (required || r.i("building_id", 0) != 0), "بىنا تېپىلمىدى", "楼栋不存在");
        return b;
    }

    private Object buildingName(Req r) {
        Building b = building(r, true);
        return m("building_id", b.id, "name", b.name(r.lang));
    }

    private Map<String, Object> place(Building b, String lang) {
        Street s = b.street;
        return m("id", b.id, "building_name", b.name(lang), "city_id", s.area.city.id, "city_name", s.area.city.name(lang),
                "area_id", s.area.id, "area_name", s.area.name(lang), "street_id", s.id, "street_name", s.name(lang),
                "lat", b.lat, "lng", b.lng);
    }

    private Object cities(Req r) {
        List<Object> out = new ArrayList<>();
        for (City c : d.cities) {
            out.add(m("city_id", c.id, "city_name", c.name(r.lang)));
        }
        return out;
    }

    private Object areas(Req r) {
        City c = d.city(r.i("city_id", 0));
        r.missing(c == null, "شەھەر تېپىلمىدى", "城市不存在");
        List<Object> out = new ArrayList<>();
        for (Area a : c.areas) {
            out.add(m("area_id", a.id, "area_name", a.name(r.lang)));
        }
        return out;
    }

    private Object children(Req r) {
        int parent = r.i("parent_id", 0);
        List<? extends Named> list;
        if ("building".equals(r.s("type"))) {
            Street s = d.street(parent);
            list = s == null ? null : s.buildings;
        } else {
            Area a = d.area(parent);
            list = a == null ? null : a.streets;
        }
        r.missing(list == null, "ئورۇن تېپىلمىدى", "地点不存在");
        List<Object> out = new ArrayList<>();
        for (Named n : list) {
            out.add(m("id", n.id, "name", n.name(r.lang)));
        }
        return out;
    }

    private Object tree(Req r) {
        List<Object> out = new ArrayList<>();
        for (City c : d.cities) {
            List<Object> areas = new ArrayList<>();
            for (Area a : c.areas) {
                areas.add(m("id", a.id, "name", a.name(r.lang)));
            }
            out.add(m("id", c.id, "name", c.name(r.lang), "areas", areas));
        }
        return out;
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) { // metres
        double x = Math.toRadians(lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2)), y = Math.toRadians(lat2 - lat1);
        return Math.sqrt(x * x + y * y) * 6371000;
    }

    private Object nearby(Req r) {
        double lat = Double.parseDouble(r.s("lat").isEmpty() ? "0" : r.s("lat")), lng = Double.parseDouble(r.s("lng").isEmpty() ? "0" : r.s("lng"));
        List<Building> list = new ArrayList<>(d.buildings.values());
        list.sort(Comparator.comparingDouble(b -> distance(lat, lng, b.lat, b.lng)));
        List<Object> items = new ArrayList<>();
        for (Building b : list) {
            Map<String, Object> item = place(b, r.lang);
            item.put("distance", Math.round(distance(lat, lng, b.lat, b.lng)));
            items.add(item);
        }
        return page(items, r, "items");
    }

    private Object searchBuildings(Req r) {
        String key = r.s("key");
        List<Object> items = new ArrayList<>();
        for (Building b : d.buildings.values()) {
            if (!key.isEmpty() && (b.matches(key) || b.street.matches(key))) {
                items.add(place(b, r.lang));
            }
        }
        return m("items", items);
    }

    // ---- adverts, home, restaurants, foods

    private Object advert(Req r, String kind) {
        Advert found = null;
        for (Advert a : d.adverts) {
            if (a.kind.equals(kind) && (a.area_id == r.i("area_id", 0) || (a.area_id == 0 && found == null))) {
                found = a;
            }
        }
        if (found == null) {
            return null;
        }
        return m("id", found.id, "image_url", abs(found.image), "link_type", found.link_type, "link_id", found.link_id,
                "link_url", abs(found.link_url), "store_id", found.store_id, "share_url", url() + "share/restaurant/" + found.store_id);
    }

    private List<Restaurant> restaurantsFor(Building b) {
        List<Restaurant> out = new ArrayList<>();
        for (Restaurant x : d.restaurants) {
            if (x.delivers(b)) {
                out.add(x);
            }
        }
        return out;
    }

    private Map<String, Object> restaurantItem(Restaurant x, Building b, String lang) {
        Map<String, Object> item = m("id", x.id, "restaurant_id", x.id, "category_id", x.category_id, "name", x.name(lang),
                "logo", abs(x.logo), "shipment", x.shipment, "is_resting", x.is_resting, "month_order_count", x.sold(),
                "open_time", x.open_time, "close_time", x.close_time);
        if (b != null) {
            item.put("distance", Math.round(distance(b.lat, b.lng, x.lat, x.lng)));
        }
        return item;
    }

    /** Open restaurants first, then the most ordered. */
    private static final Comparator<Restaurant> AUTO = Comparator.<Restaurant>comparingInt(x -> x.is_resting).thenComparing(x -> -x.sold());

    private Object home(Req r) {
        Building b = building(r, false);
        List<Restaurant> list = restaurantsFor(b);
        list.sort(AUTO);
        List<Object> cats = new ArrayList<>(), items = new ArrayList<>(), ads = new ArrayList<>();
        for (Category c : d.categories) {
            int active = 0;
            for (Restaurant x : list) {
                active |= x.category_id == c.id ? 1 : 0;
            }
            cats.add(m("id", c.id, "name", c.name(r.lang), "icon", abs(c.icon), "active", active));
        }
        for (Restaurant x : list) {
            items.add(restaurantItem(x, b, r.lang));
        }
        for (Advert a : d.adverts) {
            if (a.kind.equals("home") && (a.area_id == 0 || (b != null && a.area_id == b.street.area.id))) {
                ads.add(m("id", a.id, "img", abs(a.image), "url", abs(a.link_url), "type", a.link_type, "link_id", a.link_id, "store_id", a.store_id));
            }
        }
        return m("categories", cats, "adverts", ads, "restaurant_list", page(items, r, "items"));
    }

    private Object restaurantList(Req r) {
        Building b = building(r, false);
        int cat = r.i("category_id", 0), child = r.i("cat_child_id", 0);
        List<Restaurant> list = new ArrayList<>();
        for (Restaurant x : restaurantsFor(b)) {
            if ((cat == 0 || x.category_id == cat) && (child == 0 || x.child_id == child) && (r.i("famous", 0) == 0 || x.famous == 1)
                    && (r.i("is_new", 0) == 0 || x.is_new == 1) && (r.i("pref", 0) == 0 || x.discounted())) {
                list.add(x);
            }
        }
        String sort = r.s("sort");
        if (sort.equals("distance") && b != null) {
            list.sort(Comparator.comparingDouble(x -> distance(b.lat, b.lng, x.lat, x.lng)));
        } else if (sort.equals("hot")) {
            list.sort(Comparator.comparingInt(x -> -x.sold()));
        } else {
            list.sort(AUTO);
        }
        List<Object> children = new ArrayList<>(), items = new ArrayList<>();
        for (Category c : d.categories) {
            if (c.id == cat) {
                for (Named n : c.children) {
                    children.add(m("id", n.id, "name", n.name(r.lang)));
                }
            }
        }
        for (Restaurant x : list) {
            items.add(restaurantItem(x, b, r.lang));
        }
        return m("child_categories", children, "restaurant_list", page(items, r, "items"));
    }

    private Restaurant restaurant(Req r, int id) {
        Restaurant x = d.restaurant(id);
        r.missing(x == null, "ئاشخانا تېپىلمىدى", "餐厅不存在");
        return x;
    }

    private Food food(Req r, int id) {
        Food f = d.foods.get(id);
        r.missing(f == null, "تاماق تېپىلمىدى", "菜品不存在");
        return f;
    }

    private Object restaurantDetail(Req r, int id) {
        Restaurant x = restaurant(r, id);
        List<Object> images = new ArrayList<>(), license = new ArrayList<>();
        images.add(abs(x.logo));
        for (Food f : x.foods.subList(0, Math.min(3, x.foods.size()))) {
            images.add(abs(f.image));
        }
        license.add(m("license_url", url() + "img/license" + x.id + ".png"));
        return m("id", x.id, "name", x.name(r.lang), "logo", abs(x.logo), "share_url", url() + "share/restaurant/" + x.id,
                "images", images, "address", r.t(x.address_ug, x.address_zh), "phone", x.phone, "open_time", x.open_time,
                "close_time", x.close_time, "description", r.t(x.description_ug, x.description_zh),
                "notice", m("title", x.name(r.lang), "content", r.t(x.notice_ug, x.notice_zh)), "license", license,
                "is_favorite", r.user != null && r.user.favRestaurants.contains(x.id) ? 1 : 0, "shipment", x.shipment,
                "is_resting", x.is_resting);
    }

    private Map<String, Object> cartItem(Food f, String lang) {
        return m("id", f.id, "type_id", f.type, "name", f.name(lang), "image", abs(f.image), "price", f.price,
                "origin_price", f.origin(), "has_foods_pries", f.discounted() ? 1 : 0, "lunch_box_fee", f.lunch_box_fee,
                "begin_time", f.r.open_time, "end_time", f.r.close_time, "state", f.state, "month_order_count", f.sold,
                "profit", money(f.origin() - f.price), "isSelectFood", 0, "star_avg", d.starAvg(f.id));
    }

    private Object menu(Req r) {
        Restaurant x = restaurant(r, r.i("restaurant_id", 0));
        Building b = building(r, false);
        List<Object> foods = new ArrayList<>(), types = new ArrayList<>();
        for (Food f : x.foods) {
            foods.add(cartItem(f, r.lang));
        }
        for (Named t : x.types) {
            types.add(m("name", t.name(r.lang), "id", t.id));
        }
        return m("id", x.id, "name", x.name(r.lang), "logo", abs(x.logo), "category_id", x.category_id,
                "distribution", x.delivers(b) ? m("shipment", x.shipment) : null, "is_resting", x.is_resting,
                "notice", m("title", x.name(r.lang), "content", r.t(x.notice_ug, x.notice_zh)), "foods", foods, "food_type", types);
    }

    /** The restaurant's foods (restaurant_id, else the restaurant of food_id), for the older canteen screen. */
    private Object canteenFoods(Req r) {
        Restaurant x = r.i("restaurant_id", 0) > 0 ? restaurant(r, r.i("restaurant_id", 0)) : food(r, r.i("food_id", 0)).r;
        List<Object> data = new ArrayList<>();
        for (Food f : x.foods) {
            data.add(m("id", f.id, "title", f.name(r.lang)));
        }
        return m("data", data);
    }

    private Object foodDetail(Req r) {
        Food f = food(r, r.i("food_id", 0));
        return m("id", f.id, "name", f.name(r.lang), "image", abs(f.image), "price", f.price, "origin_price", f.origin(),
                "has_foods_pries", f.discounted() ? 1 : 0, "isFavorite", r.user != null && r.user.favFoods.contains(f.id) ? 1 : 0,
                "share_url", url() + "share/food/" + f.id, "food_begin_time", f.r.open_time, "food_end_time", f.r.close_time,
                "end_time", f.r.close_time, "state", f.state == 1 ? 1 : 2, "star_avg", d.starAvg(f.id),
                "description", f.description_ug == null ? r.t(f.r.description_ug, f.r.description_zh) : r.t(f.description_ug, f.description_zh),
                "restaurant_id", f.r.id, "restaurant_name", f.r.name(r.lang), "lunch_box_fee", f.lunch_box_fee,
                "month_order_count", f.sold, "type_id", f.type);
    }

    private List<Food> foodsFor(Building b) {
        List<Food> out = new ArrayList<>();
        for (Restaurant x : restaurantsFor(b)) {
            out.addAll(x.foods);
        }
        return out;
    }

    /** Dish kinds grouped (FoodFragment): each kind with its lowest price among the foods the building can order. */
    private Object foodGroups(Req r) {
        List<Food> foods = foodsFor(building(r, false));
        List<Object> groups = new ArrayList<>();
        for (KindGroup g : d.kind_groups) {
            List<Object> kinds = new ArrayList<>();
            for (Named k : g.kinds) {
                Food cheapest = null;
                for (Food f : foods) {
                    if (f.kind == k.id && f.state == 1 && (cheapest == null || f.price < cheapest.price)) {
                        cheapest = f;
                    }
                }
                if (cheapest != null) {
                    kinds.add(m("id", k.id, "name", k.name(r.lang), "image", url() + "img/kind" + k.id + ".png",
                            "price", cheapest.price, "restaurant_id", cheapest.r.id));
                }
            }
            if (!kinds.isEmpty()) {
                groups.add(m("id", g.id, "name", g.name(r.lang), "foods", kinds));
            }
        }
        return page(groups, r, "items");
    }

    private Map<String, Object> foodItem(Food f, String lang) {
        return m("id", f.id, "food_id", f.id, "name", f.name(lang), "food_name", f.name(lang), "image", abs(f.image),
                "price", f.price, "origin_price", f.origin(), "category_id", f.r.category_id, "restaurant_id", f.r.id,
                "restaurant_name", f.r.name(lang), "star_avg", d.starAvg(f.id));
    }

    private Object foodsOfKind(Req r) {
        int kind = r.i("id", 0);
        List<Object> items = new ArrayList<>();
        for (Food f : d.foods.values()) {
            if (f.kind == kind) {
                items.add(foodItem(f, r.lang));
            }
        }
        return page(items, r, "items", r.p.containsKey("page") ? d.settings.per_page : Math.max(1, items.size())); // the screen asks once, without a page
    }

    private Object shake(Req r) {
        List<Food> foods = new ArrayList<>();
        for (Food f : foodsFor(building(r, false))) {
            if (f.state == 1 && f.r.is_resting == 0) {
                foods.add(f);
            }
        }
        r.missing(foods.isEmpty(), "تاماق يوق", "没有可点的菜");
        return foodItem(foods.get(RANDOM.nextInt(foods.size())), r.lang);
    }

    private Object discounts(Req r) {
        List<Food> foods = new ArrayList<>();
        for (Food f : foodsFor(building(r, false))) {
            if (f.discounted()) {
                foods.add(f);
            }
        }
        foods.sort(Comparator.comparingDouble(f -> f.price - f.origin_price));
        List<Object> items = new ArrayList<>();
        for (Food f : foods) {
            items.add(foodItem(f, r.lang));
        }
        return page(items, r, "items");
    }

    private Object search(Req r) {
        String key = r.s("key");
        int cat = r.i("category_id", 0);
        Set<Integer> cats = new LinkedHashSet<>();
        List<Object> items = new ArrayList<>();
        for (Restaurant x : d.restaurants) {
            List<Object> foods = new ArrayList<>();
            for (Food f : x.foods) {
                if (!key.isEmpty() && f.matches(key)) {
                    foods.add(m("id", f.id, "name", f.name(r.lang), "image", abs(f.image), "price", f.price));
                }
            }
            if (key.isEmpty() || (foods.isEmpty() && !x.matches(key))) {
                continue;
            }
            cats.add(x.category_id);
            if (cat == 0 || x.category_id == cat) {
                items.add(m("id", x.id, "name", x.name(r.lang), "logo", abs(x.logo), "category_id", x.category_id,
                        "active", false, "foods", foods));
            }
        }
        List<Object> category = new ArrayList<>();
        for (Category c : d.categories) {
            if (cats.contains(c.id)) {
                category.add(m("id", c.id, "name", c.name(r.lang)));
            }
        }
        return m("category", category, "search_data", page(items, r, "items"));
    }

    private Object suggest(Req r) {
        String key = r.s("key");
        Set<String> words = new LinkedHashSet<>();
        List<Named> all = new ArrayList<>(d.restaurants);
        for (KindGroup g : d.kind_groups) {
            all.addAll(g.kinds);
        }
        all.addAll(d.foods.values());
        if (key.isEmpty()) { // no key yet: the most ordered foods
            all = new ArrayList<>(d.foods.values());
            all.sort(Comparator.comparingInt(f -> -((Food) f).sold));
        }
        for (Named n : all) {
            if ((key.isEmpty() || n.matches(key)) && words.size() < 10) {
                words.add(n.name(r.lang));
            }
        }
        return m("words", new ArrayList<>(words));
    }

    // ---- favourites

    private Object favorite(Req r, boolean food, boolean add) {
        User u = r.login();
        int id = food ? food(r, r.i("food_id", 0)).id : restaurant(r, r.i("restaurant_id", 0)).id;
        Set<Integer> set = food ? u.favFoods : u.favRestaurants;
        if (add) {
            set.add(id);
        } else {
            set.remove(id);
        }
        return new Msg(add ? r.t("ساقلاندى", "已收藏") : r.t("ساقلاش بىكار قىلىندى", "已取消收藏"), null);
    }

    private Object favoriteFoods(Req r) {
        User u = r.login();
        List<Object> items = new ArrayList<>();
        for (int id : u.favFoods) {
            items.add(foodItem(d.foods.get(id), r.lang));
        }
        Collections.reverse(items);
        return m("food_total", items.size(), "foodList", page(items, r, "items"));
    }

    private Object favoriteRestaurants(Req r) {
        User u = r.login();
        List<Object> items = new ArrayList<>();
        for (int id : u.favRestaurants) {
            items.add(restaurantItem(d.restaurant(id), null, r.lang));
        }
        Collections.reverse(items);
        return page(items, r, "items");
    }

    /** Both kinds of favourites at once (the older collection screen). */
    private Object collection(Req r) {
        User u = r.login();
        List<Object> dinners = new ArrayList<>(), restaurants = new ArrayList<>();
        for (int id : u.favFoods) {
            Food f = d.foods.get(id);
            dinners.add(m("id", f.id, "name", f.name(r.lang), "image", abs(f.image), "price", f.price));
        }
        for (int id : u.favRestaurants) {
            Restaurant x = d.restaurant(id);
            restaurants.add(m("id", x.id, "name", x.name(r.lang), "logo", abs(x.logo)));
        }
        return m("dinners", dinners, "restaurants", restaurants);
    }

    // ---- addresses

    private Map<String, Object> addressJson(Address a, Restaurant forRestaurant, String lang) {
        Building b = d.buildings.get(a.buildingId);
        Map<String, Object> out = m("id", a.id, "name", a.name, "tel", a.tel, "building_id", b.id, "building_name", b.name(lang),
                "address", a.address, "state", forRestaurant == null || forRestaurant.delivers(b) ? 1 : 0);
        Map<String, Object> pl = place(b, lang);
        pl.remove("id");
        pl.remove("building_name");
        out.putAll(pl);
        return out;
    }

    private Address ownAddress(Req r, int id) {
        int uid = r.login().id;
        Address a = d.addresses.get(id);
        r.missing(a == null || a.userId != uid, "ئادرېس تېپىلمىدى", "地址不存在");
        return a;
    }

    private Object addressList(Req r) {
        User u = r.login();
        Restaurant x = r.i("restaurant_id", 0) > 0 ? restaurant(r, r.i("restaurant_id", 0)) : null;
        List<Object> items = new ArrayList<>();
        for (Address a : d.addresses.values()) {
            if (a.userId == u.id) {
                items.add(addressJson(a, x, r.lang));
            }
        }
        Collections.reverse(items);
        int per = Math.max(1, r.i("limit", d.settings.per_page)), page = Math.max(1, r.i("page", 1));
        int from = Math.min(items.size(), (page - 1) * per);
        return items.subList(from, Math.min(items.size(), from + per));
    }

    private Object saveAddress(Req r, Address a) {
        User u = r.login();
        Building b = building(r, true);
        r.refuse(r.s("name").isEmpty() || r.s("address").isEmpty(), "ئىسىم ۋە ئادرېسنى تولدۇرۇڭ", "请填写姓名和详细地址");
        r.refuse(!r.s("tel").matches("1\\d{10}|0\\d{2,3}-?\\d{7,8}"), "تېلېفون نومۇرى خاتا", "电话号码不正确");
        if (a == null) {
            a = new Address();
            a.id = d.newId();
            a.userId = u.id;
            d.addresses.put(a.id, a);
        }
        a.name = r.s("name");
        a.tel = r.s("tel");
        a.buildingId = b.id;
        a.address = r.s("address");
        return new Msg(r.t("ساقلاندى", "已保存"), addressJson(a, null, r.lang));
    }

    // ---- users, SMS login, balance and points

    private Object sendCode(Req r) {
        String phone = r.s("mobile");
        r.refuse(!phone.matches("1\\d{10}"), "تېلېفون نومۇرى خاتا", "手机号不正确");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + d.settings.sms_ttl_minutes * 60000L), "0"});
        // The code is only printed to standard output and kept in CODES, where lastCode reads it
        // back. No text message goes to the phone, although this endpoint stands for the backend's
        // SMS sending.
        System.out.println("SMS code for " + phone + ": " + code);
        return new Msg(r.t("دەلىللەش كودى ئەۋەتىلدى", "验证码已发送"), null);
    }

    private Map<String, Object> token(User u) {
        String t = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        // The token stays valid as long as this process runs, because nothing ever removes it from
        // d.tokens or checks its age, even though the answer gives expires_in as 30 days.
        d.tokens.put(t, u);
        return m("access_token", t, "token_type", "Bearer", "expires_in", 30 * 24 * 3600);
    }

    /** Refuses a code that is not the phone's last one, is used or has expired; else uses it up. */
    private void useCode(Req r) {
        String[] c = CODES.get(r.s("mobile"));
        boolean valid = c != null && c[0].equals(r.s("code")) && c[2].equals("0") && System.currentTimeMillis() < Long.parseLong(c[1]);
        r.refuse(!valid, "دەلىللەش كودى خاتا ياكى ۋاقتى ئۆتكەن", "验证码错误或已过期");
        c[2] = "1";
    }

    private User userOf(String phone) {
        for (User x : d.users.values()) {
            if (x.mobile.equals(phone)) {
                return x;
            }
        }
        return null;
    }

    private Object login(Req r) {
        String phone = r.s("mobile");
        useCode(r);
        User u = userOf(phone);
        if (u == null) {
            u = new User();
            u.id = d.newId();
            u.mobile = phone;
            u.name = phone.substring(0, 3) + "****" + phone.substring(7);
            d.users.put(u.id, u);
            if (d.settings.new_user_money > 0) {
                addMoney(u, d.settings.new_user_money, r.t("يېڭى ئەزا سوۋغىسى", "新用户礼金"));
            }
        }
        return new Msg(r.t("كىرىش مۇۋەپپەقىيەتلىك", "登录成功"), m("tokens", token(u), "user", userJson(u)));
    }

    private Object register(Req r) {
        r.refuse(userOf(r.s("mobile")) != null, "بۇ نومۇر تىزىملىتىلغان", "该手机号已注册");
        login(r); // checks the code and makes the user that a later SMS login of this phone finds
        userOf(r.s("mobile")).password = r.s("password");
        return new Msg(r.t("تىزىملىتىش مۇۋەپپەقىيەتلىك", "注册成功"), null);
    }

    private Object resetPassword(Req r) {
        User u = userOf(r.s("mobile"));
        r.missing(u == null, "بۇ نومۇر تىزىملىتىلمىغان", "该手机号未注册");
        useCode(r);
        u.password = r.s("password");
        return new Msg(r.t("مەخپىي نومۇر ئۆزگەرتىلدى", "密码已修改"), null);
    }

    private Object messages(Req r) {
        User u = r.login();
        List<Object> list = new ArrayList<>();
        for (UserMessage x : d.messages) {
            if (x.mobile.isEmpty() || x.mobile.equals(u.mobile)) {
                list.add(m("id", x.id, "type", x.type, "title", r.t(x.title_ug, x.title_zh), "content", r.t(x.content_ug, x.content_zh),
                        "url", abs(x.url), "created_at", x.created_at));
            }
        }
        return m("message", list);
    }

    private Map<String, Object> userJson(User u) {
        City c = d.city(u.city_id);
        return m("id", u.id, "name", u.name, "mobile", u.mobile, "city_id", u.city_id, "city_name_ug", c == null ? "" : c.name_ug,
                "city_name_zh", c == null ? "" : c.name_zh, "avatar", abs(u.avatar), "gender", u.gender, "birthday", u.birthday,
                "points", u.points, "money", money(u.money), "recommend_client_point", "" + d.settings.recommend_client_point,
                "profile_point", "" + d.settings.profile_point, "contact_us", d.settings.contact_us);
    }

    private void log(List<Map<String, Object>> log, String title, String amount) {
        log.add(0, m("id", d.newId(), "title", title, "amount", amount, "created_at", now()));
    }

    private void addPoints(User u, int n, String title) {
        if (n != 0) {
            u.points += n;
            log(u.pointsLog, title, (n > 0 ? "+" : "") + n);
        }
    }

    private void addMoney(User u, double v, String title) {
        u.money = money(u.money + v);
        log(u.moneyLog, title, (v > 0 ? "+" : "") + money(v));
    }

    private Object updateUser(Req r) {
        User u = r.login();
        r.refuse(r.s("name").isEmpty(), "ئىسىمنى تولدۇرۇڭ", "请填写姓名");
        r.refuse(!r.s("birthday").isEmpty() && !r.s("birthday").matches("\\d{4}[/-]\\d{1,2}[/-]\\d{1,2}"), "تۇغۇلغان كۈن خاتا", "生日格式不正确");
        r.missing(r.i("city_id", 0) != 0 && d.city(r.i("city_id", 0)) == null, "شەھەر تېپىلمىدى", "城市不存在");
        u.name = r.s("name");
        u.gender = r.i("gender", u.gender);
        u.birthday = r.s("birthday");
        u.city_id = r.i("city_id", u.city_id);
        if (!u.profileRewarded && u.gender > 0 && !u.birthday.isEmpty() && u.city_id > 0) {
            u.profileRewarded = true;
            addPoints(u, d.settings.profile_point, r.t("ئۇچۇر تولۇقلاش مۇكاپاتى", "完善资料奖励"));
        }
        return new Msg(r.t("ساقلاندى", "已保存"), userJson(u));
    }

    private Object avatar(Req r) {
        User u = r.login();
        byte[] img = filePart(r, "avatar");
        r.refuse(img == null || img.length == 0, "رەسىم يوق", "没有图片");
        u.avatarBytes = img;
        u.avatar = "avatar/" + u.id + ".png?v=" + d.newId();
        return m("avatar", abs(u.avatar));
    }

    /** Publishes a new release of the app, as its operator would: the version answer then offers its package. */
    public void release(String version, int versionCode, String description) {
        synchronized (d) {
            d.version.des_ug = d.version.des_zh = description;
            d.version.version = version;
            d.version.version_code = versionCode;
            d.version.url = "apk/Mulazim-" + version + ".apk";
        }
    }

    /** An installable package's shape: a zip holding the manifest of that version. */
    static byte[] apk(String version, int code) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.setLevel(0); // stored as is: the manifest stays readable in the bytes
            zip.putNextEntry(new java.util.zip.ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"com.dorrorel.dinner\" android:versionCode=\"" + code + "\" android:versionName=\""
                    + version + "\"/>").getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private final List<Map<String, Object>> logs = new ArrayList<>();

    /** The feedback sent with feedback/submit (mobile, content), oldest first. */
    public List<Map<String, Object>> submittedFeedback() {
        synchronized (d) {
            return new ArrayList<>(d.feedback);
        }
    }

    /** The log files apps uploaded (tag and text), oldest first. */
    public List<Map<String, Object>> uploadedLogs() {
        synchronized (d) {
            return new ArrayList<>(logs);
        }
    }

    private Object logUpload(Req r) {
        byte[] file = filePart(r, "file"), tag = filePart(r, "tag");
        r.refuse(file == null, "خاتىرە ھۆججىتى يوق", "没有日志文件");
        logs.add(m("tag", tag == null ? "" : new String(tag, StandardCharsets.UTF_8), "text", new String(file, StandardCharsets.UTF_8)));
        return new Msg("success", null);
    }

    /** The bytes of one part of a multipart/form-data body. */
    private static byte[] filePart(Req r, String name) {
        int b = r.contentType.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String body = new String(r.body, StandardCharsets.ISO_8859_1), boundary = "--" + r.contentType.substring(b + 9).replace("\"", "");
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head > 0 && part.substring(0, head).contains("name=\"" + name + "\"")) {
                String data = part.substring(head + 4);
                return (data.endsWith("\r\n") ? data.substring(0, data.length() - 2) : data).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    private Object share(Req r) {
        User u = r.login();
        String today = LocalDate.now(ZONE).toString();
        if (!today.equals(u.lastShareDay)) {
            u.lastShareDay = today;
            addPoints(u, d.settings.share_point, r.t("ھەمبەھىرلەش مۇكاپاتى", "分享奖励"));
        }
        return new Msg(r.t("ھەمبەھىرلەندى", "分享成功"), null);
    }

    private Object coinLog(Req r) {
        User u = r.login();
        Map<String, Object> out = page(u.moneyLog, r, "accounting_logs");
        out.put("money", money(u.money));
        return out;
    }

    private Object pointsLog(Req r) {
        User u = r.login();
        Map<String, Object> out = page(u.pointsLog, r, "points_log");
        out.put("points", u.points);
        out.put("point_exchange_rate", "" + d.settings.point_exchange_rate);
        return out;
    }

    private Object exchange(Req r) {
        User u = r.login();
        int n = r.i("amount", 0), rate = d.settings.point_exchange_rate;
        r.refuse(n < rate, "ئەڭ ئاز " + rate + " نومۇر ئالماشتۇرغىلى بولىدۇ", "至少兑换" + rate + "积分");
        r.refuse(n > u.points, "نومۇر يېتەرلىك ئەمەس", "积分不足");
        addPoints(u, -n, r.t("نومۇر ئالماشتۇرۇش", "积分兑换"));
        addMoney(u, (double) n / rate, r.t("نومۇر ئالماشتۇرۇش", "积分兑换"));
        return new Msg(r.t("ئالماشتۇرۇلدى", "兑换成功"), userJson(u));
    }

    // ---- orders and payment

    static final String[][] STATES = {{"", ""}, {"تۆلەنمىگەن", "待支付"}, {"قوبۇل قىلىندى", "已接单"},
            {"يەتكۈزۈلۈۋاتىدۇ", "配送中"}, {"تاماملاندى", "已完成"}, {"ئەمەلدىن قالدى", "已取消"}};

    /** A paid order goes out for delivery and is delivered after the minutes the settings give. */
    private Order advance(Order o) {
        long mins = o.paidAt == 0 ? 0 : (System.currentTimeMillis() - o.paidAt) / 60000;
        if (o.state == 2 || o.state == 3) {
            o.state = mins >= d.settings.minutes_to_done ? 4 : mins >= d.settings.minutes_to_send ? 3 : 2;
        }
        return o;
    }

    private Order order(Req r) {
        int uid = r.login().id;
        Order o = d.orders.get(r.i("order_id", 0));
        r.missing(o == null || o.deleted || o.userId != uid, "زاكاز تېپىلمىدى", "订单不存在");
        return advance(o);
    }

    /** Half-hour delivery slots in opening hours (local time); later than 30 minutes from now is orderable, or all when today's are over. */
    private List<Object> slots(Restaurant x, int shiftHours) {
        LocalTime open = LocalTime.parse(x.open_time), close = LocalTime.parse(x.close_time), limit = LocalTime.now(ZONE).plusMinutes(30);
        List<LocalTime> times = new ArrayList<>();
        LocalTime t = open.withMinute(open.getMinute() < 30 ? 30 : 0).plusHours(open.getMinute() < 30 ? 0 : 1);
        while (!t.isAfter(close) && !t.isBefore(open)) {
            times.add(t);
            t = t.plusMinutes(30);
            if (t.equals(LocalTime.MIDNIGHT)) {
                break;
            }
        }
        boolean anyToday = false;
        for (LocalTime x1 : times) {
            anyToday |= x1.isAfter(limit);
        }
        List<Object> out = new ArrayList<>();
        for (LocalTime x1 : times) {
            out.add(m("time", x1.minusHours(shiftHours).toString(), "state", x.is_resting == 0 && (!anyToday || x1.isAfter(limit)) ? 1 : 0));
        }
        return out;
    }

    private Object prepare(Req r) {
        User u = r.login();
        Restaurant x = restaurant(r, r.i("restaurant_id", 0));
        for (int i = 0; !r.s("foods_id[" + i + "]").isEmpty(); i++) {
            Food f = food(r, r.i("foods_id[" + i + "]", 0));
            r.refuse(f.r != x, "بۇ تاماق بۇ ئاشخانىنىڭ ئەمەس", "该菜品不属于此餐厅");
        }
        Address best = null;
        for (Order o : d.orders.values()) { // the address used last for this kind of order, else the first usable one
            Address a = d.addresses.get(o.addressId);
            if (o.userId == u.id && o.delivery && a != null && x.delivers(d.buildings.get(a.buildingId))) {
                best = a;
            }
        }
        int building = r.i("building_id", 0); // the building the user just chose an address in comes first
        for (Address a : d.addresses.values()) {
            if (a.userId == u.id && x.delivers(d.buildings.get(a.buildingId))
                    && (best == null || a.buildingId == building && best.buildingId != building)) {
                best = a;
            }
        }
        Map<String, Object> addr = best == null ? null : m("address_id", best.id, "name", best.name, "tel", best.tel,
                "building_id", best.buildingId, "building_name", d.buildings.get(best.buildingId).name(r.lang), "address", best.address);
        return m("address", addr, "cst", slots(x, 0), "xjt", slots(x, 2), "shipment", x.shipment);
    }

    private Object createOrder(Req r, Order from) {
        User u = r.login();
        Order o = new Order();
        Restaurant x = restaurant(r, from != null ? from.restaurantId : r.i("restaurant_id", 0));
        r.refuse(x.is_resting == 1, "ئاشخانا ھازىر ئارام ئېلىۋاتىدۇ", "餐厅休息中");
        if (from != null) {
            o.foods.putAll(from.foods);
            o.delivery = from.delivery;
            o.addressId = from.addressId;
            o.name = from.name;
            o.mobile = from.mobile;
            o.buildingId = from.buildingId;
            o.timezone = from.timezone;
            o.description = from.description;
            o.bookingTime = null;
            for (Object s : slots(x, 0)) {
                if (o.bookingTime == null && (int) ((Map<?, ?>) s).get("state") == 1) {
                    o.bookingTime = (String) ((Map<?, ?>) s).get("time");
                }
            }
        } else {
            for (int i = 0; !r.s("foods[" + i + "][id]").isEmpty(); i++) {
                int count = r.i("foods[" + i + "][count]", 0);
                if (count > 0) {
                    o.foods.merge(r.i("foods[" + i + "][id]", 0), count, Integer::sum);
                }
            }
            o.delivery = r.p.containsKey("address_id");
            o.addressId = r.i("address_id", 0);
            o.name = r.s("name");
            o.mobile = r.s("mobile");
            o.buildingId = r.i("building_id", 0);
            o.timezone = r.s("timezone").isEmpty() ? "CST" : r.s("timezone");
            o.description = r.s("description");
            o.bookingTime = r.s("booking_time");
        }
        r.refuse(o.foods.isEmpty(), "تاماق تاللاڭ", "请选择菜品");
        r.refuse(o.bookingTime == null || !o.bookingTime.matches("\\d{1,2}:\\d{2}(:\\d{2})?"), "ۋاقىت تاللاڭ", "请选择送餐时间");
        if (o.delivery) {
            Address a = ownAddress(r, o.addressId);
            Building b = d.buildings.get(a.buildingId);
            r.refuse(!x.delivers(b), "بۇ ئادرېسقا يەتكۈزۈلمەيدۇ", "该地址不在配送范围内");
            o.name = a.name;
            o.mobile = a.tel;
            o.buildingId = b.id;
            o.address = b.name(r.lang) + " " + a.address;
            o.shipment = x.shipment;
        } else if (o.name.isEmpty() || !o.mobile.matches("1\\d{10}")) {
            throw r.bad("ئىسىم ۋە تېلېفون نومۇرىنى توغرا تولدۇرۇڭ", "请正确填写姓名和手机号");
        }
        for (Map.Entry<Integer, Integer> e : o.foods.entrySet()) {
            Food f = food(r, e.getKey());
            r.refuse(f.r != x || f.state != 1, f.name(r.lang) + " " + r.t("زاكاز قىلغىلى بولمايدۇ", "不可下单"), f.name(r.lang) + " 不可下单");
            o.foodsPrice += f.price * e.getValue();
            o.lunchBoxFee += f.lunch_box_fee * e.getValue();
        }
        o.foodsPrice = money(o.foodsPrice);
        o.lunchBoxFee = money(o.lunchBoxFee);
        o.total = money(o.foodsPrice + o.lunchBoxFee + o.shipment);
        o.id = d.newId();
        o.userId = u.id;
        o.restaurantId = x.id;
        o.createdAt = now();
        d.orders.put(o.id, o);
        return new Msg(r.t("زاكاز قىلىندى", "下单成功"), payOptions(o, u, r.lang));
    }

    private Map<String, Object> payOptions(Order o, User u, String lang) {
        List<Object> types = new ArrayList<>();
        int choose = u.money >= o.total ? 3 : 5;
        for (PayType t : d.pay_types) {
            types.add(m("id", t.id, "type", t.type, "name", t.name(lang), "icon", abs(t.icon), "choose_this", t.id == choose ? 1 : 0));
        }
        return m("order_id", o.id, "price", o.total, "foods_price", o.foodsPrice, "lunch_box_fee", o.lunchBoxFee,
                "shipment", o.shipment, "paytype", types, "user_mony", money(u.money), "is_black", 0, "online_pay_count", 0);
    }

    private Order unpaid(Req r) {
        Order o = order(r);
        r.refuse(o.state != 1, "بۇ زاكاز تۆلەنگەن ياكى ئەمەلدىن قالغان", "该订单已支付或已取消");
        return o;
    }

    private Object payFromBalance(Req r, Order o, int payId) {
        User u = r.login();
        r.refuse(u.money < o.total, "قالدۇق پۇل يېتەرلىك ئەمەس", "余额不足");
        addMoney(u, -o.total, r.t("زاكاز ھەققى", "订单支付") + " #" + o.id);
        o.state = 2;
        o.paidAt = System.currentTimeMillis();
        o.payId = payId;
        o.pointsGiven = (int) (o.total * d.settings.points_per_yuan);
        addPoints(u, o.pointsGiven, r.t("زاكاز نومۇرى", "订单积分") + " #" + o.id);
        return new Msg(r.t("تۆلەندى", "支付成功"), m("order_id", o.id, "state", o.state, "money", money(u.money), "points", u.points));
    }

    private Object pay(Req r) throws Exception {
        Order o = unpaid(r);
        switch (r.i("pay_id", 0)) {
            case 3: return payFromBalance(r, o, 3);
            case 4: return payPage(r, o.id, o.total, false);
            case 5: return weChat(o.id, o.total);
            default: throw r.bad("تۆلەش ئۇسۇلى خاتا", "支付方式不正确");
        }
    }

    private Object cashPay(Req r) {
        Order o = unpaid(r);
        switch (r.i("pay_id", 0)) {
            case 1:
                o.state = 2;
                o.paidAt = System.currentTimeMillis();
                o.payId = 1;
                return new Msg(r.t("يەتكۈزۈپ بەرگەندە نەق پۇل تۆلەڭ", "货到付款，下单成功"), m("order_id", o.id, "state", o.state));
            case 2: return payFromBalance(r, o, 2);
            default: throw r.bad("تۆلەش ئۇسۇلى خاتا", "支付方式不正确");
        }
    }

    /** WeChat prepay data made up from the order; nothing here marks anything paid. */
    private Object weChat(int id, double total) throws Exception {
        Map<String, String> p = new TreeMap<>();
        p.put("appid", "wxstub00000000001");
        p.put("partnerid", "1900000109");
        p.put("prepayid", "wx" + LocalDateTime.now(ZONE).format(DateTimeFormatter.ofPattern("ddHHmmss")) + String.format("%010d", id) + Math.round(total * 100));
        p.put("noncestr", Long.toHexString(RANDOM.nextLong()));
        p.put("timestamp", "" + System.currentTimeMillis() / 1000);
        p.put("package", "Sign=WXPay");
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            s.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest((s + "key=stubserverkey").getBytes(StandardCharsets.UTF_8));
        StringBuilder sign = new StringBuilder();
        for (byte b : md5) {
            sign.append(String.format("%02X", b));
        }
        Map<String, Object> out = new LinkedHashMap<>(p);
        out.put("sign", sign.toString());
        return out;
    }

    /** The web pay page: shows the amount; online payment is not reachable here, so it can only report "not paid". */
    private Object payPage(Req r, int id, double total, boolean recharge) {
        String msg = r.t("توردا تۆلەش ئۇلىنالمىدى", "无法连接在线支付");
        return ("<html><head><meta charset='utf-8'></head><body style='font-size:18px;text-align:center'>"
                + "<h3>" + (recharge ? r.t("قالدۇق پۇل تولۇقلاش", "充值") : r.t("زاكاز", "订单") + " #" + id) + "</h3>"
                + "<p>" + money(total) + " ¥</p><p>" + msg + "</p>"
                + "<button onclick=\"window.demo&&demo.payMethod('0','" + id + "','" + msg + "')\">OK</button></body></html>");
    }

    private Object orderList(Req r) {
        User u = r.login();
        List<Object> items = new ArrayList<>();
        List<Order> list = new ArrayList<>(d.orders.values());
        Collections.reverse(list);
        for (Order o : list) {
            advance(o);
            if (o.userId == u.id && !o.deleted && (r.s("date").isEmpty() || o.createdAt.startsWith(r.s("date")))) {
                Restaurant x = d.restaurant(o.restaurantId);
                items.add(m("id", o.id, "restaurant_id", x.id, "restaurant_name", x.name(r.lang), "restaurant_logo", abs(x.logo),
                        "price", o.total, "state", o.state, "state_name", STATES[o.state]["zh".equals(r.lang) ? 1 : 0],
                        "created_at", o.createdAt, "commented", o.commented ? 1 : 0));
            }
        }
        return page(items, r, "items");
    }

    private Object orderDetail(Req r) {
        Order o = order(r);
        Restaurant x = d.restaurant(o.restaurantId);
        List<Object> foods = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : o.foods.entrySet()) {
            Food f = d.foods.get(e.getKey());
            foods.add(m("food_id", f.id, "name", f.name(r.lang), "image", abs(f.image), "price", f.price, "original_price", f.origin(),
                    "number", e.getValue(), "lunch_box_fee", f.lunch_box_fee));
        }
        return m("id", o.id, "category_id", x.category_id, "restaurant_id", x.id, "restaurant_name", x.name(r.lang),
                "restaurant_logo", abs(x.logo), "name", o.name, "mobile", o.mobile, "address", o.address,
                "admin_phone", o.delivery ? d.settings.sender_phone : null, "restaurant_phone", x.phone,
                "service_phone", d.settings.service_phone, "state", o.state, "state_name", STATES[o.state]["zh".equals(r.lang) ? 1 : 0],
                "pay_id", o.payId, "price", o.total, "foods_price", o.foodsPrice, "lunch_box_fee", o.lunchBoxFee,
                "shipment", o.shipment, "booking_time", o.bookingTime, "timezone", o.timezone, "description", o.description,
                "created_at", o.createdAt, "commented", o.commented ? 1 : 0, "order_detail", m("foods", foods));
    }

    private Object cancelOrder(Req r) {
        Order o = order(r);
        r.refuse((o.state != 1 && o.state != 2) || o.commented, "بۇ زاكازنى ئەمەلدىن قالدۇرغىلى بولمايدۇ", "该订单无法取消");
        if (o.state == 2 && (o.payId == 2 || o.payId == 3)) {
            addMoney(r.user, o.total, r.t("زاكاز قايتۇرۇلدى", "订单退款") + " #" + o.id);
            addPoints(r.user, -o.pointsGiven, r.t("زاكاز قايتۇرۇلدى", "订单退款") + " #" + o.id);
        }
        o.state = 5;
        return new Msg(r.t("ئەمەلدىن قالدۇرۇلدى", "订单已取消"), m("order_id", o.id, "state", o.state));
    }

    private Object deleteOrder(Req r) {
        Order o = order(r);
        r.refuse(o.state == 2 || o.state == 3, "داۋاملىشىۋاتقان زاكازنى ئۆچۈرگىلى بولمايدۇ", "进行中的订单不能删除");
        o.deleted = true;
        return new Msg(r.t("ئۆچۈرۈلدى", "已删除"), null);
    }

    private Object comment(Req r) {
        Order o = order(r);
        r.refuse(o.state < 2 || o.state > 4 || o.commented, "بۇ زاكازغا باھا بەرگىلى بولمايدۇ", "该订单不能评价");
        Map<String, Object> c = m("order_id", o.id, "user_id", o.userId, "taste", r.i("taste", 5), "hygiene", r.i("hygiene", 5),
                "speed", r.i("speed", 5), "package", r.i("package", 5), "created_at", now());
        for (int i = 0; !r.s("foods[" + i + "][id]").isEmpty(); i++) {
            int id = r.i("foods[" + i + "][id]", 0), star = Math.max(1, Math.min(5, r.i("foods[" + i + "][star]", 5)));
            if (o.foods.containsKey(id)) {
                d.foodStars.computeIfAbsent(id, k -> new ArrayList<>()).add(star);
            }
        }
        d.comments.add(c);
        o.commented = true;
        return new Msg(r.t("باھا بېرىلدى", "评价成功"), null);
    }

    private Object payChannels(Req r) {
        List<Object> out = new ArrayList<>();
        for (PayType t : d.pay_types) {
            if (d.recharge_channels.contains(t.id)) {
                out.add(m("id", t.id, "name", t.name(r.lang), "icon", abs(t.icon)));
            }
        }
        return out;
    }

    /** A top-up waits for the payment channel, which is not reachable here: it is recorded, never credited. */
    private Object recharge(Req r) throws Exception {
        User u = r.login();
        int fen = r.i("amount", 0), payId = r.i("pay_id", 0);
        r.refuse(fen <= 0, "سومما خاتا", "金额不正确");
        int id = d.newId();
        d.recharges.add(m("id", id, "user_id", u.id, "amount", fen / 100.0, "pay_id", payId, "state", 0, "created_at", now()));
        switch (payId) {
            case 3: return id;
            case 4: return payPage(r, id, fen / 100.0, true);
            case 5: return weChat(id, fen / 100.0);
            default: throw r.bad("تۆلەش ئۇسۇلى خاتا", "支付方式不正确");
        }
    }

    // ---- feedback, stores, help, pages

    private Object feedList(Req r) {
        User u = r.login();
        List<Map<String, Object>> all = new ArrayList<>(u.feed);
        Collections.reverse(all); // page 1 = newest messages, each page in time order
        Map<String, Object> out = page(all, r, "items");
        Collections.reverse((List<?>) out.get("items"));
        out.put("avatar", url() + "img/service.png");
        out.put("user_avatar", abs(u.avatar));
        return out;
    }

    private Object feedSend(Req r) {
        User u = r.login();
        r.refuse(r.s("content").isEmpty(), "مەزمۇن يوق", "内容不能为空");
        u.feed.add(m("type", 1, "content", r.s("content"), "time", now(), "state", 1));
        return new Msg(r.t("ئەۋەتىلدى", "已发送"), null);
    }

    private Object feedbackSubmit(Req r) {
        r.refuse(r.s("content").isEmpty() || r.s("mobile").isEmpty(), "تېلېفون ۋە مەزمۇننى تولدۇرۇڭ", "请填写电话和内容");
        d.feedback.add(m("mobile", r.s("mobile"), "content", r.s("content"), "user_id", r.user == null ? 0 : r.user.id, "time", now()));
        return new Msg(r.t("پىكرىڭىزگە رەھمەت", "感谢您的反馈"), m());
    }

    private Object storeOptions(Req r) {
        List<Object> license = new ArrayList<>(), business = new ArrayList<>();
        for (Named n : d.store_options.license) {
            license.add(m("id", n.id, "name", n.name(r.lang), "selected", false));
        }
        for (Named n : d.store_options.business) {
            business.add(m("id", n.id, "name", n.name(r.lang), "selected", false));
        }
        return m("license", license, "business", business);
    }

    private Object addStore(Req r) {
        List<Integer> licenses = new ArrayList<>();
        for (String s : r.s("license_ids").split("[،,]")) {
            if (s.trim().matches("\\d+")) {
                licenses.add(Integer.parseInt(s.trim()));
            }
        }
        if (d.city(r.i("city_id", 0)) == null || r.s("name").isEmpty() || r.s("address").isEmpty() || r.s("user_name").isEmpty()
                || licenses.isEmpty() || r.i("type_id", 0) == 0) {
            throw r.bad("ئۇچۇرنى تولۇق تولدۇرۇڭ", "请填写完整信息");
        }
        r.refuse(!r.s("mobile").matches("1\\d{10}|0\\d{2,3}-?\\d{7,8}"), "تېلېفون نومۇرى خاتا", "电话号码不正确");
        d.storeApplications.add(m("id", d.newId(), "city_id", r.i("city_id", 0), "name", r.s("name"), "address", r.s("address"),
                "type_id", r.i("type_id", 0), "license_ids", licenses, "user_name", r.s("user_name"), "mobile", r.s("mobile"), "time", now()));
        return new Msg(r.t("ئىلتىماسىڭىز تاپشۇرۇلدى", "申请已提交"), null);
    }

    private Help help(int id) {
        for (Help h : d.help) {
            if (h.id == id) {
                return h;
            }
        }
        throw new Fail(404, "no help item " + id);
    }

    private Object helpList(Req r) {
        List<Object> items = new ArrayList<>();
        for (Help h : d.help) {
            items.add(m("id", h.id, "title", r.t(h.title_ug, h.title_zh), "url", url() + "page/help/" + h.id));
        }
        return m("items", items);
    }

    private Object helpFeedback(Req r) {
        Help h = help(r.i("id", 0));
        if (r.i("understood", 1) == 1) {
            h.understood++;
        } else {
            h.notUnderstood++;
        }
        return new Msg(r.t("رەھمەت", "谢谢"), m("understood", h.understood, "not_understood", h.notUnderstood));
    }

    private static Html htmlPage(String title, String body, String lang) {
        return new Html("<html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'><title>" + title
                + "</title></head><body dir='" + ("zh".equals(lang) ? "ltr" : "rtl") + "'><h3>" + title + "</h3><p>" + body + "</p></body></html>");
    }

    /** A small solid picture whose colour follows its name, for every image path the data names. */
    private static byte[] image(String path) throws Exception {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((path.hashCode() & 0xffff) / 65535f, 0.45f, 0.9f);
        int rgb = c.getRGB();
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                img.setRGB(x, y, (x < 4 || y < 4 || x > 91 || y > 91) ? c.darker().getRGB() : rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
