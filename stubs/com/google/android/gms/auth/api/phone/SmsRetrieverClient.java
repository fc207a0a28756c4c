// Stand-in for the SMS Retriever (see SmsRetriever): starts the five-minute wait.
package com.google.android.gms.auth.api.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SmsRetrieverClient {
    static final long TIMEOUT_MILLIS = 5 * 60 * 1000L;

    private final Context context;

    SmsRetrieverClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Task<Void> startSmsRetriever() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            Intent timeout = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                    .setPackage(context.getPackageName())
                    .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.TIMEOUT));
            context.sendBroadcast(timeout);
        }, TIMEOUT_MILLIS);
        // The task has already succeeded on return, unlike Play services, whose task completes
        // later and can fail when the API is unavailable.
        return Tasks.forResult(null);
    }
}
