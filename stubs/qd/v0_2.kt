// Stand-in for Firebase Installations' cross-process lock (not served on Maven Central), with only
// the members that app.skills.select.VisibilityRunnable calls: a file lock in the app's files.
package qd

import android.content.Context
import java.io.File
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.nio.channels.FileLock

class v0_2 private constructor(private val channel: FileChannel, private val lock: FileLock) {

    /** Releases the lock. */
    fun m() {
        try {
            lock.release()
            channel.close()
        } catch (e: Exception) {
        }
    }

    companion object {
        /** Takes the lock, or null when the lock file can't be had. */
        @JvmStatic
        fun d(context: Context): v0_2? = try {
            val channel = RandomAccessFile(File(context.filesDir, "generatefid.lock"), "rw").channel
            v0_2(channel, channel.lock())
        } catch (e: Exception) {
            null
        }
    }
}
