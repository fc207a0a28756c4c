// Stand-in for Firebase Crashlytics (needs a Firebase project, which no machine here has): keeps
// the user id and whether collection is on; it sends nothing.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private volatile String userId;
    private volatile Boolean collectionEnabled;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String identifier) {
        this.userId = identifier;
    }

    public void setCrashlyticsCollectionEnabled(Boolean enabled) {
        this.collectionEnabled = enabled;
    }
}
