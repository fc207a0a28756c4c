/*
 * Stand-in backend (test/run support, not the app's code): salons - the endpoints of
 * app.api3.SalonApi: the salon record, location, info, avatar, catalog skills and custom services,
 * its staff (employees, invitations, rights, per-master skills and services), free masters,
 * legal data, call requests and the share link.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class SalonRoutes {
    private SalonRoutes() {
    }

    static void register(BackendServer s, final Store st) {
        // title, phone; the caller becomes the salon's admin
        s.route("POST", "api/v2/salons", r -> {
            int me = r.me();
            JsonObject u = st.user(me);
            JsonObject body = r.body();
            if (Store.str(body, "title") == null || Store.str(body, "title").trim().isEmpty()) throw new HttpError(422, "title is required");
            JsonObject salon = new JsonObject();
            int id = st.next("salon");
            salon.addProperty("id", id);
            salon.add("title", body.get("title"));
            salon.add("phone", body.has("phone") ? body.get("phone") : u.get("phone"));
            salon.add("avatar", JsonNull.INSTANCE);
            salon.add("big_avatar", JsonNull.INSTANCE);
            salon.addProperty("salons_network_id", 0);
            salon.add("network_title", JsonNull.INSTANCE);
            salon.add("rating", JsonNull.INSTANCE);
            salon.addProperty("feedback_count", 0);
            salon.add("currency_id", u.get("currency_id"));
            salon.addProperty("online_payment_enabled", false);
            salon.add("city", u.get("city"));
            salon.addProperty("virtual_balance", 0.0);
            salon.add("location", JsonNull.INSTANCE);
            JsonObject info = new JsonObject();
            info.add("instagram", JsonNull.INSTANCE);
            info.add("site", JsonNull.INSTANCE);
            info.addProperty("is_work_at_client", false);
            info.add("description", JsonNull.INSTANCE);
            info.addProperty("working_time_interval", 30);
            info.addProperty("online_payment_enabled", false);
            salon.add("info", info);
            salon.addProperty("document_status", "none");
            salon.addProperty("updated_at", Store.now());
            salon.addProperty("last_visited_at", Store.now());
            st.salons.put(id, salon);
            st.salonOwner.put(id, me);
            u.addProperty("is_admin", 1);
            u.addProperty("salon_id", id);
            return st.salonView(id);
        });

        s.route("GET", "api/v2/salons/{id}", r -> st.salonView(st.salon(r.id("id")).get("id").getAsInt()));

        s.route("PUT", "api/v2/salons/{id}", r -> {
            JsonObject salon = st.ownSalon(r, "id");
            Store.copy(r.body(), salon, "title", "phone", "city");
            salon.addProperty("updated_at", Store.now());
            return st.salonView(salon.get("id").getAsInt());
        });

        s.route("DELETE", "api/v2/salons/{id}", r -> {
            int id = st.ownSalon(r, "id").get("id").getAsInt();
            st.salons.remove(id);
            Integer owner = st.salonOwner.remove(id);
            for (JsonObject u : st.users.values()) {
                if (Store.integer(u, "salon_id", -1) == id) {
                    u.add("salon_id", JsonNull.INSTANCE);
                    u.addProperty("is_admin", 0);
                }
            }
            st.salonStaff.remove(id);
            st.invitations.removeIf(inv -> Store.integer(inv, "salon_id", -1) == id);
            if (owner != null) st.users.get(owner).addProperty("is_admin", 0);
            return null;
        });

        // country, city, address, place, lat, lng, metro_station_id
        s.route("PUT", "api/v2/salons/{id}/location", r -> {
            JsonObject salon = st.ownSalon(r, "id");
            JsonObject location = st.addressOf(salon);
            JsonObject body = r.body();
            Store.copy(body, location, "country", "city", "address", "place", "lat", "lng", "long", "metro_station_id");
            if (body.has("lng")) location.add("long", body.get("lng"));
            if (body.has("long")) location.add("lng", body.get("long"));
            st.fillMetro(location);
            if (location.has("city")) salon.add("city", location.get("city"));
            return location.deepCopy();
        });

        BackendServer.Handler info = r -> {
            JsonObject salon = st.ownSalon(r, "salon_id");
            JsonObject current = salon.getAsJsonObject("info");
            JsonObject body = r.body();
            if (r.method.equals("PUT")) {
                current = new JsonObject();
                for (String k : new String[]{"instagram", "site", "is_work_at_client", "description", "working_time_interval",
                        "online_payment_enabled"}) current.add(k, body.has(k) ? body.get(k) : JsonNull.INSTANCE);
            } else {
                for (Map.Entry<String, JsonElement> e : body.entrySet()) current.add(e.getKey(), e.getValue());
            }
            salon.add("info", current);
            if (current.has("online_payment_enabled") && !current.get("online_payment_enabled").isJsonNull()) {
                salon.add("online_payment_enabled", current.get("online_payment_enabled"));
            }
            return current.deepCopy();
        };
        s.route("PUT", "api/v2/salons/{salon_id}/info", info);
        s.route("PATCH", "api/v2/salons/{salon_id}/info", info);

        s.route("POST", "api/v2/salons/{id}/avatar", r -> {
            JsonObject salon = st.ownSalon(r, "id");
            String url = st.saveImage(r, Store.str(r.body(), "image"));
            salon.add("avatar", url == null ? JsonNull.INSTANCE : Store.p(url));
            salon.add("big_avatar", url == null ? JsonNull.INSTANCE : Store.p(url));
            JsonObject out = new JsonObject();
            out.add("avatar", salon.get("avatar"));
            out.add("big_avatar", salon.get("big_avatar"));
            return out;
        });
        s.route("DELETE", "api/v2/salons/{id}/avatar", r -> {
            JsonObject salon = st.ownSalon(r, "id");
            salon.add("avatar", JsonNull.INSTANCE);
            salon.add("big_avatar", JsonNull.INSTANCE);
            return null;
        });

        // ---- skills and services

        // the whole set of the salon's catalog skills: {"<skill id>": {"price", "duration"}}
        s.route("PUT", "api/v2/salons/{id}/skills", r -> {
            int id = st.ownSalon(r, "id").get("id").getAsInt();
            Map<Integer, JsonObject> attached = st.attachedSkills("salon", id);
            attached.clear();
            st.attachSkills(attached, r.body());
            return st.pivotedSkills(attached);
        });
        s.route("GET", "api/v2/salons/{id}/skills", r -> {
            int id = st.salon(r.id("id")).get("id").getAsInt();
            List<Integer> only = r.qIntList("skills");
            JsonArray out = new JsonArray();
            for (JsonElement k : st.pivotedSkills(st.attachedSkills("salon", id))) {
                if (only.isEmpty() || only.contains(k.getAsJsonObject().get("id").getAsInt())) out.add(k);
            }
            return out;
        });
        s.route("GET", "api/v2/salons/{id}/services", r -> {
            int id = st.salon(r.id("id")).get("id").getAsInt();
            List<Integer> only = r.qIntList("services");
            JsonArray out = new JsonArray();
            for (JsonElement k : st.servicesOf("salon", id)) {
                if (only.isEmpty() || only.contains(k.getAsJsonObject().get("id").getAsInt())) out.add(k);
            }
            return out;
        });
        s.route("POST", "api/v2/salons/{id}/services", r ->
                st.saveService("salon", st.ownSalon(r, "id").get("id").getAsInt(), null, r.body()));
        s.route("PUT", "api/v2/salons/{id}/services/{service_id}", r ->
                st.saveService("salon", st.ownSalon(r, "id").get("id").getAsInt(), r.id("service_id"), r.body()));
        s.route("DELETE", "api/v2/salons/{id}/services/{service_id}", r -> {
            st.deleteService("salon", st.ownSalon(r, "id").get("id").getAsInt(), r.id("service_id"));
            return null;
        });

        // ---- staff

        s.route("GET", "api/v2/salons/{id}/masters", r -> {
            int id = st.salon(r.id("id")).get("id").getAsInt();
            JsonArray out = new JsonArray();
            for (JsonObject e : st.staff(id).values()) out.add(employee(st, id, e));
            for (JsonObject inv : st.invitations) {
                if (Store.integer(inv, "salon_id", -1) != id) continue;
                JsonObject e = st.shortUser(inv.get("user_id").getAsInt());
                if (e == null) continue;
                e.addProperty("status", "invited");
                e.addProperty("skills_count", 0);
                e.add("skills", new JsonArray());
                out.add(e);
            }
            return out;
        });
        s.route("GET", "api/v2/salons/{id}/employees", r -> {
            int id = st.salon(r.id("id")).get("id").getAsInt();
            JsonArray out = new JsonArray();
            for (JsonObject e : st.staff(id).values()) if (Store.bool(e, "is_master")) out.add(salonMaster(st, id, e, null));
            return out;
        });
        s.route("GET", "api/v2/salons/{salon_id}/masters/{user_id}", r -> {
            int id = st.salon(r.id("salon_id")).get("id").getAsInt();
            JsonObject e = st.staff(id).get(r.id("user_id"));
            if (e == null) throw new HttpError(404, "Not a master of this salon");
            JsonObject m = st.userView(r.id("user_id"), r.userId);
            m.add("skills", salonMasterSkills(st, id, e));
            m.add("services", salonMasterServices(st, id, e));
            m.addProperty("can_create_event", Store.bool(e, "can_create_event"));
            m.addProperty("can_update_event", Store.bool(e, "can_update_event"));
            return m;
        });

        // phone, first_name, last_name, can_create_event, can_update_event, is_master
        s.route("POST", "api/v2/salons/{salon_id}/masters", r -> {
            int id = st.ownSalon(r, "salon_id").get("id").getAsInt();
            JsonObject body = r.body();
            String phone = Store.digits(Store.str(body, "phone"));
            if (phone.isEmpty()) throw new HttpError(422, "phone is required");
            boolean existed = st.userByPhone.containsKey(phone);
            JsonObject u = st.userForPhone(phone);
            int userId = u.get("id").getAsInt();
            if (st.staff(id).containsKey(userId)) throw new HttpError(409, "Already in this salon");
            if (!existed) {
                Store.copy(body, u, "first_name", "last_name");
                u.addProperty("is_master", Store.bool(body, "is_master") || !body.has("is_master") ? 1 : 0);
            }
            if (existed) {
                // someone who already has an account is invited, and joins on accepting
                invite(st, id, userId, body);
                JsonObject e = st.shortUser(userId);
                e.addProperty("status", "invited");
                e.addProperty("skills_count", 0);
                e.add("skills", new JsonArray());
                return e;
            }
            JsonObject e = join(st, id, userId, body);
            return employee(st, id, e);
        });
        // invite an existing user
        s.route("POST", "api/v2/salons/{salon_id}/masters/{user_id}", r -> {
            int id = st.ownSalon(r, "salon_id").get("id").getAsInt();
            int userId = st.user(r.id("user_id")).get("id").getAsInt();
            if (st.staff(id).containsKey(userId)) throw new HttpError(409, "Already in this salon");
            invite(st, id, userId, new JsonObject());
            return null;
        });
        s.route("PUT", "api/v2/salons/{salon_id}/masters/{user_id}", r -> {
            int id = st.ownSalon(r, "salon_id").get("id").getAsInt();
            JsonObject e = st.staff(id).get(r.id("user_id"));
            if (e == null) throw new HttpError(404, "Not in this salon");
            JsonObject body = r.body();
            Store.copy(body, e, "can_create_event", "can_update_event", "is_master");
            JsonObject u = st.user(r.id("user_id"));
            Store.copy(body, u, "first_name", "last_name");
            syncRights(u, e);
            return employee(st, id, e);
        });
        s.route("DELETE", "api/v2/salons/{salon_id}/masters/{user_id}", r -> {
            int id = st.salon(r.id("salon_id")).get("id").getAsInt();
            int userId = r.id("user_id");
            // the admin removes anyone; a master may leave by himself
            if (userId != r.me()) st.ownSalon(r, "salon_id");
            boolean removed = st.staff(id).remove(userId) != null;
            removed |= st.invitations.removeIf(inv -> Store.integer(inv, "salon_id", -1) == id && Store.integer(inv, "user_id", -1) == userId);
            if (!removed) throw new HttpError(404, "Not in this salon");
            JsonObject u = st.users.get(userId);
            if (u != null && Store.integer(u, "salon_id", -1) == id && !st.isOwner(id, userId)) u.add("salon_id", JsonNull.INSTANCE);
            return null;
        });
        s.route("PUT", "api/v2/salons/{salon_id}/masters/{user_id}/skills", r -> {
            int id = st.ownSalon(r, "salon_id").get("id").getAsInt();
            JsonObject e = st.staff(id).get(r.id("user_id"));
            if (e == null) throw new HttpError(404, "Not in this salon");
            JsonArray ids = new JsonArray();
            for (Integer k : Store.ints(r.body().get("skills"))) {
                if (!st.attachedSkills("salon", id).containsKey(k)) throw new HttpError(422, "The salon has no skill " + k);
                ids.add(k);
            }
            e.add("skills", ids);
            return salonMasterSkills(st, id, e);
        });
        s.route("PUT", "api/v2/salons/{salon_id}/masters/{user_id}/services", r -> {
            int id = st.ownSalon(r, "salon_id").get("id").getAsInt();
            JsonObject e = st.staff(id).get(r.id("user_id"));
            if (e == null) throw new HttpError(404, "Not in this salon");
            JsonArray ids = new JsonArray();
            for (Integer k : Store.ints(r.body().get("services"))) {
                JsonObject svc = st.services.get(k);
                if (svc == null || Store.integer(svc, "salon_id", -1) != id) throw new HttpError(422, "The salon has no service " + k);
                ids.add(k);
            }
            e.add("services", ids);
            return salonMasterServices(st, id, e);
        });

        // ---- invitations, master side

        s.route("GET", "api/v2/salons-invitation", r -> {
            List<JsonObject> mine = st.invitationsOf(r.me());
            if (mine.isEmpty()) throw new HttpError(404, "No invitation");
            JsonObject inv = mine.get(0);
            int salonId = inv.get("salon_id").getAsInt();
            JsonObject out = new JsonObject();
            out.add("id", inv.get("id"));
            out.add("salon", st.salonView(salonId));
            Integer owner = st.salonOwner.get(salonId);
            out.addProperty("admin_name", owner == null ? "" : Store.fullName(st.users.get(owner)).trim());
            return out;
        });
        s.route("POST", "api/v2/salons/{id}/invitation", r -> {
            int me = r.me();
            int id = st.salon(r.id("id")).get("id").getAsInt();
            JsonObject inv = null;
            for (JsonObject i : st.invitationsOf(me)) if (Store.integer(i, "salon_id", -1) == id) inv = i;
            if (inv == null) throw new HttpError(404, "No invitation from this salon");
            st.invitations.remove(inv);
            JsonObject rights = inv.has("rights") ? inv.getAsJsonObject("rights") : new JsonObject();
            // leaving the salon worked at before
            for (Map<Integer, JsonObject> staff : st.salonStaff.values()) staff.remove(me);
            join(st, id, me, rights);
            return null;
        });
        s.route("POST", "api/v2/salons/{id}/invitation/reject", r -> {
            int me = r.me();
            int id = r.id("id");
            if (!st.invitations.removeIf(i -> Store.integer(i, "salon_id", -1) == id && Store.integer(i, "user_id", -1) == me)) {
                throw new HttpError(404, "No invitation from this salon");
            }
            return null;
        });

        // users that may be added to the salon, by (part of) their phone
        s.route("GET", "api/v2/salons/{salon_id}/applicants", r -> {
            int id = st.ownSalon(r, "salon_id").get("id").getAsInt();
            String phone = Store.digits(r.q("phone"));
            JsonArray out = new JsonArray();
            if (phone.isEmpty()) return out;
            for (JsonObject u : st.users.values()) {
                int uid = u.get("id").getAsInt();
                if (st.deletedUsers.contains(uid) || st.staff(id).containsKey(uid)) continue;
                if (String.valueOf(Store.str(u, "phone")).contains(phone)) out.add(st.shortUser(uid));
            }
            return out;
        });

        // masters free at the given date-time for the asked skills/services
        s.route("GET", "api/v2/salons/{id}/free-masters", r -> {
            int id = st.salon(r.id("id")).get("id").getAsInt();
            Date date = Store.parse(r.q("date"));
            List<Integer> skills = r.qIntList("skills");
            List<Integer> services = r.qIntList("services");
            int duration = ScheduleRoutes.duration(st, "salon", id, skills, services);
            JsonArray out = new JsonArray();
            for (JsonObject e : st.staff(id).values()) {
                if (!Store.bool(e, "is_master")) continue;
                List<Integer> own = Store.ints(e.get("skills"));
                List<Integer> ownServices = Store.ints(e.get("services"));
                if (!EventRoutes.offersAll(st, own, skills) || !ownServices.containsAll(services)) continue;
                String free = date == null ? null : firstFreeAt(st, id, e.get("user_id").getAsInt(), date, duration);
                if (date != null && free == null) continue;
                out.add(salonMaster(st, id, e, free));
            }
            return out;
        });

        s.route("GET", "api/v2/salons/{id}/legal", r -> {
            JsonObject salon = st.ownSalon(r, "id");
            JsonObject legal = salon.has("legal") ? salon.getAsJsonObject("legal").deepCopy() : new JsonObject();
            JsonObject stripe = st.stripeAccounts.get("salon:" + salon.get("id").getAsInt());
            if (!legal.has("inn")) legal.add("inn", JsonNull.INSTANCE);
            if (!legal.has("name")) legal.add("name", salon.get("title"));
            legal.addProperty("online_payment_status", stripe == null ? "none" : Store.str(stripe, "status"));
            legal.add("document_status", salon.get("document_status"));
            return legal;
        });

        s.route("POST", "api/v2/salons/{id}/call-request", r -> {
            int me = r.me();
            JsonObject salon = st.salon(r.id("id"));
            JsonObject call = new JsonObject();
            call.addProperty("id", st.next("call_request"));
            call.add("salon_id", salon.get("id"));
            call.addProperty("user_id", me);
            call.addProperty("created_at", Store.now());
            st.callRequests.add(call);
            return null;
        });

        s.route("GET", "api/v2/salons/{salon_id}/deeplink", r -> {
            JsonObject salon = st.salon(r.id("salon_id"));
            JsonObject out = new JsonObject();
            // a dynamic link on the app's link domain, as the app opens links only through the link service
            out.addProperty("link", "https://links.app.example/?link=https%3A%2F%2Fapp.example%2Fsalon%2F" + salon.get("id").getAsInt());
            return out;
        });
    }

    static void invite(Store st, int salonId, int userId, JsonObject rights) {
        for (JsonObject inv : st.invitations) {
            if (Store.integer(inv, "salon_id", -1) == salonId && Store.integer(inv, "user_id", -1) == userId) return;
        }
        JsonObject inv = new JsonObject();
        inv.addProperty("id", st.next("invitation"));
        inv.addProperty("salon_id", salonId);
        inv.addProperty("user_id", userId);
        inv.add("rights", rights.deepCopy());
        st.invitations.add(inv);
        String title = Store.str(st.salon(salonId), "title");
        Push.send(st, userId, "salon_invitation", "Salon invitation", title, "salon_name", title);
    }

    /** Puts a user on the salon's staff with the given rights. */
    static JsonObject join(Store st, int salonId, int userId, JsonObject rights) {
        JsonObject e = new JsonObject();
        e.addProperty("user_id", userId);
        e.addProperty("is_master", !rights.has("is_master") || Store.bool(rights, "is_master"));
        e.addProperty("can_create_event", !rights.has("can_create_event") || Store.bool(rights, "can_create_event"));
        e.addProperty("can_update_event", !rights.has("can_update_event") || Store.bool(rights, "can_update_event"));
        e.add("skills", new JsonArray());
        e.add("services", new JsonArray());
        e.addProperty("joined_at", Store.now());
        st.staff(salonId).put(userId, e);
        JsonObject u = st.users.get(userId);
        u.addProperty("salon_id", salonId);
        if (Store.bool(e, "is_master")) u.addProperty("is_master", 1);
        syncRights(u, e);
        return e;
    }

    static void syncRights(JsonObject u, JsonObject e) {
        u.addProperty("can_create_event", Store.bool(e, "can_create_event"));
        u.addProperty("can_update_event", Store.bool(e, "can_update_event"));
    }

    /** app.domain.salon.SalonEmployee */
    static JsonObject employee(Store st, int salonId, JsonObject e) {
        JsonObject o = st.shortUser(e.get("user_id").getAsInt());
        o.addProperty("status", "active");
        JsonArray skills = salonMasterSkills(st, salonId, e);
        o.addProperty("skills_count", skills.size());
        o.add("skills", skills);
        o.add("can_create_event", e.get("can_create_event"));
        o.add("can_update_event", e.get("can_update_event"));
        o.add("is_master_in_salon", e.get("is_master"));
        return o;
    }

    /** app.domain.salon.SalonMaster */
    static JsonObject salonMaster(Store st, int salonId, JsonObject e, String freeTime) {
        JsonObject o = st.shortUser(e.get("user_id").getAsInt());
        o.add("skills", salonMasterSkills(st, salonId, e));
        o.add("services", salonMasterServices(st, salonId, e));
        o.add("free_time", freeTime == null ? JsonNull.INSTANCE : Store.p(freeTime));
        o.addProperty("is_top_master", st.topMasterOf(salonId) == e.get("user_id").getAsInt());
        JsonArray closest = new JsonArray();
        o.add("closest_booking_time", closest);
        return o;
    }

    static JsonArray salonMasterSkills(Store st, int salonId, JsonObject e) {
        Map<Integer, JsonObject> salonSkills = st.attachedSkills("salon", salonId);
        Map<Integer, JsonObject> mine = new java.util.LinkedHashMap<>();
        for (Integer id : Store.ints(e.get("skills"))) if (salonSkills.containsKey(id)) mine.put(id, salonSkills.get(id));
        return st.pivotedSkills(mine);
    }

    static JsonArray salonMasterServices(Store st, int salonId, JsonObject e) {
        JsonArray out = new JsonArray();
        for (Integer id : Store.ints(e.get("services"))) {
            JsonObject svc = st.services.get(id);
            if (svc != null && Store.integer(svc, "salon_id", -1) == salonId) out.add(svc.deepCopy());
        }
        return out;
    }

    /** "HH:mm" if the master is free at that moment for that long, else null. */
    static String firstFreeAt(Store st, int salonId, int masterId, Date date, int duration) {
        long start = date.getTime();
        long end = start + Math.max(duration, 1) * 60000L;
        for (JsonObject ev : st.events.values()) {
            if (!EventRoutes.isLive(ev) || Store.integer(ev.getAsJsonObject("master"), "id", -1) != masterId) continue;
            Date a = Store.parse(Store.str(ev, "date"));
            if (a != null && start < a.getTime() + Store.integer(ev, "duration", 0) * 60000L && end > a.getTime()) return null;
        }
        return Store.format("HH:mm").format(date);
    }
}
