// Stand-in for the Facebook SDK's on-device processing entry (see RemoteServiceWrapper); the crash shield keys its failures by this class.
package com.facebook.appevents.ondeviceprocessing

object OnDeviceProcessingManager {
    fun isOnDeviceProcessingEnabled(): Boolean = false
}
