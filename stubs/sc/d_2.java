// Stand-in for the Facebook SDK's conversions API settings loader (see com.facebook.FacebookSdk): the log tag its callers write under.
package sc;

public final class d_2 {
    public static final Object b = "ConversionsApiSettings";

    private d_2() {
    }
}
