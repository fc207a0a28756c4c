// Stand-in for Crashlytics' report model (see com.google.firebase.crashlytics.FirebaseCrashlytics): a report as named values.
package com.google.firebase.crashlytics.internal.model;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CrashlyticsReport {
    private final Map<String, Object> values;

    public CrashlyticsReport(Map<String, Object> values) {
        this.values = new LinkedHashMap<>(values);
    }

    public Map<String, Object> getValues() {
        return values;
    }

    /** A custom key-value pair a report carries; only its key is read here (it orders them). */
    public static final class CustomAttribute {
        private final String key;

        public CustomAttribute(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }
}
