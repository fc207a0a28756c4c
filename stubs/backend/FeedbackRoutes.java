/*
 * Stand-in backend (test/run support, not the app's code): feedback on events - the endpoints of
 * app.api3.FeedbackApi and app.api2.FeedbackApi. The client rates the master (and salon), the
 * master rates the client; ratings and counts on users and salons are recomputed from what is held.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

final class FeedbackRoutes {
    private FeedbackRoutes() {
    }

    static void register(BackendServer s, final Store st) {
        // rating, feedback
        s.route("POST", "api/v2/events/{event_id}/feedbacks", r -> {
            int me = r.me();
            JsonObject e = EventRoutes.event(st, r.id("event_id"));
            boolean fromMaster = EventRoutes.isProvider(st, e, me);
            if (!fromMaster && EventRoutes.clientId(e) != me) throw new HttpError(403, "Not your event");
            if (Store.integer(e, "status_id", 0) != EventRoutes.COMPLETED) throw new HttpError(422, "The event is not completed");
            String side = fromMaster ? "master_feedback" : "user_feedback";
            if (e.get(side) != null && !e.get(side).isJsonNull()) throw new HttpError(409, "Feedback already left");
            JsonObject f = new JsonObject();
            f.addProperty("id", st.next("feedback"));
            f.add("event_id", e.get("id"));
            f.addProperty("master_id", EventRoutes.masterId(e));
            f.addProperty("user_id", EventRoutes.clientId(e));
            f.add("salon_id", EventRoutes.salonId(e) > 0 ? Store.p(EventRoutes.salonId(e)) : JsonNull.INSTANCE);
            f.addProperty("is_master_send", fromMaster);
            f.addProperty("is_moderated", 1);
            f.addProperty("created_at", Store.now());
            apply(f, r.body());
            st.feedbacks.put(f.get("id").getAsInt(), f);
            attach(st, e, f);
            return f.deepCopy();
        });

        s.route("PUT", "api/v2/events/{event_id}/feedbacks/{feedback_id}", r -> {
            JsonObject f = own(st, r);
            apply(f, r.body());
            attach(st, EventRoutes.event(st, r.id("event_id")), f);
            return f.deepCopy();
        });

        s.route("DELETE", "api/v2/events/{event_id}/feedbacks/{feedback_id}", r -> {
            JsonObject f = own(st, r);
            st.feedbacks.remove(f.get("id").getAsInt());
            JsonObject e = EventRoutes.event(st, r.id("event_id"));
            e.add(Store.bool(f, "is_master_send") ? "master_feedback" : "user_feedback", JsonNull.INSTANCE);
            recompute(st);
            return null;
        });

        // what clients said about the salon's work
        s.route("GET", "api/v2/salons/{salon_id}/feedbacks", r -> {
            int salon = st.salon(r.id("salon_id")).get("id").getAsInt();
            JsonArray out = new JsonArray();
            for (JsonObject f : st.feedbacks.values()) {
                if (Store.bool(f, "is_master_send") || Store.integer(f, "salon_id", -1) != salon) continue;
                out.add(feedbackV2(st, f));
            }
            return out;
        });

        // what was said about a user: as a master by clients, as a client by masters (app.feedback.Feedback)
        s.route("GET", "api/getFeedback/{user_id}", r -> {
            int user = st.user(r.id("user_id")).get("id").getAsInt();
            JsonArray out = new JsonArray();
            for (JsonObject f : st.feedbacks.values()) {
                boolean fromMaster = Store.bool(f, "is_master_send");
                int about = fromMaster ? Store.integer(f, "user_id", -1) : Store.integer(f, "master_id", -1);
                if (about != user) continue;
                int author = fromMaster ? Store.integer(f, "master_id", -1) : Store.integer(f, "user_id", -1);
                JsonObject a = st.users.get(author);
                JsonObject o = new JsonObject();
                o.add("feedbackId", f.get("id"));
                o.add("event_id", f.get("event_id"));
                o.add("feedbackDate", f.get("created_at"));
                o.add("text", f.get("feedback"));
                o.add("rating", f.get("rating"));
                o.addProperty("avtorName", a == null ? "" : Store.fullName(a).trim());
                o.add("avtorAvatar", a == null ? JsonNull.INSTANCE : a.get("avatar"));
                o.addProperty("avtorId", author);
                o.add("salon_id", f.get("salon_id"));
                out.add(o);
            }
            return out;
        });
    }

    private static JsonObject own(Store st, Req r) {
        JsonObject f = st.feedbacks.get(r.id("feedback_id"));
        if (f == null || Store.integer(f, "event_id", -1) != r.id("event_id")) throw new HttpError(404, "Feedback not found");
        int author = Store.bool(f, "is_master_send") ? Store.integer(f, "master_id", -1) : Store.integer(f, "user_id", -1);
        JsonObject e = EventRoutes.event(st, r.id("event_id"));
        int me = r.me();
        if (author != me && !(Store.bool(f, "is_master_send") && EventRoutes.isProvider(st, e, me))) throw new HttpError(403, "Not your feedback");
        return f;
    }

    private static void apply(JsonObject f, JsonObject body) {
        Integer rating = Store.integer(body, "rating");
        if (rating == null || rating < 1 || rating > 5) throw new HttpError(422, "rating must be 1..5");
        f.addProperty("rating", rating);
        f.add("feedback", body.has("feedback") ? body.get("feedback") : JsonNull.INSTANCE);
        f.addProperty("updated_at", Store.now());
    }

    private static void attach(Store st, JsonObject e, JsonObject f) {
        JsonObject shortF = new JsonObject();
        shortF.add("id", f.get("id"));
        shortF.add("rating", f.get("rating"));
        shortF.add("feedback", f.get("feedback"));
        e.add(Store.bool(f, "is_master_send") ? "master_feedback" : "user_feedback", shortF);
        e.addProperty("updated_at", Store.now());
        recompute(st);
    }

    static JsonObject feedbackV2(Store st, JsonObject f) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "event_id", "master_id", "user_id", "salon_id", "created_at", "feedback", "rating"}) {
            o.add(k, f.has(k) ? f.get(k).deepCopy() : JsonNull.INSTANCE);
        }
        JsonObject e = st.events.get(Store.integer(f, "event_id", -1));
        o.add("skills", e == null ? new JsonArray() : e.get("skills").deepCopy());
        JsonObject master = st.shortUser(Store.integer(f, "master_id", -1));
        JsonObject user = st.shortUser(Store.integer(f, "user_id", -1));
        o.add("master", master == null ? JsonNull.INSTANCE : master);
        o.add("user", user == null ? JsonNull.INSTANCE : user);
        return o;
    }

    /**
     * Ratings: a master's from clients; an account's own (user_rating) from the reviews about it that
     * api/getFeedback lists, as a master by clients and as a client by masters; a salon's from its clients.
     */
    static void recompute(Store st) {
        for (JsonObject u : st.users.values()) {
            int id = u.get("id").getAsInt();
            double sum = 0, userSum = 0;
            int n = 0, userN = 0;
            for (JsonObject f : st.feedbacks.values()) {
                if (!Store.bool(f, "is_master_send") && Store.integer(f, "master_id", -1) == id) {
                    sum += Store.dbl(f, "rating");
                    n++;
                }
                if (Store.integer(f, Store.bool(f, "is_master_send") ? "user_id" : "master_id", -1) == id) {
                    userSum += Store.dbl(f, "rating");
                    userN++;
                }
            }
            u.add("rating", n == 0 ? JsonNull.INSTANCE : Store.p(Math.round(sum / n * 10) / 10.0));
            u.addProperty("feedback_count", n);
            u.add("user_rating", userN == 0 ? JsonNull.INSTANCE : Store.p(Math.round(userSum / userN * 10) / 10.0));
            u.addProperty("user_feedback_count", userN);
        }
        for (JsonObject salon : st.salons.values()) {
            int id = salon.get("id").getAsInt();
            double sum = 0;
            int n = 0;
            for (JsonObject f : st.feedbacks.values()) {
                if (!Store.bool(f, "is_master_send") && Store.integer(f, "salon_id", -1) == id) {
                    sum += Store.dbl(f, "rating");
                    n++;
                }
            }
            salon.add("rating", n == 0 ? JsonNull.INSTANCE : Store.p(Math.round(sum / n * 10) / 10.0));
            salon.addProperty("feedback_count", n);
        }
    }
}
