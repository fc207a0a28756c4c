// Stand-in for the Facebook SDK's internal app-events logger (see AppEventsLogger): logs through the app-events logger stand-in, which sends nothing.
package com.facebook.appevents

import android.content.Context
import android.os.Bundle

class InternalAppEventsLogger(context: Context, applicationId: String?) {
    private val logger = AppEventsLogger(context, applicationId)

    fun logEvent(eventName: String, parameters: Bundle?) {
        logger.logEvent(eventName, parameters)
    }
}
