/*
 * Stand-in backend (test/run support, not the app's code): analytics - the endpoints of
 * app.api3.StatisticsApi, computed from the events, clients and ledger the server holds for a
 * master or a salon (optionally one of its masters) over a period.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

final class StatisticsRoutes {
    private StatisticsRoutes() {
    }

    /** The events of a master (salon id < 0) or of a salon (and one of its masters) that start in [from, to]. */
    static List<JsonObject> events(Store st, int masterId, int salonId, Date from, Date to) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : st.events.values()) {
            if (salonId > 0 && EventRoutes.salonId(e) != salonId) continue;
            if (masterId > 0 && EventRoutes.masterId(e) != masterId) continue;
            Date d = Store.parse(Store.str(e, "date"));
            if (d == null || (from != null && d.before(from)) || (to != null && d.after(to))) continue;
            out.add(e);
        }
        return out;
    }

    static Date[] period(Req r, boolean monthFromOnly) {
        Date from = Store.parse(r.q("from"));
        Date to = Store.parse(r.q("to"));
        if (from == null) from = new Date(0);
        if (to == null || monthFromOnly) {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            c.setTime(from);
            c.add(Calendar.MONTH, 1);
            to = new Date(c.getTimeInMillis() - 1000);
        } else {
            to = ScheduleRoutes.endOfDay(to);
        }
        return new Date[]{from, to};
    }

    static void register(BackendServer s, final Store st) {
        s.route("GET", "api/v2/users/{user_id}/statistics/payment", r -> {
            int id = st.ownUser(r, "user_id");
            Date[] p = period(r, r.q("to") == null);
            return income(st, events(st, id, -1, p[0], p[1]), "user:" + id, p);
        });
        s.route("GET", "api/v2/salons/{salon_id}/statistics/payment", r -> {
            int id = st.ownSalon(r, "salon_id").get("id").getAsInt();
            Date[] p = period(r, false);
            return income(st, events(st, masterFilter(r), id, p[0], p[1]), "salon:" + id, p);
        });
        s.route("GET", "api/v2/users/{user_id}/statistics/skills", r -> {
            Date[] p = period(r, false);
            return topSkills(events(st, st.ownUser(r, "user_id"), -1, p[0], p[1]));
        });
        s.route("GET", "api/v2/salons/{salon_id}/statistics/skills", r -> {
            Date[] p = period(r, false);
            return topSkills(events(st, masterFilter(r), st.ownSalon(r, "salon_id").get("id").getAsInt(), p[0], p[1]));
        });
        s.route("GET", "api/v2/users/{user_id}/statistics/events", r -> {
            int id = st.ownUser(r, "user_id");
            Date[] p = period(r, false);
            return eventStats(st, events(st, id, -1, p[0], p[1]), "user:" + id, p);
        });
        s.route("GET", "api/v2/salons/{salon_id}/statistics/events", r -> {
            int id = st.ownSalon(r, "salon_id").get("id").getAsInt();
            Date[] p = period(r, false);
            int master = masterFilter(r);
            return eventStats(st, events(st, master, id, p[0], p[1]), master > 0 ? "user:" + master : "salon:" + id, p);
        });
        s.route("GET", "api/v2/users/{user_id}/statistics/clients", r -> {
            int id = st.ownUser(r, "user_id");
            Date[] p = period(r, false);
            return clientStats(st, id, -1, "user", id, p);
        });
        s.route("GET", "api/v2/salons/{salon_id}/statistics/clients", r -> {
            int id = st.ownSalon(r, "salon_id").get("id").getAsInt();
            Date[] p = period(r, false);
            return clientStats(st, -1, id, "salon", id, p);
        });
        s.route("GET", "api/v2/salons/{salon_id}/statistics/top/masters", r -> {
            int id = st.ownSalon(r, "salon_id").get("id").getAsInt();
            List<JsonObject> rows = new ArrayList<>();
            for (int master : st.staff(id).keySet()) {
                JsonObject u = st.users.get(master);
                int count = 0;
                double amount = 0;
                for (JsonObject e : events(st, master, id, null, null)) {
                    if (Store.integer(e, "status_id", 0) != EventRoutes.COMPLETED) continue;
                    count++;
                    amount += Store.dbl(e, "amount") == null ? 0 : Store.dbl(e, "amount");
                }
                JsonObject o = new JsonObject();
                o.addProperty("id", master);
                o.addProperty("count_events", count);
                o.addProperty("name", Store.fullName(u).trim());
                o.addProperty("amount", amount);
                o.add("rating", u.get("rating"));
                o.add("feedback_count", u.get("feedback_count"));
                o.add("avatar", u.get("avatar"));
                o.add("currency_id", u.get("currency_id"));
                rows.add(o);
            }
            rows.sort((a, b) -> Double.compare(Store.dbl(b, "amount"), Store.dbl(a, "amount")));
            return Store.array(rows);
        });
    }

    static int masterFilter(Req r) {
        Integer m = r.qInt("master_id");
        return m == null ? -1 : m;
    }

    static JsonObject income(Store st, List<JsonObject> events, String owner, Date[] p) {
        int count = 0;
        double income = 0;
        for (JsonObject e : events) {
            if (Store.integer(e, "status_id", 0) != EventRoutes.COMPLETED) continue;
            count++;
            income += Store.dbl(e, "amount") == null ? 0 : Store.dbl(e, "amount");
        }
        double manualIncome = 0, expenses = 0;
        for (JsonObject t : st.transactions) {
            Date d = Store.parse(Store.str(t, "date"));
            if (!owner.equals(Store.str(t, "owner")) || d == null || d.before(p[0]) || d.after(p[1])) continue;
            if (!"CREDIT".equals(Store.str(t, "type"))) expenses += Store.dbl(t, "amount");
            else if ("MANUAL".equals(Store.str(t, "creating_type"))) manualIncome += Store.dbl(t, "amount");
        }
        JsonObject o = new JsonObject();
        o.addProperty("count_events", count);
        o.addProperty("avg_price", count == 0 ? 0.0 : Math.round(income / count * 100) / 100.0);
        o.addProperty("currency_id", 1);
        o.addProperty("income_amount", income + manualIncome);
        o.addProperty("expenses_amount", expenses);
        return o;
    }

    static JsonArray topSkills(List<JsonObject> events) {
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject e : events) {
            if (Store.integer(e, "status_id", 0) != EventRoutes.COMPLETED) continue;
            for (String key : new String[]{"skills", "services"}) {
                JsonElement list = e.get(key);
                if (list == null || !list.isJsonArray()) continue;
                for (JsonElement k : list.getAsJsonArray()) {
                    String title = Store.str(k.getAsJsonObject(), "title");
                    JsonObject row = rows.get(title);
                    if (row == null) {
                        rows.put(title, row = new JsonObject());
                        row.addProperty("count", 0);
                        row.addProperty("title", title);
                        row.addProperty("income", 0.0);
                    }
                    row.addProperty("count", row.get("count").getAsInt() + 1);
                    Double price = Store.dbl(k.getAsJsonObject(), "price");
                    row.addProperty("income", row.get("income").getAsDouble() + (price == null ? 0 : price));
                }
            }
        }
        List<JsonObject> sorted = new ArrayList<>(rows.values());
        sorted.sort((a, b) -> b.get("count").getAsInt() - a.get("count").getAsInt());
        return Store.array(sorted);
    }

    /** Counts by status; occupancy = booked minutes / working minutes of the weekly time over the period. */
    static JsonObject eventStats(Store st, List<JsonObject> events, String scheduleKey, Date[] p) {
        int completed = 0, byUsers = 0, cancelled = 0, partnerProblem = 0;
        long booked = 0;
        for (JsonObject e : events) {
            int status = Store.integer(e, "status_id", 0);
            if (status == EventRoutes.COMPLETED) completed++;
            if (status == EventRoutes.CANCELLED_USER || status == EventRoutes.CANCELLED_MASTER) cancelled++;
            if (status == EventRoutes.CANCELLED_MASTER) partnerProblem++;
            if (Store.integer(e, "created_by", -1) == EventRoutes.clientId(e)) byUsers++;
            if (status != EventRoutes.CANCELLED_USER && status != EventRoutes.CANCELLED_MASTER) booked += Store.integer(e, "duration", 0);
        }
        long working = workingMinutes(st.workingTimes.get(scheduleKey), p[0], p[1]);
        JsonObject o = new JsonObject();
        o.addProperty("events_count", events.size());
        o.addProperty("completed_events_count", completed);
        o.addProperty("users_created_events_count", byUsers);
        o.addProperty("cancelled_events_count", cancelled);
        o.addProperty("partner_problem_events_count", partnerProblem);
        o.addProperty("avg_occupancy", working == 0 ? 0.0 : Math.min(1.0, booked / (double) working));
        return o;
    }

    static long workingMinutes(JsonObject week, Date from, Date to) {
        if (week == null || from.getTime() == 0) return 0;
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTime(from);
        long total = 0;
        for (int guard = 0; !c.getTime().after(to) && guard < 400; guard++) {
            JsonElement slots = week.get(ScheduleRoutes.DAYS[c.get(Calendar.DAY_OF_WEEK) - 1]);
            if (slots != null && slots.isJsonArray()) {
                for (JsonElement s : slots.getAsJsonArray()) {
                    JsonObject o = s.getAsJsonObject();
                    total += Math.max(0, ScheduleRoutes.minutes(Store.str(o, "end")) - ScheduleRoutes.minutes(Store.str(o, "start")));
                }
            }
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return total;
    }

    static JsonObject clientStats(Store st, int masterId, int salonId, String ownerType, int ownerId, Date[] p) {
        Set<Integer> inPeriod = new HashSet<>();
        Set<Integer> before = new HashSet<>();
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (JsonObject e : events(st, masterId, salonId, null, null)) {
            if (Store.integer(e, "status_id", 0) == EventRoutes.CANCELLED_USER || Store.integer(e, "status_id", 0) == EventRoutes.CANCELLED_MASTER) continue;
            Date d = Store.parse(Store.str(e, "date"));
            int client = EventRoutes.clientId(e);
            if (d.before(p[0])) before.add(client);
            else if (!d.after(p[1])) {
                inPeriod.add(client);
                counts.put(client, counts.containsKey(client) ? counts.get(client) + 1 : 1);
            }
        }
        int newClients = 0, repeated = 0;
        for (int c : inPeriod) {
            if (!before.contains(c)) newClients++;
            if (before.contains(c) || counts.get(c) > 1) repeated++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("clients_count", st.clientsOf(ownerType, ownerId).size());
        o.addProperty("events_clients_count", inPeriod.size());
        o.addProperty("new_events_clients_count", newClients);
        o.addProperty("repeated_events_clients_count", repeated);
        o.addProperty("retention", inPeriod.isEmpty() ? 0.0 : repeated / (double) inPeriod.size());
        return o;
    }
}
