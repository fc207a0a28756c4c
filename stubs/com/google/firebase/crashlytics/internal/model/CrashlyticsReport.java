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
}
