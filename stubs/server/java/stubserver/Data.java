// Stand-in for the app's backend, which is not available: its seed data (data.json) and, in memory, what clients send.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Data {
    static class Named {
        int id;
        String name_ug, name_zh;

        String name(String lang) {
            return "zh".equals(lang) ? name_zh : name_ug;
        }

        boolean matches(String key) {
            String k = key.toLowerCase();
            return name_ug.toLowerCase().contains(k) || name_zh.toLowerCase().contains(k);
        }
    }

    static class Settings {
        int per_page, minutes_to_send, minutes_to_done, point_exchange_rate, points_per_yuan, profile_point, recommend_client_point, share_point, sms_ttl_minutes;
        String contact_us, service_phone, sender_phone;
        double new_user_money;
    }

    static class Version {
        String version, url, des_ug, des_zh;
        int version_code, force_update;
    }

    static class City extends Named {
        List<Area> areas;
    }

    static class Area extends Named {
        List<Street> streets;
        transient City city;
    }

    static class Street extends Named {
        List<Building> buildings;
        transient Area area;
    }

    static class Building extends Named {
        double lat, lng;
        transient Street street;
    }

    static class Category extends Named {
        String icon;
        List<Named> children;
    }

    static class KindGroup extends Named {
        List<Named> kinds;
    }

    static class Restaurant extends Named {
        int category_id, child_id, famous, is_new, is_resting;
        String logo, address_ug, address_zh, phone, open_time, close_time, notice_ug, notice_zh, description_ug, description_zh;
        double lat, lng, shipment;
        List<Integer> area_ids;
        List<Named> types;
        List<Food> foods;

        boolean delivers(Building b) {
            return b == null || area_ids.contains(b.street.area.id);
        }

        boolean discounted() {
            for (Food f : foods) {
                if (f.discounted()) {
                    return true;
                }
            }
            return false;
        }

        int sold() {
            int n = 0;
            for (Food f : foods) {
                n += f.sold;
            }
            return n;
        }
    }

    static class Food extends Named {
        int type, kind, sold, state = 1;
        double price, origin_price, lunch_box_fee;
        String image, description_ug, description_zh;
        transient Restaurant r;

        boolean discounted() {
            return origin_price > price;
        }

        double origin() {
            return discounted() ? origin_price : price;
        }
    }

    static class Advert {
        int id, area_id, link_type, link_id, store_id;
        String kind, image, link_url;
    }

    static class Help {
        int id;
        String title_ug, title_zh, body_ug, body_zh;
        transient int understood, notUnderstood;
    }

    /** A message to the user with that mobile number, or to everyone when mobile is empty. */
    static class UserMessage {
        int id;
        String mobile, type, title_ug, title_zh, content_ug, content_zh, url, created_at;
    }

    static class PayType extends Named {
        int type;
        String icon;
    }

    static class StoreOptions {
        List<Named> license, business;
    }

    // What clients send, kept in memory.
    static class User {
        int id, gender, city_id, points;
        String mobile, name, password, avatar = "", birthday = "", lastShareDay = "";
        double money;
        boolean profileRewarded;
        byte[] avatarBytes;
        final Set<Integer> favFoods = new LinkedHashSet<>(), favRestaurants = new LinkedHashSet<>();
        final List<Map<String, Object>> moneyLog = new ArrayList<>(), pointsLog = new ArrayList<>(), feed = new ArrayList<>();
    }

    static class Address {
        int id, userId, buildingId;
        String name, tel, address;
    }

    static class Order {
        int id, userId, restaurantId, addressId, buildingId, state = 1, payId, pointsGiven;
        String name, mobile, timezone, bookingTime, description, createdAt, address;
        double foodsPrice, lunchBoxFee, shipment, total;
        long paidAt;
        boolean delivery, deleted, commented;
        final Map<Integer, Integer> foods = new LinkedHashMap<>();
    }

    // seed (data.json)
    Settings settings;
    Version version;
    List<City> cities;
    List<Category> categories;
    List<KindGroup> kind_groups;
    List<Restaurant> restaurants;
    List<Advert> adverts;
    List<Help> help;
    List<UserMessage> messages;
    Map<String, String> pages;
    StoreOptions store_options;
    List<PayType> pay_types;
    List<Integer> recharge_channels;

    // runtime state
    transient Map<Integer, Building> buildings;
    transient Map<Integer, Food> foods;
    transient Map<Integer, User> users;
    transient Map<String, User> tokens;
    transient Map<Integer, Address> addresses;
    transient Map<Integer, Order> orders;
    transient Map<Integer, List<Integer>> foodStars;
    transient List<Map<String, Object>> comments, feedback, storeApplications, recharges;
    transient int nextId;

    static Data load(Path file) throws Exception {
        Data d;
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            d = new Gson().fromJson(JsonParser.parseReader(in), Data.class); // lenient: the first line is a comment
        }
        d.buildings = new LinkedHashMap<>();
        d.foods = new LinkedHashMap<>();
        for (City c : d.cities) {
            for (Area a : c.areas) {
                a.city = c;
                for (Street s : a.streets) {
                    s.area = a;
                    for (Building b : s.buildings) {
                        b.street = s;
                        d.buildings.put(b.id, b);
                    }
                }
            }
        }
        for (Restaurant r : d.restaurants) {
            for (Food f : r.foods) {
                f.r = r;
                if (f.image == null) {
                    f.image = "img/food" + f.id + ".png";
                }
                d.foods.put(f.id, f);
            }
        }
        d.users = new LinkedHashMap<>();
        d.tokens = new HashMap<>();
        d.addresses = new LinkedHashMap<>();
        d.orders = new LinkedHashMap<>();
        d.foodStars = new HashMap<>();
        d.comments = new ArrayList<>();
        d.feedback = new ArrayList<>();
        d.storeApplications = new ArrayList<>();
        d.recharges = new ArrayList<>();
        d.nextId = 1000;
        return d;
    }

    int newId() {
        return ++nextId;
    }

    Restaurant restaurant(int id) {
        for (Restaurant r : restaurants) {
            if (r.id == id) {
                return r;
            }
        }
        return null;
    }

    City city(int id) {
        for (City c : cities) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    Area area(int id) {
        for (City c : cities) {
            for (Area a : c.areas) {
                if (a.id == id) {
                    return a;
                }
            }
        }
        return null;
    }

    Street street(int id) {
        for (Building b : buildings.values()) {
            if (b.street.id == id) {
                return b.street;
            }
        }
        return null;
    }

    double starAvg(int foodId) {
        List<Integer> stars = foodStars.get(foodId);
        if (stars == null || stars.isEmpty()) {
            return 0;
        }
        double sum = 0;
        for (int s : stars) {
            sum += s;
        }
        return Math.round(sum / stars.size() * 10) / 10.0;
    }
}
