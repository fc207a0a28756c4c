// Stand-in for an internal Facebook SDK settings class (see com.facebook.FacebookSdk): settings come from Facebook's server, which can't be reached here, so the setting its callers read answers off.
package pc;

public final class d0_2 {
    public static final d0_2 a = new d0_2();
    public static final Setting h = new Setting();

    private d0_2() {
    }

    /** Loads the settings; there is nothing to load here. */
    public void d() {
    }

    public static final class Setting {
        private volatile boolean value;

        public boolean a() {
            return value;
        }
    }
}
