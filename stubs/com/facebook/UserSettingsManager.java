// Stand-in for the Facebook SDK (see FacebookSdk): whether app events are logged automatically,
// from the manifest's com.facebook.sdk.AutoLogAppEventsEnabled (on when absent).
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class UserSettingsManager {
    public static final String TAG = "UserSettingsManager";

    private UserSettingsManager() {
    }

    public static boolean getAutoLogAppEventsEnabled() {
        Context context = FacebookSdk.getApplicationContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null || info.metaData.getBoolean("com.facebook.sdk.AutoLogAppEventsEnabled", true);
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }
}
