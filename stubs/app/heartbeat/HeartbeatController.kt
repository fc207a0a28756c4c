// Stand-in for Firebase's heartbeat controller (see HeartbeatInfo): hands out its storage; the
// payload built from it is never sent anywhere.
package app.heartbeat

import javax.inject.Provider

class HeartbeatController(@JvmField val storageProvider: Provider<HeartbeatStorage>) {
    constructor() : this(HeartbeatStorage().let { storage -> Provider { storage } })
}
