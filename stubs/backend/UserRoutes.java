/*
 * Stand-in backend (test/run support, not the app's code): accounts and master profiles - the
 * endpoints of app.api2.UserApi and app.api2.MasterApi (profile, address, avatar, role switches,
 * referrals, attached catalog skills and custom services) and the user part of api3 UserApi.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.Map;

final class UserRoutes {
    private UserRoutes() {
    }

    static void register(BackendServer s, final Store st) {
        s.route("GET", "api/v2/users/{id}", r -> st.userView(r.id("id"), r.userId));

        s.route("DELETE", "api/v2/users/{id}", r -> {
            int id = r.id("id");
            if (id != r.me()) throw new HttpError(403, "Only the owner may delete an account");
            st.user(id);
            st.deletedUsers.add(id);
            st.dropSessions(id);
            return null;
        });

        s.route("GET", "api/restoreProfile", r -> {
            int me = r.me();
            st.deletedUsers.remove(me);
            return Store.apiResponse(st.userView(me, me));
        });

        // registration and role choice: is_master, first_name, last_name, email, is_admin, invite_code
        s.route("PUT", "api/updateUser", r -> {
            int me = r.me();
            JsonObject u = st.user(me);
            JsonObject body = r.body();
            Store.copy(body, u, "first_name", "last_name", "email", "is_master", "is_admin", "city");
            String invite = Store.str(body, "invite_code");
            if (invite != null && !invite.isEmpty()) {
                JsonObject inviter = st.userByInviteCode(invite);
                if (inviter == null) throw new HttpError(422, "Unknown invite code");
                // the account as GET answers it carries the user's own code, and the app sends it back
                if (inviter.get("id").getAsInt() != me && !st.referred(me)) st.addReferral(inviter.get("id").getAsInt(), "user", me);
            }
            u.addProperty("updated_at", Store.now());
            return Store.apiResponse(st.userView(me, me));
        });

        // client profile: first_name, last_name, email, experience, country, city
        s.route("PUT", "api/updateClientProfile", r -> {
            int me = r.me();
            JsonObject u = st.user(me);
            JsonObject body = r.body();
            Store.copy(body, u, "first_name", "last_name", "email", "city");
            if (body.has("experience")) u.getAsJsonObject("profile").add("experience", body.get("experience"));
            if (body.has("country") || body.has("city")) {
                JsonObject address = st.addressOf(u);
                Store.copy(body, address, "country", "city");
            }
            u.addProperty("updated_at", Store.now());
            return Store.apiResponse(st.userView(me, me));
        });

        // {"image": "data:image/jpeg;base64,..."} or {"image": "remove"}
        s.route("POST", "api/setAvatar", r -> {
            int me = r.me();
            JsonObject u = st.user(me);
            String url = st.saveImage(r, Store.str(r.body(), "image"));
            u.add("avatar", url == null ? JsonNull.INSTANCE : Store.p(url));
            u.add("big_avatar", url == null ? JsonNull.INSTANCE : Store.p(url));
            return Store.apiResponse(url == null ? JsonNull.INSTANCE : Store.p(url));
        });

        // owner_id, owner_type ("user"/"salon"), then uuid or user_id of the referred user
        s.route("POST", "api/v2/referrals", r -> {
            JsonObject body = r.body();
            // A visitor who isn't logged in is known by the device's uuid alone.
            Integer me = Store.integer(body, "user_id");
            if (me == null && (r.userId != null || !body.has("uuid"))) me = r.me();
            Integer owner = Store.integer(body, "owner_id");
            String ownerType = Store.str(body, "owner_type") == null ? "user" : Store.str(body, "owner_type");
            if (owner == null) throw new HttpError(422, "owner_id is required");
            if (ownerType.equals("salon")) st.salon(owner);
            else st.user(owner);
            // every visit is registered; a user already referred is not referred again (no second bonus)
            if (st.referred(me)) return null;
            st.addReferral(owner, ownerType, me);
            JsonObject ref = st.referrals.get(st.referrals.size() - 1);
            if (body.has("uuid")) ref.add("uuid", body.get("uuid"));
            return null;
        });

        // master profile: education, experience, status, is_work_from_home, is_work_at_client, instagram,
        // working_time_interval
        s.route("PUT", "api/master/updateProfile", r -> {
            int me = r.me();
            JsonObject u = st.user(me);
            JsonObject profile = u.getAsJsonObject("profile");
            Store.copy(r.body(), profile, "education", "experience", "status", "is_work_from_home", "is_work_at_client",
                    "instagram", "working_time_interval", "online_payment_enabled", "topup_periodicity");
            Store.copy(r.body(), u, "first_name", "last_name", "email");
            u.addProperty("updated_at", Store.now());
            return st.userView(me, me);
        });

        // country, city, address, lat, long, place, metro_station_id
        s.route("PUT", "api/master/setAddress", r -> {
            int me = r.me();
            JsonObject u = st.user(me);
            JsonObject address = st.addressOf(u);
            JsonObject body = r.body();
            Store.copy(body, address, "country", "city", "address", "lat", "long", "lng", "place", "metro_station_id");
            // LocationAddress reads "lng" (or "long")
            if (body.has("long")) address.add("lng", body.get("long"));
            if (body.has("lng")) address.add("long", body.get("lng"));
            st.fillMetro(address);
            if (address.has("city")) u.add("city", address.get("city"));
            u.addProperty("updated_at", Store.now());
            return address;
        });

        // stop working as a master
        s.route("POST", "api/master/transferToUser", r -> {
            JsonObject u = st.user(r.me());
            u.addProperty("is_master", 0);
            u.addProperty("updated_at", Store.now());
            return null;
        });

        // {"<skill id>": {"price": p, "duration": d}, ...}
        s.route("POST", "api/master/attachSkills", r -> {
            int me = r.me();
            Map<Integer, JsonObject> attached = st.attachedSkills("user", me);
            st.attachSkills(attached, r.body());
            return st.pivotedSkills(attached);
        });

        // ids = "[1,2,3]" (a JSON array as one query value) or "1,2,3"
        s.route("DELETE", "api/master/deleteSkills", r -> {
            int me = r.me();
            Map<Integer, JsonObject> attached = st.attachedSkills("user", me);
            String ids = r.q("ids");
            JsonElement parsed;
            try {
                parsed = JsonParser.parseString(ids == null ? "[]" : ids);
            } catch (RuntimeException e) {
                parsed = Store.p(ids);
            }
            for (Integer id : Store.ints(parsed)) attached.remove(id);
            return new JsonObject();
        });

        s.route("GET", "api/v2/users/{user_id}/skills", r -> {
            st.user(r.id("user_id"));
            return st.pivotedSkills(st.attachedSkills("user", r.id("user_id")));
        });

        s.route("GET", "api/v2/users/{user_id}/services", r -> {
            st.user(r.id("user_id"));
            return st.servicesOf("user", r.id("user_id"));
        });

        // custom service: title, description, parent_uid, price, duration
        s.route("POST", "api/v2/users/{id}/services", r -> {
            int id = st.ownUser(r, "id");
            return st.saveService("user", id, null, r.body());
        });

        s.route("PUT", "api/v2/users/{id}/services/{service_id}", r -> {
            int id = st.ownUser(r, "id");
            return st.saveService("user", id, r.id("service_id"), r.body());
        });

        s.route("DELETE", "api/v2/users/{id}/services/{service_id}", r -> {
            int id = st.ownUser(r, "id");
            st.deleteService("user", id, r.id("service_id"));
            return null;
        });
    }
}
