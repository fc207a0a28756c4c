/*
 * Stand-in backend (test/run support, not the app's code): search - the endpoints of
 * app.api4.SearchApi. Masters and salons found by name, skills, place (city, country, metro,
 * distance), date, price tier, work at client's and online payment, sorted and paged; top lists;
 * map coordinates; name suggestions.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SearchRoutes {
    static final int DEFAULT_LIMIT = 20;

    private SearchRoutes() {
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static void register(BackendServer s, final Store st) {
        s.route("GET", "api/v3/search/users", r -> page(r, found(st, r, "user")));
        s.route("GET", "api/v3/search/salons", r -> page(r, found(st, r, "salon")));
        s.route("GET", "api/v3/search/users/{user_id}", r -> {
            JsonObject u = st.user(r.id("user_id"));
            return foundMaster(st, u, skills(r), r.qDouble("lat"), r.qDouble("long"));
        });
        s.route("GET", "api/v3/search/salons/{salon_id}", r ->
                foundSalon(st, st.salon(r.id("salon_id")), skills(r), r.qDouble("lat"), r.qDouble("long")));

        s.route("GET", "api/v3/search/coordinates", r -> {
            JsonArray out = new JsonArray();
            for (String kind : new String[]{"user", "salon"}) {
                for (JsonObject f : found(st, r, kind)) {
                    JsonObject loc = f.get("location").isJsonObject() ? f.getAsJsonObject("location") : null;
                    if (loc == null || Store.dbl(loc, "lat") == null || Store.dbl(loc, "long") == null) continue;
                    JsonObject c = new JsonObject();
                    c.add("id", f.get("id"));
                    c.add("lat", loc.get("lat"));
                    c.add("lng", loc.get("long"));
                    c.addProperty("uid", kind + "-" + f.get("id").getAsInt());
                    c.add("price_gradation", f.get("price_gradation"));
                    c.add("price", f.get("skill_price_average"));
                    c.add("currency_id", f.get("currency_id"));
                    c.addProperty("type", kind);
                    out.add(c);
                }
            }
            return out;
        });

        // name suggestions for masters and salons
        s.route("GET", "api/v3/search", r -> {
            JsonObject out = new JsonObject();
            for (String kind : new String[]{"user", "salon"}) {
                JsonArray list = new JsonArray();
                for (JsonElement e : page(r, found(st, r, kind))) {
                    JsonObject f = e.getAsJsonObject();
                    JsonObject o = new JsonObject();
                    o.add("id", f.get("id"));
                    o.addProperty("name", kind.equals("user") ? Store.fullName(f).trim() : Store.str(f, "title"));
                    o.addProperty("type", kind.equals("user") ? "master" : "salon");
                    o.add("parent_skills", f.get("parent_skills"));
                    list.add(o);
                }
                out.add(kind.equals("user") ? "users" : "salons", list);
            }
            return out;
        });

        s.route("GET", "api/v3/top/masters", r -> Store.array(top(found(st, r, "user"))));
        s.route("GET", "api/v3/top/salons", r -> Store.array(top(found(st, r, "salon"))));
    }

    static List<JsonObject> top(List<JsonObject> all) {
        all.sort((a, b) -> {
            double ra = Store.dbl(a, "rating") == null ? 0 : Store.dbl(a, "rating");
            double rb = Store.dbl(b, "rating") == null ? 0 : Store.dbl(b, "rating");
            if (ra != rb) return Double.compare(rb, ra);
            return Store.integer(b, "feedback_count", 0) - Store.integer(a, "feedback_count", 0);
        });
        return all.size() > 10 ? new ArrayList<>(all.subList(0, 10)) : all;
    }

    static JsonArray page(Req r, List<JsonObject> all) {
        Integer limit = r.qInt("limit");
        Integer offset = r.qInt("offset");
        JsonArray out = new JsonArray();
        for (int i = offset == null ? 0 : offset; i < all.size() && out.size() < (limit == null || limit <= 0 ? DEFAULT_LIMIT : limit); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** The masters ("user") or salons matching the request's filters, sorted as asked. */
    static List<JsonObject> found(Store st, Req r, String kind) {
        String name = r.q("name");
        Map<Integer, double[]> skills = skills(r);
        List<String> uids = r.qList("uids");
        String city = r.q("city");
        String country = r.q("country");
        Integer atClient = r.qInt("is_work_at_client");
        Date date = Store.parse(r.q("date"));
        Integer metro = r.qInt("metro_station_id");
        List<Integer> tiers = r.qIntList("price_gradation");
        Double lat = r.qDouble("lat");
        Double lng = r.qDouble("long");
        Integer radius = r.qInt("radius");
        Integer online = r.qInt("online_payment_enabled");
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> candidates = new ArrayList<>();
        if (kind.equals("user")) {
            for (JsonObject u : st.users.values()) {
                if (Store.integer(u, "is_master", 0) == 1 && !st.deletedUsers.contains(u.get("id").getAsInt())) candidates.add(u);
            }
        } else {
            candidates.addAll(st.salons.values());
        }
        for (JsonObject c : candidates) {
            JsonObject f = kind.equals("user") ? foundMaster(st, c, skills, lat, lng) : foundSalon(st, c, skills, lat, lng);
            String title = kind.equals("user") ? Store.fullName(c) : Store.str(c, "title");
            JsonObject loc = f.get("location").isJsonObject() ? f.getAsJsonObject("location") : null;
            if (name != null && !name.isEmpty() && !String.valueOf(title).toLowerCase().contains(name.toLowerCase())) continue;
            if (!skills.isEmpty() && f.getAsJsonArray("selected_skills").size() == 0 && f.getAsJsonArray("selected_services").size() == 0) continue;
            if (!uids.isEmpty() && !uids.contains(kind + "-" + f.get("id").getAsInt()) && !uids.contains(f.get("id").getAsString())) continue;
            if (city != null && !city.isEmpty() && !city.equalsIgnoreCase(loc == null ? Store.str(c, "city") : Store.str(loc, "city"))
                    && !city.equalsIgnoreCase(Store.str(c, "city"))) continue;
            if (country != null && !country.isEmpty() && loc != null && Store.str(loc, "country") != null
                    && !country.equalsIgnoreCase(Store.str(loc, "country"))) continue;
            if (atClient != null && atClient == 1 && !workAtClient(c, kind)) continue;
            if (metro != null && (loc == null || Store.integer(loc, "metro_station_id", -1) != metro)) continue;
            if (!tiers.isEmpty() && !tiers.contains(Store.integer(f, "price_gradation", 0))) continue;
            if (online != null && online == 1
                    && !Store.bool(kind.equals("user") ? c.getAsJsonObject("profile") : c, "online_payment_enabled")) continue;
            if (lat != null && lng != null && radius != null && radius > 0) {
                Double d = Store.dbl(f, "distance");
                if (d == null || d > radius) continue;
            }
            if (date != null && !freeAt(st, c, kind, date)) continue;
            out.add(f);
        }
        String sort = r.q("sort");
        boolean close = r.qInt("is_close_distance") != null && r.qInt("is_close_distance") == 1;
        out.sort((a, b) -> {
            if (close || "DISTANCE".equalsIgnoreCase(sort)) {
                double da = Store.dbl(a, "distance") == null ? Double.MAX_VALUE : Store.dbl(a, "distance");
                double db = Store.dbl(b, "distance") == null ? Double.MAX_VALUE : Store.dbl(b, "distance");
                if (da != db) return Double.compare(da, db);
            }
            if ("PRICE".equalsIgnoreCase(sort)) {
                return Double.compare(Store.dbl(a, "skill_price_average") == null ? 0 : Store.dbl(a, "skill_price_average"),
                        Store.dbl(b, "skill_price_average") == null ? 0 : Store.dbl(b, "skill_price_average"));
            }
            int ma = a.getAsJsonArray("selected_skills").size() + a.getAsJsonArray("selected_services").size();
            int mb = b.getAsJsonArray("selected_skills").size() + b.getAsJsonArray("selected_services").size();
            if (ma != mb) return mb - ma;
            double ra = Store.dbl(a, "rating") == null ? 0 : Store.dbl(a, "rating");
            double rb = Store.dbl(b, "rating") == null ? 0 : Store.dbl(b, "rating");
            return Double.compare(rb, ra);
        });
        return out;
    }

    static boolean workAtClient(JsonObject c, String kind) {
        if (kind.equals("user")) return Store.integer(c.getAsJsonObject("profile"), "is_work_at_client", 0) == 1;
        return Store.bool(c.getAsJsonObject("info"), "is_work_at_client");
    }

    /** Not booked at that moment and, where a weekly time is set, working then. */
    static boolean freeAt(Store st, JsonObject c, String kind, Date date) {
        int id = c.get("id").getAsInt();
        List<Integer> masters = new ArrayList<>();
        if (kind.equals("user")) masters.add(id);
        else for (JsonObject e : st.staff(id).values()) if (Store.bool(e, "is_master")) masters.add(e.get("user_id").getAsInt());
        for (int m : masters) {
            if (SalonRoutes.firstFreeAt(st, kind.equals("user") ? -1 : id, m, date, 1) == null) continue;
            JsonObject week = st.workingTimes.get(kind + ":" + id);
            if (week == null) return true;
            java.util.Calendar cal = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
            cal.setTime(date);
            int minute = cal.get(java.util.Calendar.HOUR_OF_DAY) * 60 + cal.get(java.util.Calendar.MINUTE);
            JsonElement slots = week.get(ScheduleRoutes.DAYS[cal.get(java.util.Calendar.DAY_OF_WEEK) - 1]);
            if (slots == null || !slots.isJsonArray()) continue;
            for (JsonElement slot : slots.getAsJsonArray()) {
                JsonObject o = slot.getAsJsonObject();
                if (minute >= ScheduleRoutes.minutes(Store.str(o, "start")) && minute < ScheduleRoutes.minutes(Store.str(o, "end"))) return true;
            }
        }
        return false;
    }

    /**
     * The skills asked for as the app sends them (SearchMapPresenter.buildSkillsJson): a JSON object keyed by skill
     * id, each with the price range ("from", "to") the provider's price for it must lie in.
     */
    static Map<Integer, double[]> skills(Req r) {
        Map<Integer, double[]> out = new LinkedHashMap<>();
        String raw = r.q("skills");
        if (raw == null || !raw.trim().startsWith("{")) return out;
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(raw).getAsJsonObject().entrySet()) {
            JsonObject range = e.getValue().getAsJsonObject();
            Double from = Store.dbl(range, "from");
            Double to = Store.dbl(range, "to");
            out.put(Integer.parseInt(e.getKey()), new double[]{from == null ? 0 : from, to == null ? Double.MAX_VALUE : to});
        }
        return out;
    }

    /** Whether [key]'s price range is asked for and holds [price]. */
    private static boolean asked(Map<Integer, double[]> skills, int key, Double price) {
        double[] range = skills.get(key);
        return range != null && (price == null || price >= range[0] && price <= range[1]);
    }

    static JsonObject foundMaster(Store st, JsonObject u, Map<Integer, double[]> skills, Double lat, Double lng) {
        int id = u.get("id").getAsInt();
        JsonObject f = st.shortUser(id);
        fill(st, f, "user", id, u.get("address"), skills, lat, lng);
        f.add("online_payment_enabled", u.get("online_payment_enabled"));
        return f;
    }

    static JsonObject foundSalon(Store st, JsonObject salon, Map<Integer, double[]> skills, Double lat, Double lng) {
        int id = salon.get("id").getAsInt();
        JsonObject f = st.salonSummary(salon);
        fill(st, f, "salon", id, salon.get("location"), skills, lat, lng);
        return f;
    }

    private static void fill(Store st, JsonObject f, String kind, int id, JsonElement location, Map<Integer, double[]> skills, Double lat, Double lng) {
        Map<Integer, JsonObject> attached = st.attachedSkills(kind, id);
        JsonArray selected = new JsonArray();
        JsonArray selectedServices = new JsonArray();
        double sum = 0, catalogSum = 0;
        int n = 0;
        for (Map.Entry<Integer, JsonObject> e : attached.entrySet()) {
            Double price = Store.dbl(e.getValue(), "price");
            Double base = Store.dbl(st.skills.get(e.getKey()), "price");
            if (price != null) {
                sum += price;
                catalogSum += base == null || base == 0 ? price : base;
                n++;
            }
            // a skill asked for by itself or by its category, at a price in the range asked
            if (asked(skills, e.getKey(), price) || asked(skills, Store.integer(st.skills.get(e.getKey()), "parent_skill_id", -1), price)) {
                selected.add(e.getKey());
            }
        }
        for (JsonElement svc : st.servicesOf(kind, id)) {
            JsonObject o = svc.getAsJsonObject();
            Double price = Store.dbl(o, "price");
            if (price != null) {
                sum += price;
                catalogSum += price;
                n++;
            }
            if (asked(skills, Store.integer(o, "parent_skill_id", -1), price) || asked(skills, Store.integer(o, "id", -1), price)) selectedServices.add(o.get("id"));
        }
        f.add("selected_skills", selected);
        f.add("selected_services", selectedServices);
        f.add("skill_price_average", n == 0 ? JsonNull.INSTANCE : Store.p(Math.round(sum / n * 100) / 100.0));
        double ratio = n == 0 || catalogSum == 0 ? 1 : sum / catalogSum;
        f.addProperty("price_gradation", ratio < 0.9 ? 1 : ratio < 1.2 ? 2 : 3);
        f.add("parent_skills", ClientRoutes.parentSkills(st, attached.keySet()));
        f.add("location", location == null ? JsonNull.INSTANCE : location.deepCopy());
        JsonArray photos = new JsonArray();
        for (JsonElement w : st.portfolioOf(kind, id)) for (JsonElement img : w.getAsJsonObject().getAsJsonArray("images")) photos.add(img);
        f.add("portfolio_images", photos);
        f.add("confirmation_chance", confirmationChance(st, kind, id));
        if (lat != null && lng != null && location != null && location.isJsonObject()) {
            Double plat = Store.dbl(location.getAsJsonObject(), "lat");
            Double plng = Store.dbl(location.getAsJsonObject(), "long");
            if (plat != null && plng != null) f.addProperty("distance", Math.round(distanceKm(lat, lng, plat, plng) * 100) / 100.0);
        }
    }

    /** Share of answered bookings that were approved or held, or null before any. */
    static JsonElement confirmationChance(Store st, String kind, int id) {
        int answered = 0, confirmed = 0;
        for (JsonObject e : st.events.values()) {
            boolean mine = kind.equals("user") ? EventRoutes.masterId(e) == id : EventRoutes.salonId(e) == id;
            if (!mine) continue;
            int status = Store.integer(e, "status_id", 0);
            if (status == EventRoutes.PENDING) continue;
            answered++;
            if (status == EventRoutes.APPROVED || status == EventRoutes.COMPLETED || status == EventRoutes.DISCUSSION) confirmed++;
        }
        return answered == 0 ? JsonNull.INSTANCE : Store.p(Math.round(confirmed * 100.0 / answered) / 100.0);
    }
}
