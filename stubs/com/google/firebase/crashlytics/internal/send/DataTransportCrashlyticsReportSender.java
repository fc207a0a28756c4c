// Stand-in for Crashlytics' report sender (see com.google.firebase.crashlytics.FirebaseCrashlytics): only the step that turns a report into the bytes an upload would carry; nothing is sent.
package com.google.firebase.crashlytics.internal.send;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public final class DataTransportCrashlyticsReportSender {
    private DataTransportCrashlyticsReportSender() {
    }

    /** The report as UTF-8 JSON. */
    public static byte[] reportToJson(CrashlyticsReport report) {
        return new JSONObject(report.getValues()).toString().getBytes(StandardCharsets.UTF_8);
    }
}
