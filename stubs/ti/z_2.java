// Stand-in for Firebase Messaging's internal service starter (see com.google.firebase.messaging.FirebaseMessaging): the queue of intents handed to the app's messaging service, its resolved class name, and the wake lock permission check.
package ti;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class z_2 {
    private static z_2 instance;

    /** The messaging service's class name, once resolved. */
    public String a;
    private Boolean hasWakeLock;
    /** Intents waiting for the messaging service. */
    public final Queue<Intent> d = new ConcurrentLinkedQueue<>();

    private z_2() {
    }

    public static synchronized z_2 a() {
        if (instance == null) {
            instance = new z_2();
        }
        return instance;
    }

    /** Whether the app holds the wake lock permission. */
    public boolean c(Context context) {
        if (hasWakeLock == null) {
            hasWakeLock = context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == PackageManager.PERMISSION_GRANTED;
        }
        return hasWakeLock;
    }
}
