/*
 * Stand-in backend (test/run support, not the app's code): the in-memory data of BackendServer.
 * Records are kept as JSON objects under the field names of the app's model classes
 * (their @SerializedName values), so what a caller puts in is what the app reads back.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

final class Store {
    final SecureRandom random = new SecureRandom();
    private final Map<String, Integer> counters = new HashMap<>();

    // accounts and session
    final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    final Map<String, Integer> userByPhone = new HashMap<>();
    final Set<Integer> deletedUsers = new HashSet<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, Integer> failedCodeAttempts = new HashMap<>();
    final Map<String, Integer> accessTokens = new HashMap<>();
    final Map<String, Integer> refreshTokens = new HashMap<>();
    final Map<Integer, Map<String, Integer>> deviceTokens = new HashMap<>();
    final List<JsonObject> referrals = new ArrayList<>();
    final Map<String, Long> accessTokenExpiry = new HashMap<>();
    final Map<Integer, byte[]> images = new HashMap<>();

    // catalog: skill categories (with uid) and their skills, flat by id
    final Map<Integer, JsonObject> skills = new LinkedHashMap<>();
    // attached catalog skills: "user:<id>" / "salon:<id>" -> skill id -> {price, duration}
    final Map<String, Map<Integer, JsonObject>> attached = new HashMap<>();
    // custom services by id; each holds user_id or salon_id
    final Map<Integer, JsonObject> services = new LinkedHashMap<>();
    // weekly working time by owner key, temporary (day-level) working time by owner key
    final Map<String, JsonObject> workingTimes = new HashMap<>();
    final Map<String, JsonObject> temporaryWorkingTimes = new HashMap<>();
    final List<JsonObject> metroLines = new ArrayList<>();
    // named places (country, city, address, lat, long) the geocoder knows besides users' and salons' addresses
    final List<JsonObject> places = new ArrayList<>();
    // events (app.domain.event.Event2) by id
    final Map<Integer, JsonObject> events = new LinkedHashMap<>();
    final Map<Integer, JsonObject> feedbacks = new LinkedHashMap<>();
    // favourites of a client: "master:<id>" / "salon:<id>"
    final Map<Integer, Set<String>> favourites = new HashMap<>();
    // clients of "user:<id>" / "salon:<id>": client user id -> {added_at, name}
    final Map<String, Map<Integer, JsonObject>> clients = new HashMap<>();
    final List<JsonObject> callRequests = new ArrayList<>();
    // push messages per receiving user (see Push)
    final Map<Integer, List<Map<String, String>>> pushes = new HashMap<>();
    // chats by id: sides "a"/"b" ("user:<id>"/"salon:<id>") and their messages
    final Map<Integer, JsonObject> chats = new LinkedHashMap<>();
    // adverts (app.advert.Advert) by id, and who liked them
    final Map<Integer, JsonObject> adverts = new LinkedHashMap<>();
    final Map<Integer, Set<Integer>> advertLikes = new HashMap<>();
    // payment accounts (cards) by id, each with owner user_id
    final Map<Integer, JsonObject> paymentAccounts = new LinkedHashMap<>();
    // ledger: transactions (app.payment.Transaction + owner "user:<id>"/"salon:<id>"), service charges,
    // purchases (charges paid) and salon bills
    final List<JsonObject> transactions = new ArrayList<>();
    final List<JsonObject> charges = new ArrayList<>();
    final List<JsonObject> purchases = new ArrayList<>();
    final List<JsonObject> bills = new ArrayList<>();

    // salons: records in the shape of SalonDetails; their staff: salon id -> user id -> rights
    final Map<Integer, JsonObject> salons = new LinkedHashMap<>();
    final Map<Integer, Integer> salonOwner = new HashMap<>();
    final Map<Integer, Map<Integer, JsonObject>> salonStaff = new HashMap<>();
    // pending invitations: {salon_id, user_id}
    final List<JsonObject> invitations = new ArrayList<>();
    // "user:<id>" / "salon:<id>" -> StripeAccount
    final Map<String, JsonObject> stripeAccounts = new HashMap<>();
    // portfolio works by id (app.portfolio.model.Portfolio), each with user_id or salon_id
    final Map<Integer, JsonObject> portfolio = new LinkedHashMap<>();

    Store() {
        Seed.load(this);
    }

    int next(String kind) {
        Integer n = counters.get(kind);
        n = n == null ? 1 : n + 1;
        counters.put(kind, n);
        return n;
    }

    String token() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ---- users

    JsonObject user(int id) {
        JsonObject u = users.get(id);
        if (u == null || deletedUsers.contains(id)) throw new HttpError(404, "User not found");
        return u;
    }

    JsonObject userOrNull(int id) {
        JsonObject u = users.get(id);
        return u == null || deletedUsers.contains(id) ? null : u;
    }

    /** The user with this phone, made on first sight (an SMS login creates the account). */
    JsonObject userForPhone(String phone) {
        Integer id = userByPhone.get(phone);
        if (id != null) return users.get(id);
        JsonObject u = new JsonObject();
        int newId = next("user");
        u.addProperty("id", newId);
        u.add("first_name", JsonNull.INSTANCE);
        u.add("last_name", JsonNull.INSTANCE);
        u.add("avatar", JsonNull.INSTANCE);
        u.add("big_avatar", JsonNull.INSTANCE);
        u.addProperty("phone", phone);
        u.add("rating", JsonNull.INSTANCE);
        u.addProperty("feedback_count", 0);
        u.addProperty("user_feedback_count", 0);
        u.add("user_rating", JsonNull.INSTANCE);
        u.addProperty("is_master", 0);
        u.addProperty("is_admin", 0);
        u.addProperty("currency_id", 1);
        u.add("email", JsonNull.INSTANCE);
        u.add("city", JsonNull.INSTANCE);
        u.addProperty("virtual_balance", 0.0);
        u.add("address", JsonNull.INSTANCE);
        u.add("salon_id", JsonNull.INSTANCE);
        u.addProperty("has_salon_invite", false);
        u.addProperty("can_create_event", true);
        u.addProperty("can_update_event", true);
        u.addProperty("invite_code", "FQ" + (1000 + newId));
        u.addProperty("online_payment_enabled", false);
        u.add("payment_types", new JsonArray());
        JsonObject profile = new JsonObject();
        profile.addProperty("id", newId);
        profile.addProperty("user_id", newId);
        profile.add("education", JsonNull.INSTANCE);
        profile.add("status", JsonNull.INSTANCE);
        profile.add("experience", JsonNull.INSTANCE);
        profile.addProperty("is_work_from_home", 0);
        profile.addProperty("is_work_at_client", 0);
        profile.add("instagram", JsonNull.INSTANCE);
        profile.addProperty("working_time_interval", 30);
        profile.addProperty("online_payment_enabled", false);
        profile.add("topup_periodicity", JsonNull.INSTANCE);
        u.add("profile", profile);
        u.addProperty("updated_at", now());
        u.addProperty("last_visited_at", now());
        users.put(newId, u);
        userByPhone.put(phone, newId);
        return u;
    }

    /** The public part of a user, in the shape of app.domain.master.User. */
    JsonObject shortUser(int id) {
        JsonObject u = users.get(id);
        if (u == null) return null;
        JsonObject s = new JsonObject();
        for (String k : new String[]{"id", "first_name", "last_name", "avatar", "phone", "rating", "feedback_count",
                "is_master", "currency_id", "updated_at", "city", "virtual_balance"}) {
            s.add(k, u.has(k) ? u.get(k).deepCopy() : JsonNull.INSTANCE);
        }
        return s;
    }

    static String fullName(JsonObject u) {
        return (str(u, "first_name") == null ? "" : str(u, "first_name")) + " "
                + (str(u, "last_name") == null ? "" : str(u, "last_name"));
    }

    /** The caller's own user id taken from a path parameter; 403 for someone else's. */
    int ownUser(Req r, String param) {
        int id = r.id(param);
        if (id != r.me()) throw new HttpError(403, "Forbidden");
        user(id);
        return id;
    }

    void dropSessions(int user) {
        accessTokens.values().removeIf(v -> v == user);
        refreshTokens.values().removeIf(v -> v == user);
        deviceTokens.remove(user);
    }

    JsonObject userByInviteCode(String code) {
        for (JsonObject u : users.values()) if (code.equalsIgnoreCase(str(u, "invite_code"))) return u;
        return null;
    }

    /** The bonus the inviting user gets on the bonus balance for each user who joins with the invite. */
    static final double REFERRAL_BONUS = 5.0;

    /** Whether userId has already joined on someone's invite. */
    boolean referred(Integer userId) {
        for (JsonObject r : referrals) if (userId != null && integer(r, "user_id", -1) == userId) return true;
        return false;
    }

    /** Records that userId joined on the owner's invite, once per user; a user owner gets the bonus. */
    void addReferral(int ownerId, String ownerType, Integer userId) {
        if (referred(userId)) throw new HttpError(409, "Already referred");
        if (ownerType.equals("user") && userId != null && ownerId == userId) throw new HttpError(422, "A user can't invite himself");
        JsonObject ref = new JsonObject();
        ref.addProperty("id", next("referral"));
        ref.addProperty("owner_id", ownerId);
        ref.addProperty("owner_type", ownerType);
        ref.add("uuid", JsonNull.INSTANCE);
        ref.addProperty("user_id", userId);
        ref.addProperty("created_at", now());
        referrals.add(ref);
        JsonObject owner = ownerType.equals("user") ? users.get(ownerId) : null;
        if (owner != null && userId != null) {
            Double balance = dbl(owner, "virtual_balance");
            owner.addProperty("virtual_balance", (balance == null ? 0 : balance) + REFERRAL_BONUS);
            JsonObject t = Money.transaction(this, "user:" + ownerId, REFERRAL_BONUS, "CREDIT", now(), "referral");
            t.addProperty("description", "Invite bonus");
            t.addProperty("payment_purpose_id", 10); // the app's ExpenseCategory.REFERRAL_BONUS_IN
            t.addProperty("payer", fullName(users.get(userId)).trim());
        }
    }

    JsonObject addressOf(JsonObject owner) {
        JsonElement a = owner.get(owner.has("title") ? "location" : "address");
        if (a == null || !a.isJsonObject()) {
            a = new JsonObject();
            a.getAsJsonObject().addProperty("id", next("address"));
            owner.add(owner.has("title") ? "location" : "address", a);
        }
        return a.getAsJsonObject();
    }

    /** Puts the metro station (with its line) named by metro_station_id into the address, as LocationAddress reads it. */
    void fillMetro(JsonObject address) {
        Integer id = integer(address, "metro_station_id");
        address.add("metro_station", JsonNull.INSTANCE);
        if (id == null) return;
        for (JsonObject line : metroLines) {
            for (JsonElement s : line.getAsJsonArray("stations")) {
                if (s.getAsJsonObject().get("id").getAsInt() != id) continue;
                JsonObject station = s.getAsJsonObject().deepCopy();
                JsonObject l = line.deepCopy();
                l.remove("stations");
                station.add("metro_line", l);
                address.add("metro_station", station);
            }
        }
    }

    /** Stores a "data:image/...;base64," upload and returns its URL; "remove" (or nothing) gives null. */
    String saveImage(Req r, String dataUri) {
        if (dataUri == null || dataUri.isEmpty() || dataUri.equals("remove")) return null;
        if (dataUri.startsWith("http://") || dataUri.startsWith("https://")) return dataUri;
        String data = dataUri.substring(dataUri.indexOf(',') + 1).replaceAll("\\s", "");
        byte[] bytes;
        try {
            bytes = java.util.Base64.getDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            throw new HttpError(422, "image is not base64");
        }
        int id = next("image");
        images.put(id, bytes);
        return r.url("images/" + id + ".jpg");
    }

    /** A user in the shape of app.domain.master.Master: the account with its skills, services, time, portfolio. */
    JsonObject userView(int id, Integer viewer) {
        JsonObject u = user(id).deepCopy();
        u.add("skills", pivotedSkills(attachedSkills("user", id)));
        u.add("services", servicesOf("user", id));
        JsonObject time = workingTimes.get("user:" + id);
        u.add("working_time_intervals", time == null ? JsonNull.INSTANCE : time.deepCopy());
        u.add("portfolio", portfolioOf("user", id));
        Integer salonId = integer(u, "salon_id");
        JsonObject salon = salonId == null ? null : salons.get(salonId);
        u.add("salon", salon == null ? JsonNull.INSTANCE : salonSummary(salon));
        u.addProperty("has_salon_invite", !invitationsOf(id).isEmpty());
        u.add("stripeAccount", stripeAccounts.containsKey("user:" + id) ? stripeAccounts.get("user:" + id).deepCopy() : JsonNull.INSTANCE);
        return u;
    }

    JsonArray portfolioOf(String ownerType, int ownerId) {
        JsonArray out = new JsonArray();
        for (JsonObject w : portfolio.values()) if (integer(w, ownerType + "_id", -1) == ownerId) out.add(w.deepCopy());
        return out;
    }

    List<JsonObject> invitationsOf(int userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject inv : invitations) if (integer(inv, "user_id", -1) == userId) out.add(inv);
        return out;
    }

    /** Every place with coordinates: seeded places, users' addresses and salons' locations. */
    List<JsonObject> knownPlaces() {
        List<JsonObject> out = new ArrayList<>(places);
        for (JsonObject u : users.values()) {
            JsonElement a = u.get("address");
            if (a != null && a.isJsonObject() && a.getAsJsonObject().has("lat")) out.add(a.getAsJsonObject());
        }
        for (JsonObject s : salons.values()) {
            JsonElement a = s.get("location");
            if (a != null && a.isJsonObject() && a.getAsJsonObject().has("lat")) out.add(a.getAsJsonObject());
        }
        return out;
    }

    Set<String> favouritesOf(int user) {
        Set<String> f = favourites.get(user);
        if (f == null) favourites.put(user, f = new java.util.LinkedHashSet<>());
        return f;
    }

    Map<Integer, JsonObject> clientsOf(String ownerType, int ownerId) {
        String key = ownerType + ":" + ownerId;
        Map<Integer, JsonObject> m = clients.get(key);
        if (m == null) clients.put(key, m = new LinkedHashMap<>());
        return m;
    }

    void addClient(String ownerType, int ownerId, int clientId) {
        Map<Integer, JsonObject> m = clientsOf(ownerType, ownerId);
        if (m.containsKey(clientId)) return;
        JsonObject meta = new JsonObject();
        meta.addProperty("added_at", now());
        m.put(clientId, meta);
    }

    // ---- salons

    boolean isOwner(int salonId, int userId) {
        Integer owner = salonOwner.get(salonId);
        return owner != null && owner == userId;
    }

    /** The salon's master with the most completed events, or -1. */
    int topMasterOf(int salonId) {
        Map<Integer, Integer> count = new HashMap<>();
        for (JsonObject e : events.values()) {
            if (EventRoutes.salonId(e) != salonId || integer(e, "status_id", 0) != EventRoutes.COMPLETED) continue;
            int m = EventRoutes.masterId(e);
            count.put(m, count.containsKey(m) ? count.get(m) + 1 : 1);
        }
        int best = -1, bestCount = 0;
        for (Map.Entry<Integer, Integer> c : count.entrySet()) {
            if (c.getValue() > bestCount) {
                best = c.getKey();
                bestCount = c.getValue();
            }
        }
        return best;
    }

    JsonObject salon(int id) {
        JsonObject s = salons.get(id);
        if (s == null) throw new HttpError(404, "Salon not found");
        return s;
    }

    /** 403 unless the caller runs this salon (its owner, or staff allowed to manage it). */
    JsonObject ownSalon(Req r, String param) {
        int id = r.id(param);
        JsonObject s = salon(id);
        int me = r.me();
        Integer owner = salonOwner.get(id);
        if ((owner == null || owner != me) && !isAdminOf(id, me)) throw new HttpError(403, "Not this salon's admin");
        return s;
    }

    boolean isAdminOf(int salonId, int userId) {
        Integer owner = salonOwner.get(salonId);
        if (owner != null && owner == userId) return true;
        JsonObject u = users.get(userId);
        return u != null && integer(u, "is_admin", 0) == 1 && integer(u, "salon_id", -1) == salonId;
    }

    Map<Integer, JsonObject> staff(int salonId) {
        Map<Integer, JsonObject> m = salonStaff.get(salonId);
        if (m == null) salonStaff.put(salonId, m = new LinkedHashMap<>());
        return m;
    }

    static final String[] SALON_SUMMARY_KEYS = {"id", "title", "avatar", "phone", "salons_network_id", "network_title",
            "rating", "feedback_count", "currency_id", "updated_at", "online_payment_enabled", "city", "virtual_balance"};

    JsonObject salonSummary(JsonObject salon) {
        JsonObject o = new JsonObject();
        for (String k : SALON_SUMMARY_KEYS) o.add(k, salon.has(k) ? salon.get(k).deepCopy() : JsonNull.INSTANCE);
        return o;
    }

    /** A salon in the shape of SalonDetails, with its skills, services, portfolio and masters count. */
    JsonObject salonView(int id) {
        JsonObject s = salon(id).deepCopy();
        s.add("skills", pivotedSkills(attachedSkills("salon", id)));
        s.add("services", servicesOf("salon", id));
        s.add("portfolio", portfolioOf("salon", id));
        int masters = 0;
        for (JsonObject e : staff(id).values()) if (bool(e, "is_master")) masters++;
        s.addProperty("masters_count", masters);
        s.add("stripe_account", stripeAccounts.containsKey("salon:" + id) ? stripeAccounts.get("salon:" + id).deepCopy() : JsonNull.INSTANCE);
        return s;
    }

    // ---- skills and services

    JsonObject skill(int id) {
        JsonObject k = skills.get(id);
        if (k == null) throw new HttpError(404, "Skill not found");
        return k;
    }

    /** The catalog as categories with sub_skills (app.skills.model.SkillCategory). */
    JsonArray catalog() {
        JsonArray out = new JsonArray();
        for (JsonObject k : skills.values()) {
            if (integer(k, "parent_skill_id") != null) continue;
            JsonObject c = k.deepCopy();
            JsonArray subs = new JsonArray();
            for (JsonObject sub : skills.values()) {
                if (k.get("id").getAsInt() == integer(sub, "parent_skill_id", -1)) subs.add(sub.deepCopy());
            }
            c.add("sub_skills", subs);
            out.add(c);
        }
        return out;
    }

    Map<Integer, JsonObject> attachedSkills(String ownerType, int ownerId) {
        String key = ownerType + ":" + ownerId;
        Map<Integer, JsonObject> m = attached.get(key);
        if (m == null) attached.put(key, m = new LinkedHashMap<>());
        return m;
    }

    /** Attaches {"<skill id>": {"price", "duration"}} to the owner's skills (unknown ids are refused). */
    void attachSkills(Map<Integer, JsonObject> target, JsonObject body) {
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            int id;
            try {
                id = Integer.parseInt(e.getKey());
            } catch (NumberFormatException ex) {
                continue;
            }
            JsonObject k = skill(id);
            JsonObject values = e.getValue().isJsonObject() ? e.getValue().getAsJsonObject() : new JsonObject();
            JsonObject pivot = new JsonObject();
            pivot.addProperty("price", dbl(values, "price") == null ? dbl(k, "price") : dbl(values, "price"));
            pivot.addProperty("duration", integer(values, "duration") == null ? integer(k, "duration", 0) : integer(values, "duration"));
            target.put(id, pivot);
        }
    }

    /** The owner's attached skills as app.skills.model.PivotedSkill: the catalog skill with its own price. */
    JsonArray pivotedSkills(Map<Integer, JsonObject> attachedSkills) {
        JsonArray out = new JsonArray();
        for (Map.Entry<Integer, JsonObject> e : attachedSkills.entrySet()) {
            JsonObject k = skills.get(e.getKey());
            if (k == null) continue;
            JsonObject p = k.deepCopy();
            p.add("price", e.getValue().get("price"));
            p.add("duration", e.getValue().get("duration"));
            p.add("pivot", e.getValue().deepCopy());
            out.add(p);
        }
        return out;
    }

    JsonArray servicesOf(String ownerType, int ownerId) {
        JsonArray out = new JsonArray();
        for (JsonObject svc : services.values()) {
            if (integer(svc, ownerType + "_id", -1) == ownerId) out.add(svc.deepCopy());
        }
        return out;
    }

    /** Creates (id null) or updates a custom service: title, description, parent_uid, price, duration. */
    JsonObject saveService(String ownerType, int ownerId, Integer id, JsonObject body) {
        JsonObject svc;
        if (id == null) {
            if (str(body, "title") == null || str(body, "title").trim().isEmpty()) throw new HttpError(422, "title is required");
            svc = new JsonObject();
            svc.addProperty("id", next("service"));
            svc.addProperty("type", "custom");
            svc.addProperty("priority", 0);
            svc.add("app_type", JsonNull.INSTANCE);
            svc.add(ownerType.equals("user") ? "user_id" : "salon_id", p(ownerId));
            svc.add("skills", new JsonArray());
        } else {
            svc = services.get(id);
            if (svc == null || integer(svc, ownerType + "_id", -1) != ownerId) throw new HttpError(404, "Service not found");
        }
        copy(body, svc, "title", "description", "parent_uid", "price", "duration");
        String uid = str(svc, "parent_uid");
        JsonObject parent = null;
        for (JsonObject k : skills.values()) if (uid != null && uid.equals(str(k, "uid"))) parent = k;
        svc.add("parent_skill_id", parent == null ? JsonNull.INSTANCE : parent.get("id"));
        if (!svc.has("price")) svc.addProperty("price", 0.0);
        if (!svc.has("duration")) svc.addProperty("duration", 0);
        services.put(svc.get("id").getAsInt(), svc);
        return svc.deepCopy();
    }

    void deleteService(String ownerType, int ownerId, int id) {
        JsonObject svc = services.get(id);
        if (svc == null || integer(svc, ownerType + "_id", -1) != ownerId) throw new HttpError(404, "Service not found");
        services.remove(id);
    }

    // ---- JSON helpers

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static Integer integer(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean() ? 1 : 0;
        try {
            return (int) Double.parseDouble(e.getAsString());
        } catch (RuntimeException ex) {
            return null;
        }
    }

    static int integer(JsonObject o, String key, int dflt) {
        Integer v = integer(o, key);
        return v == null ? dflt : v;
    }

    static Double dbl(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return null;
        try {
            return Double.parseDouble(e.getAsString());
        } catch (RuntimeException ex) {
            return null;
        }
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return false;
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean();
        String s = e.getAsString();
        return s.equals("1") || s.equalsIgnoreCase("true");
    }

    /** Copies the listed keys that the body holds onto the target. */
    static void copy(JsonObject body, JsonObject target, String... keys) {
        for (String k : keys) if (body.has(k)) target.add(k, body.get(k).deepCopy());
    }

    static List<Integer> ints(JsonElement e) {
        List<Integer> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                try {
                    out.add(x.isJsonObject() ? x.getAsJsonObject().get("id").getAsInt() : (int) Double.parseDouble(x.getAsString()));
                } catch (RuntimeException ignored) {
                }
            }
        } else {
            for (String s : e.getAsString().split(",")) {
                try {
                    out.add(Integer.parseInt(s.trim()));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return out;
    }

    static JsonArray array(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    static JsonPrimitive p(Object v) {
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(String.valueOf(v));
    }

    /** The app's ApiResponse wrapper: status, code, message, result. */
    static JsonObject apiResponse(JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        o.addProperty("code", 200);
        o.addProperty("message", "");
        o.add("result", result == null ? JsonNull.INSTANCE : result);
        return o;
    }

    // ---- time, text

    static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    static SimpleDateFormat format(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    static String now() {
        return format(DATE_TIME).format(new Date());
    }

    /** Parses "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy-MM", "dd.MM.yyyy" or ISO "T" forms; null if none fits. */
    static Date parse(String s) {
        if (s == null) return null;
        String t = s.trim().replace('T', ' ');
        if (t.endsWith("Z")) t = t.substring(0, t.length() - 1);
        // fractional seconds
        int dot = t.lastIndexOf('.');
        if (dot > 0 && t.lastIndexOf(':') >= 0 && dot > t.lastIndexOf(':')) t = t.substring(0, dot);
        for (String pattern : new String[]{DATE_TIME, "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy-MM", "dd.MM.yyyy HH:mm", "dd.MM.yyyy"}) {
            try {
                SimpleDateFormat f = format(pattern);
                f.setLenient(false);
                return f.parse(t);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    static String digits(String phone) {
        return phone == null ? "" : phone.replaceAll("[^0-9]", "");
    }

    static String sha256Hex(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
