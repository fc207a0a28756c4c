// Stand-in for the Facebook SDK's fetched app settings (see com.facebook.FacebookSdk): the settings come from Facebook's server, which can't be reached here, so the switch its callers read stays off.
package ed;

public final class o_2 {
    /** Whether purchases are logged automatically. */
    public final boolean h;

    public o_2(boolean h) {
        this.h = h;
    }
}
