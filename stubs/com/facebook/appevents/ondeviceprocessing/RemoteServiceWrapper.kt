// Stand-in for the Facebook SDK's on-device event service (see com.facebook.FacebookSdk): the service lives in the Facebook app, which no device here has, so it is never available.
package com.facebook.appevents.ondeviceprocessing

import android.content.Context
import android.content.Intent
import com.facebook.appevents.AppEvent

object RemoteServiceWrapper {
    enum class EventType { MOBILE_APP_INSTALL, CUSTOM_APP_EVENTS }

    enum class ServiceResult { OPERATION_SUCCESS, SERVICE_NOT_AVAILABLE, SERVICE_ERROR }

    fun sendEvents(eventType: EventType, applicationId: String, appEvents: List<AppEvent>): ServiceResult =
        ServiceResult.SERVICE_NOT_AVAILABLE

    /** Whether the service was found on this device; null until a lookup has completed. */
    @JvmField
    var enabled: Boolean? = null

    /** The intent that reaches the event service of an installed Facebook app, or null when none is installed. */
    fun resolve(context: Context): Intent? {
        for (pkg in arrayOf("com.facebook.katana", "com.facebook.wakizashi")) {
            val intent = Intent("ReceiverService").setPackage(pkg)
            if (context.packageManager.resolveService(intent, 0) != null) return intent
        }
        return null
    }
}
