// Stand-in for an internal Facebook SDK file download (see com.facebook.FacebookSdk): only the callback interface its callers implement; nothing is downloaded.
package yc;

import java.io.File;

public final class h_2 {
    private h_2() {
    }

    public interface a_2 {
        void d(File file);
    }
}
