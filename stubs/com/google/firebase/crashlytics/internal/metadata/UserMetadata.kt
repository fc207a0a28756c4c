// Stand-in for Crashlytics' user metadata (R8 merged its background write into
// app.repository.BackgroundQueryTask): it keeps the user id in memory; no crash reports are made
// here, so persisting it only marks which id was last written.
package com.google.firebase.crashlytics.internal.metadata

class UserMetadata {
    @Volatile
    var userId: String? = null

    @Volatile
    var persistedUserId: String? = null
        private set

    companion object {
        /** Writes the current user id; yields nothing, as the background task it runs in expects. */
        @JvmStatic
        fun persistMetadata(metadata: UserMetadata): Any? {
            metadata.persistedUserId = metadata.userId
            return null
        }
    }
}
