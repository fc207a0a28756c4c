/*
 * Stand-in backend (test/run support, not the app's code): the small seed BackendServer starts
 * with - the service catalog (categories and their skills), metro lines for one city and a few
 * places for the geocoder. Everything
 * else starts empty and is put in through the server's own endpoints.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

final class Seed {
    private Seed() {
    }

    private static final Object[][] CATALOG = {
            {"hair", "Hair", new Object[][]{{"Haircut", 30.0, 60}, {"Colouring", 60.0, 120}, {"Styling", 25.0, 45}}},
            {"nails", "Nails", new Object[][]{{"Manicure", 20.0, 60}, {"Pedicure", 25.0, 60}, {"Gel polish", 30.0, 90}}},
            {"makeup", "Make-up", new Object[][]{{"Day make-up", 35.0, 60}, {"Evening make-up", 50.0, 90}}},
            {"brows", "Brows and lashes", new Object[][]{{"Brow shaping", 15.0, 30}, {"Lash extensions", 45.0, 120}}},
            {"barber", "Barber", new Object[][]{{"Beard trim", 15.0, 30}, {"Men's haircut", 25.0, 45}}},
    };

    private static final Object[][] METRO = {
            {"Moscow", "Sokolnicheskaya", "E42313", new String[]{"Sokolniki", "Krasnoselskaya", "Komsomolskaya", "Chistye Prudy"}},
            {"Moscow", "Zamoskvoretskaya", "4FB04F", new String[]{"Teatralnaya", "Tverskaya", "Mayakovskaya", "Belorusskaya"}},
            {"Moscow", "Koltsevaya", "915133", new String[]{"Kurskaya", "Taganskaya", "Paveletskaya", "Dobryninskaya"}},
    };

    private static final Object[][] PLACES = {
            {"Russia", "Moscow", "Tverskaya street", 55.7648, 37.6055},
            {"United Arab Emirates", "Dubai", "Sheikh Zayed Road", 25.2048, 55.2708},
            {"United Kingdom", "London", "Oxford Street", 51.5154, -0.1419},
            {"Belarus", "Minsk", "Independence Avenue", 53.9006, 27.5590},
    };

    static void load(Store st) {
        for (Object[] place : PLACES) {
            JsonObject p = new JsonObject();
            p.addProperty("country", (String) place[0]);
            p.addProperty("city", (String) place[1]);
            p.addProperty("address", (String) place[2]);
            p.addProperty("lat", (Double) place[3]);
            p.addProperty("long", (Double) place[4]);
            st.places.add(p);
        }
        int priority = 0;
        for (Object[] cat : CATALOG) {
            JsonObject c = skill(st, (String) cat[1], null, null, 0.0, 0, priority++);
            c.addProperty("uid", (String) cat[0]);
            c.addProperty("type", "category");
            for (Object[] sub : (Object[][]) cat[2]) {
                JsonObject k = skill(st, (String) sub[0], c.get("id").getAsInt(), (String) cat[0], (Double) sub[1],
                        (Integer) sub[2], priority++);
                k.addProperty("type", "skill");
            }
        }
        for (Object[] line : METRO) {
            JsonObject l = new JsonObject();
            l.addProperty("id", st.next("metro_line"));
            l.addProperty("city", (String) line[0]);
            l.addProperty("title", (String) line[1]);
            l.addProperty("color", (String) line[2]);
            JsonArray stations = new JsonArray();
            for (String name : (String[]) line[3]) {
                JsonObject station = new JsonObject();
                station.addProperty("id", st.next("metro_station"));
                station.addProperty("title", name);
                station.add("metro_line_id", l.get("id"));
                stations.add(station);
            }
            l.add("stations", stations);
            st.metroLines.add(l);
        }
    }

    private static JsonObject skill(Store st, String title, Integer parent, String parentUid, double price, int duration,
                                    int priority) {
        JsonObject k = new JsonObject();
        int id = st.next("skill");
        k.addProperty("id", id);
        k.addProperty("title", title);
        k.add("description", JsonNull.INSTANCE);
        k.add("parent_skill_id", parent == null ? JsonNull.INSTANCE : Store.p(parent));
        k.add("parent_uid", parentUid == null ? JsonNull.INSTANCE : Store.p(parentUid));
        k.addProperty("price", price);
        k.addProperty("duration", duration);
        k.addProperty("priority", priority);
        k.addProperty("app_type", "queen"); // the app kind the skill is offered in (king/queen); the seed is the queen catalog
        st.skills.put(id, k);
        return k;
    }
}
