/*
 * Stand-in backend (test/run support, not the app's code): working time and booking - the
 * endpoints of app.api3.WorkingTimeApi. Weekly time (WorkingTime: mon..sun lists of
 * {start, end}), day-level changes (TemporaryWorkingTime: enabled/disabled date-time slots), and
 * the free start times computed from them minus the events already booked.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeSet;

final class ScheduleRoutes {
    static final String[] DAYS = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};
    static final int DEFAULT_DAYS = 14;

    private ScheduleRoutes() {
    }

    static void register(BackendServer s, final Store st) {
        s.route("GET", "api/v2/users/{user_id}/working_time", r -> {
            st.user(r.id("user_id"));
            return weekly(st, "user:" + r.id("user_id"));
        });
        s.route("PUT", "api/v2/users/{user_id}/working_time", r -> {
            int id = st.ownUser(r, "user_id");
            st.workingTimes.put("user:" + id, weeklyFrom(r.body()));
            return null;
        });
        s.route("GET", "api/v2/salons/{salon_id}/working_time", r -> {
            st.salon(r.id("salon_id"));
            return weekly(st, "salon:" + r.id("salon_id"));
        });
        s.route("PUT", "api/v2/salons/{salon_id}/working_time", r -> {
            JsonObject salon = st.ownSalon(r, "salon_id");
            st.workingTimes.put("salon:" + salon.get("id").getAsInt(), weeklyFrom(r.body()));
            return null;
        });

        s.route("GET", "api/v2/users/{user_id}/working_time/temporary", r -> {
            st.user(r.id("user_id"));
            return temporary(st, r.id("user_id"));
        });
        s.route("PUT", "api/v2/users/{user_id}/working_time/temporary", r -> {
            int id = st.ownUser(r, "user_id");
            JsonObject t = temporaryFrom(r.body(), id);
            st.temporaryWorkingTimes.put("user:" + id, t);
            return null;
        });
        // a salon admin changes one master's days: the given slots are added to what is there
        s.route("PATCH", "api/v2/salons/{salon_id}/masters/{master_id}/working_time/temporary", r -> {
            JsonObject salon = st.ownSalon(r, "salon_id");
            int master = r.id("master_id");
            if (!st.staff(salon.get("id").getAsInt()).containsKey(master)) throw new HttpError(404, "Not a master of this salon");
            JsonObject current = temporary(st, master);
            JsonObject patch = temporaryFrom(r.body(), master);
            for (String key : new String[]{"enabled", "disabled"}) {
                for (JsonElement slot : patch.getAsJsonArray(key)) current.getAsJsonArray(key).add(slot);
            }
            st.temporaryWorkingTimes.put("user:" + master, current);
            return null;
        });
        s.route("GET", "api/v2/salons/{salon_id}/working_time/temporary", r -> {
            int salonId = st.salon(r.id("salon_id")).get("id").getAsInt();
            List<Integer> ids = r.qIntList("master_ids");
            if (ids.isEmpty()) ids = new ArrayList<>(st.staff(salonId).keySet());
            Date from = Store.parse(r.q("from"));
            Date to = Store.parse(r.q("to"));
            JsonArray out = new JsonArray();
            for (int id : ids) {
                JsonObject t = temporary(st, id);
                for (String key : new String[]{"enabled", "disabled"}) {
                    JsonArray kept = new JsonArray();
                    for (JsonElement slot : t.getAsJsonArray(key)) {
                        Date start = Store.parse(Store.str(slot.getAsJsonObject(), "start"));
                        if (start == null || ((from == null || !start.before(from)) && (to == null || !start.after(endOfDay(to))))) {
                            kept.add(slot);
                        }
                    }
                    t.add(key, kept);
                }
                out.add(t);
            }
            return out;
        });

        s.route("GET", "api/v2/users/{user_id}/booking", r -> {
            int id = st.user(r.id("user_id")).get("id").getAsInt();
            int duration = duration(st, "user", id, r.qIntList("skills"), r.qIntList("services"));
            return booking(st, id, "user:" + id, r, duration, r.qIntList("excluded_events"));
        });

        s.route("GET", "api/v2/salons/{salon_id}/booking", r -> {
            int salonId = st.salon(r.id("salon_id")).get("id").getAsInt();
            int duration = duration(st, "salon", salonId, r.qIntList("skills"), r.qIntList("services"));
            List<Integer> masters = r.qIntList("masters");
            if (masters.isEmpty()) {
                for (JsonObject e : st.staff(salonId).values()) if (Store.bool(e, "is_master")) masters.add(e.get("user_id").getAsInt());
            }
            // free start times of the salon are those at which at least one of its masters is free
            JsonArray merged = new JsonArray();
            List<TreeSet<String>> perDay = new ArrayList<>();
            List<String> dates = new ArrayList<>();
            for (int master : masters) {
                JsonArray days = booking(st, master, "salon:" + salonId, r, duration, r.qIntList("excluded_events"));
                for (int i = 0; i < days.size(); i++) {
                    JsonObject day = days.get(i).getAsJsonObject();
                    if (perDay.size() <= i) {
                        perDay.add(new TreeSet<String>());
                        dates.add(day.get("date").getAsString());
                    }
                    for (JsonElement t : day.getAsJsonArray("free_time")) perDay.get(i).add(t.getAsString());
                }
            }
            for (int i = 0; i < dates.size(); i++) {
                JsonObject day = new JsonObject();
                day.addProperty("date", dates.get(i));
                JsonArray free = new JsonArray();
                for (String t : perDay.get(i)) free.add(t);
                day.add("free_time", free);
                merged.add(day);
            }
            return merged;
        });
    }

    static JsonObject weekly(Store st, String key) {
        JsonObject w = st.workingTimes.get(key);
        return w == null ? weeklyFrom(new JsonObject()) : w.deepCopy();
    }

    static JsonObject weeklyFrom(JsonObject body) {
        JsonObject w = new JsonObject();
        for (String day : new String[]{"mon", "tue", "wed", "thu", "fri", "sat", "sun"}) {
            JsonArray slots = new JsonArray();
            JsonElement given = body.get(day);
            if (given != null && given.isJsonArray()) {
                for (JsonElement slot : given.getAsJsonArray()) {
                    JsonObject o = slot.getAsJsonObject();
                    if (minutes(Store.str(o, "start")) < 0 || minutes(Store.str(o, "end")) < 0) throw new HttpError(422, "Bad time " + o);
                    slots.add(o.deepCopy());
                }
            }
            w.add(day, slots);
        }
        return w;
    }

    static JsonObject temporary(Store st, int userId) {
        JsonObject t = st.temporaryWorkingTimes.get("user:" + userId);
        if (t != null) return t.deepCopy();
        t = new JsonObject();
        t.addProperty("user_id", userId);
        t.add("enabled", new JsonArray());
        t.add("disabled", new JsonArray());
        return t;
    }

    static JsonObject temporaryFrom(JsonObject body, int userId) {
        JsonObject t = new JsonObject();
        t.addProperty("user_id", userId);
        for (String key : new String[]{"enabled", "disabled"}) {
            JsonArray slots = new JsonArray();
            JsonElement given = body.get(key);
            if (given != null && given.isJsonArray()) {
                // kept as given; slots without a date do not take part in booking
                for (JsonElement slot : given.getAsJsonArray()) slots.add(slot.getAsJsonObject().deepCopy());
            }
            t.add(key, slots);
        }
        return t;
    }

    /** "HH:mm" or "HH:mm:ss" to minutes of the day; -1 when it is neither. */
    static int minutes(String hhmm) {
        if (hhmm == null) return -1;
        String[] p = hhmm.trim().split(":");
        try {
            int m = Integer.parseInt(p[0]) * 60 + (p.length > 1 ? Integer.parseInt(p[1]) : 0);
            return m >= 0 && m <= 24 * 60 ? m : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** What the asked skills and services take together at this owner (its own durations, else the catalog's). */
    static int duration(Store st, String ownerType, int ownerId, List<Integer> skills, List<Integer> services) {
        int total = 0;
        java.util.Map<Integer, JsonObject> attached = st.attachedSkills(ownerType, ownerId);
        for (int id : skills) {
            JsonObject pivot = attached.get(id);
            if (pivot != null) total += Store.integer(pivot, "duration", 0);
            else if (st.skills.containsKey(id)) total += Store.integer(st.skills.get(id), "duration", 0);
        }
        for (int id : services) {
            JsonObject svc = st.services.get(id);
            if (svc != null) total += Store.integer(svc, "duration", 0);
        }
        return total;
    }

    /**
     * Free start times per day for one master: inside the weekly time of scheduleKey (the master's
     * own, or the salon's) plus enabled slots, outside disabled slots and the master's live events.
     */
    static JsonArray booking(Store st, int masterId, String scheduleKey, Req r, int duration, List<Integer> excluded) {
        Date start = Store.parse(r.q("start_date"));
        if (start == null) start = new Date();
        Integer days = r.qInt("interval");
        if (days == null || days <= 0) days = DEFAULT_DAYS;
        JsonObject masterUser = st.users.get(masterId);
        int step = masterUser == null ? 30 : Store.integer(masterUser.getAsJsonObject("profile"), "working_time_interval", 30);
        if (step <= 0) step = 30;
        int need = Math.max(duration, step);
        JsonObject week = st.workingTimes.get(scheduleKey);
        if (week == null && !scheduleKey.equals("user:" + masterId)) week = st.workingTimes.get("user:" + masterId);
        JsonObject temp = temporary(st, masterId);

        SimpleDateFormat day = Store.format("yyyy-MM-dd");
        SimpleDateFormat hm = Store.format("HH:mm");
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTime(Store.parse(day.format(start)));
        long now = System.currentTimeMillis();
        JsonArray out = new JsonArray();
        for (int i = 0; i < days; i++) {
            long dayStart = cal.getTimeInMillis();
            List<long[]> open = new ArrayList<>();
            JsonElement slots = week == null ? null : week.get(DAYS[cal.get(Calendar.DAY_OF_WEEK) - 1]);
            if (slots != null && slots.isJsonArray()) {
                for (JsonElement slot : slots.getAsJsonArray()) {
                    JsonObject o = slot.getAsJsonObject();
                    open.add(new long[]{dayStart + minutes(Store.str(o, "start")) * 60000L, dayStart + minutes(Store.str(o, "end")) * 60000L});
                }
            }
            List<long[]> closed = new ArrayList<>();
            for (String key : new String[]{"enabled", "disabled"}) {
                for (JsonElement slot : temp.getAsJsonArray(key)) {
                    Date a = Store.parse(Store.str(slot.getAsJsonObject(), "start"));
                    Date b = Store.parse(Store.str(slot.getAsJsonObject(), "end"));
                    if (a == null || b == null) continue;
                    (key.equals("enabled") ? open : closed).add(new long[]{a.getTime(), b.getTime()});
                }
            }
            for (JsonObject e : st.events.values()) {
                if (excluded.contains(e.get("id").getAsInt()) || !EventRoutes.isLive(e)) continue;
                if (Store.integer(e.getAsJsonObject("master"), "id", -1) != masterId) continue;
                Date a = Store.parse(Store.str(e, "date"));
                if (a != null) closed.add(new long[]{a.getTime(), a.getTime() + Store.integer(e, "duration", 0) * 60000L});
            }
            TreeSet<Long> free = new TreeSet<>();
            for (long[] o : open) {
                for (long t = o[0]; t + need * 60000L <= o[1]; t += step * 60000L) {
                    if (t < now || t < dayStart || t >= dayStart + 86400000L) continue;
                    boolean clash = false;
                    for (long[] c : closed) if (t < c[1] && t + need * 60000L > c[0]) clash = true;
                    if (!clash) free.add(t);
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("date", day.format(new Date(dayStart)));
            JsonArray times = new JsonArray();
            for (long t : free) times.add(hm.format(new Date(t)));
            d.add("free_time", times);
            out.add(d);
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        return out;
    }

    static Date endOfDay(Date d) {
        return new Date(d.getTime() + 86399000L);
    }
}
