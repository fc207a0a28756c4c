// Stand-in for the Facebook SDK's on-device model manager (see com.facebook.FacebookSdk): only the task record its callers fill in; no model is fetched or run.
package com.facebook.appevents.ml;

import java.io.File;

public final class ModelManager {
    private ModelManager() {
    }

    /** One model task: the loaded model, its file and what runs once both are set. */
    public static final class b_2 {
        public zc.b_2 g;
        public File f;
        public Runnable h;
    }
}
