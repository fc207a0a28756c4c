// Stand-in for the SMS Retriever of Google Play services (needs the Google Play services app,
// which no machine here has). No SMS reaches this machine, so a started retriever ends as the
// real one does when none comes: after five minutes it broadcasts SMS_RETRIEVED_ACTION to the
// app with a TIMEOUT status.
package com.google.android.gms.auth.api.phone;

import android.content.Context;

public final class SmsRetriever {
    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    public static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";

    private SmsRetriever() {
    }

    public static SmsRetrieverClient getClient(Context context) {
        return new SmsRetrieverClient(context);
    }
}
