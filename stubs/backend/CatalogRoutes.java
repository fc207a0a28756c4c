/*
 * Stand-in backend (test/run support, not the app's code): the service catalog
 * (app.api2.SkillsApi, app.api3.TopSkillsApi), metro lines (app.api3.MetroApi) and the geocoding
 * interface (app.api2.GeocodeApi, served under maps/) that looks addresses up among the places the
 * server holds.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers the catalog, metro and geocoding routes on BackendServer. The geocoding handler
 * answers only from the places the Store holds, unlike the Google Geocoding API, which resolves
 * addresses anywhere.
 */
final class CatalogRoutes {
    private CatalogRoutes() {
    }

    static void register(BackendServer s, final Store st) {
        // categories, each with its sub_skills
        s.route("GET", "api/v2/skills", r -> st.catalog());

        // catalog skills ordered by how many masters and salons offer them
        s.route("GET", "api/v2/top/skills", r -> {
            final Map<Integer, Integer> count = new HashMap<>();
            for (Map<Integer, JsonObject> m : st.attached.values()) {
                for (Integer id : m.keySet()) count.put(id, count.containsKey(id) ? count.get(id) + 1 : 1);
            }
            List<Integer> ids = new ArrayList<>(count.keySet());
            ids.sort((a, b) -> count.get(b) - count.get(a));
            JsonArray out = new JsonArray();
            for (Integer id : ids) if (st.skills.containsKey(id)) out.add(st.skills.get(id).deepCopy());
            return out;
        });

        s.route("GET", "api/v2/metro", r -> {
            String city = r.q("city");
            JsonArray out = new JsonArray();
            for (JsonObject line : st.metroLines) {
                if (city == null || city.isEmpty() || city.equalsIgnoreCase(Store.str(line, "city"))) out.add(line.deepCopy());
            }
            return out;
        });

        // No API key is read here, while Google's geocoding service answers REQUEST_DENIED to a
        // request without a key.
        BackendServer.Handler geocode = r -> {
            JsonArray results = new JsonArray();
            String address = r.q("address");
            String latlng = r.q("latlng");
            if (address != null) {
                String needle = address.toLowerCase();
                for (JsonObject place : st.knownPlaces()) {
                    String text = (Store.str(place, "address") + " " + Store.str(place, "city") + " " + Store.str(place, "country")).toLowerCase();
                    if (text.contains(needle) || needle.contains(String.valueOf(Store.str(place, "address")).toLowerCase())) {
                        results.add(geocodeResult(place));
                    }
                }
                // an unknown street in a known city: the city's point, as a partial match
                if (results.size() == 0) {
                    for (JsonObject place : st.knownPlaces()) {
                        String city = Store.str(place, "city");
                        if (city == null || !needle.contains(city.toLowerCase())) continue;
                        JsonObject guess = place.deepCopy();
                        String street = address.replaceAll("(?i),?\\s*" + java.util.regex.Pattern.quote(city) + ".*$", "").trim();
                        guess.addProperty("address", street.isEmpty() ? null : street);
                        JsonObject result = geocodeResult(guess);
                        result.addProperty("partial_match", true);
                        results.add(result);
                        break;
                    }
                }
            } else if (latlng != null) {
                String[] parts = latlng.split(",");
                double lat = Double.parseDouble(parts[0].trim());
                double lng = Double.parseDouble(parts[1].trim());
                JsonObject nearest = null;
                double best = Double.MAX_VALUE;
                for (JsonObject place : st.knownPlaces()) {
                    Double plat = Store.dbl(place, "lat");
                    Double plng = Store.dbl(place, "long");
                    if (plat == null || plng == null) continue;
                    double d = SearchRoutes.distanceKm(lat, lng, plat, plng);
                    if (d < best) {
                        best = d;
                        nearest = place;
                    }
                }
                // Reverse lookup gives at most the one nearest known place, and only within 50 km,
                // where Google returns several results for any point.
                if (nearest != null && best < 50) results.add(geocodeResult(nearest));
            }
            JsonObject out = new JsonObject();
            out.add("results", results);
            out.addProperty("status", results.size() == 0 ? "ZERO_RESULTS" : "OK");
            return out;
        };
        s.route("GET", "maps/api/geocode/json", geocode);
        s.route("GET", "api/geocode/json", geocode);
    }

    /** One result in the geocoding answer format: formatted address, components and location. */
    private static JsonObject geocodeResult(JsonObject place) {
        JsonObject result = new JsonObject();
        String formatted = join(Store.str(place, "address"), Store.str(place, "city"), Store.str(place, "country"));
        result.addProperty("formatted_address", formatted);
        JsonArray components = new JsonArray();
        addComponent(components, Store.str(place, "address"), "route");
        addComponent(components, Store.str(place, "city"), "locality");
        addComponent(components, Store.str(place, "country"), "country");
        result.add("address_components", components);
        JsonObject location = new JsonObject();
        location.add("lat", place.get("lat"));
        location.add("lng", place.get("long"));
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        result.add("geometry", geometry);
        if (place.has("place")) result.add("place_id", place.get("place"));
        return result;
    }

    private static void addComponent(JsonArray components, String name, String type) {
        if (name == null) return;
        JsonObject c = new JsonObject();
        c.addProperty("long_name", name);
        // The short_name repeats the long_name, whereas Google often gives an abbreviation, such
        // as a country code.
        c.addProperty("short_name", name);
        JsonArray types = new JsonArray();
        types.add(type);
        c.add("types", types);
        components.add(c);
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (p == null || p.isEmpty()) continue;
            if (sb.length() > 0) sb.append(", ");
            sb.append(p);
        }
        return sb.toString();
    }
}
