// Stand-in for Firebase Messaging's internal wake lock holder (see com.google.firebase.messaging.FirebaseMessaging): starts the service; no wake lock is taken here.
package ti;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public final class h0_2 {
    private h0_2() {
    }

    public static ComponentName a(Context context, Intent intent) {
        return context.startService(intent);
    }
}
