// Stand-in for Firebase Messaging's token request de-duplicator (see com.google.firebase.messaging.FirebaseMessaging): the running token requests, one per key, so that a second caller joins the first.
package ti;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public final class y_2 {
    /** Running requests by key; a request removes itself once it is done. */
    public final Map<String, Task<String>> b = new HashMap<>();
}
