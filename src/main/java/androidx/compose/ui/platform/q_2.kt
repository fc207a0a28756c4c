package androidx.compose.ui.platform

import app.mainscreen.MainDataRepository
import java.util.concurrent.Callable

/**
 * One action object serves several uses, as a Runnable or a Callable. kind picks the branch, and
 * target must have the type that branch casts to, or a ClassCastException is thrown. A kind with
 * no branch does nothing.
 */
class q_2(
    @JvmField val kind: Int,
    @JvmField val target: Any,
) : Runnable, Callable<Any?> {

    override fun run() {
        call()
    }

    override fun call(): Any? {
        when (kind) {
            // Logging out: the repository's local cache is wiped.
            21 -> (target as MainDataRepository).localCache.clearAll()
        }
        return null
    }
}
