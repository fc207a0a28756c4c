// Stand-in for the Facebook SDK (see com.facebook.FacebookSdk): logs app events into the queue.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppEventsLogger {
    private static final Executor analyticsExecutor = Executors.newSingleThreadExecutor();

    private final String applicationId;

    /** A null application id takes the SDK's. */
    public AppEventsLogger(Context context, String applicationId) {
        this.applicationId = applicationId != null ? applicationId : FacebookSdk.getApplicationId();
    }

    public static Executor getAnalyticsExecutor() {
        return analyticsExecutor;
    }

    public void logEvent(String eventName, Bundle parameters) {
        AppEventQueue.add(applicationId, eventName, parameters);
    }
}
