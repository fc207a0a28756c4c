/*
 * Stand-in backend (test/run support, not the app's code): the advert feed - the endpoints of
 * app.api3.AdvertApi. Adverts (app.advert.Advert) of users and salons, filtered by type, free,
 * status, city, category, author; likes; raising to the top; activation and deletion.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Serves the advert routes from the Store's adverts map, with each advert's likes held as a set of
 * user ids in advertLikes. Create, update, delete and raise go through own, which answers 403
 * unless the caller wrote the advert or administers its salon; an unknown id answers 404. Each
 * write funnels through apply, and each reply through view, which returns a deep copy with the
 * like count, the viewer's like, the author and the salon summary added. list filters the adverts,
 * sorts them by priority (highest first; raising an advert gives it the next counter value) and
 * pages them 20 per page by default.
 */
final class AdvertRoutes {
    static final String[] TYPES = {"", "search_model", "ad_campaign", "free_time", "discount", "beauty_post"};
    static final int ACTIVE = 1, INACTIVE = 2;
    static final int DEFAULT_LIMIT = 20;

    private AdvertRoutes() {
    }

    static void register(BackendServer s, final Store st) {
        // type, date, is_free, text, skills (category ids), images (data URIs)
        s.route("POST", "api/v2/adverts", r -> {
            int me = r.me();
            JsonObject u = st.user(me);
            JsonObject body = r.body();
            int type = typeId(Store.str(body, "type"));
            if (type <= 0) throw new HttpError(422, "Unknown advert type");
            JsonObject a = new JsonObject();
            int id = st.next("advert");
            a.addProperty("id", id);
            a.addProperty("user_id", me);
            a.addProperty("type_id", type);
            a.addProperty("status_id", ACTIVE);
            a.addProperty("event_id", 0);
            a.addProperty("priority", st.next("advert_priority"));
            a.addProperty("created_at", Store.now());
            a.add("deleted_at", JsonNull.INSTANCE);
            a.addProperty("is_moderated", 1);
            Integer salon = Store.integer(u, "is_admin", 0) == 1 ? Store.integer(u, "salon_id") : null;
            a.add("salon_id", salon == null ? JsonNull.INSTANCE : Store.p(salon));
            a.add("images", new JsonArray());
            apply(st, r, a, body);
            st.adverts.put(id, a);
            return view(st, a, me);
        });

        s.route("GET", "api/v2/adverts", r -> list(st, r, r.qInt("salon_id")));
        s.route("GET", "api/v2/salons/{id}/adverts", r -> list(st, r, st.salon(r.id("id")).get("id").getAsInt()));
        s.route("GET", "api/v2/adverts/{id}", r -> view(st, advert(st, r.id("id")), r.userId));

        // status, date, is_free, text, skills, images (new data URIs), deleted_images (ids)
        s.route("PUT", "api/v2/adverts/{id}", r -> {
            JsonObject a = own(st, r);
            JsonObject body = r.body();
            Integer status = body.has("status") ? statusId(body.get("status")) : null;
            apply(st, r, a, body);
            if (status != null) a.addProperty("status_id", status);
            return view(st, a, r.me());
        });
        s.route("DELETE", "api/v2/adverts/{id}", r -> {
            JsonObject a = own(st, r);
            a.addProperty("deleted_at", Store.now());
            st.adverts.remove(a.get("id").getAsInt());
            st.advertLikes.remove(a.get("id").getAsInt());
            return null;
        });
        // like, or take the like back
        s.route("POST", "api/v2/adverts/{id}/like", r -> {
            int me = r.me();
            int id = advert(st, r.id("id")).get("id").getAsInt();
            Set<Integer> likes = st.advertLikes.get(id);
            if (likes == null) st.advertLikes.put(id, likes = new HashSet<>());
            if (!likes.remove(me)) likes.add(me);
            return null;
        });
        // to the top of the feed
        s.route("POST", "api/v2/adverts/{id}/up", r -> {
            JsonObject a = own(st, r);
            if (Store.integer(a, "status_id", 0) != ACTIVE) throw new HttpError(422, "Only an active advert is raised");
            a.addProperty("priority", st.next("advert_priority"));
            a.addProperty("updated_at", Store.now());
            return null;
        });
    }

    static int typeId(String type) {
        if (type == null) return -1;
        for (int i = 1; i < TYPES.length; i++) if (TYPES[i].equals(type) || String.valueOf(i).equals(type)) return i;
        return -1;
    }

    static int statusId(JsonElement status) {
        String s = status.isJsonNull() ? "" : status.getAsString();
        if (s.equalsIgnoreCase("active") || s.equals("1")) return ACTIVE;
        if (s.equalsIgnoreCase("inactive") || s.equals("2") || s.equals("0")) return INACTIVE;
        throw new HttpError(422, "Unknown status " + s);
    }

    static JsonObject advert(Store st, int id) {
        JsonObject a = st.adverts.get(id);
        if (a == null) throw new HttpError(404, "Advert not found");
        return a;
    }

