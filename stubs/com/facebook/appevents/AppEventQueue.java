// Stand-in for the Facebook SDK (see com.facebook.FacebookSdk): the logged app events. Sending
// them needs Facebook's server, so a flush keeps them queued.
package com.facebook.appevents;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class AppEventQueue {
    private static final List<String> queued = new ArrayList<>();

    private AppEventQueue() {
    }

    static synchronized void add(String appId, String eventName, Bundle parameters) {
        queued.add(appId + ":" + eventName + (parameters == null ? "" : " " + parameters));
    }

    public static synchronized void flush(FlushReason reason) {
        Log.d("AppEventQueue", "Flush (" + reason + "): " + queued.size() + " events kept, no server to send them to");
    }
}
