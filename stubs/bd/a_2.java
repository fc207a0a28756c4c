// Stand-in for an internal Facebook SDK rules manager (see com.facebook.FacebookSdk): the shared instance, its enabled flag and the rule loading; the rules come from Facebook's server, which can't be reached here, so nothing is loaded.
package bd;

public final class a_2 {
    public static final a_2 a = new a_2();
    /** Set once the feature is switched on. */
    public static boolean b;

    private a_2() {
    }

    /** Loads the rules from the app settings; there are none here. */
    public void b() {
    }
}
