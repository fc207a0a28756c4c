// Stand-in for Firebase Messaging's metadata reader, merged into DispatchRunnable by R8; no Firebase project is configured here, so there is no sender id.
package metadata

object MessagingMetadata {
    fun getSenderId(app: Any?): String? = null
}
