// Stand-in for the Facebook SDK (see FacebookSdk): the current token and its cache.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;

public final class AccessTokenManager {
    static final String CACHE_KEY = "com.facebook.AccessTokenManager.CachedAccessToken";
    private static AccessTokenManager instance;

    private final AccessTokenCache accessTokenCache = new AccessTokenCache();
    private AccessToken currentAccessToken;

    public static synchronized AccessTokenManager getInstance() {
        if (instance == null) instance = new AccessTokenManager();
        return instance;
    }

    public AccessTokenCache getAccessTokenCache() {
        return accessTokenCache;
    }

    public synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /** Sets the token, and writes it to (or, for null, removes it from) the cache when asked. */
    public synchronized void setCurrentAccessToken(AccessToken token, boolean saveToCache) {
        // Unlike the SDK, which also broadcasts a change of the current token to local listeners,
        // this stub only stores and caches it.
        currentAccessToken = token;
        if (saveToCache) {
            SharedPreferences.Editor editor = accessTokenCache.getSharedPreferences().edit();
            try {
                if (token == null) editor.remove(CACHE_KEY);
                else editor.putString(CACHE_KEY, token.toJSONObject().toString());
            } catch (JSONException e) {
                editor.remove(CACHE_KEY);
            }
            editor.apply();
        }
    }

    public static final class AccessTokenCache {
        public SharedPreferences getSharedPreferences() {
            return FacebookSdk.getApplicationContext()
                    .getSharedPreferences("com.facebook.AccessTokenManager.SharedPreferences", Context.MODE_PRIVATE);
        }
    }
}
