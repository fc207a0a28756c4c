// Stand-in for an SDK-internal list sync (see sync.SyncTask): the items a source has delivered so far.
package syncdata

import java.util.concurrent.CopyOnWriteArrayList

class SyncSource {
    @JvmField
    val loaded: MutableList<SyncItem> = CopyOnWriteArrayList()
}
