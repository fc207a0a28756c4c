/*
 * Stand-in backend (test/run support, not the app's code): portfolio works - the endpoints of
 * app.api2.PortfolioApi, the portfolio part of app.api2.MasterApi and app.api3.PortfolioApi.
 * A work (app.portfolio.model.Portfolio) of a master or a salon holds a title, description, type,
 * skill tags and uploaded photos.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

final class PortfolioRoutes {
    private PortfolioRoutes() {
    }

    static void register(BackendServer s, final Store st) {
        s.route("GET", "api/getPortfolio/{user_id}", r -> st.portfolioOf("user", st.user(r.id("user_id")).get("id").getAsInt()));
        s.route("GET", "api/getMasterPortfolioThumbnail/{masterId}", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement w : st.portfolioOf("user", st.user(r.id("masterId")).get("id").getAsInt())) {
                // app.portfolio.model.PortfolioImageInfo
                for (JsonElement img : w.getAsJsonObject().getAsJsonArray("images")) {
                    JsonObject o = new JsonObject();
                    o.add("thumb_url", img.getAsJsonObject().get("thumb"));
                    o.add("portfolio_id", w.getAsJsonObject().get("id"));
                    o.add("portfolio_image_id", img.getAsJsonObject().get("id"));
                    o.add("image_url", img.getAsJsonObject().get("path"));
                    out.add(o);
                }
            }
            return out;
        });
        // title, description, type, tags ("a,b" or a list), images (data URIs, a list or joined by commas)
        s.route("POST", "api/master/setPortfolio", r -> create(st, r, "user", r.me()));
        // title, description, attachTags, detachTags, newImages, deleteImages
        s.route("PUT", "api/master/updatePortfolio/{id}", r -> {
            // app.portfolio.model.PortfolioResponse
            JsonObject out = new JsonObject();
            out.addProperty("status", "ok");
            out.add("portfolio", update(st, r, own(st, r, "user", r.me(), "id")));
            return out;
        });
        s.route("DELETE", "api/master/deletePortfolio/{id}", r -> {
            st.portfolio.remove(own(st, r, "user", r.me(), "id").get("id").getAsInt());
            return null;
        });

        s.route("GET", "api/v2/salons/{salon_id}/portfolio", r -> st.portfolioOf("salon", st.salon(r.id("salon_id")).get("id").getAsInt()));
        // title, description, type, tags, images
        s.route("POST", "api/v2/salons/{salon_id}/portfolio", r ->
                create(st, r, "salon", st.ownSalon(r, "salon_id").get("id").getAsInt()));
        // title, description, type, tags, detached_tags, images, deleted_images
        s.route("PUT", "api/v2/salons/{salon_id}/portfolio/{portfolio_id}", r ->
                update(st, r, own(st, r, "salon", st.ownSalon(r, "salon_id").get("id").getAsInt(), "portfolio_id")));
        s.route("DELETE", "api/v2/salons/{salon_id}/portfolio/{portfolio_id}", r -> {
            int salon = st.ownSalon(r, "salon_id").get("id").getAsInt();
            st.portfolio.remove(own(st, r, "salon", salon, "portfolio_id").get("id").getAsInt());
            return null;
        });
    }

    static JsonObject own(Store st, Req r, String ownerType, int ownerId, String param) {
        JsonObject w = st.portfolio.get(r.id(param));
        if (w == null || Store.integer(w, ownerType + "_id", -1) != ownerId) throw new HttpError(404, "Portfolio work not found");
        return w;
    }

    static JsonObject create(Store st, Req r, String ownerType, int ownerId) {
        JsonObject w = new JsonObject();
        int id = st.next("portfolio");
        w.addProperty("id", id);
        w.addProperty("user_id", ownerType.equals("user") ? ownerId : 0);
        w.addProperty("salon_id", ownerType.equals("salon") ? ownerId : 0);
        w.add("tags", new JsonArray());
        w.add("local_tags", new JsonArray());
        w.add("images", new JsonArray());
        w.addProperty("created_at", Store.now());
        st.portfolio.put(id, w);
        return update(st, r, w);
    }

    static JsonObject update(Store st, Req r, JsonObject w) {
        JsonObject body = r.body();
        Store.copy(body, w, "title", "description", "type");
        if (!w.has("type")) w.addProperty("type", "work");
        if (body.has("tags")) {
            w.add("tags", new JsonArray());
            w.add("local_tags", new JsonArray());
        }
        for (String key : new String[]{"tags", "attachTags"}) for (String tag : strings(body.get(key), false)) addTag(st, w, tag);
        for (String key : new String[]{"detached_tags", "detachTags"}) for (String tag : strings(body.get(key), false)) removeTag(w, tag);
        List<String> deleted = new ArrayList<>();
        for (String key : new String[]{"deleted_images", "deleteImages"}) deleted.addAll(strings(body.get(key), false));
        JsonArray images = new JsonArray();
        for (JsonElement img : w.getAsJsonArray("images")) {
            if (!deleted.contains(img.getAsJsonObject().get("id").getAsString())) images.add(img);
        }
        for (String key : new String[]{"images", "newImages"}) for (String data : strings(body.get(key), true)) images.add(image(st, r, data));
        w.add("images", images);
        w.addProperty("updated_at", Store.now());
        return w.deepCopy();
    }

    /** A list given as a JSON array or as one string joined by commas (data URIs split where the next one starts). */
    static List<String> strings(JsonElement e, boolean dataUris) {
        List<String> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) if (!x.isJsonNull()) out.add(x.getAsString());
        } else {
            String s = e.getAsString();
            for (String part : dataUris ? s.split(",(?=data:)") : s.split(",")) if (!part.trim().isEmpty()) out.add(part.trim());
        }
        return out;
    }

    static void addTag(Store st, JsonObject w, String tag) {
        JsonObject skill = null;
        try {
            skill = st.skills.get(Integer.parseInt(tag));
        } catch (NumberFormatException e) {
            for (JsonObject k : st.skills.values()) if (tag.equalsIgnoreCase(Store.str(k, "title"))) skill = k;
        }
        for (JsonElement t : w.getAsJsonArray("local_tags")) if (t.getAsString().equals(tag)) return;
        w.getAsJsonArray("local_tags").add(tag);
        if (skill != null) w.getAsJsonArray("tags").add(skill.deepCopy());
    }

    static void removeTag(JsonObject w, String tag) {
        JsonArray local = new JsonArray();
        for (JsonElement t : w.getAsJsonArray("local_tags")) if (!t.getAsString().equals(tag)) local.add(t);
        w.add("local_tags", local);
        JsonArray tags = new JsonArray();
        for (JsonElement t : w.getAsJsonArray("tags")) {
            JsonObject k = t.getAsJsonObject();
            if (!tag.equals(k.get("id").getAsString()) && !tag.equalsIgnoreCase(Store.str(k, "title"))) tags.add(t);
        }
        w.add("tags", tags);
    }

    /** An uploaded photo as app.portfolio.model.PortfolioImage. */
    static JsonObject image(Store st, Req r, String data) {
        String url = st.saveImage(r, data);
        if (url == null) throw new HttpError(422, "image is required");
        JsonObject img = new JsonObject();
        img.addProperty("id", st.next("portfolio_image"));
        img.addProperty("path", url);
        img.addProperty("thumb", url);
        img.addProperty("type", "image");
        return img;
    }
}
