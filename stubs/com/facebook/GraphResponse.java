// Stand-in for the Facebook SDK (see FacebookSdk): what a Graph API request answered; here always the error of an unreachable server.
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {
    private final GraphRequest request;
    private final FacebookRequestError error;

    public GraphResponse(GraphRequest request, FacebookRequestError error) {
        this.request = request;
        this.error = error;
    }

    public GraphRequest getRequest() {
        return request;
    }

    public FacebookRequestError getError() {
        return error;
    }

    /** The body the server answered; an unreachable server answers none. */
    public JSONObject getJSONObject() {
        return null;
    }
}
