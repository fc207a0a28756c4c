// Stand-in for Firebase Messaging's internal broadcast processor (see com.google.firebase.messaging.FirebaseMessaging): the lock its callers touch and the hand-over of a message intent to the app's messaging service.
package ti;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class k_2 {
    public static final Object c = new Object();

    private k_2() {
    }

    /**
     * Hands the intent to the app's messaging service; the task ends with -1 once it was handed
     * over, 404 when no service takes it, 401 when it may not be started, 402 when the app may not
     * start services from the background.
     */
    public static Task<Object> a(Context context, Intent intent) {
        Intent target = new Intent(intent);
        target.setPackage(context.getPackageName());
        try {
            ComponentName started = context.startService(target);
            return Tasks.<Object>forResult(started == null ? 404 : -1);
        } catch (SecurityException e) {
            return Tasks.<Object>forResult(401);
        } catch (IllegalStateException e) {
            return Tasks.<Object>forResult(402);
        }
    }
}
