// Stand-in for an SDK's one-shot provider slot (see provision.ProvisionPool), merged into DispatchRunnable by R8.
package callback

import provision.ProvisionPool

class EventActionHolder {
    @Volatile
    var provider: Any? = EMPTY

    var handler: ProvisionPool.Listener? = null

    companion object {
        @JvmField
        val EMPTY = Any()
    }
}
