// Stand-in for Firebase Cloud Messaging (needs a Firebase project and the Google Play services
// app, which no machine here has). The device's registration token is made here, once per
// process, and handed out through a Task; messages reach the app's FirebaseMessagingService when
// something starts it with a message intent (see FirebaseMessagingService).
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final char[] TOKEN_CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".toCharArray();

    private final SecureRandom random = new SecureRandom();
    private volatile boolean autoInitEnabled = true;
    private String token;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized Task<String> getToken() {
        if (token == null) {
            StringBuilder t = new StringBuilder(22 + 1 + 140);
            for (int i = 0; i < 22; i++) t.append(TOKEN_CHARS[random.nextInt(TOKEN_CHARS.length)]);
            t.append(':');
            for (int i = 0; i < 140; i++) t.append(TOKEN_CHARS[random.nextInt(TOKEN_CHARS.length)]);
            token = t.toString();
        }
        return Tasks.forResult(token);
    }

    public synchronized Task<Void> deleteToken() {
        token = null;
        return Tasks.forResult(null);
    }

    public void setAutoInitEnabled(boolean enable) {
        autoInitEnabled = enable;
    }

    public boolean isAutoInitEnabled() {
        return autoInitEnabled;
    }
}
