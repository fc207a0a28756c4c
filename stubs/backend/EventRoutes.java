/*
 * Stand-in backend (test/run support, not the app's code): appointments and their feedback - the
 * endpoints of app.api3.EventApi, app.api2.EventsApi, app.api3.FeedbackApi and
 * app.api2.FeedbackApi. Events (app.domain.event.Event2) move through the statuses of
 * EventStatus: 1 pending, 2 discussion, 3 approved, 4 completed, 5 cancelled by the client,
 * 6 cancelled by the master/salon. A completed event books the master's (or salon's) income;
 * feedback updates the ratings it is about.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class EventRoutes {
    static final int PENDING = 1, DISCUSSION = 2, APPROVED = 3, COMPLETED = 4, CANCELLED_USER = 5, CANCELLED_MASTER = 6;
    static final String[] STATUS_NAMES = {"", "pending", "discussion", "approved", "completed", "cancelled_u", "cancelled_m"};

    private EventRoutes() {
    }

    static boolean isLive(JsonObject e) {
        int status = Store.integer(e, "status_id", 0);
        return status == PENDING || status == DISCUSSION || status == APPROVED;
    }

    static int masterId(JsonObject e) {
        return Store.integer(e.getAsJsonObject("master"), "id", -1);
    }

    static int clientId(JsonObject e) {
        return Store.integer(e.getAsJsonObject("user"), "id", -1);
    }

    static int salonId(JsonObject e) {
        JsonElement s = e.get("salon");
        return s == null || !s.isJsonObject() ? -1 : Store.integer(s.getAsJsonObject(), "id", -1);
    }

    /** True when the user is on the provider side of the event: its master, its salon's admin, or staff allowed to edit. */
    static boolean isProvider(Store st, JsonObject e, int user) {
        return masterId(e) == user || (salonId(e) > 0 && (st.isAdminOf(salonId(e), user) || staffMay(st, salonId(e), user, "can_update_event")));
    }

    static boolean staffMay(Store st, int salon, int user, String right) {
        JsonObject staff = st.staff(salon).get(user);
        return staff != null && Store.bool(staff, right);
    }

    static void register(BackendServer s, final Store st) {
        // master_id, salon_id, client_id, date, utc_date, skills, services, amount, discount, duration, comment,
        // internal_comment, payment_type_id, payment_account_id, advert_id, address, lat, lng, is_work_at_client
        s.route("POST", "api/v2/users/{user_id}/events", r -> {
            int me = r.me();
            JsonObject body = r.body();
            Integer master = Store.integer(body, "master_id");
            Integer salon = Store.integer(body, "salon_id");
            Integer client = Store.integer(body, "client_id");
            if (salon != null) st.salon(salon);
            boolean byProvider = (master != null && master == me)
                    || (salon != null && (st.isAdminOf(salon, me) || staffMay(st, salon, me, "can_create_event")));
            if (!byProvider) client = me;
            if (client == null) throw new HttpError(422, "client_id is required");
            Date date = Store.parse(Store.str(body, "date"));
            if (date == null) throw new HttpError(422, "date is required");
            // path: the master booked with (or the provider itself when it books its own client)
            if (master == null && salon == null) master = byProvider ? me : r.id("user_id");
            // a salon booking without a master goes to the first of its masters free then with those skills
            if (master == null) master = freeSalonMaster(st, salon, date, Store.ints(body.get("skills")), Store.ints(body.get("services")));
            if (master == null) throw new HttpError(409, "No master of the salon is free at that time");
            if (salon != null && !st.staff(salon).containsKey(master)) throw new HttpError(422, "The master does not work in this salon");
            if (master.equals(client)) throw new HttpError(422, "A master can't book himself");
            JsonObject masterUser = st.user(master);
            st.user(client);

            JsonObject e = new JsonObject();
            int id = st.next("event");
            e.addProperty("id", id);
            e.addProperty("date", Store.format(Store.DATE_TIME).format(date));
            e.add("utc_date", body.has("utc_date") ? body.get("utc_date") : e.get("date"));
            e.addProperty("is_work_at_client", Store.bool(body, "is_work_at_client"));
            e.addProperty("is_imported", false);
            e.add("comment", body.has("comment") ? body.get("comment") : JsonNull.INSTANCE);
            e.add("internal_comment", body.has("internal_comment") ? body.get("internal_comment") : JsonNull.INSTANCE);
            e.addProperty("status_id", byProvider ? APPROVED : PENDING);
            e.add("master", st.shortUser(master));
            e.add("user", st.shortUser(client));
            e.add("salon", salon == null ? JsonNull.INSTANCE : st.salonSummary(st.salon(salon)));
            String ownerType = salon == null ? "user" : "salon";
            int ownerId = salon == null ? master : salon;
            setServices(st, e, ownerType, ownerId, body);
            if (body.has("duration") && !body.get("duration").isJsonNull()) e.add("duration", body.get("duration"));
            if (body.has("amount") && !body.get("amount").isJsonNull()) e.add("amount", body.get("amount"));
            e.add("discount", body.has("discount") ? body.get("discount") : Store.p(0.0));
            e.addProperty("fee", 0.0);
            e.add("currency_id", masterUser.get("currency_id"));
            e.addProperty("payment_type_id", Store.integer(body, "payment_type_id", 1));
            e.add("payment_account_id", body.has("payment_account_id") ? body.get("payment_account_id") : JsonNull.INSTANCE);
            e.add("payment_account", JsonNull.INSTANCE);
            JsonObject address = new JsonObject();
            Store.copy(body, address, "address", "lat", "lng");
            if (body.has("lng")) address.add("long", body.get("lng"));
            e.add("address", address.size() == 0 ? JsonNull.INSTANCE : address);
            e.add("advert_id", body.has("advert_id") ? body.get("advert_id") : JsonNull.INSTANCE);
            e.add("example_image_id", JsonNull.INSTANCE);
            e.add("image_path", JsonNull.INSTANCE);
            e.add("master_feedback", JsonNull.INSTANCE);
            e.add("user_feedback", JsonNull.INSTANCE);
            e.addProperty("updated_at", Store.now());
            e.addProperty("created_by", me);
            e.addProperty("proposed_by", me);
            if (clash(st, e)) throw new HttpError(409, "The master is busy at that time");
            st.events.put(id, e);
            st.addClient(ownerType, ownerId, client);
            Push.eventChanged(st, e, me, true);
            return view(st, e, me);
        });

        s.route("GET", "api/v2/users/{user_id}/events", r -> {
            int id = st.ownUser(r, "user_id");
            return list(st, r, e -> masterId(e) == id || clientId(e) == id, id);
        });
        s.route("GET", "api/v2/salons/{salon_id}/events", r -> {
            int salon = st.ownSalon(r, "salon_id").get("id").getAsInt();
            return list(st, r, e -> salonId(e) == salon, r.me());
        });
        s.route("GET", "api/v2/users/{user_id}/events/{event_id}", r -> {
            int id = st.ownUser(r, "user_id");
            JsonObject e = event(st, r.id("event_id"));
            if (masterId(e) != id && clientId(e) != id && !isProvider(st, e, id)) throw new HttpError(403, "Not your event");
            return view(st, e, id);
        });
        s.route("GET", "api/v2/salons/{salon_id}/events/{event_id}", r -> {
            int salon = st.ownSalon(r, "salon_id").get("id").getAsInt();
            JsonObject e = event(st, r.id("event_id"));
            if (salonId(e) != salon) throw new HttpError(404, "Event not found");
            return view(st, e, r.me());
        });

        BackendServer.Handler update = r -> {
            int me = r.me();
            JsonObject e = event(st, r.id("event_id"));
            if (r.params.containsKey("salonId") && salonId(e) != r.id("salonId")) throw new HttpError(404, "Event not found");
            if (r.params.containsKey("master_id") && masterId(e) != r.id("master_id")) throw new HttpError(404, "Event not found");
            boolean provider = isProvider(st, e, me);
            if (!provider && clientId(e) != me) throw new HttpError(403, "Not your event");
            update(st, e, r.body(), me, provider);
            return view(st, e, me);
        };
        s.route("PATCH", "api/v2/users/{user_id}/events/{event_id}", update);
        s.route("PATCH", "api/v2/salons/{salonId}/events/{event_id}", update);
        s.route("PATCH", "api/v2/masters/{master_id}/events/{event_id}", update);

        // the master's coming events
        s.route("GET", "api/getNextEvents", r -> {
            Integer master = r.qInt("master_id");
            int me = r.me();
            int id = master == null ? me : master;
            List<JsonObject> found = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (JsonObject e : st.events.values()) {
                Date d = Store.parse(Store.str(e, "date"));
                if (masterId(e) == id && isLive(e) && d != null && d.getTime() >= now) found.add(e);
            }
            found.sort((a, b) -> Store.str(a, "date").compareTo(Store.str(b, "date")));
            JsonArray out = new JsonArray();
            for (JsonObject e : found) out.add(view(st, e, me));
            return out;
        });

        FeedbackRoutes.register(s, st);
    }

    static Integer freeSalonMaster(Store st, int salon, Date date, List<Integer> skills, List<Integer> services) {
        int duration = ScheduleRoutes.duration(st, "salon", salon, skills, services);
        for (JsonObject e : st.staff(salon).values()) {
            if (!Store.bool(e, "is_master") || !offersAll(st, Store.ints(e.get("skills")), skills)
                    || !Store.ints(e.get("services")).containsAll(services)) continue;
            int master = e.get("user_id").getAsInt();
            if (SalonRoutes.firstFreeAt(st, salon, master, date, duration) != null) return master;
        }
        return null;
    }

    /** Each wanted skill is among the own ones, or is a category one of the own skills belongs to. */
    static boolean offersAll(Store st, List<Integer> own, List<Integer> wanted) {
        for (int w : wanted) {
            boolean found = own.contains(w);
            for (int o : own) if (Store.integer(st.skills.get(o), "parent_skill_id", -1) == w) found = true;
            if (!found) return false;
        }
        return true;
    }

    interface Filter {
        boolean test(JsonObject e);
    }

    static JsonArray list(Store st, Req r, Filter filter, int viewer) {
        List<String> statuses = r.qList("statuses");
        Date since = Store.parse(r.q("lastModifiedDateTime"));
        JsonArray out = new JsonArray();
        for (JsonObject e : st.events.values()) {
            if (!filter.test(e)) continue;
            int status = Store.integer(e, "status_id", 0);
            if (!statuses.isEmpty() && !statuses.contains(STATUS_NAMES[status]) && !statuses.contains(String.valueOf(status))) continue;
            Date updated = Store.parse(Store.str(e, "updated_at"));
            if (since != null && updated != null && !updated.after(since)) continue;
            out.add(view(st, e, viewer));
        }
        return out;
    }

    static JsonObject event(Store st, int id) {
        JsonObject e = st.events.get(id);
        if (e == null) throw new HttpError(404, "Event not found");
        return e;
    }

    /** The event as Event2, for the viewer's side; the internal comment is only for the provider side. */
    static JsonObject view(Store st, JsonObject e, int viewer) {
        JsonObject v = e.deepCopy();
        if (!isProvider(st, e, viewer)) v.add("internal_comment", JsonNull.INSTANCE);
        JsonObject master = st.shortUser(masterId(e));
        if (master != null) v.add("master", master);
        JsonObject client = st.shortUser(clientId(e));
        if (client != null) v.add("user", client);
        Integer account = Store.integer(e, "payment_account_id");
        JsonObject acc = account == null ? null : st.paymentAccounts.get(account);
        v.add("payment_account", acc == null ? JsonNull.INSTANCE : acc.deepCopy());
        // Event2 reads whose side the viewer is on under these names (they have no JSON name of their own)
        v.addProperty("isCurrentMasterEvent", masterId(e) == viewer);
        v.addProperty("isCurrentSalonEvent", salonId(e) > 0 && isProvider(st, e, viewer) && masterId(e) != viewer);
        return v;
    }

    /** Skills (catalog, at the owner's prices) and services of the event, their categories, duration and amount. */
    static void setServices(Store st, JsonObject e, String ownerType, int ownerId, JsonObject body) {
        JsonArray skills = new JsonArray();
        JsonArray categories = new JsonArray();
        List<Integer> categoryIds = new ArrayList<>();
        double amount = 0;
        int duration = 0;
        java.util.Map<Integer, JsonObject> attached = st.attachedSkills(ownerType, ownerId);
        for (Integer id : Store.ints(body.get("skills"))) {
            JsonObject k = st.skill(id).deepCopy();
            JsonObject pivot = attached.get(id);
            if (pivot != null) {
                k.add("price", pivot.get("price"));
                k.add("duration", pivot.get("duration"));
            }
            amount += Store.dbl(k, "price") == null ? 0 : Store.dbl(k, "price");
            duration += Store.integer(k, "duration", 0);
            skills.add(k);
            // the event's categories, each with the event's skills of it
            Integer parent = Store.integer(k, "parent_skill_id");
            if (parent != null) {
                if (!categoryIds.contains(parent)) {
                    categoryIds.add(parent);
                    JsonObject c = st.skill(parent).deepCopy();
                    c.add("sub_skills", new JsonArray());
                    categories.add(c);
                }
                categories.get(categoryIds.indexOf(parent)).getAsJsonObject().getAsJsonArray("sub_skills").add(k.deepCopy());
            }
        }
        JsonArray services = new JsonArray();
        for (Integer id : Store.ints(body.get("services"))) {
            JsonObject svc = st.services.get(id);
            if (svc == null || Store.integer(svc, ownerType + "_id", -1) != ownerId) throw new HttpError(422, "Unknown service " + id);
            amount += Store.dbl(svc, "price") == null ? 0 : Store.dbl(svc, "price");
            duration += Store.integer(svc, "duration", 0);
            services.add(svc.deepCopy());
        }
        if (body.has("skills") || !e.has("skills")) {
            e.add("skills", skills);
            e.add("categories", categories);
        }
        if (body.has("services") || !e.has("services")) e.add("services", services);
        if (body.has("skills") || body.has("services") || !e.has("amount")) {
            e.addProperty("amount", amount);
            e.addProperty("duration", duration);
        }
    }

    static boolean clash(Store st, JsonObject e) {
        Date a = Store.parse(Store.str(e, "date"));
        long start = a.getTime();
        long end = start + Store.integer(e, "duration", 0) * 60000L;
        for (JsonObject other : st.events.values()) {
            if (other == e || !isLive(other) || masterId(other) != masterId(e)) continue;
            Date b = Store.parse(Store.str(other, "date"));
            if (b == null) continue;
            long os = b.getTime();
            long oe = os + Store.integer(other, "duration", 0) * 60000L;
            if (start < oe && end > os && end > start) return true;
        }
        return false;
    }

    /**
     * status_id, date, utc_date, cancellation_type, cancellation_reason, skills, services,
     * payment_type_id, payment_account_id, amount, duration.
     */
    static void update(Store st, JsonObject e, JsonObject body, int me, boolean provider) {
        int current = Store.integer(e, "status_id", 0);
        int wanted = Store.integer(body, "status_id", current);
        if (!isLive(e) && (wanted != current || body.has("date"))) throw new HttpError(422, "The event is closed");
        if (wanted < PENDING || wanted > CANCELLED_MASTER) throw new HttpError(422, "Unknown status");
        if (wanted == COMPLETED && !provider) throw new HttpError(403, "Only the master completes an event");
        if (wanted == CANCELLED_MASTER && !provider) throw new HttpError(403, "Only the master cancels as master");
        if (wanted == CANCELLED_USER && provider && clientId(e) != me) throw new HttpError(403, "Only the client cancels as client");

        JsonObject before = e.deepCopy();
        try {
            apply(st, e, body, me, provider, current, wanted);
        } catch (HttpError refused) {
            restore(e, before);
            throw refused;
        }
    }

    private static void apply(Store st, JsonObject e, JsonObject body, int me, boolean provider, int current, int wanted) {
        String ownerType = salonId(e) > 0 ? "salon" : "user";
        int ownerId = salonId(e) > 0 ? salonId(e) : masterId(e);
        if (body.has("skills") || body.has("services")) setServices(st, e, ownerType, ownerId, body);
        if (body.has("duration") && !body.get("duration").isJsonNull()) e.add("duration", body.get("duration"));
        if (body.has("amount") && !body.get("amount").isJsonNull()) e.add("amount", body.get("amount"));
        Store.copy(body, e, "payment_type_id", "payment_account_id", "cancellation_type", "cancellation_reason");
        boolean moved = false;
        if (body.has("date") && !body.get("date").isJsonNull()) {
            Date d = Store.parse(Store.str(body, "date"));
            if (d == null) throw new HttpError(422, "Bad date");
            String date = Store.format(Store.DATE_TIME).format(d);
            moved = !date.equals(Store.str(e, "date"));
            e.addProperty("date", date);
            e.add("utc_date", body.has("utc_date") ? body.get("utc_date") : e.get("date"));
        }
        // a new time proposed by one side waits for the other side's approval
        if (moved && wanted == current && current == APPROVED) wanted = DISCUSSION;
        if (moved) e.addProperty("proposed_by", me);
        // a booking or a new time is approved by the side that did not propose it
        if (wanted == APPROVED && current != APPROVED && !moved) {
            int proposer = Store.integer(e, "proposed_by", -1);
            if (proposer == me || isProvider(st, e, proposer) == provider) throw new HttpError(403, "The other side approves");
        }
        if ((moved || body.has("duration") || body.has("skills") || body.has("services")) && isLiveStatus(wanted) && clash(st, e)) {
            throw new HttpError(409, "The master is busy at that time");
        }
        e.addProperty("status_id", wanted);
        e.addProperty("updated_at", Store.now());
        if (wanted == COMPLETED && current != COMPLETED) Money.eventCompleted(st, e);
        Push.eventChanged(st, e, me, false);
    }

    /** Puts the event back as it was before a refused change. */
    static void restore(JsonObject e, JsonObject before) {
        for (String k : new ArrayList<>(e.keySet())) if (!before.has(k)) e.remove(k);
        for (String k : before.keySet()) e.add(k, before.get(k));
    }

    static boolean isLiveStatus(int status) {
        return status == PENDING || status == DISCUSSION || status == APPROVED;
    }
}
