// Stand-in for the Facebook SDK's on-device event service (see com.facebook.FacebookSdk): the service lives in the Facebook app, which no device here has, so it is never available.
package com.facebook.appevents.ondeviceprocessing

import com.facebook.appevents.AppEvent

object RemoteServiceWrapper {
    enum class EventType { MOBILE_APP_INSTALL, CUSTOM_APP_EVENTS }

    enum class ServiceResult { OPERATION_SUCCESS, SERVICE_NOT_AVAILABLE, SERVICE_ERROR }

    fun sendEvents(eventType: EventType, applicationId: String, appEvents: List<AppEvent>): ServiceResult =
        ServiceResult.SERVICE_NOT_AVAILABLE
}
