// Stand-in for the Facebook SDK (see FacebookSdk): the logged-in user's public profile.
package com.facebook;

import org.json.JSONObject;

public final class Profile {
    private final String id;
    private final String name;

    public Profile(JSONObject json) {
        id = json.optString("id", null);
        name = json.optString("name", null);
    }
}
