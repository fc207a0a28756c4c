// Stand-in for the Facebook SDK (facebook-core needs an app id the project would have to invent
// before it initialises). Plain: it keeps the application context it is initialised with and the
// app id from the manifest's com.facebook.sdk.ApplicationId, and reaches no Facebook server.
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.concurrent.atomic.AtomicLong;

public final class FacebookSdk {
    private static volatile Context applicationContext;
    private static volatile String applicationId;
    private static final AtomicLong onProgressThreshold = new AtomicLong(65536);

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        try {
            ApplicationInfo info = applicationContext.getPackageManager()
                    .getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);
            Object id = info.metaData == null ? null : info.metaData.get("com.facebook.sdk.ApplicationId");
            applicationId = id == null ? null : id.toString();
        } catch (PackageManager.NameNotFoundException e) {
            applicationId = null;
        }
    }

    public static Context getApplicationContext() {
        Context context = applicationContext;
        if (context == null) {
            throw new FacebookException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
        }
        return context;
    }

    public static String getApplicationId() {
        getApplicationContext();
        return applicationId;
    }

    /** Bytes between two progress reports of a request body. */
    public static long getOnProgressThreshold() {
        return onProgressThreshold.get();
    }
}
