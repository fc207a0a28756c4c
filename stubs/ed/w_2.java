// Stand-in for the Facebook SDK's gatekeeper loader (see com.facebook.FacebookSdk): only the callback interface its callers implement, told when the gatekeepers are loaded.
package ed;

public final class w_2 {
    private w_2() {
    }

    public interface a_2 {
        void a();
    }
}
