/*
 * Stand-in backend (test/run support, not the app's code): chats - the endpoints of
 * app.api3.ChatApi. A chat joins two users, or a user and a salon (whose admins answer for it);
 * messages are text or an uploaded image, with read marks per reader.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class ChatRoutes {
    private ChatRoutes() {
    }

    /** A participant: "user:<id>" or "salon:<id>". */
    static void register(BackendServer s, final Store st) {
        s.route("GET", "api/v2/users/{user_id}/chat", r -> {
            int me = st.ownUser(r, "user_id");
            Integer companion = r.qInt("companion_id");
            Integer salon = r.qInt("salon_id");
            String other = salon != null ? "salon:" + st.salon(salon).get("id").getAsInt()
                    : "user:" + st.user(companion == null ? -1 : companion).get("id").getAsInt();
            return view(st, chatBetween(st, "user:" + me, other), "user:" + me, null);
        });
        s.route("GET", "api/v2/salons/{salon_id}/chat", r -> {
            String me = "salon:" + st.ownSalon(r, "salon_id").get("id").getAsInt();
            Integer companion = r.qInt("companion_id");
            String other = "user:" + st.user(companion == null ? -1 : companion).get("id").getAsInt();
            return view(st, chatBetween(st, me, other), me, null);
        });
        // user_id / salon_id of the other side
        s.route("POST", "api/v2/users/{user_id}/chats", r -> {
            String me = "user:" + st.ownUser(r, "user_id");
            return view(st, chatBetween(st, me, otherFromBody(st, r.body())), me, null);
        });
        s.route("POST", "api/v2/salons/{salon_id}/chats", r -> {
            String me = "salon:" + st.ownSalon(r, "salon_id").get("id").getAsInt();
            return view(st, chatBetween(st, me, otherFromBody(st, r.body())), me, null);
        });

        s.route("GET", "api/v2/users/{user_id}/chats", r -> list(st, r, "user:" + st.ownUser(r, "user_id")));
        s.route("GET", "api/v2/salons/{salon_id}/chats", r -> list(st, r, "salon:" + st.ownSalon(r, "salon_id").get("id").getAsInt()));

        s.route("GET", "api/v2/users/{user_id}/chats/{chat_id}", r -> {
            String me = "user:" + st.ownUser(r, "user_id");
            return open(st, chat(st, r.id("chat_id"), me), me, r.q("last_date"));
        });
        s.route("GET", "api/v2/salons/{salon_id}/chats/{chat_id}", r -> {
            String me = "salon:" + st.ownSalon(r, "salon_id").get("id").getAsInt();
            return open(st, chat(st, r.id("chat_id"), me), me, r.q("last_date"));
        });

        // type_id, data (text, or an image as a data URI)
        s.route("POST", "api/v2/users/{user_id}/chats/{chat_id}/messages", r -> {
            int me = st.ownUser(r, "user_id");
            return send(st, r, chat(st, r.id("chat_id"), "user:" + me), "user:" + me, me);
        });
        s.route("POST", "api/v2/salons/{salon_id}/chats/{chat_id}/messages", r -> {
            String salon = "salon:" + st.ownSalon(r, "salon_id").get("id").getAsInt();
            return send(st, r, chat(st, r.id("chat_id"), salon), salon, r.me());
        });
    }

    static String otherFromBody(Store st, JsonObject body) {
        Integer salon = Store.integer(body, "salon_id");
        Integer user = Store.integer(body, "user_id");
        if (salon != null) return "salon:" + st.salon(salon).get("id").getAsInt();
        if (user != null) return "user:" + st.user(user).get("id").getAsInt();
        throw new HttpError(422, "user_id or salon_id is required");
    }

    static JsonObject chatBetween(Store st, String a, String b) {
        if (a.equals(b)) throw new HttpError(422, "A chat needs two sides");
        for (JsonObject c : st.chats.values()) {
            String x = Store.str(c, "a"), y = Store.str(c, "b");
            if ((x.equals(a) && y.equals(b)) || (x.equals(b) && y.equals(a))) return c;
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", st.next("chat"));
        c.addProperty("a", a);
        c.addProperty("b", b);
        c.add("messages", new JsonArray());
        c.addProperty("created_at", Store.now());
        st.chats.put(c.get("id").getAsInt(), c);
        return c;
    }

    static JsonObject chat(Store st, int id, String me) {
        JsonObject c = st.chats.get(id);
        if (c == null || (!me.equals(Store.str(c, "a")) && !me.equals(Store.str(c, "b")))) throw new HttpError(404, "Chat not found");
        return c;
    }

    static String other(JsonObject c, String me) {
        return me.equals(Store.str(c, "a")) ? Store.str(c, "b") : Store.str(c, "a");
    }

    /** app.chat2.ChatCompanion for a participant. */
    static JsonObject companion(Store st, String who) {
        int id = Integer.parseInt(who.split(":")[1]);
        JsonObject o;
        if (who.startsWith("salon:")) {
            JsonObject salon = st.salons.get(id);
            o = new JsonObject();
            o.addProperty("id", id);
            o.add("first_name", salon == null ? JsonNull.INSTANCE : salon.get("title"));
            o.add("last_name", JsonNull.INSTANCE);
            o.add("avatar", salon == null ? JsonNull.INSTANCE : salon.get("avatar"));
            o.add("phone", salon == null ? JsonNull.INSTANCE : salon.get("phone"));
            o.add("name", salon == null ? JsonNull.INSTANCE : salon.get("title"));
            o.addProperty("salon_id", id);
            o.add("last_visited_at", salon == null ? JsonNull.INSTANCE : salon.get("last_visited_at"));
        } else {
            o = st.shortUser(id);
            JsonObject u = st.users.get(id);
            o.addProperty("name", Store.fullName(u).trim());
            o.add("salon_id", JsonNull.INSTANCE);
            o.add("last_visited_at", u.get("last_visited_at"));
        }
        return o;
    }

    /** The chat as app.chat2.Chat; messages only when asked for (those after lastDate, or all). */
    static JsonObject view(Store st, JsonObject c, String me, List<JsonObject> messages) {
        JsonObject o = new JsonObject();
        o.add("id", c.get("id"));
        o.add("companion", companion(st, other(c, me)));
        JsonArray all = c.getAsJsonArray("messages");
        o.add("last_message", all.size() == 0 ? JsonNull.INSTANCE : message(all.get(all.size() - 1).getAsJsonObject(), me));
        JsonArray list = new JsonArray();
        if (messages != null) for (JsonObject m : messages) list.add(message(m, me));
        o.add("messages", list);
        o.addProperty("unread_count", unread(c, me));
        return o;
    }

    static JsonObject message(JsonObject m, String me) {
        JsonObject o = m.deepCopy();
        JsonObject readBy = o.remove("read_by").getAsJsonObject();
        String from = Store.str(o, "from");
        o.remove("from");
        // read by the other side for my messages, by me for theirs
        o.addProperty("is_read", from.equals(me) ? (readBy.size() > 0 ? 1 : 0) : (readBy.has(me) ? 1 : 0));
        return o;
    }

    static int unread(JsonObject c, String me) {
        int n = 0;
        for (JsonElement e : c.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (!me.equals(Store.str(m, "from")) && !m.getAsJsonObject("read_by").has(me)) n++;
        }
        return n;
    }

    static JsonArray list(Store st, Req r, String me) {
        String name = r.q("name");
        String phone = Store.digits(r.q("phone"));
        Integer unreadOnly = r.qInt("is_unread");
        Date lastDate = Store.parse(r.q("last_date"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : st.chats.values()) {
            if (!me.equals(Store.str(c, "a")) && !me.equals(Store.str(c, "b"))) continue;
            if (c.getAsJsonArray("messages").size() == 0) continue;
            JsonObject comp = companion(st, other(c, me));
            if (name != null && !name.isEmpty() && !String.valueOf(Store.str(comp, "name")).toLowerCase().contains(name.toLowerCase())) continue;
            if (!phone.isEmpty() && !String.valueOf(Store.str(comp, "phone")).contains(phone)) continue;
            if (unreadOnly != null && unreadOnly == 1 && unread(c, me) == 0) continue;
            if (lastDate != null && !Store.parse(lastDate(c)).after(lastDate)) continue;
            found.add(c);
        }
        found.sort((x, y) -> lastDate(y).compareTo(lastDate(x)));
        Integer offset = r.qInt("offset");
        Integer limit = r.qInt("limit");
        JsonArray out = new JsonArray();
        for (int i = offset == null ? 0 : offset; i < found.size() && (limit == null || out.size() < limit); i++) {
            out.add(view(st, found.get(i), me, null));
        }
        return out;
    }

    static String lastDate(JsonObject c) {
        JsonArray m = c.getAsJsonArray("messages");
        return m.size() == 0 ? Store.str(c, "created_at") : Store.str(m.get(m.size() - 1).getAsJsonObject(), "created_at");
    }

    /** Opens the chat: the messages (after last_date if given) and marks the companion's messages read. */
    static JsonObject open(Store st, JsonObject c, String me, String lastDate) {
        Date after = Store.parse(lastDate);
        List<JsonObject> messages = new ArrayList<>();
        for (JsonElement e : c.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (after != null && !Store.parse(Store.str(m, "created_at")).after(after)) continue;
            messages.add(m);
        }
        JsonObject v = view(st, c, me, messages);
        for (JsonElement e : c.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (!me.equals(Store.str(m, "from"))) m.getAsJsonObject("read_by").addProperty(me, Store.now());
        }
        return v;
    }

    static JsonObject send(Store st, Req r, JsonObject c, String from, int senderUser) {
        JsonObject body = r.body();
        String data = Store.str(body, "data");
        if (data == null || data.isEmpty()) throw new HttpError(422, "data is required");
        JsonObject m = new JsonObject();
        m.addProperty("id", st.next("message"));
        m.add("chat_id", c.get("id"));
        m.addProperty("sender_id", senderUser);
        boolean image = data.startsWith("data:image");
        m.addProperty("text", image ? "" : data);
        m.add("image_data", image ? Store.p(st.saveImage(r, data)) : JsonNull.INSTANCE);
        m.addProperty("created_at", Store.now());
        m.addProperty("type_id", Store.integer(body, "type_id", image ? 2 : 1));
        m.addProperty("from", from);
        m.add("read_by", new JsonObject());
        c.getAsJsonArray("messages").add(m);
        JsonObject sender = companion(st, from);
        for (int user : Push.usersOf(st, other(c, from))) {
            if (user == senderUser) continue;
            Push.send(st, user, "chat_message", Store.str(sender, "name"), image ? "Photo" : data,
                    "chatId", c.get("id").getAsString());
        }
        return message(m, from);
    }
}
