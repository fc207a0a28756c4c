// Stand-in for Firebase Messaging's internal broadcast processor (see com.google.firebase.messaging.FirebaseMessaging): only the lock its callers touch.
package ti;

public final class k_2 {
    public static final Object c = new Object();

    private k_2() {
    }
}
