// Stand-in for an internal Facebook SDK class (see com.facebook.FacebookSdk): the shared instance and the two flags its callers set; nothing reaches a server.
package tc;

import java.util.concurrent.atomic.AtomicBoolean;

public final class b_2 {
    public static final b_2 a = new b_2();
    /** Set by the feature switch callback. */
    public static final AtomicBoolean f = new AtomicBoolean(false);
    /** Set once the native work has been submitted. */
    public static boolean h;

    private b_2() {
    }
}
