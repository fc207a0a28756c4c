// Stand-in for the Facebook SDK (see com.facebook.FacebookSdk): the profile request (which needs
// Facebook's server and so fails) and the app-link scheme check.
package com.facebook.internal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import org.json.JSONObject;

public final class Utility {
    private Utility() {
    }

    /** No data processing options are set through this stand-in, so processing is never restricted. */
    public static boolean isDataProcessingRestricted() {
        return false;
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static void getGraphMeRequestWithCacheAsync(GraphMeRequestWithCacheCallback callback, String accessToken) {
        callback.onFailure(new FacebookException("Facebook's server can't be reached"));
    }

    /** Whether some activity of the app opens fb<app id>://applinks. */
    public static boolean isAutoAppLinkSetup() {
        Context context = FacebookSdk.getApplicationContext();
        String appId = FacebookSdk.getApplicationId();
        if (appId == null) return false;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb" + appId + "://applinks"))
                .setPackage(context.getPackageName());
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    public interface GraphMeRequestWithCacheCallback {
        void onSuccess(JSONObject userInfo);

        void onFailure(FacebookException error);
    }

    /** The app's label, as the package manager gives it. */
    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
