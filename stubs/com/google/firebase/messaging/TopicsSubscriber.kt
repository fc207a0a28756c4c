// Stand-in for Firebase Messaging's topic subscriber (see FirebaseMessaging): keeps the pending topic (un)subscriptions; the sync that would send them needs Firebase's server, so they stay pending.
package com.google.firebase.messaging

class TopicsSubscriber {
    private val pendingOperations = ArrayDeque<String>()

    @get:Synchronized
    var syncScheduledOrRunning = false
        private set

    @Synchronized
    fun addOperation(operation: String) {
        pendingOperations.addLast(operation)
    }

    @Synchronized
    fun hasPendingOperation(): Boolean = pendingOperations.isNotEmpty()

    @Synchronized
    fun startTopicsSyncWithDelay(delaySeconds: Long) {
        syncScheduledOrRunning = true
    }
}
