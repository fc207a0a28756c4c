// Stand-in for the Facebook SDK (see FacebookSdk): a login token and when it expires.
package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * Unlike the SDK's token, which also carries the app id, user id and permissions, this stub keeps
 * only the token and its expiry.
 */
public final class AccessToken {
    private final String token;
    private final Date expires;

    private AccessToken(String token, Date expires) {
        this.token = token;
        this.expires = expires;
    }

    public static AccessToken createFromJSONObject(JSONObject json) throws JSONException {
        return new AccessToken(json.getString("token"), new Date(json.getLong("expires_at")));
    }

    public static AccessToken getCurrentAccessToken() {
        return AccessTokenManager.getInstance().getCurrentAccessToken();
    }

    public static boolean isCurrentAccessTokenActive() {
        AccessToken current = getCurrentAccessToken();
        return current != null && !current.isExpired();
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    JSONObject toJSONObject() throws JSONException {
        return new JSONObject().put("token", token).put("expires_at", expires.getTime());
    }
}
