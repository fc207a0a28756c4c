/*
 * Stand-in backend (test/run support, not the app's code): the push messages the backend would
 * send through Firebase Cloud Messaging, which can't be reached here. Each is kept per receiving
 * user as the data map MyFireBaseMessagingService reads (type, title, body, event_id, chatId,
 * user_id, is_master, salon_name); BackendServer.pushes(userId) hands them to a test, which
 * delivers them to the app's messaging service as the SDK would.
 */
package backend;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Push {
    private Push() {
    }

    static void send(Store st, int userId, String type, String title, String body, String... keyValues) {
        if (!st.users.containsKey(userId) || st.deletedUsers.contains(userId)) return;
        Map<String, String> data = new LinkedHashMap<>();
        data.put("type", type);
        data.put("title", title);
        data.put("body", body);
        for (int i = 0; i + 1 < keyValues.length; i += 2) data.put(keyValues[i], keyValues[i + 1]);
        List<Map<String, String>> list = st.pushes.get(userId);
        if (list == null) st.pushes.put(userId, list = new ArrayList<>());
        list.add(data);
    }

    /** The users who answer for a chat side or an event's provider side: a user, or a salon's admins. */
    static List<Integer> usersOf(Store st, String side) {
        List<Integer> out = new ArrayList<>();
        int id = Integer.parseInt(side.split(":")[1]);
        if (side.startsWith("user:")) {
            out.add(id);
        } else {
            for (JsonObject u : st.users.values()) if (st.isAdminOf(id, u.get("id").getAsInt())) out.add(u.get("id").getAsInt());
        }
        return out;
    }

    /** A new or changed event goes to the side that did not make the change. */
    static void eventChanged(Store st, JsonObject e, int by, boolean created) {
        String id = e.get("id").getAsString();
        String date = Store.str(e, "date");
        List<Integer> to = new ArrayList<>();
        if (EventRoutes.isProvider(st, e, by)) {
            to.add(EventRoutes.clientId(e));
        } else {
            to.add(EventRoutes.masterId(e));
            if (EventRoutes.salonId(e) > 0) {
                for (int admin : usersOf(st, "salon:" + EventRoutes.salonId(e))) if (!to.contains(admin)) to.add(admin);
            }
        }
        String status = EventRoutes.STATUS_NAMES[Store.integer(e, "status_id", 0)];
        for (int user : to) {
            if (user == by) continue;
            if (created) send(st, user, "event", "New booking", "Booking for " + date, "event_id", id);
            else send(st, user, "event_update", "Booking " + status, "Booking for " + date + " is " + status, "event_id", id);
        }
        if (!created && Store.integer(e, "status_id", 0) == EventRoutes.COMPLETED && Store.integer(e, "payment_type_id", 1) != 1) {
            send(st, EventRoutes.clientId(e), "event_payment", "Payment", "Pay for the booking of " + date, "event_id", id);
        }
    }
}
