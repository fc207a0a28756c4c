/*
 * Stand-in backend (test/run support, not the app's code): favourites and client lists - the
 * endpoints of app.api3.ClientApi and the client part of app.api3.UserApi. A client follows
 * masters and salons; a master or salon keeps its clients (added by phone, or by booking),
 * each with the count of its events and the income from them.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class ClientRoutes {
    static final int PAGE = 50;

    private ClientRoutes() {
    }

    static void register(BackendServer s, final Store st) {
        s.route("GET", "api/v2/users/{user_id}/favorite", r -> {
            int me = st.ownUser(r, "user_id");
            JsonArray out = new JsonArray();
            for (String key : st.favouritesOf(me)) {
                String[] p = key.split(":");
                int id = Integer.parseInt(p[1]);
                JsonObject o = p[0].equals("master") ? favouriteMaster(st, id) : favouriteSalon(st, id);
                if (o != null) out.add(o);
            }
            return out;
        });
        s.route("POST", "api/v2/users/{user_id}/favorite/masters/{master_id}", r -> {
            int me = st.ownUser(r, "user_id");
            int id = st.user(r.id("master_id")).get("id").getAsInt();
            if (st.favouritesOf(me).add("master:" + id)) {
                JsonObject follower = st.user(me);
                Push.send(st, id, "new_client_subscriber", "New subscriber", Store.fullName(follower).trim(),
                        "user_id", String.valueOf(me), "is_master", String.valueOf(Store.integer(follower, "is_master", 0)));
            }
            return favouriteMaster(st, id);
        });
        s.route("DELETE", "api/v2/users/{user_id}/favorite/masters/{master_id}", r -> {
            int me = st.ownUser(r, "user_id");
            if (!st.favouritesOf(me).remove("master:" + r.id("master_id"))) throw new HttpError(404, "Not a favourite");
            return null;
        });
        s.route("POST", "api/v2/users/{user_id}/favorite/salons/{salon_Id}", r -> {
            int me = st.ownUser(r, "user_id");
            int id = st.salon(r.id("salon_Id")).get("id").getAsInt();
            st.favouritesOf(me).add("salon:" + id);
            return favouriteSalon(st, id);
        });
        s.route("DELETE", "api/v2/users/{user_id}/favorite/salons/{salon_Id}", r -> {
            int me = st.ownUser(r, "user_id");
            if (!st.favouritesOf(me).remove("salon:" + r.id("salon_Id"))) throw new HttpError(404, "Not a favourite");
            return null;
        });

        // ---- clients of a master (users/...) or of a salon (salons/...)

        s.route("GET", "api/v2/users/{user_id}/clients", r -> clients(st, r, "user", st.ownUser(r, "user_id")));
        s.route("GET", "api/v2/salons/{salon_id}/clients", r ->
                clients(st, r, "salon", st.ownSalon(r, "salon_id").get("id").getAsInt()));

        // phone, name
        s.route("POST", "api/v2/users/{user_id}/clients", r -> addClient(st, r, "user", st.ownUser(r, "user_id")));
        s.route("POST", "api/v2/salons/{salon_id}/clients", r ->
                addClient(st, r, "salon", st.ownSalon(r, "salon_id").get("id").getAsInt()));

        s.route("GET", "api/v2/users/{user_id}/clients/{client_id}", r ->
                income(st, "user", st.ownUser(r, "user_id"), r.id("client_id")));
        s.route("GET", "api/v2/salons/{salon_id}/clients/{client_id}", r ->
                income(st, "salon", st.ownSalon(r, "salon_id").get("id").getAsInt(), r.id("client_id")));

        s.route("DELETE", "api/v2/users/{user_id}/clients/{client_id}", r -> {
            if (st.clientsOf("user", st.ownUser(r, "user_id")).remove(r.id("client_id")) == null) throw new HttpError(404, "Not a client");
            return null;
        });
        s.route("DELETE", "api/v2/salons/{salon_id}/clients/{client_id}", r -> {
            int salon = st.ownSalon(r, "salon_id").get("id").getAsInt();
            if (st.clientsOf("salon", salon).remove(r.id("client_id")) == null) throw new HttpError(404, "Not a client");
            return null;
        });
    }

    static JsonObject favouriteMaster(Store st, int id) {
        JsonObject u = st.userOrNull(id);
        if (u == null) return null;
        JsonObject o = st.shortUser(id);
        o.addProperty("name", Store.fullName(u).trim());
        o.addProperty("type", "master");
        o.add("parent_skills", parentSkills(st, st.attachedSkills("user", id).keySet()));
        return o;
    }

    static JsonObject favouriteSalon(Store st, int id) {
        JsonObject salon = st.salons.get(id);
        if (salon == null) return null;
        JsonObject o = new JsonObject();
        o.add("id", salon.get("id"));
        o.add("first_name", salon.get("title"));
        o.add("last_name", JsonNull.INSTANCE);
        o.add("avatar", salon.get("avatar"));
        o.add("phone", salon.get("phone"));
        o.add("rating", salon.get("rating"));
        o.add("feedback_count", salon.get("feedback_count"));
        o.addProperty("is_master", 0);
        o.add("currency_id", salon.get("currency_id"));
        o.add("updated_at", salon.get("updated_at"));
        o.add("city", salon.get("city"));
        o.add("name", salon.get("title"));
        o.addProperty("type", "salon");
        o.add("parent_skills", parentSkills(st, st.attachedSkills("salon", id).keySet()));
        return o;
    }

    /** The catalog categories the given skills belong to. */
    static JsonArray parentSkills(Store st, Iterable<Integer> skillIds) {
        List<Integer> seen = new ArrayList<>();
        JsonArray out = new JsonArray();
        for (int id : skillIds) {
            JsonObject k = st.skills.get(id);
            Integer parent = k == null ? null : Store.integer(k, "parent_skill_id");
            if (parent == null || seen.contains(parent)) continue;
            seen.add(parent);
            JsonObject c = st.skills.get(parent).deepCopy();
            c.add("sub_skills", new JsonArray());
            out.add(c);
        }
        return out;
    }

    /** Clients by their last event, newest first; last_date/last_count continue after the previous page. */
    static JsonArray clients(Store st, Req r, String ownerType, int ownerId) {
        List<JsonObject> all = new ArrayList<>();
        for (int clientId : st.clientsOf(ownerType, ownerId).keySet()) {
            JsonObject c = favouriteClient(st, ownerType, ownerId, clientId);
            if (c != null) all.add(c);
        }
        all.sort((a, b) -> String.valueOf(Store.str(b, "last_event_date")).compareTo(String.valueOf(Store.str(a, "last_event_date"))));
        Date lastDate = Store.parse(r.q("last_date"));
        Integer skip = r.qInt("last_count");
        JsonArray out = new JsonArray();
        int skipped = 0;
        for (JsonObject c : all) {
            Date d = Store.parse(Store.str(c, "last_event_date"));
            if (lastDate != null && d != null && d.after(lastDate)) continue;
            if (skip != null && skipped++ < skip) continue;
            if (out.size() < PAGE) out.add(c);
        }
        return out;
    }

    static List<JsonObject> eventsWith(Store st, String ownerType, int ownerId, int clientId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : st.events.values()) {
            if (EventRoutes.clientId(e) != clientId) continue;
            boolean mine = ownerType.equals("salon") ? EventRoutes.salonId(e) == ownerId
                    : EventRoutes.masterId(e) == ownerId && EventRoutes.salonId(e) < 0;
            if (mine) out.add(e);
        }
        return out;
    }

    static JsonObject favouriteClient(Store st, String ownerType, int ownerId, int clientId) {
        JsonObject c = st.shortUser(clientId);
        if (c == null || st.deletedUsers.contains(clientId)) return null;
        List<JsonObject> events = eventsWith(st, ownerType, ownerId, clientId);
        String last = null;
        for (JsonObject e : events) if (last == null || Store.str(e, "date").compareTo(last) > 0) last = Store.str(e, "date");
        JsonObject meta = st.clientsOf(ownerType, ownerId).get(clientId);
        if (meta != null && meta.has("name") && Store.str(c, "first_name") == null) c.add("first_name", meta.get("name"));
        c.addProperty("user_events_count", events.size());
        c.add("last_event_date", last == null ? JsonNull.INSTANCE : Store.p(last));
        return c;
    }

    static JsonObject income(Store st, String ownerType, int ownerId, int clientId) {
        if (!st.clientsOf(ownerType, ownerId).containsKey(clientId)) throw new HttpError(404, "Not a client");
        JsonObject c = st.shortUser(clientId);
        List<JsonObject> events = eventsWith(st, ownerType, ownerId, clientId);
        double income = 0;
        for (JsonObject e : events) {
            if (Store.integer(e, "status_id", 0) == EventRoutes.COMPLETED) income += Store.dbl(e, "amount") == null ? 0 : Store.dbl(e, "amount");
        }
        c.addProperty("user_events_count", events.size());
        c.addProperty("income", income);
        return c;
    }

    static JsonObject addClient(Store st, Req r, String ownerType, int ownerId) {
        JsonObject body = r.body();
        String phone = Store.digits(Store.str(body, "phone"));
        if (phone.isEmpty()) throw new HttpError(422, "phone is required");
        boolean known = st.userByPhone.containsKey(phone);
        JsonObject u = st.userForPhone(phone);
        int id = u.get("id").getAsInt();
        String name = Store.str(body, "name");
        if (!known && name != null) u.addProperty("first_name", name);
        Map<Integer, JsonObject> clients = st.clientsOf(ownerType, ownerId);
        if (clients.containsKey(id)) throw new HttpError(409, "Already a client");
        st.addClient(ownerType, ownerId, id);
        if (name != null) clients.get(id).addProperty("name", name);
        return favouriteClient(st, ownerType, ownerId, id);
    }
}
