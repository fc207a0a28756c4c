// Stand-in for the Facebook SDK (see FacebookSdk): a Graph API request. Facebook's server can't be reached here, so running it answers its callback with a connection error, as the SDK does offline.
package com.facebook;

import android.os.Bundle;

public final class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    public String getGraphPath() {
        return graphPath;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    /** Runs the request on the SDK's executor; the callback hears the connection error. */
    public void executeAsync() {
        FacebookSdk.getExecutor().execute(() -> {
            if (callback != null) {
                callback.onCompleted(new GraphResponse(this, new FacebookRequestError(-1, "FacebookException", "Facebook can't be reached")));
            }
        });
    }

    @Override
    public String toString() {
        return httpMethod + " " + graphPath + " " + parameters + (accessToken == null ? "" : " (with token)");
    }
}