    static JsonObject own(Store st, Req r) {
        JsonObject a = advert(st, r.id("id"));
        int me = r.me();
        Integer salon = Store.integer(a, "salon_id");
        if (Store.integer(a, "user_id", -1) != me && (salon == null || !st.isAdminOf(salon, me))) throw new HttpError(403, "Not your advert");
        return a;
    }

    static void apply(Store st, Req r, JsonObject a, JsonObject body) {
        JsonArray skills = new JsonArray();
        for (Integer id : Store.ints(body.get("skills"))) skills.add(st.skill(id).deepCopy());
        Store.copy(body, a, "date", "text");
        if (body.has("is_free")) a.addProperty("is_free", Store.bool(body, "is_free") ? 1 : 0);
        if (!a.has("is_free")) a.addProperty("is_free", 0);
        if (body.has("skills") || !a.has("skills")) a.add("skills", skills);
        List<Integer> deleted = Store.ints(body.get("deleted_images"));
        JsonArray images = new JsonArray();
        for (JsonElement img : a.getAsJsonArray("images")) {
            if (!deleted.contains(img.getAsJsonObject().get("id").getAsInt())) images.add(img);
        }
        JsonElement added = body.get("images");
        if (added != null && added.isJsonArray()) {
            for (JsonElement data : added.getAsJsonArray()) images.add(PortfolioRoutes.image(st, r, data.getAsString()));
        }
        a.add("images", images);
        a.addProperty("updated_at", Store.now());
    }

    static JsonObject view(Store st, JsonObject a, Integer viewer) {
        JsonObject o = a.deepCopy();
        int id = a.get("id").getAsInt();
        Set<Integer> likes = st.advertLikes.get(id);
        o.addProperty("likes_count", likes == null ? 0 : likes.size());
        o.addProperty("user_liked", likes != null && viewer != null && likes.contains(viewer));
        JsonObject author = st.users.get(Store.integer(a, "user_id", -1));
        JsonObject user = st.shortUser(Store.integer(a, "user_id", -1));
        if (user != null) {
            user.add("user_rating", author.get("user_rating"));
            user.add("user_feedback_count", author.get("user_feedback_count"));
            user.add("address", author.get("address"));
        }
        o.add("user", user == null ? JsonNull.INSTANCE : user);
        Integer salonId = Store.integer(a, "salon_id");
        JsonObject salon = salonId == null ? null : st.salons.get(salonId);
        if (salon == null) {
            o.add("salon", JsonNull.INSTANCE);
        } else {
            JsonObject sv = st.salonSummary(salon);
            sv.add("location", salon.get("location"));
            o.add("salon", sv);
        }
        return o;
    }

    static JsonArray list(Store st, Req r, Integer salonId) {
        String type = r.q("type");
        Integer free = r.qInt("free");
        Integer withInactive = r.qInt("with_inactive");
        Integer mine = r.qInt("user_adverts");
        Integer status = r.qInt("status");
        String city = r.q("city");
        Integer category = r.qInt("parent_skill_id");
        Integer user = r.qInt("user_id");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : st.adverts.values()) {
            int typeId = Store.integer(a, "type_id", 0);
            if (type != null && !type.isEmpty() && typeId(type) > 0 && typeId != typeId(type)) continue;
            if (free != null && free == 1 && Store.integer(a, "is_free", 0) != 1) continue;
            if (status != null && Store.integer(a, "status_id", 0) != status) continue;
            if (status == null && (withInactive == null || withInactive == 0) && Store.integer(a, "status_id", 0) != ACTIVE) continue;
            if (mine != null && mine == 1 && (r.userId == null || Store.integer(a, "user_id", -1) != r.userId)) continue;
            if (user != null && Store.integer(a, "user_id", -1) != user) continue;
            if (salonId != null && Store.integer(a, "salon_id", -1) != salonId) continue;
            if (city != null && !city.isEmpty()) {
                JsonObject author = st.users.get(Store.integer(a, "user_id", -1));
                if (author == null || !city.equalsIgnoreCase(Store.str(author, "city"))) continue;
            }
            if (category != null) {
                boolean has = false;
                for (JsonElement k : a.getAsJsonArray("skills")) {
                    JsonObject sk = k.getAsJsonObject();
                    if (Store.integer(sk, "id", -1) == category || Store.integer(sk, "parent_skill_id", -1) == category) has = true;
                }
                if (!has) continue;
            }
            found.add(a);
        }
        found.sort((x, y) -> Store.integer(y, "priority", 0) - Store.integer(x, "priority", 0));
        Integer limit = r.qInt("limit");
        Integer page = r.qInt("page");
        int size = limit == null || limit <= 0 ? DEFAULT_LIMIT : limit;
        int from = page == null || page <= 1 ? 0 : (page - 1) * size;
        JsonArray out = new JsonArray();
        for (int i = from; i < found.size() && out.size() < size; i++) out.add(view(st, found.get(i), r.userId));
        return out;
    }
}
