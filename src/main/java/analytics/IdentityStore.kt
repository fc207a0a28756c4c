/*
 * Holds the current identity behind a fair read-write lock. setIdentity swaps the value under the
 * write lock, then calls listeners outside any lock when the value changed.
 */
package analytics

import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read

class IdentityStore {
    private val lock = ReentrantReadWriteLock(true)
    private var _identity: Identity = Identity()
    val identity: Identity
        get() = lock.read { _identity }

    val listenerLock = Any()
    val listeners = mutableSetOf<(Identity) -> Unit>()

    fun setIdentity(newIdentity: Identity) {
        val oldIdentity = lock.read { _identity }

        // Temporarily release the read-lock and acquire the write-lock
        val cachedReadHoldCount = if (lock.writeHoldCount == 0) {
            val cached = lock.readHoldCount
            for (i in 0 until cached) lock.readLock().unlock()
            cached
        } else {
            0
        }

        val writeLock = lock.writeLock()
        writeLock.lock()
        try {
            _identity = newIdentity
        } finally {
            // return to previous lock state
            for (i in 0 until cachedReadHoldCount) lock.readLock().lock()
            writeLock.unlock()
        }

        if (newIdentity != oldIdentity) {
            // Listeners run on a snapshot, so one may add or remove listeners while being called.
            val listenersCopy = synchronized(listenerLock) { listeners.toSet() }

            for (listener in listenersCopy) {
                listener(newIdentity)
            }
        }
    }
}
