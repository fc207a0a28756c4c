/*
 * Stand-in backend (test/run support, not the app's code): SMS login and the session - the
 * endpoints of app.api2.AuthApi. api/getCode issues a 4-digit code for a phone (what the SMS would
 * carry; read it with BackendServer.lastSmsCode), api/getToken trades it for tokens,
 * api/refreshToken rotates them, api/addDeviceToken keeps the push token of the caller's device.
 */
package backend;

import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class AuthRoutes {
    /** The salt AuthRepository.register signs the api-key with. */
    static final String SALT = "YOUR_SALT";
    static final int ACCESS_TOKEN_SECONDS = 3600;
    static final int MAX_CODE_ATTEMPTS = 5;
    static final int RESEND_SECONDS = 60;

    private AuthRoutes() {
    }

    static void register(BackendServer s, final Store st) {
        // api-key = sha256(phone + date + salt) in lowercase hex, as AuthRepository.register builds it
        s.route("GET", "api/getCode", r -> {
            String phone = Store.digits(r.q("phone"));
            String date = r.q("date");
            String apiKey = r.headers.get("api-key");
            if (phone.isEmpty()) throw new HttpError(422, "phone is required");
            String sent = r.q("phone");
            if (apiKey == null || date == null || !apiKey.equalsIgnoreCase(Store.sha256Hex(sent + date + SALT))) {
                throw new HttpError(403, "Invalid api-key");
            }
            boolean isNew = !st.userByPhone.containsKey(phone);
            JsonObject user = st.userForPhone(phone);
            int id = user.get("id").getAsInt();
            String code = String.format("%04d", st.random.nextInt(10000));
            st.smsCodes.put(phone, code);
            st.failedCodeAttempts.remove(phone);
            JsonObject out = new JsonObject();
            // code: seconds until a new code may be asked for (the app shows it as the resend timeout)
            out.addProperty("code", RESEND_SECONDS);
            out.addProperty("user_id", id);
            out.addProperty("is_new", isNew || Store.str(user, "first_name") == null);
            out.addProperty("is_deleted", st.deletedUsers.contains(id));
            return out;
        });

        s.route("GET", "api/getToken", r -> {
            String phone = Store.digits(r.q("phone"));
            String code = r.q("code") == null ? "" : r.q("code").trim();
            String expected = st.smsCodes.get(phone);
            if (expected == null) throw new HttpError(401, "No code was sent to this phone");
            if (!expected.equals(code)) {
                int failed = st.failedCodeAttempts.containsKey(phone) ? st.failedCodeAttempts.get(phone) + 1 : 1;
                st.failedCodeAttempts.put(phone, failed);
                if (failed >= MAX_CODE_ATTEMPTS) {
                    st.smsCodes.remove(phone);
                    throw new HttpError(423, "Too many wrong codes; ask for a new one");
                }
                throw new HttpError(401, "Wrong code");
            }
            st.smsCodes.remove(phone);
            st.failedCodeAttempts.remove(phone);
            return issueTokens(st, st.userByPhone.get(phone));
        });

        s.route("POST", "api/refreshToken", r -> {
            String refresh = Store.str(r.body(), "refresh_token");
            Integer user = refresh == null ? null : st.refreshTokens.remove(refresh);
            if (user == null || !st.users.containsKey(user)) throw new HttpError(401, "Invalid refresh token");
            // the access tokens issued before this refresh turn stale
            for (Iterator<Map.Entry<String, Integer>> it = st.accessTokens.entrySet().iterator(); it.hasNext(); ) {
                if (it.next().getValue().equals(user)) it.remove();
            }
            return issueTokens(st, user);
        });

        // the device's push token, kept for the caller (a token sent without a session has no one to be
        // linked to: 401); a token belongs to one device, so it leaves whoever had it before
        s.route("POST", "api/addDeviceToken", r -> {
            int me = r.me();
            JsonObject body = r.body();
            String token = Store.str(body, "token");
            if (token == null || token.isEmpty()) throw new HttpError(422, "token is required");
            for (Map<String, Integer> other : st.deviceTokens.values()) other.remove(token);
            Map<String, Integer> tokens = st.deviceTokens.get(me);
            if (tokens == null) st.deviceTokens.put(me, tokens = new HashMap<>());
            tokens.put(token, Store.integer(body, "device_type_id", 0));
            return null;
        });
    }

    static JsonObject issueTokens(Store st, int user) {
        String access = st.token();
        String refresh = st.token();
        st.accessTokens.put(access, user);
        st.accessTokenExpiry.put(access, System.currentTimeMillis() + ACCESS_TOKEN_SECONDS * 1000L);
        st.refreshTokens.put(refresh, user);
        JsonObject out = new JsonObject();
        out.addProperty("token_type", "Bearer");
        out.addProperty("access_token", access);
        out.addProperty("refresh_token", refresh);
        out.addProperty("expires_in", ACCESS_TOKEN_SECONDS);
        return out;
    }
}
