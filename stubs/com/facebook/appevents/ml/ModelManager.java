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

    /** The tasks a model can run. */
    public enum Task {
        MTML_INTEGRITY_DETECT,
        MTML_APP_EVENT_PREDICTION
    }

    /** No model is ever downloaded here, so there is no prediction. */
    public static String[] predict(Task task, float[][] denses, String[] texts) {
        return null;
    }
}
