// Stand-in for an internal Facebook SDK callback holder (see com.facebook.FacebookSdk): only the callback interface its callers implement.
package tc;

public final class g_2 {
    private g_2() {
    }

    public interface a_2 {
        void a();
    }
}
