// Stand-in for the Facebook SDK (see FacebookSdk): the current profile and its cache.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

public final class ProfileManager {
    private static ProfileManager instance;

    private final ProfileCache profileCache = new ProfileCache();
    private Profile currentProfile;

    public static synchronized ProfileManager getInstance() {
        if (instance == null) instance = new ProfileManager();
        return instance;
    }

    public ProfileCache getProfileCache() {
        return profileCache;
    }

    public synchronized Profile getCurrentProfile() {
        return currentProfile;
    }

    /** Sets the profile; clearing it with writeToCache also empties the cache. */
    public synchronized void setCurrentProfile(Profile profile, boolean writeToCache) {
        currentProfile = profile;
        // Unlike the SDK, which also saves a non-null profile to the cache and broadcasts the
        // change, this stub only clears the cache.
        if (writeToCache && profile == null) {
            profileCache.getSharedPreferences().edit().remove("com.facebook.ProfileManager.CachedProfile").apply();
        }
    }

    public static final class ProfileCache {
        public SharedPreferences getSharedPreferences() {
            return FacebookSdk.getApplicationContext()
                    .getSharedPreferences("com.facebook.AccessTokenManager.SharedPreferences", Context.MODE_PRIVATE);
        }
    }
}
